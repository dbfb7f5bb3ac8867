/*
 * VIP renewal screen. On create it sends a request built with argument 0 under code 123 and fills
 * a package list from the parsed reply. MineFcoinActivity's helper sizes the list to show all
 * rows. The handler given to the adapter handles message 123 carrying a row index. It builds a
 * PayTag from that package, starts PayActivity1 and closes this screen, so returning from payment
 * skips the renewal list.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.bean.Vip;
import cn.pelderix.meetoftuhao.bean.VipTag;
import cn.pelderix.meetoftuhao.module.pay.adapter.VipTagAdapter;
import cn.pelderix.meetoftuhao.module.user.activity.MineFcoinActivity;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.request.RequestFactory;

import frame.http.model.ApiResponse;

import org.json.JSONObject;

/**
 * 续费vip界面
 * 
 */
public class NewVipRenewActivity extends BaseActivity {
	private ListView packageListView;
	private VipTagAdapter packageAdapter;
	private Vip vip;
	private Integer selectedIndex;
	private PayTag payTag;
	private LinearLayout backLayout;// 返回

	private VipTag vipTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_new_vip_renew_main);
		initViews();
		showCustomLoading("");
		// The same request builder as the purchase screen, but with 0 instead of 1, and the reply
		// is matched by code 123 in onDataResult.
		RequestFactory.buildIntRequest(0).send(getSelf(), 123);
	}

	private void initViews() {
		packageListView = (ListView) findViewById(R.id.yh_new_vip_renew_package_lv);
		backLayout = (LinearLayout) findViewById(R.id.yh_new_vip_renew_back_ly);

		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	public void onDataResult(ApiResponse response, int requestCode) {
		dismissLoading();
		JSONObject object = response.getJson();
		int result = object.optInt(StringDecoder.decode(""));

		switch (requestCode) {
		case 123:
			if (result == 0) {
				vip = JsonParser.parseVip(response.getJson());
				packageAdapter = new VipTagAdapter(getSelf(), vip.getVipTags(), handler);
				packageListView.setAdapter(packageAdapter);
				MineFcoinActivity.setListViewHeightBasedOnChildren(packageListView);
			} else {
				showToast(response.optString(StringDecoder.decode("")));
			}
			break;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 123:
				// A null index is ignored. A non-null index must be within the tag list parsed in
				// onDataResult, which is assigned before the adapter exists.
				selectedIndex = (Integer) msg.obj;
				if (selectedIndex != null) {
					vipTag = vip.getVipTags().get(selectedIndex);
					payTag = new PayTag();
					payTag.setId(vipTag.getId());
					// Unlike the purchase screen, duration and description are not copied, and no
					// autoPay flag is sent to PayActivity1.
					payTag.setPrice("" + vipTag.getPrice());
					payTag.setTitle("" + vipTag.getTitle());
					payTag.setPayType(StringDecoder.decode(""));
					// Any non-zero monthly flag marks the PayTag as monthly.
					if (vipTag.getMonthlyFlag() == 0) {
						isMonthly = false;
					} else {
						isMonthly = true;
					}
					payTag.setMonthly(isMonthly);
					Intent intent = new Intent();
					intent.setClass(NewVipRenewActivity.this, PayActivity1.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable(StringDecoder.decode(""), payTag);
					intent.putExtras(bundle);
					startActivity(intent);
					// Finishing right after starting payment takes this renewal screen off the
					// back stack.
					finish();
				}
				break;

			default:
				break;
			}
		}
	};

	private Boolean isMonthly = false;

}
