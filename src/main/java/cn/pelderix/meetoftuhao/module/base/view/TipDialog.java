/*
 * Single-message dialog: setContent writes the text straight to its TextView, so it takes effect
 * whether called before or after show(). The only button dismisses the dialog.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * 提示对话框：一段文字 + 知道了
 */
public class TipDialog extends Dialog {

    private TextView contentText;

    public TipDialog(Activity activity) {
        super(activity, R.style.Dialog);
        setContentView(R.layout.yh_base_tip_dialog);
        contentText = (TextView) findViewById(R.id.base_tip_dialog_content_tv);
        findViewById(R.id.base_tip_dialog_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setContent(String content) {
        contentText.setText(content);
    }
}
