/*
 * Runs a private instant-messaging conversation screen: it hosts a ConversationFragment and
 * switches the bottom area between panels (plain input, VIP payment gate, cover, free-chat offer,
 * one-tap greeting, option list, temporary prompt) according to membership, stored
 * per-conversation settings, a cached MessageExtra and server replies. Startup reads the target
 * from the intent, shows a provisional mode, and may ask the server for the conversation state.
 * That reply (task 100) and ChatUiBridge callbacks both funnel into handler message 11, whose
 * decision tree ends in setMode. All network replies return through onDataResult keyed by task
 * code, and messages that fail to send or requests still awaiting a reply are written to
 * preferences and replayed from onResume. The gift popup is built lazily from a present-list
 * reply, and a gift is sent as an IM text message only after the server confirms the purchase.
 */
package cn.pelderix.meetoftuhao.module.message.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Greet;
import cn.pelderix.meetoftuhao.bean.MessageExtra;
import cn.pelderix.meetoftuhao.bean.Present;
import cn.pelderix.meetoftuhao.bean.QuestionOption;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bridge.ChatUiBridge;
import cn.pelderix.meetoftuhao.im.RongUserHelper;
import cn.pelderix.meetoftuhao.callback.ChatCallback;
import cn.pelderix.meetoftuhao.module.agoracall.helper.AgoraCallHelper;
import cn.pelderix.meetoftuhao.module.message.adapter.GiftAdapter;
import cn.pelderix.meetoftuhao.module.message.adapter.OptionAdapter;
import cn.pelderix.meetoftuhao.module.message.chat.DelayedMessageHandler;
import cn.pelderix.meetoftuhao.module.message.chat.MessageLimiter;
import cn.pelderix.meetoftuhao.module.message.fragment.ConversationFragment;
import cn.pelderix.meetoftuhao.module.pay.activity.NewQuickPayActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.NewVipActivity;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.request.RequestFactory;
import cn.pelderix.meetoftuhao.utils.AnalyticsHelper;
import cn.pelderix.meetoftuhao.utils.ChatMessageHelper;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.ChatBehaviorListener;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.LinearLayoutForListView;

import com.umeng.analytics.MobclickAgent;

