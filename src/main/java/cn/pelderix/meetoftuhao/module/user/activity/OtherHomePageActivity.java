/*
 * Shows another user's profile page and lets the viewer call or greet them. loadHomePage sends
 * three requests: profile (111), album (112) and a suggested next user (110). Their replies all
 * arrive in onDataResult, which switches on that code; a greeting request (118) comes back the
 * same way. The first profile reply is bound at once. Later ones, from pull-to-refresh or the
 * next-user panel, switch to the pending user behind a two-half flip of the cover image. Two audio
 * players, for the voice intro and call recordings, are stopped before any new playback, chat or
 * page switch. Handler messages from the list adapters drive recording playback and photo detail.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.FavorableInfo;
import cn.pelderix.meetoftuhao.bean.Greet;
import cn.pelderix.meetoftuhao.bean.OtherPersonalHome;
import cn.pelderix.meetoftuhao.bean.Pic;
import cn.pelderix.meetoftuhao.bean.TalkHistory;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.im.RongUserHelper;
import cn.pelderix.meetoftuhao.network.NetworkUtil;
import cn.pelderix.meetoftuhao.module.agoracall.helper.AgoraCallHelper;
import cn.pelderix.meetoftuhao.module.message.activity.ChatSingleCallActivity;
import cn.pelderix.meetoftuhao.module.user.adapter.CallHistoryAdapter;
import cn.pelderix.meetoftuhao.module.user.adapter.PicAdapter;
import cn.pelderix.meetoftuhao.module.user.adapter.ReviewAdapter;
import cn.pelderix.meetoftuhao.module.user.utils.AudioPlayer2;
import cn.pelderix.meetoftuhao.module.user.utils.VoicePlayer;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.request.RequestFactory;
import cn.pelderix.meetoftuhao.utils.AnalyticsHelper;
import cn.pelderix.meetoftuhao.utils.ChatMessageHelper;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Rotate3dAnimation;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import frame.analytics.EventReporter;
import frame.http.model.ApiResponse;
import frame.listener.SafeClickListener;
import frame.util.PrefsUtil;
import frame.view.PressButton;
import frame.view.iirecycler.IIRecyclerView;
import frame.view.iirecycler.recycler.IIItemAnimator;
import frame.view.iirecycler.recycler.LinearLayoutManager;
import frame.view.irecycler.ISwipeRefreshLayout;
import frame.view.irecycler.swipe.SwipeRefreshCallbacks;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the listener for clicks, both players' callbacks and pull-to-refresh, so all UI
 * events come back to the overrides below.
 */
