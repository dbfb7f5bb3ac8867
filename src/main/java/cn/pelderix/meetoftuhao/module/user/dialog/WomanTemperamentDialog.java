/*
 * Shows a full-width list of six tappable rows and reports a tap to one registered listener as a
 * decoded label plus a fixed code from 1 to 6, then closes itself. The constructor inflates the
 * content, sizes the window, looks up the rows in initViews and then attaches one click handler
 * per row; that order matters because each step uses the previous one's result. setListener has to
 * be called before any row is tapped, since every handler calls the listener directly.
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

public class WomanTemperamentDialog extends Dialog{

    private View contentView;
    private LinearLayout temperament1Layout;
    private LinearLayout temperament2Layout;
    private LinearLayout temperament3Layout;
    private LinearLayout temperament4Layout;
    private LinearLayout temperament5Layout;
    private LinearLayout temperament6Layout;

    private WomanTemperamentListener listener;

    private Window window = null;
    public WomanTemperamentDialog(Context context, int theme) {
        super(context, theme);
        // A tap outside closes the dialog and reports no selection to the listener.
        this.setCanceledOnTouchOutside(true);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(StringDecoder.decode(""));
        // With a null parent, layout parameters on the root element are not applied; the window
        // size is set explicitly below.
        contentView = inflater.inflate(R.layout.yh_user_personaldetail_womanpiontdialog,null);
        this.setContentView(contentView);

        window = this.getWindow(); // 得到对话框的窗口
        // The width fills the available space and the height follows the inflated content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // This must come after setContentView so that findViewById can find the rows, and before
        // the handlers, which use the fields filled here.
        initViews();

        temperament1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first row reports 1 and each later row adds one, so the sixth row reports 6.
                // ManTemperamentDialog uses 7 to 12 instead.
                listener.onTemperamentSelected(StringDecoder.decode(""), 1);
                // dismiss runs only after the listener callback returns.
                dismiss();
            }
        });

        temperament2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTemperamentSelected(StringDecoder.decode(""), 2);
                dismiss();
            }
        });

        temperament3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTemperamentSelected(StringDecoder.decode(""), 3);
                dismiss();
            }
        });

        temperament4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTemperamentSelected(StringDecoder.decode(""), 4);
                dismiss();
            }
        });

        temperament5Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTemperamentSelected(StringDecoder.decode(""), 5);
                dismiss();
            }
        });

        temperament6Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTemperamentSelected(StringDecoder.decode(""), 6);
                dismiss();
            }
        });
    }

    /**
     * Each id must name a LinearLayout in the inflated layout, or its cast fails.
     */
    void initViews(){
        temperament1Layout = (LinearLayout)findViewById(R.id.personaldetail_editor_womanpiontdialog_temperament1_ll);
        temperament2Layout = (LinearLayout)findViewById(R.id.personaldetail_editor_womanpiontdialog_temperament2_ll);
        temperament3Layout = (LinearLayout)findViewById(R.id.personaldetail_editor_womanpiontdialog_temperament3_ll);
        temperament4Layout = (LinearLayout)findViewById(R.id.personaldetail_editor_womanpiontdialog_temperament4_ll);
        temperament5Layout = (LinearLayout)findViewById(R.id.personaldetail_editor_womanpiontdialog_temperament5_ll);
        temperament6Layout = (LinearLayout)findViewById(R.id.personaldetail_editor_womanpiontdialog_temperament6_ll);
    }

    public interface WomanTemperamentListener{
        /**
         * The tag is boxed as an Integer, autoboxed from the int literals passed by the handlers.
         */
        public void onTemperamentSelected(String temperament, Integer tag);
    }

    public void setListener(WomanTemperamentListener listener){
        this.listener = listener;
    }
}
