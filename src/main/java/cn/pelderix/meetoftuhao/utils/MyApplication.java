/*
 * Holds process-wide app state in static fields: the logged-in user and its config, screen and
 * phone details, string tables read from bundled JSON assets, and a list of open activities.
 * onCreate restores the saved user and config from an object cache. In the main process it also
 * measures the device, sends broadcasts and starts background services. It then sets up the Rong
 * IM SDK in the main process or one other named process. When a user with an IM token is present,
 * registerRongListeners connects to IM and installs handlers for incoming and outgoing messages,
 * connection state, unread counts, user info and clicks. saveUserData and logout write or reset
 * the cached user, and exitApp finishes tracked activities and kills the process.
 */
package cn.pelderix.meetoftuhao.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.support.multidex.MultiDex;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.bean.DeviceInfo;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.bean.UserSaveData;
import cn.pelderix.meetoftuhao.bridge.ChatUiBridge;
import cn.pelderix.meetoftuhao.module.agoracall.helper.AgoraCallHelper;
import cn.pelderix.meetoftuhao.module.base.activity.LoadingActivity;
import cn.pelderix.meetoftuhao.module.message.chat.CallCommandHandler;
import cn.pelderix.meetoftuhao.module.message.chat.DelayedMessageHandler;
import cn.pelderix.meetoftuhao.module.message.chat.MessageLimiter;
import cn.pelderix.meetoftuhao.module.message.provider.ChatExtensionModule;
import cn.pelderix.meetoftuhao.module.message.provider.ImageMessageProvider;
import cn.pelderix.meetoftuhao.module.message.provider.InfoNotificationProvider;
import cn.pelderix.meetoftuhao.module.message.provider.LocationMessageProvider;
import cn.pelderix.meetoftuhao.module.message.provider.RichContentProvider;
import cn.pelderix.meetoftuhao.module.message.provider.TestConversationProvider;
import cn.pelderix.meetoftuhao.module.message.provider.TextMessageProvider;
import cn.pelderix.meetoftuhao.module.user.activity.HomePageActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OtherHomePageActivity;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.request.RequestFactory;
import cn.pelderix.meetoftuhao.im.RongUserHelper;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import frame.analytics.EventTracker;
import frame.analytics.service.MyBackService;
import frame.base.FrameApplication;
import frame.http.HttpRequester;
import frame.http.model.RequestConfig;
import frame.image.BitmapUtils;
import frame.service.SysTimeService;
import frame.util.AppExit;
import frame.util.Logger;
import frame.util.ObjectCache;
import frame.util.PrefsUtil;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CommandMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.push.RongPushClient;

import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用程序状态类
 *
 */
@SuppressLint("NewApi")
public class MyApplication extends FrameApplication {
	public static String chatTargetId = null;
	/**
	 * Each table is filled lazily on first access: assetTable by getAssetTable, presetTable by
	 * getPresetTable, dictTable by getDictTable. After that the same map is reused.
	 */
	public static HashMap<String, String[]> assetTable;
	public static HashMap<String, String[]> presetTable;
	public static HashMap<String, String[]> dictTable;

	/** sd卡上数据存放目录 */
	public static String externalDirPath;
	/**
	 * Like externalDirPath, these are set at the start of onCreate in every process by appending a
	 * suffix to the app's external files directory; they are null before that.
	 */
	public static String cachePath;
	public static String downloadPath;

	public static User tempUser;
	public static Dynamic currentDynamic;
	/**
	 * Filled by initDeviceInfo only in the main process, so it stays null in any other process.
	 */
	public static DeviceInfo deviceInfo;

	public static boolean showSplash = true;
	/**
	 * Restored from the object cache in onCreate (main process only), set to null by logout; null
	 * means no user is logged in.
	 */
	public static User currentUser;

