/*
 * Shows a message with a single OK button that only dismisses. The layout is set up in the
 * constructor, so setMessage works before the first show.
 */
package cn.pelderix.meetoftuhao.module.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * 支付异常提示弹窗
 */
public class PayTipDialog extends Dialog {

    private TextView messageText;

    public PayTipDialog(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_pay_tip);
        messageText = (TextView) findViewById(R.id.pay_tip_message_tv);
        findViewById(R.id.pay_tip_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Replaces the whole text, either before show or while the dialog is showing.
     */
    public void setMessage(String message) {
        messageText.setText(message);
    }
}
