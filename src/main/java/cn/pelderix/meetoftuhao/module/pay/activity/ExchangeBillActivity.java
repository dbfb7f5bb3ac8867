/*
 * Lets the user submit a phone number and handles the server's reply. A blank number and a number
 * that CommonUtils.isPhoneNumber rejects each get a toast. Otherwise a loading indicator is shown
 * and a request built from the number is sent with request code 100. onDataResult then hides the
 * indicator and branches on an integer result code read from the reply JSON.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.request.RequestFactory;
import cn.pelderix.meetoftuhao.module.pay.view.CoinPopDialog;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.http.model.ApiResponse;

import org.json.JSONObject;

public class ExchangeBillActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView backButton;
	private TextView submitButton;
	private EditText phoneEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_bill);
		initViews();
	}

	private void initViews() {
		backButton = (TextView) findViewById(R.id.exchange_bill_back_btn);
		phoneEdit = (EditText) findViewById(R.id.exchange_bill_phone_et);
		submitButton = (TextView) findViewById(R.id.exchange_bill_submit_btn);

		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exchange_bill_back_btn:
			finish();
			break;
		case R.id.exchange_bill_submit_btn:
			// Trimming first means input made only of spaces counts as empty and gets the first
			// toast.
			String phone = phoneEdit.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				showToast(StringDecoder.decode(""));
			} else {
				if (CommonUtils.isPhoneNumber(phone)) {
					showCustomLoading(null);
					RequestFactory.buildNameRequest(phone).sendWithHint(getSelf(), 100,
							StringDecoder.decode(""));
				} else {
					showToast(StringDecoder.decode(""));
				}
			}
			break;
		}
	}

	@Override
	public void onDataResult(ApiResponse response, int requestCode) {
		// Runs before the result code is checked, so the loading indicator is hidden for every
		// reply, including failures.
		dismissLoading();
		JSONObject object = response.getJson();
		int result = object.optInt(StringDecoder.decode(""));
		switch (requestCode) {
		// Only request code 100 is handled; a reply carrying any other code is read but otherwise
		// ignored.
		case 100:
			switch (result) {
			case 0:
				showToast(object.optString(StringDecoder.decode("")));
				// Passes null as the first argument and the reply's double as the balance.
				// org.json's optDouble yields NaN if the key is missing.
				MyApplication.updateBalance(null,
						object.optDouble(StringDecoder.decode("")));

				this.finish();
				break;
			// Result codes 4 and 5 show the same CoinPopDialog, each with its own picture and
			// text.
			case 4:
				new CoinPopDialog(this).setContent(R.drawable.coin_pop_pic3,
						StringDecoder.decode("")).show();
				break;
			case 5:
				new CoinPopDialog(this).setContent(R.drawable.coin_pop_pic2,
						StringDecoder.decode("")).show();
				break;
			default:
				showToast(object.optString(StringDecoder.decode("")));
				break;
			}
		}
	}

}
