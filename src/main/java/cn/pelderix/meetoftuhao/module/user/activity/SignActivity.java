/*
 * Shows a grid of sign log entries. onCreate binds a SignAdapter to the signLogs vector, shows a
 * loading view and sends request 77. onDataResult hides the loading view and toasts the server
 * message for any non-zero result code. On success for request 77, it appends the parsed logs and
 * hands the vector back to the adapter.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.SignLog;
import cn.pelderix.meetoftuhao.module.user.adapter.SignAdapter;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.request.RequestFactory;

import frame.http.model.ApiResponse;

import java.util.Vector;

import org.json.JSONObject;

/**
 * @description 签到
 */
public class SignActivity extends BaseActivity {
	private GridView gridView;
	private SignAdapter signAdapter;
	private Vector<SignLog> signLogs = new Vector<SignLog>();
	private int selectedPosition = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_find_sign_main);
		gridView = (GridView) findViewById(R.id.find_sign_gridview);
		// A transparent selector hides the grid's press highlight.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		signAdapter=new SignAdapter(getSelf(),signLogs);
		gridView.setAdapter(signAdapter);
		
		showCustomLoading(StringDecoder.decode(""));
		RequestFactory.buildLogoutRequest().send(getSelf(), 77);
		
		findViewById(R.id.yh_mine_fcoin_back_ly).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
	
	@Override
	public void onDataResult(ApiResponse response, int requestCode) {		
		dismissLoading();
		JSONObject jResult = response.getJson();
		int nResult = jResult.optInt(StringDecoder.decode(""));
		if (nResult != 0) {
			showToast("" + jResult.optString(StringDecoder.decode("")));
		} else {
			if (requestCode == 77 && nResult==0) {
					Vector<SignLog> logs=JsonParser.parseSignLogList(jResult);
					signLogs.addAll(logs);
					
					signAdapter.setLogs(signLogs);
			} 
		}
	
	}

}
