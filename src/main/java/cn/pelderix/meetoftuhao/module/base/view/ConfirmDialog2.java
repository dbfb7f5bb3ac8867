package cn.pelderix.meetoftuhao.module.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * 确认对话框（取消、确定都回调）
 */
public class ConfirmDialog2 extends Dialog {

    public TextView titleText;
    public TextView messageText;
    public Button cancelButton;
    public Button confirmButton;

    private OnConfirmListener listener;

    public ConfirmDialog2(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.yh_base_confirm_dialog);
        titleText = (TextView) findViewById(R.id.base_confirm_dialog_title_tv);
        messageText = (TextView) findViewById(R.id.base_confirm_dialog_message_tv);
        cancelButton = (Button) findViewById(R.id.base_confirm_dialog_cancel_btn);
        confirmButton = (Button) findViewById(R.id.base_confirm_dialog_confirm_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    /**
     * @param confirmText 确定按钮文字，null 时不变
     */
    public void setContent(String title, String message, String confirmText) {
        titleText.setText(title);
        messageText.setText(message);
        if (confirmText != null) {
            confirmButton.setText(confirmText);
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener {
        void onCancel();

        void onConfirm();
    }
}
