package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.RemoteViews;

/**
 * Stand-in for the notification compatibility helper (outside library); only the members this app
 * calls. The builder hands on to android.app.Notification.Builder.
 */
public class NotificationCompat {

    public static final int PRIORITY_MAX = 2;

    public static class BigTextStyle {
        CharSequence text;

        public BigTextStyle bigText(CharSequence bigText) {
            text = bigText;
            return this;
        }
    }

    public static class Builder {
        private final Notification notification = new Notification();
        private final Context context;
        private String channelId, category;
        private int priority, color;
        private RemoteViews contentView, bigContentView;
        private PendingIntent contentIntent;
        private CharSequence title, text;
        private Bitmap largeIcon;
        private Uri sound;
        private BigTextStyle style;

        public Builder(Context context, String channelId) {
            this.context = context;
            this.channelId = channelId;
            notification.when = System.currentTimeMillis();
        }

        private Builder setFlag(int flag, boolean on) {
            notification.flags = on ? notification.flags | flag : notification.flags & ~flag;
            return this;
        }

        public Builder setOngoing(boolean ongoing) {
            return setFlag(Notification.FLAG_ONGOING_EVENT, ongoing);
        }

        public Builder setAutoCancel(boolean autoCancel) {
            return setFlag(Notification.FLAG_AUTO_CANCEL, autoCancel);
        }

        public Builder setSmallIcon(int icon) {
            notification.icon = icon;
            return this;
        }

        public Builder setDefaults(int defaults) {
            notification.defaults = defaults;
            return this;
        }

        public Builder setLights(int argb, int onMs, int offMs) {
            notification.ledARGB = argb;
            notification.ledOnMS = onMs;
            notification.ledOffMS = offMs;
            return setFlag(Notification.FLAG_SHOW_LIGHTS, onMs != 0 && offMs != 0);
        }

        public Builder setChannelId(String id) {
            channelId = id;
            return this;
        }

        public Builder setCategory(String value) {
            category = value;
            return this;
        }

        public Builder setPriority(int value) {
            priority = value;
            return this;
        }

        public Builder setColor(int argb) {
            color = argb;
            return this;
        }

        public Builder setCustomContentView(RemoteViews views) {
            contentView = views;
            return this;
        }

        public Builder setCustomBigContentView(RemoteViews views) {
            bigContentView = views;
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            contentIntent = intent;
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            largeIcon = icon;
            return this;
        }

        public Builder setSound(Uri uri) {
            sound = uri;
            return this;
        }

        public Builder setStyle(BigTextStyle s) {
            style = s;
            return this;
        }

        public Builder setContentText(CharSequence t) {
            text = t;
            return this;
        }

        public Builder setContentTitle(CharSequence t) {
            title = t;
            return this;
        }

        public Notification build() {
            Notification.Builder b = new Notification.Builder(context, channelId).setSmallIcon(notification.icon)
                    .setWhen(notification.when).setContentTitle(title).setContentText(text)
                    .setContentIntent(contentIntent).setLargeIcon(largeIcon).setPriority(priority)
                    .setCustomContentView(contentView).setCustomBigContentView(bigContentView)
                    .setCategory(category).setColor(color).setDefaults(notification.defaults)
                    .setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS);
            if (sound != null) {
                b.setSound(sound);
            }
            if (style != null) {
                b.setStyle(new Notification.BigTextStyle().bigText(style.text));
            }
            Notification n = b.build();
            n.flags |= notification.flags;
            return n;
        }
    }
}
