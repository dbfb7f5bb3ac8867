/*
 * Singleton relay between SignalingService and whichever call screen is registered. Each signaling
 * callback that arrives here goes to the single CallListener, or is dropped when none is set. Some
 * callbacks are always dropped: user lists, user counts, channel attributes, app and instant
 * messages, and reconnected. Whether a listener is registered also serves as the "call in
 * progress" flag that AgoraCallHelper.isCallActive reads.
 */
package cn.pelderix.meetoftuhao.module.agoracall.manager;

/**
 * 信令事件分发：SignalingService 把 Agora 信令回调交给这里，再转给通话界面注册的 CallListener
 */
public class CallManager {
	private static CallManager instance;
	/**
	 * Volatile because callbacks may arrive on a signaling thread while the UI thread sets or
	 * clears the listener. Only one listener is held, so setting a new one replaces the old.
	 */
	private volatile CallListener listener;

	private CallManager() {
	}

	/**
	 * Synchronized so that two threads racing on first use still share one instance.
	 */
	public static synchronized CallManager getInstance() {
		if (instance == null) {
			instance = new CallManager();
		}
		return instance;
	}

	/**
	 * Pass null to unregister. After that, events are dropped and hasListener reports false.
	 */
	public void setListener(CallListener listener) {
		this.listener = listener;
	}

	/** 通话界面是否在监听（有通话进行中） */
	public boolean hasListener() {
		return listener != null;
	}

	public void onChannelLeaved(String channelID, int ecode) {
		// The field is read once into a local, so a concurrent setListener(null) between the check
		// and the call cannot cause a NullPointerException. Every forwarding method below repeats
		// this pattern.
		CallListener l = listener;
		if (l != null) {
			// The relay method is named onChannelLeaved, but it is forwarded as onChannelLeft.
			l.onChannelLeft(channelID, ecode);
		}
	}

	public void onChannelUserJoined(String account, int uid) {
		CallListener l = listener;
		if (l != null) {
			l.onChannelUserJoined(account, uid);
		}
	}

	public void onChannelUserLeaved(String account, int uid) {
		CallListener l = listener;
		if (l != null) {
			// Forwarded under the listener's name onChannelUserLeft.
			l.onChannelUserLeft(account, uid);
		}
	}

	public void onChannelUserList(String[] accounts, int[] uids) {
		// 通话界面不关心频道成员列表
	}

	public void onChannelQueryUserNumResult(String channelID, int ecode, int num) {
		// 通话界面不关心频道人数
	}

	public void onQueryUserStatusResult(String name, String status) {
		CallListener l = listener;
		if (l != null) {
			l.onQueryUserStatusResult(name, status);
		}
	}

	public void onChannelAttrUpdated(String channelID, String name, String value, String type) {
		// 通话界面不关心频道属性
	}

	public void onInviteReceived(String channelID, String account, int uid, String extra) {
		CallListener l = listener;
		if (l != null) {
			l.onInviteReceived(channelID, account, uid, extra);
		}
	}

	public void onInviteReceivedByPeer(String channelID, String account, int uid) {
		CallListener l = listener;
		if (l != null) {
			l.onInviteReceivedByPeer(channelID, account, uid);
		}
	}

	public void onInviteAcceptedByPeer(String channelID, String account, int uid, String extra) {
		CallListener l = listener;
		if (l != null) {
			l.onInviteAcceptedByPeer(channelID, account, uid, extra);
		}
	}

	public void onInviteRefusedByPeer(String channelID, String account, int uid, String extra) {
		CallListener l = listener;
		if (l != null) {
			l.onInviteRefusedByPeer(channelID, account, uid, extra);
		}
	}

	public void onInviteFailed(String channelID, String account, int uid, int ecode, String extra) {
		CallListener l = listener;
		if (l != null) {
			l.onInviteFailed(channelID, account, uid, ecode, extra);
		}
	}

