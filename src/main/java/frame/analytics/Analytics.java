/*
 * Each static method reports one home-page event to EventTracker, passing an event name produced
 * by StringDecoder.decode.
 */
package frame.analytics;

import cn.pelderix.meetoftuhao.StringDecoder;

/**
 * 个人主页相关事件
 */
public class Analytics {

	public static void onSelfHomePageShow() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}

	public static void onOtherHomePageShow() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}

	public static void onHomePageChatClick() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}
}