	/**
	 * These label arrays are built once, when the class loads, by decoding each entry; optionItems
	 * starts with a literal empty entry.
	 */
	public static String[] optionItems = { "", StringDecoder.decode(""), StringDecoder.decode(""),
			StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
			StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
			StringDecoder.decode(""), StringDecoder.decode("") };
	public static String[] textItems = { StringDecoder.decode(""), StringDecoder.decode(""),
			StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
			StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
			StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
			StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
			StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
			StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
			StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("") };
	public static String[] provinces = { StringDecoder.decode(""), StringDecoder.decode(""),
			StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
			StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
			StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
			StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
			StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
			StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
			StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
			StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("") };

	// 缓存的用户信息字典。用于消息中的头像和昵称
	public static ConcurrentHashMap<String, UserInfo> userInfoCache = new ConcurrentHashMap<String, UserInfo>();


	/**
	 * Passed to EventTracker.trackExit when exitApp runs with a logged-in user.
	 */
	public static boolean backgroundFlag;
	public static String lastValue;
	/**
	 * Assigned only in the main-process branch of onCreate, so getInstance2 returns null in any
	 * other process, while getInstance relies on FrameApplication.
	 */
	private static MyApplication instance2 = null;
	public static Boolean enabled = true;

	/**
	 * Filled by addActivity, shrunk by removeActivity and drained by finishAllActivities;
	 * activities never added are not finished on exit.
	 */
	private static LinkedList<Activity> activityStack = new LinkedList<Activity>();
	private static LinkedList<Activity> pendingActivities = new LinkedList<Activity>();

	/**
	 * Starts as a default config and is replaced by the cached config in onCreate; a null cached
	 * config is swapped back for a new default.
	 */
	public static UserDataConfig userConfig = new UserDataConfig();

	public static Class targetClass = null;


	public static MyApplication getInstance2() {
		return instance2;
	}

	public static MyApplication getInstance() {
		return (MyApplication) FrameApplication.getInstance();
	}

	public static String targetExtra;



