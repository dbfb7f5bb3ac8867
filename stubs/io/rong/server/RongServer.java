// Replacement of the RongCloud IM server (in-process): issues tokens, records what the app sends, delivers other users' messages to the app.
package io.rong.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public final class RongServer {
    private static final Map<String, String> tokens = new HashMap<String, String>();
    private static final List<Message> sentByApp = new ArrayList<Message>();
    private static final List<Message> offline = new ArrayList<Message>();

    private RongServer() {
    }

    /** 为用户签发连接令牌 */
    public static synchronized String issueToken(String userId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        return token;
    }

    /** 登记一个已有的令牌（如应用后端下发的）属于哪个用户 */
    public static synchronized void registerToken(String token, String userId) {
        tokens.put(token, userId);
    }

    /** 令牌对应的用户，无效时为 null */
    public static synchronized String login(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** 用户 fromUserId 给本机用户发一条单聊消息 */
    public static Message deliver(String fromUserId, MessageContent content) {
        return deliver(Conversation.ConversationType.PRIVATE, fromUserId, fromUserId, content);
    }

    /** 投递一条消息：已连接时立即交给客户端，否则等连接后交付 */
    public static Message deliver(Conversation.ConversationType type, String targetId, String fromUserId, MessageContent content) {
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(fromUserId);
        message.setUId(UUID.randomUUID().toString());
        message.setSentTime(System.currentTimeMillis());
        if (RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            RongIMClient.getInstance().receive(message, 0);
        } else {
            synchronized (RongServer.class) {
                offline.add(message);
            }
        }
        return message;
    }

    /** 连接成功后交付离线消息，left 为其后还剩的条数 */
    public static void flushOffline(String userId) {
        List<Message> pending;
        synchronized (RongServer.class) {
            pending = new ArrayList<Message>(offline);
            offline.clear();
        }
        for (int i = 0; i < pending.size(); i++) {
            RongIMClient.getInstance().receive(pending.get(i), pending.size() - 1 - i);
        }
    }

    /** 客户端发来的消息 */
    public static synchronized void accept(Message message, String pushContent, String pushData) {
        // The push content and push data are ignored here and only the message is recorded,
        // whereas the RongCloud service uses them for the push notification sent to a recipient
        // who is offline.
        sentByApp.add(message);
    }

    /** 本机发到服务端的全部消息，按发送顺序 */
    public static synchronized List<Message> getSentMessages() {
        return new ArrayList<Message>(sentByApp);
    }

    public static synchronized void reset() {
        tokens.clear();
        sentByApp.clear();
        offline.clear();
    }
}
