// Replacement of RongCloud IM (in-process): the kit – connection, listeners, message templates, user info, unread counts, sending, and opening a chat.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.pelderix.meetoftuhao.StringDecoder;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.RecallNotificationMessage;

public class RongIM {

    /**
     * Only UNKNOWN exists, so onSent never tells failures apart, while RongCloud's enum also names
     * causes such as not being in the group or being blocked.
     */
    public enum SentMessageErrorCode {
        UNKNOWN
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationClick(Context context, View view, UIConversation conversation);

        boolean onConversationLongClick(Context context, View view, UIConversation conversation);
    }

    public interface UserInfoProvider {
        /** 在后台线程调用 */
        UserInfo getUserInfo(String userId);
    }

    public interface OnSendMessageListener {
        /** 发送前调用，返回要发送的消息，返回 null 不发送 */
        Message onSend(Message message);

        /** 发送后调用，成功时 errorCode 为 null */
        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    /** 用户信息取到后通知（界面刷新用） */
    public interface UserInfoListener {
        void onUserInfoUpdated(UserInfo userInfo);
    }

    private static final RongIM instance = new RongIM();
    private static final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider> messageTemplates =
            new LinkedHashMap<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider>();
    private static final Map<String, UserInfo> userInfoCache = new ConcurrentHashMap<String, UserInfo>();
    private static final Set<String> userInfoLoading = new HashSet<String>();
    private static final List<UserInfoListener> userInfoListeners = new CopyOnWriteArrayList<UserInfoListener>();
    private static ConversationBehaviorListener conversationBehaviorListener;
    private static UserInfoProvider userInfoProvider;

    private final Map<IUnReadMessageObserver, Conversation.ConversationType[]> unreadObservers =
            new ConcurrentHashMap<IUnReadMessageObserver, Conversation.ConversationType[]>();
    private final Map<IUnReadMessageObserver, Integer> reportedCounts = new ConcurrentHashMap<IUnReadMessageObserver, Integer>();
    private OnSendMessageListener sendMessageListener;

    private RongIM() {
        RongIMClient.getInstance().addMessageStoreListener(new RongIMClient.MessageStoreListener() {
            @Override
            public void onMessageAdded(Message message) {
                updateUnreadObservers();
            }

            @Override
            public void onMessageChanged(Message message) {
                updateUnreadObservers();
            }

            @Override
            public void onMessagesRemoved(Conversation.ConversationType type, String targetId, int[] messageIds) {
                updateUnreadObservers();
            }
        });
    }

    public static RongIM getInstance() {
        return instance;
    }

    public static void init(Context context) {
        // Only sets the context and registers the text and information-notification templates,
        // whereas RongCloud's init also reads the app key and registers its other built-in message
        // templates.
        RongContext.init(context);
        registerMessageTemplate(new io.rong.imkit.widget.provider.TextMessageItemProvider());
        registerMessageTemplate(new io.rong.imkit.widget.provider.InfoNotificationMsgItemProvider());
    }

    // ---------------- 连接与监听 ----------------

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        conversationBehaviorListener = listener;
    }

    public static ConversationBehaviorListener getConversationBehaviorListener() {
        return conversationBehaviorListener;
    }

    /** 本替身不画会话列表，监听不会被调用 */
    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    // ---------------- 消息模板 ----------------