	public void onInviteEndByPeer(String channelID, String account, int uid, String extra) {
		CallListener l = listener;
		if (l != null) {
			l.onInviteEndByPeer(channelID, account, uid, extra);
		}
	}

	public void onInviteEndByMyself(String channelID, String account, int uid) {
		CallListener l = listener;
		if (l != null) {
			l.onInviteEndByMyself(channelID, account, uid);
		}
	}

	public void onInviteMsg(String channelID, String account, int uid, String msgType, String msgData, String extra) {
		CallListener l = listener;
		if (l != null) {
			l.onInviteMsg(channelID, account, uid, msgType, msgData, extra);
		}
	}

	public void onMessageSendError(String messageID, int ecode) {
		CallListener l = listener;
		if (l != null) {
			l.onMessageSendError(messageID, ecode);
		}
	}

	public void onMessageSendSuccess(String messageID) {
		CallListener l = listener;
		if (l != null) {
			l.onMessageSendSuccess(messageID);
		}
	}

	public void onMessageAppReceived(String msg) {
		// 通话界面不处理应用消息
	}

	public void onMessageInstantReceive(String account, int uid, String msg) {
		// 通话界面不处理点对点消息
	}

	public void onMessageChannelReceive(String channelID, String account, int uid, String msg) {
		CallListener l = listener;
		if (l != null) {
			l.onMessageChannelReceive(channelID, account, uid, msg);
		}
	}

	public void onReconnecting(int nretry) {
		CallListener l = listener;
		if (l != null) {
			l.onReconnecting(nretry);
		}
	}

	public void onReconnected(int fd) {
		// 重连成功后通话继续，无需通知
	}

	public void onLoginSuccess(int uid, int fd) {
		CallListener l = listener;
		if (l != null) {
			l.onLoginSuccess(uid, fd);
		}
	}

	public void onLogout(int ecode) {
		CallListener l = listener;
		if (l != null) {
			l.onLogout(ecode);
		}
	}

	public void onLoginFailed(int ecode) {
		CallListener l = listener;
		if (l != null) {
			l.onLoginFailed(ecode);
		}
	}

	public void onChannelJoined(String channelID) {
		CallListener l = listener;
		if (l != null) {
			l.onChannelJoined(channelID);
		}
	}

	public void onChannelJoinFailed(String channelID, int ecode) {
		CallListener l = listener;
		if (l != null) {
			l.onChannelJoinFailed(channelID, ecode);
		}
	}

	/**
	 * Implemented by the call screen and registered through setListener. The relay methods above
	 * call it only while it is the current listener.
	 */
	public interface CallListener {
		void onLogout(int ecode);

		void onReconnecting(int nretry);

		void onLoginSuccess(int uid, int fd);

		void onLoginFailed(int ecode);

		void onReconnectFailed(int ecode);

		void onChannelJoined(String channelID);

		void onChannelJoinFailed(String channelID, int ecode);

		void onChannelLeft(String channelID, int ecode);

		void onChannelUserJoined(String account, int uid);

		void onChannelUserLeft(String account, int uid);

		void onInviteReceived(String channelID, String account, int uid, String extra);

		void onInviteReceivedByPeer(String channelID, String account, int uid);

		void onInviteAcceptedByPeer(String channelID, String account, int uid, String extra);

		void onInviteRefusedByPeer(String channelID, String account, int uid, String extra);

		void onInviteFailed(String channelID, String account, int uid, int ecode, String extra);

		void onInviteEndByPeer(String channelID, String account, int uid, String extra);

		void onInviteEndByMyself(String channelID, String account, int uid);

		void onInviteMsg(String channelID, String account, int uid, String msgType, String msgData, String extra);

		void onMessageSendError(String messageID, int ecode);

		void onMessageSendSuccess(String messageID);

		void onError(String name, int ecode, String desc);

		void onMessageChannelReceive(String channelID, String account, int uid, String msg);

		void onLog(String txt);

		void onQueryUserStatusResult(String name, String status);

		void onUserStateChanged(String account, int state, int uid);
	}
}
