/*
 * Two-button confirm dialog whose views are public fields, so callers can change them directly.
 * Both buttons only dismiss until a listener is set. setOnConfirmListener replaces the confirm
 * button's handler, while setOnDialogClickListener replaces the handlers of both buttons, so for
 * the confirm button whichever is called last wins. Every handler dismisses before calling back.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * 确认对话框：标题、内容、取消 / 确定
 */
public class ConfirmDialog extends Dialog {

    public TextView titleText;
    /**
     * The same TextView as titleText, exposed under a second name.
     */
    public TextView titleView;
    public TextView messageText;
    public Button cancelButton;
    public Button confirmButton;

    public ConfirmDialog(Context context) {
        this(context, R.style.Dialog);
    }

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.yh_base_confirm_dialog);
        titleText = (TextView) findViewById(R.id.base_confirm_dialog_title_tv);
        titleView = titleText;
        messageText = (TextView) findViewById(R.id.base_confirm_dialog_message_tv);
        cancelButton = (Button) findViewById(R.id.base_confirm_dialog_cancel_btn);
        confirmButton = (Button) findViewById(R.id.base_confirm_dialog_confirm_btn);
        // One shared default handler, so both buttons close the dialog even if no listener is ever
        // set.
        View.OnClickListener dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        cancelButton.setOnClickListener(dismissListener);
        confirmButton.setOnClickListener(dismissListener);
    }

    /**
     * @param confirmText 确定按钮文字，null 时不变
     */
    public void setContent(String title, String message, String confirmText) {
        titleText.setText(title);
        messageText.setText(message);
        // Passing null keeps the current confirm label, such as the one from the layout.
        if (confirmText != null) {
            confirmButton.setText(confirmText);
        }
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    public void setOnConfirmListener(final OnConfirmListener listener) {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is already closed when onConfirm runs.
                dismiss();
                // With a null listener, the button still dismisses the dialog.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    public void setOnDialogClickListener(final OnDialogClickListener listener) {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    public interface OnDialogClickListener {
        void onConfirm();

        void onCancel();
    }
}