    /** 注册消息模板，按模板的 ProviderTag.messageContent 对应内容类型；后注册的替换先注册的 */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) {
            throw new IllegalArgumentException("ProviderTag missing on " + provider.getClass().getName());
        }
        synchronized (messageTemplates) {
            messageTemplates.put(tag.messageContent(), provider);
        }
    }

    public static IContainerItemProvider.MessageProvider getMessageTemplate(Class<? extends MessageContent> type) {
        synchronized (messageTemplates) {
            return messageTemplates.get(type);
        }
    }

    // ---------------- 用户信息 ----------------

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        // isCacheUserInfo is ignored and fetched user info always goes into the in-memory cache,
        // whereas RongCloud lets false turn its user-info caching off.
        userInfoProvider = provider;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo == null || userInfo.getUserId() == null) {
            return;
        }
        userInfoCache.put(userInfo.getUserId(), userInfo);
        for (UserInfoListener listener : userInfoListeners) {
            listener.onUserInfoUpdated(userInfo);
        }
    }

    /**
     * 缓存中的用户信息；没有时在后台线程向 UserInfoProvider 取，取到后存入缓存并通知 UserInfoListener，本次返回 null。
     */
    public static UserInfo getUserInfo(final String userId) {
        UserInfo info = userId == null ? null : userInfoCache.get(userId);
        final UserInfoProvider provider = userInfoProvider;
        if (info != null || userId == null || provider == null) {
            return info;
        }
        synchronized (userInfoLoading) {
            if (!userInfoLoading.add(userId)) {
                return null;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserInfo loaded = null;
                try {
                    loaded = provider.getUserInfo(userId);
                } finally {
                    synchronized (userInfoLoading) {
                        userInfoLoading.remove(userId);
                    }
                }
                if (loaded != null) {
                    instance.refreshUserInfoCache(loaded);
                }
            }
        }).start();
        return null;
    }

    public static void addUserInfoListener(UserInfoListener listener) {
        userInfoListeners.add(listener);
    }

    public static void removeUserInfoListener(UserInfoListener listener) {
        userInfoListeners.remove(listener);
    }

    // ---------------- 未读数 ----------------

    public void addUnReadMessageCountChangedObserver(IUnReadMessageObserver observer, Conversation.ConversationType... conversationTypes) {
        unreadObservers.put(observer, conversationTypes);
        reportedCounts.remove(observer);
        updateUnreadObservers();
    }

    private void updateUnreadObservers() {
        for (Map.Entry<IUnReadMessageObserver, Conversation.ConversationType[]> entry : unreadObservers.entrySet()) {
            int count = RongIMClient.getInstance().getUnreadCount(entry.getValue());
            Integer reported = reportedCounts.put(entry.getKey(), count);
            if (reported == null || reported != count) {
                entry.getKey().onCountChanged(count);
            }
        }
    }

    // ---------------- 消息 ----------------

    public void insertMessage(Conversation.ConversationType type, String targetId, String senderUserId, MessageContent content,
                              RongIMClient.ResultCallback<Message> callback) {
        RongIMClient.getInstance().insertMessage(type, targetId, senderUserId, content, 0, callback);
    }

    public void insertMessage(Conversation.ConversationType type, String targetId, String senderUserId, MessageContent content,
                              long sentTime, RongIMClient.ResultCallback<Message> callback) {
        RongIMClient.getInstance().insertMessage(type, targetId, senderUserId, content, sentTime, callback);
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content, long sentTime,
                                      RongIMClient.ResultCallback<Message> callback) {
        RongIMClient.getInstance().insertIncomingMessage(type, targetId, senderUserId, receivedStatus, content, sentTime, callback);
    }

    public void setMessageSentStatus(int messageId, Message.SentStatus sentStatus, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setMessageSentStatus(messageId, sentStatus, callback);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop,
                                     RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setConversationToTop(type, targetId, isTop, callback);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().removeConversation(type, targetId, callback);
    }

    public void deleteMessages(int[] messageIds, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().deleteMessages(messageIds, callback);
    }

    public void recallMessage(Message message, String pushContent) {
        RongIMClient.getInstance().recallMessage(message, pushContent, (RongIMClient.ResultCallback<RecallNotificationMessage>) null);
    }

    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count,
                                  RongIMClient.ResultCallback<List<Message>> callback) {
        RongIMClient.getInstance().getLatestMessages(type, targetId, count, callback);
    }

    /** 发送消息：先经 OnSendMessageListener.onSend，发完调 onSent */
    public void sendMessage(Message message, String pushContent, String pushData, final IRongCallback.ISendMessageCallback callback) {
        final OnSendMessageListener listener = sendMessageListener;
        if (listener != null) {
            message = listener.onSend(message);
            if (message == null) {
                return;
            }
        }
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
                if (callback != null) {
                    callback.onAttached(message);
                }
            }

            @Override
            public void onSuccess(Message message) {
                if (listener != null) {
                    listener.onSent(message, null);
                }
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                if (listener != null) {
                    // Every failure maps to UNKNOWN here, while RongCloud turns the client error
                    // code into the matching SentMessageErrorCode.
                    listener.onSent(message, SentMessageErrorCode.UNKNOWN);
                }
                if (callback != null) {
                    callback.onError(message, errorCode);
                }
            }
        });
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent,
                            String pushData, final RongIMClient.SendMessageCallback callback,
                            final RongIMClient.ResultCallback<Message> resultCallback) {
        sendMessage(Message.obtain(targetId, type, content), pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(message);
                }
            }

            @Override
            public void onSuccess(Message message) {
                if (callback != null) {
                    callback.onSuccess(message.getMessageId());
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(message.getMessageId(), errorCode);
                }
            }
        });
    }

    // ---------------- 会话界面 ----------------

    /** 会话界面的 URI：rong://包名/conversation/类型?目标=targetId&标题=title */
    public static Uri buildConversationUri(Context context, Conversation.ConversationType type, String targetId, String title) {
        return Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter(StringDecoder.decode(""), targetId)
                .appendQueryParameter(StringDecoder.decode(""), title).build();
    }

    /** 打开单聊界面（应用中处理该 URI 的 Activity） */
    public void startPrivateChat(Context context, String targetId, String title) {
        Intent intent = new Intent(Intent.ACTION_VIEW, buildConversationUri(context, Conversation.ConversationType.PRIVATE, targetId, title));
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
