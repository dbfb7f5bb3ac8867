/*
 * Binds a phone number to an account, or logs in by phone and then completes the profile,
 * depending on whether a User extra came with the launch intent. The verification button sends
 * request 111 and starts a one-second Timer, whose ticks post messages to the main-thread Handler
 * to redraw the countdown. Responses arrive in onDataResult and are keyed by request id. With no
 * User extra, completing sends a bind request (222). With one, it sends a login request (333),
 * whose success chains a user-info request (444) and then opens the invitation-code screen.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.request.RequestFactory;
import cn.pelderix.meetoftuhao.utils.AnalyticsHelper;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.Logger;
import frame.util.PrefsUtil;
import frame.http.model.ApiResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PhoneBoundActivity extends BaseActivity {

	private LinearLayout backLayout, verificationLayout;
	private EditText phoneEdit, verificationEdit, passwordEdit;
	private Button verificationButton, completeButton;
	/**
	 * Read from a boolean launch extra. When it is true and targetClass is set, a successful bind
	 * jumps to that class instead of just finishing.
	 */
	private Boolean returnToTarget;
	/**
	 * User passed in by the launcher. Its presence switches the complete button to the login path,
	 * and it is sent along with the user-info request.
	 */
	private User user;
	private String phoneNumber;
	/**
	 * Written on the Timer thread and read by the Handler on the main thread, hence volatile.
	 */
	private volatile int countdownSeconds;
	private Timer countdownTimer = null;
	/**
	 * Bound to the thread that creates the activity, so the Timer thread reaches the button only
	 * through the messages it posts here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted on each tick while seconds remain; shows the remaining count between a prefix
			// and a suffix on a gray background.
			case 0x90:// 显示倒计时
				if (countdownSeconds > 0) {
					verificationButton.setText(StringDecoder.decode("") + countdownSeconds + StringDecoder.decode(""));
					verificationButton.setBackgroundResource(R.drawable.yh_color_gray_maximum_bg);
				} else {
					verificationButton.setText(StringDecoder.decode(""));
					verificationButton.setBackgroundResource(R.drawable.yh_color_subject_maximum_bg);
				}
				break;
			// Posted once the count drops below 1; it re-enables the button and restores its
			// normal label and color.
			case 0x91:// 倒计时结束
				verificationButton.setEnabled(true);
				verificationButton.setText(StringDecoder.decode(""));
				verificationButton.setBackgroundResource(R.drawable.yh_color_subject_maximum_bg);
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_bound_main);
		initViews();
		Intent intent = getIntent();
		returnToTarget = intent.getBooleanExtra(StringDecoder.decode(""), false);
		user = (User) intent.getSerializableExtra(StringDecoder.decode(""));
	}

	private void initViews() {
		// 返回
		backLayout = (LinearLayout) findViewById(R.id.phone_bound_back_ly);
		backLayout.setOnClickListener(clickListener);
		phoneEdit = (EditText) findViewById(R.id.phone_bound_phone_edt);
		verificationEdit = (EditText) findViewById(R.id.phone_bound_verification_edt);
		passwordEdit = (EditText) findViewById(R.id.phone_bound_password_edt);
		verificationButton = (Button) findViewById(R.id.phone_bound_verification_btn);
		verificationButton.setOnClickListener(clickListener);
		completeButton = (Button) findViewById(R.id.phone_bound_complete_btn);
		completeButton.setOnClickListener(clickListener);
		verificationLayout = (LinearLayout) findViewById(R.id.phone_bound_verification_ll);
		// For users whose phone bind state is 1 the code field is hidden, and the complete button
		// then skips the code check.
		if (MyApplication.currentUser != null && MyApplication.currentUser.getPhoneBindState() == 1) {
			verificationLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDataResult(ApiResponse response, int requestId) {
		JSONObject object = response.getJson();
		switch (requestId) {
		case 111:
			showToast(response.getString(StringDecoder.decode("")));
			// On a non-zero status the countdown is stopped and the button becomes usable again at
			// once.
			if (object.optInt(StringDecoder.decode("")) != 0) {
				if (countdownTimer != null) {
					countdownTimer.cancel(); // 取消计时器
					countdownTimer = null;
				}
				verificationButton.setEnabled(true);
				verificationButton.setText(StringDecoder.decode(""));
				verificationButton.setBackgroundResource(R.drawable.yh_color_subject_maximum_bg);
			}
			break;
		case 222:
			dismissLoading();
			int code = object.optInt(StringDecoder.decode(""));
			if (code == 0) {
				showToast(StringDecoder.decode(""));
				PrefsUtil.putString(StringDecoder.decode(""), phoneNumber);
				// Both conditions are needed; with no stored target class the screen simply
				// finishes.
				if (returnToTarget && MyApplication.targetClass != null) {
					Intent intent = new Intent(getSelf(), MyApplication.targetClass);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					getSelf().startActivity(intent);
					// Cleared after use, so a later bind does not jump to the same class again.
					MyApplication.targetClass = null;
				} else {
					finish();
				}
			} else {
				showToast(response.getString(StringDecoder.decode("")));
			}
			break;
		case 333:
			dismissLoading();
			// 手机验证登录
			int status = object.optInt(StringDecoder.decode(""));
			if (status == 0) {
				String province = object.optString(StringDecoder.decode(""));
				String district = object.optString(StringDecoder.decode(""));
				// This local user shadows the field; the field (this.user, the launch extra) is
				// what goes into the 444 request below.
				User user = JsonParser.parseUser(object);
				user.setProvince(province);
				user.setDistrict(district);
				MyApplication.currentUser = user;
				MyApplication.saveUserData();
				MyApplication.refreshUserCache();
				Intent uploadIntent = new Intent(this, Receiver.class);
				uploadIntent.setAction(StringDecoder.decode(""));
				// Two separate broadcasts are sent to Receiver, each with its own action, after
				// the new user has been saved.
				sendBroadcast(uploadIntent);
				Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
				Intent userIntent = new Intent(this, Receiver.class);
				userIntent.setAction(StringDecoder.decode(""));
				sendBroadcast(userIntent);
				// Kept in tempUser so that the 444 handler can restore the id and province onto
				// the profile it parses.
				MyApplication.tempUser = user;
				PrefsUtil.putString(StringDecoder.decode(""), phoneNumber);
				// 直接登陆，状态为登录状态
				PrefsUtil.putBoolean(StringDecoder.decode(""), true);
				saveLoginTime();
				showCustomLoading(null);
    			// Loading is shown again because 444 follows at once; its handler dismisses it.
    			RequestFactory.buildUserInfoRequest(user.getUserId(), province, this.user).send(getSelf(), 444);
			} else {
				showToast(response.getString(StringDecoder.decode("")));
			}
			break;
		case 444:
			dismissLoading();
			int outcome = object.optInt(StringDecoder.decode(""));
			if (outcome == 0) {
				showToast(StringDecoder.decode(""));
    			// The parsed profile replaces currentUser, but its user id and province come from
    			// tempUser and its district comes from the response.
    			MyApplication.currentUser = JsonParser.parseUser(object);
    			MyApplication.currentUser.setUserId(MyApplication.tempUser.getUserId());
    			MyApplication.currentUser.setProvince(MyApplication.tempUser.getProvince());
    			MyApplication.currentUser.setDistrict(object.optString(StringDecoder.decode("")));

    			MyApplication.saveUserData();
    			MyApplication.refreshUserCache();
    			MyApplication.tempUser = null;
			} else {
			    showToast(response.getString(StringDecoder.decode("")));
			}
			// Runs whether or not 444 succeeded, so this flow always ends on the invitation-code
			// screen; on failure, tempUser stays set.
			startPageClearTopWithExtra(BindInvitationCodeActivity.class,StringDecoder.decode(""),true);
			
		}
	}

	/**
	 * 保存时间
	 */
	private void saveLoginTime() {
		// Formats the current time with the pattern from StringDecoder in the default locale, then
		// stores the same string under two preference keys.
		SimpleDateFormat format = new SimpleDateFormat(StringDecoder.decode(""), Locale.getDefault());
		String time = format.format(new Date());
		PrefsUtil.putString(StringDecoder.decode(""), time);
		PrefsUtil.putString(StringDecoder.decode(""), time);
		MyApplication.backgroundFlag = true;
		AnalyticsHelper.trackLaunch();
		AnalyticsHelper.trackUserLevel();
	}

	@Override
	public void onAction(int action) {
		// Action 111 matches the code request id; it stops the countdown and re-enables the
		// button, but leaves its background unchanged.
		super.onAction(action);
		if (action == 111) {
			verificationButton.setEnabled(true);
			verificationButton.setText(StringDecoder.decode(""));
			if (countdownTimer != null) {
				countdownTimer.cancel(); // 取消计时器
				countdownTimer = null;
			}
		}
	}

	/**
	 * 点击事件
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.phone_bound_back_ly:
				finish();
				break;
			case R.id.phone_bound_verification_btn:
				// 获取验证码
				String phone = phoneEdit.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					showToast(StringDecoder.decode(""));
					return;
				}
				if (!CommonUtils.isPhoneNumber(phone)) {
					showToast(StringDecoder.decode(""));
					return;
				}
				RequestFactory.buildSubmitRequest(phone).send(getSelf(), 111);
				// Set to 61 because the first tick runs immediately (delay 0) and decrements
				// before anything is shown. So 60 is drawn first, then 59 down to 1, and the tick
				// that reaches 0 ends the countdown about 60 seconds later.
				countdownSeconds = 61;
				verificationButton.setEnabled(false);
				startCountdown();
				break;
			case R.id.phone_bound_complete_btn:
				phoneNumber = phoneEdit.getText().toString();
				String verification = verificationEdit.getText().toString();
				String password = passwordEdit.getText().toString();
				if (phoneNumber.length() == 0) {
					showToast(StringDecoder.decode(""));
					return;
				}
				if (!CommonUtils.isPhoneNumber(phoneNumber)) {
					showToast(StringDecoder.decode(""));
					return;
				}
				// The code is required only while its field is visible.
				if (verificationLayout.getVisibility() == View.VISIBLE && verification.length() == 0) {
					showToast(StringDecoder.decode(""));
					return;
				}
				if (password.length() == 0) {
					showToast(StringDecoder.decode(""));
					return;
				}
				showCustomLoading(null);
				// The argument order differs between the two builders: the login request takes
				// phone, password, code, while the bind request takes phone, code, password.
				if (user != null) {
					RequestFactory.buildLoginRequest(phoneNumber, password, verification).send(getSelf(), 333);
				} else {
					RequestFactory.buildTripleRequest(phoneNumber, verification, password).send(getSelf(), 222);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the timer so that no tick posts to the handler after the views are gone.
		if (countdownTimer != null) {
			countdownTimer.cancel(); // 取消计时器
			countdownTimer = null;
		}
	}

	public void startCountdown() {
		// Any running timer is cancelled first, so repeated taps never leave two tasks
		// decrementing the same counter.
		if (countdownTimer != null) {
			countdownTimer.cancel(); // 取消计时器
			countdownTimer = null;
		}
		countdownTimer = new Timer();
		// The task cancels its own timer through this captured reference, which stays correct even
		// if the field is later replaced or set to null.
		final Timer timer = countdownTimer;
		countdownTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				countdownSeconds--;
				if (countdownSeconds < 1) {
					timer.cancel(); // 取消计时器
					handler.sendEmptyMessage(0x91);
				} else {
					handler.sendEmptyMessage(0x90);
				}
			}
		}, 0, 1000);
	}

}
