/*
 * Logs a user in with name and password, and fills in the last login name and avatar from
 * preferences each time the screen resumes. onCreate also sends request 122, whose zero-status
 * reply stores a boolean flag; onDataResult treats any other request code as a login reply. A
 * successful login parses the User into MyApplication, saves dates and the login name, sends two
 * broadcasts to Receiver, and opens HallActivity. A boolean intent extra decides whether back
 * restarts the app at login or only closes this screen.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.hall.activity.HallActivity;
import cn.pelderix.meetoftuhao.network.NetworkUtil;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.request.RequestFactory;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.DateUtils;

import frame.image.ImageLoader;
import frame.http.model.ApiResponse;
import frame.util.Logger;
import frame.util.PrefsUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	private EditText loginNameEdit;
	private EditText passwordEdit;
	private TextView registText;
	private TextView forgetText;
	private Button loginButton;
	private ImageView headImage;

	private String savedLoginName;
	private String savedHeadUrl;
	/**
	 * Class read from the intent and passed on to RegistActivity; it is null when the extra is
	 * absent.
	 */
	protected Class targetClass;
	
	private LinearLayout backLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.yh_user_login);

		targetClass = (Class) getIntent().getSerializableExtra(StringDecoder.decode(""));
		initViews();
		
		RequestFactory.buildSimpleRequest(StringDecoder.decode(""))
        .execute(getSelf(), 122, StringDecoder.decode(""));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Read in onResume rather than onCreate, so returning to this screen shows the latest
		// saved name.
		savedLoginName = PrefsUtil.getString(StringDecoder.decode(""), "");
		savedHeadUrl = PrefsUtil.getString(StringDecoder.decode(""), "");
		
		// With no saved name, the fields and avatar are left as they are.
		if (!"".equals(savedLoginName)) {
			loginNameEdit.setText(savedLoginName);
			if (!"".equals(savedHeadUrl)) {
				new ImageLoader(savedHeadUrl, StringDecoder.decode(""), 0).display(headImage, R.drawable.login_avatar_default, 200);
			} else {
				headImage.setImageResource(R.drawable.login_avatar_default);
			}
		}
	}

	void initViews() {
		
		registText = (TextView) findViewById(R.id.login_regist_tx);
		forgetText = (TextView) findViewById(R.id.login_forget_tx);
		loginNameEdit = (EditText) findViewById(R.id.login_loginName_et);
		passwordEdit = (EditText) findViewById(R.id.login_password_et);
		headImage = (ImageView) findViewById(R.id.login_head_img);
		loginButton = (Button) findViewById(R.id.login_login_btn);
		
		loginNameEdit.addTextChangedListener(loginNameWatcher);
		loginButton.setOnClickListener(loginClickListener);
		registText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startPageWithClassExtra(RegistActivity.class,
						StringDecoder.decode(""), targetClass);
			}
		});
		forgetText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startPageClearTop(FindPassActivity.class);
			}
		});
		
		backLayout = (LinearLayout) findViewById(R.id.user_login_back_ly);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same extra as in onKeyDown: when true, back restarts the app to login instead of
				// just closing this screen.
				if (getIntent().getBooleanExtra(StringDecoder.decode(""), false)) {
					MyApplication.restartToLogin(getSelf());
				} else {
					finish();
				}
			}
		});
		
	}

	@Override
	public void onDataResult(ApiResponse result, int requestCode) {
		JSONObject json = result.getJson();
		// Runs for every reply, including 122, which showed no loading.
		dismissLoading();
		// optInt returns 0 when the key is missing, so a reply without it counts as success.
		int outcome = json.optInt(StringDecoder.decode(""));
		switch (requestCode) {
		case 122:
			if (outcome == 0) {
				PrefsUtil.put(StringDecoder.decode(""),
						json.optBoolean(StringDecoder.decode("")));
			}
			break;
		// Any request code other than 122, here 22 from the login button, is handled as a login
		// reply.
		default:
			if (outcome != 0) {
				String msg = json.optString(StringDecoder.decode(""));
				showToast(msg + "");
				return;
			}
			onLoginSuccess(requestCode, json);
			
			break;
		}
	}

	void onLoginSuccess(int requestCode, JSONObject json) {
		String userId = json.optString(StringDecoder.decode(""));
		String pushId = json.optString(StringDecoder.decode(""));

		User user = JsonParser.parseUser(json);
		// Set after parsing, so these values replace whatever JsonParser put in those two fields.
		user.setProvince(userId);
		user.setDistrict(pushId);
		
		MyApplication.currentUser = user;
		// currentUser is assigned first, so saveUserData and registerRongListeners run with the
		// new user.
		MyApplication.saveUserData();
		
		MyApplication.registerRongListeners();
		
		saveLoginInfo(json.optString(StringDecoder.decode("")));
		
		PrefsUtil.put(StringDecoder.decode(""), getTextOf(loginNameEdit));
		PrefsUtil.put(StringDecoder.decode(""), user.getReligion());
		
		Intent uploadIntent = new Intent(LoginActivity.this, Receiver.class);
        uploadIntent.setAction(StringDecoder.decode(""));
        sendBroadcast(uploadIntent);
        
        Intent uploadPositionIntent = new Intent(LoginActivity.this, Receiver.class);
        uploadPositionIntent.setAction(StringDecoder.decode(""));
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
        sendBroadcast(uploadPositionIntent);
        
        if(MyApplication.isVipUser()){
        	PrefsUtil.put(StringDecoder.decode(""), 2);
        }

		// On the first login, while the flag is false, last time and access token are set and the
		// flag then turns true. Later logins skip those two calls, and both branches open the hall
		// and finish.
		if (!PrefsUtil.getBoolean(StringDecoder.decode(""))) {
			MyApplication.setLastTime(user.getUserId());
			MyApplication.setAccessToken(userId);
			
			startPageClearTop(HallActivity.class);
			PrefsUtil.put(StringDecoder.decode(""), true);
			finish();
		} else {
			startPageClearTop(HallActivity.class);
			finish();
		}
	}

	View.OnClickListener loginClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == loginButton.getId()) {

				// Both fields are trimmed, so input made only of spaces counts as empty and stops
				// with a toast.
				String loginName = loginNameEdit.getText().toString().trim();
				String password = passwordEdit.getText().toString().trim();

				if (loginName.equals("")) {
					showToast(StringDecoder.decode(""));
					return;
				}

				if (password.equals("")) {
					showToast(StringDecoder.decode(""));
					return;
				}

				// With no network the request is never sent; only a toast is shown.
				if (NetworkUtil.isNetworkAvailable(getSelf())) {
					showLoading(StringDecoder.decode(""));
					
					RequestFactory.buildDeviceRequest(loginName, password).execute(getSelf(), 22, StringDecoder.decode(""));
				} else {
					dismissLoading();
					showToast(StringDecoder.decode(""));
				}
			}

		}

	};

	TextWatcher loginNameWatcher = new TextWatcher() {

		// Holds the text from onTextChanged so that afterTextChanged, which follows it in the same
		// edit, can compare it.
		private CharSequence changedText;

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			changedText = s;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
			// The avatar loads only when the text equals a non-empty saved name exactly. If "abc"
			// is saved, typing "abc" loads it and "abcd" resets it to the default. The setText in
			// onResume also triggers this, so a load starts here before onResume starts its own.
			if (changedText.toString().equals(savedLoginName) && !"".equals(savedLoginName)) {
				if (!"".equals(savedHeadUrl)) {
					new ImageLoader(savedHeadUrl, StringDecoder.decode(""), 0).display(headImage, R.drawable.login_avatar_default, 100);
				}
			} else {
				headImage.setImageResource(R.drawable.login_avatar_default);
			}
		}

	};

	private void saveLoginInfo(String date) {
		String loginDate = DateUtils.reformatDate(date, StringDecoder.decode(""));
		// backgroundFlag is true only when the reformatted server date string equals the device's
		// current date as formatted here, which needs both patterns to give the same form.
		String sysDate = new SimpleDateFormat(StringDecoder.decode(""), Locale.getDefault()).format(new Date());
		PrefsUtil.put(StringDecoder.decode(""), loginDate);
		PrefsUtil.put(StringDecoder.decode(""), date);
		PrefsUtil.put(StringDecoder.decode(""), sysDate);
		
		MyApplication.backgroundFlag = sysDate.equals(loginDate);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.log(StringDecoder.decode(""), getIntent().getBooleanExtra(StringDecoder.decode(""), false) + "");
		
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// After the restart, control falls through to default, so the base class still handles
			// the back key.
			if (getIntent().getBooleanExtra(StringDecoder.decode(""), false)) {
				MyApplication.restartToLogin(getSelf());
			}
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
