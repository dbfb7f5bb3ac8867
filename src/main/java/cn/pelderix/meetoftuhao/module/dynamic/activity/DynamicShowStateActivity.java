/*
 * Shows a status bar for the publish queue in PublishManager.publishQueue and keeps it current
 * while the screen is in the foreground. A receiver registered in onResume and removed in onPause
 * calls refreshState on each matching broadcast, as onResume does. refreshState picks one of three
 * bar states and then calls the onStateRefreshed hook.
 */
package cn.pelderix.meetoftuhao.module.dynamic.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishStateBean;
import cn.pelderix.meetoftuhao.module.dynamic.publish.PublishManager;

public class DynamicShowStateActivity extends BaseActivity {
	private LinearLayout bottomLayout;
	private TextView statusText;
	private ImageView statusIcon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction(StringDecoder.decode(""));
		// Registration is paired with the unregister in onPause. Refreshing right away catches
		// queue changes made while paused, when no broadcast could arrive.
		registerReceiver(stateReceiver, filter);
		refreshState();
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(stateReceiver);
	}
	
	private void showEmptyState(){
		bottomLayout.setVisibility(View.VISIBLE);
		statusIcon.setVisibility(View.GONE);
		statusText.setText(StringDecoder.decode(""));
	}
	
	private void showContentState(){
		bottomLayout.setVisibility(View.VISIBLE);
		statusIcon.setVisibility(View.VISIBLE);
		statusText.setText(StringDecoder.decode(""));
	}
	
	
	protected void hideStateBar() {
		bottomLayout.setVisibility(View.GONE);
	}
	
	protected void refreshState() {
		// A null or empty queue hides the bar. Otherwise one item with status 0 is enough: for
		// statuses [1, 0] the loop stops at the second item and showEmptyState runs, while [1, 1]
		// leads to showContentState.
		if(PublishManager.publishQueue != null && !PublishManager.publishQueue.isEmpty()){
			boolean hasPending = false;
			for (PublishStateBean state : PublishManager.publishQueue) {
				if(state.getStatus() == 0){
					hasPending = true;
					break;
				}
			}
			if(hasPending){
				showEmptyState();
			}else {
				showContentState();
			}
		}else {
			hideStateBar();
		}
		onStateRefreshed();
	}
	
	/**
	 * Empty hook, run after every refresh, so subclasses can react to the new bar state.
	 */
	protected void onStateRefreshed(){
		
	}
	
	private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(StringDecoder.decode(""))){
				refreshState();
			}
		}
	};
	
}
