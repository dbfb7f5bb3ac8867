/*
 * VIP purchase screen. onCreate copies intent extras into fields and shared MyApplication state,
 * builds the layout and sends a request with code 123. Its reply fills a package list, sized to
 * show every row, and, if phone items exist, a phone list that a Timer scrolls every two seconds.
 * The handler given to the adapters handles message 123 carrying a row index: it builds a PayTag
 * from that package and starts PayActivity1. VIP and non-VIP panels are refreshed on resume. For
 * non-VIP users, back shows an exit dialog instead of closing.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.bean.Vip;
import cn.pelderix.meetoftuhao.bean.VipTag;
import cn.pelderix.meetoftuhao.module.base.view.ConfirmDialog;
import cn.pelderix.meetoftuhao.module.pay.adapter.VipPhoneAdapter;
import cn.pelderix.meetoftuhao.module.pay.adapter.VipTagAdapter;
import cn.pelderix.meetoftuhao.module.pay.view.PayExitDialog;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.request.RequestFactory;
import cn.pelderix.meetoftuhao.utils.AnalyticsHelper;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.analytics.EventReporter;
import frame.http.model.ApiResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 充值vip界面
 * 
 */
public class NewVipActivity extends BaseActivity {
	private ListView packageListView;
	private ListView privilegesListView;
	private ListView phoneListView;
	private VipTagAdapter packageAdapter;
	private VipPhoneAdapter phoneAdapter;
	private Vip vip;
	private SimpleDraweeView headImage;
	private ImageView renewImage;
	private TextView nameText;
	private TextView endTimeText;
	/**
	 * Holds the index taken from the last handler message; a null index makes the handler do
	 * nothing.
	 */
	private Integer selectedIndex;
	private PayTag payTag;
	/**
	 * This default is replaced only when the intent carries a non-empty value. initViews compares
	 * it to decide whether phoneBillLayout is shown.
	 */
	private String source = StringDecoder.decode("");// 来源
	private LinearLayout backLayout;// 返回
	private RelativeLayout vipLayout;
	private LinearLayout noVipLayout;
	private LinearLayout phoneLayout;
	private LinearLayout phoneBillLayout;

	private VipTag vipTag;

