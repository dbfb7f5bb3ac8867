// Stands for the support library's obfuscated NotificationCompat (support-v4 28.0.0); d is its Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

public class w {

    public static class d extends NotificationCompat.Builder {

        public d(Context context) {
            super(context);
        }

        /** setContent */
        public d a(RemoteViews views) {
            setContent(views);
            return this;
        }

        /** setSmallIcon */
        public d a(int icon) {
            setSmallIcon(icon);
            return this;
        }

        /** setTicker */
        public d a(CharSequence ticker) {
            setTicker(ticker);
            return this;
        }

        /** setContentIntent */
        public d a(PendingIntent intent) {
            setContentIntent(intent);
            return this;
        }

        /** setFullScreenIntent */
        public d a(PendingIntent intent, boolean highPriority) {
            setFullScreenIntent(intent, highPriority);
            return this;
        }

        /** setAutoCancel */
        public d a(boolean autoCancel) {
            setAutoCancel(autoCancel);
            return this;
        }

        /** setDefaults */
        public d b(int defaults) {
            setDefaults(defaults);
            return this;
        }

        /** build */
        public Notification a() {
            return build();
        }
    }
}
