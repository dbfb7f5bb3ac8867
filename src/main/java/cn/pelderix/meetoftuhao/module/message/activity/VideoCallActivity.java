/*
 * Full-screen incoming-call screen that wakes the device and shows over the lock screen, and
 * displays the caller's nickname and avatar from intent extras. Answering hides the incoming panel
 * and plays a local file in a VideoView. Playback ending, a playback error or hang-up each close
 * the activity.
 */
package cn.pelderix.meetoftuhao.module.message.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.activity.BaseActivity;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 语音通话不可用时的来电界面：显示对方头像昵称，接听后播放下载好的视频文件（有的话）
 * extra 依次为：对方 id、昵称、头像地址、三个整数、本地文件路径（由 CallCommandHandler 传入）
 */
public class VideoCallActivity extends BaseActivity implements View.OnClickListener {
	private VideoView videoView;
	private View incomingLayout;
	private String filePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Flags are added before setContentView, and keep-screen-on lasts for the whole screen,
		// not only during playback.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.yh_chat_video_call);
		String nickName = getIntent().getStringExtra(StringDecoder.decode(""));
		String avatar = getIntent().getStringExtra(StringDecoder.decode(""));
		filePath = getIntent().getStringExtra(StringDecoder.decode(""));

		SimpleDraweeView headerImg = (SimpleDraweeView) findViewById(R.id.yh_chat_video_call_header_img);
		TextView nickNameText = (TextView) findViewById(R.id.yh_chat_video_call_nick_name_tx);
		videoView = (VideoView) findViewById(R.id.yh_chat_video_call_video);
		incomingLayout = findViewById(R.id.yh_chat_video_call_incoming_ll);
		nickNameText.setText(nickName);
		// The avatar is set only when non-empty; otherwise the view keeps its layout default.
		if (!TextUtils.isEmpty(avatar)) {
			headerImg.setImageURI(Uri.parse(avatar));
		}
		findViewById(R.id.yh_chat_video_call_answer_tx).setOnClickListener(this);
		findViewById(R.id.yh_chat_video_call_hangup_tx).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yh_chat_video_call_answer_tx:
			// Without a file path, answering just closes the screen; break leaves the switch after
			// finish.
			if (TextUtils.isEmpty(filePath)) {
				finish();
				break;
			}
			incomingLayout.setVisibility(View.GONE);
			videoView.setVisibility(View.VISIBLE);
			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					finish();
				}
			});
			// Returning true marks the error as handled, so VideoView shows no error dialog of its
			// own and does not also call the completion listener.
			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					finish();
					return true;
				}
			});
			// Both listeners are already in place when the path is set and playback starts.
			videoView.setVideoPath(filePath);
			videoView.start();
			break;
		case R.id.yh_chat_video_call_hangup_tx:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops playback and releases the player when the activity is destroyed, including after a
		// hang-up partway through the video.
		videoView.stopPlayback();
		super.onDestroy();
	}
}
