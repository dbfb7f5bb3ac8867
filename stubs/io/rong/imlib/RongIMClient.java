// Replacement of RongCloud IM (in-process): the client library – connection, and the messages of every conversation kept in memory.
package io.rong.imlib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RecallNotificationMessage;
import io.rong.server.RongServer;

/**
 * Messages live only in the conversations map in memory, so they are gone when the process ends,
 * unlike the real client, which keeps them in a local database.
 */
public class RongIMClient {

    /**
     * Only four codes and no numeric values here; the real enum has many more codes, each tied to
     * a number.
     */
    public enum ErrorCode {
        UNKNOWN,
        /** 未连接时发送 */
        RC_NET_UNAVAILABLE,
        /** 令牌无效 */
        RC_CONN_USER_OR_PASSWD_ERROR,
        /** 找不到消息 */
        RC_MSG_NOT_FOUND
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        /** 返回 true 表示已处理，界面不再显示这条新消息 */
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        /**
         * Only two states here; the real status enum also has connecting, network-unavailable and
         * kicked-offline states, among others.
         */
        enum ConnectionStatus {
            CONNECTED,
            DISCONNECTED
        }

        void onChanged(ConnectionStatus connectionStatus);
    }

    /** 本地消息变化的监听（界面层用） */
    public interface MessageStoreListener {
        void onMessageAdded(Message message);

        void onMessageChanged(Message message);

        void onMessagesRemoved(Conversation.ConversationType type, String targetId, int[] messageIds);
    }

    private static final RongIMClient instance = new RongIMClient();

    private final Map<String, List<Message>> conversations = new HashMap<String, List<Message>>();
    private final List<MessageStoreListener> storeListeners = new CopyOnWriteArrayList<MessageStoreListener>();
    private int nextMessageId = 1;
    private long lastSentTime;
    private String currentUserId;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private OnReceiveMessageListener receiveMessageListener;
    private ConnectionStatusListener connectionStatusListener;

    public static RongIMClient getInstance() {
        return instance;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + "/" + targetId;
    }

    // ---------------- 连接 ----------------

    public static void connect(String token, ConnectCallback callback) {
        // The token is checked by the in-process RongServer with no network connection, and the
        // callback runs before connect returns, unlike the real client, which connects
        // asynchronously and answers later.
        String userId = RongServer.login(token);
        if (userId == null) {
            if (callback != null) {
                callback.onTokenIncorrect();
            }
            return;
        }
        instance.currentUserId = userId;
        instance.status = ConnectionStatusListener.ConnectionStatus.CONNECTED;
        if (callback != null) {
            callback.onSuccess(userId);
        }
        instance.notifyStatus();
        RongServer.flushOffline(userId);
    }

    public void disconnect() {
        if (status == ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
            notifyStatus();
        }
    }

    public void logout() {
        disconnect();
        currentUserId = null;
    }

