package b.e.a;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.RemoteViews;
import android.widget.Toast;

/**
 * Stand-in for toast, orientation and notification helpers (outside library); only the members
 * this app calls. The builder hands on to android.app.Notification.Builder.
 */
public class f_2 {

    public static Toast a(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static boolean b(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /** Big-text style. */
    public static class c_2 {
        CharSequence text;

        public void a(CharSequence bigText) {
            text = bigText;
        }
    }

    /** Notification builder; N carries the fields the callers set directly. */
    public static class d_2 {
        public final Notification N = new Notification();
        public String I, A;
        public int l, C;
        public RemoteViews F, G;
        public PendingIntent f;
        private final Context context;
        private CharSequence title, text;
        private Bitmap largeIcon;
        private Uri sound;
        private c_2 style;

        public d_2(Context context, String channelId) {
            this.context = context;
            I = channelId;
            N.when = System.currentTimeMillis();
        }

        public void a(int flag, boolean on) {
            N.flags = on ? N.flags | flag : N.flags & ~flag;
        }

        public void a(Bitmap icon) {
            largeIcon = icon;
        }

        public void a(Uri uri) {
            sound = uri;
        }

        public void a(c_2 s) {
            style = s;
        }

        public void b(CharSequence t) {
            text = t;
        }

        public void c(CharSequence t) {
            title = t;
        }

        public Notification a() {
            Notification.Builder b = new Notification.Builder(context, I).setSmallIcon(N.icon)
                    .setWhen(N.when).setContentTitle(title).setContentText(text).setContentIntent(f)
                    .setLargeIcon(largeIcon).setPriority(l).setCustomContentView(F)
                    .setCustomBigContentView(G).setCategory(A).setColor(C).setDefaults(N.defaults)
                    .setLights(N.ledARGB, N.ledOnMS, N.ledOffMS);
            if (sound != null) {
                b.setSound(sound);
            }
            if (style != null) {
                b.setStyle(new Notification.BigTextStyle().bigText(style.text));
            }
            Notification n = b.build();
            n.flags |= N.flags;
            return n;
        }
    }
}
