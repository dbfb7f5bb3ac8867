/*
 * Shows a confirmation dialog that cannot be cancelled, with HTML-formatted text and two buttons,
 * and forwards each button tap to an optional listener. Both buttons share the dialog's own
 * onClick, which routes by view id. The dialog never dismisses itself, so closing it is left to
 * whatever handles the callbacks.
 */
package cn.pelderix.meetoftuhao.module.user.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;

public class TonalityDialog extends Dialog implements View.OnClickListener{
    private Button cancelButton;
    private Button confirmButton;
    private TextView contentTextView;

    private TonalityListener listener;

    public TonalityDialog(Context context){
        super(context, R.style.Dialog);
        this.setContentView(R.layout.yh_user_register_tonality_dialog_layout);
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Neither the back key nor an outside tap closes the dialog, so it stays open until code
        // calls dismiss.
        this.setCancelable(false);
        initViews();
    }

    private void initViews(){
        contentTextView = (TextView)this.findViewById(R.id.tonality_content_tv);
        cancelButton = (Button)this.findViewById(R.id.tonality_cancel_tv);
        confirmButton = (Button)this.findViewById(R.id.tonality_confirm_tv);

        // 设置内容
        contentTextView.setText(Html.fromHtml(StringDecoder.decode("")));

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any id not matched by a case below does nothing.
        switch (v.getId()){
            case R.id.tonality_cancel_tv:
                // A tap that comes before setListener is ignored and the dialog stays open.
                if(listener != null){
                    listener.onCancel();
                }
                break;
            case R.id.tonality_confirm_tv:
                if(listener != null){
                    listener.onConfirm();
                }
                break;
        }
    }


    public void setListener(TonalityListener listener) {
        this.listener = listener;
    }

    public interface TonalityListener{
        public void onCancel();
        public void onConfirm();
    }
}
