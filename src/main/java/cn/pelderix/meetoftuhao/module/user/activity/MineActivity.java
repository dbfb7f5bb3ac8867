/*
 * Profile hub for the signed-in user. When MyApplication.currentUser is null, onCreate redirects
 * through ActivityNavigator and finishes; otherwise it binds the views. On each resume, onResume
 * refills the avatar, nickname, id and coin balance from currentUser and then sends tagged request
 * 111. Row clicks open the profile, prepaid, coin, VIP and settings screens. A pay-hidden flag in
 * userConfig removes the three payment-related rows.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.activity.BaseWithRedActivity;
import cn.pelderix.meetoftuhao.module.base.view.BottomCallBar;
import cn.pelderix.meetoftuhao.module.pay.activity.NewVipActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.PrepaidActivity;
import cn.pelderix.meetoftuhao.module.setting.SettingMainActivity;
import cn.pelderix.meetoftuhao.request.RequestFactory;
import cn.pelderix.meetoftuhao.utils.ActivityNavigator;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.DecimalFormat;
import java.text.Format;

public class MineActivity extends BaseWithRedActivity implements View.OnClickListener {

	private SimpleDraweeView headImageView;
	private TextView nameText, userIdText, fcoinText, gainFcoinNewsText, vipNewsText;
	private RelativeLayout personalLayout, gainFcoinLayout, vipLayout, settingLayout;
	private LinearLayout prepaidLayout;
	/** 格式化数字 */
	private Format decimalFormat = new DecimalFormat(StringDecoder.decode(""));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a user no layout is set and initViews is skipped, so none of the view fields are
		// assigned on this path.
		if (MyApplication.currentUser == null) {
			ActivityNavigator.startActivityOrLogin(getSelf(), MineActivity.class);
			finish();
		} else {
			setContentView(R.layout.yh_user_main_layout);
			initViews();
		}
	}

	@Override
	public void onBadgeUpdated() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks the Mine tab in the bottom bar on every resume, before the user check runs.
		badgeView.selectTab(BottomCallBar.TAB_MINE);
		// Checked again here because currentUser is a shared static that is read at each resume,
		// not only at creation.
		if (MyApplication.currentUser != null) {
			headImageView.setImageURI(Uri.parse(CommonUtils.prefixedOrDefault(MyApplication.currentUser.getAvatarUrl())));
			nameText.setText(MyApplication.currentUser.getNickname());
			userIdText.setText(StringDecoder.decode("") + MyApplication.currentUser.getUserId());
			// Balances above one million are capped for display. A balance of 2,500,000 shows the
			// formatted value of 1000000 followed by a suffix string, while 999,999 is formatted
			// as is.
			if (MyApplication.currentUser.getCoinBalance() > 1000000) {
				fcoinText.setText(decimalFormat.format(1000000) + StringDecoder.decode(""));
			} else {
				fcoinText.setText("" + decimalFormat.format(MyApplication.currentUser.getCoinBalance()));
			}
			// The request is sent on every resume that has a user, with tag 111.
			RequestFactory.buildBaseRequest().sendTagged(getSelf(), 111, StringDecoder.decode(""));
		}

	};

	private void initViews() {
		badgeView = new BottomCallBar(getSelf(), findViewById(R.id.yh_bottom_call_bar_layout));
		headImageView = (SimpleDraweeView) findViewById(R.id.yh_user_mine_head_img_iv);
		nameText = (TextView) findViewById(R.id.yh_user_mine_name_tv);
		userIdText = (TextView) findViewById(R.id.yh_user_mine_user_id_tv);
		personalLayout = (RelativeLayout) findViewById(R.id.yh_user_mine_personal_rl);

		prepaidLayout = (LinearLayout) findViewById(R.id.yh_user_mine_prepaid_ll);
		fcoinText = (TextView) findViewById(R.id.yh_user_mine_fcoin_tv);
		gainFcoinNewsText = (TextView) findViewById(R.id.yh_user_mine_gain_fcoin_news_tv);
		gainFcoinLayout = (RelativeLayout) findViewById(R.id.yh_user_mine_gain_fcion_rl);
		vipNewsText = (TextView) findViewById(R.id.yh_user_mine_vip_news_tv);
		vipLayout = (RelativeLayout) findViewById(R.id.yh_user_mine_vip_rl);
		settingLayout = (RelativeLayout) findViewById(R.id.yh_user_mine_setting_rl);

		personalLayout.setOnClickListener(this);
		prepaidLayout.setOnClickListener(this);
		gainFcoinLayout.setOnClickListener(this);
		vipLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);

		// Pay rows are hidden only when userConfig exists and reports pay as hidden; a null config
		// leaves them visible.
		if (MyApplication.userConfig != null && MyApplication.userConfig.isPayHidden()) {
			prepaidLayout.setVisibility(View.GONE);
			gainFcoinLayout.setVisibility(View.GONE);
			vipLayout.setVisibility(View.GONE);
		}
		// The coin news label is hidden unconditionally, whatever the data.
		gainFcoinNewsText.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 个人资料
		case R.id.yh_user_mine_personal_rl:
			// Opens the user's own home page through the base class's clear-top start, passing the
			// current user id as the extra.
			startPageClearTopWithExtra(HomePageActivity.class, StringDecoder.decode(""), MyApplication.currentUser.getUserId());
			break;
		// 预付购买
		case R.id.yh_user_mine_prepaid_ll:
			startPage(PrepaidActivity.class);
			break;
		// 获取银币
		case R.id.yh_user_mine_gain_fcion_rl:
			startPageClearTop(MineFcoinActivity.class);
			break;
		// VIP
		case R.id.yh_user_mine_vip_rl:
			// Resets the shared targetClass to null before the VIP screen opens, so any value an
			// earlier screen stored there is dropped.
			MyApplication.targetClass = null;
			startPageWithExtra(NewVipActivity.class, StringDecoder.decode(""), StringDecoder.decode(""));
			break;
		// 设置
		case R.id.yh_user_mine_setting_rl:
			startPageClearTop(SettingMainActivity.class);
			break;

		}
	}

	@Override
	public boolean handleKeyBack(int keyCode, KeyEvent event) {
		// Returning true consumes the back key; exit behaviour is left entirely to
		// handleExitPress.
		handleExitPress();
		return true;
	}
}
