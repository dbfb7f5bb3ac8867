/*
 * Collects height and weight as free text and returns both strings to an
 * OnHeightWeightSelectedListener. Both buttons first hide the soft keyboard using the height
 * field's window token. Confirm then passes the raw field text, and both buttons dismiss the
 * dialog.
 */
package cn.pelderix.meetoftuhao.module.user.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;

/**
 * 身高体重对话框
 */
public class HeightWeightDialog extends Dialog {

	/**
	 * Public, so code outside the dialog can reach the fields directly.
	 */
	public EditText heightEdit;
	public EditText weightEdit;

	private Button cancelButton;
	private Button confirmButton;

	private Window window = null;

	private OnHeightWeightSelectedListener listener;

	private View contentView;
	/**
	 * Kept so the click handlers can look up the input method service.
	 */
	private Context context;

	public HeightWeightDialog(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(true);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(StringDecoder.decode(""));
		contentView = inflater.inflate(R.layout.yh_user_personaldetail_heightweightdialog,
				null);
		setContentView(contentView);
		window = getWindow();

		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		initViews();
		// 为取消设置回调
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any exception from the keyboard lookup or hide is swallowed, so dismissal still
				// happens.
				try {
					InputMethodManager inputManager = (InputMethodManager) context
							.getSystemService(StringDecoder.decode(""));
					inputManager.hideSoftInputFromWindow(heightEdit
									.getWindowToken(),
							0);
				} catch (Exception e) {
				}
				dismiss();
			}
		});
		// 为确定设置回调
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					InputMethodManager inputManager = (InputMethodManager) context
							.getSystemService(StringDecoder.decode(""));
					inputManager.hideSoftInputFromWindow(heightEdit
									.getWindowToken(),
							0);
				} catch (Exception e) {
				}
				// Text is passed unvalidated, and blank fields arrive as empty strings; the
				// listener must be set before confirm is tapped.
				listener.onHeightWeightSelected(heightEdit.getText().toString(),weightEdit.getText().toString());
				dismiss();
			}
		});

	}

	void initViews() {
		heightEdit = (EditText) findViewById(R.id.personaldetail_heightdialog_edt);
		weightEdit = (EditText) findViewById(R.id.personaldetail_weightdialog_edt);
		cancelButton = (Button) findViewById(R.id.personaldetail_heightweightdialog_cancel_btn);
		confirmButton = (Button) findViewById(R.id.personaldetail_heightweightdialog_true_btn);

	}

	public interface OnHeightWeightSelectedListener {
		void onHeightWeightSelected(String height,String weight);
	}

	public void setListener(OnHeightWeightSelectedListener listener) {
		this.listener = listener;
	}
}
