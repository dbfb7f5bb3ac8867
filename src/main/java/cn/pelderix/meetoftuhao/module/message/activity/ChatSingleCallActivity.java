/*
 * Runs a one-to-one voice call screen for incoming calls (callType 1001) and outgoing calls
 * (1002). It combines a signaling service for invites, an RTC engine for audio, and Rong IM
 * messages shown in a small in-call chat list. Button taps, one-second Timer ticks and signaling
 * or RTC callbacks (moved onto the UI thread with runOnUiThread) all post message codes to
 * uiHandler. Those handlers read and change the shared flags joined, left, remoteEnded,
 * interrupted, endNotified and ringing. An outgoing call runs message 221, then the server call
 * record (331), a user status query, an invite, the peer's accept and finally joinChannel; an
 * incoming call runs answer (104), joinChannel and channelInviteAccept. Balance checks and pay
 * pages gate starting and continuing a call, and a trial path plays stored recordings before
 * opening a pay page.
 */
package cn.pelderix.meetoftuhao.module.message.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Agora;
import cn.pelderix.meetoftuhao.bean.Present;
import cn.pelderix.meetoftuhao.bean.RecordingUrl;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.agoracall.helper.AgoraCallHelper;
import cn.pelderix.meetoftuhao.module.agoracall.manager.CallManager;
import cn.pelderix.meetoftuhao.module.agoracall.service.SignalingService;
import cn.pelderix.meetoftuhao.module.agoracall.token.AgoraTokenBuilder;
import cn.pelderix.meetoftuhao.module.base.view.TipDialog;
import cn.pelderix.meetoftuhao.module.message.adapter.GiftAdapter;
import cn.pelderix.meetoftuhao.module.pay.activity.NewVipActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.QuickPayTypeToTalkActivity;
import cn.pelderix.meetoftuhao.module.user.utils.AudioPlayer;
import cn.pelderix.meetoftuhao.network.NetworkUtil;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.request.RequestFactory;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.JsonBuilder;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.NotificationHelper;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.analytics.EventReporter;
import frame.http.model.ApiResponse;
import frame.listener.SafeClickListener;
import frame.util.Logger;
import frame.util.PrefsUtil;
import frame.view.PressButton;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.rong.common.RLog;
import io.rong.imkit.IExtensionClickListener;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CallManager.CallListener so the signaling callbacks further down arrive here. The
 * listener is set in onCreate and cleared in onDestroy.
 */
