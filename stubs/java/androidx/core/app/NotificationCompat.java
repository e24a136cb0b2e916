// Stand-in for androidx.core's NotificationCompat: its Builder builds through android.app.Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat {

    public static class Builder {

        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            // This stub calls the two-argument Notification.Builder constructor, which needs API
            // 26, while androidx's builder also works below it.
            builder = new Notification.Builder(context, channelId);
        }

        public Notification b() {
            return builder.build();
        }

        public Builder e(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder h(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Builder i(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder j(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        @SuppressWarnings("deprecation")
        public Builder k(int priority) {
            builder.setPriority(priority);
            return this;
        }

        public Builder w(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }
    }
}
