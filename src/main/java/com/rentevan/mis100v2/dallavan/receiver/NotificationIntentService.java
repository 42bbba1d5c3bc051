/*
 * Receives notification action intents on the IntentService worker thread. It posts a cancel or ok
 * runnable, built from this service and the intent, to the main looper, so that work runs on the
 * UI thread. Static get/set pairs expose the notification id, manager and payload fields to code
 * holding the service, and each setter returns the value it stored.
 */
package com.rentevan.mis100v2.dallavan.receiver;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.transaction.TransactionParams;
import app.scanner.NotificationCancelRunnable;
import app.scanner.NotificationActionRunnable;

public class NotificationIntentService extends IntentService {

    public int notificationId;
    public NotificationManager notificationManager;
    public TransactionParams payload;

    public NotificationIntentService() {
        // The name passed to super names the worker thread that runs onHandleIntent.
        super("notificationIntentService");
    }

    public static int setNotificationId(NotificationIntentService service, int notificationId) {
        service.notificationId = notificationId;
        return notificationId;
    }

    public static NotificationManager setNotificationManager(NotificationIntentService service,
            NotificationManager notificationManager) {
        service.notificationManager = notificationManager;
        return notificationManager;
    }

    public static TransactionParams getPayload(NotificationIntentService service) {
        return service.payload;
    }

    public static TransactionParams setPayload(NotificationIntentService service, TransactionParams payload) {
        service.payload = payload;
        return payload;
    }

    public static int getNotificationId(NotificationIntentService service) {
        return service.notificationId;
    }

    public static NotificationManager getNotificationManager(NotificationIntentService service) {
        return service.notificationManager;
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // Actions other than "cancel" and "ok" are ignored; only posting the cancel runnable is
        // guarded against exceptions.
        switch (intent.getAction()) {
            case "cancel":
                try {
                    new Handler(Looper.getMainLooper()).post(new NotificationCancelRunnable(this, intent));
                } catch (Exception e) {

                }

                break;
            case "ok":
                new Handler(Looper.getMainLooper()).post(new NotificationActionRunnable(this, intent));
                break;
        }
    }
}
