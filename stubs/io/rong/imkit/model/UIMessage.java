// Replacement of RongCloud IM (in-process): a message as one row of the conversation list, with the row's editable text.
package io.rong.imkit.model;

import android.text.SpannableStringBuilder;

import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

public class UIMessage {
    private final Message message;
    private SpannableStringBuilder textMessageContent;

    private UIMessage(Message message) {
        this.message = message;
    }

    public static UIMessage obtain(Message message) {
        return new UIMessage(message);
    }

    public Message getMessage() {
        return message;
    }

    public MessageContent getContent() {
        return message.getContent();
    }

    public int getMessageId() {
        return message.getMessageId();
    }

    public Conversation.ConversationType getConversationType() {
        return message.getConversationType();
    }

    public String getSenderUserId() {
        return message.getSenderUserId();
    }

    public Message.MessageDirection getMessageDirection() {
        return message.getMessageDirection();
    }

    public long getSentTime() {
        return message.getSentTime();
    }

    public Message.SentStatus getSentStatus() {
        return message.getSentStatus();
    }

    public void setSentStatus(Message.SentStatus sentStatus) {
        message.setSentStatus(sentStatus);
    }

    /** 文本消息行显示的文字；模板可以直接修改它 */
    public SpannableStringBuilder getTextMessageContent() {
        if (textMessageContent == null) {
            textMessageContent = new SpannableStringBuilder();
            if (message.getContent() instanceof TextMessage) {
                String text = ((TextMessage) message.getContent()).getContent();
                if (text != null) {
                    textMessageContent.append(AndroidEmoji.ensure(text));
                }
            }
        }
        return textMessageContent;
    }
}
