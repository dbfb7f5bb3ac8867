/*
 * Shows the app's channel name and lets the user pick a region, restart the app, or log out and
 * restart. The region is one int from 0 to 12 kept through PrefsUtil. initLocationSelection reads
 * it to check the matching radio button, and onCheckedChanged writes the chosen button's number
 * back. onCreate must run initViews first, because initLocationSelection uses locationGroup and
 * the listener set there. Restart and quit both go through a ConfirmDialog2 and act only in
 * onConfirm; cancelling does nothing.
 */
package cn.pelderix.meetoftuhao.module.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.base.view.ConfirmDialog2;
import cn.pelderix.meetoftuhao.settings.AppConstants;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.PrefsUtil;

/**
 * 显示app初始化信息的activity
 */
public class ShowAppInfoActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	private LinearLayout backLayout;
	private TextView channelText;
	private RadioGroup locationGroup;
	private TextView restartText;
	private TextView quitText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_setting_show_appinfo_layout);

		initViews();
		// This runs after initViews, so the check() call inside can fire onCheckedChanged, which
		// writes the same number back to preferences.
		initLocationSelection();
	}

	// 视图初始化
	private void initViews() {
		backLayout = (LinearLayout) this.findViewById(R.id.setting_show_appinfo_back_ly);
		channelText = (TextView) this.findViewById(R.id.setting_show_appinfo_channel_tv);
		locationGroup = (RadioGroup) this.findViewById(R.id.setting_show_appinfo_location_rg);
		restartText = (TextView) this.findViewById(R.id.setting_show_appinfo_restart_tv);
		quitText = (TextView) this.findViewById(R.id.setting_show_appinfo_quit_tv);

		// The concatenation turns channelName into a String; a null value shows as the text
		// "null".
		channelText.setText("" + AppConstants.channelName);
		backLayout.setOnClickListener(this);
		restartText.setOnClickListener(this);
		quitText.setOnClickListener(this);
		locationGroup.setOnCheckedChangeListener(this);
	}

	// 选中之前选择的地区
	private void initLocationSelection() {
		// This is 0 when nothing is stored. Any number outside 1 to 12, such as 0 or 13, falls to
		// the default button.
		int position = PrefsUtil.getInt(StringDecoder.decode(""), 0);
		switch (position) {
		case 1:
			locationGroup.check(R.id.setting_show_appinfo_location_beij_rb);
			break;
		case 2:
			locationGroup.check(R.id.setting_show_appinfo_location_shangh_rb);
			break;
		case 3:
			locationGroup.check(R.id.setting_show_appinfo_location_guangz_rb);
			break;
		case 4:
			locationGroup.check(R.id.setting_show_appinfo_location_shenz_rb);
			break;
		case 5:
			locationGroup.check(R.id.setting_show_appinfo_location_tianj_rb);
			break;
		case 6:
			locationGroup.check(R.id.setting_show_appinfo_location_chengd_rb);
			break;
		case 7:
			locationGroup.check(R.id.setting_show_appinfo_location_hangz_rb);
			break;
		case 8:
			locationGroup.check(R.id.setting_show_appinfo_location_qingd_rb);
			break;
		case 9:
			locationGroup.check(R.id.setting_show_appinfo_location_wuh_rb);
			break;
		case 10:
			locationGroup.check(R.id.setting_show_appinfo_location_baod_rb);
			break;
		case 11:
			locationGroup.check(R.id.setting_show_appinfo_location_kaif_rb);
			break;
		case 12:
			locationGroup.check(R.id.setting_show_appinfo_location_dat_rb);
			break;
		default:
			locationGroup.check(R.id.setting_show_appinfo_location_default_rb);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks on views without a case here are ignored.
		switch (v.getId()) {
		case R.id.setting_show_appinfo_back_ly: // 返回
			finish();
			break;
		case R.id.setting_show_appinfo_restart_tv: // 重新启动app
			showRestartDialog();
			break;
		case R.id.setting_show_appinfo_quit_tv: // 退出
			showQuitDialog();
			break;
		}
	}

	// 重新启动
	private void showRestartDialog() {
		// The dialog's message comes from setContent, and the null third argument is passed as
		// given.
		ConfirmDialog2 dialog = new ConfirmDialog2(getSelf());
		dialog.setContent(StringDecoder.decode(""),
				StringDecoder.decode(""), null);
		dialog.setOnConfirmListener(new ConfirmDialog2.OnConfirmListener() {
			@Override
			public void onCancel() {}

			@Override
			public void onConfirm() {
				// Builds the intent the launcher uses for this package. CLEAR_TOP removes
				// activities above an existing instance of that activity in the task.
				Intent intent = getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(getBaseContext().getPackageName());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

				// This is called after startActivity, so the relaunch is already requested when
				// the open activities are finished.
				MyApplication.finishAllActivities();// 清楚所有activity
			}
		});
		dialog.show();
	}

	// 退出
	private void showQuitDialog() {
		ConfirmDialog2 dialog = new ConfirmDialog2(getSelf());
		dialog.setContent(StringDecoder.decode(""),
				StringDecoder.decode(""), null);
		dialog.setOnConfirmListener(new ConfirmDialog2.OnConfirmListener() {
			@Override
			public void onCancel() {}

			@Override
			public void onConfirm() {
				// Logout runs before the relaunch, so the launch activity starts after the logout
				// call has returned.
				MyApplication.logout();// 退出

				// 重启app
				Intent intent = getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(getBaseContext().getPackageName());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

				// The boolean is stored as false after the relaunch is requested and before this
				// screen finishes. Unlike the restart path, only this activity is finished here.
				PrefsUtil.putBoolean(StringDecoder.decode(""), false);
				finish();
			}
		});
		dialog.show();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each button maps to the number initLocationSelection reads back: default is 0, then 1 to
		// 12 in the same order as the switch there, and an unknown id also stores 0. For example,
		// choosing the Shanghai button stores 2, and reopening the screen checks that button
		// again.
		switch (checkedId) {
		case R.id.setting_show_appinfo_location_default_rb: // 默认
			PrefsUtil.putInt(StringDecoder.decode(""), 0);
			break;
		case R.id.setting_show_appinfo_location_beij_rb: // 北京
			PrefsUtil.putInt(StringDecoder.decode(""), 1);
			break;
		case R.id.setting_show_appinfo_location_shangh_rb: // 上海
			PrefsUtil.putInt(StringDecoder.decode(""), 2);
			break;
		case R.id.setting_show_appinfo_location_guangz_rb: // 广州
			PrefsUtil.putInt(StringDecoder.decode(""), 3);
			break;
		case R.id.setting_show_appinfo_location_shenz_rb: // 深圳
			PrefsUtil.putInt(StringDecoder.decode(""), 4);
			break;
		case R.id.setting_show_appinfo_location_tianj_rb: // 天津
			PrefsUtil.putInt(StringDecoder.decode(""), 5);
			break;
		case R.id.setting_show_appinfo_location_chengd_rb: // 成都
			PrefsUtil.putInt(StringDecoder.decode(""), 6);
			break;
		case R.id.setting_show_appinfo_location_hangz_rb: // 杭州
			PrefsUtil.putInt(StringDecoder.decode(""), 7);
			break;
		case R.id.setting_show_appinfo_location_qingd_rb: // 青岛
			PrefsUtil.putInt(StringDecoder.decode(""), 8);
			break;
		case R.id.setting_show_appinfo_location_wuh_rb: // 武汉
			PrefsUtil.putInt(StringDecoder.decode(""), 9);
			break;
		case R.id.setting_show_appinfo_location_baod_rb: // 保定
			PrefsUtil.putInt(StringDecoder.decode(""), 10);
			break;
		case R.id.setting_show_appinfo_location_kaif_rb: // 开封
			PrefsUtil.putInt(StringDecoder.decode(""), 11);
			break;
		case R.id.setting_show_appinfo_location_dat_rb: // 大同
			PrefsUtil.putInt(StringDecoder.decode(""), 12);
			break;
		default:
			PrefsUtil.putInt(StringDecoder.decode(""), 0);
			break;
		}
	}
}
