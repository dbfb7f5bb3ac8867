/*
 * Hall screen with a bottom call bar and a one-page ViewPager that hosts HallFragment. Without a
 * current user, onCreate sends the user on through ActivityNavigator and finishes. Otherwise it
 * shows a LoginDialog or posts message 50, and the dialog's login callback posts the same message,
 * which builds the pager and the top price text. onResume runs a check-in once a day: a stamp of
 * today's formatted date plus the user id is compared with a stored preference, and written back
 * when request 88 answers with code 0 or 2.
 */
package cn.pelderix.meetoftuhao.module.hall.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.activity.BaseWithRedActivity;
import cn.pelderix.meetoftuhao.module.agoracall.helper.AgoraCallHelper;
import cn.pelderix.meetoftuhao.module.base.view.BottomCallBar;
import cn.pelderix.meetoftuhao.module.hall.adapter.HallPagerAdapter;
import cn.pelderix.meetoftuhao.module.hall.fragment.HallFragment;
import cn.pelderix.meetoftuhao.module.user.dialog.LoginDialog;
import cn.pelderix.meetoftuhao.request.RequestFactory;
import cn.pelderix.meetoftuhao.utils.ActivityNavigator;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.http.model.ApiResponse;
import frame.util.PrefsUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 大厅
 */
public class HallActivity extends BaseWithRedActivity {
	private TextView topRightText; // 右上角文字
	private ViewPager pager;
	private FragmentPagerAdapter pagerAdapter;
	private List<Fragment> fragments;
	private HallFragment hallFragment; // 大厅
	private boolean needLogin;
	private LoginDialog loginDialog;
	private String[] accountParts;
	
