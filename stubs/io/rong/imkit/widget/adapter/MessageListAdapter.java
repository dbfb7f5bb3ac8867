// Replacement of RongCloud IM (in-process): adapter of the conversation list; each row is drawn by the template registered for its content type.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class MessageListAdapter extends BaseAdapter {
    private final Context context;
    private final List<UIMessage> messages = new ArrayList<UIMessage>();

    private static class RowHolder {
        IContainerItemProvider.MessageProvider provider;
        TextView nameView;
        FrameLayout contentLayout;
        View contentView;
    }

    public MessageListAdapter(Context context) {
        this.context = context;
    }

    public void add(UIMessage message) {
        messages.add(message);
    }

    public void clear() {
        messages.clear();
    }

    public void remove(int position) {
        messages.remove(position);
    }

    public void set(int position, UIMessage message) {
        messages.set(position, message);
    }

    /** 消息 id 所在的位置，没有时 -1 */
    public int findPosition(int messageId) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMessageId() == messageId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public UIMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return messages.get(position).getMessageId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final UIMessage uiMessage = messages.get(position);
        final IContainerItemProvider.MessageProvider provider = uiMessage.getContent() == null ? null
                : RongIM.getMessageTemplate(uiMessage.getContent().getClass());
        RowHolder holder = convertView == null ? null : (RowHolder) convertView.getTag();
        if (holder == null || holder.provider != provider) {
            convertView = newRow(provider, parent);
            holder = (RowHolder) convertView.getTag();
        }
        if (provider == null) {
            // 没有模板的内容（如命令消息）不显示
            convertView.setVisibility(View.GONE);
            return convertView;
        }
        convertView.setVisibility(View.VISIBLE);
        // Only centerInHorizontal and showPortrait are read here; showProgress, showWarning and
        // showReadState are ignored, so no send progress, failure mark or read state is drawn, as
        // the real adapter draws them.
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        boolean send = uiMessage.getMessageDirection() == Message.MessageDirection.SEND;
        int gravity = tag.centerInHorizontal() ? Gravity.CENTER_HORIZONTAL : send ? Gravity.END : Gravity.START;
        ((LinearLayout) convertView).setGravity(gravity);

        // showPortrait gives only a grey name line here, not the avatar image the real adapter
        // shows beside the message.
        if (tag.showPortrait() && !tag.centerInHorizontal()) {
            final UserInfo userInfo = RongIM.getUserInfo(uiMessage.getSenderUserId());
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(userInfo != null && userInfo.getName() != null ? userInfo.getName() : uiMessage.getSenderUserId());
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                    if (listener != null) {
                        listener.onUserPortraitClick(v.getContext(), uiMessage.getConversationType(),
                                userInfo != null ? userInfo : new UserInfo(uiMessage.getSenderUserId(), null, null));
                    }
                }
            });
        } else {
            holder.nameView.setVisibility(View.GONE);
        }

        final View contentView = holder.contentView;
        provider.bindView(contentView, position, uiMessage.getContent(), uiMessage);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                if (listener == null || !listener.onMessageClick(v.getContext(), v, uiMessage.getMessage())) {
                    provider.onItemClick(v, position, uiMessage.getContent(), uiMessage);
                }
            }
        });
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                if (listener == null || !listener.onMessageLongClick(v.getContext(), v, uiMessage.getMessage())) {
                    provider.onItemLongClick(v, position, uiMessage.getContent(), uiMessage);
                }
                return true;
            }
        });
        return convertView;
    }

    private View newRow(IContainerItemProvider.MessageProvider provider, ViewGroup parent) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        RowHolder holder = new RowHolder();
        holder.provider = provider;
        holder.nameView = new TextView(context);
        holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        holder.nameView.setTextColor(Color.GRAY);
        row.addView(holder.nameView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        holder.contentLayout = new FrameLayout(context);
        row.addView(holder.contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (provider != null) {
            holder.contentView = provider.newView(context, holder.contentLayout);
            holder.contentLayout.addView(holder.contentView);
        }
        row.setTag(holder);
        return row;
    }
}
