// Replacement of RongCloud IM (in-process): shows a system notification for a new message unless its conversation is on screen.
package io.rong.imkit.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class MessageNotificationManager {
    private static final String CHANNEL_ID = "rc_notification_id";
    private static final MessageNotificationManager instance = new MessageNotificationManager();

    public static MessageNotificationManager getInstance() {
        return instance;
    }

    /** 会话不在前台显示时，为新消息发出通知；left 为还未收完的离线条数，大于 0 时不通知 */
    @SuppressWarnings("unchecked")
    public void notifyIfNeed(Context context, Message message, int left) {
        if (context == null || left > 0 || message.getMessageDirection() != Message.MessageDirection.RECEIVE
                || ConversationFragment.isConversationShown(message.getConversationType(), message.getTargetId())) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        UserInfo userInfo = RongIM.getUserInfo(message.getSenderUserId());
        String title = userInfo != null && userInfo.getName() != null ? userInfo.getName() : message.getSenderUserId();
        CharSequence text = null;
        IContainerItemProvider.MessageProvider provider = message.getContent() == null ? null
                : RongIM.getMessageTemplate(message.getContent().getClass());
        if (provider != null) {
            text = provider.getContentSummary(message.getContent());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, RongIM.buildConversationUri(context,
                message.getConversationType(), message.getTargetId(), title));
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, message.getMessageId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setWhen(message.getSentTime());
        manager.notify(message.getTargetId() == null ? 0 : message.getTargetId().hashCode(), builder.build());
    }
}
