/*
 * Keeps one process-wide bridge that holds at most one chat callback and forwards background chat
 * events to it. While no callback is registered, every event is simply dropped.
 */
package cn.pelderix.meetoftuhao.bridge;

import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.callback.ChatCallback;

/**
 * 把后台的消息事件转给当前打开的聊天界面（ChatFragmentActivity 在 onResume 注册，onPause 清除）
 */
public class ChatUiBridge {
	private static ChatUiBridge instance;
	private ChatCallback callback;

	private ChatUiBridge() {
	}

	/**
	 * Synchronized so that two threads calling this for the first time cannot each create their
	 * own instance.
	 */
	public static synchronized ChatUiBridge getInstance() {
		if (instance == null) {
			instance = new ChatUiBridge();
		}
		return instance;
	}

	public void setCallback(ChatCallback callback) {
		this.callback = callback;
	}

	/** IM 连接成功 */
	public void onConnected() {
		// Copied to a local first, so a setCallback(null) from another thread between the null
		// check and the call cannot cause a call on null.
		ChatCallback current = callback;
		if (current != null) {
			current.restorePendingMessages();
		}
	}

	/** 收到带 extra 的消息，key 为保存 MessageExtra 的键 */
	public void showExtra(String key) {
		ChatCallback current = callback;
		if (current != null) {
			current.onMessageKeyReceived(key);
		}
	}

	/** 消息配额用完时的提示，key 为提示消息的键 */
	public void showQuotaHint(String key) {
		// Follows exactly the same path as showExtra, so the callback cannot tell a quota hint
		// apart from other extra messages by the call alone.
		showExtra(key);
	}

	/** 标题提示，null 恢复默认标题 */
	public void showNotice(String notice) {
		ChatCallback current = callback;
		if (current != null) {
			current.onTitleChanged(notice);
		}
	}

	/** 回拨对方 */
	public void answerTalk(User user) {
		ChatCallback current = callback;
		if (current != null) {
			current.onDialBack(user);
		}
	}
}
