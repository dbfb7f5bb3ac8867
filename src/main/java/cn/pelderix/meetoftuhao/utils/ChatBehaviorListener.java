/*
 * Handles clicks in RongIM conversation screens. A portrait click opens the clicked user's profile
 * page. A click on a text or rich-content message with a non-empty extra string is passed to
 * ChatMessageHelper.handleJsonMessage. Returning true marks an event as handled here, and false
 * leaves it to RongIM.
 */
package cn.pelderix.meetoftuhao.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.module.user.activity.HomePageActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OtherHomePageActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class ChatBehaviorListener implements RongIM.ConversationBehaviorListener {

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return false;
    }

    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        try {
            // Ids that do not parse as a long, or that parse to 10000 or less, return false and
            // never reach the profile launch. For example, 10000 stops here and 10001 goes on.
            if(Long.parseLong(userInfo.getUserId())<=10000)
            {
                return false;
            }
        }catch (Exception e) {
            return false;
        }
        Intent intent = new Intent();
        // If the id equals the logged-in user's id, HomePageActivity opens. Every other id opens
        // OtherHomePageActivity.
        if(Long.parseLong(userInfo.getUserId())==MyApplication.currentUser.getUserId().longValue())
        {
            intent.setClass(context, HomePageActivity.class);
        }else{
            intent.setClass(context, OtherHomePageActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        // The parsed id goes in as a long extra under a decoded key, for the opened activity to
        // read.
        intent.putExtra(StringDecoder.decode(""), Long.parseLong(userInfo.getUserId()));
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        return false;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String link) {
        return false;
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        MessageContent content = message.getContent();
        String extra = null;
        // Stays false unless handleJsonMessage runs, so a message without an extra is not
        // consumed.
        Boolean handled = false;

        if (content instanceof TextMessage) {
            extra = ((TextMessage) content).getExtra();
        } else if (content instanceof ImageMessage) {
            // Image and voice messages return false right after their extra is read, so that extra
            // is never handled and RongIM keeps the click.
            extra = ((ImageMessage) content).getExtra();
            return false;
        } else if (content instanceof VoiceMessage) {
            extra = ((VoiceMessage) content).getExtra();
            return false;
        }
        else if (content instanceof RichContentMessage) {
            extra = ((RichContentMessage) content).getExtra();
        }

        // Only text and rich-content messages get here with a possible extra. A null or empty
        // extra returns false.
        if ((extra != null && extra.length() > 0)) {
            return ChatMessageHelper.handleJsonMessage(context, extra, message);
        }

        return handled;
    }
}
