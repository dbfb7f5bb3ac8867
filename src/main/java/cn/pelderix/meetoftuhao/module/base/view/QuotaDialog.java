/*
 * Dialog showing two chat limits, which setLimits fills in after construction; its only button
 * dismisses it.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;

/**
 * 聊天额度提示：可聊天人数、可发消息数
 */
public class QuotaDialog extends Dialog {

    private TextView targetText;
    private TextView messageText;

    public QuotaDialog(Activity activity) {
        super(activity, R.style.Dialog);
        setContentView(R.layout.yh_base_quota_dialog);
        targetText = (TextView) findViewById(R.id.base_quota_dialog_target_tv);
        messageText = (TextView) findViewById(R.id.base_quota_dialog_message_tv);
        findViewById(R.id.base_quota_dialog_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * @param targetLimit  可聊天的人数
     * @param messageLimit 可发送的消息数
     */
    public void setLimits(int targetLimit, int messageLimit) {
        // Each number is appended as text after a prefix from StringDecoder, so a targetLimit of 3
        // appears as that prefix followed by "3". Until setLimits runs, both text views keep
        // whatever the layout defines.
        targetText.setText(StringDecoder.decode("") + targetLimit);
        messageText.setText(StringDecoder.decode("") + messageLimit);
    }
}
