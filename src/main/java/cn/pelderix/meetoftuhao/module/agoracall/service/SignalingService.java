/*
 * An Android service that owns one process-wide Agora signaling client, logs the given account in
 * to it, and relays every signaling event to the CallManager singleton. Each start Intent carries
 * an int under EXTRA_ACTION and an account string: 1000 creates the client if needed, installs the
 * event callback and logs in when not already online, while 1001 only logs in again. Nearly all
 * callbacks log and then forward their arguments unchanged; only incoming invitations are handled
 * here, by checking which activity is on top. The login token is built locally from the account,
 * an app ID, a certificate and a one-hour expiry, hashed with MessageDigest and hex-encoded.
 */
package cn.pelderix.meetoftuhao.module.agoracall.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.module.agoracall.manager.CallManager;
import cn.pelderix.meetoftuhao.module.base.activity.EmbedHtmlActivity;
import cn.pelderix.meetoftuhao.module.base.activity.LoadingActivity;
import cn.pelderix.meetoftuhao.module.hall.activity.HallActivity;
import cn.pelderix.meetoftuhao.module.message.activity.ChatSingleCallActivity;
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

import com.alipay.sdk.app.H5PayActivity;
import com.lorrotro.webpay.manager.LorrotroPayActivity;

import frame.util.Logger;

import io.agora.AgoraAPIOnlySignal;
import io.agora.NativeAgoraAPI;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

/**
 * 信令服务
 */

public class SignalingService extends Service {

