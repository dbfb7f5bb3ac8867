/*
 * Coin wallet screen: it shows the current user's coin balance and routes to the recharge, voucher
 * exchange and sign-in screens. Like the profile hub, it hands off to ActivityNavigator and
 * finishes when no user is loaded. It re-reads the balance in onResume so the figure is refreshed
 * whenever the screen returns. In the click handler, the exchange is gated by balance and then by
 * VIP state before ExchangeBillActivity opens. A static helper sets a ListView's height to the
 * total height of its rows.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.ExchangeBillActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.view.CoinPopDialog;
import cn.pelderix.meetoftuhao.utils.ActivityNavigator;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.text.DecimalFormat;

public class MineFcoinActivity extends BaseActivity {

	private TextView fcoinText;
	private Button silverRechargeButton;
	private RelativeLayout exchangeBillLayout, signLayout;
	private LinearLayout backLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MyApplication.currentUser == null) {
			ActivityNavigator.startActivityOrLogin(getSelf(), MineFcoinActivity.class);
			finish();
		} else {
			setContentView(R.layout.yh_mine_fcoin_layout);
			initViews();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on every resume from currentUser, so a balance changed while another screen was
		// on top is shown when this one returns.
		fcoinText.setText("" + new DecimalFormat(StringDecoder.decode("")).format(MyApplication.currentUser.getCoinBalance()));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent() calls see the newest launch extras
		// instead of the first ones.
		setIntent(intent);
	}

	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.yh_mine_fcoin_back_ly);
		backLayout.setOnClickListener(clickListener);
		fcoinText = (TextView) findViewById(R.id.yh_mine_fcoin_tv);
		// 银币充值按钮
		silverRechargeButton = (Button) findViewById(R.id.yh_mine_fcoin_task_recharge_silver_btn);
		// The button is hidden only when a config exists, recharge mode is 0 and pay is hidden; in
		// that case no click listener is attached either.
		if (MyApplication.userConfig != null && MyApplication.userConfig.getRechargeMode() == 0 && MyApplication.userConfig.isPayHidden()) {
			silverRechargeButton.setVisibility(View.GONE);
		} else {
			silverRechargeButton.setVisibility(View.VISIBLE);
			silverRechargeButton.setOnClickListener(clickListener);
		}

		// 礼券兑换
		exchangeBillLayout = (RelativeLayout) findViewById(R.id.yh_mine_fcoin_task_exchange_bill_btn);
		exchangeBillLayout.setOnClickListener(clickListener);
		signLayout = (RelativeLayout) findViewById(R.id.task_statu_sign);
		signLayout.setOnClickListener(clickListener);

	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.yh_mine_fcoin_back_ly:
				// 返回按钮
				finish();
				break;
			case R.id.yh_mine_fcoin_task_recharge_silver_btn:
				// 银币充值
				startPageWithExtra(RechargeVoiceActivity.class, StringDecoder.decode(""), 2);
				break;
			case R.id.yh_mine_fcoin_task_exchange_bill_btn:
				// 兑换礼券
				if (MyApplication.currentUser.getCoinBalance() < 10000) {
					SpannableStringBuilder stringBuilder = new SpannableStringBuilder(StringDecoder.decode(""));
					// Colors the characters at indices 9 and 10 of the message, since the end
					// index 11 is exclusive.
					stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.subject_color)), 9, 11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					new CoinPopDialog(MineFcoinActivity.this).setContent(R.drawable.coin_pop_pic1, stringBuilder).show();
				} else if (!MyApplication.isVipUser()) {
					SpannableStringBuilder stringBuilder = new SpannableStringBuilder(StringDecoder.decode(""));
					// The non-VIP message gets two highlighted ranges, indices 4–5 and 9–10.
					stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.subject_color)), 4, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.subject_color)), 9, 11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					new CoinPopDialog(MineFcoinActivity.this).setContent(R.drawable.coin_pop_pic1, stringBuilder).show();
				} else {
					// Only a VIP user with at least 10,000 coins reaches the exchange screen.
					startPage(ExchangeBillActivity.class);
				}
				break;

			case R.id.task_statu_sign:
				// 签到
				startPage(SignActivity.class);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Measures every row with unspecified size specs and sets the list height to their sum plus
	 * one divider between each pair. For example, three 50px rows with a 2px divider give 150 +
	 * 2×2 = 154. Returns without changing anything when no adapter is set.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// A fresh row view is built for each position, with a null convertView, only so that
			// it can be measured.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup. LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

}
