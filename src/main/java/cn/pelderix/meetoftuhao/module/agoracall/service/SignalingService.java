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

	private static final String TAG = StringDecoder.decode("");
	public static final String EXTRA_ACTION = StringDecoder.decode("");
	public static AgoraAPIOnlySignal agoraSignal;
	public static AgoraAPIOnlySignal instance;
    private String channelName;

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException(StringDecoder.decode(""));
	}

	@Override
	public void onCreate() {
		super.onCreate();

        Logger.log(TAG, StringDecoder.decode(""));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int action = intent.getIntExtra(EXTRA_ACTION, -1);
        channelName = intent.getStringExtra(StringDecoder.decode(""));

		switch (action) {
		case 1000:
			setupSignaling(channelName);
			break;
        case 1001:
            loginSignaling(channelName);
            break;
		}

		return START_REDELIVER_INTENT;
	}
	private void setupSignaling(String channel){
		if (agoraSignal == null) {
			agoraSignal = AgoraAPIOnlySignal.getInstance(this, StringDecoder.decode(""));
		}
		instance = agoraSignal;
		agoraSignal.callbackSet(new NativeAgoraAPI.CallBack() {

				@Override
				public void onChannelLeaved(String s, int i) {
					super.onChannelLeaved(s, i);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + s);

					CallManager.getInstance().onChannelLeaved(s, i);
				}

				@Override
				public void onChannelUserJoined(String s, int i) {
					super.onChannelUserJoined(s, i);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + s + StringDecoder.decode(""));

					CallManager.getInstance().onChannelUserJoined(s, i);
				}

				@Override
				public void onChannelUserLeaved(String s, int i) {
					super.onChannelUserLeaved(s, i);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + s + StringDecoder.decode(""));

					CallManager.getInstance().onChannelUserLeaved(s, i);
				}

				@Override
				public void onChannelUserList(String[] strings, int[] ints) {
					super.onChannelUserList(strings, ints);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + Arrays.toString(strings));

					CallManager.getInstance().onChannelUserList(strings, ints);
				}

				@Override
				public void onChannelQueryUserNumResult(String s, int i, int i1) {
					super.onChannelQueryUserNumResult(s, i, i1);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + s + StringDecoder.decode("") + i1);

					CallManager.getInstance().onChannelQueryUserNumResult(s, i, i1);
				}

				@Override
				public void onQueryUserStatusResult(String s, String s1) {
					super.onQueryUserStatusResult(s, s1);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + s + StringDecoder.decode("") + s1);

					CallManager.getInstance().onQueryUserStatusResult(s, s1);
				}

				@Override
				public void onChannelAttrUpdated(String s, String s1, String s2, String s3) {
					super.onChannelAttrUpdated(s, s1, s2, s3);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + s + StringDecoder.decode("") + s1 + StringDecoder.decode("") + s2 + StringDecoder.decode("") + s3);

					CallManager.getInstance().onChannelAttrUpdated(s, s1, s2, s3);
				}

				@Override
				public void onInviteReceived(String channelID, String account, int uid, String extra) {
					super.onInviteReceived(channelID, account, uid, extra);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + channelID + StringDecoder.decode("") + account + StringDecoder.decode("") + extra);

                    String currentActivity = CommonUtils.getTopActivityName(MyApplication.getInstance2());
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
                        if(TextUtils.equals(currentActivity, ChatSingleCallActivity.class.getCanonicalName())){
                            Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + currentActivity);
							agoraSignal.channelInviteRefuse(channelID,account, 0,"");
                        }else{
                            if(!isAppForeground(SignalingService.this)){
                                startActivity(new Intent().setClass(SignalingService.this,HallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                            }

                            Intent intent = new Intent(SignalingService.this, ChatSingleCallActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra(StringDecoder.decode(""), 1001);
                            intent.putExtra(StringDecoder.decode(""),channelID);
                            intent.putExtra(StringDecoder.decode(""),account);
                            intent.putExtra(StringDecoder.decode(""),uid);
                            intent.putExtra(StringDecoder.decode(""), extra);
                            Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + extra);
                            startActivity(intent);
                            CallManager.getInstance().onInviteReceived(channelID, account, uid, extra);
                        }
                    }

				}

				@Override
				public void onInviteReceivedByPeer(String s, String s1, int i) {
					super.onInviteReceivedByPeer(s, s1, i);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("")
							+ s + StringDecoder.decode("") + s1);

					CallManager.getInstance().onInviteReceivedByPeer(s, s1, i);

				}

				@Override
				public void onInviteAcceptedByPeer(String s, String s1, int i, String extra) {
					super.onInviteAcceptedByPeer(s, s1, i, extra);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("")
							+ s + StringDecoder.decode("") + s1
							+ StringDecoder.decode("") + extra);

					CallManager.getInstance().onInviteAcceptedByPeer(s, s1, i, extra);
				}

				@Override
				public void onInviteRefusedByPeer(String s, String s1, int i, String extra) {
					super.onInviteRefusedByPeer(s, s1, i, extra);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("")
							+ s + StringDecoder.decode("") + s1
							+ StringDecoder.decode("") + extra);

					CallManager.getInstance().onInviteRefusedByPeer(s, s1, i, extra);
				}

				@Override
				public void onInviteFailed(String s, String s1, int i, int i1, String extra) {
					super.onInviteFailed(s, s1, i, i1, extra);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("")
							+ s + StringDecoder.decode("") + s1
							+ StringDecoder.decode("") + extra);

					CallManager.getInstance().onInviteFailed(s, s1, i, i1, extra);
				}

				@Override
				public void onInviteEndByPeer(String s, String s1, int i, String extra) {
					super.onInviteEndByPeer(s, s1, i, extra);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("")
							+ s + StringDecoder.decode("") + s1
							+ StringDecoder.decode("") + extra);

					CallManager.getInstance().onInviteEndByPeer(s, s1, i, extra);
				}

				@Override
				public void onInviteEndByMyself(String s, String s1, int i) {
					super.onInviteEndByMyself(s, s1, i);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("")
							+ s + StringDecoder.decode("") + s1);

					CallManager.getInstance().onInviteEndByMyself(s, s1, i);
				}

				@Override
				public void onInviteMsg(String s, String s1, int i, String s2, String s3, String s4) {
					super.onInviteMsg(s, s1, i, s2, s3, s4);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("")
							+ s + StringDecoder.decode("") + s1
							+ StringDecoder.decode("") + s4
							+ StringDecoder.decode("") + s3);

					CallManager.getInstance().onInviteMsg(s, s1, i, s2, s3, s4);
				}

				@Override
				public void onMessageSendError(String s, int i) {
					super.onMessageSendError(s, i);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + s);

					CallManager.getInstance().onMessageSendError(s, i);
				}

				@Override
				public void onMessageSendSuccess(String s) {
					super.onMessageSendSuccess(s);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + s);

					CallManager.getInstance().onMessageSendSuccess(s);
				}

				@Override
				public void onMessageAppReceived(String s) {
					super.onMessageAppReceived(s);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + s);

					CallManager.getInstance().onMessageAppReceived(s);
				}

				@Override
				public void onMessageInstantReceive(String s, int i, String s1) {
					super.onMessageInstantReceive(s, i, s1);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + s1 + StringDecoder.decode("") + s);

					CallManager.getInstance().onMessageInstantReceive(s, i, s1);
				}

				@Override
				public void onMessageChannelReceive(String s, String s1, int i, String s2) {
					super.onMessageChannelReceive(s, s1, i, s2);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + s + StringDecoder.decode("") + s1
							+ StringDecoder.decode("") + s2);

					CallManager.getInstance().onMessageChannelReceive(s, s1, i, s2);
				}

				@Override
				public void onReconnecting(int i) {
					super.onReconnecting(i);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + i);

					CallManager.getInstance().onReconnecting(i);
				}

				@Override
				public void onReconnected(int i) {
					super.onReconnected(i);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("") );

					CallManager.getInstance().onReconnected(i);
				}

				@Override
				public void onLoginSuccess(int i, int i1) {
					super.onLoginSuccess(i, i1);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + i);

					CallManager.getInstance().onLoginSuccess(i, i1);
				}

				@Override
				public void onLogout(int i) {
					super.onLogout(i);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + i);

					CallManager.getInstance().onLogout(i);
				}

				@Override
				public void onLoginFailed(int i) {
					super.onLoginFailed(i);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + i);

					CallManager.getInstance().onLoginFailed(i);
				}

				@Override
				public void onChannelJoined(String s) {
					super.onChannelJoined(s);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + s);

					CallManager.getInstance().onChannelJoined(s);
				}

				@Override
				public void onChannelJoinFailed(String s, int i) {
					super.onChannelJoinFailed(s, i);
					Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + s);

					CallManager.getInstance().onChannelJoinFailed(s, i);
				}
			});
		if (agoraSignal!=null&&agoraSignal.isOnline()!= 1){
            loginSignaling(channel);
		}
	}

	private void loginSignaling(String channel) {
		long time = System.currentTimeMillis() / 1000;
		long expiredTime = time + 3600;
		String newToken = buildToken(StringDecoder.decode(""), StringDecoder.decode(""), channel, expiredTime);

		Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
		if (agoraSignal != null){
			agoraSignal.login2(StringDecoder.decode(""), channel, newToken, 0, "", 30, 5);
		}
	}

	public String buildToken(String appID, String appCertificate, String channelName, long validTimeInSeconds) {

		String channelName0 = channelName;
		Long expiredTime0 = validTimeInSeconds;

		String fullTokenBuilder = channelName0 + appID + appCertificate + expiredTime0;

		String str = hashBytes(fullTokenBuilder.getBytes());

		return StringDecoder.decode("") + appID + StringDecoder.decode("") + expiredTime0 + StringDecoder.decode("") + str;
	}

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

	private String bytesToHex(byte[] bytes) {
		final char[] HEX_DIGITS_LOWER = {'0', '1', '2', '3', '4', '5',
				'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

		int length = bytes.length;
		char[] result0 = new char[length << 1];

		int index = 0;

		for (byte b : bytes) {
			result0[index++] = HEX_DIGITS_LOWER[(0xF0 & b) >>> 4];
			result0[index++] = HEX_DIGITS_LOWER[0x0F & b];
		}

		return new String(result0);
	}
	private boolean isAppForeground(final Context context) {

		ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
				.getSystemService(StringDecoder.decode(""));
		String packageName = context.getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null) return false;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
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

        Logger.log(TAG, StringDecoder.decode(""));
	}
}
