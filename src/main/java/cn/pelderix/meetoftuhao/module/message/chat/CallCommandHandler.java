/*
 * Routes incoming IM command messages by their name into one of five branches that insert a local
 * chat entry, start a call screen, open a private chat or show a recall screen. Each branch parses
 * the command's data string as JSON, and a JSONException is printed and ends that branch. The call
 * branches first read the top activity's name and only log when it is one of a fixed set of
 * payment, web, loading or call screens. Screens start from BaseActivity.currentActivity when it
 * is set, otherwise from the application context with FLAG_ACTIVITY_NEW_TASK. The synchronized
 * static methods share the class lock, so only one of them runs at a time.
 */
package cn.pelderix.meetoftuhao.module.message.chat;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.base.activity.EmbedHtmlActivity;
import cn.pelderix.meetoftuhao.module.base.activity.LoadingActivity;
import cn.pelderix.meetoftuhao.module.hall.activity.HallActivity;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.module.message.activity.ChatSingleCallActivity;
import cn.pelderix.meetoftuhao.module.message.activity.RecallActivity;
import cn.pelderix.meetoftuhao.module.message.activity.VideoCallActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.EventDetailsActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.NewQuickPayActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.NewVipActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.NewVipRenewActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.PayActivity1;
import cn.pelderix.meetoftuhao.module.pay.activity.QuickPayTypeToTalkActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.TermsServiceActivity;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.im.RongUserHelper;
import cn.pelderix.meetoftuhao.module.agoracall.helper.AgoraCallHelper;

import com.alipay.sdk.app.H5PayActivity;
import com.lorrotro.webpay.manager.LorrotroPayActivity;

import frame.analytics.EventReporter;
import frame.util.Logger;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CommandMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own; it reads the current activity, the application instance, the user
 * config, the chat target and the enabled flag from static fields of BaseActivity and
 * MyApplication.
 */
public class CallCommandHandler {