public class OtherHomePageActivity extends BaseActivity implements View.OnClickListener, VoicePlayer.VoicePlayerCallback, AudioPlayer2.AudioPlayerCallback, SwipeRefreshCallbacks.OnRefreshListener {
	/**
	 * Action that refreshReceiver is registered for in registerRefreshReceiver.
	 */
	public static final String REFRESH_ACTION = StringDecoder.decode("");
	private ISwipeRefreshLayout swipeRefreshLayout;
	private ScrollView scrollView;
	private SimpleDraweeView topPhotoBg, smallPortrait, voiceIntroImage, bottomPortrait, nextRightPortrait;
	private PressButton backButton;
	private TextView nicknameText, introText, talkInfoText, voiceIntroTimeText,
	ageText, heightText, jobText, weightText, hobbyText, educationText, residenceText, praiseText;
	private IIRecyclerView photoListView, callListView, reviewListView;
	private LinearLayout voiceIntroLayout, nextRightLayout, talkLayout;
	private PressButton sayHelloButton, talkButton;;
	/******** 页面参数 *********/
	private Long targetUserId;
	/**
	 * Null until the first profile reply arrives; onDataResult uses that null to tell the first
	 * load (bind directly) from a later switch (flip first).
	 */
	private OtherPersonalHome personalHome;
	private List<FavorableInfo> favorableList;
	private List<TalkHistory> talkHistoryList;
	private List<Pic> picList;
	private ReviewAdapter reviewAdapter;
	private CallHistoryAdapter callHistoryAdapter;
	private PicAdapter photoAdapter;
	private AudioPlayer2 audioPlayer;
	private VoicePlayer voiceIntroPlayer;
	/**
	 * Call-history entry whose recording was last started; the handler compares it by reference to
	 * decide between toggling and switching.
	 */
	private TalkHistory currentTalk;
	private User targetUser;
	private Rotate3dAnimation flipAnimation;
	/**
	 * The flip moves 400 deep over 300 ms per half; the center is filled in from the cover's size
	 * on the first flip.
	 */
	private int flipDepth = 400, flipDuration = 300, flipCenterX, flipCenterY;
	/****** 用户简历上/下一位****/
	private long pendingUserId;
	/**
	 * Per-user chat settings map, fetched or built after a greeting message is sent.
	 */
	private ConcurrentHashMap<String, Object> greetCache;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_other_user_homepage_layout);
		// Order matters: views must exist before the adapters are set up, and initData must fill
		// the lists, players and targetUserId before initRecyclerViews, initListeners and
		// loadHomePage use them.
		bindViews();
		initData();
		// finish() only schedules the close, so the rest of onCreate still runs after a redirect.
		redirectIfSelf();
		initRecyclerViews();
		initListeners();
		loadHomePage(targetUserId);
		updateTalkButtons();
		registerRefreshReceiver();
		// 打点
		EventReporter.reportOtherHomePageShown();
	}

	private void redirectIfSelf() {
		if (targetUserId.equals(MyApplication.getLoginUserId())) {
			startPageWithExtra(HomePageActivity.class, StringDecoder.decode(""), targetUserId);
			finish();
		}
	}

	private void bindViews() {
		swipeRefreshLayout = (ISwipeRefreshLayout) findViewById(R.id.yh_other_user_homepage_swipeLayout);
		scrollView = (ScrollView) findViewById(R.id.yh_other_user_homepage_scroll);
		topPhotoBg = (SimpleDraweeView) findViewById(R.id.yh_other_user_homepage_top_photo_bg_iv);
		android.view.ViewGroup.LayoutParams topPhotoParams = topPhotoBg.getLayoutParams();
		// Cover height follows the golden ratio of screen width; a 1080 px wide screen gives
		// (int)(1080*0.618) = 667 px.
		topPhotoParams.height = (int) (MyApplication.deviceInfo.screenWidth*0.618);
		topPhotoBg.setLayoutParams(topPhotoParams);
		backButton = (PressButton) findViewById(R.id.yh_other_user_homepage_back_btn);
		smallPortrait = (SimpleDraweeView) findViewById(R.id.yh_other_user_homepage_small_portrait);
		nicknameText = (TextView) findViewById(R.id.yh_other_user_homepage_nickname_tv);
		introText = (TextView) findViewById(R.id.yh_other_user_homepage_intro_tv);
		voiceIntroLayout = (LinearLayout) findViewById(R.id.yh_other_user_homepage_voice_intro_btn);
		voiceIntroImage = (SimpleDraweeView) findViewById(R.id.yh_other_user_homepage_voice_intro_img_iv);
		voiceIntroTimeText = (TextView) findViewById(R.id.yh_other_user_homepage_voice_intro_time_tv);
		photoListView = (IIRecyclerView) findViewById(R.id.yh_other_user_homepage_photo_list_rv);
		callListView = (IIRecyclerView) findViewById(R.id.yh_other_user_homepage_call_list_rv);
		ageText = (TextView) findViewById(R.id.yh_other_user_homepage_info_age_tv);
		heightText = (TextView) findViewById(R.id.yh_other_user_homepage_info_height_tv);
		jobText = (TextView) findViewById(R.id.yh_other_user_homepage_info_job_tv);
		weightText = (TextView) findViewById(R.id.yh_other_user_homepage_info_weight_tv);
		hobbyText = (TextView) findViewById(R.id.yh_other_user_homepage_info_hobby_tv);
		educationText = (TextView) findViewById(R.id.yh_other_user_homepage_info_education_tv);
		residenceText = (TextView) findViewById(R.id.yh_other_user_homepage_info_residence_tv);
		praiseText = (TextView)findViewById(R.id.yh_other_user_homepage_praise_tv);
		reviewListView = (IIRecyclerView) findViewById(R.id.yh_other_user_homepage_review_list_rv);
		bottomPortrait = (SimpleDraweeView) findViewById(R.id.yh_other_user_homepage_bottom_portrait);
		nextRightLayout = (LinearLayout) findViewById(R.id.yh_other_user_homepage_next_right_ll);
		RelativeLayout.LayoutParams nextRightParams = (RelativeLayout.LayoutParams) nextRightLayout.getLayoutParams();
		// The next-user panel's top margin is the cover height plus 20, e.g. 667+20 = 687 px on a
		// 1080 px screen, so it sits just under the cover.
		nextRightParams.setMargins(0, (int)(MyApplication.deviceInfo.screenWidth*0.618+20), 0, 0);
		nextRightLayout.setLayoutParams(nextRightParams);
        nextRightPortrait = (SimpleDraweeView) findViewById(R.id.yh_other_user_homepage_next_right_portrait);
        talkLayout = (LinearLayout)findViewById(R.id.yh_other_user_homepage_talk_ll);
        sayHelloButton = (PressButton) findViewById(R.id.yh_other_user_homepage_say_hello_btn);
        talkButton = (PressButton) findViewById(R.id.yh_other_user_homepage_talk_btn);
		talkInfoText = (TextView) findViewById(R.id.yh_other_user_homepage_talk_info_tv);
	}

	private void initData() {
		// Falls back to -1 when the intent carries no id.
		targetUserId = getIntent().getLongExtra(StringDecoder.decode(""), -1);
		audioPlayer = new AudioPlayer2(this);
		voiceIntroPlayer = new VoicePlayer(this);
		favorableList = new ArrayList<>();
		talkHistoryList = new ArrayList<>();
		picList = new ArrayList<>();
	}

	/**
	 * In call mode with calling enabled, the call button replaces the greet button and shows a
	 * price line (empty when calls are free). Otherwise only the greet button shows, and its text
	 * comes later from updateSayHelloButton.
	 */
	private void updateTalkButtons() {
		if (MyApplication.isCallMode() && AgoraCallHelper.isCallEnabled()) {
			// 显示通话按钮
			talkButton.setVisibility(View.VISIBLE);
			sayHelloButton.setVisibility(View.GONE);
			if(AgoraCallHelper.isFree()==true){
				talkInfoText.setText("");
				return;
			}
			// 拼接收费信息
			String charge = new DecimalFormat(StringDecoder.decode("")).format(MyApplication.userConfig.getCallPrice()) + StringDecoder.decode("")+formatCallDuration();
			talkInfoText.setText(charge);

		} else {
			// 显示打招呼按钮
			talkButton.setVisibility(View.GONE);
			sayHelloButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Turns the billing interval, in seconds, into a unit text. At 120: mins 2 gives "2", and
	 * 120%60==0 appends the whole-minute suffix. At 60: mins is 1, so nothing is prefixed and only
	 * the suffix remains. At 150: "2" is built first, but 150%60 = 30 replaces it with "150" plus
	 * the other suffix.
	 */
	private String formatCallDuration() {
		String durationText = "";
		int mins = MyApplication.userConfig.getBillingInterval()/60;
		if(mins>1) {
			durationText += MyApplication.userConfig.getBillingInterval()/60;
		}
		if(MyApplication.userConfig.getBillingInterval()%60==0) {
			durationText += StringDecoder.decode("");
		} else {
			durationText = MyApplication.userConfig.getBillingInterval() + StringDecoder.decode("");
		}
		return durationText;
	}

	/**
	 * Fills the header, intro line, cover, call history, info rows, praise count and reviews from
	 * one profile. A null profile or user skips all of that, but the greet-button check below
	 * still runs in greeting mode.
	 */
	private void bindHome(OtherPersonalHome personalHome) {
		if (personalHome != null && personalHome.getUser() != null) {
			// 设置头像
			loadImage(smallPortrait, personalHome.getUser().getAvatar());
			// 设置昵称
			nicknameText.setText(personalHome.getUser().getNickname());
		
			// 设置语音录制
			voiceIntroLayout.setVisibility(	TextUtils.isEmpty(personalHome.getUser().getVoiceUrl())?View.GONE:View.VISIBLE);
			// Voice duration number followed by a decoded suffix.
			voiceIntroTimeText.setText(personalHome.getUser().getVoiceDuration()+StringDecoder.decode(""));
			
			String sex = personalHome.getUser().getSex()==0?StringDecoder.decode(""):StringDecoder.decode("");
	    	String age = personalHome.getUser().getAge()+StringDecoder.decode("");
	    	// Login state is used directly as an index into MyApplication.textItems, so it must
	    	// lie within that array.
	    	String login = MyApplication.textItems[personalHome.getUser().getLoginState()];
	    	// An unparseable birthday yields an empty string here rather than an exception.
	    	String constellation = getConstellation(personalHome.getUser().getBirthday());
	    	introText.setText(sex+StringDecoder.decode("")+age+StringDecoder.decode("")+login+StringDecoder.decode("")+constellation);
			
			loadImage(topPhotoBg, personalHome.getUser().getCover());
			// A null or empty list clears the adapter, so stale rows from a previously shown user
			// do not remain.
			if (personalHome.getTalkHistories() == null || personalHome.getTalkHistories().isEmpty()) {
				callHistoryAdapter.clear();
			} else {
				callHistoryAdapter.setData(personalHome.getTalkHistories());
			}
			// 个人信息
			setTextOrHide(ageText, personalHome.getAge());
			setTextOrHide(heightText, personalHome.getHeight());
			setTextOrHide(jobText, personalHome.getJob());
			setTextOrHide(weightText, personalHome.getWeight());
			setTextOrHide(hobbyText, personalHome.getHobby());
			setTextOrHide(educationText, personalHome.getEducation());
			setTextOrHide(residenceText, personalHome.getResidence());
			
			praiseText.setText(personalHome.getPraiseCount()+StringDecoder.decode(""));
  
			if (personalHome.getFavorables() == null || personalHome.getFavorables().isEmpty()) {
				reviewAdapter.clear();
			} else {
				reviewAdapter.setData(personalHome.getFavorables());
			}
		}
		// Only in greeting mode does chat history decide the greet button's state; in call mode
		// that button is hidden.
		if (!MyApplication.isCallMode()) {
			checkLastMessage();
		}
	}

	/**
	 * 检查最新的两条消息，判断是否显示打招呼按钮
	 */
	private void checkLastMessage() {
		// Fetches at most the two latest private messages with the target; their count and
		// direction set the greet button's state.
		RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, "" + targetUser.getUserId().longValue(), 2, new RongIMClient.ResultCallback() {
			@Override
			public void onSuccess(Object t) {
				handleMessages((List<io.rong.imlib.model.Message>) t);
			}
			
			public void handleMessages(List<io.rong.imlib.model.Message> list) {
				// The only case that yields false is exactly one message, sent by this user, as a
				// text message whose JSON extra has a decoded field equal to a decoded value. Zero
				// or two messages, a received message, or an error all yield true.
				boolean hasSend = true;
				if (list!=null && list.size()==1) {
					io.rong.imlib.model.Message message = list.get(0);
					if (message.getMessageDirection()==io.rong.imlib.model.Message.MessageDirection.SEND) { // 最新一条为发送消息
						MessageContent newMessage = message.getContent();
						if (newMessage instanceof TextMessage) {
							String extra = ((TextMessage)newMessage).getExtra();
							try {
								JSONObject extraJson = new JSONObject(extra);
								if(TextUtils.equals(extraJson.optString(StringDecoder.decode("")), StringDecoder.decode(""))){
									hasSend = false;
								}
							} catch (JSONException e) {
								// A malformed or null extra leaves hasSend true, so the button
								// shows its already-sent state.
								e.printStackTrace();
							} catch (NullPointerException ne) {
								ne.printStackTrace();
							}
						}
					}
				}
				updateSayHelloButton(hasSend);
			}
			
			@Override
			public void onError(RongIMClient.ErrorCode e) {
				updateSayHelloButton(true);
			}
		});
	}

	/**
	 * Hides or shows the parent row rather than the TextView, so a label in the same row goes with
	 * the value.
	 */
	private void setTextOrHide(TextView tv, String content) {
		if (TextUtils.isEmpty(content)) {
			((View)tv.getParent()).setVisibility(View.GONE);
		} else {
			((View)tv.getParent()).setVisibility(View.VISIBLE);
			tv.setText(content);
		}
	}

	private void bindNextUser(JSONObject json) {
		// optLong returns 0 when the field is missing, which leaves next-user switching disabled
		// through onRefresh.
		pendingUserId = json.optLong(StringDecoder.decode(""));
		loadImage(bottomPortrait, json.optString(StringDecoder.decode("")));
		loadImage(nextRightPortrait, json.optString(StringDecoder.decode("")));
	}

	/**
	 * Each list disables nested scrolling so it scrolls with the outer ScrollView. Each adapter
	 * gets the activity's own list, and the call-history and photo adapters also get the handler,
	 * which they post codes 1 and 2 to.
	 */
	private void initRecyclerViews() {
		// 初始化点评列表
		reviewAdapter = new ReviewAdapter(this, null, favorableList);
		reviewListView.setAdapter(reviewAdapter);
		reviewListView.setLayoutManager(new LinearLayoutManager(this));
		reviewListView.setItemAnimator(new IIItemAnimator());
		reviewListView.addItemDecoration(new IIRecyclerView.SpaceItemDecoration(CommonUtils.dpToPx(this, 8), 1));
		reviewListView.setHasFixedSize(true);
		reviewListView.setNestedScrollingEnabled(false);
		// 初始化通话列表
		callHistoryAdapter = new CallHistoryAdapter(this, handler, talkHistoryList);
		callListView.setAdapter(callHistoryAdapter);
		callListView.setLayoutManager(new LinearLayoutManager(this));
		callListView.setItemAnimator(new IIItemAnimator());
		callListView.addItemDecoration(new IIRecyclerView.SpaceItemDecoration(CommonUtils.dpToPx(this, 5), 1));
		callListView.setHasFixedSize(true);
		callListView.setNestedScrollingEnabled(false);
		// 初始化相册
		photoAdapter = new PicAdapter(getSelf(), picList, handler);
		photoListView.setAdapter(photoAdapter);
		LinearLayoutManager photoLayoutManager = new LinearLayoutManager(this);
		// The album scrolls horizontally, unlike the two vertical lists.
		photoLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		photoListView.setLayoutManager(photoLayoutManager);
		photoListView.setItemAnimator(new IIItemAnimator());
		photoListView.addItemDecoration(new IIRecyclerView.SpaceItemDecoration(CommonUtils.dpToPx(this, 3), 0));
		photoListView.setHasFixedSize(true);
		photoListView.setNestedScrollingEnabled(false);
	}

	private void initListeners() {
		backButton.setOnClickListener(this);
		// The back button gets this activity directly; the other buttons go through
		// SafeClickListener with a 500 or 1000 argument.
		voiceIntroLayout.setOnClickListener(new SafeClickListener(this, 500));
		nextRightLayout.setOnClickListener(new SafeClickListener(this, 1000));
		sayHelloButton.setOnClickListener(new SafeClickListener(this, 1000));
		talkButton.setOnClickListener(new SafeClickListener(this, 1000));
		audioPlayer.setCallback(this);
		voiceIntroPlayer.setCallback(this);
		swipeRefreshLayout.setOnRefreshListener(this);
	}

	/**
	 * Sends the profile (111) and album (112) requests, then the next-user request (110). Each
	 * reply's onDataResult dismisses the loading dialog.
	 */
	private void loadHomePage(long targetUserId) {
		showCustomLoading(StringDecoder.decode(""));
		RequestFactory.buildIdRequest(targetUserId).send(getSelf(), 111, StringDecoder.decode(""));
		showCustomLoading(StringDecoder.decode(""));
		// 获取相册
		RequestFactory.buildIdTypeRequest(targetUserId, 0).send(getSelf(), 112, StringDecoder.decode(""));
		loadNextUser();
	}
	
	/**
	 * Offline, only a toast is shown and no next-user request is sent, so pendingUserId keeps its
	 * old value.
	 */
	private void loadNextUser() {
		if (NetworkUtil.isNetworkAvailable(getSelf())) {
			showCustomLoading(null);
			// The panel stays hidden until reply 110 arrives; onDataResult shows it again whatever
			// the return code.
			nextRightLayout.setVisibility(View.GONE);
			RequestFactory.buildBalanceRequest().send(getSelf(), 110);
		} else {
			showToast(StringDecoder.decode(""));
		}
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy, so the two stay paired.
	 */
	private void registerRefreshReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(REFRESH_ACTION);
		registerReceiver(refreshReceiver, filter);
	}

	@Override
	public void onVoiceStart(View view, AnimationDrawable animationDrawable) {}

	/**
	 * Stopping the voice intro swaps its image to a fresh auto-playing controller built from a
	 * decoded URI, reusing the old controller.
	 */
	@Override
	public void onVoiceStop(View view, AnimationDrawable animationDrawable) {
		Uri uri = Uri.parse(StringDecoder.decode(""));
		AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
		.setUri(uri).setAutoPlayAnimations(true).setOldController(voiceIntroImage.getController()).build();
		voiceIntroImage.setController(controller);
	}

	/**
	 * Completion resets the voice intro image the same way as a stop.
	 */
	@Override
	public void onVoiceComplete(View view, AnimationDrawable animationDrawable) {
		Uri uri = Uri.parse(StringDecoder.decode(""));
		AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
		.setUri(uri).setAutoPlayAnimations(true).setOldController(voiceIntroImage.getController()).build();
		voiceIntroImage.setController(controller);
	}

	@Override
	public void onPlayStart() {}

	/**
	 * Marks the entry that was playing as stopped and redraws every row so its play icon resets.
	 */
	@Override
	public void onPlayComplete() {
		currentTalk.setPlayState(0);
		callHistoryAdapter.refreshAll();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.yh_other_user_homepage_back_btn:
				finish();
				break;
				
			case R.id.yh_other_user_homepage_voice_intro_btn: // 点击播放语音录制
				stopPlayers();
				// Stops the other player first so only one audio source plays.
				voiceIntroPlayer.play(v, Uri.parse(personalHome.getUser().getVoiceUrl()), null);
				break;
				
			case R.id.yh_other_user_homepage_talk_btn:
				EventReporter.reportOtherHomePageTalkClick();
				if (personalHome != null && personalHome.getUser() != null) {
					stopPlayers();
					// Updates the IM user cache with name and avatar before opening the chat, so
					// the conversation shows them.
					RongUserHelper.refreshUserInfo(new UserInfo(personalHome.getUser().getUserId().longValue() + "", personalHome.getUser().getNickname(), Uri.parse(personalHome.getUser().getAvatar())));
					RongIM.getInstance().startPrivateChat(getSelf(), personalHome.getUser().getUserId() + "", personalHome.getUser().getNickname());
					// Copies the target's fields into a new User (type 1, plus the saved address)
					// to pass to the call page, together with false and 1002.
					User user = new User();
					user.setUserType(1);
					user.setUserId(personalHome.getUser().getUserId());
					user.setNickname(personalHome.getUser().getNickname());
					user.setSex(personalHome.getUser().getSex());
					user.setAge(personalHome.getUser().getAge());
					user.setAvatar(personalHome.getUser().getAvatar());
					user.setLocation(MyApplication.getSavedAddress());	
					startPageWithThreeExtras(ChatSingleCallActivity.class, StringDecoder.decode(""), user, StringDecoder.decode(""), false, StringDecoder.decode(""), 1002);
				} else {
					showToast(StringDecoder.decode(""));
				}
				break;
				
			case R.id.yh_other_user_homepage_say_hello_btn:
				if (personalHome != null && personalHome.getUser() != null) {
					stopPlayers();
					RongUserHelper.refreshUserInfo(new UserInfo(personalHome.getUser().getUserId().longValue() + "", personalHome.getUser().getNickname(), Uri.parse(personalHome.getUser().getAvatar())));
					// The tag set by updateSayHelloButton picks the action: one tag opens the chat
					// and the other requests a greeting text.
					if (StringDecoder.decode("").equals(sayHelloButton.getTag())) {
						RongIM.getInstance().startPrivateChat(getSelf(), personalHome.getUser().getUserId() + "", personalHome.getUser().getNickname());
					} else if (StringDecoder.decode("").equals(sayHelloButton.getTag())) { // 打招呼请求
						// 打点
						AnalyticsHelper.reportGreetClick();
						sendGreetRequest();
					}
				} else {
					showToast(StringDecoder.decode(""));
				}
				break;
				
			case R.id.yh_other_user_homepage_next_right_ll:
				// The next-user panel loads pendingUserId the same way as pull-to-refresh.
				refreshPage();
				break;
		}
	}

	// 点击打招呼按钮事件
	private void sendGreetRequest() {
		showCustomLoading(null);
		// Request 118 carries the target's id, sex and greet status as strings; its reply supplies
		// the greeting to send.
		RequestFactory.buildQueryRequest(personalHome.getUser().getUserId().longValue() + "", personalHome.getUser().getSex().intValue() + "", personalHome.getUser().getGreetStatus()).send(getSelf(), 118, StringDecoder.decode(""));
	}

	/**
	 * Both players are null-checked because this can run from onDestroy or a broadcast.
	 */
	private void stopPlayers() {
		if (voiceIntroPlayer != null) {
			voiceIntroPlayer.stop();
		}
		if (audioPlayer != null) {
			audioPlayer.stop();
		}
	}

	@Override
	public void onDataResult(ApiResponse response, int requestType) {
		super.onDataResult(response, requestType);
		dismissLoading();
		// Every reply is read for a return code under a decoded key; 0 means success, and any
		// other value shows the reply's message as a toast.
		int retCode = response.getJson().optInt(StringDecoder.decode(""));
		switch (requestType) {
		case 110:
			// Shown again even on failure, with the earlier next-user portraits left in place.
			nextRightLayout.setVisibility(View.VISIBLE);
			if (retCode == 0) {
				bindNextUser(response.getJson());
			} else {
				showToast(response.getJson().optString(StringDecoder.decode("")));
			}
			break;
		case 111:
			if (retCode == 0) {
				final JSONObject homeJson = response.getJson();
				// First load: parse and bind at once, and register the target with the IM user
				// cache.
				if (personalHome == null) {
					// 第一次获取数据
					personalHome = JsonParser.parseOtherPersonalHome(homeJson);
					targetUser = personalHome.getUser();
					RongUserHelper.refreshUserInfo(new UserInfo(targetUserId + "",
						targetUser.getNickname(), Uri.parse(targetUser.getAvatar() + "")));
					bindHome(personalHome);
				} else {
					// Center is computed once, on the first switch, when the cover already has its
					// laid-out size; later flips reuse it.
					if (flipAnimation == null) {
						flipCenterX = topPhotoBg.getWidth() / 2;
						flipCenterY = topPhotoBg.getHeight() / 2;
						initFlipAnimation();
					}
					startFlipAnimation(topPhotoBg, new Animation.AnimationListener() {
						@Override
						public void onAnimationRepeat(Animation animation) {}
						
						@Override
						public void onAnimationStart(Animation animation) {}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							// Rebinding happens when the first half ends, with the cover turned
							// edge-on at 90 degrees, so the new content is revealed by the second
							// half.
							personalHome = JsonParser.parseOtherPersonalHome(homeJson);
							// targetUserId follows the new user so later taps and requests target
							// them.
							targetUserId = personalHome.getUser().getUserId();
							targetUser = personalHome.getUser();
							RongUserHelper.refreshUserInfo(new UserInfo(targetUserId + "",
								targetUser.getNickname(), Uri.parse(targetUser.getAvatar() + "")));
							bindHome(personalHome);
						}
					});
				}
				
			} else {
				showToast(response.getJson().optString(StringDecoder.decode("")));
			}
			// Runs on success and failure so the pull-to-refresh spinner never stays on.
			swipeRefreshLayout.stopRefresh();
			break;
		case 112: // 相册
			if (retCode == 0) {
				// 更新相册
				List<Pic> list = JsonParser.parsePicList(response.getJson());
				// An empty or unparseable album clears the old photos.
				if (list == null || list.isEmpty()) {
					photoAdapter.clear();
				} else {
					photoAdapter.setData(list);
				}
			} else {
				showToast(response.getJson().optString(StringDecoder.decode("")));
			}
			break;
		case 118:
			if (retCode == 0) { // 取招呼文案成功
				showToast(StringDecoder.decode(""));
				// Greet flag is cleared before the message is sent, whatever the send result.
				targetUser.setGreetFlag(0);
				// 发送融云消息
				sendGreet(JsonParser.parseGreet(response.getJson()));
				// 打点
				EventReporter.reportGreetSent();
			} else {
				showToast(response.getJson().optString(StringDecoder.decode("")));
			}
			break;
		}
	}
	
	@Override
	public void onDataFailed(int requestType) {
		super.onDataFailed(requestType);
		swipeRefreshLayout.stopRefresh();
	}

	/**
	 * Sends the greeting text as a private IM text message carrying the greeting's extra. On
	 * success it sets a preference flag, stores per-user chat settings and a count of 1, then
	 * rechecks the latest messages to set the greet button.
	 */
	protected void sendGreet(Greet greet) {
		final Integer greetType = greet.getType();
		TextMessage textMessage = TextMessage.obtain(greet.getContent());
		textMessage.setExtra(greet.getExtra());
		
		RongIM.getInstance().sendMessage(
			Conversation.ConversationType.PRIVATE,
			targetUser.getUserId().longValue() + "", textMessage, null, null,
			new RongIMClient.SendMessageCallback() {
				@Override
				public void onSuccess(Integer messageId) {
					handleSendSuccess(messageId);
				}

				@Override
				public void onError(Integer messageId, RongIMClient.ErrorCode e) {
					showToast(StringDecoder.decode(""));
				}

				public void handleSendSuccess(Integer messageId) {
					PrefsUtil.putBoolean(StringDecoder.decode(""), true);
					// 更新缓存
					greetCache = ChatMessageHelper.getSettings(targetUser.getUserId().longValue() + "");
					// With no stored settings, a new map is built with five entries: role, a fixed
					// value, greeting type, true, and sex. A null role, type or sex becomes a
					// decoded default.
					if (greetCache == null) {
						greetCache = new ConcurrentHashMap<>();
						greetCache.put(StringDecoder.decode(""), targetUser.getRole() == null
								? StringDecoder.decode("") : (targetUser.getRole() + ""));
						greetCache.put(StringDecoder.decode(""), StringDecoder.decode(""));
						greetCache.put(StringDecoder.decode(""), greetType == null ? StringDecoder.decode("") :
							greetType + "");
						greetCache.put(StringDecoder.decode(""), true);
						greetCache.put(StringDecoder.decode(""), targetUser.getSex()==null?StringDecoder.decode(""): targetUser.getSex()+"");
						ChatMessageHelper.saveSettingsMap(targetUser.getUserId().longValue() + "", greetCache);
					} else {
						// With existing settings, only the type, flag, role and sex are passed,
						// and the other fields are passed as null.
						ChatMessageHelper.saveSettings(targetUser.getUserId().longValue() + "", null,
								greetType == null ? StringDecoder.decode("") : (greetType + ""),
								true, targetUser.getRole() == null ? StringDecoder.decode("") :
								(targetUser.getRole() + ""), targetUser.getSex()==null?StringDecoder.decode(""): targetUser.getSex()+"", null, null, null);
					}
					ChatMessageHelper.saveCount(targetUser.getUserId().longValue() + "", 1);
					RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, targetUser.getUserId().longValue() + "", 2, new RongIMClient.ResultCallback() {
						@Override
						public void onSuccess(Object t) {
							handleMessages((List<io.rong.imlib.model.Message>) t);
						}

						@Override
						public void onError(RongIMClient.ErrorCode e) {
							updateSayHelloButton(true);
						}
						
						public void handleMessages(List<io.rong.imlib.model.Message> list) {
							// 判断之前是否发送过融云消息
							boolean isSayHello = true;
							// One or zero messages means the greeting is the whole conversation.
							// In that case the conversation is removed from the list and the
							// button shows its not-yet-sent state. With two messages, e.g. an
							// earlier chat plus the greeting, it shows the sent state.
							if (list==null || list.size()<=1) { // 最新一条是招呼文案
								isSayHello = false;
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// The removal is posted to the UI thread because this
										// callback comes from the IM SDK.
										RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, targetUser.getUserId().longValue() + "", null);
									}
								});
							}
							updateSayHelloButton(isSayHello);
						}
					});
				}
			}, null);
	}

	/**
	 * The isSayHello flag only matters while greet status is 0. Any other or missing status, or no
	 * target yet, gives the fixed sent-style text, background and tag. The tag is what onClick
	 * reads.
	 */
	private void updateSayHelloButton(boolean isSayHello) {
		if (targetUser!=null && targetUser.getGreetStatus()!=null && targetUser.getGreetStatus()==0) {
			if (isSayHello) { // 发送过消息
				sayHelloButton.setText(StringDecoder.decode(""));
				sayHelloButton.setBackgroundResource(R.drawable.btn_enter);
				sayHelloButton.setTag(StringDecoder.decode(""));
			} else {
				sayHelloButton.setText(StringDecoder.decode(""));
				sayHelloButton.setBackgroundResource(R.drawable.btn_enter_normal);
				sayHelloButton.setTag(StringDecoder.decode(""));
			}
		} else {
			sayHelloButton.setText(StringDecoder.decode(""));
			sayHelloButton.setBackgroundResource(R.drawable.btn_enter);
			sayHelloButton.setTag(StringDecoder.decode(""));
		}
	}

	@Override
	public void onLoadMore() {}

	@Override
	public void onRefresh() {
		if (pendingUserId != 0) {
			refreshPage();
		} else {
			swipeRefreshLayout.stopRefresh();
		}
	}

	/**
	 * Stops audio and scrolls to the top before loading, so the new profile starts at its header.
	 * Since personalHome is already set, the reply takes the flip path.
	 */
	private void refreshPage() {
		stopPlayers();
		scrollView.scrollTo(0, 0);
		loadHomePage(pendingUserId);
	}

	// 获取星座
	private static final String[] zodiacNames = { StringDecoder.decode(""), StringDecoder.decode(""),
	StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
	StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
	StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("") };

	/**
	 * Per-month cutoff day. The day before it maps to the month's own index in zodiacNames, and
	 * the cutoff or later maps to the next index. That is why zodiacNames has 13 entries, so
	 * December's second half can use index 12.
	 */
	private static final int[] solarTermDays = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };
	
	/**
	 * The birthday is parsed with one pattern, and the month and day are read back as ints by
	 * formatting with two more. Example: March 25 gives month 3 and cutoff solarTermDays[2] = 21,
	 * so 25 ≥ 21 selects zodiacNames[3]. January 10 gives 10 < 20, so it selects zodiacNames[0]. A
	 * ParseException returns "".
	 */
	public static String getConstellation(String dateStr) {
		String constellation = "";
		SimpleDateFormat monthFormat = new SimpleDateFormat(StringDecoder.decode(""));
		SimpleDateFormat dayFormat = new SimpleDateFormat(StringDecoder.decode(""));
		SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode(""));
		try {
			Date date = dateFormat.parse(dateStr);
			final int month = Integer.valueOf(monthFormat.format(date));
			final int day = Integer.valueOf(dayFormat.format(date));
			if (day < solarTermDays[month - 1]) {
				constellation = zodiacNames[month - 1];
			} else {
				constellation = zodiacNames[month];
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return constellation;
	}
	
	private void loadImage(SimpleDraweeView draweeView,String url)
	{
		// Passing the old controller lets Fresco reuse it instead of building fresh view state
		// each time.
		AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
		.setUri(url)
		.setOldController(draweeView.getController()).build();
		draweeView.setController(controller);
	}
	
	/**
	 * Receives adapter events. Code 1 plays or toggles a call recording, with the entry in obj and
	 * its row in arg1. Code 2 opens the photo detail at the index in obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1: // 去播放点击的通话录音
					TalkHistory talkHistory = (TalkHistory) msg.obj;
					int position = msg.arg1;
					// An entry with no recording URL shows a toast and changes no play state.
					if (talkHistory == null || TextUtils.isEmpty(talkHistory.getRecordUrl())) {
						showToast(StringDecoder.decode(""));
						return;
					}
					// Nothing played yet: start this entry, mark it playing and redraw only its
					// row.
					if (currentTalk == null) {
						if (!TextUtils.isEmpty(talkHistory.getRecordUrl())) {
							stopPlayers();
							audioPlayer.play(Uri.parse(talkHistory.getRecordUrl()));
							talkHistory.setPlayState(1); // 设置播放状态为正在播放
							currentTalk = talkHistory;
							callHistoryAdapter.refreshItem(position);
						}
					} else {
						if (currentTalk == talkHistory) {
							// Same entry tapped again: if stopped, restart from the beginning; if
							// playing, pause it and mark it stopped.
							if (talkHistory.getPlayState() == 0) { // 当前该item播放状态为停止状态
								stopPlayers();
								audioPlayer.play(Uri.parse(talkHistory.getRecordUrl()));
								talkHistory.setPlayState(1); // 设置播放状态为正在播放
								callHistoryAdapter.refreshItem(position);
							} else { // 点击播放中的记录停止播放
								audioPlayer.pause();
								talkHistory.setPlayState(0);
								callHistoryAdapter.refreshItem(position);
							}
						} else { // 点击另一条记录的播放按钮
							stopPlayers();
							audioPlayer.play(Uri.parse(talkHistory.getRecordUrl()));
							// Another entry tapped: two rows change state (old one stopped, new
							// one playing), so the whole list is redrawn.
							currentTalk.setPlayState(0); // 播放状态为停止
							talkHistory.setPlayState(1); // 播放状态为正在播放
							currentTalk = talkHistory;
							callHistoryAdapter.refreshAll();
						}
					}
				return;
				
				case 2:
					int index = (Integer) msg.obj;
					if (personalHome != null && personalHome.getUser() != null) {
						User user = new User();
						user.setUserType(1);
						user.setUserId(personalHome.getUser().getUserId());
						user.setNickname(personalHome.getUser().getNickname());
						user.setAvatar(personalHome.getUser().getAvatar());
						user.setAge(personalHome.getUser().getAge());
						user.setLocation(personalHome.getUser().getLocation());
						user.setSex(personalHome.getUser().getSex());
						user.setLevel(personalHome.getUser().getLevel());
						// Passes a trimmed copy of the target user, the tapped photo index and
						// false to the photo detail page.
						startPageWithThreeExtras(PhotoDetailActivity.class, StringDecoder.decode(""), user, StringDecoder.decode(""), index, StringDecoder.decode(""), false);
					}
				return;
			}
		};
	};
	
	private void initFlipAnimation() {
		// First half of the flip: 0 to 90 degrees around the cover's center, held at the end and
		// accelerating into the edge-on point.
		flipAnimation = new Rotate3dAnimation(0, 90, flipCenterX, flipCenterY, flipDepth, true);
		flipAnimation.setDuration(flipDuration);
		flipAnimation.setFillAfter(true);
		flipAnimation.setInterpolator(new AccelerateInterpolator());
	}
	
	/**
	 * flipAnimation is shared, so each call replaces its listener. When it ends, the caller's end
	 * callback runs first (which rebinds the page), then a new 270 to 360 half decelerates back to
	 * face-on, so the two halves look like one turn.
	 */
	private void startFlipAnimation(final View view, final Animation.AnimationListener listener) {
		flipAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (listener != null) {
					listener.onAnimationStart(animation);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				if (listener != null) {
					listener.onAnimationRepeat(animation);
				}
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (listener != null) {
					listener.onAnimationEnd(animation);
				}
				Rotate3dAnimation rotate3dAnimation = 
				new Rotate3dAnimation(270, 360, flipCenterX, flipCenterY, flipDepth, false);
				rotate3dAnimation.setDuration(flipDuration);
				rotate3dAnimation.setFillAfter(true);
				rotate3dAnimation.setInterpolator(new DecelerateInterpolator());
				view.startAnimation(rotate3dAnimation);
			}
		});
		view.startAnimation(flipAnimation);
	}
	
	/**
	 * Stops all audio when the matching broadcast arrives, so playback here does not overlap with
	 * other screens.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(StringDecoder.decode(""))) {
				stopPlayers();
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		// Audio is stopped and the receiver released before the activity goes away.
		stopPlayers();
		if (refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
		}
		super.onDestroy();
	}
}