    private void notifyStatus() {
        ConnectionStatusListener listener = connectionStatusListener;
        if (listener != null) {
            listener.onChanged(status);
        }
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        instance.receiveMessageListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        instance.connectionStatusListener = listener;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public void addMessageStoreListener(MessageStoreListener listener) {
        storeListeners.add(listener);
    }

    public void removeMessageStoreListener(MessageStoreListener listener) {
        storeListeners.remove(listener);
    }

    // ---------------- 本地存储 ----------------

    private synchronized void store(Message message, long sentTime) {
        message.setMessageId(nextMessageId++);
        if (sentTime <= 0) {
            sentTime = Math.max(System.currentTimeMillis(), lastSentTime + 1);
        }
        lastSentTime = Math.max(lastSentTime, sentTime);
        message.setSentTime(sentTime);
        String key = key(message.getConversationType(), message.getTargetId());
        List<Message> list = conversations.get(key);
        if (list == null) {
            list = new ArrayList<Message>();
            conversations.put(key, list);
        }
        list.add(message);
    }

    private synchronized Message find(int messageId) {
        for (List<Message> list : conversations.values()) {
            for (Message message : list) {
                if (message.getMessageId() == messageId) {
                    return message;
                }
            }
        }
        return null;
    }

    private void fireAdded(Message message) {
        for (MessageStoreListener listener : storeListeners) {
            listener.onMessageAdded(message);
        }
    }

    private void fireChanged(Message message) {
        for (MessageStoreListener listener : storeListeners) {
            listener.onMessageChanged(message);
        }
    }

    /** 会话中全部消息，按发送时间从旧到新 */
    public synchronized List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        // Returns every message at once and synchronously, unlike the real client, which pages
        // history by oldest message id and count and answers through a callback.
        List<Message> list = conversations.get(key(type, targetId));
        List<Message> result = list == null ? new ArrayList<Message>() : new ArrayList<Message>(list);
        Collections.sort(result, new Comparator<Message>() {
            @Override
            public int compare(Message a, Message b) {
                if (a.getSentTime() != b.getSentTime()) {
                    return a.getSentTime() < b.getSentTime() ? -1 : 1;
                }
                return a.getMessageId() - b.getMessageId();
            }
        });
        return result;
    }