	/**
	 * Read from the intent. It is forwarded to PayActivity1 and triggers extra analytics calls
	 * here and in the handler.
	 */
	private boolean autoPay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsHelper.trackAdClick();
		// Must run before initViews, because initViews reads source to decide whether
		// phoneBillLayout is shown.
		refreshDateState();
		setContentView(R.layout.yh_pay_new_vip_main);
		initViews();
		showCustomLoading("");
		RequestFactory.buildIntRequest(1).send(getSelf(), 123);
		EventReporter.reportNewVipPageShown();
	}

	/**
	 * Copies extras into fields and into static MyApplication fields. A missing or empty extra
	 * leaves the earlier value in place, so MyApplication.lastValue and targetClass can carry over
	 * from a previous visit.
	 */
	private void refreshDateState() {
		Class<?> clazz = (Class<?>) getIntent().getSerializableExtra(
				StringDecoder.decode(""));
		String lastValue = getIntent().getStringExtra(StringDecoder.decode(""));
		String source = getIntent().getStringExtra(StringDecoder.decode(""));
		autoPay = getIntent().getBooleanExtra(StringDecoder.decode(""), false);
		if (!TextUtils.isEmpty(source)) {
			this.source = source;
		}
		if (!TextUtils.isEmpty(lastValue)) {
			MyApplication.lastValue = lastValue;
		}
		if (clazz != null) {
			MyApplication.targetClass = clazz;
		}
		if (autoPay) {
			AnalyticsHelper.trackFeedTab();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only stores the new intent. refreshDateState is called from onCreate, so fields it set
		// keep the values from the intent that created the activity.
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-evaluates VIP state each time the screen returns, for example after coming back from
		// PayActivity1. On first start it runs after the call in initViews.
		refreshVipInfo();
	}

	/**
	 * Parses the date with a decoded pattern and returns whole days from now to that date. Any
	 * parse failure, including a null string, is caught and yields 0.
	 */
	private long daysUntil(String strDate) {
		SimpleDateFormat simpleDate = new SimpleDateFormat(
				StringDecoder.decode(""));
		long days = 0;
		try {
			long currentDate = System.currentTimeMillis();
			Date date = new Date(currentDate);
			Date endDate = simpleDate.parse(strDate);
			// Integer division truncates toward zero. For example, 36 hours ahead gives
			// 129,600,000 / 86,400,000 = 1, and 12 hours in the past gives 0, not -1.
			days = (endDate.getTime() - date.getTime()) / (60 * 60 * 24 * 1000);
		} catch (Exception e) {

		}

		return days;

	}

	@Override
	public void onDataResult(ApiResponse response, int requestCode) {
		dismissLoading();
		JSONObject object = response.getJson();
		// One key is read for every request code, so every reply is expected to carry its status
		// under the same name.
		int result = object.optInt(StringDecoder.decode(""));

		switch (requestCode) {
		// Codes 117 and 114 do the same thing: open a URI taken from a nested object. If the
		// nested object is missing, optJSONObject returns null and the resulting exception is
		// caught. A failed startActivity is caught the same way, and both show a toast.
		case 117:
			if (result == 0) {
				try {
					Uri uri = Uri.parse(object.optJSONObject(
							StringDecoder.decode("")).optString(
							StringDecoder.decode("")));
					startActivity(new Intent(StringDecoder.decode(""), uri));
				} catch (Exception e) {
					showToast(StringDecoder.decode(""));
				}
			} else {
				// Error text is read through the response wrapper rather than through the parsed
				// JSONObject used for the status.
				showToast(response.optString(StringDecoder.decode("")));
			}
			break;

		case 116:
			if (result == 0) {
				showToast(StringDecoder.decode(""));
			} else {
				showToast(response.optString(StringDecoder.decode("")));
			}
			break;
		case 115:
			if (result == 0) {
				// Success on 115 shows a dialog with the cancel button hidden, so the only action
				// is the confirm button.
				ConfirmDialog dialog = new ConfirmDialog(NewVipActivity.this,
						R.style.Dialog);
				dialog.setMessage(response.optString(StringDecoder.decode(""))
						+ StringDecoder.decode(""));
				dialog.cancelButton.setVisibility(View.GONE);
				dialog.confirmButton.setText(StringDecoder.decode(""));
				dialog.show();

			} else {
				showToast(response.optString(StringDecoder.decode("")));
			}
			break;
		case 114:
			if (result == 0) {
				try {
					Uri uri = Uri.parse(object.optJSONObject(
							StringDecoder.decode("")).optString(
							StringDecoder.decode("")));
					startActivity(new Intent(StringDecoder.decode(""), uri));
				} catch (Exception e) {
					showToast(StringDecoder.decode(""));
				}
			} else {
				showToast(response.optString(StringDecoder.decode("")));
			}
			break;
		case 123:
			if (result == 0) {
				vip = JsonParser.parseVip(object);
				// The handler passed here is what turns a package selection into a PayActivity1
				// launch. vip is assigned just before, so the handler can look up the tag.
				packageAdapter = new VipTagAdapter(getSelf(), vip.getVipTags(), handler);
				packageListView.setAdapter(packageAdapter);
				// Without this the list would only get its default height inside the layout. The
				// static helper makes it tall enough for every package row.
				setListViewHeight(packageListView);
				privilegesListView.setVisibility(View.GONE);
				// If the reply has no phone items, the list stays empty and no timer is created.
				if (vip.getPhoneItems() != null && vip.getPhoneItems().size() > 0) {
					phoneAdapter = new VipPhoneAdapter(getSelf(), vip.getPhoneItems(),
							handler);
					phoneListView.setAdapter(phoneAdapter);
					// scroll the phone list one item further every two seconds
					scrollTimer = new Timer();
					scrollTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							// TimerTask runs on the Timer's own thread, so the scroll is posted to
							// the UI thread because ListView must only be touched there.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									carouselIndex++;
									// Wraps to the top. With 6 rows, the index goes 5, then 6 ≥ 6
									// resets it to 0. With 3 rows, the first tick gives 5 ≥ 3,
									// which goes straight to 0.
									if (carouselIndex >= phoneListView
											.getCount()) {
										carouselIndex = 0;
									}
									phoneListView
											.smoothScrollToPosition(carouselIndex);
								}
							});
						}
					}, 0, 2000);
				}
			} else {
				showToast(response.optString(StringDecoder.decode("")));
			}
			break;
		}
	}

	Timer scrollTimer;
	/**
	 * Starts at 4 and is incremented before each scroll, so the first tick targets row 5, or row 0
	 * if there are fewer than six rows.
	 */
	int carouselIndex = 4;

	/**
	 * Created in a field initializer during construction, so it is bound to the main thread's
	 * looper. Only message 123, with an Integer index in obj, does anything.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 123:
				selectedIndex = (Integer) msg.obj;
				if (selectedIndex != null) {
					// Throws if the index is outside the tag list. The index comes from an adapter
					// built on this same list.
					vipTag = vip.getVipTags().get(selectedIndex);
					payTag = new PayTag();
					payTag.setId(vipTag.getId());
					payTag.setDuration(vipTag.getDuration());
					payTag.setPrice("" + vipTag.getPrice());
					payTag.setTitle(vipTag.getTitle());
					payTag.setPayType(StringDecoder.decode(""));
					payTag.setDescription(vipTag.getDescription());
					// Any non-zero monthly flag counts as monthly; only 0 means a one-off
					// purchase.
					if (vipTag.getMonthlyFlag() == 0) {
						isMonthly = false;
					} else {
						isMonthly = true;
					}
					payTag.setMonthly(isMonthly);
					AnalyticsHelper.trackReport();
					Intent intent = new Intent();
					intent.setClass(NewVipActivity.this, PayActivity1.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable(StringDecoder.decode(""), payTag);
					// PayActivity1 receives the PayTag and autoPay together in one bundle.
					bundle.putBoolean(StringDecoder.decode(""), autoPay);
					intent.putExtras(bundle);
					startActivity(intent);
					if (autoPay) {
						AnalyticsHelper.trackEvent("" + payTag.getProductId());
					}
				}
				break;

			default:
				break;
			}
		}
	};

	private Boolean isMonthly = false;

	/**
	 * Measures every row with an unspecified size and adds one divider between each pair of rows.
	 * For example, 3 rows of 120 px with a 2 px divider give 360 + 2 × 2 = 364 px. With no adapter
	 * the view is left unchanged.
	 */
	public static void setListViewHeight(ListView view) {
		ListAdapter adapter = view.getAdapter();
		if (adapter != null) {
			int totalHeight = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
				// Builds a fresh view for each row with no recycled view, so the cost grows with
				// the number of items.
				View listItem = adapter.getView(i, null, view);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = view.getLayoutParams();
			params.height = totalHeight
					+ (view.getDividerHeight() * (adapter.getCount() - 1));
			view.setLayoutParams(params);
		}
	}

	private void initViews() {
		phoneBillLayout = (LinearLayout) findViewById(R.id.yh_pay_new_vip_phone_bill_ll);
		phoneLayout = (LinearLayout) findViewById(R.id.yh_pay_new_vip_phone_ll);
		vipLayout = (RelativeLayout) findViewById(R.id.yh_pay_new_vip_isvip_rl);
		noVipLayout = (LinearLayout) findViewById(R.id.yh_pay_new_vip_novip_ll);
		packageListView = (ListView) findViewById(R.id.yh_pay_new_vip_package_lv);
		phoneListView = (ListView) findViewById(R.id.yh_pay_new_vip_phone_lv);
		privilegesListView = (ListView) findViewById(R.id.yh_pay_new_vip_privileges_lv);
		headImage = (SimpleDraweeView) findViewById(R.id.yh_pay_new_vip_head_img);
		nameText = (TextView) findViewById(R.id.yh_pay_new_vip_name_tx);
		renewImage = (ImageView) findViewById(R.id.yh_pay_new_vip_renew_img);
		renewImage.setOnClickListener(clickListener);
		endTimeText = (TextView) findViewById(R.id.yh_pay_new_vip_endtime_tx);
		backLayout = (LinearLayout) findViewById(R.id.yh_pay_new_vip_back_ly);
		backLayout.setOnClickListener(clickListener);
		refreshVipInfo();
		// One decoded source value hides the phone bill panel; any other source shows it.
		if (TextUtils.equals(source, StringDecoder.decode(""))) {
			phoneBillLayout.setVisibility(View.GONE);
		} else {
			phoneBillLayout.setVisibility(View.VISIBLE);
		}

		privilegesListView.setVisibility(View.GONE);
	}

	private void refreshVipInfo() {
		// VIP users see their name, avatar and days remaining, and the phone panel is hidden.
		// Non-VIP users get the purchase panels instead.
		if (MyApplication.isVipUser()) {
			vipLayout.setVisibility(View.VISIBLE);
			noVipLayout.setVisibility(View.GONE);
			phoneLayout.setVisibility(View.GONE);
			nameText.setText(MyApplication.currentUser.getNickname());
			headImage.setImageURI(Uri.parse(CommonUtils
					.prefixedOrDefault(MyApplication.currentUser.getAvatarUrl())));
			// The day count comes from daysUntil, so an unreadable end date shows 0.
			endTimeText.setText(StringDecoder.decode("")
					+ daysUntil(MyApplication.currentUser.getVipEndTime())
					+ StringDecoder.decode(""));

		} else {
			phoneLayout.setVisibility(View.VISIBLE);
			vipLayout.setVisibility(View.GONE);
			noVipLayout.setVisibility(View.VISIBLE);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Stops the scroll ticks so the timer thread stops posting work to a destroyed activity.
		if (scrollTimer != null) {
			scrollTimer.cancel();
			scrollTimer = null;
		}
	};

	/**
	 * Confirming the dialog closes this screen; cancelling does nothing, so the user stays here.
	 */
	private void showExitDialog() {
		PayExitDialog payExitDialog = new PayExitDialog(this, 1);
		payExitDialog
				.setListener(new PayExitDialog.ExitDialogListener() {

					@Override
					public void onConfirm() {
						NewVipActivity.this.finish();
					}

					@Override
					public void onCancel() {
					};
				});
		payExitDialog.show();
	}

	@Override
	public boolean handleKeyBack(int keyCode, KeyEvent event) {
		boolean consume = false;
		if (!MyApplication.isVipUser()) {
			showExitDialog();
			consume = true;
		} else {
			consume = super.handleKeyBack(keyCode, event);
		}
		return consume;
	};

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Same rule as the back key: only VIP users leave directly.
			case R.id.yh_pay_new_vip_back_ly:
				if (!MyApplication.isVipUser()) {
					showExitDialog();
				} else {
					finish();
				}
				break;
			case R.id.yh_pay_new_vip_renew_img:
				startPage(NewVipRenewActivity.class);
				break;
			}
		}
	};

}
