/*
 * Activity that shows a notice with a sender's name and a message text and lets the user open a
 * private chat with that sender or dismiss it. The name is looked up through RongUserHelper and
 * falls back to the raw id when no user info is found.
 */
package cn.pelderix.meetoftuhao.module.message.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.im.RongUserHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * 新消息提醒（锁屏时显示在锁屏之上）。
 * CallCommandHandler.showRecallNotice 的调用方传入的是（对方 id, 消息文本），依次放在前两个 extra 中。
 */
public class RecallActivity extends BaseActivity implements View.OnClickListener {
	private String targetId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lock-screen display and screen wake-up are applied only when this boolean extra is true;
		// if it is absent, it defaults to false.
		if (getIntent().getBooleanExtra(StringDecoder.decode(""), false)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
					| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		}
		setContentView(R.layout.yh_chat_recall_notice);
		targetId = getIntent().getStringExtra(StringDecoder.decode(""));
		String text = getIntent().getStringExtra(StringDecoder.decode(""));
		TextView contentText = (TextView) findViewById(R.id.yh_chat_recall_content_tx);
		TextView nameText = (TextView) findViewById(R.id.yh_chat_recall_name_tx);
		contentText.setText(text);
		UserInfo userInfo = RongUserHelper.find(targetId);
		nameText.setText(userInfo != null ? userInfo.getName() : targetId);
		findViewById(R.id.yh_chat_recall_open_tx).setOnClickListener(this);
		findViewById(R.id.yh_chat_recall_close_tx).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yh_chat_recall_open_tx:
			if (!TextUtils.isEmpty(targetId)) {
				UserInfo userInfo = RongUserHelper.find(targetId);
				// A chat opens only for a non-empty target id, with the same name fallback as the
				// notice; the activity finishes in either case.
				RongIM.getInstance().startPrivateChat(this, targetId, userInfo != null ? userInfo.getName() : targetId);
			}
			finish();
			break;
		case R.id.yh_chat_recall_close_tx:
			finish();
			break;
		}
	}
}