	@Override
	public void onCreate() {
		super.onCreate();
		externalDirPath = getExternalFilesDir(null) + StringDecoder.decode("");
		cachePath = getExternalFilesDir(null) + StringDecoder.decode("");
		downloadPath = getExternalFilesDir(null) + StringDecoder.decode("");

		// May be null if no running process matches this pid; equals(null) is false, so neither
		// setup branch below runs in that case.
		String curProcessName = getProcessName(getApplicationContext());
		// The block below runs only in the main process, named like the package; other processes
		// of the app skip user restore, device info, broadcasts and services.
		if (getApplicationInfo().packageName.equals(curProcessName)) {
			long startTime = System.currentTimeMillis();
			// The start time is stored as a string and also used at the end of this block to log
			// how long restore and device setup took.
			PrefsUtil.putString(StringDecoder.decode(""), "" + startTime);
			instance2 = this;
			ObjectCache<UserSaveData> cache = new ObjectCache<UserSaveData>();
			UserSaveData data = cache.read(StringDecoder.decode(""));
			// With no cached data, currentUser stays null and userConfig keeps its default; with
			// data, both come from the cache.
			if (data != null) {
				currentUser = data.user;
				userConfig = data.config;
				if (userConfig == null) {
					userConfig = new UserDataConfig();
				}
			}
			initDeviceInfo();
			long endTime = System.currentTimeMillis();
			Logger.log(StringDecoder.decode(""), "" + (endTime - startTime));
			// This broadcast to Receiver is sent only when a user was restored from the cache.
			if (currentUser != null) {
				Intent intent = new Intent(this, Receiver.class);
				intent.setAction(StringDecoder.decode(""));
				this.sendBroadcast(intent);
				Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
			}
			// The flag defaults to true, so this broadcast is sent on first launch and until the
			// flag is stored as false.
			if (PrefsUtil.getBoolean(StringDecoder.decode(""), true)) {
				Intent intent = new Intent(this, Receiver.class);
				intent.setAction(StringDecoder.decode(""));
				this.sendBroadcast(intent);
				Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
			}
			// The flag defaults to false, so the background service is started unless the flag has
			// been stored as true.
			if (!PrefsUtil.getBoolean(StringDecoder.decode(""), false)) {
				Intent userdataServiceIntent = new Intent(MyApplication.this, MyBackService.class);
				userdataServiceIntent.setAction(StringDecoder.decode(""));
				userdataServiceIntent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""));
				startService(userdataServiceIntent);
			}
			// Started on every main-process launch, whether or not a user is logged in.
			startService(new Intent(this, SysTimeService.class));
		}

		Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + curProcessName);
		// IM setup runs in the main process and in one other process; in that other process
		// currentUser is not restored here, so the listener step at the end is reached only if it
		// was set another way.
		if (getApplicationInfo().packageName.equals(curProcessName) || StringDecoder.decode("").equals(curProcessName)) {
			// Push channels are registered before RongIM.init.
			RongPushClient.registerMiPush(this, StringDecoder.decode(""), StringDecoder.decode(""));
			RongPushClient.registerHWPush(this);
			RongIM.init(this);
			// Replaces the SDK's default extension module with ChatExtensionModule; only the first
			// DefaultExtensionModule found is removed, and if none is found nothing custom is
			// registered.
			List<IExtensionModule> extensionModules = RongExtensionManager.getInstance().getExtensionModules();
			IExtensionModule defaultModule = null;
			if (extensionModules != null) {
				for (IExtensionModule module : extensionModules) {
					if (module instanceof DefaultExtensionModule) {
						defaultModule = module;
						break;
					}
				}
				if (defaultModule != null) {
					RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
					// 注册我们自定义的扩展模块
					RongExtensionManager.getInstance().registerExtensionModule(new ChatExtensionModule());
				}
			}
			// Connecting and listener setup need a restored user; without one they happen later
			// through registerRongListeners.
			if (currentUser != null) {
				Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
				MyApplication.registerRongListeners();
			}
		}
	}

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed right after super.attachBaseContext so classes in secondary dex files can load
		// before onCreate runs.
		MultiDex.install(this);
	}

	/**
	 * 获取当前运行的进程名
	 */
	public static String getProcessName(Context context) {
		// Finds the name by matching this process's pid in the running-process list; returns null
		// when the ActivityManager is missing or no entry matches.
		int pid = android.os.Process.myPid();
		ActivityManager am = (android.app.ActivityManager) context.getSystemService(StringDecoder.decode(""));
		if (am != null) {
			for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
				if (processInfo.pid == pid) {
					return processInfo.processName;
				}
			}
		}
		return null;
	}

	public static HashMap<String, String[]> getPresetTable() {
		// loadPresetTable returns an empty map rather than null on failure, so a failed load is
		// cached and never retried; getDictTable below works the same way.
		if (presetTable != null) {
			return presetTable;
		} else {
			presetTable = loadPresetTable(StringDecoder.decode(""));
		}
		return presetTable;
	}

	public static HashMap<String, String[]> getDictTable() {
		if (dictTable != null) {
			return dictTable;
		} else {
			dictTable = loadDictTable(StringDecoder.decode(""));
		}
		return dictTable;

	}

	private static String channel = null;

	public static String getChannel() {
		// Read once from the analytics config using the main-process instance, then cached.
		if (channel == null) {
			channel = AnalyticsConfig.getChannel(getInstance2());
		}
		return channel;
	}

	public static Long getLoginUserId() {
		return currentUser == null ? null : currentUser.getId();
	}

	/**
	 * Each accessor from here to setAccessToken reads or writes one preference under its own key
	 * and applies no checks or caching.
	 */
	public static String getAccessToken() {
		return PrefsUtil.getString(StringDecoder.decode(""));
	}

	public static String getRongToken() {
		return PrefsUtil.getString(StringDecoder.decode(""));
	}

	public static String getLoginName() {
		return PrefsUtil.getString(StringDecoder.decode(""));
	}

	public static String getLoginPassword() {
		return PrefsUtil.getString(StringDecoder.decode(""));
	}

	public static String getSavedAccount() {
		return PrefsUtil.getString(StringDecoder.decode(""));
	}

	public static String getSavedSign() {
		return PrefsUtil.getString(StringDecoder.decode(""));
	}

	public static long getLastTime() {
		return PrefsUtil.getLong(StringDecoder.decode(""));
	}

	public static void setLastTime(Long time) {
		// The Long is unboxed, so a null argument throws NullPointerException.
		PrefsUtil.putLong(StringDecoder.decode(""), time.longValue());
	}

	public static String getSavedAddress() {
		return PrefsUtil.getString(StringDecoder.decode(""));
	}

	public static void setAccessToken(String token) {
		PrefsUtil.putString(StringDecoder.decode(""), token);
	}

	public static void restartToLogin(Activity activity) {
		// When already on LoadingActivity, it finishes and exits the whole process. Otherwise it
		// sets a preference flag and opens LoadingActivity with a true extra. CLEAR_TOP with
		// SINGLE_TOP reuses an existing instance and removes activities above it.
		if (activity instanceof LoadingActivity) {
			activity.finish();
			MyApplication.exitApp(activity);
		} else {
			PrefsUtil.putBoolean(StringDecoder.decode(""), true);
			Intent intent = new Intent(activity, LoadingActivity.class);
			intent.putExtra(StringDecoder.decode(""), true);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			activity.startActivity(intent);
			activity.finish();
		}
	}

	public static String getNationalityOrNull() {
		return currentUser == null ? null : currentUser.getNationality();
	}



	public static void connectRongIm() {
		try {
			// Requires currentUser to be non-null. Only exceptions thrown by the call itself are
			// caught here; connection failures arrive in onTokenIncorrect or onError.
			RongIM.connect(currentUser.getImToken(), new RongIMClient.ConnectCallback() {

				@Override
				public void onSuccess(String userId) {
					Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
					// The message, connection and unread listeners are installed only after a
					// successful connect, so a failed connect leaves them unset.
					RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
						/**
						 * 收到消息的处理。
						 */
						@SuppressWarnings("deprecation")
						@Override
						public boolean onReceived(Message message, int left) {
							// Command messages of this object name go to CallCommandHandler and
							// return at once, skipping the local broadcast below.
							if (TextUtils.equals(message.getObjectName(), StringDecoder.decode(""))) {
								CallCommandHandler.onCommandMessage(message, (CommandMessage) message.getContent());
								return false;
							}

							// Messages whose sender id equals the current user's id skip
							// incoming-message processing but are still broadcast below.
							if (TextUtils.equals(message.getSenderUserId(), "" + currentUser.getId().longValue())) {
								// 自己发的消息
							} else {
								// 收到别人的消息
								Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + message.getSenderUserId());
								// When DelayedMessageHandler takes the message, the listener
								// returns true and no local broadcast is sent.
								if (DelayedMessageHandler.dispatchCommand(message, left)) {
									return true;
								}
								ChatMessageHelper.processIncomingMessage(message);
							}

							// Other parts of the app get the message through a
							// LocalBroadcastManager broadcast, so only receivers in this process
							// are reached.
							Intent intent = new Intent();
							intent.setAction(StringDecoder.decode(""));
							intent.putExtra(StringDecoder.decode(""), message);
							LocalBroadcastManager.getInstance(MyApplication.getInstance2()).sendBroadcast(intent);
							return false;
						}
					});

					RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
						@Override
						public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
							// Only the CONNECTED status is forwarded to ChatUiBridge; every other
							// status is ignored.
							if (connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
								ChatUiBridge.getInstance().onConnected();
							}
						}
					});

					RongIM.getInstance().addUnReadMessageCountChangedObserver(new IUnReadMessageObserver() {
						@Override
						public void onCountChanged(int count) {
							// The unread count for private conversations is stored in preferences
							// and then announced with a normal context broadcast, not a local one.
							PrefsUtil.putInt(StringDecoder.decode(""), count);
							Intent intent = new Intent(StringDecoder.decode(""));
							getInstance2().sendBroadcast(intent);
						}
					}, Conversation.ConversationType.PRIVATE);

					String noticeKey = StringDecoder.decode("");
					// A stored notice type is used once: type 1 inserts a notice into a
					// customer-service conversation, type 2 also pins that conversation to the
					// top, and the key is removed for any value.
					if (PrefsUtil.contains(noticeKey)) {
						int noticeType = PrefsUtil.getInt(noticeKey);
						if (noticeType == 1) {
							InformationNotificationMessage notice = InformationNotificationMessage
									.obtain(StringDecoder.decode(""));
							RongIM.getInstance().insertMessage(Conversation.ConversationType.CUSTOMER_SERVICE,
									StringDecoder.decode(""), StringDecoder.decode(""), notice, null);
						} else if (noticeType == 2) {
							InformationNotificationMessage notice = InformationNotificationMessage
									.obtain(StringDecoder.decode(""));
							RongIM.getInstance().insertMessage(Conversation.ConversationType.CUSTOMER_SERVICE,
									StringDecoder.decode(""), StringDecoder.decode(""), notice, null);
							RongIM.getInstance().setConversationToTop(
									Conversation.ConversationType.CUSTOMER_SERVICE, StringDecoder.decode(""), true, null);
						}
						PrefsUtil.remove(noticeKey);
					}
				}

				@Override
				public void onTokenIncorrect() {
					// Token and connection errors are only logged; nothing here retries the
					// connect.
					Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
				}

				@Override
				public void onError(RongIMClient.ErrorCode e) {
					Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
				}
			});
		} catch (Exception e) {
			Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
			e.printStackTrace();
		}

	}

	/**
	 * 注册融云的listeners
	 */
	public static void registerRongListeners() {
		// Returns without doing anything when no user is logged in or the IM token is null or
		// empty.
		if (currentUser == null) {
			return;
		}
		if (currentUser.getImToken() == null || currentUser.getImToken().length() <= 0) {
			return;
		}
		// The connect is asynchronous, so the listeners and templates below are registered before
		// the connection completes.
		connectRongIm();

		RongIM.setConversationBehaviorListener(new ChatBehaviorListener());

		RongIM.setConversationListBehaviorListener(new RongIM.ConversationListBehaviorListener() {

			@Override
			public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType type,
					String somebody) {
				return false;
			}

			@Override
			public boolean onConversationPortraitClick(Context context, Conversation.ConversationType type,
					String somebody) {
				try {
					// Ids that are not numeric or are 10000 or lower are left to the SDK: "10000"
					// returns false, while "10001" opens a profile page.
					if (Long.parseLong(somebody) <= 10000) {
						return false;
					}
				} catch (Exception ex) {
					return false;
				}
				Intent intent = new Intent();
				// The user's own portrait opens HomePageActivity and anyone else's opens
				// OtherHomePageActivity. NEW_TASK lets the start work from a non-activity context.
				if (Long.parseLong(somebody) == MyApplication.currentUser.getId()) {
					intent.setClass(context, HomePageActivity.class);
				} else {
					intent.setClass(context, OtherHomePageActivity.class);
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
				intent.putExtra(StringDecoder.decode(""), Long.parseLong(somebody));
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
				return false;
			}

			@Override
			public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
				return false;
			}
		});

		RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {

			@Override
			public UserInfo getUserInfo(String userid) {

				UserInfo info = null;

				// Lookup order is: the current user built from currentUser, then the in-memory
				// cache, then RongUserHelper's stored info, then a server request. Each later hit
				// is cached so the next call stops earlier. It returns null if all fail.
				if (getLoginUserId() != null && ("" + getLoginUserId()).equals(userid)) {
					info = new UserInfo("" + currentUser.getId(), currentUser.getNickName(),
							Uri.parse(currentUser.getAvatarUrl()));

				} else if (userInfoCache.containsKey(userid)) {
					info = userInfoCache.get(userid);
				} else {
					info = RongUserHelper.queryUserInfo(userid);
					if (info != null) {
						userInfoCache.put(userid, info);
					} else {

						// 从服务器取
						HttpRequester httpRequester = new HttpRequester();
						RequestConfig config = RequestFactory.buildUserLookupRequest(userid);
						JSONObject object = httpRequester.get(config.getUrl(), config.getHeaders()).getJsonObject();
						// The user object must be present and not JSON null; missing avatar or
						// nickname fields become empty strings through optString.
						if (object != null && !object.isNull(StringDecoder.decode(""))) {
							JSONObject userObj = object.optJSONObject(StringDecoder.decode(""));
							String avatarUrl = userObj.optString(StringDecoder.decode(""));
							String nickName = userObj.optString(StringDecoder.decode(""));
							info = new UserInfo(userid, nickName, Uri.parse(avatarUrl));
							RongUserHelper.saveUserInfo(info);
							userInfoCache.put(userid, info);
						}
					}
				}
				return info;
			}
		}, true);

		RongIM.getInstance().setSendMessageListener(new RongIM.OnSendMessageListener() {
			// 消息发送前的处理
			@Override
			public Message onSend(Message message) {
				// Whatever MessageLimiter returns, including null, is what onSend returns.
				Message newMessage = MessageLimiter.filterMessage(message);
				if (newMessage != null) {
					return newMessage;
				}
				return null;
			}

			// 消息发送后的处理
			@SuppressWarnings("deprecation")
			@Override
			public boolean onSent(Message message, RongIM.SentMessageErrorCode sentStatus) {
				Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
				// Every send outcome is handled the same way here; sentStatus is not inspected and
				// true is always returned.
				ChatMessageHelper.fetchHistoryCheck(message);
				return true;
			}
		});

		// Custom message and conversation templates are registered on every call, after the
		// listeners.
		RongIM.registerMessageTemplate(new TextMessageProvider());
		RongIM.registerMessageTemplate(new RichContentProvider());
		RongIM.registerMessageTemplate(new InfoNotificationProvider());
		RongIM.registerMessageTemplate(new ImageMessageProvider(MyApplication.getInstance2()));
		RongIM.registerMessageTemplate(new LocationMessageProvider());
		RongContext.getInstance().registerConversationTemplate(new TestConversationProvider());
	}

	/**
	 * 保存用户信息
	 */
	public static void saveUserData() {
		// Saves the current user and config together under one key; onCreate reads the same key
		// back at the next launch.
		UserSaveData userSaveData = new UserSaveData();
		userSaveData.user = currentUser;
		userSaveData.config = userConfig;
		ObjectCache.save(StringDecoder.decode(""), userSaveData);
	}

	/**
	 * 登出应用的方法
	 */
	public static void logout() {
		// The saved data is overwritten with a fresh UserSaveData rather than deleted, and
		// userConfig in memory is left as it is.
		currentUser = null;
		ObjectCache.save(StringDecoder.decode(""), new UserSaveData());
		// Errors from either call are only logged; if RongIM logout throws,
		// AgoraCallHelper.release is skipped.
		try {
			RongIM.getInstance().logout();
			AgoraCallHelper.release();
		} catch (Exception ex) {
			Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + ex.getMessage());
		}
	}

	public static void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	public static void finishAllActivities() {
		// poll removes from the head, so the list always ends up empty; activities already
		// finishing are removed without a second finish.
		while (activityStack.size() != 0) {
			Activity activity = activityStack.poll();
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public static void exitApp(Context context) {
		// The exit is tracked only with a logged-in user. The steps then run in order: clear a
		// stored flag, finish activities, disconnect IM, notify analytics, kill the process.
		// Killing comes last because nothing runs after it.
		if (currentUser != null) {
			EventTracker.trackExit(currentUser, backgroundFlag);
		}
		PrefsUtil.putBoolean(StringDecoder.decode(""), false);
		finishAllActivities();
		Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));

		RongIM.getInstance().disconnect();
		MobclickAgent.onKillProcess(context);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Only asks the VM to collect garbage; no cached tables or user data are released here.
		System.gc();
	}

	private void initDeviceInfo() {
		DeviceInfo info = new DeviceInfo();
		float density = getResources().getDisplayMetrics().density;
		info.density = density;
		WindowManager wm = (WindowManager) getSystemService(StringDecoder.decode(""));
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// The status bar height is looked up by resource name; when no such resource exists the id
		// is 0 and the height is 0.
		int resourceId = getApplicationContext().getResources().getIdentifier(StringDecoder.decode(""),
				StringDecoder.decode(""), StringDecoder.decode(""));
		info.statusBarHeight = resourceId > 0
				? getApplicationContext().getResources().getDimensionPixelSize(resourceId) : 0;

		// The shorter side is always stored as width. A landscape 1920 by 1080 display gives
		// screenWidth 1080 and screenHeight 1920, and with a 72 px status bar contentHeight is
		// 1920 - 72 = 1848.
		if (width < height) {
			info.screenWidth = width;
			info.screenHeight = height;
		} else {
			info.screenWidth = height;
			info.screenHeight = width;
		}
		info.contentHeight = info.screenHeight - info.statusBarHeight;

		Logger.log("", StringDecoder.decode("") + width + StringDecoder.decode("") + height + "  " + density);
		TelephonyManager tm = (TelephonyManager) this.getSystemService(StringDecoder.decode(""));

		// Device and subscriber ids come from TelephonyManager and are stored as returned.
		info.id = tm.getDeviceId();
		info.subscriberId = tm.getSubscriberId();

		info.maxBitmapSize = BitmapUtils.getMaxBitmapSize();

		deviceInfo = info;
	}

	public static HashMap<String, String[]> getAssetTable() {

		// Reads the asset JSON once: a top-level array of items, each with a key string and a
		// string array. An item keyed "k" with two strings maps "k" to a two-element array; a
		// repeated key keeps the later item.
		if (assetTable != null) {
			return assetTable;
		}
		String json = "";

		try {
			AssetManager assetManager = getInstance2().getAssets();
			InputStream inputStream = assetManager.open(StringDecoder.decode(""));
			json = AppExit.readString(inputStream);

			JSONObject jsonObject = new JSONObject(json);
			HashMap<String, String[]> map = new HashMap<String, String[]>();

			JSONArray jsonArray = jsonObject.optJSONArray(StringDecoder.decode(""));
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = jsonArray.optJSONObject(i);
				JSONArray lineJSONArray = item.optJSONArray(StringDecoder.decode(""));
				String line[] = new String[lineJSONArray.length()];
				for (int j = 0; j < lineJSONArray.length(); j++) {
					line[j] = lineJSONArray.optString(j);
				}
				map.put(item.optString(StringDecoder.decode("")), line);
			}
			assetTable = map;
			return assetTable;
		} catch (Exception ex) {
			Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
			assetTable = new HashMap<String, String[]>();
			return assetTable;
		}

	}
	

	/**
	 * Parses the same item shape as getAssetTable from the named asset but caches nothing; any
	 * failure silently yields an empty map. loadDictTable below is identical.
	 */
	public static HashMap<String, String[]> loadPresetTable(String assetName) {
		String json = "";

		try {
			AssetManager assetManager = getInstance2().getAssets();
			InputStream inputStream = assetManager.open(assetName);
			json = AppExit.readString(inputStream);

			JSONObject jsonObject = new JSONObject(json);
			HashMap<String, String[]> map = new HashMap<String, String[]>();

			JSONArray jsonArray = jsonObject.optJSONArray(StringDecoder.decode(""));
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = jsonArray.optJSONObject(i);
				JSONArray lineJSONArray = item.optJSONArray(StringDecoder.decode(""));
				String line[] = new String[lineJSONArray.length()];
				for (int j = 0; j < lineJSONArray.length(); j++) {
					line[j] = lineJSONArray.optString(j);
				}
				map.put(item.optString(StringDecoder.decode("")), line);
			}
			return map;
		} catch (Exception ex) {
			return new HashMap<String, String[]>();
		}
	}

	public static HashMap<String, String[]> loadDictTable(String assetName) {
		String json = "";

		try {
			AssetManager assetManager = getInstance2().getAssets();
			InputStream inputStream = assetManager.open(assetName);
			json = AppExit.readString(inputStream);

			JSONObject jsonObject = new JSONObject(json);
			HashMap<String, String[]> map = new HashMap<String, String[]>();

			JSONArray jsonArray = jsonObject.optJSONArray(StringDecoder.decode(""));
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = jsonArray.optJSONObject(i);
				JSONArray lineJSONArray = item.optJSONArray(StringDecoder.decode(""));
				String line[] = new String[lineJSONArray.length()];
				for (int j = 0; j < lineJSONArray.length(); j++) {
					line[j] = lineJSONArray.optString(j);
				}
				map.put(item.optString(StringDecoder.decode("")), line);
			}
			return map;
		} catch (Exception ex) {
			return new HashMap<String, String[]>();
		}
	}

	// 获取当前程序的版本号
	public int getVersionCode() {
		// Falls back to 100 when the package lookup fails; getVersionName falls back to an empty
		// string in the same way.
		int version = 100;
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	public String getVersionName() {
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 当前用户是否是会员
	 */
	public static boolean isMember() {
		// A user counts as a member when memberType is 0 or vipLevel is above 0. For example
		// memberType 1 with vipLevel 2 gives true, and memberType null with vipLevel 0 gives
		// false. Unlike isVipUser, this needs currentUser to be non-null.
		return (currentUser.getMemberType() != null && currentUser.getMemberType().intValue() == 0)
				|| (currentUser.getVipLevel() != null && currentUser.getVipLevel().intValue() > 0);
	}

	/**
	 * 当前用户是否是VIP用户
	 */
	public static boolean isVipUser() {
		return currentUser != null && currentUser.getVipLevel() != null && currentUser.getVipLevel().intValue() > 0;
	}

	/**
	 * 当前用户是否已经认证
	 */
	public static boolean isAuthenticated() {
		return currentUser != null && currentUser.getAuthState() == 1;
	}

	public static boolean isConfigEmpty() {
		// Returns false when userConfig is null, and true only when its state is 0.
		return userConfig != null && userConfig.getState() == 0;
	}

	/**
	 * 设置当前所在的地址
	 */
	public static void setLocation(Double latitude, Double longitude) {
		// A null or NaN coordinate leaves the stored value unchanged, yet the user is saved either
		// way; currentUser must be non-null.
		if (latitude != null && !latitude.isNaN()) {
			currentUser.setLatitude(latitude);
		}
		if (longitude != null && !longitude.isNaN()) {
			currentUser.setLongitude(longitude);
		}
		saveUserData();
	}

	public static User getTempUser() {
		return tempUser;
	}

	public static int getLoginType() {
		return PrefsUtil.getInt(StringDecoder.decode(""));
	}

	public static String getAppVersion() {
		return getInstance().getVersionName();
	}

	/**
	 * 当前用户是否充值过（充值后 vipState 置为 1）
	 */
	public static boolean hasRecharged() {
		// Any nonzero vipState counts as recharged, not only 1.
		return currentUser != null && currentUser.getVipState() != null && currentUser.getVipState().intValue() != 0;
	}

	/**
	 * 是否为通话模式（开启了语音通话）
	 */
	public static boolean isCallMode() {
		return userConfig != null && userConfig.isAgoraCallEnabled();
	}

	/**
	 * 刷新融云缓存的当前用户头像和昵称
	 */
	public static void refreshUserCache() {
		if (currentUser == null || currentUser.getId() == null) {
			return;
		}
		// A null avatar becomes an empty Uri so the UserInfo can still be built.
		UserInfo info = new UserInfo("" + currentUser.getId(), currentUser.getNickName(),
				Uri.parse(currentUser.getAvatar() == null ? "" : currentUser.getAvatar()));
		RongUserHelper.refreshUserInfo(info);
	}

	/**
	 * 更新余额
	 */
	public static void updateBalance(Double walletBalance, Double coinBalance) {
		// Same pattern as setLocation: null or NaN balances are skipped, the user is always saved,
		// and currentUser must be non-null.
		if (walletBalance != null && !walletBalance.isNaN()) {
			currentUser.setWalletBalance(walletBalance.doubleValue());
		}
		if (coinBalance != null && !coinBalance.isNaN()) {
			currentUser.setCoinBalance(coinBalance.doubleValue());
		}
		saveUserData();
	}
}
