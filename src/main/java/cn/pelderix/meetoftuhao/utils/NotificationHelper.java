/*
 * Posts and cancels status-bar notifications under caller-chosen ids. showNotification fills in
 * the app label when no title is given. It builds a PendingIntent that reopens the caller's own
 * class, asks buildNotification for a notification, and posts it. Below SDK 11 buildNotification
 * uses the legacy Notification API through reflection; otherwise it builds a custom RemoteViews
 * layout with NotificationCompat. A static flag and one shared Timer are kept across all calls.
 */
package cn.pelderix.meetoftuhao.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 通知栏工具类
 * 
 */
public class NotificationHelper {
	public static int notificationId = 5555;
	
	/**
	 * Set to true when a notification is shown while it is false, and cleared by a timer task one
	 * second later. While it is true, no further reset task is scheduled.
	 */
	private static boolean notifyCooldown = false;
	/**
	 * A single Timer serves every call, so its tasks run on that timer's one background thread.
	 */
	private static Timer timer = new Timer();

	/**
	 * 显示通知栏
	 * 
	 * @param context
	 * @param title
	 * @param content
	 * @param id 通知的id
	 */
	public static void showNotification(Context context, String title,
			String content, int id) {
		// A null or empty title is replaced by the application label from PackageManager.
		if (TextUtils.isEmpty(title)) {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo ai = context.getApplicationInfo();
			title = (String) pm.getApplicationLabel(ai);
		}

		Notification notification = buildNotification(context, title,
				buildContentIntent(context), content);

		NotificationManager manager = (NotificationManager) context
				.getSystemService(StringDecoder.decode(""));
		// buildNotification returns null when the legacy reflective path fails. Nothing is posted
		// then, but the cooldown flag is still updated.
		if (notification != null) {
			manager.notify(id, notification);
		}
		if (!notifyCooldown) {
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					notifyCooldown = false;
				}
			}, 1000);
			notifyCooldown = true;
		}
	}

	public static void cancelNotification(Context context, int id) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(StringDecoder.decode(""));
		manager.cancel(id);
	}

	/**
	 * 构造通知栏的点击意图
	 * 
	 * @param context
	 * @return 意图
	 */
	private static PendingIntent buildContentIntent(Context context) {
		// The intent targets the class of the given context, so a tap relaunches that same
		// component. Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
		// PendingIntent, updated to the latest intent.
		Intent intent = new Intent(context, context.getClass());
		intent.setAction(StringDecoder.decode(""));
		intent.addCategory(StringDecoder.decode(""));
		return PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private static Notification buildNotification(Context context,
			String title, PendingIntent contentIntent, String content) {
		Resources resource = context.getResources();
		String packageName = context.getPackageName();
		// The ticker text is looked up by resource name and type at runtime, within this package.
		String resId = resource.getString(resource.getIdentifier(
				StringDecoder.decode(""), StringDecoder.decode(""), packageName));
		// Null or empty content falls back to a default string resource.
		if (TextUtils.isEmpty(content)) {
			content = context
					.getString(R.string.custom_notification_default_content);
		}

		Notification notification = null;
		// 如果SDK版本小于11
		if (Build.VERSION.SDK_INT < 11) {
			// The legacy setter is found by name with the parameter types Context, CharSequence,
			// CharSequence and PendingIntent. Any failure is caught, printed, and leaves
			// notification null.
			try {
				notification = new Notification(context.getApplicationInfo().icon,
						resId, System.currentTimeMillis());
				// 如果使用默认的方式
				Method deprecatedMethod = notification.getClass().getMethod(
						StringDecoder.decode(""), Context.class, CharSequence.class,
						CharSequence.class, PendingIntent.class);
				deprecatedMethod.invoke(notification, context, title, content,
						contentIntent);
				// Assigning first and then OR-ing replaces any earlier flags, so the notification
				// is both ongoing and not clearable by the user.
				notification.flags = Notification.FLAG_ONGOING_EVENT;
				notification.flags |= Notification.FLAG_NO_CLEAR;
				notification.defaults = Notification.DEFAULT_LIGHTS;
			} catch (Exception e) {
				e.printStackTrace();
				notification = null;
			}
		} else {
			// The application icon serves as both the layout image and the status-bar small icon.
			int icon = context.getApplicationInfo().icon;
			// 自定义样式
			RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.custom_notification_layout);
			views.setImageViewResource(R.id.custom_notification_icon_iv, icon);
			views.setTextViewText(R.id.custom_notification_title_tv, title);
			views.setTextViewText(R.id.custom_notification_content_tv, content);
			views.setTextViewText(R.id.custom_notification_when_tv,
					formatCurrentTime());

			// 使用支持库构建通知
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setContent(views);
			builder.setSmallIcon(icon);
			builder.setTicker(resId);
			builder.setContentIntent(contentIntent);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				builder.setFullScreenIntent(null, true);
			}
			// Auto-cancel removes the notification when it is tapped; the legacy path instead
			// marks it ongoing and no-clear.
			builder.setAutoCancel(true);
			builder.setDefaults(Notification.DEFAULT_LIGHTS);

			notification = builder.build();
		}
		return notification;
	}

	private static String formatCurrentTime() {
		// A new formatter is made on each call, using the device's default locale.
		SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decode(""), Locale.getDefault());
		return sdf.format(new Date());
	}
}