	/**
	 * Log tag used only by the lifecycle messages in onCreate and onDestroy.
	 */
	private static final String TAG = StringDecoder.decode("");
	/**
	 * Intent extra key for the int action code; when the extra is absent getIntExtra yields -1,
	 * which matches no case, so nothing is set up or logged in.
	 */
	public static final String EXTRA_ACTION = StringDecoder.decode("");
	/**
	 * Static client shared across every start of this service; it is created once in
	 * setupSignaling and reused afterwards, and loginSignaling does nothing while it is still
	 * null.
	 */
	public static AgoraAPIOnlySignal agoraSignal;
	/**
	 * Set to the same object as agoraSignal on each setup, so it stays null until action 1000 has
	 * run at least once.
	 */
	public static AgoraAPIOnlySignal instance;
    /**
     * Overwritten on every onStartCommand from the Intent, so the most recent start decides which
     * account is logged in.
     */
    private String account;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is refused by throwing, so clients reach this service only through start
		// Intents.
		throw new UnsupportedOperationException(StringDecoder.decode(""));
	}

	@Override
	public void onCreate() {
		super.onCreate();

        // Only logs; the signaling client is not created here but on the first start with action
        // 1000.
        Logger.log(TAG, StringDecoder.decode(""));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Both extras are read before the switch, so account is refreshed even when the action
		// code is unknown.
		int action = intent.getIntExtra(EXTRA_ACTION, -1);
        account = intent.getStringExtra(StringDecoder.decode(""));

		// Action 1001 assumes 1000 has already run in this process; otherwise agoraSignal is null
		// and loginSignaling silently skips the login.
		switch (action) {
		case 1000:
			setupSignaling(account);
			break;
        case 1001:
            loginSignaling(account);
            break;
		}

		// If the process is killed, the system restarts the service and redelivers the last
		// Intent, so setup or login runs again with the same account.
		return START_REDELIVER_INTENT;
	}
	/**
	 * Installs a new callback object on every call, so repeating action 1000 does not create a
	 * second client but does register the handlers again.
	 */
	private void setupSignaling(String account){
		if (agoraSignal == null) {
			// Only the first setup obtains the client, using this service as context plus a fixed
			// app ID string.
			agoraSignal = AgoraAPIOnlySignal.getInstance(this, StringDecoder.decode(""));
		}
		instance = agoraSignal;
		// Every override below calls super first, logs, then passes the same arguments to
		// CallManager; onInviteReceived is the one exception and may not reach CallManager at all.
		agoraSignal.callbackSet(new NativeAgoraAPI.CallBack() {

				@Override
				public void onChannelLeaved(String channelID, int ecode) {
					super.onChannelLeaved(channelID, ecode);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + channelID);

					CallManager.getInstance().onChannelLeaved(channelID, ecode);
				}

				@Override
				public void onChannelUserJoined(String account, int uid) {
					super.onChannelUserJoined(account, uid);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + account + StringDecoder.decode(""));

					CallManager.getInstance().onChannelUserJoined(account, uid);
				}

				@Override
				public void onChannelUserLeaved(String account, int uid) {
					super.onChannelUserLeaved(account, uid);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + account + StringDecoder.decode(""));

					CallManager.getInstance().onChannelUserLeaved(account, uid);
				}

				@Override
				public void onChannelUserList(String[] accounts, int[] uids) {
					super.onChannelUserList(accounts, uids);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + Arrays.toString(accounts));

					CallManager.getInstance().onChannelUserList(accounts, uids);
				}

				@Override
				public void onChannelQueryUserNumResult(String channelID, int ecode, int num) {
					super.onChannelQueryUserNumResult(channelID, ecode, num);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + channelID + StringDecoder.decode("") + num);

					CallManager.getInstance().onChannelQueryUserNumResult(channelID, ecode, num);
				}

				@Override
				public void onQueryUserStatusResult(String name, String status) {
					super.onQueryUserStatusResult(name, status);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + name + StringDecoder.decode("") + status);

					CallManager.getInstance().onQueryUserStatusResult(name, status);
				}

				@Override
				public void onChannelAttrUpdated(String channelID, String name, String value, String type) {
					super.onChannelAttrUpdated(channelID, name, value, type);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + channelID + StringDecoder.decode("") + name + StringDecoder.decode("") + value + StringDecoder.decode("") + type);

					CallManager.getInstance().onChannelAttrUpdated(channelID, name, value, type);
				}

				@Override
				public void onInviteReceived(String channelID, String account, int uid, String extra) {
					super.onInviteReceived(channelID, account, uid, extra);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + channelID + StringDecoder.decode("") + account + StringDecoder.decode("") + extra);

                    // The top activity's class name is compared against canonical class names, so
                    // a match needs the exact fully qualified name.
                    String currentActivity = CommonUtils.getTopActivityName(MyApplication.getInstance2());
                    // While one of these payment, VIP, web page, terms, video call or loading
                    // screens is on top, the invite is only logged: it is not refused, no screen
                    // opens and CallManager is never told. One entry is formed from the package
                    // name plus a fixed suffix rather than a class reference.
                    if(TextUtils.equals(currentActivity, H5PayActivity.class.getCanonicalName())
                            || TextUtils.equals(currentActivity, MyApplication.getInstance2().getPackageName() + StringDecoder.decode(""))
                            || TextUtils.equals(currentActivity, LorrotroPayActivity.class.getCanonicalName())
                            || TextUtils.equals(currentActivity, NewVipActivity.class.getCanonicalName())
                            || TextUtils.equals(currentActivity, NewVipRenewActivity.class.getCanonicalName())
                            || TextUtils.equals(currentActivity, NewQuickPayActivity.class.getCanonicalName())
                            || TextUtils.equals(currentActivity, EmbedHtmlActivity.class.getCanonicalName())
                            || TextUtils.equals(currentActivity, PayActivity1.class.getCanonicalName())
                            || TextUtils.equals(currentActivity, EventDetailsActivity.class.getCanonicalName())
							|| TextUtils.equals(currentActivity, TermsServiceActivity.class.getCanonicalName())
							|| TextUtils.equals(currentActivity, VideoCallActivity.class.getCanonicalName())
							|| TextUtils.equals(currentActivity, QuickPayTypeToTalkActivity.class.getCanonicalName())
							|| TextUtils.equals(currentActivity, LoadingActivity.class.getCanonicalName()))
                    {
                        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + currentActivity);
                    }else{
                        // Already on the single-call screen: the new invite is refused to the
                        // inviting account straight away, with 0 and an empty string as the last
                        // two arguments, and CallManager is not notified.
                        if(TextUtils.equals(currentActivity, ChatSingleCallActivity.class.getCanonicalName())){
                            Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + currentActivity);
							agoraSignal.channelInviteRefuse(channelID,account, 0,"");
                        }else{
                            // When the app is in the background the hall screen is brought to the
                            // front first, so the call screen opened next lands on top of it;
                            // FLAG_ACTIVITY_NEW_TASK is needed because a Service has no task of
                            // its own.
                            if(!isAppForeground(SignalingService.this)){
                                startActivity(new Intent().setClass(SignalingService.this,HallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                            }

                            // CLEAR_TOP removes any activities above an existing call screen in
                            // its task, and the extras pass the mode code 1001 together with the
                            // channel, inviter account, uid and extra payload.
                            Intent intent = new Intent(SignalingService.this, ChatSingleCallActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra(StringDecoder.decode(""), 1001);
                            intent.putExtra(StringDecoder.decode(""),channelID);
                            intent.putExtra(StringDecoder.decode(""),account);
                            intent.putExtra(StringDecoder.decode(""),uid);
                            intent.putExtra(StringDecoder.decode(""), extra);
                            Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + extra);
                            startActivity(intent);
                            // CallManager learns of the invite only on this path, and only after
                            // the call screen has been started.
                            CallManager.getInstance().onInviteReceived(channelID, account, uid, extra);
                        }
                    }

				}

				@Override
				public void onInviteReceivedByPeer(String channelID, String account, int uid) {
					super.onInviteReceivedByPeer(channelID, account, uid);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("")
							+ channelID + StringDecoder.decode("") + account);

					CallManager.getInstance().onInviteReceivedByPeer(channelID, account, uid);

				}

				@Override
				public void onInviteAcceptedByPeer(String channelID, String account, int uid, String extra) {
					super.onInviteAcceptedByPeer(channelID, account, uid, extra);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("")
							+ channelID + StringDecoder.decode("") + account
							+ StringDecoder.decode("") + extra);

					CallManager.getInstance().onInviteAcceptedByPeer(channelID, account, uid, extra);
				}

				@Override
				public void onInviteRefusedByPeer(String channelID, String account, int uid, String extra) {
					super.onInviteRefusedByPeer(channelID, account, uid, extra);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("")
							+ channelID + StringDecoder.decode("") + account
							+ StringDecoder.decode("") + extra);

					CallManager.getInstance().onInviteRefusedByPeer(channelID, account, uid, extra);
				}

				@Override
				public void onInviteFailed(String channelID, String account, int uid, int ecode, String extra) {
					super.onInviteFailed(channelID, account, uid, ecode, extra);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("")
							+ channelID + StringDecoder.decode("") + account
							+ StringDecoder.decode("") + extra);

					CallManager.getInstance().onInviteFailed(channelID, account, uid, ecode, extra);
				}

				@Override
				public void onInviteEndByPeer(String channelID, String account, int uid, String extra) {
					super.onInviteEndByPeer(channelID, account, uid, extra);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("")
							+ channelID + StringDecoder.decode("") + account
							+ StringDecoder.decode("") + extra);

					CallManager.getInstance().onInviteEndByPeer(channelID, account, uid, extra);
				}

				@Override
				public void onInviteEndByMyself(String channelID, String account, int uid) {
					super.onInviteEndByMyself(channelID, account, uid);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("")
							+ channelID + StringDecoder.decode("") + account);

					CallManager.getInstance().onInviteEndByMyself(channelID, account, uid);
				}

				@Override
				public void onInviteMsg(String channelID, String account, int uid, String msgType, String msgData, String extra) {
					super.onInviteMsg(channelID, account, uid, msgType, msgData, extra);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("")
							+ channelID + StringDecoder.decode("") + account
							+ StringDecoder.decode("") + extra
							+ StringDecoder.decode("") + msgData);

					CallManager.getInstance().onInviteMsg(channelID, account, uid, msgType, msgData, extra);
				}

				@Override
				public void onMessageSendError(String messageID, int ecode) {
					super.onMessageSendError(messageID, ecode);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + messageID);

					CallManager.getInstance().onMessageSendError(messageID, ecode);
				}

				@Override
				public void onMessageSendSuccess(String messageID) {
					super.onMessageSendSuccess(messageID);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + messageID);

					CallManager.getInstance().onMessageSendSuccess(messageID);
				}

				@Override
				public void onMessageAppReceived(String msg) {
					super.onMessageAppReceived(msg);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + msg);

					CallManager.getInstance().onMessageAppReceived(msg);
				}

				@Override
				public void onMessageInstantReceive(String account, int uid, String msg) {
					super.onMessageInstantReceive(account, uid, msg);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + msg + StringDecoder.decode("") + account);

					CallManager.getInstance().onMessageInstantReceive(account, uid, msg);
				}

				@Override
				public void onMessageChannelReceive(String channelID, String account, int uid, String msg) {
					super.onMessageChannelReceive(channelID, account, uid, msg);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + channelID + StringDecoder.decode("") + account
							+ StringDecoder.decode("") + msg);

					CallManager.getInstance().onMessageChannelReceive(channelID, account, uid, msg);
				}

				@Override
				public void onReconnecting(int nretry) {
					super.onReconnecting(nretry);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + nretry);

					CallManager.getInstance().onReconnecting(nretry);
				}

				@Override
				public void onReconnected(int fd) {
					super.onReconnected(fd);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("") );

					CallManager.getInstance().onReconnected(fd);
				}

				@Override
				public void onLoginSuccess(int uid, int fd) {
					super.onLoginSuccess(uid, fd);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + uid);

					CallManager.getInstance().onLoginSuccess(uid, fd);
				}

				@Override
				public void onLogout(int ecode) {
					super.onLogout(ecode);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + ecode);

					CallManager.getInstance().onLogout(ecode);
				}

				@Override
				public void onLoginFailed(int ecode) {
					super.onLoginFailed(ecode);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + ecode);

					CallManager.getInstance().onLoginFailed(ecode);
				}

				@Override
				public void onChannelJoined(String channelID) {
					super.onChannelJoined(channelID);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + channelID);

					CallManager.getInstance().onChannelJoined(channelID);
				}

				@Override
				public void onChannelJoinFailed(String channelID, int ecode) {
					super.onChannelJoinFailed(channelID, ecode);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + channelID);

					CallManager.getInstance().onChannelJoinFailed(channelID, ecode);
				}
			});
		// Login is skipped when isOnline reports 1, so repeated setup calls do not log an already
		// connected account in again.
		if (agoraSignal!=null&&agoraSignal.isOnline()!= 1){
            loginSignaling(account);
		}
	}

	private void loginSignaling(String account) {
		// Times are in whole seconds; for example, a time of 1000 gives an expiredTime of 4600,
		// one hour later.
		long time = System.currentTimeMillis() / 1000;
		long expiredTime = time + 3600;
		// The same fixed app ID and certificate strings are used for every account, so the token
		// depends only on the account and the current second.
		String newToken = buildToken(StringDecoder.decode(""), StringDecoder.decode(""), account, expiredTime);

		Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
		if (agoraSignal != null){
			// Passes the fixed app ID, the account, the fresh token, a uid of 0 and an empty
			// string along with the numbers 30 and 5; success or failure is reported later through
			// onLoginSuccess or onLoginFailed in the callback set by setupSignaling.
			agoraSignal.login2(StringDecoder.decode(""), account, newToken, 0, "", 30, 5);
		}
	}

	/**
	 * The hash input is account, appID, certificate and expiry joined in that order with no
	 * separators, for example "a", "b", "c" and 4600 give "abc4600". The certificate goes into the
	 * hash but not into the returned string, which holds the appID, the expiry and the hex
	 * signature between fixed pieces.
	 */
	public String buildToken(String appID, String appCertificate, String account, long expiredTime) {

		String signContent = account + appID + appCertificate + expiredTime;

		// getBytes uses the platform default charset, so accounts with non-ASCII characters hash
		// according to that encoding.
		String sign = hashBytes(signContent.getBytes());

		return StringDecoder.decode("") + appID + StringDecoder.decode("") + expiredTime + StringDecoder.decode("") + sign;
	}

	/**
	 * Returns an empty string when the digest algorithm is unavailable, so buildToken would still
	 * return a token whose signature part is empty.
	 */
	private String hashBytes(byte[] inByte) {
		MessageDigest md = null;
		String out = "";
		try {
			md = MessageDigest.getInstance(StringDecoder.decode(""));
			md.update(inByte);
			out = bytesToHex(md.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return out;
	}

	/**
	 * Each byte becomes two lowercase hex characters, high nibble first, so the output is always
	 * twice the input length.
	 */
	private String bytesToHex(byte[] bytes) {
		final char[] HEX_DIGITS_LOWER = {'0', '1', '2', '3', '4', '5',
				'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

		int length = bytes.length;
		char[] hexChars = new char[length << 1];

		int index = 0;

		for (byte b : bytes) {
			// Masking with 0xF0 before the unsigned shift keeps the index between 0 and 15 even
			// for negative bytes; for example, 0xAB gives 0xA0 shifted to 10 for 'a', and the next
			// line gives 11 for 'b'.
			hexChars[index++] = HEX_DIGITS_LOWER[(0xF0 & b) >>> 4];
			hexChars[index++] = HEX_DIGITS_LOWER[0x0F & b];
		}

		return new String(hexChars);
	}
	/**
	 * Returns true only when a running process named exactly like the package reports
	 * IMPORTANCE_FOREGROUND; a null process list counts as background.
	 */
	private boolean isAppForeground(final Context context) {

		// The system service name is passed as a decoded string and cast, so it must resolve to
		// the activity manager or the cast fails.
		ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
				.getSystemService(StringDecoder.decode(""));
		String packageName = context.getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null) return false;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// Matching is by process name, so work running in a separately named process of the
			// same app is never treated as foreground here.
			if (appProcess.processName.equals(packageName) &&
					appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}

		return false;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();

        // Only logs; the static client is neither logged out nor cleared, so a later start in the
        // same process reuses it.
        Logger.log(TAG, StringDecoder.decode(""));
	}
}
