/*
 * Reacts to received chat messages whose extra JSON carries a command, and applies timed delete,
 * recall and hide-then-reveal behaviour to them. dispatchCommand parses the extra, compares its
 * action field against the three tag constants, and hands the message to notifyAndRoute or
 * deleteAndNotify with delays in seconds. Each path checks whether the sender's chat screen is on
 * top. If it is, the effect runs on a one-shot java.util.Timer; if not, the message is parked
 * through ChatMessageHelper.saveLastMessage and later replayed by processPending when that chat
 * opens. deleteAndNotify feeds reinsertAfterDelay, which can call back into notifyAndRoute to
 * schedule a later recall.
 */
package cn.pelderix.meetoftuhao.module.message.chat;

import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.bridge.ChatUiBridge;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.utils.ChatMessageHelper;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.notification.MessageNotificationManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收到消息，处理延迟定时器。
 */
public class DelayedMessageHandler {
    /**
     * Action values compared against the extra's action field; deleteTag and recallTag are also
     * passed to saveLastMessage to say which kind of command is parked for a sender.
     */
    public static final String deleteTag = StringDecoder.decode("");
    public static final String recallTag = StringDecoder.decode("");
    public static final String secretTag = StringDecoder.decode("");

    /**
     * Returns true only when the extra parses as JSON, has a non-null action field, and that
     * action equals one of the three tags. An empty extra, malformed JSON (caught and printed) or
     * any other action returns false and does nothing. left is the number of offline messages
     * still to arrive and is passed on for notifications.
     */
    public static boolean dispatchCommand(Message message, int left) {
        boolean result = false;
        String extraRaw = ChatMessageHelper.extractExtra(message);
        if (!TextUtils.isEmpty(extraRaw)) {
            try {
                JSONObject extraJson = new JSONObject(extraRaw);
                // isNull is true for a missing key as well as for JSON null, so both cases skip
                // every branch.
                if (!extraJson.isNull(StringDecoder.decode(""))) {
                    String action = extraJson.optString(StringDecoder.decode(""));
                    if (TextUtils.equals(action, deleteTag)) {
                        // Delete branch: -1 means notify now, and the recall follows after
                        // deleteAfter seconds. optInt gives 3 when the field is absent or not
                        // numeric.
                        int deleteAfter = extraJson.optInt(StringDecoder.decode(""), 3);
                        notifyAndRoute(message, left, -1, deleteAfter);
                        result = true;
                    } else if (TextUtils.equals(action, recallTag)) {
                        // Recall branch: the message is removed at once and shown again after
                        // showAfter seconds (default 5). A recall delay of -1 means it is not
                        // recalled after being shown again.
                        int showAfter = extraJson.optInt(StringDecoder.decode(""), 5);
                        deleteAndNotify(message, left, showAfter, -1);
                        result = true;
                    } else if (TextUtils.equals(action, secretTag)) {
                        // Secret branch: the message is hidden for showAfter seconds, then shown
                        // again and recalled existsFor seconds later. With the defaults it is gone
                        // for 5 s and then visible for about 3 s before the recall.
                        int showAfter = extraJson.optInt(StringDecoder.decode(""), 5);
                        int existsFor = extraJson.optInt(StringDecoder.decode(""), 3);
                        deleteAfterDelay(message, left, showAfter, existsFor);
                        result = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Delegates unchanged to deleteAndNotify; here the recall delay is the existsFor value, so it
     * runs after the message is inserted again.
     */
    private static void deleteAfterDelay(final Message message, final int left, int delaySeconds, final int deleteDelay) {
        deleteAndNotify(message, left, delaySeconds, deleteDelay);
    }

    /**
     * 通知新消息；正在与发送者聊天时，等待指定秒数后撤回消息，否则保存为待处理指令。
     *
     * @param message  原消息。
     * @param left     离线消息未接收条数。
     * @param notify      小于等于0时，通知新消息；否则不通知。
     * @param recallDelay 撤回消息前等待的秒数。
     */
    private static void notifyAndRoute(final Message message, final int left, int notify, final int recallDelay) {
        // The delete branch passes -1 to notify here. reinsertAfterDelay passes its reinsert
        // delay, and a positive value skips a second notification after the one that callback has
        // already raised.
        if (notify <= 0) {
            ChatMessageHelper.markRead(message.getSenderUserId());
            // A custom notice is used only for text content when the user config enables it. Other
            // content, or a null config, goes through the IM kit's standard notification with the
            // offline count.
            if (MyApplication.userConfig != null && MyApplication.userConfig.isCustomNotice() && message.getContent() instanceof TextMessage) {
                CallCommandHandler.showRecallNotice(message.getTargetId(), ((TextMessage) message.getContent()).getContent());
            } else {
                MessageNotificationManager.getInstance().notifyIfNeed(RongContext.getInstance(), message, left);
            }
        }
        // The recall timer starts only when the sender's chat screen is in the foreground.
        // Otherwise the message and its delay are parked under deleteTag for processPending.
        String topActivityName = CommonUtils.getTopActivityName(MyApplication.getInstance2());
        if (TextUtils.equals(topActivityName, ChatFragmentActivity.class.getCanonicalName())
                && TextUtils.equals(message.getSenderUserId(), MyApplication.chatTargetId)) {
            recallAfterDelay(message, recallDelay);
        } else {
            ChatMessageHelper.saveLastMessage(message.getSenderUserId(), message, deleteTag, recallDelay);
        }
    }

    /**
     * Schedules one task on a new Timer; delaySeconds * 1000 gives milliseconds, so 3 becomes
     * 3000. Messages with a server UId are recalled through the IM kit. Local-only messages are
     * deleted and replaced by an information notice.
     */
    private static void recallAfterDelay(final Message message, int delaySeconds) {
        Timer deleteTimer = new Timer();
        deleteTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(message.getUId())) {
                    RongIM.getInstance().recallMessage(message, StringDecoder.decode(""));
                } else {
                    RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
                    InformationNotificationMessage infoMessage = InformationNotificationMessage.obtain(StringDecoder.decode(""));
                    // The notice is inserted with the deleted message's sent time, so it sorts
                    // into the place that message had.
                    RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, message.getTargetId(), MyApplication.getLoginUserId() + "", infoMessage,
                            message.getSentTime(), new RongIMClient.ResultCallback<Message>() {
                                @Override
                                public void onSuccess(Message newMessage) {
                                    // Fetches the five latest messages of the conversation so that
                                    // any sorting after the new notice can be rebuilt.
                                    RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, newMessage.getTargetId(), 5,
                                            new RongIMClient.ResultCallback<List<Message>>() {
                                                @Override
                                                public void onSuccess(final List<Message> messages) {
                                                    // Ascending by sent time, so the newer messages are
                                                    // inserted again oldest first.
                                                    Collections.sort(messages, new Comparator<Message>() {
                                                        @Override
                                                        public int compare(Message lhs, Message rhs) {
                                                            return lhs.getSentTime() < rhs.getSentTime() ? -1 : lhs.getSentTime() > rhs.getSentTime() ? 1 : 0;
                                                        }
                                                    });
                                                    if (messages != null && !messages.isEmpty()) {
                                                        for (Message lastMessage : messages) {
                                                            // Each fetched message newer than the notice, other
                                                            // than the notice itself, is deleted and inserted
                                                            // again with its own sent time.
                                                            if (lastMessage.getMessageId() != newMessage.getMessageId()
                                                                    && lastMessage.getSentTime() > newMessage.getSentTime()
                                                                    && lastMessage.getSentTime() > newMessage.getSentTime()) {
                                                                RongIM.getInstance().deleteMessages(new int[]{lastMessage.getMessageId()}, null);
                                                                // Direction is kept by the sender id: received
                                                                // messages get the target as sender, and sent ones
                                                                // get the logged-in user's id.
                                                                if (lastMessage.getMessageDirection().equals(Message.MessageDirection.RECEIVE)) {
                                                                    RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE,
                                                                            lastMessage.getTargetId(), lastMessage.getTargetId(), lastMessage.getContent(), lastMessage.getSentTime(),
                                                                            null);
                                                                } else {
                                                                    RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE,
                                                                            lastMessage.getTargetId(), MyApplication.getLoginUserId() + "", lastMessage.getContent(), lastMessage.getSentTime(),
                                                                            null);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onError(RongIMClient.ErrorCode errorCode) {
                                                }
                                            });
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                }
                            });
                }
                // Cancelling the task and its Timer ends the Timer's thread after this single run.
                cancel();
                deleteTimer.cancel();
            }
        }, delaySeconds * 1000);
    }

    /**
     * 先删除消息，等待指定秒数后重新插入消息并通知。
     *
     * @param message  原消息。
     * @param left     离线消息未接收条数。
     * @param reinsertDelay 重新插入消息前等待的秒数。
     * @param recallDelay   大于0时，重新插入后再等待该秒数撤回消息。
     */
    private static void deleteAndNotify(final Message message, final int left, int reinsertDelay, int recallDelay) {
        // The local copy is removed before the reinsert timer starts, so it stays hidden for
        // reinsertDelay seconds. While the sender's chat is open, a notice string is shown, with a
        // different one for voice content. Otherwise the message is parked under recallTag for
        // processPending.
        RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
        String topActivityName = CommonUtils.getTopActivityName(MyApplication.getInstance2());
        if (TextUtils.equals(topActivityName, ChatFragmentActivity.class.getCanonicalName())
                && TextUtils.equals(message.getSenderUserId(), MyApplication.chatTargetId)) {
            String flag = StringDecoder.decode("");
            if (message.getContent() instanceof VoiceMessage) {
                flag = StringDecoder.decode("");
            }
            ChatUiBridge.getInstance().showNotice(flag);
        } else {
            ChatMessageHelper.saveLastMessage(message.getSenderUserId(), message, recallTag, recallDelay);
        }
        // Only the sender id and the content go to the timer; the original Message object is not
        // inserted again.
        reinsertAfterDelay(message.getSenderUserId(), message.getContent(), left, reinsertDelay, recallDelay);
    }

    /**
     * After reinsertDelay seconds, clears the content's extra so the new copy no longer carries
     * the command. It then inserts the content into the private conversation with the target as
     * both conversation and sender.
     */
    private static void reinsertAfterDelay(final String target, final MessageContent content,
                                           final int left, final int reinsertDelay, final int recallDelay) {
        Timer deleteTimer = new Timer();
        deleteTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Only these four content types have their extra cleared; any other type is
                // inserted as it is.
                if (content instanceof TextMessage) {
                    ((TextMessage) content).setExtra(null);
                } else if (content instanceof VoiceMessage) {
                    ((VoiceMessage) content).setExtra(null);
                } else if (content instanceof ImageMessage) {
                    ((ImageMessage) content).setExtra(null);
                } else if (content instanceof RichContentMessage) {
                    ((RichContentMessage) content).setExtra(null);
                }
                RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, target, target, content,
                        new RongIMClient.ResultCallback<Message>() {
                            @Override
                            public void onSuccess(Message message) {
                                // On success, marks the sender read and notifies in the same way
                                // as notifyAndRoute. With a positive recallDelay, it then passes
                                // the new message to notifyAndRoute to start or park the recall.
                                ChatMessageHelper.markRead(target);
                                if (MyApplication.userConfig != null && MyApplication.userConfig.isCustomNotice() && content instanceof TextMessage) {
                                    CallCommandHandler.showRecallNotice(target, ((TextMessage) content).getContent());
                                } else {
                                    MessageNotificationManager.getInstance().notifyIfNeed(RongContext.getInstance(), message, left);
                                }
                                if (recallDelay > 0) {
                                    notifyAndRoute(message, left, reinsertDelay, recallDelay);
                                }
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }
                        });
                // Runs right after the insert request without waiting for its callback. It clears
                // the on-screen notice when the sender's chat is open, and saves a null message
                // with -1 to clear a parked entry for the sender.
                String topActivityName = CommonUtils.getTopActivityName(MyApplication.getInstance2());
                if (TextUtils.equals(topActivityName, ChatFragmentActivity.class.getCanonicalName())
                        && TextUtils.equals(target, MyApplication.chatTargetId)) {
                    ChatUiBridge.getInstance().showNotice(null);
                }
                ChatMessageHelper.saveLastMessage(target, null, StringDecoder.decode(""), -1);
                cancel();
                deleteTimer.cancel();
            }
        }, reinsertDelay * 1000);
    }

    /**
     * Replays commands parked while the sender's chat was not in front. A null settings map counts
     * as empty. A parked delete and a parked recall are handled independently, and each is cleared
     * after use so it runs once.
     */
    public static void processPending(String target) {
        ConcurrentHashMap<String, Object> map = ChatMessageHelper.getSettings(target);
        if (map == null) {
            map = new ConcurrentHashMap<>();
        }
        // 处理delete
        Message deleteMessage = (Message) map.get(StringDecoder.decode(""));
        if (deleteMessage != null) {
            Integer deleteAfter = (Integer) map.get(StringDecoder.decode(""));
            // A missing or negative stored delay falls back to 3 seconds, the same default
            // dispatchCommand uses; 0 is kept and recalls at once.
            if (deleteAfter == null || deleteAfter < 0) {
                deleteAfter = 3;
            }
            recallAfterDelay(deleteMessage, deleteAfter);
            // 清除待处理的删除指令。
            ChatMessageHelper.saveLastMessage(target, null, deleteTag, -1);
        }
        // 处理recall
        Message recallMessage = (Message) map.get(StringDecoder.decode(""));
        // A parked recall only shows the notice here; the reinsert timer was already started when
        // the message arrived.
        if (recallMessage != null) {
            String flag = StringDecoder.decode("");
            if (recallMessage.getContent() instanceof VoiceMessage) {
                flag = StringDecoder.decode("");
            }
            ChatUiBridge.getInstance().showNotice(flag);
            // 清除待处理的撤回指令。
            ChatMessageHelper.saveLastMessage(target, null, recallTag, -1);
        }
    }
}
