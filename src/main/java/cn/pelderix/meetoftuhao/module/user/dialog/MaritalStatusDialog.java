/*
 * Shows five tappable rows in a full-width dialog and reports a tap to the registered listener as
 * a decoded label and a fixed int code from 1 to 5, then closes itself. The constructor inflates
 * the layout, sizes the window, fetches the rows through initViews and attaches one handler per
 * row, in that order. setListener must be called before a row is tapped, since each handler calls
 * the listener directly.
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

public class MaritalStatusDialog extends Dialog {

    private View contentView;
    private LinearLayout unmarriedLayout;
    private LinearLayout loveLayout;
    private LinearLayout marriedLayout;
    private LinearLayout divorceLayout;
    private LinearLayout secretLayout;
    private MaritalStatusListener listener;

    private Window window = null;
    public MaritalStatusDialog(Context context, int theme) {
        super(context, theme);
        // A tap outside closes the dialog with no callback, so no status is reported.
        this.setCanceledOnTouchOutside(true);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(StringDecoder.decode(""));
        contentView = inflater.inflate(R.layout.yh_user_personaldetail_maritalstatusdialog,null);
        this.setContentView(contentView);

        // The window is sized after setContentView. Its width fills the available space and its
        // height wraps the content.
        window = this.getWindow(); // 得到对话框的窗口
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The lookups need the content view set above, and the handlers attached below need these
        // fields to be filled.
        initViews();

        unmarriedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codes follow row order: the first row reports 1, the second 2, and so on up to 5
                // for the fifth row.
                listener.onMaritalStatusSelected(StringDecoder.decode(""), 1);
                dismiss();
            }
        });

        loveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMaritalStatusSelected(StringDecoder.decode(""), 2);
                dismiss();
            }
        });

        marriedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMaritalStatusSelected(StringDecoder.decode(""), 3);
                dismiss();
            }
        });

        divorceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMaritalStatusSelected(StringDecoder.decode(""), 4);
                dismiss();
            }
        });

        secretLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMaritalStatusSelected(StringDecoder.decode(""), 5);
                dismiss();
            }
        });
    }

    /**
     * Each id must name a LinearLayout in the inflated layout for its cast to succeed.
     */
    void initViews(){
        unmarriedLayout = (LinearLayout)findViewById(R.id.personaldetail_editor_maritalstatusdialog_unmarried_ll);
        loveLayout = (LinearLayout)findViewById(R.id.personaldetail_editor_maritalstatusdialog_love_ll);
        marriedLayout = (LinearLayout)findViewById(R.id.personaldetail_editor_maritalstatusdialog_married_ll);
        divorceLayout = (LinearLayout)findViewById(R.id.personaldetail_editor_maritalstatusdialog_divorce_ll);
        secretLayout = (LinearLayout)findViewById(R.id.personaldetail_editor_maritalstatusdialog_secret_ll);
    }

    public interface MaritalStatusListener{
        /**
         * Unlike the two temperament listeners, this one receives the code as a primitive int.
         */
        public void onMaritalStatusSelected(String marital, int state);
    }

    public void setListener(MaritalStatusListener listener){
        this.listener = listener;
    }
}
