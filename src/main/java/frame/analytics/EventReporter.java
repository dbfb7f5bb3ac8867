/*
 * A stateless static facade that turns UI, call and payment moments into analytics events. Each
 * method decodes a fixed event name and passes it to EventTracker.onEvent, which stores the event
 * in the cached batch and may start an upload. Since onEvent is static synchronized, calls made
 * from different threads are serialized there. A few methods append a caller-supplied string to a
 * decoded prefix, so one prefix yields a family of events that differ by suffix.
 */
package frame.analytics;

import cn.pelderix.meetoftuhao.StringDecoder;

public class EventReporter {
	private static final String eventKey = StringDecoder.decode("");
	
	
	/**
	 * Each numbered method has the same shape: no arguments, one decoded constant and one onEvent
	 * call. The number in the name plays no part in the code; the decoded string is what
	 * identifies the event downstream.
	 */
	public static void reportEvent1() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}
	
	public static void reportEvent2() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}

	public static void reportEvent3() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}
	
	public static void reportEvent4() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}
	
	public static void reportEvent5() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}
	
	public static void reportEvent6() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}
	
	public static void reportEvent7() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}
	
	public static void reportEvent8() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}
	
	public static void reportEvent9() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}
	
	public static void reportEvent10() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}
	
	public static void reportEvent11() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}
	
	public static void reportEvent12() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}
	
	public static void reportEvent13() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}
	
	public static void reportEvent14() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}
	
	public static void reportEvent15() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}
	
	public static void reportEvent16() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}
	
	public static void reportEvent17() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}

	public static void reportEvent18() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}

	public static void reportEvent19() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}
	
	/**
	 * Named methods like this one have the same shape as the numbered ones; nothing but the
	 * decoded constant is passed on.
	 */
	public static void reportGreetSent(){
		EventTracker.onEvent(StringDecoder.decode(""));
	}
	
	public static void reportEvent21() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}
	
	public static void reportEvent22() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}
	
	public static void reportEvent23() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}
	
	public static void reportOtherHomePageShown() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}
	
	public static void reportEvent25() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}
	
	public static void reportOtherHomePageTalkClick() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}
	
	/**
	 * The label is concatenated as given. A null label becomes the text "null", and an empty label
	 * reports the bare prefix. EventTracker skips storing an event only when the whole resulting
	 * string is empty.
	 */
	public static void reportLabeledEvent(String label) {
		EventTracker.onEvent(StringDecoder.decode("") + label);
	}
	
	/**
	 * Uses the same concatenation as reportLabeledEvent, built from its own decoded prefix
	 * constant.
	 */
	public static void reportPrefixedEvent(String label) {
		EventTracker.onEvent(StringDecoder.decode("") + label);
	}
	
	/**
	 * replaceAll treats the first decoded string as a regular expression and the second as a
	 * replacement string, in which $ and backslash are special. A null label throws
	 * NullPointerException before anything is reported.
	 */
	public static void reportSanitizedEvent(String label) {
		EventTracker.onEvent(StringDecoder.decode("") + label.replaceAll(StringDecoder.decode(""), StringDecoder.decode("")));
	}
	
	public static void reportPhotoDetailShownViewOnly() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}
	
	public static void reportPhotoDetailShownWithTalk() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}

	public static void reportNewVipPageShown() {
		EventTracker.onEvent(StringDecoder.decode(""));	 
	}
	
	/**
	 * From here on the numbered methods keep the same no-argument pattern; none of them carries a
	 * payload.
	 */
	public static void reportEvent30() {
		EventTracker.onEvent(StringDecoder.decode(""));	 
	}
	
	public static void reportEvent31() {
		EventTracker.onEvent(StringDecoder.decode(""));	 
	}
	
	public static void reportEvent32() {
		EventTracker.onEvent(StringDecoder.decode(""));	 
	}
	
	public static void reportEvent33() {
		EventTracker.onEvent(StringDecoder.decode(""));	 
	}
	
	public static void reportEvent34() {
		EventTracker.onEvent(StringDecoder.decode(""));	 
	}
	
	public static void reportEvent35() {
		EventTracker.onEvent(StringDecoder.decode(""));	 
	}
	
	public static void reportEvent36() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}
	public static void reportEvent37() {
		EventTracker.onEvent(StringDecoder.decode(""));

	}
	public static void reportEvent38() {
		EventTracker.onEvent(StringDecoder.decode(""));

	}
	public static void reportEvent39(){
		EventTracker.onEvent(StringDecoder.decode(""));
	}
	public static void reportEvent40(){
		EventTracker.onEvent(StringDecoder.decode(""));
	}
	
	public static void reportEvent41(){
		EventTracker.onEvent(StringDecoder.decode(""));
	}
	
	public static void reportEvent42() {
	   EventTracker.onEvent(StringDecoder.decode(""));
	}
	public static void reportEvent43() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}
	public static void reportEvent44() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}
	public static void reportEvent45() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}
	public static void reportEvent46() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}
	public static void reportEvent47() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}
	public static void reportEvent48() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}
	public static void reportEvent49() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}
	public static void reportEvent50() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}
	public static void reportEvent51() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}
	public static void reportEvent52() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}
	public static void reportEvent53() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}

	// 通话、聊天、支付页面的事件

	public static void onCallMatched() {
		// The call, try-talk, chat and payment methods below have descriptive names, but each one
		// still reports a single constant with no payload.
		EventTracker.onEvent(StringDecoder.decode(""));
	}

	public static void onCallNoMatch() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}

	public static void onCallRequest() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}

	public static void onIncomingCallConnected() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}

	public static void onIncomingCallShown() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}

	public static void onOutgoingCallConnected() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}

	public static void onOutgoingCallStart() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}

	public static void onPayPageOpened() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}

	public static void onTryTalkAnswered() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}

	public static void onTryTalkConnected() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}

	public static void onTryTalkHangup() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}

	public static void onTryTalkIncomingShown() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}

	public static void onTryTalkStart() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}

	public static void reportCallRecharge() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}

	public static void reportChatOpen() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}

	public static void reportFcoinPageShown() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}

	public static void reportFcoinPayClicked() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}

	public static void reportFcoinPaySuccess() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}

	public static void reportPayPageShown() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}

	/**
	 * Primary and secondary payments each have their own start, success and amount methods and
	 * share no code, so adding another channel means adding its own set of three.
	 */
	public static void reportPrimaryPayStart() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}

	public static void reportPrimaryPaySuccess() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}

	public static void reportSecondaryPayStart() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}

	public static void reportSecondaryPaySuccess() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}

	public static void reportTypeOneExposure() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}

	public static void reportTypeOneOptionReply() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}

	public static void reportTypeOneVipClick() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}

	public static void reportTypeTwoExposure() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}

	public static void reportTypeTwoVipClick() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}

	public static void reportVipPageShown() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}

	public static void reportVipPromptClick() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}

	public static void trackCallInvite() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}

	public static void trackCallInviteWithFile() {
		EventTracker.onEvent(StringDecoder.decode(""));
	}

	/**
	 * The amount is appended as text without parsing, so "12.50" and "12.5" become two different
	 * events, and a null amount is appended as "null".
	 */
	public static void reportFcoinPayAmount(String amount) {
		EventTracker.onEvent(StringDecoder.decode("") + amount);
	}

	/**
	 * Follows the same rule as reportFcoinPayAmount: the amount string is appended without
	 * normalizing it.
	 */
	public static void reportPrimaryPayAmount(String amount) {
		EventTracker.onEvent(StringDecoder.decode("") + amount);
	}

	public static void reportSecondaryPayAmount(String amount) {
		EventTracker.onEvent(StringDecoder.decode("") + amount);
	}
}
