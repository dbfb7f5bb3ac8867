/*
 * Collects a free-text suggestion from a logged-in user and submits it. onCreate redirects to
 * login and finishes when MyApplication.currentUser is null. Otherwise initViews wires back and
 * submit, and fills a tip line whose wording depends on MyApplication.isVipUser(). Submit sends
 * the trimmed text tagged 111, and onDataResult closes the screen on a zero status or shows the
 * returned message.
 */
package cn.pelderix.meetoftuhao.module.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.request.RequestFactory;
import cn.pelderix.meetoftuhao.utils.ActivityNavigator;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.http.model.ApiResponse;

import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {
	private LinearLayout backLayout;
	private LinearLayout submitLayout;
	private EditText suggestionEdit;
	private TextView tipsText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MyApplication.currentUser == null){
			ActivityNavigator.startActivityOrLogin(getSelf(), FeedBackActivity.class);
			finish();
		} else {
			setContentView(R.layout.yh_setting_feedback);
			initViews();
		}
	}

	void initViews(){
		backLayout = (LinearLayout)findViewById(R.id.setting_feedback_back_ly);
		backLayout.setOnClickListener(clickListener);
		submitLayout = (LinearLayout)findViewById(R.id.setting_feedback_submit_ly);
		submitLayout.setOnClickListener(clickListener);
		suggestionEdit = (EditText)findViewById(R.id.setting_feedback_suggestion_et);
		tipsText = (TextView)findViewById(R.id.setting_feedback_tips_tv);
		// The tip is a fixed prefix followed by one of two suffixes, chosen by VIP status.
		tipsText.setText(StringDecoder.decode("")+(MyApplication.isVipUser()?StringDecoder.decode(""):StringDecoder.decode("")));
	}
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.setting_feedback_back_ly:
				finish();
				break;
			case R.id.setting_feedback_submit_ly:
				// Whitespace-only text is rejected here with a toast, and no request is sent.
				if(suggestionEdit.getText().toString().trim().equals("")){
					showToast(StringDecoder.decode(""));
				}else{
					showCustomLoading(StringDecoder.decode(""));
                    RequestFactory.buildFeedbackRequest(suggestionEdit.getText().toString().trim()).send(getSelf(),111);
				}
				break;
			}
		}
	};

	@Override
	public void onDataResult(ApiResponse result, int tag) {
		JSONObject json = result.getJson();
		dismissLoading();
		if(tag == 111){
			// optInt gives 0 for a missing field too, so such a reply counts as success.
			if(json.optInt(StringDecoder.decode("")) == 0){
				showToast(StringDecoder.decode(""));
				finish();
			}else{
				showToast(json.optString(StringDecoder.decode("")));
			}
		}
	}
}
