/*
 * Shows two tappable rows in a full-width dialog and passes the tapped row's decoded label to the
 * registered listener before closing itself. The constructor inflates the layout, sizes the
 * window, looks up both rows and attaches their handlers, and setListener must run before a row is
 * tapped.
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

public class SexDialog extends Dialog {

    private View contentView;
    private LinearLayout manLayout;
    private LinearLayout womanLayout;
    private SexListener listener;

    private Window window = null;

    public SexDialog(Context context, int theme) {
        super(context, theme);
        // A tap outside dismisses the dialog without reporting a choice.
        this.setCanceledOnTouchOutside(true);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(StringDecoder.decode(""));
        contentView = inflater.inflate(R.layout.yh_user_personaldetail_sexdialog,null);
        this.setContentView(contentView);

        window = this.getWindow(); // 得到对话框的窗口
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // This runs after setContentView so that the lookups find the rows, and before the
        // handlers are attached to them.
        initViews();

        manLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSexSelected(StringDecoder.decode(""));
                // The dialog closes only after the listener has handled the choice.
                dismiss();
            }
        });

        womanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSexSelected(StringDecoder.decode(""));
                dismiss();
            }
        });
    }

    void initViews(){
        manLayout = (LinearLayout)findViewById(R.id.personaldetail_editor_sexdialog_manll);
        womanLayout = (LinearLayout)findViewById(R.id.personaldetail_editor_sexdialog_womanll);
    }

    public interface SexListener{
        /**
         * Only a label is passed here, with no numeric code, unlike the other pick dialogs in this
         * package.
         */
        public void onSexSelected(String sex);
    }

    public void setListener(SexListener listener){
        this.listener = listener;
    }
}
