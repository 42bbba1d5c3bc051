/*
 * Handles Firebase Cloud Messaging callbacks. A message with a non-blank notification body becomes
 * a local notification that opens HomeActivity. A new registration token is saved to preferences
 * beside an update flag, and the device config time in ClientDatabase is reset. Data-only messages
 * are ignored here, and every failure is swallowed without logging.
 */
package com.rentevan.mis100v2.dallavan.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.rentevan.mis100v2.dallavan.HomeActivity;
import com.rentevan.mis100v2.dallavan.R;

import app.database.ClientDatabase;
import app.device.info.DeviceInfo;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            if (remoteMessage != null) {
                String messageBody = "";
                // getNotification is null for data-only messages, so those show nothing; a blank
                // or whitespace-only body is skipped as well.
                if (remoteMessage.getNotification() != null) {
                    messageBody = remoteMessage.getNotification().getBody();
                    if (messageBody != null && messageBody.trim().length() > 0) {
                        showNotification(messageBody);
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onNewToken(String token) {
        try {
            DeviceInfo device = new DeviceInfo(this);
            ClientDatabase cdb = new ClientDatabase(this);
            // Sets FCMUpdate to "1" next to the stored token; both edits go through apply, which
            // updates the in-memory preferences at once and writes to disk in the background.
            device.preferences.edit().putString("FCMUpdate", "1").apply();
            device.preferences.edit().putString("FCMToken", token).apply();
            cdb.resetDeviceConfigTime();
        } catch (Exception ex) {
        }
    }

    public final void showNotification(String messageBody) {
        try {
            Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_notification);
            Intent intent = new Intent(this, HomeActivity.class);
            // CLEAR_TOP finishes any activities above an existing HomeActivity in the task instead
            // of stacking a new copy on top of them.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ONE_SHOT lets this pending intent be sent only once.
            PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, null);
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText(messageBody);
            builder.setStyle(style);
            builder.setContentText(messageBody);
            builder.setAutoCancel(true);
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            builder.setContentIntent(pIntent);
            builder.setLargeIcon(icon);
            builder.setColor(Color.BLUE);
            // The LED blinks blue, on for 1000 ms and off for 300 ms.
            builder.setLights(Color.BLUE, 1000, 300);
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
            builder.setSmallIcon(R.mipmap.ic_notification);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 0 makes each new notification replace the one already shown rather than
            // adding another.
            notificationManager.notify(0, builder.build());
        } catch (Exception ex) {
        }
    }
}