	/**
	 * Compares the command name against five decoded names in turn; the first match wins and any
	 * other name is ignored. The msg argument supplies the sender id, target id and sent time,
	 * while cmdMessage supplies the JSON data string.
	 */
	public static void onCommandMessage(Message msg, CommandMessage cmdMessage) {
		String eventType = cmdMessage.getName();
		// This branch is always tracked. It inserts a chat entry only when AgoraCallHelper is
		// available and the user config enables it, and otherwise starts the call screen directly
		// through handleCallInvite.
		if (TextUtils.equals(eventType, StringDecoder.decode(""))) {
			EventReporter.trackCallInvite();
			if (AgoraCallHelper.isAvailable() && MyApplication.userConfig.isAgoraCallEnabled()) {
				try {
					// Before insertion the data gains fixed values and copies of existing fields
					// under other decoded keys; optLong and optString yield 0 or an empty string
					// for missing keys, so missing source fields still produce entries.
					JSONObject obj = new JSONObject(cmdMessage.getData());
					obj.put(StringDecoder.decode(""), 1);
					obj.put(StringDecoder.decode(""), obj.optLong(StringDecoder.decode("")));
					obj.put(StringDecoder.decode(""), obj.optString(StringDecoder.decode("")));
					obj.put(StringDecoder.decode(""), 0);
					obj.put(StringDecoder.decode(""), 22);
					obj.put(StringDecoder.decode(""), obj.optString(StringDecoder.decode("")));
					// The sender's user id becomes the conversation target for the inserted entry.
					insertCallInviteMessage(obj, msg.getSenderUserId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				try {
					JSONObject obj = new JSONObject(cmdMessage.getData());
					handleCallInvite(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (TextUtils.equals(eventType, StringDecoder.decode(""))) {
			// When AgoraCallHelper is not available, this command is dropped without a log.
			if (AgoraCallHelper.isAvailable()) {
				try {
					JSONObject obj = new JSONObject(cmdMessage.getData());
					insertCallInviteMessage(obj, msg.getSenderUserId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (TextUtils.equals(eventType, StringDecoder.decode(""))) {
			// Same availability gate as the branch above, but the data is stored through
			// insertCallRecordMessage.
			if (AgoraCallHelper.isAvailable()) {
				try {
					JSONObject obj = new JSONObject(cmdMessage.getData());
					insertCallRecordMessage(obj, msg.getSenderUserId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (TextUtils.equals(eventType, StringDecoder.decode(""))) {
			// Unlike the call branches, this one has no availability check and runs whenever the
			// name matches.
			try {
				JSONObject obj = new JSONObject(cmdMessage.getData());
				openPrivateChat(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (TextUtils.equals(eventType, StringDecoder.decode(""))) {
			// Empty data is logged and ends handling here; passing an empty string to the
			// JSONObject constructor would throw.
			if (TextUtils.isEmpty(cmdMessage.getData())) {
				Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
				return;
			}
			// Non-empty data that CommonUtils.isValidJson rejects is dropped without a log.
			if (CommonUtils.isValidJson(cmdMessage.getData())) {
				try {
					JSONObject obj = new JSONObject(cmdMessage.getData());
					saveReceivedMessage(msg, obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Shows the call screen unless a blocked screen is on top. When the decoded type field equals
	 * 2 and a file URL is present, the call starts with a local copy of that file, taken from
	 * FileCache or downloaded first. Any other type, including a missing key that optInt reads as
	 * 0, starts the call without a file.
	 */
	private static synchronized void handleCallInvite(final JSONObject object) {
		// Read once and passed to every later launch, including the one made on the download
		// thread.
		final String topActivityName = CommonUtils.getTopActivityName(MyApplication.getInstance());

		// Calls are not shown while a payment, web, call or loading screen is in front
		if (TextUtils.equals(topActivityName, H5PayActivity.class.getCanonicalName()) || TextUtils.equals(topActivityName, MyApplication.getInstance().getPackageName() + StringDecoder.decode(""))
				|| TextUtils.equals(topActivityName, LorrotroPayActivity.class.getCanonicalName()) || TextUtils.equals(topActivityName, NewVipActivity.class.getCanonicalName()) || TextUtils.equals(topActivityName, NewVipRenewActivity.class.getCanonicalName())
				|| TextUtils.equals(topActivityName, PayActivity1.class.getCanonicalName()) || TextUtils.equals(topActivityName, NewQuickPayActivity.class.getCanonicalName()) || TextUtils.equals(topActivityName, EmbedHtmlActivity.class.getCanonicalName())
				|| TextUtils.equals(topActivityName, EventDetailsActivity.class.getCanonicalName()) || TextUtils.equals(topActivityName, TermsServiceActivity.class.getCanonicalName()) || TextUtils.equals(topActivityName, VideoCallActivity.class.getCanonicalName())
				|| TextUtils.equals(topActivityName, ChatSingleCallActivity.class.getCanonicalName()) || TextUtils.equals(topActivityName, QuickPayTypeToTalkActivity.class.getCanonicalName())
				|| TextUtils.equals(topActivityName, LoadingActivity.class.getCanonicalName())) {
			// The invite is only logged here; nothing retries it once the blocking screen closes.
			Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + topActivityName);
		} else {
			if (object.optInt(StringDecoder.decode("")) != 2) {
				launchVideoCall(topActivityName, object, null);
			} else {
				EventReporter.trackCallInviteWithFile();
				// An empty URL falls back to a call without a file instead of trying a download.
				final String fileUrl = object.optString(StringDecoder.decode(""));
				if (TextUtils.isEmpty(fileUrl)) {
					launchVideoCall(topActivityName, object, null);
				} else {
					final FileCache fileCache = new FileCache();
					if (fileCache.isCached(fileUrl)) {
						// A cached file is used at once on the calling thread, so no thread is
						// started.
						launchVideoCall(topActivityName, object, fileCache.getFilePath(fileUrl));
					} else {
						// Download off the main thread, then start the call with the local file
						new Thread(new Runnable() {

							@Override
							public void run() {
								// The download runs on its own thread after this method has
								// returned and released the class lock, and its returned path goes
								// to the call screen unchecked.
								String filePath = fileCache.download(fileUrl);
								launchVideoCall(topActivityName, object, filePath);
							}
						}).start();
					}
				}
			}
		}
	}

	/**
	 * Copies three string fields and three int fields from the JSON into extras, plus the file
	 * path, which is null when there is no file. It wakes the screen without vibrating, opens the
	 * private chat with the JSON's id and name, and then starts VideoCallActivity, so the call
	 * screen is launched last.
	 */
	private static void launchVideoCall(final String topActivityName, final JSONObject object, String filePath) {
		Intent videoCallIntent = new Intent();
		videoCallIntent.putExtra(StringDecoder.decode(""), object.optString(StringDecoder.decode("")));
		videoCallIntent.putExtra(StringDecoder.decode(""), object.optString(StringDecoder.decode("")));
		videoCallIntent.putExtra(StringDecoder.decode(""), object.optString(StringDecoder.decode("")));
		// optInt puts 0 in the extra when the key is missing.
		videoCallIntent.putExtra(StringDecoder.decode(""), object.optInt(StringDecoder.decode("")));
		videoCallIntent.putExtra(StringDecoder.decode(""), object.optInt(StringDecoder.decode("")));
		videoCallIntent.putExtra(StringDecoder.decode(""), object.optInt(StringDecoder.decode("")));
		videoCallIntent.putExtra(StringDecoder.decode(""), filePath);

		if (BaseActivity.currentActivity != null) {
			wakeScreenAndVibrate(BaseActivity.currentActivity, false);
			// The conversation is opened before VideoCallActivity is started.
			RongIM.getInstance().startPrivateChat(BaseActivity.currentActivity, object.optString(StringDecoder.decode("")), object.optString(StringDecoder.decode("")));
			videoCallIntent.setClass(BaseActivity.currentActivity, VideoCallActivity.class);
			BaseActivity.currentActivity.startActivity(videoCallIntent);
		} else if (MyApplication.getInstance() != null) {
			wakeScreenAndVibrate(MyApplication.getInstance(), false);
			// Without an activity, the conversation is opened through a view URI instead of
			// RongIM: a decoded prefix plus the package name, two path segments ending in the
			// lowercase private conversation type, and the target id and title as query
			// parameters.
			MyApplication.getInstance().startActivity(new Intent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setData(Uri.parse(StringDecoder.decode("") + MyApplication.getInstance().getPackageName()).buildUpon()
					.appendPath(StringDecoder.decode("")).appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
					.appendQueryParameter(StringDecoder.decode(""), object.optString(StringDecoder.decode("")))
					.appendQueryParameter(StringDecoder.decode(""), object.optString(StringDecoder.decode(""))).build()));
			// setFlags replaces every earlier flag; NEW_TASK is required because the application
			// context is not an activity.
			videoCallIntent.setClass(MyApplication.getInstance(), VideoCallActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			MyApplication.getInstance().startActivity(videoCallIntent);
		}
	}

	/**
	 * Always wakes the screen and vibrates, but opens the conversation only when
	 * ChatFragmentActivity is not on top. That chat screen is therefore left as it is even if it
	 * shows another conversation.
	 */
	private static synchronized void openPrivateChat(final JSONObject object) {
		String topActivityName = CommonUtils.getTopActivityName(MyApplication.getInstance());
		if (BaseActivity.currentActivity != null) {
			wakeScreenAndVibrate(BaseActivity.currentActivity, true);
			if (!TextUtils.equals(topActivityName, ChatFragmentActivity.class.getCanonicalName()))
				RongIM.getInstance().startPrivateChat(BaseActivity.currentActivity, object.optString(StringDecoder.decode("")), object.optString(StringDecoder.decode("")));
		} else if (MyApplication.getInstance() != null) {
			wakeScreenAndVibrate(MyApplication.getInstance(), true);
			if (!TextUtils.equals(topActivityName, ChatFragmentActivity.class.getCanonicalName()))
				MyApplication.getInstance().startActivity(new Intent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setData(Uri.parse(StringDecoder.decode("") + MyApplication.getInstance().getPackageName()).buildUpon()
						.appendPath(StringDecoder.decode("")).appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
						.appendQueryParameter(StringDecoder.decode(""), object.optString(StringDecoder.decode("")))
						.appendQueryParameter(StringDecoder.decode(""), object.optString(StringDecoder.decode(""))).build()));
		}
	}

	/**
	 * Turns the screen on only when it is off, and vibrates for 200 milliseconds when vibrate is
	 * true. The wake lock is not kept, so the screen's later timeout is left to the system.
	 */
	private static void wakeScreenAndVibrate(Context ctx, boolean vibrate) {
		PowerManager pm = (PowerManager) ctx.getSystemService(StringDecoder.decode(""));
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, StringDecoder.decode(""));
		boolean screenOn = pm.isScreenOn();
		if (!screenOn) {
			// Briefly holding the lock is enough to turn the screen on
			wl.acquire();
			wl.release();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) ctx.getSystemService(StringDecoder.decode(""));
			// Vibrator.hasVibrator exists only from API level 11 (HONEYCOMB), so older devices
			// vibrate without checking for hardware.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				if (vibrator.hasVibrator()) {
					vibrator.vibrate(200);
				}
			} else {
				vibrator.vibrate(200);
			}
		}
	}

	/**
	 * Stores the decoded text field as a TextMessage in the private conversation with msg's target
	 * id, which also serves as the sender id. The entry is added as a plain message when that
	 * conversation is open on screen, and otherwise as an incoming message that is then marked
	 * RECEIVED. In both cases showRecallNotice runs afterwards with two decoded fields from the
	 * data.
	 */
	private static void saveReceivedMessage(Message msg, JSONObject object) {
		// MyApplication.chatTargetId has to be kept current by the chat screen; both the top
		// activity and the target id must match for the plain insert.
		if (TextUtils.equals(CommonUtils.getTopActivityName(MyApplication.getInstance()), ChatFragmentActivity.class.getCanonicalName()) && TextUtils.equals(msg.getTargetId(), MyApplication.chatTargetId)) {
			RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, msg.getTargetId(), msg.getTargetId(), TextMessage.obtain(object.optString(StringDecoder.decode(""))), msg.getSentTime(), null);
		} else {
			// ReceivedStatus(0) is built from a zero flag value, and the sent time of the command
			// is reused as the entry's time.
			RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, msg.getTargetId(), msg.getTargetId(), new Message.ReceivedStatus(0), TextMessage.obtain(object.optString(StringDecoder.decode(""))),
					msg.getSentTime(), new RongIMClient.ResultCallback<Message>() {

						@Override
						public void onError(RongIMClient.ErrorCode errorCode) {

						}

						@Override
						public void onSuccess(Message message) {
							// Runs only after a successful insert; an insert error leaves no
							// status change.
							markReceived(message);
						}

						public void markReceived(Message message) {
							RongIM.getInstance().setMessageSentStatus(message.getMessageId(), Message.SentStatus.RECEIVED, null);
						}
					});
		}

		showRecallNotice(object.optString(StringDecoder.decode("")), object.optString(StringDecoder.decode("")));
	}

	/**
	 * Starts RecallActivity only when the keyguard is locked or MyApplication.enabled is true, and
	 * only for a non-empty targetId. The target id, text and lock state travel as three extras,
	 * and the lock state is read once so the checked value matches the one sent.
	 */
	public static void showRecallNotice(String targetId, String text) {
		boolean keyguardLocked = CommonUtils.isKeyguardLocked(MyApplication.getInstance());
		if ((keyguardLocked || MyApplication.enabled) && !TextUtils.isEmpty(targetId)) {
			if (BaseActivity.currentActivity != null) {
				BaseActivity.currentActivity.startActivity(new Intent(BaseActivity.currentActivity, RecallActivity.class)
						.putExtra(StringDecoder.decode(""), targetId).putExtra(StringDecoder.decode(""), text).putExtra(StringDecoder.decode(""), keyguardLocked));
			} else if (MyApplication.getInstance() != null) {
				MyApplication.getInstance().startActivity(new Intent(MyApplication.getInstance(), RecallActivity.class)
						.putExtra(StringDecoder.decode(""), targetId).putExtra(StringDecoder.decode(""), text).putExtra(StringDecoder.decode(""), keyguardLocked).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		}
	}

	/**
	 * Stores the JSON, with one added decoded entry, as the extra of a RichContentMessage inserted
	 * into the private conversation with targetId. The insert runs before the top-activity check,
	 * so the entry is stored even when no screen opens. When no blocked screen is on top, it
	 * refreshes the cached user, brings HallActivity forward if the app process is not in the
	 * foreground, opens the conversation and then ChatSingleCallActivity.
	 */
	private static synchronized void insertCallInviteMessage(JSONObject object, String targetId) {
		try {
			object.put(StringDecoder.decode(""), StringDecoder.decode(""));
			RichContentMessage message = RichContentMessage.obtain(StringDecoder.decode(""), StringDecoder.decode(""), null);
			message.setExtra(object.toString());
			RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, targetId, targetId, message, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String topActivityName = CommonUtils.getTopActivityName(MyApplication.getInstance());
		// Uses the same fourteen blocked screens as handleCallInvite.
		if (TextUtils.equals(topActivityName, H5PayActivity.class.getCanonicalName()) || TextUtils.equals(topActivityName, MyApplication.getInstance().getPackageName() + StringDecoder.decode(""))
				|| TextUtils.equals(topActivityName, LorrotroPayActivity.class.getCanonicalName()) || TextUtils.equals(topActivityName, NewVipActivity.class.getCanonicalName()) || TextUtils.equals(topActivityName, NewVipRenewActivity.class.getCanonicalName())
				|| TextUtils.equals(topActivityName, PayActivity1.class.getCanonicalName()) || TextUtils.equals(topActivityName, NewQuickPayActivity.class.getCanonicalName()) || TextUtils.equals(topActivityName, EmbedHtmlActivity.class.getCanonicalName())
				|| TextUtils.equals(topActivityName, EventDetailsActivity.class.getCanonicalName()) || TextUtils.equals(topActivityName, TermsServiceActivity.class.getCanonicalName()) || TextUtils.equals(topActivityName, VideoCallActivity.class.getCanonicalName())
				|| TextUtils.equals(topActivityName, ChatSingleCallActivity.class.getCanonicalName()) || TextUtils.equals(topActivityName, QuickPayTypeToTalkActivity.class.getCanonicalName())
				|| TextUtils.equals(topActivityName, LoadingActivity.class.getCanonicalName())) {
			Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + topActivityName);
		} else {
			// The id, name and portrait URI taken from the JSON update the IM user cache before
			// any chat screen opens; a missing portrait key parses an empty URI.
			RongUserHelper.refreshUserInfo(new UserInfo(object.optString(StringDecoder.decode("")), object.optString(StringDecoder.decode("")), Uri.parse(object.optString(StringDecoder.decode("")))));
			if (BaseActivity.currentActivity != null) {
				// HallActivity is reordered to the front first so that the chat and call screens
				// started next open above it.
				if (!isAppInForeground(BaseActivity.currentActivity)) {
					BaseActivity.currentActivity.startActivity(new Intent().setClass(BaseActivity.currentActivity, HallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
				}
				RongIM.getInstance().startPrivateChat(BaseActivity.currentActivity, object.optString(StringDecoder.decode("")), object.optString(StringDecoder.decode("")));
				// ChatSingleCallActivity receives a user brief parsed from the same JSON, a true
				// flag and the value 1002 as extras.
				BaseActivity.currentActivity.startActivity(new Intent(BaseActivity.currentActivity, ChatSingleCallActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.putExtra(StringDecoder.decode(""), JsonParser.parseUserBrief(object)).putExtra(StringDecoder.decode(""), true)
						.putExtra(StringDecoder.decode(""), 1002));
			} else if (MyApplication.getInstance() != null) {
				if (!isAppInForeground(MyApplication.getInstance())) {
					MyApplication.getInstance().startActivity(new Intent().setClass(MyApplication.getInstance(), HallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
				}
				// The fallback path adds CLEAR_TOP to both starts, which the activity path does
				// not.
				MyApplication.getInstance().startActivity(new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).setData(Uri.parse(StringDecoder.decode("") + MyApplication.getInstance().getPackageName()).buildUpon()
						.appendPath(StringDecoder.decode("")).appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
						.appendQueryParameter(StringDecoder.decode(""), object.optString(StringDecoder.decode("")))
						.appendQueryParameter(StringDecoder.decode(""), object.optString(StringDecoder.decode(""))).build()));
				MyApplication.getInstance().startActivity(new Intent(MyApplication.getInstance(), ChatSingleCallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
						.putExtra(StringDecoder.decode(""), JsonParser.parseUserBrief(object)).putExtra(StringDecoder.decode(""), true)
						.putExtra(StringDecoder.decode(""), 1002));
			}
		}
	}

	/**
	 * Follows the same steps as insertCallInviteMessage, with its own decoded marker, title and
	 * content for the stored entry. Its blocked list names the same fourteen screens in a
	 * different order.
	 */
	private static synchronized void insertCallRecordMessage(JSONObject object, String targetId) {
		try {
			object.put(StringDecoder.decode(""), StringDecoder.decode(""));
			RichContentMessage message = RichContentMessage.obtain(StringDecoder.decode(""), StringDecoder.decode(""), null);
			message.setExtra(object.toString());
			RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, targetId, targetId, message, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		final String topActivityName = CommonUtils.getTopActivityName(MyApplication.getInstance());
		if (TextUtils.equals(topActivityName, H5PayActivity.class.getCanonicalName()) || TextUtils.equals(topActivityName, MyApplication.getInstance().getPackageName() + StringDecoder.decode(""))
				|| TextUtils.equals(topActivityName, LorrotroPayActivity.class.getCanonicalName()) || TextUtils.equals(topActivityName, NewVipActivity.class.getCanonicalName()) || TextUtils.equals(topActivityName, NewVipRenewActivity.class.getCanonicalName())
				|| TextUtils.equals(topActivityName, PayActivity1.class.getCanonicalName()) || TextUtils.equals(topActivityName, EventDetailsActivity.class.getCanonicalName())
				|| TextUtils.equals(topActivityName, NewQuickPayActivity.class.getCanonicalName()) || TextUtils.equals(topActivityName, EmbedHtmlActivity.class.getCanonicalName())
				|| TextUtils.equals(topActivityName, TermsServiceActivity.class.getCanonicalName()) || TextUtils.equals(topActivityName, VideoCallActivity.class.getCanonicalName())
				|| TextUtils.equals(topActivityName, ChatSingleCallActivity.class.getCanonicalName()) || TextUtils.equals(topActivityName, QuickPayTypeToTalkActivity.class.getCanonicalName())
				|| TextUtils.equals(topActivityName, LoadingActivity.class.getCanonicalName())) {
			// As with invites, the stored record stays in the conversation when the screens are
			// skipped.
			Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + topActivityName);
		} else {
			RongUserHelper.refreshUserInfo(new UserInfo(object.optString(StringDecoder.decode("")), object.optString(StringDecoder.decode("")), Uri.parse(object.optString(StringDecoder.decode("")))));
			if (BaseActivity.currentActivity != null) {
				if (!isAppInForeground(BaseActivity.currentActivity)) {
					BaseActivity.currentActivity.startActivity(new Intent().setClass(BaseActivity.currentActivity, HallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
				}
				RongIM.getInstance().startPrivateChat(BaseActivity.currentActivity, object.optString(StringDecoder.decode("")), object.optString(StringDecoder.decode("")));
				BaseActivity.currentActivity.startActivity(new Intent(BaseActivity.currentActivity, ChatSingleCallActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.putExtra(StringDecoder.decode(""), JsonParser.parseUserBrief(object)).putExtra(StringDecoder.decode(""), true)
						.putExtra(StringDecoder.decode(""), 1002));
			} else if (MyApplication.getInstance() != null) {
				if (!isAppInForeground(MyApplication.getInstance())) {
					MyApplication.getInstance().startActivity(new Intent().setClass(MyApplication.getInstance(), HallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
				}
				MyApplication.getInstance().startActivity(new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).setData(Uri.parse(StringDecoder.decode("") + MyApplication.getInstance().getPackageName()).buildUpon()
						.appendPath(StringDecoder.decode("")).appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
						.appendQueryParameter(StringDecoder.decode(""), object.optString(StringDecoder.decode("")))
						.appendQueryParameter(StringDecoder.decode(""), object.optString(StringDecoder.decode(""))).build()));
				MyApplication.getInstance().startActivity(new Intent(MyApplication.getInstance(), ChatSingleCallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
						.putExtra(StringDecoder.decode(""), JsonParser.parseUserBrief(object)).putExtra(StringDecoder.decode(""), true)
						.putExtra(StringDecoder.decode(""), 1002));
			}
		}
	}

	// True when the app's own process is running in the foreground
	private static boolean isAppInForeground(Context ctx) {
		// The decoded service name is resolved through the application context, so an activity
		// context passed in returns the same manager.
		ActivityManager activityManager = (ActivityManager) ctx.getApplicationContext().getSystemService(StringDecoder.decode(""));
		String packageName = ctx.getApplicationContext().getPackageName();
		// A null list counts as not in the foreground.
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// Only a process whose name equals the package name counts, so the app's other named
			// processes are ignored; importance must be exactly IMPORTANCE_FOREGROUND, so a
			// process that is only visible returns false.
			if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
}