import frame.analytics.EventReporter;
import frame.listener.SafeClickListener;
import frame.http.model.ApiResponse;
import frame.util.Logger;
import frame.util.ObjectCache;
import frame.util.PrefsUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatFragmentActivity extends BaseActivity
		implements View.OnClickListener, ViewStub.OnInflateListener, ChatCallback{
	/**
	 * Mode ids passed to setMode. showLayoutForMode and showBottomForMode switch on the literal
	 * numbers (0, 1, 3, 7, 10 and 2, 4, 5, 6), not on these fields, so changing a value here
	 * without changing the matching case label stops that mode from laying out; modes 2 and 6 have
	 * no field.
	 */
	private int coverMode = 0;
	private int normalMode = 1;
	private int paymentMode = 3;
	private int quickReplyMode = 4;
	private int optionsMode = 5;
	private int freeChatMode = 7;
	private int tempPromptMode = 10;
	/**
	 * Conversation partner id, read from the intent URI or, without URI data, from
	 * MyApplication.chatTargetId. It is appended to most preference keys and compared against
	 * incoming message keys, so loadIntentArgs must set it before any of those are built.
	 */
	public String targetId;
	private LinearLayout backLayout;
	
	private RelativeLayout sayHelloBottomLayout, commonBottomLayout;
	private TextView buyVipPromptText, chatNameText;
	private LinearLayout buyVipLayout;
	/**
	 * Set by handler message 3 when it asks the server for a refresh; the task 200/300 reply then
	 * shows the payment gate if the returned state does not unlock chatting, and clears the flag.
	 */
	private boolean pendingRefresh;
	private LinearLayout tempPromptLayout;
	private TextView tempPromptText;
	private TextView freeChatPromptText;
	private LinearLayout freeChatLayout;
	private TextView reportText;
	private LinearLayout tipsLayout;
	private ImageView tipsCloseView;
	private ViewStub optionViewStub;
	private RelativeLayout quickReplyLayout;
	private TextView quickReplyText;
	private String defaultTitle;
	private String messageKey;
	/**
	 * Whether the last known interaction state passed isSuccess; when true, handler message 11
	 * skips every other check and shows normal mode.
	 */
	private boolean isSessionActive;
	private User chatUser;
	private Greet greet;
	private LinearLayout bottomMenuLayout;
	private RelativeLayout voiceButton;
	private RelativeLayout giftButton;
	private PopupWindow presentPopup;
	private Present selectedPresent;
	/**
	 * Set when the free-chat panel is tapped; the next successful 200/300 reply increments the
	 * used free-chat count once and clears it, so a failed reply does not use up a free chat.
	 */
	private boolean freeChatPending;

	/**
	 * Order matters: bindViews must run before loadIntentArgs, which writes to views, and
	 * loadIntentArgs must set targetId before chooseInitialMode, shouldRefresh and
	 * initConversation use it. The provisional mode is shown at once; when shouldRefresh reports
	 * stale state, a task 100 request follows whose reply re-evaluates the mode.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsHelper.trackNotification();
		setContentView(R.layout.activity_test2_fragment);
		bindViews();
		loadIntentArgs();
		chooseInitialMode();
		if(shouldRefresh()){
			// Cleared so the onResume that follows does not run its own message-key evaluation
			// before the task 100 reply does; onPause sets it back to true.
			needsSync = false;
			showCustomLoading(null);
			// Request type -1 with task code 100; rememberCommand is false, so nothing is stored
			// for replay.
			sendChatRequest(-1, 100, null, false);
		}
		initConversation();
		registerBehaviorListener();
		refreshDateState();
		requestWelcomeOnce();
	}
	
	/**
	 * Looks up the message key saved for this user and target, loads its cached MessageExtra, and
	 * for an extra of one type that is not yet notified, marks the conversation notified and
	 * reports an exposure event for category 1 or 2. The extra is written back with notified set,
	 * and the outer check skips extras already marked.
	 */
	private void refreshDateState(){
		if(!MessageLimiter.isOfficialAccount(targetId)){
			EventReporter.reportChatOpen();
		}
		String messageKey = PrefsUtil.getString(StringDecoder.decode("")+MyApplication.getLoginUserId().longValue()+targetId);
		ObjectCache<MessageExtra> messageCache = new ObjectCache<MessageExtra>();
		MessageExtra extra = messageCache.get(messageKey);
		if((extra != null) && !extra.isNotified() && TextUtils.equals(extra.getType(), StringDecoder.decode(""))){
			ChatMessageHelper.markNotified(targetId);
			if(TextUtils.equals(extra.getType(), StringDecoder.decode(""))){
				if(extra.getCategory() == 1){
					EventReporter.reportTypeOneExposure();
				}else if(extra.getCategory() == 2){
					EventReporter.reportTypeTwoExposure();
				}
			}
			extra.setNotified(true);
			ObjectCache.put(messageKey, extra);
		}
	}
	
	private ConversationFragment conversationFragment = null;
	/**
	 * Reuses one fragment instance across onNewIntent calls and clears its adapter so the previous
	 * partner's messages are not left on screen. The conversation type comes from the last URI
	 * path segment, uppercased with Locale.US so the device locale cannot alter the letters before
	 * valueOf, which throws IllegalArgumentException for a name that is not a ConversationType
	 * constant. The fragment URI carries the package name, the lowercase type, the target id and
	 * the current title text.
	 */
	private void initConversation(){
		if(conversationFragment == null){
			conversationFragment = new ConversationFragment();
		}
		Uri uri;
		Conversation.ConversationType conversationType;
		
		//intent 带数据时从 URI 取会话类型，否则为私聊
		if (getIntent().getData() != null) {
			conversationType = Conversation.ConversationType
					.valueOf(getIntent().getData()
							.getLastPathSegment()
							.toUpperCase(Locale.US));
		} else {
			conversationType = Conversation.ConversationType.PRIVATE;
		}
		
		if(conversationFragment.getMessageAdapter() != null){
			conversationFragment.getMessageAdapter().clear();
			conversationFragment.getMessageAdapter().notifyDataSetChanged();
		}
		
		uri = Uri.parse(StringDecoder.decode("")
				+ getApplicationInfo().packageName)
				.buildUpon().appendPath(StringDecoder.decode(""))
				.appendPath(conversationType.getName().toLowerCase())
				.appendQueryParameter(StringDecoder.decode(""), targetId)
				.appendQueryParameter(StringDecoder.decode(""),
						chatNameText.getText().toString()).build();
			
		conversationFragment.setUri(uri);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.conversation_layout, conversationFragment);
		// commitAllowingStateLoss lets the replace go through even after the activity state has
		// been saved, as can happen while onNewIntent runs, where commit would throw an
		// IllegalStateException.
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	protected void onResume(){
		super.onResume();
		ChatUiBridge.getInstance().setCallback(this);
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(this, StringDecoder.decode(""));
		Logger.debug(StringDecoder.decode(""), StringDecoder.decode("")+targetId);
		if(needsSync){
			onMessageKeyReceived(PrefsUtil.getString(StringDecoder.decode("")+MyApplication
					.getLoginUserId().longValue()+targetId));
		}
		// The VIP gate still showing while the user is now a member means membership changed while
		// this screen was open; the server state is refreshed, the stored settings are updated and
		// input is unlocked.
		if(buyVipLayout.getVisibility()==View.VISIBLE && MyApplication.isMember()){
			sendChatRequest(1, 200, null,true);
			ChatMessageHelper.saveSettings(targetId, StringDecoder.decode(""), null, null, null, null, null, null,null);
			setMode(normalMode, null);
		}
		restorePendingMessages();
		DelayedMessageHandler.processPending(targetId);
	}
	
	@Override
	public void restorePendingMessages(){
		final String pendingMessage = PrefsUtil.getString(StringDecoder.decode("")
				+MyApplication.currentUser.getId().longValue()+targetId);
		if(!TextUtils.isEmpty(pendingMessage)){
			String[] content = pendingMessage.split(StringDecoder.decode(""));
			sendStoredMessage(content[0],content[1],content[2], content[3]);
		}
		String quickCommand = PrefsUtil.getString(StringDecoder.decode("")
				+MyApplication.currentUser.getId().longValue()+targetId);
		if(!TextUtils.isEmpty(quickCommand)){
			String[] command = quickCommand.split(StringDecoder.decode(""));
			resendChatRequest(command[0], command[1], 300);
		}
	}
	
	/**
	 * Deletes the earlier failed copy by its local id before sending again, so the conversation
	 * does not keep both; a non-numeric id skips the delete. On success the stored entry is
	 * cleared; on error it is rewritten with the new message id, so the next onResume retries once
	 * more. Unlike sendTextMessage, neither callback changes the mode.
	 */
	private void sendStoredMessage(final String text, final String extras, final String sendType, String messageIdText) {
		try {
			int msgId = Integer.parseInt(messageIdText);
			RongIM.getInstance().deleteMessages(new int[]{msgId}, null);
		} catch (NumberFormatException e) {
		}
		final TextMessage textMessage = TextMessage.obtain(text);
		if(!TextUtils.isEmpty(extras)){
			textMessage.setExtra(extras);
		}	
		RongIM.getInstance().sendMessage(
				Conversation.ConversationType.PRIVATE, targetId + "",
				textMessage, null, null, new RongIMClient.SendMessageCallback() {
							@Override
							public void onSuccess(Integer messageId) {
								Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
								// 表示消息已经发出一次，防止重复发送。
								PrefsUtil.putString(StringDecoder.decode("")
										+ MyApplication.currentUser.getId().longValue()+targetId, null);
							
							}

							@Override
							public void onError(Integer messageId,
									RongIMClient.ErrorCode errorCode) {
								Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
								PrefsUtil.putString(StringDecoder.decode("")
										+ MyApplication.currentUser.getId().longValue()+targetId, 
										text+StringDecoder.decode("")+
										extras+StringDecoder.decode("")+
										sendType+StringDecoder.decode("")+messageId);
							}
						}, null);
	}
	
	/**
	 * A non-numeric request type makes this return without sending, and the stored entry is left
	 * as it was.
	 */
	private void resendChatRequest(String requestType, String message, int taskCode){
		try {
			int type = Integer.parseInt(requestType);
			RequestFactory.buildSearchRequest(targetId,type, message).send(this, taskCode);
		} catch (NumberFormatException e) {
		}
	}
	
	@Override
	public void onStatusChanged(int status) {
		if(status != 300){
			super.onStatusChanged(status);
		}
	}

	/**
	 * 处理启动时收到的初始化数据
	 */
	private void loadIntentArgs() {
		// With URI data, the title and target id come from its query parameters and are saved to
		// MyApplication.chatTargetId and preferences, so a later launch without data falls back to
		// them; in that case the title comes from preferences and the title view is left unchanged
		// until onTitleChanged.
		defaultTitle = "";
		if(getIntent().getData()!=null){
			defaultTitle = getIntent().getData().getQueryParameter(StringDecoder.decode(""));
			targetId =  getIntent().getData().getQueryParameter(StringDecoder.decode(""));
			MyApplication.chatTargetId = targetId;
			chatNameText.setText(defaultTitle);
			PrefsUtil.putString(StringDecoder.decode(""), defaultTitle);
		}else{
			targetId = MyApplication.chatTargetId;
			String saveName= PrefsUtil.getString(StringDecoder.decode(""));
			if(saveName!=null){
				defaultTitle = saveName;
			}else{
				defaultTitle = "";
			}
		}
		//显示举报入口，首次进入时显示提示
		if(MessageLimiter.isLimitEnabled(targetId)){
			reportText.setVisibility(View.VISIBLE);
			// The preference defaults to true and is flipped to false on first display, so the
			// tips banner appears only once, while the report entry shows every time for limited
			// targets.
			if(PrefsUtil.getBoolean(StringDecoder.decode(""), true)){
				PrefsUtil.putBoolean(StringDecoder.decode(""), false);
				tipsLayout.setVisibility(View.VISIBLE);
			}
		}
		// The voice button needs VIP, enabled calling and a non-official target; the gift button
		// needs VIP, MyApplication.isConfigEmpty() and a non-official target.
		voiceButton.setVisibility(MyApplication.isVipUser() && AgoraCallHelper.isCallEnabled()
				&& !MessageLimiter.isOfficialAccount(targetId)?View.VISIBLE:View.GONE);
		giftButton.setVisibility(MyApplication.isVipUser() && MyApplication.isConfigEmpty()
				&& !MessageLimiter.isOfficialAccount(targetId)?View.VISIBLE:View.GONE);
	}
	
	/**
	 * Provisional mode before any server state arrives: official accounts and members chat
	 * normally, everyone else sees the payment gate with the configured prompt. Handler message 11
	 * may replace it later.
	 */
	private void chooseInitialMode() {
		if(MessageLimiter.isOfficialAccount(targetId) || MyApplication.isMember()){
			setMode(normalMode, null);
		}else{
			setMode(paymentMode, MyApplication.userConfig.getPayPrompt());
		}
	}
		
	/**
	 * setIntent must come first so loadIntentArgs and initConversation read the new URI. Views,
	 * the behavior listener and the exposure check are not redone; only target data, the optional
	 * refresh, the fragment URI and the welcome request are.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		loadIntentArgs(); //处理启动时收到的初始化数据
		if(shouldRefresh()){
			needsSync = false;
			showCustomLoading(null);
			sendChatRequest(-1, 100, null, false);
		}
		initConversation();
		requestWelcomeOnce();
	}
	
	/**
	 * Decides whether to ask the server for fresh state. The date saved for this user and target
	 * is compared with a current-time value kept in preferences, both parsed as millisecond longs:
	 * an empty saved value or a negative compareDates offset means refresh and stores the current
	 * value; an offset of 0 means no refresh, and a positive one leaves refresh false without
	 * storing. Missing settings, or a stored status other than one specific value, force a refresh
	 * whatever the dates say.
	 */
	private boolean shouldRefresh() {
		boolean refresh = false;
		String key = StringDecoder.decode("")+MyApplication.getLoginUserId().longValue()+targetId;
		String saveTime = PrefsUtil.getString(key);
		String currentTime = PrefsUtil.getString(StringDecoder.decode(""));
		// If the current-time entry is itself empty, an empty value is stored and the next call
		// takes this branch again; a non-empty but non-numeric entry makes parseLong throw.
		if(TextUtils.isEmpty(saveTime)){
			refresh = true;
			PrefsUtil.putString(key,currentTime);
		}else{
			int offset = CommonUtils
					.compareDates(new Date(Long.parseLong(saveTime)), new Date(Long.parseLong(currentTime)));
			if(offset==0){
				refresh = false;
			}else if(offset<0){
				refresh = true;
				PrefsUtil.putString(key, currentTime);
			}
		}
		ConcurrentHashMap<String, Object> currentConfig = ChatMessageHelper.getSettings(targetId);
		// 只有会话状态匹配时才按日期判断，否则总是刷新
		return currentConfig!=null && TextUtils.equals(StringDecoder.decode(""),
				(String)currentConfig.get(StringDecoder.decode(""))) ? refresh : true;
	}
	
	/**
	 * Created lazily by handler message 11 and used to look up the MessageExtra for the current
	 * message key.
	 */
	private ObjectCache<MessageExtra> messageExtraCache;
	/**
	 * The extra last loaded by message 11; option replies, the option panel, the VIP click
	 * analytics and updateModeAfterSend all read it, so it must be loaded before those run.
	 */
	private MessageExtra currentExtra;
	/**
	 * Last per-conversation settings map read from ChatMessageHelper; several methods reload it
	 * right before deciding a mode.
	 */
	private ConcurrentHashMap<String, Object> conversationInfo;
	private RelativeLayout bottomCoverLayout;
	
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the activity and every case below runs there. Message 10 carries the chosen
	 * QuestionOption, 11 the message key and 115 the chosen Present; the handler is also handed to
	 * OptionAdapter and GiftAdapter.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				// Reset first and set again only when a refresh is requested, in which case the
				// final mode is left to the task 200 reply.
				pendingRefresh = false;
				conversationInfo =  ChatMessageHelper.getSettings(targetId);
				String status =  (String) conversationInfo.get(StringDecoder.decode(""));
				// Records the current extra's message id in the stored settings before the mode
				// decision.
				ChatMessageHelper.saveSettingsPartial(targetId, null, "" + currentExtra.getMessageId(), true);
				
				if(!TextUtils.equals(status, StringDecoder.decode("")) || !TextUtils.equals(status, StringDecoder.decode(""))){
					ChatMessageHelper.saveSettingsPartial(targetId, StringDecoder.decode(""), null, null);
					pendingRefresh = true;
					sendChatRequest(1, 200, null,true);
				}
				if(!pendingRefresh){
					if((MyApplication.isMember() && TextUtils.equals(status, StringDecoder.decode("")) )||
							TextUtils.equals(status, StringDecoder.decode(""))) {
						setMode(normalMode, null);
					}else{
						setMode(paymentMode, MyApplication.userConfig.getPayPrompt());
					}
				}
				break;
				
			//发送选项
			case 10:
				// Sends the option's reply text with the extra's content as message extras and
				// send type 1, so updateModeAfterSend follows the option-reply path; for category
				// 1 the chosen option and question are also reported under task code 102, whose
				// reply only shows a toast on failure.
				QuestionOption option = (QuestionOption)msg.obj;
				sendTextMessage(option.getReplyText(), currentExtra.getContent(),1);
				ChatMessageHelper.notifyAndMark(targetId);
				if(currentExtra.getCategory() == 1){
					RequestFactory.buildTypedRequest(targetId,option.getId(),currentExtra.getQuestionId())
					.sendWithTag(getSelf(), 102, StringDecoder.decode(""));
					EventReporter.reportTypeOneOptionReply();
				}
				break;
				
			//收到新的 MessageKey
			case 11:
				Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
				Logger.debug(StringDecoder.decode(""), StringDecoder.decode("")+targetId);
				// Decision tree for the key: an active session or an official account wins
				// outright; without a cached extra the stored settings decide; an option-type
				// extra shows options, normal input or a gate; a quick-greeting extra leads to
				// normal input, a greeting request or the payment gate.
				messageKey = (String) msg.obj;
				Logger.debug(StringDecoder.decode("")+targetId+StringDecoder.decode(""), messageKey+"");
				conversationInfo =  ChatMessageHelper.getSettings(targetId);
				if(conversationInfo == null){
					conversationInfo = new ConcurrentHashMap<String, Object>();
				}
				final String type = (String) conversationInfo.get(StringDecoder.decode(""));
				Boolean needNotify = (Boolean) conversationInfo.get(StringDecoder.decode(""));
				String lastNotify = (String) conversationInfo.get(StringDecoder.decode(""));
				String lastTime = (String) conversationInfo.get(StringDecoder.decode(""));
				Logger.debug(StringDecoder.decode(""), 
						StringDecoder.decode("")+ type +StringDecoder.decode("")+ needNotify
						+StringDecoder.decode("")+lastNotify+StringDecoder.decode("")+lastTime);
				isSessionActive = isSuccess(type);
				if(messageExtraCache == null){
					messageExtraCache = new ObjectCache<MessageExtra>();
				}
				Logger.debug(StringDecoder.decode(""), StringDecoder.decode("")+messageKey);
				//无论何种模式都先解析MessageExtra数据
				currentExtra = messageExtraCache .get(messageKey);
				final String messageType = currentExtra != null ? currentExtra.getType():null;
				
				
				// Uses return instead of break, which only skips the trailing log at the end of
				// this case.
				if(isSessionActive || MessageLimiter.isOfficialAccount(targetId)){ 
					setMode(normalMode, null);
					return;
				}
				
				// No cached extra: when the stored notify flag is true, the last-notify value and
				// last time pick the mode or leave it unchanged; otherwise the stored type alone
				// decides.
				if(currentExtra == null){
					Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
					if(needNotify!=null&&needNotify){
						if(TextUtils.equals(type, StringDecoder.decode(""))){
							if(TextUtils.equals(lastNotify, StringDecoder.decode(""))){
								if(MyApplication.isMember()){
									setMode(normalMode, null);
								}else{
									setMode(paymentMode, MyApplication.userConfig.getPayPrompt());
								}
							}
							// This break leaves the current mode in place when the last-notify
							// value does not match.
							break;
						}
						// A last-time value equal to one fixed value also keeps the current mode.
						if(!TextUtils.isEmpty(lastTime) && TextUtils.equals(
								lastTime, StringDecoder.decode(""))){
							Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
							break;
						}
						Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
						if(MyApplication.isMember() || 
								TextUtils.equals(type, StringDecoder.decode("")) ){
							setMode(normalMode, null);
						}else{
							setMode(paymentMode, MyApplication.userConfig.getPayPrompt());
						}
						break;
					}
					
					if(TextUtils.equals(type, StringDecoder.decode(""))){
						setMode(normalMode, null);
					}else {
						if(MyApplication.isMember() && TextUtils.equals(type, StringDecoder.decode(""))){
							setMode(normalMode, null);
						}else {
							setMode(paymentMode, MyApplication.userConfig.getPayPrompt());
						}							
					}
					break;
				}else if(currentExtra != null && TextUtils.equals(messageType, StringDecoder.decode(""))){
					JSONObject object = null;
					try {
						object = new JSONObject(currentExtra.getContent());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String typeCode = "";
					if(object!=null && !TextUtils.isEmpty(object.optString(StringDecoder.decode("")))){
						typeCode = object.optString(StringDecoder.decode(""));
					}else{
						typeCode = StringDecoder.decode("");
					}
					ChatMessageHelper.saveSettings(targetId, null, typeCode, false,null, null, null, null,null);
					// Options still attached show the option panel even for members; otherwise
					// members chat normally and others get the cover when a stored boolean flag in
					// the settings is true, or the payment gate when it is not.
					if(currentExtra.getOptions()!=null){
						Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
						setMode(optionsMode, null);
					}else if(MyApplication.isMember()){
						setMode(normalMode, null);
					}else{
						Boolean friendBlock = (Boolean) conversationInfo.get(StringDecoder.decode(""));
						if(friendBlock!=null && friendBlock){
							setMode(coverMode, null);
						}else{
							setMode(paymentMode, MyApplication.userConfig.getPayPrompt());
						}
					}
				}else if(currentExtra != null && TextUtils.equals(messageType, StringDecoder.decode(""))){
					Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
					Logger.debug(StringDecoder.decode(""), StringDecoder.decode("")+currentExtra.getContent());
					// The greeting id string starts at a default and is replaced by the extra's
					// quick id only when both content and quick id are present, e.g. quick id 42
					// gives "42".
					int quickMessageId = -1;
					String quickMessageIds = StringDecoder.decode("");
					if(currentExtra.getContent()!=null && currentExtra.getQuickId() != null) {
						quickMessageId = currentExtra.getQuickId();
						quickMessageIds = quickMessageId + "";
					}
					
					if(MyApplication.isMember()){
						ChatMessageHelper.saveSettings(targetId, StringDecoder.decode(""), quickMessageIds, true,null, null, null, null,null);
						setMode(normalMode, null);
					}else if(TextUtils.equals(quickMessageIds, StringDecoder.decode(""))){	//请求招呼信息
						Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
						requestGreet(Integer.parseInt(quickMessageIds));
					}else{	//切换至付款招呼模式
						// Other non-members: settings are saved, the server state refreshed, and
						// the payment gate shown.
						ChatMessageHelper.saveSettings(targetId, StringDecoder.decode(""), quickMessageIds, true,null, null, null, null,null);
						sendChatRequest(1, 200, null,true);
						setMode(paymentMode, MyApplication.userConfig.getPayPrompt());
					}
				}
				Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
				break;
				
			case 115:
				// The popup is closed and the gift remembered for the task 502 reply, which sends
				// the gift message only after the purchase succeeds. A non-numeric target id
				// clears the selection; an empty one sends nothing but keeps it.
				presentPopup.dismiss();
				selectedPresent = (Present) msg.obj;
				try {
					if(!TextUtils.isEmpty(targetId)){
						requestPresentSend(Long.parseLong(targetId), null, selectedPresent.getId());
					}
				} catch (Exception e) {
					selectedPresent = null;
				}
				break;
				
			default:
				break;
			}
		}

	};
	
	/**
	 * 刷新对话模式
	 */
	private void setMode(int mode, String tipsMessage){
		// Cover and payment modes become normal mode, with a quota dialog, while MessageLimiter
		// reports quota for this target. Modes 2, 4 and 5 use the greeting bottom bar, all others
		// the common one. Modes 2 and 3 may call setMode again through chooseOptionMode and
		// showFreeChatOrGate, which end only in modes that do not recurse further.
		if((mode == coverMode || mode == paymentMode) && MessageLimiter.hasQuota(targetId)){
			MessageLimiter.showQuotaDialog(this);
			mode = normalMode;
		}
		setPromptText(mode, tipsMessage);
		if(mode == 2  || mode == quickReplyMode || mode == optionsMode){
			commonBottomLayout.setVisibility(View.GONE);
			sayHelloBottomLayout.setVisibility(View.VISIBLE);
			showBottomForMode(mode);
		}else{
			sayHelloBottomLayout.setVisibility(View.GONE);
			commonBottomLayout.setVisibility(View.VISIBLE);
			showLayoutForMode(mode);
		}
	}
	
	/**
	 * Only payment and temporary-prompt modes take text, and an empty or null message leaves the
	 * previous text in place.
	 */
	private void setPromptText(int mode, String tipsMessage){
		if(!TextUtils.isEmpty(tipsMessage)){
			if(mode == paymentMode){
				buyVipPromptText.setText(tipsMessage);
			}else if(mode == tempPromptMode){
				tempPromptText.setText(tipsMessage);
			}
		} 
	}
	
	/**
	 * Case labels are literal mode ids. Mode 3 hides unrelated panels and leaves the gate and
	 * free-chat panels to showFreeChatOrGate; a mode without a case here changes no visibility.
	 */
	private void showLayoutForMode(int mode){
		switch (mode) {
		//封面模式
		case 0:
			quickReplyLayout.setVisibility(View.GONE);
			optionViewStub.setVisibility(View.GONE);
			buyVipLayout.setVisibility(View.GONE);
			freeChatLayout.setVisibility(View.GONE);
			tempPromptLayout.setVisibility(View.GONE);
			bottomCoverLayout.setVisibility(View.VISIBLE);
			break;
		//普通模式
		case 1:
			bottomCoverLayout.setVisibility(View.GONE);
			quickReplyLayout.setVisibility(View.GONE);
			optionViewStub.setVisibility(View.GONE);
			buyVipLayout.setVisibility(View.GONE);
			freeChatLayout.setVisibility(View.GONE);
			tempPromptLayout.setVisibility(View.GONE);
			break;
		//普通模式，+解锁升级VIP
		case 3:
			bottomCoverLayout.setVisibility(View.GONE);
			quickReplyLayout.setVisibility(View.GONE);
			optionViewStub.setVisibility(View.GONE);
			tempPromptLayout.setVisibility(View.GONE);
			showFreeChatOrGate();
			break;
			//普通模式，+免费试聊
		case 7:
			bottomCoverLayout.setVisibility(View.GONE);
			buyVipLayout.setVisibility(View.GONE);
			quickReplyLayout.setVisibility(View.GONE);
			freeChatLayout.setVisibility(View.VISIBLE);
			tempPromptLayout.setVisibility(View.GONE);
			// Remaining free chats are limit minus count, e.g. limit 5 and count 2 show 3 between
			// a fixed prefix and suffix.
			freeChatPromptText.setText(StringDecoder.decode("")+
					(MyApplication.userConfig.getFreeChatLimit() - MyApplication.userConfig.getFreeChatCount() )+
					StringDecoder.decode(""));
			break;
			//临时提示模式
		case 10:
			quickReplyLayout.setVisibility(View.GONE);
			optionViewStub.setVisibility(View.GONE);
			buyVipLayout.setVisibility(View.GONE);
			freeChatLayout.setVisibility(View.GONE);
			bottomCoverLayout.setVisibility(View.GONE);
			tempPromptLayout.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	
	/**
	 * Setting a ViewStub that has not been inflated to GONE has no effect, so these calls do
	 * nothing before the option panel exists.
	 */
	private void showBottomForMode(int mode){
		switch (mode) {
		//问候语模式
		case 2:
			bottomCoverLayout.setVisibility(View.GONE);
			quickReplyLayout.setVisibility(View.GONE);
			optionViewStub.setVisibility(View.GONE);
			buyVipLayout.setVisibility(View.GONE);
			freeChatLayout.setVisibility(View.GONE);
			chooseOptionMode();
			break;
		//一键回复
		case 4:
			bottomCoverLayout.setVisibility(View.GONE);
			optionViewStub.setVisibility(View.GONE);
			buyVipLayout.setVisibility(View.GONE);
			freeChatLayout.setVisibility(View.GONE);
			quickReplyLayout.setVisibility(View.VISIBLE);
			break;
		//选项模式
		case 5:
			bottomCoverLayout.setVisibility(View.GONE);
			buyVipLayout.setVisibility(View.GONE);
			freeChatLayout.setVisibility(View.GONE);
			quickReplyLayout.setVisibility(View.GONE);
			// After inflation, setVisibility on the stub is forwarded to the inflated view; before
			// it, showOptions inflates once and onInflate sets the flag, so inflate is never
			// called a second time, which would throw.
			if(optionViewInflated){
				optionViewStub.setVisibility(View.VISIBLE);
			}else{
				showOptions(currentExtra);
			}
			break;
		//隐藏模式
		case 6:
			bottomCoverLayout.setVisibility(View.GONE);
			buyVipLayout.setVisibility(View.GONE);
			freeChatLayout.setVisibility(View.GONE);
			quickReplyLayout.setVisibility(View.GONE);
			if(optionViewInflated){
				optionViewStub.setVisibility(View.GONE);
			}
			break;
		}
	}
	
	
	/**
	 * && binds tighter than ||, so the test reads (member and status equal to one value) or status
	 * equal to another value or the user is VIP. With no stored settings nothing changes, leaving
	 * the greeting bar shown with its panels hidden.
	 */
	private void chooseOptionMode(){
		conversationInfo =  ChatMessageHelper.getSettings(targetId);
		if(conversationInfo != null){
			String status =  (String) conversationInfo.get(StringDecoder.decode(""));
			if( MyApplication.isMember() && TextUtils.equals(status, StringDecoder.decode(""))
					|| TextUtils.equals(status, StringDecoder.decode(""))|| MyApplication.isVipUser()){
				setMode(normalMode, null);
			}else{
				setMode(paymentMode, MyApplication.userConfig.getPayPrompt());
			}
		}
	}
	
	/**
	 * A limit of -1 turns free chat off and unlocks normal mode. Otherwise a used count reaching
	 * the limit shows the gate, e.g. limit 3 and count 3, while a count below it shows the
	 * free-chat panel, e.g. count 1 shows 2 remaining. A limit of 0 with a count of 0 shows the
	 * gate.
	 */
	private void showFreeChatOrGate(){
		if(MyApplication.userConfig.getFreeChatLimit() == -1){ //不显示免费试聊
			setMode(normalMode, null);
		}else if(MyApplication.userConfig.getFreeChatCount()>= 
				MyApplication.userConfig.getFreeChatLimit()){ //显示付费按钮
			AnalyticsHelper.trackPayment();
			buyVipLayout.setVisibility(View.VISIBLE);
			freeChatLayout.setVisibility(View.GONE);
		}else{ //显示免费按钮
			setMode(freeChatMode, null);
		}
	}

	/**
	 * 请求招呼信息
	 */
	private void requestGreet(int quickMessageId) {
		// The previous-message value is null when no settings are stored and a default when the
		// stored one is empty; the reply arrives as task 101.
		showCustomLoading(null);
		conversationInfo =  ChatMessageHelper.getSettings(targetId);
		String preMessage = null;
		if(conversationInfo!=null){
			preMessage =  (String) conversationInfo.get(StringDecoder.decode(""));
			if(TextUtils.isEmpty(preMessage)){
				preMessage =  StringDecoder.decode("");
			}
		}
		RequestFactory.buildQueryRequest(targetId, preMessage, quickMessageId)
			.sendWithTag(getSelf(), 101, StringDecoder.decode(""));
	}
	
	/**
	 * Shows loading, which onDataResult dismisses for tasks 100, 200 and 300. Only task 200
	 * requests with rememberCommand set are stored for replay, as request type, separator and
	 * message; the free-chat request passes false, so it is never stored.
	 */
	private void sendChatRequest(int requestType, int taskCode, String message, boolean rememberCommand) {
		Logger.debug(StringDecoder.decode(""), StringDecoder.decode("")+targetId);
		showCustomLoading(null);
		RequestFactory.buildSearchRequest(targetId,requestType, message).send(this, taskCode);
		if(rememberCommand && taskCode == 200){
			PrefsUtil.putString(StringDecoder.decode("")+
					MyApplication.currentUser.getId().longValue()+targetId,
					requestType+StringDecoder.decode("")+message);
		}
	}

	/**
	 * Every reply carries a status field; 0 means success and any other value shows the reply's
	 * message as a toast, except for tasks 600 and 601, which show nothing. Task codes: 100
	 * initial state, 200/300 refresh or replayed refresh, 101 greeting, 102 option report, 501
	 * present list, 502 gift purchase, 600 the requestWelcomeOnce request, 601 partner info.
	 */
	@Override
	public void onDataResult(ApiResponse response, int taskCode) {
		JSONObject object = response.getJson();
		int status = object.optInt(StringDecoder.decode(""));
		switch (taskCode) {
		case 100:
			dismissLoading();
			if (status == 0) {
                int friendStatus = object.optInt(StringDecoder.decode(""));
                String interactionState = object.optString(StringDecoder.decode(""));
                ChatMessageHelper.saveSettings(targetId, interactionState, 
						null, null,friendStatus+"",null, null, null,null);
                // The server state is saved first, then handler message 11 re-evaluates the mode
                // with the stored message key.
                isSessionActive = isSuccess(interactionState);
                onMessageKeyReceived(PrefsUtil.getString(StringDecoder.decode("")+MyApplication
                		.getLoginUserId().longValue()+targetId));
                
			}else{
				showToast(response.getJson().optString(StringDecoder.decode("")));
			}
			break;
		
		case 200:
		case 300:

			dismissLoading();
			
			// A stored entry for this user and target is cleared as soon as any reply arrives,
			// successful or not.
			PrefsUtil.putString(StringDecoder.decode("")+
					MyApplication.currentUser.getId().longValue()+targetId,null);
			
			if (status == 0) {
                int friendStatus = object.optInt(StringDecoder.decode(""));
                String interactionState = object.optString(StringDecoder.decode(""));
                isSessionActive = isSuccess(interactionState);
                // Same precedence as chooseOptionMode: (member and one state) or another state
                // unlocks chatting; otherwise the payment gate is shown only when handler message
                // 3 asked for this refresh, and the current mode stays as it is.
                if(MyApplication.isMember() && 
                		TextUtils.equals(interactionState, StringDecoder.decode("")) ||
                		TextUtils.equals(interactionState, StringDecoder.decode(""))){
                	setMode(normalMode, null);
				}else if(pendingRefresh){
					pendingRefresh = false;
					setMode(paymentMode, MyApplication.userConfig.getPayPrompt());
				}
                ChatMessageHelper.saveSettings(targetId, interactionState, 
						null, null,friendStatus+"",null, null, null,null);
                // Only a successful reply to the free-chat request counts against the free-chat
                // allowance.
                if(freeChatPending){
                	freeChatPending = false;
                	MyApplication.userConfig.setFreeChatCount(
            				MyApplication.userConfig.getFreeChatCount() + 1);
                }
			}else{
				showToast(response.getJson().optString(StringDecoder.decode("")));
			}
			break;
			
		case 101:
			dismissLoading();
			if (status == 0) {
				// A greeting with text becomes the one-tap reply panel; without text, members chat
				// normally and others get the gate. Either way the state is refreshed and the
				// greeting id, or a default when it has none, is saved.
				greet = JsonParser.parseGreet(response.getJson());
				if (!TextUtils.isEmpty(greet.getContent())) {
					quickReplyText.setText(greet.getContent());
					setMode(quickReplyMode, null);
				}else if (MyApplication.isMember()) {
					setMode(normalMode, null);
				} else {
					setMode(paymentMode, MyApplication.userConfig.getPayPrompt());
					AnalyticsHelper.trackMessageTab();
				}
				sendChatRequest(1, 200, null,true);
				ChatMessageHelper.saveSettings(targetId, StringDecoder.decode(""), 
						(greet != null && greet.getId()!=null)? greet.getId().intValue()+"":StringDecoder.decode(""), 
								true,null, null, null, null,null);
			}else{
				showToast(response.getJson().optString(StringDecoder.decode("")));
			}
			break;
		
		case 102:
			if(status == 0){
				Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
			}else {
				showToast(response.getJson().optString(StringDecoder.decode("")));
			}
			 break;
		
		case 501:
			dismissLoading();
			if (status == 0) {
				boolean result = object.optBoolean(StringDecoder.decode(""));
				if(result){
					// The popup is built and shown only for a non-empty list; an empty one leaves
					// presentPopup null, so the next gift tap requests the list again. A false
					// result hides the gift button.
					hasPresents = 1;
					List<Present> presents = JsonParser.parsePresentList(object);
					if(presents!=null && presents.size()>0){
						showPresents(presents);
						showPresentsPopup();
					}
				}else{
					hasPresents = 0;
					giftButton.setVisibility(View.GONE);
				}
			}else{
				showToast(response.getJson().optString(StringDecoder.decode("")));
			}
			break;
			
		case 502:
			dismissLoading();
			if(status == 0){
				if(selectedPresent!=null){
					sendPresentMessage(selectedPresent.getId(),selectedPresent.getName(), selectedPresent.getImageUrl(), selectedPresent.getPrice(),selectedPresent.getType());
				}
				// The new balance is read with optDouble, which gives NaN when the field is
				// missing.
				MyApplication.updateBalance(null, Double.valueOf(object.optDouble(StringDecoder.decode(""))));
			}else {
				showToast(response.getJson().optString(StringDecoder.decode("")));
				selectedPresent = null;
			}
			 break;
		
		case 601:
			dismissLoading();
			if (status == 0) {
				// The partner is cached through RongUserHelper and a User is assembled with fixed
				// type 1, gender 0 and age 22 for the call screen.
				io.rong.imlib.model.UserInfo userInfo = JsonParser.parseUserInfo(object);
				RongUserHelper.save(userInfo);
				chatUser = new User();
				chatUser.setType(1);
				chatUser.setUserId(Long.valueOf(targetId));
				chatUser.setNickname(userInfo.getName());
				chatUser.setGender(0);
				chatUser.setAge(22);
				chatUser.setAvatar(userInfo.getPortraitUri().toString());
				chatUser.setLoginPassword(MyApplication.getLoginPassword());
			}
			break;
		
		case 600:
			dismissLoading();
			if (status == 0) {
				// Stores a true flag keyed by target and user; requestWelcomeOnce checks a flag
				// built the same way before sending.
				PrefsUtil.putBoolean(StringDecoder.decode("")+ targetId
						+ MyApplication.currentUser.getId(), true);
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Looks in the in-memory user cache, then RongUserHelper. When neither has the partner it
	 * fires a task 601 request and returns with chatUser still null, so the caller shows a toast
	 * now and a later tap finds the user once that reply has filled chatUser.
	 */
	private void loadChatUser() {
		io.rong.imlib.model.UserInfo user = MyApplication.userInfoCache.get(targetId);
		if (user == null) {
			user = RongUserHelper.find(targetId);
		}
		
		if(user==null){
			RequestFactory.userInfoRequest(targetId)
			.send(getSelf(), 601);
		}else if(user!=null){
			chatUser = new User();
			chatUser.setType(1);
			chatUser.setUserId(Long.valueOf(targetId));
			chatUser.setNickname(user.getName());
			chatUser.setGender(0);
			chatUser.setAge(22);
			chatUser.setAvatar(user.getPortraitUri().toString());
			chatUser.setLoginPassword(MyApplication.getLoginPassword());
		}
	}

	private boolean isSuccess(String returnFriend) {
		return TextUtils.equals(returnFriend, StringDecoder.decode(""));
	}

	/**
	 * True by default and after each onPause; onCreate and onNewIntent clear it when they start a
	 * task 100 request, whose reply does the message-key evaluation instead of onResume.
	 */
	private boolean needsSync = true;
	private TextView optionHelloText;
	/**
	 * Must run right after setContentView, before anything reads or changes these views. Every
	 * click goes to onClick, and the option stub reports its inflation to onInflate.
	 */
	private void bindViews(){
		tempPromptLayout = (LinearLayout) findViewById(R.id.yh_chat_temp_prompt_ll);
		tempPromptText = (TextView) findViewById(R.id.yh_chat_temp_prompt_tx);
		commonBottomLayout = (RelativeLayout) findViewById(R.id.conversation_common_buttom_rl);
		sayHelloBottomLayout = (RelativeLayout) findViewById(R.id.conversation_sayhello_buttom_rl);
		freeChatPromptText = (TextView) findViewById(R.id.yh_chat_free_chat_promt_tx);
		freeChatLayout = (LinearLayout) findViewById(R.id.yh_chat_free_chat_ll);
		buyVipLayout = (LinearLayout) findViewById(R.id.yh_chat_buyvip_prompt_ll);
		buyVipPromptText = (TextView) findViewById(R.id.yh_chat_buyvip_prompt_tx);
		optionViewStub = (ViewStub)findViewById(R.id.yh_chat_option_group_viewstub);
		quickReplyLayout = (RelativeLayout) findViewById(R.id.yh_chat_quick_reply_rl);
		quickReplyText = (TextView) findViewById(R.id.yh_chat_quick_reply_content_tx);
		chatNameText = (TextView) findViewById(R.id.chat_name);
		backLayout = (LinearLayout)findViewById(R.id.yh_chat_back_ly);
		bottomCoverLayout = (RelativeLayout)findViewById(R.id.yh_chat_buttom_cover_rl);
		backLayout.setOnClickListener(this);
		bottomCoverLayout.setOnClickListener(this);
		quickReplyLayout.setOnClickListener(this);
		optionViewStub.setOnInflateListener(this);
		buyVipLayout.setOnClickListener(this);
		freeChatLayout.setOnClickListener(this);
		tempPromptLayout.setOnClickListener(this);
		reportText = (TextView)findViewById(R.id.conversation_top_report_tv);
		tipsLayout = (LinearLayout)findViewById(R.id.conversation_tips_ll);
		tipsCloseView = (ImageView)findViewById(R.id.conversation_tips_close_iv);
		reportText.setOnClickListener(this);
		tipsCloseView.setOnClickListener(this);
		bottomMenuLayout = (LinearLayout) findViewById(R.id.yh_conversation_bottom_menu_layout);
		voiceButton = (RelativeLayout) findViewById(R.id.yh_chat_bottom_voice_btn);
		giftButton = (RelativeLayout) findViewById(R.id.yh_chat_bottom_gift_btn);
		voiceButton.setOnClickListener(this);
		giftButton.setOnClickListener(this);
	}
	

	
	private RelativeLayout optionGroupLayout;
	private LinearLayoutForListView optionListView;
	/**
	 * Called only while optionViewInflated is false, since ViewStub.inflate works once. With
	 * exactly one option, the header text becomes a full-size colored tile that sends handler
	 * message 10 for that option, and the list is hidden; with zero or several, the hello text
	 * comes from currentExtra (hidden when empty) and OptionAdapter lists the options, holding the
	 * handler.
	 */
	private void showOptions(final MessageExtra messageExtra) {
		final List<QuestionOption> optionList = messageExtra.getOptions();
		optionViewStub.inflate();
		optionGroupLayout = (RelativeLayout) findViewById(R.id.jm_conversation_option_group_rl);
		optionGroupLayout.setOnClickListener(this);
		optionListView = (LinearLayoutForListView) findViewById(R.id.jm_conversation_option_llforlv);
		optionHelloText = (TextView) findViewById(R.id.jm_conversation_option_hello_content_tx);
		if (optionList.size() == 1) {
			optionHelloText.setText(optionList.get(0).getTitle());
			optionHelloText.setTextColor(Color.parseColor(StringDecoder.decode("")));
			optionHelloText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			optionHelloText.setGravity(Gravity.CENTER);
			optionHelloText.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			optionHelloText.setBackgroundColor(Color.parseColor(StringDecoder.decode("")));
			optionHelloText.setOnClickListener(new SafeClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.obtainMessage(10, optionList.get(0)).sendToTarget();
				}
			}));
			optionListView.setVisibility(View.GONE);
		}else{
			if(TextUtils.isEmpty(currentExtra.getHelloText())){
				optionHelloText.setVisibility(View.GONE);
			}else{

				optionHelloText.setText(currentExtra.getHelloText());

			}
			OptionAdapter adapter = new OptionAdapter(this, handler, optionList);
			optionListView.setAdapter(adapter);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.yh_chat_back_ly:
				finish();
				break;
			case R.id.conversation_top_report_tv:
				// The report entry sends no request: it shows loading for 500 ms and then a toast.
				showCustomLoading(null);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						dismissLoading();
						showToast(StringDecoder.decode(""));
					}
				}, 500);
				break;
			case R.id.conversation_tips_close_iv:
				tipsLayout.setVisibility(View.GONE);
				break;
			// Call gating, repeated in onDialBack and the message-click listener: non-VIP users go
			// to quick pay, disabled calling shows a toast, a balance below the call price goes to
			// recharge, and otherwise the call screen opens with request code 1002 once a partner
			// User is available.
			case R.id.yh_chat_bottom_voice_btn:
				if(MyApplication.isVipUser()){
					if(AgoraCallHelper.isCallEnabled()){
						if(MyApplication.currentUser.getBalance()>=MyApplication.userConfig.getCallPrice()){
							if(chatUser==null){
								loadChatUser();
							}
							if(chatUser!=null){
								startPageWithThreeExtras(ChatSingleCallActivity.class, 
										StringDecoder.decode(""), chatUser,
										StringDecoder.decode(""), false, 
										StringDecoder.decode(""), 1002);
							}else{
								showToast(StringDecoder.decode(""));
								return;
							}
						}else{
							EventReporter.reportCallRecharge();
							startPageWithExtras(NewQuickPayActivity.class, 
									StringDecoder.decode(""), ChatFragmentActivity.class,
									StringDecoder.decode(""), StringDecoder.decode(""));
						}
					}else{
						showToast(StringDecoder.decode(""));
					}
				}else{
					startPageWithExtras(NewQuickPayActivity.class, 
							StringDecoder.decode(""), ChatFragmentActivity.class,
							StringDecoder.decode(""), StringDecoder.decode(""));
				}
				break;
			case R.id.yh_chat_bottom_gift_btn:
				showPresentsPopup();
				break;
				
			case R.id.yh_chat_buttom_cover_rl:
			// Cover and gate taps open the VIP page; for two message types the intent also carries
			// a boolean extra, and the target id and this class are always passed along.
			case R.id.yh_chat_buyvip_prompt_ll:
				EventReporter.reportVipPromptClick();
				Intent intent = new Intent(this, NewVipActivity.class);
				if(currentExtra != null ){
					String messageType = currentExtra.getType();
					if(TextUtils.equals(messageType, StringDecoder.decode(""))){
						if(currentExtra.getCategory() == 1){
							EventReporter.reportTypeOneVipClick();
						}else if(currentExtra.getCategory() == 2){
							EventReporter.reportTypeTwoVipClick();
						}
					}
					
					if(TextUtils.equals(messageType, StringDecoder.decode("")) ||
							TextUtils.equals(messageType, StringDecoder.decode(""))){
						AnalyticsHelper.trackMineTab();
						intent.putExtra(StringDecoder.decode(""),true);
					}
				}
				intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""));
				intent.putExtra(StringDecoder.decode(""), ChatFragmentActivity.class);
				intent.putExtra(StringDecoder.decode(""), targetId);
				startActivity(intent);
				break;
				
			case R.id.yh_chat_quick_reply_rl:
				// greet is set by the task 101 reply, which is also what shows this panel; send
				// type 2 makes updateModeAfterSend lock or unlock input afterwards.
				sendTextMessage(greet.getContent(), null, 2);
				break;
			case R.id.yh_chat_temp_prompt_ll:
				tempPromptLayout.setVisibility(View.GONE);
				break;
			case R.id.yh_chat_free_chat_ll:
				// The flag is set before the request so the 200 reply can count the free chat;
				// rememberCommand is false.
				freeChatPending = true;
				sendChatRequest(2, 200,StringDecoder.decode(""),false);
				break;
				
			// These two ids belong to labels inside the gift popup built by showPresents, whose
			// click listener is this activity.
			case R.id.jm_conversation_presents_denarius:
			case R.id.jm_conversation_presents_recharge:
				startPageWithExtras(NewQuickPayActivity.class, 
						StringDecoder.decode(""), ChatFragmentActivity.class,
						StringDecoder.decode(""), StringDecoder.decode(""));
				break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Resetting needsSync makes the next onResume re-evaluate the stored message key; the
		// callback is removed so bridge events stop reaching a paused screen.
		if(!needsSync){
			needsSync = true;
		}
		ChatUiBridge.getInstance().setCallback(null);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The anonymous listener from registerBehaviorListener holds a reference to this activity,
		// so it is replaced by a plain ChatBehaviorListener to stop message clicks reaching a
		// destroyed screen.
		RongIM.setConversationBehaviorListener(new ChatBehaviorListener());
	}

	/**
	 * Both callbacks run updateModeAfterSend, so the mode changes whether or not the send
	 * succeeds; on error the message is also stored as text, extras, send type and message id for
	 * restorePendingMessages to retry.
	 */
	protected void sendTextMessage(final String text, final String extras, final int sendType) {
		TextMessage textMessage = TextMessage.obtain(text);
		if(!TextUtils.isEmpty(extras)){
			textMessage.setExtra(extras);
		}
		RongIM.getInstance().sendMessage(
				Conversation.ConversationType.PRIVATE, targetId + "",
				textMessage, null, null, new RongIMClient.SendMessageCallback() {
							@Override
							public void onSuccess(Integer messageId) {
								updateModeAfterSend();
								Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
								if(sendType == 1){
									AnalyticsHelper.trackOptionReply();
								}
							}

							@Override
							public void onError(Integer messageId,
									RongIMClient.ErrorCode errorCode) {
								updateModeAfterSend();
								Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
								PrefsUtil.putString(StringDecoder.decode("")
										+ MyApplication.currentUser.getId().longValue()+targetId,
										text+StringDecoder.decode("")+
										extras+StringDecoder.decode("")+
										sendType+StringDecoder.decode("")+messageId);
							}

							// 发送后按发送类型刷新对话模式并更新缓存的 MessageExtra
							private void updateModeAfterSend(){
								// Send type 1 is an option reply, 2 the one-tap greeting; any
								// other value leaves the mode alone.
								switch (sendType) {
								case 1:
									// For option replies the state is saved and refreshed with the
									// request remembered; non-members get the cover, with its flag
									// saved, when the config enables it, otherwise the gate.
									ChatMessageHelper.saveSettings(targetId, StringDecoder.decode(""), null, false, null, null, null, null, null);
									sendChatRequest(1, 200, null, true);
									if(MyApplication.isMember()){
										setMode(normalMode, null);
									}else{
										if(MyApplication.userConfig.isCoverEnabled()){
											ChatMessageHelper.saveFlag(targetId, true);
											setMode(coverMode, null);
										}else{
											setMode(paymentMode, MyApplication.userConfig.getPayPrompt());
										}
										AnalyticsHelper.trackMessageTab();
									}
									// Clearing the options and caching the extra again stops the
									// option panel from reappearing for this key.
									currentExtra.setOptions(null);
									ObjectCache.put(messageKey, currentExtra);
									break;
								case 2:
									if(MyApplication.isMember()){
										setMode(normalMode, null);
									}else{
										setMode(paymentMode, MyApplication.userConfig.getPayPrompt());
										AnalyticsHelper.trackMessageTab();
									}
									// The greeting extra is dropped from the cache once it has
									// been used.
									ObjectCache.remove(messageKey);
									break;
								default:
									break;
								}
							}
						}, null);
	}

	@Override
	public void onMessageKeyReceived(String key){
		Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
		if(TextUtils.isEmpty(key) || key.endsWith(targetId)){
			handler.obtainMessage(11,key).sendToTarget();
			Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
		}
	}

	/**
	 * 1 after a present-list reply whose result flag is true, 0 after one whose flag is false.
	 */
	private  int hasPresents = 0;

	@Override
	public void onTitleChanged(final String title) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				chatNameText.setText(TextUtils.isEmpty(title)?defaultTitle:title);
			}
		});
	}
	
	/**
	 * Set once by onInflate and checked before calling ViewStub.inflate a second time.
	 */
	private boolean optionViewInflated = false;
	@Override
	public void onInflate(ViewStub stub, View inflated) {
		switch (stub.getId()) {
		case R.id.yh_chat_option_group_viewstub:
			Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
			optionViewInflated = true;
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		if(conversationFragment == null){
			super.onBackPressed();
		}else if(!conversationFragment.onBackPressed()){
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDialBack(User user) {
		chatUser = user;
		if(MyApplication.isVipUser()){
			if(AgoraCallHelper.isCallEnabled()){
				if(MyApplication.currentUser.getBalance()>=MyApplication.userConfig.getCallPrice()){
					if(chatUser==null){
						loadChatUser();
					}
					if(chatUser!=null){
						startPageWithThreeExtras(ChatSingleCallActivity.class, 
								StringDecoder.decode(""), chatUser,
								StringDecoder.decode(""), false, 
								StringDecoder.decode(""), 1002);
					}else{
						showToast(StringDecoder.decode(""));
					}
				}else{
					EventReporter.reportCallRecharge();
					startPageWithExtras(NewQuickPayActivity.class, 
							StringDecoder.decode(""), ChatFragmentActivity.class,
							StringDecoder.decode(""), StringDecoder.decode(""));
				}
			}else{
				showToast(StringDecoder.decode(""));
			}
		}else{
			startPageWithExtras(NewQuickPayActivity.class, 
					StringDecoder.decode(""), ChatFragmentActivity.class,
					StringDecoder.decode(""), StringDecoder.decode(""));
		}
	}
	
	/**
	 * The first call only requests the list (task 501); that reply builds the popup and calls here
	 * again, now taking the second branch, which refreshes the balance text and shows the popup at
	 * the bottom of the gift button's window.
	 */
	private void showPresentsPopup(){
		if(presentPopup == null){
			requestPresentList(1, 501);
		}else{
			updatePresentsBalance();
			presentPopup.showAtLocation(giftButton, Gravity.BOTTOM, 0, 0);
		}
	}
	
	/**
	 * Sent only when no flag for this target and user is stored, no call is active and a target
	 * exists; Long.parseLong needs a numeric target id.
	 */
	private void requestWelcomeOnce() {
		boolean welcome = PrefsUtil.getBoolean(StringDecoder.decode("")+targetId +
				MyApplication.currentUser.getId(), false);
		if(!welcome && !AgoraCallHelper.isCallActive() && !TextUtils.isEmpty(targetId)){
			RequestFactory.buildIdOnlyRequest2(Long.parseLong(targetId))
					.send(getSelf(), 600);
		}
	}
	
	private void requestPresentList(int type, int taskCode){
		showCustomLoading(StringDecoder.decode(""));
		RequestFactory.presentListRequest(type).sendWithTag(getSelf(), taskCode, StringDecoder.decode(""));
	}
	
	/**
	 * The targetId parameter shadows the field; handler message 115 passes the field parsed as a
	 * long. The reply arrives as task 502.
	 */
	private void requestPresentSend(long targetId, String source, int presentId){
		showCustomLoading(StringDecoder.decode(""));
		RequestFactory.buildNamedRequest(targetId, source, presentId)
			.sendWithTag(getSelf(), 502, StringDecoder.decode(""));
	}
	
	/**
	 * 发送礼物消息
	 */
	private void sendPresentMessage(final int id, String name, String imgUrl, 
			int price, int presentType) {
		// The gift travels as an empty text message whose extra is a JSON object with the gift's
		// id, name, image URL, price and type plus a fixed marker field. The callbacks do nothing,
		// so the send outcome does not change this screen; a JSONException means nothing is sent.
		final TextMessage message = TextMessage.obtain("");
		final io.rong.imlib.model.Message imMessage = io.rong.imlib.model.Message.obtain(targetId, 
				Conversation.ConversationType.PRIVATE, message);
		JSONObject extraJson;
        try {
            extraJson = new JSONObject()
            		.put(StringDecoder.decode(""), StringDecoder.decode(""))
            		.put(StringDecoder.decode(""), id)
                    .put(StringDecoder.decode(""), name)
                    .put(StringDecoder.decode(""), imgUrl)
                    .put(StringDecoder.decode(""), price)
                    .put(StringDecoder.decode(""), presentType);
			message.setExtra(extraJson.toString());
			imMessage.setContent(message);
			RongIM.getInstance().sendMessage(imMessage, null, null,	new IRongCallback.ISendMessageCallback() {
				
				@Override
				public void onSuccess(io.rong.imlib.model.Message sentMessage) {
				}
				
				@Override
				public void onError(io.rong.imlib.model.Message sentMessage, RongIMClient.ErrorCode errorCode) {
				}
				
				@Override
				public void onAttached(io.rong.imlib.model.Message sentMessage) {
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	
	/********************************礼物商店*****************************************/
	private void showPresents(final List<Present> presents){
		// Builds the popup once per list reply. The balance TextView is stored as the content
		// view's tag so updatePresentsBalance can find it without another lookup, and the grid
		// adapter is given the handler. A non-null background together with focusable and
		// outside-touchable lets a tap outside dismiss the popup.
		presentPopup = new PopupWindow( 
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		LayoutInflater inflater = LayoutInflater.from(this);
		View content = inflater.inflate(R.layout.jm_conversation_presents, null);
		GridView presentsGrid = (GridView) content.findViewById(R.id.jm_conversation_presents_grid);
		TextView denariusText = (TextView) content.findViewById(R.id.jm_conversation_presents_denarius);
		TextView rechargeText = (TextView) content.findViewById(R.id.jm_conversation_presents_recharge);
		
        GiftAdapter giftAdapter = new GiftAdapter(this, handler, presents);
        presentsGrid.setAdapter(giftAdapter);
        
        denariusText.setOnClickListener(this);
        rechargeText.setOnClickListener(this);
        
        content.setTag(denariusText);
        presentPopup.setContentView(content);
        presentPopup.setFocusable(true);
        presentPopup.setOutsideTouchable(true);
        presentPopup.setBackgroundDrawable(new BitmapDrawable());
	}
	
	private void updatePresentsBalance(){
		// Formats the current user's balance each time the popup is shown.
		String formatBalance = CommonUtils.formatDecimal(MyApplication.currentUser.getBalance().doubleValue());
		TextView denariusText = (TextView) presentPopup.getContentView().getTag();
		denariusText.setText(formatBalance);
	}
	
	/**
	 * Registers a global RongIM click listener. A text message whose JSON extra has either of two
	 * fields is treated as a call prompt and goes through the same gating as the voice button; a
	 * notification message with a given field opens quick pay; a rich-content message of either of
	 * two types is consumed with no action. Returning true consumes the click; invalid JSON, other
	 * content or any exception falls through to the default handling.
	 */
	private void registerBehaviorListener(){
		RongIM.setConversationBehaviorListener(new ChatBehaviorListener() {
			@Override
			public boolean onMessageClick(Context context, View view,
					io.rong.imlib.model.Message message) {
				try {
					MessageContent content = message.getContent();
					if (content instanceof TextMessage ) {
						String extra = ((TextMessage)content).getExtra();
						if(!CommonUtils.isValidJson(extra)){
							return false;
						}
						JSONObject extraJson = new JSONObject(extra);
						// isNull is true for missing fields too, so the call path needs at least
						// one of the two fields present and non-null.
						if (!extraJson.isNull(StringDecoder.decode("")) || !extraJson.isNull(StringDecoder.decode(""))) {
							if(MyApplication.isVipUser()){
								if(AgoraCallHelper.isCallEnabled()){
									if(MyApplication.currentUser.getBalance()>=MyApplication.userConfig.getCallPrice()){
										if(chatUser==null){
											loadChatUser();
										}
										if(chatUser!=null){
											startPageWithThreeExtras(ChatSingleCallActivity.class, 
													StringDecoder.decode(""), chatUser,
													StringDecoder.decode(""), false, 
													StringDecoder.decode(""), 1002);
										}else{
											showToast(StringDecoder.decode(""));
										}
									}else{
										EventReporter.reportCallRecharge();
										startPageWithExtras(NewQuickPayActivity.class, 
												StringDecoder.decode(""), ChatFragmentActivity.class,
												StringDecoder.decode(""), StringDecoder.decode(""));
									}
								}else{
									showToast(StringDecoder.decode(""));
								}
							}else{
								startPageWithExtras(NewQuickPayActivity.class, 
										StringDecoder.decode(""), ChatFragmentActivity.class,
										StringDecoder.decode(""), StringDecoder.decode(""));
							}
							return true;
						}
					}else if(content instanceof InformationNotificationMessage ){
						String extra = ((InformationNotificationMessage)content).getExtra();
						if(!CommonUtils.isValidJson(extra)){
							return false;
						}
						JSONObject extraJson = new JSONObject(extra);
						if (!extraJson.isNull(StringDecoder.decode(""))) {
							startPageWithExtras(NewQuickPayActivity.class, 
									StringDecoder.decode(""), ChatFragmentActivity.class,
									StringDecoder.decode(""), StringDecoder.decode(""));
							return true;
						}
					}else if(content instanceof RichContentMessage ){
						String extra = ((RichContentMessage)content).getExtra();
						if(!CommonUtils.isValidJson(extra)){
							return false;
						}
						JSONObject extraJson = new JSONObject(extra);
						String type = extraJson.optString(StringDecoder.decode(""));
						if(TextUtils.equals(type, StringDecoder.decode("")) ||
								TextUtils.equals(type, StringDecoder.decode(""))){
							return true;
						}
					}
				} catch (Exception e) {
					Logger.debug(StringDecoder.decode(""), e.toString());
				}
				return super.onMessageClick(context, view, message);
			}
		});
	}

}
