/*
 * Lets a logged-in user change their password. onCreate first checks MyApplication.currentUser;
 * without a user it hands off to ActivityNavigator.startActivityOrLogin for this class and
 * finishes, so initViews and the listeners never run. With a user, one shared click listener
 * handles back, the show/hide eye, the forgot-password link and submit. Submit validates the two
 * fields and sends a change request tagged 111, and the reply arrives in onDataResult.
 */
package cn.pelderix.meetoftuhao.module.setting;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.user.activity.FindPassActivity;
import cn.pelderix.meetoftuhao.request.RequestFactory;
import cn.pelderix.meetoftuhao.utils.ActivityNavigator;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.http.model.ApiResponse;

public class ChangePasswordActivity extends BaseActivity {
	private LinearLayout backLayout;
	private EditText newPasswordEdit,oldPasswordEdit;
	private ImageView eyeButton;
	private Button backButton,changeButton;
	private TextView forgetPasswordText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MyApplication.currentUser == null){
			ActivityNavigator.startActivityOrLogin(getSelf(), ChangePasswordActivity.class);
			finish();
		} else {
			setContentView(R.layout.yh_setting_changepassword);
			initViews();
		}
	}

	void initViews(){
		backLayout = (LinearLayout)findViewById(R.id.setting_changepassword_back_ly);
		backLayout.setOnClickListener(clickListener);
		eyeButton = (ImageView)findViewById(R.id.change_pass_new_img);
		newPasswordEdit = (EditText)findViewById(R.id.change_pass_new_et);
		oldPasswordEdit = (EditText)findViewById(R.id.change_pass_old_et);
		eyeButton.setOnClickListener(clickListener);
		backButton = (Button)findViewById(R.id.setting_changepassword_back_btn);
		backButton.setOnClickListener(clickListener);
		changeButton = (Button)findViewById(R.id.setting_changepassword_change_btn);
		changeButton.setOnClickListener(clickListener);
		forgetPasswordText = (TextView)findViewById(R.id.setting_changepassword_forgetpaw_tx);
		forgetPasswordText.setOnClickListener(clickListener);
	}
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.setting_changepassword_back_ly://后退键
				finish();
				break;
			case R.id.change_pass_new_img://显示、隐藏密码眼睛
				// The eye state lives in the view tag. On the first tap the tag is null, so the
				// else branch masks the new password and stores true; the next tap sees true,
				// shows plain text and stores false.
				Boolean eye = (Boolean)eyeButton.getTag();
				if(eye != null && eye){
					eyeButton.setTag(false);
					newPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					eyeButton.setTag(true);
					newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				// Puts the cursor back at the end of the text after the transformation is swapped.
				newPasswordEdit.setSelection(newPasswordEdit.getText().length());
				break;
			case R.id.setting_changepassword_forgetpaw_tx:
				//忘记密码
				startPageClearTop(FindPassActivity.class);
				// Finishing here means back from the recovery flow does not return to this screen.
				finish();
				break;
			case R.id.setting_changepassword_back_btn:
				finish();
				break;
			case R.id.setting_changepassword_change_btn:
				// Values are trimmed, so whitespace-only input counts as empty.
				String newPass= newPasswordEdit.getText().toString().trim();
				// Checks run in order: old password empty, new password empty, then
				// CommonUtils.isValidPassword. The first failure shows its toast and nothing is
				// sent.
				if(oldPasswordEdit.getText().toString().trim().equals("")){
					showToast(StringDecoder.decode(""));
				}else  if(newPass.equals("")){
					showToast(StringDecoder.decode(""));
				}else if(!CommonUtils.isValidPassword(newPass)){
					showToast(StringDecoder.decode(""));
				}else{
					showLoadingWithTag(StringDecoder.decode(""),StringDecoder.decode(""));
					// Both fields are read and trimmed again here; tag 111 is matched in
					// onDataResult.
					RequestFactory.buildChangePasswordRequest(oldPasswordEdit.getText().toString().trim(),newPasswordEdit.getText().toString().trim()).send(getSelf(), 111,StringDecoder.decode(""));
				}
				break;
			}
		}
	};


	@Override
	public void onDataResult(ApiResponse result, int tag) {
		// Loading is dismissed for every reply, before the tag is checked.
		dismissLoading();
		if (tag == 111){
			// A status of 0 means success, so the screen shows a toast and closes; optInt also
			// gives 0 for a missing field. Any other value shows the server's message field.
			if (result.getJson().optInt(StringDecoder.decode("")) == 0){
				showToast(StringDecoder.decode(""));
				finish();
			}else{
				showToast(result.getJson().optString(StringDecoder.decode("")));
			}
		}
	}
}
