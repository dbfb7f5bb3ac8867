/*
 * Asks for a password in a full-width dialog and opens ShowAppInfoActivity only when a digest of
 * the typed text matches a stored value. The constructor inflates the layout and connects both
 * buttons to onClick. Cancel just dismisses the dialog. Confirm trims the input, rejects empty
 * text with a toast, and otherwise compares. A wrong password shows a toast and leaves the dialog
 * open for another try.
 */
package cn.pelderix.meetoftuhao.module.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;

import frame.util.DigestUtil;

/**
 * 密码对比dialog
 */
public class PassComparisonDialog extends Dialog implements View.OnClickListener {
	// 用于比对的密码
	private static final String SAVED_PASSWORD = StringDecoder.decode("");

	private EditText passwordEdit;
	private Button cancelButton;
	private Button confirmButton;

	public PassComparisonDialog(Activity activity) {
		super(activity, R.style.Dialog);
		setContentView(R.layout.yh_setting_pass_comparison_dialog);

		// The width is set after setContentView so the dialog spans the screen horizontally while
		// its height follows the content.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		initViews();
	}

	// 初始化视图
	private void initViews() {
		passwordEdit = (EditText) findViewById(R.id.yh_setting_pass_comparison_edit);
		cancelButton = (Button) findViewById(R.id.yh_setting_pass_comparison_cancel);
		confirmButton = (Button) findViewById(R.id.yh_setting_pass_comparison_confirm);

		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yh_setting_pass_comparison_cancel:
			dismiss();
			break;
		case R.id.yh_setting_pass_comparison_confirm:
			// Trimming means leading or trailing spaces never count, and input made only of spaces
			// is treated as empty.
			String inputPass = passwordEdit.getText().toString().trim();
			if (TextUtils.isEmpty(inputPass)) { // 密码不能为空
				Toast.makeText(getContext(), StringDecoder.decode(""), Toast.LENGTH_SHORT)
						.show();
				return;
			}

			// 比对密码
			if (SAVED_PASSWORD.equalsIgnoreCase(DigestUtil.encode(DigestUtil.digest(inputPass, true)))) {
				// The input is digested, encoded, then compared ignoring case, so the letter case
				// of the encoded form does not affect the match. On a match the dialog dismisses
				// only after starting the activity.
				Intent intent = new Intent(getContext(), ShowAppInfoActivity.class);
				getContext().startActivity(intent);
				dismiss();
			} else { // 密码错误
				Toast.makeText(getContext(), StringDecoder.decode(""), Toast.LENGTH_SHORT)
						.show();
			}
			break;

		default:
			break;
		}
	}
}
