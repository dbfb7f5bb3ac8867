/*
 * Static checks that read MyApplication's shared userConfig and currentUser to decide whether
 * voice calls are enabled, usable and free, plus starting and stopping SignalingService. Every
 * check returns false when the object it reads is null, so before login data is loaded callers get
 * "off" rather than a crash.
 */
package cn.pelderix.meetoftuhao.module.agoracall.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.module.agoracall.manager.CallManager;
import cn.pelderix.meetoftuhao.module.agoracall.service.SignalingService;
import cn.pelderix.meetoftuhao.utils.MyApplication;

/**
 * 语音通话（Agora）的开关与信令服务的启停
 */
public class AgoraCallHelper {

	/** 配置是否开启语音通话 */
	public static boolean isCallEnabled() {
		return MyApplication.userConfig != null && MyApplication.userConfig.isAgoraCallEnabled();
	}

	public static boolean isAgoraEnabled() {
		return isCallEnabled();
	}

	/** 当前用户有信令账号，可以登录信令 */
	public static boolean isAvailable() {
		return MyApplication.userConfig != null && !TextUtils.isEmpty(MyApplication.userConfig.getCallAccount());
	}

	/** 通话不收费 */
	public static boolean isCallFree() {
		// A null price counts as free, and so does any value at or below zero; a price of 0.5 is
		// charged. With no userConfig the result is false, so calls are treated as charged.
		return MyApplication.userConfig != null && (MyApplication.userConfig.getCallPrice() == null
				|| MyApplication.userConfig.getCallPrice().doubleValue() <= 0);
	}

	public static boolean isFree() {
		return isCallFree();
	}

	/** 通话界面正在进行通话 */
	public static boolean isCallActive() {
		// A call counts as active exactly when a call screen has registered a listener with
		// CallManager.
		return CallManager.getInstance().hasListener();
	}

	/** 普通用户（用户类型 1） */
	public static boolean isNormalUser() {
		return MyApplication.currentUser != null && MyApplication.currentUser.getUserType() == 1;
	}

	/** 主播（用户类型 2） */
	public static boolean isAnchor() {
		return MyApplication.currentUser != null && MyApplication.currentUser.getUserType() == 2;
	}

	/** 启动信令服务并用 account 登录 */
	public static void startCall(Context context, String account) {
		// The service receives action code 1000 and the account under a key from StringDecoder.
		// Calling this again while the service runs delivers one more intent to the same service.
		context.startService(new Intent(context, SignalingService.class)
				.putExtra(SignalingService.EXTRA_ACTION, 1000)
				.putExtra(StringDecoder.decode(""), account));
	}

	/** 退出登录时停止信令服务 */
	public static void release() {
		// Uses the application-level context, so no Activity is needed. If that context is null,
		// nothing is stopped.
		Context context = MyApplication.getInstance2();
		if (context != null) {
			context.stopService(new Intent(context, SignalingService.class));
		}
	}
}
