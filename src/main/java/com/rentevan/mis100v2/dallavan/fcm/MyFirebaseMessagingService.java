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

import b.e.a.f_2;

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
                if (remoteMessage.getNotification() != null) {
                    messageBody = remoteMessage.getNotification().a;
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
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            f_2.d_2 builder = new f_2.d_2(this, null);
            f_2.c_2 style = new f_2.c_2();
            style.a(messageBody);
            builder.a(style);
            builder.b(messageBody);
            // auto cancel
            builder.a(16, true);
            builder.a(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            builder.f = pIntent;
            builder.a(icon);
            builder.C = Color.BLUE;
            Notification n = builder.N;
            n.ledARGB = Color.BLUE;
            n.ledOnMS = 1000;
            n.ledOffMS = 300;
            int showLights = n.ledOnMS == 0 || n.ledOffMS == 0 ? 0 : 1;
            n.flags = n.flags & ~Notification.FLAG_SHOW_LIGHTS | showLights;
            builder.N.defaults = Notification.DEFAULT_VIBRATE;
            builder.N.icon = R.mipmap.ic_notification;
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(0, builder.a());
        } catch (Exception ex) {
        }
    }
}
