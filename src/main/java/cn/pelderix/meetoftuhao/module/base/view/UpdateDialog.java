/*
 * Update prompt dialog that only inflates its layout and exposes the title, message and two
 * buttons as public fields. No click handlers are attached here, so the buttons neither dismiss
 * the dialog nor act until the caller sets listeners on cancelButton and updateButton.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * 版本更新对话框
 */
public class UpdateDialog extends Dialog {

    public TextView titleText;
    public TextView messageText;
    public View cancelButton;
    public View updateButton;

    public UpdateDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.yh_base_update_dialog);
        titleText = (TextView) findViewById(R.id.base_update_dialog_title_tv);
        messageText = (TextView) findViewById(R.id.base_update_dialog_message_tv);
        cancelButton = findViewById(R.id.base_update_dialog_cancel_btn);
        updateButton = findViewById(R.id.base_update_dialog_update_btn);
    }
}