public class ChatSingleCallActivity extends BaseActivity implements
		View.OnClickListener, CallManager.CallListener {

	private static final String TAG = StringDecoder.decode("");
	public static final String EXTRA_CALL_TYPE = StringDecoder.decode("");
	public static final String ACTION_CALL_END = StringDecoder.decode("");
	private User user;
	private Agora agora;
	private MediaPlayer player;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Reset by every startTimer call. The ring tick (444) measures its timeout from this value, so
	 * restarting any timer restarts the ring timeout too.
	 */
	private long callStartMillis;
	/**
	 * Time of the latest ring tick. It is compared with callStartMillis to decide whether
	 * ringTimeoutSec has passed.
	 */
	private long lastTickMillis;
	private KeyguardManager.KeyguardLock keyguardLock;
	private Vibrator vibrator;
	private PowerManager.WakeLock wakeLock;
	/**
	 * For normal users, the whole minutes the balance buys, times 60. For example, a balance of 25
	 * at a price of 10 gives (int) 2.5 = 2, so 120 seconds; the talking tick counts down from this
	 * value.
	 */
	private int maxCallSeconds;
	private PopupWindow presentPopup;
	private Present selectedPresent;
	private AudioPlayer audioPlayer;
	private List<RecordingUrl> recordingUrls;
	private String channelName;
	private String inviteId;
	private int callType;
	private RtcEngine rtcEngine;
	/**
	 * Reapplied to the engine on join success, so a toggle made before joining still counts.
	 */
	private boolean muted=false;
	private boolean speakerOn=false;
	/**
	 * Guards the end-of-call toast and the inserted chat record so each appears at most once,
	 * whichever of the several end paths runs first.
	 */
	private boolean endNotified;
	/**
	 * Set only by handleRemoteEnd. Later paths check it to avoid sending a second hangUp, and a
	 * join that completes after it is set is ended at once.
	 */
	private boolean remoteEnded;
	/**
	 * joined is set on RTC join success and left on RTC leave; leaveChannel acts only while joined
	 * is true and left is false.
	 */
	private boolean joined;
	private boolean left;
	/**
	 * Marks a call that ended before or while joining. onLeaveChannel and onError then report a
	 * duration of 0 and skip the duration message.
	 */
	private boolean interrupted;
	/**
	 * The ring tick ends the waiting state once this many seconds have passed since the timer
	 * started.
	 */
	private int ringTimeoutSec = 30;
	/**
	 * Read from the outgoing intent. It selects the trial flow and sets payMode to 1.
	 */
	private boolean fromPayFlow;
	/**
	 * Advanced by the 446 and 555 ticks. Every stopTimer call resets it to 0, so the shown time
	 * restarts with each new timer.
	 */
	private int elapsedSec = 0;
	/**
	 * Seconds of low-balance warning the talking tick shows before it hangs up. onResume resets it
	 * to 60 when its preference flag is set.
	 */
	private int warningSec = 60;
	/**
	 * Copy of elapsedSec taken on each talking tick. It keeps the call length after stopTimer
	 * zeroes elapsedSec, for the error report and the gift balance check.
	 */
	private int callDurationSec = 0;
	private int payMode;
	private boolean ringing;
	/**
	 * Ring countdown in ticks. The 444 tick shows the value and then decrements it; the 445 tick
	 * decrements it first.
	 */
	private int countdownSec = 10;
	/**
	 * Trial talk countdown. With a start of 6, the 446 ticks show 5 to 1 and reach 0 on the sixth
	 * tick, which ends the trial.
	 */
	private int waitSec = 6;
	/**
	 * Starts from the gift config at construction. The present list response (501) overwrites it,
	 * and sendCallInvite sends the current value.
	 */
	private int vipFlag = isFreeUser() ? 1 : 0;
	/**
	 * Truncates a random value in [0, 3), so it is 0, 1 or 2. It shifts when the trial answers and
	 * how long no-match and failure ends are delayed.
	 */
	private int randomDelaySec = (int) (Math.random() * 3.0);
	/**
	 * Lets onDestroy skip unregistering when onCreate returned before registering.
	 */
	private boolean callEndReceiverRegistered;

	/**
	 * Request codes for the two pay page launches. onActivityResult tells them apart.
	 */
	private final int requestCodeCallPay = 201;
	private final int requestCodeRecharge = 202;

	private TextView tryTalkPayTv;
	private SimpleDraweeView headerBgImg;
	private SimpleDraweeView headerImg;
	private TextView nickNameTv;
	private TextView remindInfoTv;
	private TextView callTimeTv;
	private TextView incomingTipsTv;
	private PressButton typeBtn;
	private PressButton giftBtn;
	private PressButton muteBtn;
	private PressButton speakerBtn;
	private PressButton answerBtn;
	private PressButton hangupBtn;
	private RelativeLayout talkBtnRl;
	private TextView typeListTopTv;
	private ListView typeListView;
	private RongExtension inputFrame;
	private EditText editText;
	private LinearLayout buyVipLl;
	/**
	 * Backs the in-call chat list. Each item maps the adapter's three keys to a title, a text and
	 * an image URI.
	 */
	private List<Map<String, String>> messageList;
	private SimpleAdapter messageAdapter;

	/**
	 * The adapter is built here, before onCreate, when the activity has no base context attached
	 * yet, so it takes the application instance from MyApplication instead.
	 */
	public ChatSingleCallActivity() {
		messageList = new LinkedList<Map<String, String>>();
		messageAdapter = new SimpleAdapter(
				MyApplication.getInstance2(),
				messageList,
				R.layout.yh_chat_voip_chat_list_item,
				new String[] { StringDecoder.decode(""),
						StringDecoder.decode(""), StringDecoder.decode("") },
				new int[] { R.id.yh_chat_voip_list_item_title,
						R.id.yh_chat_voip_list_item_text,
						R.id.yh_chat_voip_list_item_img }) {
			// Runs the text through AndroidEmoji.ensure so emoji show. Empty or null text leaves
			// the view's current text as it is.
			@Override
			public void setViewText(TextView v, String text) {
				if (!TextUtils.isEmpty(text)) {
					SpannableStringBuilder builder = new SpannableStringBuilder(
							text);
					AndroidEmoji.ensure(builder);
					v.setText(builder);
				}
			}

			// Casts to SimpleDraweeView, so the layout's image id must be a SimpleDraweeView. An
			// empty value loads a fixed fallback URI.
			@Override
			public void setViewImage(ImageView v, String value) {
				SimpleDraweeView draweeView = (SimpleDraweeView) v;
				if (!TextUtils.isEmpty(value)) {
					draweeView.setImageURI(value);
				} else {
					draweeView.setImageURI(Uri.parse(StringDecoder.decode("")));
				}
			}
		};
	}
	/**
	 * The RTC engine calls these methods off the UI thread. Each method that touches state hands
	 * the work to runOnUiThread and checks isFinishing first.
	 */
	private final IRtcEngineEventHandler rtcHandler = new IRtcEngineEventHandler() {

		@Override
		public void onJoinChannelSuccess(final String channelId, int uid, int elapsed) {
			Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!isFinishing()) {
						joined = true;
						SignalingService.instance.channelJoin(channelId);
						// Reapplies the saved mute state, because the mute toggle may have run
						// before the engine joined.
						rtcEngine.muteLocalAudioStream(muted);
						if (remoteEnded) {
							interrupted = true;
							handleRemoteEnd(StringDecoder.decode(""));
						} else {
							// Picks the analytics event by direction: incoming,
							// outgoing-from-trial or plain outgoing.
							if (callType == 1001) {
								EventReporter.onIncomingCallConnected();
							} else if (callType == 1002) {
								if (fromPayFlow) {
									EventReporter.onTryTalkConnected();
								} else {
									EventReporter.onOutgoingCallConnected();
								}
							}
							showTalkingState();
							// Drops queued ring ticks so a late 444 cannot run its timeout logic
							// after the talking state is shown.
							uiHandler.removeMessages(444);
							// Starts the once-per-second 555 talking tick.
							startTimer(4);
							reportCallEvent(2, 2, System.currentTimeMillis(),
									0, payMode);
						}
					}
				}
			});
		}

		@Override
		public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
		}

		@Override
		public void onError(int err) {
			Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + err);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!isFinishing()) {
						if (!left) {
							reportCallEvent(2,4, System.currentTimeMillis(),
									!interrupted ? callDurationSec : 0,
									payMode);
						}
						hangupBtn.setEnabled(true);
						exitCall();
					}
				}
			});
		}

		@Override
		public void onLeaveChannel(final RtcStats stats) {
			Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!isFinishing()) {

						if (!PrefsUtil.contains(StringDecoder.decode("") + MyApplication.currentUser.getId().longValue())) {
							PrefsUtil.putBoolean(StringDecoder.decode("") + MyApplication.currentUser.getId().longValue(), true);
						}
						SignalingService.instance.channelLeave(channelName);
						left = true;
						stopTimer();
						if (!interrupted) {
							reportCallEvent(2, 4,
									System.currentTimeMillis(),
									stats.totalDuration, payMode);
							insertMessage(StringDecoder.decode(""),
									TextMessage.obtain(StringDecoder
											.decode("")
											+ formatDuration(
													stats.totalDuration, false)) ,true);
						} else {
							reportCallEvent(2, 4,
									System.currentTimeMillis(), 0, payMode);
						}
					}
				}
			});
		}

		@Override
		public void onUserJoined(int uid, int elapsed) {
			Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
		}

		@Override
		public void onUserOffline(int uid, final int reason) {
			Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!isFinishing() && reason == 1) {
						hangUp();
					}
				}
			});
		}

		@Override
		public void onUserMuteAudio(int uid, boolean muted) {
			Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isFinishing()) {
					}
				}
			});
		}

		@Override
		public void onRtcStats(final RtcStats stats) {

			Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + stats);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!isFinishing()) {
						reportCallEvent(1, 2, System.currentTimeMillis(), 0,
								payMode);
					}
				}
			});
		}

		@Override
		public void onAudioRouteChanged(int routing) {
			Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + routing);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isFinishing()) {
					}
				}
			});
		}

		@Override
		public void onConnectionInterrupted() {
			Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!isFinishing()) {
						showToast(StringDecoder.decode(""));
						hangUp();
					}
				}
			});
		}

		@Override
		public void onConnectionLost() {
			Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!isFinishing()) {
						leaveChannel();
					}
				}
			});
		}
	};

	/**
	 * Created during construction on the main thread, so every message code below runs there.
	 * Codes 101 to 106 come from buttons, 115 from the gift grid, 221 to 223 start a call or a pay
	 * page, 444 to 448 and 555 are timer ticks and trial steps, and 666 and 667 close the screen.
	 */
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// toggle local microphone
			case 101:
				// The flag flips only inside the engine check. Before the engine exists, a tap
				// only redraws the button for the current state.
				if (rtcEngine != null) {
					rtcEngine.muteLocalAudioStream(muted = !muted);
				}
				if (muted) {
					muteBtn.setBackgroundResource(R.drawable.voice_btn_mute_pressed);
				} else {
					muteBtn.setBackgroundResource(R.drawable.voice_btn_mute_normal);
				}
				break;
			// toggle speakerphone
			case 102:
				// Same pattern as mute: without an engine, speakerOn keeps its value.
				if (rtcEngine != null) {
					rtcEngine.setEnableSpeakerphone(speakerOn = ! speakerOn);
				}
				if (speakerOn) {
					speakerBtn.setBackgroundResource(R.drawable.voice_btn_speaker_pressed);
				} else {
					speakerBtn.setBackgroundResource(R.drawable.voice_btn_speaker_normal);
				}
				break;
			// hang up button
			case 103:
				// Going offline schedules an exit but does not break, so the branches below still
				// run.
				if(!NetworkUtil.isNetworkAvailable(getSelf())) {
					showToast(StringDecoder.decode(""));
					sendEmptyMessageDelayed(666, 1000);
				}
				// Trial flow: it always ends the invite unless the remote side already did. An
				// unanswered incoming call is refused instead of ended. Otherwise it calls hangUp,
				// and the screen closes through the signaling end callbacks.
				if (fromPayFlow) {
					EventReporter.onTryTalkHangup();
					if (!remoteEnded) {
						hangUp();
						insertMessage(StringDecoder.decode(""), TextMessage.obtain(StringDecoder.decode("")), false);
					}
					showToast(StringDecoder.decode(""));
				} else if (callType == 1001
						&& !joined) {

					if (!TextUtils .isEmpty(channelName)
							&& !TextUtils .isEmpty(inviteId)) {
						SignalingService.instance.channelInviteRefuse(channelName, inviteId, 0, "");
					}
					reportCallEvent(2, 3, System.currentTimeMillis(), 0, payMode);
					if (!endNotified) {
						endNotified = true;
						showToast(StringDecoder.decode(""));
						insertMessage(StringDecoder.decode(""), TextMessage.obtain(StringDecoder.decode("")), false);
					}
					sendEmptyMessageDelayed(666, 1000);
				} else if (!remoteEnded) {
					hangUp();
					if (!endNotified) {
						endNotified = true;
						insertMessage(StringDecoder.decode(""), TextMessage.obtain(StringDecoder.decode("")), false);
					}
				}
				// Disabled after any branch so repeated taps cannot send a second end.
				hangupBtn.setEnabled(false);
				break;
			// answer button
			case 104:
				// Going offline schedules an exit but still falls through to the checks below.
				if(!NetworkUtil.isNetworkAvailable(getSelf())) {
					showToast(StringDecoder.decode(""));
					sendEmptyMessageDelayed(666, 1000);
				}
				if (!AgoraCallHelper.isNormalUser()) {

					showToast(StringDecoder.decode(""));
					sendEmptyMessageDelayed(666,
							1000);
					break;
				} else if (((AgoraCallHelper.isNormalUser()
						&& MyApplication.currentUser.getBalance() >= MyApplication.userConfig
								.getCallPrice()) || (AgoraCallHelper.isNormalUser() && MyApplication.userConfig.isTryTalkEnabled()) || AgoraCallHelper.isAnchor()) ) {
					// A trial incoming screen is answered by starting the outgoing call flow (221)
					// instead of joining a channel.
					if (fromPayFlow) {

						EventReporter.onTryTalkAnswered();
						stopAllMedia();
						sendEmptyMessage(221);
						break;
					}
					if (((AgoraCallHelper.isNormalUser()
							&& MyApplication.currentUser.getBalance() >= MyApplication.userConfig
									.getCallPrice()) || AgoraCallHelper.isAnchor())) {
						// A tap after joined is already true refuses the invite and closes the
						// screen instead of joining twice.
						if (joined) {
							interrupted = true;
							if (!TextUtils .isEmpty(channelName)
									&& !TextUtils .isEmpty(inviteId)) {
								SignalingService.instance.channelInviteRefuse(channelName, inviteId, 0, "");
							}
							reportCallEvent(2, 3, System.currentTimeMillis(),
									0, payMode);
							if (!endNotified) {
								endNotified = true;
								showToast(StringDecoder.decode(""));
								insertMessage(StringDecoder.decode(""), TextMessage.obtain(StringDecoder.decode("")), false);
							}
							sendEmptyMessageDelayed(666, 1000);
							break;
						}

						Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
						// Stops the ring, timer and vibration before creating the engine.
						// canRecordAudio then checks that the microphone actually delivers data
						// before accepting the invite.
						stopAllMedia();
						initRtcEngine();

						if (canRecordAudio()) {
							joinChannel(channelName);

							SignalingService.instance.channelInviteAccept(channelName, inviteId ,0);
						} else {
							if (!remoteEnded) {
								hangUp();
							}
							showToast(StringDecoder.decode(""));
						}
					} else {

						sendEmptyMessage(222);
					}
				} else {

					sendEmptyMessage(222);
				}
				break;
			// Opens the text input bar after a short delay.
			case 105:
				delayShowControls();
				break;
			case 106:
				showGiftPopup();
				break;
			// a present was picked in the popup
			case 115:
				// Message 115 must carry the picked Present in obj. During a call, the balance
				// left after charging each started billing period must cover the present. For
				// example, with a balance of 100, billing of 60 s, a price of 10 and 61 s talked,
				// ceil(61/60) = 2, so 80 is left and a present priced 90 is refused. Any exception
				// clears selectedPresent.
				presentPopup.dismiss();
				selectedPresent = (Present) msg.obj;
				try{
				if (user != null) {
					if (joined && MyApplication.currentUser
							.getBalance()
							- Math.ceil((double) callDurationSec
									/ MyApplication.userConfig.getBillingSeconds()
											.intValue())
							* MyApplication.userConfig.getCallPrice() < selectedPresent.getPrice()) {
						showToast(StringDecoder.decode(""));
						break;
					}
					requestPresentSend(user.getUserId().longValue(), inviteId, selectedPresent.getId());
				}
				}catch (Exception e){
					selectedPresent =null;
				}

				break;
			// start an outgoing call
			case 221:
				// Starts an outgoing call. With enough balance (or as an anchor), it rings and
				// requests a call record (331). The trial path rings and loads recordings (701).
				// Otherwise it rings briefly with hang-up enabled and opens the pay page.
				refreshMaxCallSeconds();
				if (payMode == 0) {
					requestPayCheck();
				}
				if ((AgoraCallHelper.isNormalUser()
						&& MyApplication.currentUser.getBalance() >= MyApplication.userConfig
								.getCallPrice())
						|| AgoraCallHelper.isAnchor()) {
					showConnectingState();

					ringing = true;
					playAudio(StringDecoder.decode(""), true, null, null);
					stopTimer();
					removeMessages(444);
					startTimer(1);

					// When calls are disabled or the user is missing, the screen closes one second
					// later. The ring timer started above is still stopped then, by exitCall.
					if (AgoraCallHelper.isCallEnabled()) {
						if (user != null) {

							EventReporter.onCallRequest();
							requestCallRecord(user.getUserType(), payMode);
						} else {
							if ( ! endNotified) {
								endNotified = true;
								showToast(StringDecoder.decode(""));
								insertMessage(StringDecoder.decode(""), TextMessage.obtain(StringDecoder.decode("")), false);
							}
							sendEmptyMessageDelayed(666, 1000);
						}
					} else {
						showToast(StringDecoder.decode(""));
						sendEmptyMessageDelayed(666, 1000);

					}

				} else if (AgoraCallHelper.isNormalUser()
						&& MyApplication.userConfig.isTryTalkEnabled()
						&& !PrefsUtil.getBoolean(StringDecoder.decode("") + MyApplication.currentUser.getId().longValue(), false)
						&& PrefsUtil.getInt(StringDecoder.decode("") + user.getUserId() + MyApplication.currentUser.getId().longValue()) < MyApplication.userConfig.getTryTalkLimit()
						&& !MyApplication.hasRecharged()) {

					showConnectingState();

					ringing = true;
					stopAudio();
					playAudio(StringDecoder.decode(""), true, null, null);

					EventReporter.onTryTalkStart();
					stopTimer();
					removeMessages(445);
					// Timer type 2 drives the 445 trial ring ticks instead of 444.
					startTimer(2);

					requestPayCount();
				} else {

					showConnectingState();

					hangupBtn.setEnabled(true);
					hangupBtn.setBackgroundResource(R.drawable.voice_btn_hangup);
					stopAudio();
					playAudio(StringDecoder.decode(""), true, null, null);
					stopTimer();
					removeMessages(444);
					startTimer(1);
					sendEmptyMessage(222);
				}
				break;
			case 222:
				EventReporter.onPayPageOpened();
				// Launches the pay page with requestCodeCallPay; the result is handled in
				// onActivityResult.
				startPageForResult(QuickPayTypeToTalkActivity.class, StringDecoder.decode(""), ChatSingleCallActivity.class, StringDecoder.decode(""), user,
						StringDecoder.decode(""), StringDecoder.decode(""),
						requestCodeCallPay);
				break;
			case 223:
				EventReporter.onPayPageOpened();
				// Same pay page, but with an extra value of 60 and requestCodeRecharge, whose
				// success path restarts the call.
				startPageForResultWithExtras(QuickPayTypeToTalkActivity.class, StringDecoder.decode(""), ChatSingleCallActivity.class, StringDecoder.decode(""), user,
						StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), Integer.valueOf(60),
						requestCodeRecharge);
				break;
			// ring tick while waiting for the other side
			case 444:
				// Ring tick. With countdownSec at 10, ticks one to ten show 10 down to 1 with
				// hang-up grayed out. From the eleventh tick on, the fixed text shows and hang-up
				// is enabled.
				lastTickMillis = System.currentTimeMillis();
				if (ringing && countdownSec > 0) {
					hangupBtn.setEnabled(false);
					remindInfoTv.setText(StringDecoder.decode("") + (countdownSec--) + StringDecoder.decode(""));
					hangupBtn.setBackgroundResource(R.drawable.voice_btn_hangup_gray);
				} else {
					hangupBtn.setEnabled(true);
					remindInfoTv.setText(callType != 1001 && payMode != 1 ? StringDecoder.decode("") : StringDecoder.decode(""));
					hangupBtn.setBackgroundResource(R.drawable.voice_btn_hangup);
				}

				// Ends ringing once 30 s (ringTimeoutSec) have passed since startTimer. An
				// outgoing call with an invite ends it; an incoming call refuses it. A call that
				// never got a channel only records the end and closes.
				if ((lastTickMillis - callStartMillis) / 1000 >= ringTimeoutSec) {
					stopTimer();
					if (callType == 1002
							&& !TextUtils.isEmpty(channelName)
							&& !TextUtils.isEmpty(inviteId)) {
						if (!remoteEnded) {
							hangUp();
						}
					} else if (callType == 1001
							&& !TextUtils.isEmpty(channelName)
							&& !TextUtils.isEmpty(inviteId)) {

						SignalingService.instance.channelInviteRefuse(channelName, inviteId, 0, "");
						reportCallEvent(2, 3, System.currentTimeMillis(), 0, payMode);
						if (!endNotified) {
							endNotified = true;
							showToast(StringDecoder.decode(""));
							insertMessage(StringDecoder.decode(""), TextMessage.obtain(StringDecoder.decode("")), false);
						}
						sendEmptyMessageDelayed(666, 1000);
					} else {
						if (!endNotified) {
							endNotified = true;
							showToast(StringDecoder.decode(""));
							insertMessage(StringDecoder.decode(""), TextMessage.obtain(StringDecoder.decode("") ), false);
						}
						sendEmptyMessageDelayed(666, 1000);
					}
				}
				break;
			// ring tick of a trial talk
			case 445:
				// The decrement comes before the display, so a start of 10 first shows 9. The
				// trial answers when the counter reaches randomDelaySec + 4, that is 4, 5 or 6,
				// which is about the 6th to 4th tick after start.
				countdownSec--;
				if (ringing && countdownSec > 0) {
					hangupBtn.setEnabled(false);
					remindInfoTv.setText(StringDecoder.decode("")+ countdownSec + StringDecoder.decode(""));
					hangupBtn.setBackgroundResource(R.drawable.voice_btn_hangup_gray);
				} else {
					hangupBtn.setEnabled(true);
					remindInfoTv.setText(callType != 1001 && payMode != 1 ? StringDecoder.decode("") : StringDecoder.decode(""));
					hangupBtn.setBackgroundResource(R.drawable.voice_btn_hangup);
				}
				// Only one tick meets this equality, because the timer keeps running and the
				// counter keeps dropping below it.
				if (countdownSec == randomDelaySec + 4) {
					ringing = false;
					hangupBtn.setEnabled(true);
					hangupBtn.setBackgroundResource(R.drawable.voice_btn_hangup);
					int playedCount = PrefsUtil.getInt(StringDecoder.decode("") + user.getUserId() + MyApplication.currentUser.getId().longValue());
					if (payMode == 0) {
						// && binds tighter than ||. A missing or empty recording list ends the
						// trial on every path. The random roll (0 to 99 against the trial rate)
						// applies only once this pair has played before; with a rate of 30, rolls
						// from 30 up end it.
						if (playedCount != 0 && (int) (Math.random() * 100.0) >= MyApplication.userConfig.getTryTalkRate() || recordingUrls == null || recordingUrls.isEmpty()) {
							showToast(StringDecoder.decode(""));
							insertMessage(StringDecoder.decode(""), TextMessage.obtain(StringDecoder.decode("")), false);
							sendEmptyMessageDelayed(666, 1000);
						} else {
							// (int) (3 + random * 3) gives 3, 4 or 5 seconds before the recording
							// starts as message 447.
							int delaySec = (int) (3.0 + Math.random() * 3.0);
							sendEmptyMessageDelayed(447, delaySec * 1000);
							sendCountdownMessage(++playedCount);
						}
					} else if (recordingUrls != null && ! recordingUrls.isEmpty()) {
						int delaySec = (int) (3.0 + Math.random() * 3.0);
						sendEmptyMessageDelayed(447, delaySec * 1000);
						sendCountdownMessage(++playedCount);
					} else {
						showToast(StringDecoder.decode(""));
						insertMessage(StringDecoder.decode(""), TextMessage.obtain(StringDecoder.decode("")), false);
						sendEmptyMessageDelayed(666, 1000);
					}
				}

				break;
			// trial talk countdown
			case 446:
				// Trial talk tick started by 447. With waitSec at 6, it shows 5 to 1 over five
				// ticks; the sixth tick reaches 0, stops the timer and sends 448. That gives the
				// 5-second trial recorded in 448.
				waitSec--;
				if (waitSec > 0) {
					tryTalkPayTv.setText(waitSec + StringDecoder.decode(""));
					callTimeTv.setText(""
							+ formatDuration(elapsedSec++, true));
				} else {
					tryTalkPayTv.setText(StringDecoder.decode(""));
					if (waitSec == 0) {
						stopTimer();
						sendEmptyMessage(448);
					}
					removeMessages(446);
				}
				break;
			// play a recorded trial talk
			case 447:
				// Shows the talking UI and replaces the ring timer with the 446 countdown. It
				// plays the recording whose index equals this pair's played count; when the count
				// is past the list's end, nothing plays.
				showTalkingState();
				stopAllMedia();
				removeMessages(445);
				startTimer(3);
				audioPlayer.stop();
				int playedCount = PrefsUtil.getInt(StringDecoder.decode("") + user.getUserId() + MyApplication.currentUser.getId().longValue());
				if (playedCount < recordingUrls.size()) {
					audioPlayer.play(talkBtnRl, Uri.parse(recordingUrls.get(playedCount).getUrl()), null);
				}
				break;
			// trial talk is over
			case 448:
				// Adds one to this pair's played-count preference, records a 5-second call, then
				// opens the recharge page (223).
				stopAllMedia();

				PrefsUtil.putInt(StringDecoder.decode("") + user.getUserId() + MyApplication.currentUser.getId().longValue(), PrefsUtil.getInt(StringDecoder.decode("") + user.getUserId() + MyApplication.currentUser.getId().longValue()) + 1);
				insertMessage(StringDecoder.decode(""), TextMessage.obtain(StringDecoder.decode("") + formatDuration(5L, false)), false );
				sendEmptyMessage(223);
				break;
			// talking tick
			case 555:
				// Talking tick. The shown time is elapsedSec before the increment.
				callTimeTv.setText(""
						+ formatDuration(elapsedSec++, true));
				callDurationSec = elapsedSec;
				// Integer division rounds the remaining seconds down to whole billing periods. For
				// example, with a maximum of 120, billing of 60 and 30 s elapsed, 90/60 = 1 period
				// = 60 > 1, so the call continues. At 61 s elapsed, 59/60 = 0, which starts the
				// warning. Anchors always pass.
				if (AgoraCallHelper.isNormalUser() && (maxCallSeconds - elapsedSec)
						/ MyApplication.userConfig.getBillingSeconds().intValue()
						* MyApplication.userConfig.getBillingSeconds().intValue() > 1 || AgoraCallHelper.isAnchor()) {
					callTimeTv.setVisibility(View.VISIBLE);
					incomingTipsTv.setVisibility(View.GONE);
					if (presentPopup != null && presentPopup.isShowing()) {
						refreshGiftBalance();
					}
				} else if (warningSec > 0) {
					callTimeTv.setVisibility(View.GONE);
					incomingTipsTv.setVisibility(View.VISIBLE);
					incomingTipsTv.setText(Html.fromHtml(StringDecoder.decode("")
							+ warningSec--
							+ StringDecoder.decode("")));
				} else {
					stopTimer();
					if (!remoteEnded) {
						hangUp();
					}
				}
				break;
			case 666:
				exitCall();
				break;
			// Closes the screen, recording the end first if no other path has done so.
			case 667:
				if ( ! endNotified) {
					endNotified = true;
					showToast(StringDecoder.decode(""));
					insertMessage(StringDecoder.decode(""), TextMessage.obtain(StringDecoder.decode("")), false);
				}

				exitCall();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a logged-in user or a network, the activity finishes before any view or receiver
		// is set up; onDestroy null-checks for that case.
		if (MyApplication.currentUser == null) {
			MyApplication.restartToLogin(getSelf());
			finish();
		} else if (!NetworkUtil.isNetworkAvailable(this)) {
			showToast(StringDecoder.decode(""));
			finish();
		} else {
			setContentView(R.layout.yh_voip_call_video_voice);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			vibrator = (Vibrator) getSystemService(StringDecoder.decode(""));
			// initViews must run before handleIntent, because bindUser and the state methods use
			// the views. handleIntent must run before showRechargeHint, which reads user.
			initViews();
			CallManager.getInstance().setListener(this);
			// Refreshes the balance (result code 120), which also recomputes maxCallSeconds.
			RequestFactory.buildRefreshRequest().execute(getSelf(),
					120, StringDecoder.decode(""));
			handleIntent(getIntent());
			registerLocalReceiver();
			registerCallEndReceiver();
			sendBroadcast(new Intent(StringDecoder.decode("")));
			showRechargeHint();
		}
	}
	
	private void initViews() {
		// Finds every view. Call-control buttons are wrapped in SafeClickListener with 1000, the
		// tips text with 500, and the other views call onClick directly.
		tryTalkPayTv = (TextView)findViewById(R.id.yh_chat_video_voice_try_talk_pay_tv);
		headerBgImg = (SimpleDraweeView)findViewById(R.id.yh_chat_video_call_header_bg_img);
		headerImg = (SimpleDraweeView)findViewById(R.id.yh_chat_video_voice_call_header_img);
		nickNameTv = (TextView)findViewById(R.id.yh_chat_video_voice_call_header_nick_name);
		remindInfoTv = (TextView)findViewById(R.id.yh_chat_video_voice_call_remind_info);
		callTimeTv = (TextView)findViewById(R.id.yh_chat_video_voice_call_time);
		incomingTipsTv = (TextView)findViewById(R.id.yh_chat_voip_bottom_call_incoming_tips);
		talkBtnRl = (RelativeLayout)findViewById(R.id.yh_chat_voip_bottom_talk_btn_rl);
		typeBtn = (PressButton)findViewById(R.id.yh_chat_voip_bottom_type_btn);
		giftBtn = (PressButton)findViewById(R.id.yh_chat_voip_bottom_gift_btn);
		muteBtn = (PressButton)findViewById(R.id.yh_chat_voip_bottom_mute_btn);
		speakerBtn = (PressButton)findViewById(R.id.yh_chat_voip_bottom_speaker_btn);
		answerBtn = (PressButton)findViewById(R.id.yh_chat_voip_bottom_answer_btn);
		hangupBtn = (PressButton)findViewById(R.id.yh_chat_voip_bottom_hangup_btn);
		typeListTopTv = (TextView)findViewById(R.id.yh_chat_voip_bottom_type_list_top);
		typeListView = (ListView)findViewById(R.id.yh_chat_voip_bottom_type_list);
		inputFrame = (RongExtension)findViewById(R.id.yh_chat_voip_bottom_input_frame);
		editText = (EditText)inputFrame.findViewById(R.id.rc_edit_text);
		buyVipLl = (LinearLayout)findViewById(R.id.yh_chat_voip_bottom_buy_vip_ll);
		
		buyVipLl.setOnClickListener(this);
		typeBtn.setOnClickListener(this);
		giftBtn.setOnClickListener(this);
		muteBtn.setOnClickListener(new SafeClickListener(this, 1000));
		speakerBtn.setOnClickListener(new SafeClickListener(this, 1000));
		answerBtn.setOnClickListener(new SafeClickListener(this, 1000));
		hangupBtn.setOnClickListener(new SafeClickListener(this, 1000));
		incomingTipsTv.setOnClickListener(new SafeClickListener(this, 500));
		inputFrame.setExtensionClickListener(new IExtensionClickListener() {
			@Override
			public void onImageResult(List<Uri> selectedImages, boolean origin) {

			}

			@Override
			public void onSendToggleClick(View v, String contentText) {
				resetInputBar();
				if ((TextUtils.isEmpty(contentText)) || (TextUtils.isEmpty(contentText.trim()))) {
					RLog.e(StringDecoder.decode(""), StringDecoder.decode(""));
					return;
				}
				TextMessage textMessage = TextMessage.obtain(contentText);
				MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
				if (mentionedInfo != null) {
					textMessage.setMentionedInfo(mentionedInfo);
				}
				io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(user.getUserId().toString(), Conversation.ConversationType.PRIVATE, textMessage);
				RongIMClient.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
					@Override
					public void onAttached(io.rong.imlib.model.Message message) {
					}

					@Override
					public void onSuccess(io.rong.imlib.model.Message message) {
						// After a successful send, the stored copy is deleted from the local
						// conversation, so the text appears only in the in-call list.
						RongIM.getInstance().deleteMessages(new int[] { message.getMessageId() }, null);

						MessageContent messageContent = message.getContent();
						if (messageContent instanceof TextMessage) {
							TextMessage textMessage = (TextMessage) messageContent;
							Map<String, String> item = new HashMap<String, String>();
							item.put(StringDecoder.decode(""), StringDecoder.decode(""));
							item.put(StringDecoder.decode(""), textMessage.getContent());
							messageList.add(item);
							messageAdapter.notifyDataSetChanged();
						}						
					}
					
					@Override
					public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
					}
				});
			}

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}

			@Override
			public void onVoiceInputToggleTouch(View v, MotionEvent event) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void onPluginToggleClick(View v, ViewGroup extensionBoard) {
			}

			@Override
			public void onLocationResult(double lat, double lon, String poi, Uri locationImageUri) {
			}

			@Override
			public void onExtensionExpanded(int height) {
			}

			@Override
			public void onExtensionCollapsed() {
			}

			@Override
			public void onPluginClicked(IPluginModule pluginModule, int position) {
			}

			@Override
			public void onEditTextClick(EditText editTextView) {
			}

			@Override
			public void onSwitchToggleClick(View v, ViewGroup extensionBoard) {
			}

			@Override
			public void onEmoticonToggleClick(View v, ViewGroup extensionBoard) {
			}

			@Override
			public void onMenuClick(int flag, int position) {
			}
		});
		// Any touch on the background collapses the input bar. Returning false lets the touch
		// continue to other handlers.
		headerBgImg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				resetInputBar();
				return false;
			}
		});
		typeListView.setAdapter(messageAdapter);
	}

	/**
	 * Incoming view state: answer and hang-up are enabled, and mute and speaker are hidden.
	 */
	private void showIncomingState() {
		muteBtn.setVisibility(View.INVISIBLE);
		speakerBtn.setVisibility(View.INVISIBLE);
		answerBtn.setVisibility(View.VISIBLE);
		hangupBtn.setVisibility(View.VISIBLE);
		remindInfoTv.setVisibility(View.VISIBLE);
		callTimeTv.setVisibility(View.GONE);
		incomingTipsTv.setVisibility(View.GONE);
		muteBtn.setEnabled(false);
		speakerBtn.setEnabled(false);
		answerBtn.setEnabled(true);
		hangupBtn.setEnabled(true);
		hangupBtn.setBackgroundResource(R.drawable.voice_btn_hangup_gray);
		remindInfoTv.setText(StringDecoder.decode(""));
	}

	/**
	 * Connecting state: every button is disabled. The ring tick or the trial tick re-enables
	 * hang-up later.
	 */
	private void showConnectingState() {
		muteBtn.setVisibility(View.INVISIBLE);
		speakerBtn.setVisibility(View.INVISIBLE);
		answerBtn.setVisibility(View.INVISIBLE);
		hangupBtn.setVisibility(View.VISIBLE);
		remindInfoTv.setVisibility(View.VISIBLE);
		callTimeTv.setVisibility(View.GONE);
		incomingTipsTv.setVisibility(View.GONE);
		muteBtn.setEnabled(false);
		speakerBtn.setEnabled(false);
		answerBtn.setEnabled(false);
		hangupBtn.setEnabled(false);
		hangupBtn.setBackgroundResource(R.drawable.voice_btn_hangup_gray);
	}

	/**
	 * Talking state: mute, speaker and hang-up are enabled, and the call time replaces the
	 * reminder text.
	 */
	private void showTalkingState() {
		muteBtn.setVisibility(View.VISIBLE);
		speakerBtn.setVisibility(View.VISIBLE);
		answerBtn.setVisibility(View.INVISIBLE);
		hangupBtn.setVisibility(View.VISIBLE);
		remindInfoTv.setVisibility(View.GONE);
		callTimeTv.setVisibility(View.VISIBLE);
		incomingTipsTv.setVisibility(View.GONE);
		muteBtn.setEnabled(true);
		speakerBtn.setEnabled(true);
		answerBtn.setEnabled(false);
		hangupBtn.setEnabled(true);
		hangupBtn.setBackgroundResource(R.drawable.voice_btn_hangup);
	}

	private void bindUser(User user) {
		// audioPlayer is created only here, so it stays null until a peer is bound; stopAudio
		// checks for that.
		audioPlayer = new AudioPlayer(this);
		headerBgImg.setImageURI(Uri.parse(CommonUtils.prefixedOrDefault(user.getAvatar())));
		headerImg.setImageURI(Uri.parse(CommonUtils.prefixedOrDefault(user.getAvatar())));
		nickNameTv.setText(user.getNickName());
		typeListTopTv.setVisibility(AgoraCallHelper.isAnchor() ? View.INVISIBLE : View.VISIBLE);
		tryTalkPayTv.setVisibility(MyApplication.hasRecharged() ? View.GONE : View.VISIBLE);
		typeBtn.setVisibility(View.VISIBLE);
		// The gift button shows only for users who have recharged, under the free-gift config; a
		// 501 response can hide it again.
		giftBtn.setVisibility(MyApplication.hasRecharged() && isFreeUser() ? View.VISIBLE : View.INVISIBLE);
		inputFrame.setConversation(Conversation.ConversationType.PRIVATE, user.getUserId().toString());
	}
	
	private void handleIntent(Intent intent) {
		// An unknown or missing call type (-1) matches no case, so nothing starts.
		callType = intent.getIntExtra(EXTRA_CALL_TYPE, -1);
		Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
		switch (callType) {
		case 1001:
			// The ring asset is opened by the name held in TAG.
			playAudio(TAG, true, null, null);
			stopTimer();
			uiHandler.removeMessages(444);
			startTimer(1);

			channelName = intent.getStringExtra(StringDecoder.decode(""));
			inviteId = intent.getStringExtra(StringDecoder.decode(""));
			// When the JSON extra fails to parse, user stays null. Only user type 1 shows the
			// incoming UI.
			try {
				user = JsonParser.parseUserBrief(new JSONObject(intent.getStringExtra(StringDecoder.decode(""))));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			vibrate();
			reportCallEvent(1, 2, System.currentTimeMillis(), 0, payMode);

			switch (user.getUserType()) {
			case 1:
				EventReporter.onIncomingCallShown();
				showIncomingState();
				bindUser(user);
				break;
			}
			break;
		case 1002:
			user = (User) intent.getSerializableExtra(StringDecoder.decode(""));
			// A trial call arrives as an outgoing intent but is shown like an incoming call;
			// answering it sends 221. A plain outgoing call sends 221 at once.
			fromPayFlow = intent.getBooleanExtra(StringDecoder.decode(""), false);
			payMode = fromPayFlow ? 1 : 0;
			if (user != null) {
				switch (user.getUserType()) {
				case 1:
					bindUser(user);
					if (fromPayFlow) {

						EventReporter.onTryTalkIncomingShown();
						vibrate();
						playAudio(TAG, true, null, null);
						stopTimer();
						uiHandler.removeMessages(444);
						startTimer(1);
						showIncomingState();
					} else {

						EventReporter.onOutgoingCallStart();
						uiHandler.sendEmptyMessage(221);
					}
					break;
				}
			}
			break;
		}
	}
	
	private void joinChannel(String channelId) {
		// An empty channel id does nothing. The token is built from the current time in seconds
		// and a random int. When no token comes back, the call is ended through hangUp instead of
		// joining.
		if ( ! TextUtils.isEmpty(channelId)) {
			String token = "";
			int ts = (int) ( System.currentTimeMillis() / 1000 );
			int uid = new Random().nextInt();
			try {
				token = AgoraTokenBuilder.buildToken(
						StringDecoder.decode(""),
						StringDecoder.decode(""),
						channelId,
						ts,
						uid,
						0L, 0
				);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!TextUtils.isEmpty(token)) {
				rtcEngine.joinChannel(token, channelId, "", 0);
			} else {
				hangUp();
			}
		}
	}
	
	private void leaveChannel() {
		// Acts only once per call, between join and leave; the result arrives in onLeaveChannel.
		if (rtcEngine != null && joined && !left) {
			rtcEngine.leaveChannel();
		}
	}
	
	private void hangUp() {
		// Both checks need a channel and an invite id; only the call type differs. With them, the
		// invite is ended through signaling and the close comes back through onInviteEndByMyself.
		// Without them, the screen just closes.
		if ((callType == 1002
				&& !TextUtils.isEmpty(channelName)
				&& !TextUtils.isEmpty(inviteId))
				   || (callType == 1001
				&& !TextUtils.isEmpty(channelName)
				&& !TextUtils.isEmpty(inviteId))) {
			SignalingService.instance.channelInviteEnd(channelName, inviteId, 0);
		} else {
			uiHandler.sendEmptyMessage(666);
		}
	}
	
	protected void refreshMaxCallSeconds() {
		// Anchors keep their previous limit. For a normal user, 25 / 10 gives (int) 2.5 = 2, so
		// 120 seconds.
		if (AgoraCallHelper.isNormalUser()) {
			maxCallSeconds = (int) (MyApplication.currentUser.getBalance() / MyApplication.userConfig
					.getCallPrice()) * 60;
		}
	}
	
	private void requestAgoraRefresh() {
		// Result code 332. On success, the invite is sent from onDataResult.
		if (agora != null) {
			RequestFactory.buildValueRequest(agora.getAccount()).execute(getSelf(),
					 332, StringDecoder.decode(""));
		}
	}
	
	private void requestCallRecord(int deviceType, int payMode) {
		// The request is sent only when calls are enabled and signaling reports online as 1.
		// Otherwise nothing is requested, and the ring timeout ends the call. The peer's user type
		// is passed as deviceType.
		if (AgoraCallHelper.isCallEnabled()
				&& SignalingService.instance != null
				&& SignalingService.instance.isOnline() == 1) {

			RequestFactory.buildRecordRequest(user.getUserId().longValue(), deviceType,
					payMode).execute(getSelf(), 331, 
					StringDecoder.decode(""));
		}
	}
	
	/**
	 * Static, so the vipFlag field initializer can call it. It is true only when the config is
	 * loaded and its gift status is 0.
	 */
	private static boolean isFreeUser() {
		return MyApplication.userConfig != null
				&& MyApplication.userConfig.getGiftStatus() == 0;
	}
	private void registerCallEndReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_CALL_END);
		registerReceiver(callEndReceiver, intentFilter);
		callEndReceiverRegistered = true;
	}
	private BroadcastReceiver callEndReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A matching end broadcast hangs up only before joining; a broadcast during a talk is
			// ignored.
			if (intent.getAction().equals(StringDecoder.decode("")) && !joined) {
				hangUp();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Only RESULT_OK results are handled, and they read the result string from the extras.
		if ( ( resultCode == Activity.RESULT_OK ) )
		{
			Bundle bundle = intent.getExtras();
			String result = bundle.getString(StringDecoder.decode(""));
			switch (requestCode) {
			case requestCodeCallPay:
				// Returning from the pay page before joining ends the current attempt. A matching
				// result also refreshes the balance.
				if ( ! joined) {
					hangUp();
				}
				if (TextUtils.equals(result, StringDecoder.decode(""))) {
					RequestFactory.buildRefreshRequest().execute(getSelf(),
							120, StringDecoder.decode(""));
				}
				break;
			case requestCodeRecharge:
				// A matching recharge result refreshes the balance and restarts the outgoing flow
				// with 221. Another matching result ends an unjoined call.
				if (TextUtils.equals(result, StringDecoder.decode(""))) {
					RequestFactory.buildRefreshRequest().execute(getSelf(),
							120, StringDecoder.decode(""));

					EventReporter.onOutgoingCallStart();
					uiHandler.sendEmptyMessage(221);
				} else if (TextUtils.equals(result, StringDecoder.decode("")) && !joined) {
					hangUp();
				}
				break;
			}

		}
	}
	
	private void requestPayCheck() {
		// Skipped when this peer-and-user preference is already set, or for anchors. A successful
		// 601 response sets that preference, using the same two ids joined as text.
		if ( ! PrefsUtil.getBoolean(StringDecoder.decode("") + user.getUserId() + MyApplication.currentUser.getId(), false )
				&& !AgoraCallHelper.isAnchor()) {
			RequestFactory.buildCountRequest(user.getUserId().longValue()).executeQuietly(getSelf(),
					601);
		}
	}
	
	private void requestPayCount() {
		// Result code 701 stores the recording list used by the trial flow.
		RequestFactory.buildIdOnlyRequest(user.getUserId().longValue()).executeQuietly(getSelf(),
				701);
	}
	
	private void requestPresentList(int type, int requestCode) {
		RequestFactory.buildLevelRequest2(type).execute(getSelf(),
				requestCode, StringDecoder.decode(""));
	}
	
	private void requestPresentSend(long otherUserId, String inviteId, int presentId) {
		// Records the gift as a chat message before the send request (502). The peer message
		// itself goes out only after a successful response.
		insertMessageIfNeeded(StringDecoder.decode(""));
		RequestFactory.buildNamedRequest(otherUserId, inviteId, presentId).execute(getSelf(), 502, StringDecoder.decode(""));
	}
	
	private void initRtcEngine() {
		// The engine is created once and reused for the life of the screen; onDestroy destroys it.
		if (rtcEngine == null) {
			try {
				rtcEngine = RtcEngine.create(getBaseContext(), StringDecoder.decode(""), rtcHandler);
			} catch (Exception e) {
				e.printStackTrace();
			}
			rtcEngine.setChannelProfile(0);
		}
	}
	
	private void inviteUser(String channelId, String account, String extra) {
		SignalingService.instance.channelInviteUser2(channelId, account, extra);
	}
	
	private void reportCallEvent(int deviceType, int eventType, long eventTs, int duration, int payMode) {
		// Only end events (2, 4) log their duration. Every report uses result code 110, and a
		// failed or rejected report hangs up.
		if (deviceType == 2 && eventType == 4) {
			Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + duration);
		}
		RequestFactory.buildTransactionRequest(deviceType, eventType, eventTs,
				duration, payMode).execute(getSelf(), 110, 
				StringDecoder.decode(""));
	}
	private void sendCallInvite(User user, Agora agora) {

		// The invite payload carries both sides' profile fields, the app version for each side,
		// and the current vipFlag.
		String signedInfo = JsonBuilder.buildParamsJson(user.getUserType(), MyApplication.currentUser.getId().longValue(), MyApplication.currentUser.getNick(), MyApplication.currentUser.getGender().intValue(),
				MyApplication.currentUser.getAgeValue().intValue(), MyApplication.currentUser
						.getHeadImage(), MyApplication.getAppVersion(), user.getUserId().longValue(), user.getNickName(),
				user.getSex().intValue(), user.getAge().intValue(), user.getAvatar(),
				MyApplication.getAppVersion(), vipFlag);
		inviteUser(agora.getChannelName(), agora.getAccount(), signedInfo);
	}
	
	private void sendCountdownMessage(int playedCount) {
		if (user != null) {
			// Shows the used and remaining trial counts. For example, with a limit of 3 and
			// playedCount 1, it shows 1 used and 2 left. The count is also stored in the
			// notification's JSON extra.
			final String content = StringDecoder.decode("") + playedCount + StringDecoder.decode("") + (MyApplication.userConfig.getTryTalkLimit() - playedCount) + StringDecoder.decode("");

			InformationNotificationMessage notificationMessage = InformationNotificationMessage.obtain(content);
			String extra = null;
			try {
				extra = new JSONObject().put(StringDecoder.decode(""), playedCount).toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			notificationMessage.setExtra(extra);
			RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, "" + user.getUserId().longValue(), "" + MyApplication.currentUser.getId().longValue(), notificationMessage, new RongIMClient.ResultCallback() {
				@Override
				public void onSuccess(Object o) {
					// Shows the notice in the in-call list only after the insert succeeds.
					addLocalMessage((io.rong.imlib.model.Message) o);
				}

				private void addLocalMessage(io.rong.imlib.model.Message message) {
					Map<String,String> item = new HashMap<String, String>();
					item.put(StringDecoder.decode(""), StringDecoder.decode(""));
					item.put(StringDecoder.decode(""), content);
					messageList.add(item);
					messageAdapter.notifyDataSetChanged();
				}

				@Override
				public void onError(RongIMClient.ErrorCode e) {

				}
			});
		}
	}
	
	private void insertMessageIfNeeded(String text) {
		if (!TextUtils.isEmpty(text)) {
			insertMessage(StringDecoder.decode(""), TextMessage.obtain(text), false);
		}
	}

	private void insertMessage(String extra, TextMessage textMessage, boolean doNotUpdateLastlyMessage) {
		// Wraps the extra value in a one-field JSON object. For an incoming call the peer is the
		// sender; for an outgoing call the current user is. A null user or any other call type
		// inserts nothing.
		String extraJson = null;
		try {
			extraJson = new JSONObject().put( StringDecoder.decode(""), extra).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		textMessage.setExtra(extraJson);
		if (user != null) {
			if (callType == 1001) {
				RongIM.getInstance().insertMessage( Conversation.ConversationType.PRIVATE, "" + user.getUserId().longValue(),
						"" + user.getUserId().longValue(), textMessage, null );
			} else if (callType == 1002) {
				RongIM.getInstance().insertMessage( Conversation.ConversationType.PRIVATE, "" + user.getUserId().longValue(),
						"" + MyApplication.currentUser.getId().longValue(), textMessage, null );
			}
		}
	}

	private void sendCustomMessage(int id, String name, final String image, int amount, int price) {
		// A gift goes out as a text message with empty text. Its JSON extra carries the gift's id,
		// name, image, amount and price. On success, the gift image is added to the in-call list.
		TextMessage textMessage = TextMessage.obtain("");
		final io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain( "" + user.getUserId().longValue(), Conversation.ConversationType.PRIVATE, textMessage );
		try {
			textMessage.setExtra(new JSONObject()
											.put(StringDecoder.decode(""), StringDecoder.decode(""))
											.put(StringDecoder.decode(""), id)
											.put(StringDecoder.decode(""), name)
											.put(StringDecoder.decode(""), image)
											.put(StringDecoder.decode(""), amount)
											.put(StringDecoder.decode(""), price)
											.toString());
			message.setContent(textMessage);
			RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
				@Override
				public void onAttached(io.rong.imlib.model.Message message) {

				}

				@Override
				public void onSuccess(io.rong.imlib.model.Message message) {
					Map<String, String> item = new HashMap<String, String>();
					item.put(StringDecoder.decode(""), StringDecoder.decode(""));
					item.put(StringDecoder.decode(""), StringDecoder.decode(""));
					item.put(StringDecoder.decode(""), image);
					messageList.add(item);
					messageAdapter.notifyDataSetChanged();
				}

				@Override
				public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {

				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void showGiftPopup() {
		// The first open fetches the present list (501). Its response builds the popup and calls
		// this method again, which then shows it.
		if (presentPopup == null) {
			requestPresentList(1, 501);
		} else {
			refreshGiftBalance();
			if (!isFinishing()) {
				presentPopup.showAtLocation(giftBtn, Gravity.BOTTOM, 0, 0);
			}
		}
	}
	
	private void buildGiftPopup(List<Present> presents) {
		// The grid's adapter gets uiHandler, and message 115 expects a Present. The balance view
		// is stored as the content view's tag so refreshGiftBalance can find it. A background
		// drawable is set because PopupWindow needs one before outside touches dismiss it on older
		// platform versions.
		presentPopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		View popupView = LayoutInflater.from(this).inflate(R.layout.jm_conversation_presents, null);
		GridView gridView = (GridView)popupView.findViewById(R.id.jm_conversation_presents_grid);
		TextView denariusView = (TextView)popupView.findViewById(R.id.jm_conversation_presents_denarius);
		TextView rechargeView = (TextView)popupView.findViewById(R.id.jm_conversation_presents_recharge);

		gridView.setAdapter(new GiftAdapter(this, uiHandler, presents));
		denariusView.setOnClickListener(this);
		rechargeView.setOnClickListener(this);
		popupView.setTag(denariusView);
		presentPopup.setContentView(popupView);
		presentPopup.setFocusable(true);
		presentPopup.setOutsideTouchable(true);
		presentPopup.setBackgroundDrawable(new BitmapDrawable());
	}

	private void refreshGiftBalance() {
		// Subtracts the price of each started minute. For example, a balance of 100, a price of 10
		// and 61 s give ceil(61/60) = 2 minutes, so 80 is shown.
		String balance = CommonUtils.formatDecimal( MyApplication.currentUser.getBalance().doubleValue() -
				Math.ceil(elapsedSec / 60.0) *
						MyApplication.userConfig.getCallPrice().doubleValue() );
		((TextView)presentPopup.getContentView().getTag()).setText(balance);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yh_chat_voip_bottom_buy_vip_ll:
			// Does not open the VIP page when it is already the top activity.
			if ( ! TextUtils . equals(CommonUtils.getTopActivityName(MyApplication.getInstance2()),
					NewVipActivity.class.getCanonicalName()) ) {
				startPageWithExtra(NewVipActivity.class,
						StringDecoder.decode(""), StringDecoder.decode(""));
			}
			break;
		case R.id.yh_chat_voip_bottom_call_incoming_tips:
			uiHandler.sendEmptyMessage(222);
			break;
		case R.id.yh_chat_voip_bottom_type_btn:
			uiHandler.sendEmptyMessage(105);
			break;
		case R.id.yh_chat_voip_bottom_gift_btn:
			uiHandler.sendEmptyMessage(106);
			break;
		case R.id.yh_chat_voip_bottom_mute_btn:
			uiHandler.sendEmptyMessage(101);
			break;
		case R.id.yh_chat_voip_bottom_speaker_btn:
			uiHandler.sendEmptyMessage(102);
			break;
		case R.id.yh_chat_voip_bottom_answer_btn:
			uiHandler.sendEmptyMessage(104);
			break;
		case R.id.yh_chat_voip_bottom_hangup_btn:
			uiHandler.sendEmptyMessage(103);
			break;
		case R.id.jm_conversation_presents_recharge:
			uiHandler.sendEmptyMessage(222);
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		acquireWakeLock();

		// When this preference flag is set, the call limit is recomputed from the new balance, the
		// warning is reset to 60 s, and the flag is cleared so it applies once.
		if ( PrefsUtil.getBoolean( StringDecoder.decode("") , false )
				&& AgoraCallHelper.isNormalUser() ) {
			maxCallSeconds = (int) (MyApplication.currentUser.getBalance() / MyApplication.userConfig
					.getCallPrice()) * 60;
			warningSec = 60;

			PrefsUtil.putBoolean( StringDecoder.decode("") , false );
		}
		resetInputBar();
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		NotificationHelper.showNotification(this, null, StringDecoder.decode(""), NotificationHelper.notificationId);
	}
	
	@Override
	public void finish() {
		releaseWakeLock();
		if (presentPopup != null) {
			presentPopup.dismiss();
		}
		super.finish();
	}
	
	private void acquireWakeLock() {
		if (wakeLock == null) {
			PowerManager powerManager = (PowerManager)getSystemService(StringDecoder.decode(""));
			// Acquired only once per screen. The keyguard is disabled only when the device is in
			// its restricted input mode. finish releases both.
			wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, this.getClass().getCanonicalName());
			wakeLock.acquire();
		}
		if (keyguardLock == null) {
			KeyguardManager keyguardManager = (KeyguardManager)getSystemService(StringDecoder.decode(""));
			if (keyguardManager.inKeyguardRestrictedInputMode()) {
				keyguardLock = keyguardManager.newKeyguardLock(this.getClass().getCanonicalName());
				keyguardLock.disableKeyguard();
			}
		}
	}
	
	private void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
		if (keyguardLock != null) {
			keyguardLock.reenableKeyguard();
			keyguardLock = null;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// the back key is swallowed during a call
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	@Override
	public void onBackPressed() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
		// The handler queue is cleared so delayed 666 or 667 messages and pending ticks cannot run
		// after destruction.
		RtcEngine.destroy();
		rtcEngine = null;
		uiHandler.removeCallbacksAndMessages(null);
		CallManager.getInstance().setListener(null);
		stopAllMedia();
		// views are missing when onCreate finished early
		if (talkBtnRl != null) {
			resetInputBar();
		}
		NotificationHelper.cancelNotification(this, NotificationHelper.notificationId);
		unregisterLocalReceiver();
		// The flag prevents unregistering a receiver that was never registered when onCreate
		// returned early.
		if(callEndReceiver != null && callEndReceiverRegistered) {
			unregisterReceiver(callEndReceiver);}
		if(inputFrame != null) {
			inputFrame.onDestroy();
			inputFrame = null;
		}
		super.onDestroy();
	}

	@Override
	public void onRequestFailed(int requestCode) {
		// Only a failed call event report (110) ends the call; other failed requests are ignored.
		if (requestCode == 110) {
			hangUp();
		}
	}
	
	@Override
	public void onDataResult(ApiResponse response, int requestCode) {
		JSONObject jsonObject = response.getJsonObject();
		switch (requestCode) {
		case 120:
			if (jsonObject.optInt(StringDecoder.decode("")) == 0) {
				MyApplication.updateBalance(
						Double.valueOf(jsonObject
								.optDouble(StringDecoder.decode(""))),
						Double.valueOf(jsonObject
								.optDouble(StringDecoder.decode(""))));
				refreshMaxCallSeconds();
			}
			break;
		case 331:
			// Call record response. A match (1) parses the channel info. Equal caller and callee
			// accounts close the screen, skipping the balance update. Otherwise it stores the
			// channel and invite id, reports (2, 1) and queries the callee's status. No match
			// closes with 667 after 3 to 5 s.
			if (jsonObject.optInt(StringDecoder.decode("")) == 0) {
				if (jsonObject.optInt(StringDecoder.decode("")) == 1) {
					agora = JsonParser.parseAgora(response.getJsonObject());
					if (TextUtils.equals(agora.getCallerAccount(), agora.getAccount())) {
						showToast(StringDecoder.decode(""));
						uiHandler.sendEmptyMessageDelayed(666,
								1000);
						break;
					} else {

						EventReporter.onCallMatched();
						ringing = true;
						channelName = agora.getChannelName();
						inviteId = agora.getAccount();
						reportCallEvent(2, 1, System.currentTimeMillis(), 0, payMode);

						SignalingService.instance.queryUserStatus(agora.getAccount());
					}
				} else {

					EventReporter.onCallNoMatch();
					ringing = false;
					uiHandler.sendEmptyMessageDelayed(667,
							(randomDelaySec + 3) * 1000);
				}
				if ( ! jsonObject.isNull(StringDecoder.decode(""))) {
					MyApplication.updateBalance( null,
							Double.valueOf(jsonObject.optDouble(StringDecoder.decode(""))) );
					refreshMaxCallSeconds();
				}
			} else {
				reportCallEvent(2, 4, System.currentTimeMillis(), 0, payMode);
				uiHandler.sendEmptyMessageDelayed(666,
						1000);
			}
			break;
		case 332:
			// Sends the invite after a successful refresh; this is the fallback when the status
			// query did not match.
			if (jsonObject.optInt(StringDecoder.decode("")) == 0) {
				if (user != null && agora != null) {
					sendCallInvite(user, agora);
				}
			}
			break;
		case 701:
			dismissLoading();
			if (jsonObject.optInt(StringDecoder.decode("")) == 0) {
				recordingUrls = JsonParser.parseRecordingUrlList(jsonObject);
			}
			break;
		case 601:
			dismissLoading();
			if (jsonObject.optInt(StringDecoder.decode("")) == 0) {
				PrefsUtil.putBoolean(StringDecoder.decode("") + user.getUserId().longValue() + MyApplication.currentUser.getId(), true);
			}
			break;
		case 501:
			dismissLoading();
			// A false flag in the response hides the gift button and sets vipFlag to 0. Otherwise
			// vipFlag becomes 1, and a non-empty list builds and shows the popup.
			if (jsonObject.optInt(StringDecoder.decode("")) != 0) {
				showToast(response.getJsonObject().optString(StringDecoder.decode("")));
				break;
			}
			if (!jsonObject.optBoolean(StringDecoder.decode(""))) {
				vipFlag = 0;
				giftBtn.setVisibility(View.INVISIBLE);

				break;
			}
			vipFlag = 1;
			List<Present> presents = JsonParser.parsePresentList(jsonObject);
			if (presents != null && presents.size() > 0) {
				buildGiftPopup(presents);
				showGiftPopup();
			}
			break;
		case 502:
			dismissLoading();
			// On failure the picked present is cleared. On success the gift message is sent, and
			// the balance is updated when the response has one.
			if (jsonObject.optInt(StringDecoder.decode("")) != 0) {
				showToast(response.getJsonObject().optString(StringDecoder.decode("")));
				selectedPresent = null;
				break;
			}
			if (selectedPresent != null) {
				sendCustomMessage(selectedPresent.getId(),
						selectedPresent.getName(), selectedPresent.getImage(),
						selectedPresent.getAmount(), selectedPresent
								.getPrice());
			}
			if ( ! jsonObject.isNull(StringDecoder.decode(""))) {
				MyApplication.updateBalance( null,
						Double.valueOf(jsonObject.optDouble(StringDecoder .decode(""))) );
				refreshMaxCallSeconds();
			}
			break;
		case 110:
			// A report reply with status 3, 4 or 5 ends the call unless the remote side already
			// did. A reply with a non-zero code always hangs up.
			if (jsonObject.optInt(StringDecoder.decode("")) == 0) {
				agora = JsonParser.parseAgoraWithId(response.getJsonObject());
				int status = agora.getStatus();
				if ((status == 3 || status == 4 || status == 5)
						&& !remoteEnded) {

					hangUp();
				}
				if ( ! jsonObject.isNull(StringDecoder.decode(""))) {
					MyApplication.updateBalance( null,
							Double.valueOf(jsonObject.optDouble(StringDecoder.decode(""))) );
					refreshMaxCallSeconds();
				}
			} else {
				hangUp();
			}
			break;
		}
	}
	
	protected String formatDuration(long totalSeconds, boolean show00) {

		String string = "";
		long unit = 24 * 60 * 60;
		long days = Math.round(totalSeconds) / unit;
		long hours = Math.round(totalSeconds) /(3600) - 24 * days;
		long minutes = Math.round(totalSeconds) /60 - 24 * 60 * days - 60 * hours;
		long seconds = Math.round(totalSeconds) % 60;
		if (show00) {
			if (days == 1) {
				string = String.format(StringDecoder.decode(""), days);
			}
			if (days > 1) {
				string = String.format(StringDecoder.decode(""), days);
			}
			string += hours < 1 ? String.format(StringDecoder.decode(""), minutes, seconds)
							: String.format(StringDecoder.decode(""), hours, minutes, seconds);
		} else {
			if (days == 1) {
				string = String.format(StringDecoder.decode(""), days);
			}
			if (days > 1) {
				string = String.format(StringDecoder.decode(""), days);
			}
			string += hours < 1 ? String.format(StringDecoder.decode(""), minutes, seconds)
							: String.format(StringDecoder.decode(""), hours, minutes, seconds);
		}
		return string;
	}
	
	private boolean canRecordAudio() {
		// Probes the microphone at 8000 Hz, mono, 16-bit. 640 bytes is 320 samples, that is 20 ms.
		// It returns false when creating or starting the recorder throws, when recording did not
		// start, or when the read returns no bytes.
		boolean isAllowed = true;
		int sampleRate = 8000;
		int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		byte[] buffer = new byte[640];
		AudioRecord rec = null;
		try {
			rec = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
			rec.startRecording();
		} catch (Exception e) {
			if (rec != null) {
				rec.release();
			}

			return false;
		}
		if (rec.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING)
			isAllowed = false;
		else {
			int numBytes = rec.read(buffer, 0, 640);
			if (numBytes <= 0)
				isAllowed = false;
		}
		if (rec != null) {
			rec.stop();
			rec.release();
		}
		return isAllowed;

	}
	
	private void playAudio(String assetsFileName, final boolean looping, final MediaPlayer.OnCompletionListener completionListener, MediaPlayer.OnErrorListener errorListener) {
		// Replaces any earlier player. On IOException the new player stays assigned but never
		// starts; stopAudio still releases it.
		stopAudio();
		player = new MediaPlayer();
		try {
			AssetFileDescriptor descriptor = getAssets().openFd(assetsFileName);
			player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
			descriptor.close();
			player.setLooping(looping);
			player.setOnCompletionListener(completionListener);
			player.setOnErrorListener(errorListener);
			player.prepare();
			player.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void stopAudio() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		if (audioPlayer != null) {
			audioPlayer.stop();
		}
	}
	
	private void exitCall() {
		stopTimer();
		cancelVibrate();
		finish();
	}
	
	/**
	 * The pattern waits 1 s, then vibrates 1 s, and repeats from index 0 until cancelVibrate.
	 */
	private void vibrate() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (vibrator.hasVibrator()) {
				vibrator.vibrate(new long[]{ 1000, 1000 }, 0);
			}
		} else {
			vibrator.vibrate(new long[]{ 1000, 1000 }, 0);
		}
	}
	
	private void cancelVibrate() {
		// Sets vibrator to null after cancelling, so later cancels do nothing.
		if (vibrator != null) {
			vibrator.cancel();
			vibrator = null;
		}
	}
	
	protected void startTimer(final int timerType) {
		// Resets the ring timeout base. The first tick posts at once and then every 1000 ms; the
		// TimerTask runs on the timer's thread, so it only posts codes to uiHandler. An earlier
		// timer is not cancelled here; callers use stopTimer for that.
		callStartMillis = System.currentTimeMillis();
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				switch (timerType) {
				case 1:
					uiHandler.sendEmptyMessage(444);
					break;
				case 2:
					uiHandler.sendEmptyMessage(445);
					break;
				case 3:
					uiHandler.sendEmptyMessage(446);
					break;
				case 4:
					uiHandler.sendEmptyMessage(555);
					break;
				}
			}
		};
		timer.schedule(timerTask, 0, 1000);
	}
	
	private void stopTimer() {
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Each stop resets the shown time, so the next timer counts from 0.
		elapsedSec = 0;
	}
	
	private void stopAllMedia() {
		stopAudio();
		stopTimer();
		cancelVibrate();
	}
	
	@Override
	public void onLogout(int ecode) {
		Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				leaveChannel();
			}
		});
	}

	@Override
	public void onReconnecting(int nretry) {
	}
	
	@Override
	public void onLoginSuccess(int uid, int fd) {
	}
	
	@Override
	public void onLoginFailed(int ecode) {
		Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				leaveChannel();
			}
		});
	}
	
	@Override
	public void onReconnectFailed(int ecode) {
		Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				leaveChannel();
			}
		});
	}
	
	@Override
	public void onChannelJoined(String channelID) {
		Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
	}

	@Override
	public void onChannelJoinFailed(String channelID, int ecode) {

		Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
	}
	
	@Override
	public void onChannelLeft(String channelID, int ecode) {
		Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					hangupBtn.setEnabled(false);
					exitCall();
				}
			}
		});
	}
	
	@Override
	public void onChannelUserJoined(String account, int uid) {
		Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
	}
	
	@Override
	public void onChannelUserLeft(String account, int uid) {
		Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
	}
	
	@Override
	public void onInviteReceived(String channelID, String account, int uid, String extra) {
		Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
	}

	@Override
	public void onInviteReceivedByPeer(String channelID, String account, int uid) {
		Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
		// The peer received the invite, so the call counts as ringing.
		ringing = true;
	}
	
	@Override
	public void onInviteAcceptedByPeer(final String channelID, String account, int uid, String extra) {
		Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					if (remoteEnded) {
						Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
						interrupted = true;
						handleRemoteEnd(StringDecoder.decode(""));
					} else {
						stopAllMedia();
						showToast(StringDecoder.decode(""));
						initRtcEngine();
						if (canRecordAudio()) {
							joinChannel(channelID);
						} else {
							hangUp();
							showToast(StringDecoder.decode(""));
						}
					}
				}
			}
		});
	}
	
	@Override
	public void onInviteRefusedByPeer(String channelID, String account, int uid, String extra) {
		Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Records the refusal once, reports (2, 3) and closes one second later.
				if (!isFinishing()) {
					if (!endNotified) {
						endNotified = true;
						showToast(StringDecoder.decode(""));
						insertMessage(StringDecoder.decode(""), TextMessage.obtain(StringDecoder.decode("")), false);
					}
					reportCallEvent(2, 3, System.currentTimeMillis(), 0,
							payMode);
					uiHandler.sendEmptyMessageDelayed(
							666, 1000);
				}
			}
		});
	}
	
	@Override
	public void onInviteFailed(String channelID, String account, int uid, int ecode, String extra) {
		Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					reportCallEvent(2, 4, System.currentTimeMillis(), 0,
							payMode);
					uiHandler.sendEmptyMessageDelayed(
							667,
							(randomDelaySec + 3) * 1000);
				}
			}
		});
	}
	
	@Override
	public void onInviteEndByPeer(String channelID, String account, int uid, String extra) {
		Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					handleRemoteEnd(StringDecoder.decode(""));
				}
			}
		});
	}

	@Override
	public void onInviteEndByMyself(String channelID, String account, int uid) {
		Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					handleRemoteEnd(StringDecoder.decode(""));
				}
			}
		});
	}
	/**
	 * remoteEnded is set first so the other paths skip hangUp. Only an unjoined call records the
	 * end here; a joined call gets its duration record in onLeaveChannel. A call still in the
	 * channel leaves it; otherwise the screen closes one second later.
	 */
	private void handleRemoteEnd(String msg) {
		remoteEnded = true;
		stopAllMedia();
		if ( ! endNotified) {
			endNotified = true;
			showToast(msg);
			if (!joined) {
				reportCallEvent(2, 4, System.currentTimeMillis(), 0, payMode);
				insertMessage(StringDecoder.decode(""), TextMessage.obtain(StringDecoder.decode("")), false);
			}
		}
		if (joined && !left) {
			leaveChannel();
		} else {
			uiHandler.sendEmptyMessageDelayed(666, 1000);
		}
	}

	@Override
	public void onInviteMsg(String channelID, String account, int uid, String msgType, String msgData, String extra) {
	}
	
	@Override
	public void onMessageSendError(String messageID, int ecode) {
	}
	
	@Override
	public void onMessageSendSuccess(String messageID) {
	}
	
	@Override
	public void onError(String name, int ecode, String desc) {
	}
	
	@Override
	public void onMessageChannelReceive(String channelID, String account, int uid, String msg) {
	}
	
	@Override
	public void onLog(String txt) {
	}
	
	@Override
	public void onQueryUserStatusResult(String name, final String status) {
		Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + status);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A status equal to the expected value sends the invite at once. Any other status
				// refreshes the account (332), whose success sends it.
				if (!isFinishing()) {
					if (TextUtils.equals(StringDecoder.decode(""), status)) {
						if (user != null && agora != null) {
							sendCallInvite(user, agora);
						}
					} else {
						requestAgoraRefresh();
					}
				}
			}
		});
	}
	
	@Override
	public void onUserStateChanged(String account, int state, int uid) {
		Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + uid);
	}

	private MessageReceiver messageReceiver;
	
	private void registerLocalReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(StringDecoder.decode(""));
		messageReceiver = new MessageReceiver();
		LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, intentFilter);
	}
	
	private void unregisterLocalReceiver() {
		if (messageReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
		}
	}
	
	private class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Shows only messages from the current peer. Text messages are deleted from local
			// storage and shown with the peer's nickname.
			final io.rong.imlib.model.Message message = intent.getParcelableExtra(StringDecoder.decode(""));
			if (user != null
					&& message.getSenderUserId().equals(user.getUserId().toString())) {
				MessageContent messageContent = message.getContent();
				if (messageContent instanceof TextMessage) {
					RongIM.getInstance().deleteMessages(new int[] { message.getMessageId() }, null);
					TextMessage textMessage = (TextMessage) messageContent;
					Map<String, String> item = new HashMap<String, String>();
					item.put(StringDecoder.decode(""), user.getNickName());
					item.put(StringDecoder.decode(""), textMessage.getContent());
					messageList.add(item);
					messageAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	private void resetInputBar() {
		// Brings back the call buttons and hides and collapses the text input and VIP bar.
		talkBtnRl.setVisibility(View.VISIBLE);
		inputFrame.setVisibility(View.GONE);
		buyVipLl.setVisibility(View.GONE);
		inputFrame.collapseExtension();
	}
	
	private void delayShowControls() {
		// After 200 ms, swaps the call buttons for the text input. The VIP bar shows only for
		// users who are neither VIP nor anchor.
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				talkBtnRl.setVisibility(View.GONE);
				inputFrame.setVisibility(View.VISIBLE);
				buyVipLl.setVisibility(
						MyApplication.isVipUser() || AgoraCallHelper.isAnchor() ? View.GONE : View.VISIBLE);
			}
		}, 200);
	}

	public void showRechargeHint() {

		// Shown at most once per user: the preference defaults to true and is set to false here.
		// It also requires trial enabled, no recharge, a normal user and this pair's played count
		// below the trial limit.
		if ( PrefsUtil.getBoolean( StringDecoder.decode("") + MyApplication.currentUser.getId() , true )
				&& MyApplication.userConfig.isTryTalkEnabled()
				&& !MyApplication.hasRecharged() && AgoraCallHelper.isNormalUser()
				&& ( PrefsUtil.getInt(StringDecoder.decode("") + user.getUserId() + MyApplication.currentUser.getId().longValue() ) < MyApplication.userConfig.getTryTalkLimit() ) ) {

			PrefsUtil.putBoolean( StringDecoder.decode("") + MyApplication.currentUser.getId() , false );
			TipDialog dialog = new TipDialog(this);
			dialog.setContent( StringDecoder.decode("") );
			dialog.show();
		}
	}
}
