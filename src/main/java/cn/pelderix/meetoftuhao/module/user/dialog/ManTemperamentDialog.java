/*
 * Shows a full-width list of six tappable rows and reports a tap to one registered listener as a
 * decoded label plus a fixed code from 7 to 12, then closes itself. The constructor does its steps
 * in a set order: inflate the content, size the window, look up the rows in initViews, then attach
 * one click handler per row. setListener has to be called before any row can be tapped, because
 * every handler calls the listener directly.
 */
package cn.pelderix.meetoftuhao.module.user.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;

public class ManTemperamentDialog extends Dialog{
    private View contentView;
    private LinearLayout temperament1Layout;
    private LinearLayout temperament2Layout;
    private LinearLayout temperament3Layout;
    private LinearLayout temperament4Layout;
    private LinearLayout temperament5Layout;
    private LinearLayout temperament6Layout;
    private ManTemperamentListener listener;

    private Window window = null;
    public ManTemperamentDialog(Context context, int theme) {
        super(context, theme);
        // A tap outside closes the dialog without calling the listener, so the caller sees no
        // selection.
        this.setCanceledOnTouchOutside(true);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(StringDecoder.decode(""));
        // The parent is null, so layout parameters on the root element are not applied; the window
        // size is set explicitly below instead.
        contentView = inflater.inflate(R.layout.yh_user_personaldetail_manpiontdialog,null);
        this.setContentView(contentView);

        window = this.getWindow(); // 得到对话框的窗口
        // The width fills the available space and the height follows the inflated content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // This must follow setContentView, because findViewById searches the content set above. It
        // must also come before the handlers below, which use these fields.
        initViews();

        temperament1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first row reports code 7 and each later row adds one, so the sixth row
                // reports 12. This range does not overlap the 1 to 6 used by
                // WomanTemperamentDialog.
                listener.onTemperamentSelected(StringDecoder.decode(""), 7);
                // dismiss runs only after the listener callback returns.
                dismiss();
            }
        });

        temperament2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTemperamentSelected(StringDecoder.decode(""), 8);
                dismiss();
            }
        });

        temperament3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTemperamentSelected(StringDecoder.decode(""), 9);
                dismiss();
            }
        });

        temperament4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTemperamentSelected(StringDecoder.decode(""), 10);
                dismiss();
            }
        });

        temperament5Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTemperamentSelected(StringDecoder.decode(""), 11);
                dismiss();
            }
        });

        temperament6Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTemperamentSelected(StringDecoder.decode(""), 12);
                dismiss();
            }
        });
    }

    /**
     * Each id must name a LinearLayout in the inflated layout for its cast to succeed.
     */
    void initViews(){
        temperament1Layout = (LinearLayout)findViewById(R.id.personaldetail_editor_manpiontdialog_temperament1_ll);
        temperament2Layout = (LinearLayout)findViewById(R.id.personaldetail_editor_manpiontdialog_temperament2_ll);
        temperament3Layout = (LinearLayout)findViewById(R.id.personaldetail_editor_manpiontdialog_temperament3_ll);
        temperament4Layout = (LinearLayout)findViewById(R.id.personaldetail_editor_manpiontdialog_temperament4_ll);
        temperament5Layout = (LinearLayout)findViewById(R.id.personaldetail_editor_manpiontdialog_temperament5_ll);
        temperament6Layout = (LinearLayout)findViewById(R.id.personaldetail_editor_manpiontdialog_temperament6_ll);
    }

    public interface ManTemperamentListener{
        /**
         * The code arrives boxed as an Integer, autoboxed from the int literals in the handlers.
         */
        public void onTemperamentSelected(String temperament, Integer num);
    }

    public void setListener(ManTemperamentListener listener){
        this.listener = listener;
    }
}