    /** 最新的 count 条消息，最新的在前 */
    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count, ResultCallback<List<Message>> callback) {
        // The callback runs before this method returns, unlike the real client, which answers
        // asynchronously.
        List<Message> all = getHistoryMessages(type, targetId);
        List<Message> result = new ArrayList<Message>();
        for (int i = all.size() - 1; i >= 0 && result.size() < count; i--) {
            result.add(all.get(i));
        }
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    public Message insertMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                 MessageContent content, long sentTime, ResultCallback<Message> callback) {
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(senderUserId);
        if (senderUserId == null || senderUserId.equals(currentUserId)) {
            message.setMessageDirection(Message.MessageDirection.SEND);
            message.setSentStatus(Message.SentStatus.SENT);
        } else {
            message.setMessageDirection(Message.MessageDirection.RECEIVE);
        }
        message.setReceivedStatus(new Message.ReceivedStatus(1));
        store(message, sentTime);
        fireAdded(message);
        if (callback != null) {
            callback.onSuccess(message);
        }
        return message;
    }

    public Message insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                         Message.ReceivedStatus receivedStatus, MessageContent content, long sentTime,
                                         ResultCallback<Message> callback) {
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(senderUserId);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setReceivedStatus(receivedStatus == null ? new Message.ReceivedStatus(0) : receivedStatus);
        store(message, sentTime);
        fireAdded(message);
        if (callback != null) {
            callback.onSuccess(message);
        }
        return message;
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        Map<String, List<Integer>> removed = new HashMap<String, List<Integer>>();
        Map<String, Message> sample = new HashMap<String, Message>();
        synchronized (this) {
            for (Map.Entry<String, List<Message>> entry : conversations.entrySet()) {
                for (int i = entry.getValue().size() - 1; i >= 0; i--) {
                    Message message = entry.getValue().get(i);
                    for (int id : messageIds) {
                        if (message.getMessageId() == id) {
                            entry.getValue().remove(i);
                            List<Integer> ids = removed.get(entry.getKey());
                            if (ids == null) {
                                ids = new ArrayList<Integer>();
                                removed.put(entry.getKey(), ids);
                                sample.put(entry.getKey(), message);
                            }
                            ids.add(id);
                            break;
                        }
                    }
                }
            }
        }
        for (Map.Entry<String, List<Integer>> entry : removed.entrySet()) {
            int[] ids = new int[entry.getValue().size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = entry.getValue().get(i);
            }
            Message message = sample.get(entry.getKey());
            for (MessageStoreListener listener : storeListeners) {
                listener.onMessagesRemoved(message.getConversationType(), message.getTargetId(), ids);
            }
        }
        if (callback != null) {
            callback.onSuccess(!removed.isEmpty());
        }
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        List<Message> list;
        synchronized (this) {
            list = conversations.remove(key(type, targetId));
        }
        if (list != null && !list.isEmpty()) {
            int[] ids = new int[list.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = list.get(i).getMessageId();
            }
            for (MessageStoreListener listener : storeListeners) {
                listener.onMessagesRemoved(type, targetId, ids);
            }
        }
        if (callback != null) {
            callback.onSuccess(list != null);
        }
    }

    /** 本替身不画会话列表，置顶无处显示，只回答成功 */
    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop, ResultCallback<Boolean> callback) {
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    public void setMessageSentStatus(int messageId, Message.SentStatus sentStatus, ResultCallback<Boolean> callback) {
        Message message = find(messageId);
        if (message != null) {
            message.setSentStatus(sentStatus);
            fireChanged(message);
        }
        if (callback != null) {
            callback.onSuccess(message != null);
        }
    }

    /** 未读条数（接收方向且未读） */
    public synchronized int getUnreadCount(Conversation.ConversationType... types) {
        int count = 0;
        for (List<Message> list : conversations.values()) {
            for (Message message : list) {
                boolean typeMatches = types == null || types.length == 0;
                if (types != null) {
                    for (Conversation.ConversationType type : types) {
                        typeMatches |= type == message.getConversationType();
                    }
                }
                if (typeMatches && message.getMessageDirection() == Message.MessageDirection.RECEIVE
                        && !message.getReceivedStatus().isRead()) {
                    count++;
                }
            }
        }
        return count;
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        List<Message> changed = new ArrayList<Message>();
        synchronized (this) {
            List<Message> list = conversations.get(key(type, targetId));
            if (list != null) {
                for (Message message : list) {
                    if (message.getMessageDirection() == Message.MessageDirection.RECEIVE
                            && !message.getReceivedStatus().isRead()) {
                        message.getReceivedStatus().setRead();
                        changed.add(message);
                    }
                }
            }
        }
        for (Message message : changed) {
            fireChanged(message);
        }
    }

    // ---------------- 收发 ----------------

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSenderUserId(currentUserId);
        message.setSentStatus(Message.SentStatus.SENDING);
        store(message, 0);
        if (callback != null) {
            callback.onAttached(message);
        }
        fireAdded(message);
        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            message.setSentStatus(Message.SentStatus.FAILED);
            fireChanged(message);
            if (callback != null) {
                callback.onError(message, ErrorCode.RC_NET_UNAVAILABLE);
            }
            return;
        }
        message.setUId(UUID.randomUUID().toString());
        message.setSentStatus(Message.SentStatus.SENT);
        RongServer.accept(message, pushContent, pushData);
        fireChanged(message);
        if (callback != null) {
            callback.onSuccess(message);
        }
    }

    /** 撤回已发出的消息：内容换成撤回通知 */
    public void recallMessage(Message message, String pushContent, ResultCallback<RecallNotificationMessage> callback) {
        Message stored = find(message.getMessageId());
        if (stored == null || message.getUId() == null || status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            if (callback != null) {
                callback.onError(stored == null ? ErrorCode.RC_MSG_NOT_FOUND : ErrorCode.RC_NET_UNAVAILABLE);
            }
            return;
        }
        RecallNotificationMessage recall = new RecallNotificationMessage();
        stored.setContent(recall);
        message.setContent(recall);
        fireChanged(stored);
        if (callback != null) {
            callback.onSuccess(recall);
        }
    }

    /**
     * 服务端投递来的消息：存入会话后交给接收监听。
     * @return 监听是否已处理
     */
    public boolean receive(Message message, int left) {
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setReceivedStatus(new Message.ReceivedStatus(0));
        store(message, message.getSentTime());
        OnReceiveMessageListener listener = receiveMessageListener;
        boolean consumed = listener != null && listener.onReceived(message, left);
        if (!consumed) {
            fireAdded(message);
        } else {
            // 仍在会话中：只更新未读等
            fireChanged(message);
        }
        return consumed;
    }
}