	/**
	 * Message 50 is posted rather than handled inline, so pager and header setup run on this
	 * thread after the current callback returns, whether onCreate or the login callback sent it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 50:
				initPager();
				updateTopText();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (MyApplication.currentUser == null) {
			ActivityNavigator.startActivityOrLogin(getSelf(), HallActivity.class);
			finish();
		} else {
			setContentView(R.layout.yh_hall_main_layout);
			initViews();
			
			needLogin = getIntent().getBooleanExtra(StringDecoder.decode(""), false);
			// The dialog appears when the boolean extra is false and either both the access token
			// and the Rong token are empty or the login password is empty. For example, a present
			// access token with an empty password still shows it.
			if (!needLogin && ((TextUtils.isEmpty(MyApplication.getAccessToken()) && TextUtils.isEmpty(MyApplication.getRongToken()))
					|| TextUtils.isEmpty(MyApplication.getLoginPassword()))) {
				showLoginDialog();
			} else {
				handler.obtainMessage(50).sendToTarget();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		badgeView.update(badgeView.unreadCount);

		if (isDailyRefreshNeeded()) {// 每天只请求一次
			requestDailyCheckIn();
		}
	}

	// 若为登录用户判断同步更新时间是否为一天前
	private Boolean isDailyRefreshNeeded() {
		if (MyApplication.currentUser != null) {
			SimpleDateFormat df = new SimpleDateFormat(StringDecoder.decode(""));
			String today = df.format(new Date());
			// The stamp changes when either the day or the user changes, so a second account on
			// the same day still triggers a check-in.
			String last = today + MyApplication.currentUser.getUserId();
			if (!last.equals(PrefsUtil.get(StringDecoder.decode(""))))
				return true;
		}
		return false;
	}

	private void requestDailyCheckIn() {
		if (MyApplication.currentUser != null) {
			RequestFactory.dailyCheckIn().send(getSelf(), 88);
		}
	}

	@Override
	public void onBadgeUpdated() {

	}

	// 初始化视图
	private void initViews() {
		topRightText = (TextView) findViewById(R.id.yh_hall_main_top_right_tv);
		pager = (ViewPager) findViewById(R.id.yh_hall_main_pager);
		badgeView = new BottomCallBar(getSelf(), findViewById(R.id.yh_bottom_call_bar_layout));
	}

	// 更新头部显示
	private void updateTopText() {
		if (AgoraCallHelper.isCallEnabled() && !AgoraCallHelper.isCallFree()) {
			DecimalFormat priceFormat = new DecimalFormat(StringDecoder.decode(""));
			String currentCoins = priceFormat.format(MyApplication.userConfig.getCallPrice()) + StringDecoder.decode("");
			currentCoins += buildTimeText();
			topRightText.setText(currentCoins);
		} else {
			topRightText.setText(StringDecoder.decode(""));
		}
	}

	private String buildTimeText() {
		String timeStr = "";
		// The interval is in seconds. For 120 the result is "2" followed by the first decoded
		// suffix. For 90, which is not a whole number of minutes, the text is replaced by "90" and
		// the second suffix. For 60 the result is the first suffix alone, because 60 / 60 is not
		// greater than 1.
		if (MyApplication.userConfig.getBillingInterval() / 60 > 1) {
			timeStr += MyApplication.userConfig.getBillingInterval() / 60;
		}
		if (MyApplication.userConfig.getBillingInterval() % 60 == 0) {
			timeStr += StringDecoder.decode("");
		} else {
			timeStr = MyApplication.userConfig.getBillingInterval() + StringDecoder.decode("");
		}
		return timeStr;
	}

	private void initPager() {
		fragments = new ArrayList<Fragment>();
		hallFragment = new HallFragment();
		fragments.add(hallFragment);
		pagerAdapter = new HallPagerAdapter(getSupportFragmentManager(), fragments);
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(0);
	}
	
	private void showLoginDialog(){
		MyApplication.getDictTable();
		loginDialog = new LoginDialog(HallActivity.this, R.style.Dialog,
				StringDecoder.decode(""));
		loginDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Only the release of the back key is consumed and routed to handleExitPress; the
				// key press and every other key return false, so the dialog handles them normally.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					handleExitPress();
				} else {
					return false;
				}
				return true;
			}
		});
		loginDialog.setLoginListener(new LoginDialog.LoginListener() {
			@Override
			public void onLogin(String name, String pass) {
				// Uses name as the dictTable key and preference value unless name equals one of
				// two decoded values, in which case pass is used instead. Entries 1 and 0 of the
				// looked-up array go to two further keys.
				if(!name.equals(StringDecoder.decode(""))
				&& !name.equals(StringDecoder.decode(""))){
					accountParts =  MyApplication.dictTable.get(name);
					PrefsUtil.put(StringDecoder.decode(""), name);
				}else {
					accountParts =  MyApplication.dictTable.get(pass);
					PrefsUtil.put(StringDecoder.decode(""), pass);
				}
				PrefsUtil.put(StringDecoder.decode(""), accountParts[1]);
				PrefsUtil.put(StringDecoder.decode(""), accountParts[0]);
				String lastName;
				// lastName is pass with a decoded suffix added unless it already ends with it. It
				// is saved under two keys, while another key is set to an empty string.
				if(!pass.endsWith(StringDecoder.decode(""))){
					lastName = pass +StringDecoder.decode("");
				}else {
					lastName = pass;
				} 
				PrefsUtil.put(StringDecoder.decode(""), lastName);
				PrefsUtil.put(StringDecoder.decode(""), "");
				PrefsUtil.put(StringDecoder.decode(""), lastName);
				// The session request goes out only when a login user id already exists, but the
				// pager is built either way.
				if(MyApplication.getLoginUserId() != null){
					RequestFactory.buildSessionRequest().send(getSelf(), 666);
				}
				handler.obtainMessage(50).sendToTarget();
			}
		});
		loginDialog.show();
	}

	@Override
	public void onDataResult(final ApiResponse response, int requestCode) {
		response.getJson();
		switch (requestCode) {
		case 88:
			dismissLoading();
			// Codes 0 and 2 both save today's stamp, so isDailyRefreshNeeded returns false until
			// the date or user changes. Any other code shows the response message and leaves the
			// stamp as it was, so the next resume retries.
			if (response.getJson().optInt(StringDecoder.decode("")) == 0) {
				SimpleDateFormat df = new SimpleDateFormat(StringDecoder.decode(""));
				String today = df.format(new Date());
				String lastSync = today + MyApplication.currentUser.getUserId();
				PrefsUtil.put(StringDecoder.decode(""), lastSync);
			} else if (response.getJson().optInt(StringDecoder.decode("")) == 2) {
				SimpleDateFormat df = new SimpleDateFormat(StringDecoder.decode(""));
				String today = df.format(new Date());
				String lastSync = today + MyApplication.currentUser.getUserId();
				PrefsUtil.put(StringDecoder.decode(""), lastSync);
			} else {
				showToast(response.getJson().optString(StringDecoder.decode("")));
			}
			break;
		// Other request codes, including 666 from the login callback, are ignored here.
		default:
			break;
		}
	}

	@Override
	public boolean handleKeyBack(int keyCode, KeyEvent event) {
		// Back on the hall screen always goes through handleExitPress and reports the key as
		// handled.
		this.handleExitPress();
		return true;
	}

}
