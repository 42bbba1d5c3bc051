/*
 * Handles a tapped notification action for NotificationIntentService: it copies the serialized
 * TransactionParams payload and notification id from the intent into the service, opens the
 * payload's rdLink if one is set, runs DeviceActionHandler on the payload unless the intent
 * carries ActionPerform, and then cancels the notification. All service state goes through the
 * service's static accessors, so the later steps depend on what the first block stored.
 */
package app.scanner;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.transaction.DeviceActionHandler;
import app.transaction.TransactionParams;
import com.rentevan.mis100v2.dallavan.receiver.NotificationIntentService;

public class NotificationActionRunnable implements Runnable {

    public final NotificationIntentService service;
    public final Intent intent;

    public NotificationActionRunnable(NotificationIntentService service, Intent intent){
        this.service = service;
        this.intent = intent;
    }

    @Override
    public void run() {
        // Kept in its own try so a missing or wrongly typed extra does not stop the steps below;
        // UNIQUE_ID falls back to 0.
        try {
            NotificationIntentService.setPayload(service, (TransactionParams) intent.getSerializableExtra("FCM_PAYLOAD"));
            NotificationIntentService.setNotificationId(service, intent.getIntExtra("UNIQUE_ID", 0));
        } catch (Exception ignored) { }
        try {
            if(NotificationIntentService.getPayload(service) != null) {
                // valueOf throws for an unknown flag, which skips the rest
                if(NotificationIntentService.getPayload(service).disableFlag != null
                        && DeviceActionHandler.Mode.valueOf(NotificationIntentService.getPayload(service).disableFlag).ordinal() != 0) {
                }
                if(NotificationIntentService.getPayload(service).rdTime != null) {
                    // An rdTime of "I" uses rdLink as an intent action string; any other non-null
                    // value treats rdLink as a URI and opens it with ACTION_VIEW.
                    if (NotificationIntentService.getPayload(service).rdTime.equals("I")) {
                        try {
                            if(!DeviceActionHandler.isNullOrEmpty(NotificationIntentService.getPayload(service).rdLink)) {
                                // FLAG_ACTIVITY_NEW_TASK is required because the activity is
                                // started from a service rather than an activity context.
                                service.startActivity(new Intent(NotificationIntentService.getPayload(service).rdLink)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                        } catch (Exception e) { e.printStackTrace(); }
                    } else {
                        try {
                            if(!DeviceActionHandler.isNullOrEmpty(NotificationIntentService.getPayload(service).rdLink)) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                browserIntent.setData(Uri.parse(NotificationIntentService.getPayload(service).rdLink));
                                service.startActivity(browserIntent);
                            }
                        } catch (Exception e) { e.printStackTrace(); }
                    }
                }

                // Intents carrying the ActionPerform extra skip the action and only get their
                // notification cancelled.
                if(!intent.hasExtra("ActionPerform")) {
                    new DeviceActionHandler().executeAction(NotificationIntentService.getPayload(service), service);
                }
                NotificationIntentService.setNotificationManager(service, (NotificationManager) service
                        .getSystemService(Context.NOTIFICATION_SERVICE));
                // getSystemService may return null, in which case the notification is left in
                // place.
                if(NotificationIntentService.getNotificationManager(service) != null) {
                    NotificationIntentService.getNotificationManager(service)
                            .cancel(NotificationIntentService.getNotificationId(service));
                }
            }
        } catch (Exception e) {e.printStackTrace();}
    }
}
