/*
 * Cancels the notification whose id comes in the intent's UNIQUE_ID extra, first storing that id
 * and the NotificationManager in the service through its static setters. A missing extra gives id
 * 0, and with no try here any exception propagates to whatever runs this runnable.
 */
package app.scanner;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.rentevan.mis100v2.dallavan.receiver.NotificationIntentService;

public class NotificationCancelRunnable implements Runnable {

    public final NotificationIntentService service;
    public final Intent intent;

    public NotificationCancelRunnable(NotificationIntentService service, Intent intent){
        this.service = service;
        this.intent = intent;
    }

    @Override
    public void run() {

        NotificationIntentService.setNotificationId(service, intent.getIntExtra("UNIQUE_ID", 0));
        NotificationIntentService.setNotificationManager(service, (NotificationManager)
                service.getSystemService(Context.NOTIFICATION_SERVICE));
        if(NotificationIntentService.getNotificationManager(service) != null) {
            NotificationIntentService.getNotificationManager(service)
                    .cancel(NotificationIntentService.getNotificationId(service));
        }

    }
}
