package cn.pelderix.meetoftuhao.callback;

import cn.pelderix.meetoftuhao.bean.User;

/**
 * 聊天界面回调，由 ChatUiBridge 转发
 */
public interface ChatCallback {

	/** IM 连接成功后重发未发出的消息 */
	void restorePendingMessages();

	/** 收到新的 MessageKey */
	void onMessageKeyReceived(String key);

	/** 标题提示，null 时恢复默认标题 */
	void onTitleChanged(String title);

	/** 回拨对方 */
	void onDialBack(User user);
}
