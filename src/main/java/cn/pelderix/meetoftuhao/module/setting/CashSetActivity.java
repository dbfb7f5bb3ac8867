/*
 * Runs the cash-account settings screen, with a back row, a password row that opens
 * ChangePasswordActivity, and two phone rows of which only one is meant to show. onCreate inflates
 * the layout, wires the rows, then sends a request tagged 111. onResume fills the bound-phone text
 * from a saved preference and shows that row. The tag-111 reply in onJsonResponse then picks
 * either the bound-phone row or the bind-new-phone row.
 */
package cn.pelderix.meetoftuhao.module.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.user.activity.PhoneBoundActivity;
import cn.pelderix.meetoftuhao.request.RequestFactory;

import frame.util.PrefsUtil;

import org.json.JSONObject;

/**
 * 账户设置入口
 */
public class CashSetActivity extends BaseActivity {
	private LinearLayout returnLayout;
	private RelativeLayout accountLayout;
	private RelativeLayout passwordLayout;
	private RelativeLayout bindPhoneLayout;
	private RelativeLayout bindPhoneNewLayout;

	private TextView bindPhoneText;
	/**
	 * Phone number from the last tag-111 reply; null when the reply lacked that key.
	 */
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_pay_cash_account_set);
		initViews();
		// Sent after initViews so the rows that the tag-111 reply toggles already exist.
		RequestFactory.buildBaseRequest().sendTagged(getSelf(), 111, StringDecoder.decode(""));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so a number saved by PhoneBoundActivity appears
		// without a new request; a later tag-111 reply can still hide this row.
		bindPhoneText.setText(PrefsUtil.getString(StringDecoder.decode("")));
		bindPhoneLayout.setVisibility(View.VISIBLE);
	}

	private void initViews() {
		returnLayout = (LinearLayout) findViewById(R.id.pay_account_set_return_ll);
		returnLayout.setOnClickListener(clickListener);
		accountLayout = (RelativeLayout) findViewById(R.id.pay_account_set_account_rl);
		accountLayout.setOnClickListener(clickListener);
		passwordLayout = (RelativeLayout) findViewById(R.id.pay_account_set_password_rl);
		passwordLayout.setOnClickListener(clickListener);
		bindPhoneLayout = (RelativeLayout) findViewById(R.id.pay_account_bind_phone_rl);
		// Both phone rows start hidden; onResume or the tag-111 reply makes one of them visible.
		bindPhoneLayout.setVisibility(View.GONE);
		bindPhoneText = (TextView) findViewById(R.id.pay_account_bind_phone_tx);
		bindPhoneNewLayout = (RelativeLayout)findViewById(R.id.pay_bind_phone_new_rl);
		bindPhoneNewLayout.setVisibility(View.GONE);
		bindPhoneNewLayout.setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pay_account_set_return_ll:
				finish();
				break;
			case R.id.pay_account_set_password_rl://修改密码
				startPage(ChangePasswordActivity.class);
				break;
			case R.id.pay_bind_phone_new_rl://绑定手机号
				startPage(PhoneBoundActivity.class);
				break;

			default:
				break;
			}
		}
	};


	@Override
	public void onJsonResponse(JSONObject json, int error, int tag) {
		super.onJsonResponse(json, error, tag);
		switch (tag) {
		// 查询是否绑定手机号
			case 111:
				dismissLoading();
				// A non-zero error leaves both rows as they were.
				if (error == 0) {
					// optString with a null fallback gives null when the key is absent, and that
					// case selects the bind-new-phone row.
					phone = json.optString(StringDecoder.decode(""), null);
					if (phone == null){
						bindPhoneLayout.setVisibility(View.GONE);
						bindPhoneNewLayout.setVisibility(View.VISIBLE);
					} else {
						bindPhoneNewLayout.setVisibility(View.GONE);
						bindPhoneLayout.setVisibility(View.VISIBLE);
						bindPhoneText.setText(phone + "");
					}

				}

				break;

			default:
				break;
		}
	}

}
