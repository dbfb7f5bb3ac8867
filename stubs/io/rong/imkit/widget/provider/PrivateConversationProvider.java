// Replacement of RongCloud IM (in-process): the SDK's row template of a private conversation in a conversation list (name of the other user).
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.UserInfo;

public class PrivateConversationProvider implements IContainerItemProvider.ConversationProvider<UIConversation> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return new TextView(context);
    }

    @Override
    public void bindView(View view, int position, UIConversation data) {
        UserInfo userInfo = RongIM.getUserInfo(data.getConversationTargetId());
        ((TextView) view).setText(userInfo != null && userInfo.getName() != null ? userInfo.getName() : data.getConversationTargetId());
    }
}
