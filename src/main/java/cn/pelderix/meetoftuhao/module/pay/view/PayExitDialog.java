/*
 * Asks the user to confirm leaving a payment screen. The constructor only records the type, and
 * onCreate builds the layout and picks the message by that type. Each button dismisses the dialog
 * and then passes the choice to the listener given to setListener.
 */
package cn.pelderix.meetoftuhao.module.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;

/**
 * 支付页面退出确认弹窗，type 1 快捷支付 2 支付页面
 */
public class PayExitDialog extends Dialog implements View.OnClickListener {

    /**
     * Fixed at construction: 1 selects the first message and every other value selects the second.
     */
    private int type;
    private ExitDialogListener listener;

    public PayExitDialog(Context context, int type) {
        super(context, R.style.Dialog);
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_exit);
        TextView messageText = (TextView) findViewById(R.id.pay_exit_message_tv);
        Button confirmButton = (Button) findViewById(R.id.pay_exit_confirm_btn);
        Button cancelButton = (Button) findViewById(R.id.pay_exit_cancel_btn);
        // onCreate runs on the first show, so the message reflects the type passed to the
        // constructor, not any later state.
        if (type == 1) {
            messageText.setText(StringDecoder.decode(""));
        } else {
            messageText.setText(StringDecoder.decode(""));
        }
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void setListener(ExitDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismissal happens before the listener runs and even when there is no listener, so the
        // dialog never stays open after a tap.
        dismiss();
        if (listener == null) {
            return;
        }
        // Any view other than the confirm button, which here is the cancel button, is reported as
        // cancel.
        if (v.getId() == R.id.pay_exit_confirm_btn) {
            listener.onConfirm();
        } else {
            listener.onCancel();
        }
    }

    public interface ExitDialogListener {
        void onConfirm();

        void onCancel();
    }
}
