/*
 * Sends push data as broadcasts and checks how each mtpMode scope is handled. BGP runs the action
 * and pops up its message. PP and NT either run it on arrival or leave it to the dialog or
 * notification button, with ActionPerform in the payload intent telling which. NT posts a
 * notification whose ok and cancel buttons go to NotificationIntentService. Results come from
 * DeviceInfo, the seeded ClientDatabase, started activities and the shadow NotificationManager.
 * The last test drives MyFirebaseMessagingService directly with a message body and then a new
 * token.
 */
package com.rentevan.mis100v2.dallavan.fcm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.config.scanner.ScannerInfo;
import app.database.ClientDatabase;
import app.device.info.DeviceInfo;
import app.device.response.KeyInfo;
import app.transaction.TransactionParams;

import com.rentevan.mis100v2.dallavan.DeviceRunner;
import com.rentevan.mis100v2.dallavan.NotificationMsgActivity;
import com.rentevan.mis100v2.dallavan.R;
import com.rentevan.mis100v2.dallavan.receiver.NotificationIntentService;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Push broadcast by scope, message activity, notification buttons, push service. */
@RunWith(DeviceRunner.class)
public class PushTest {
    static final String ID = "a1b2c3";
    Application app;
    DeviceInfo info;
    ClientDatabase db;
    NotificationManager nm;

    @Before
    public void setUp() {
        ClientDatabase.readableDb = ClientDatabase.writableDb = null;
        app = RuntimeEnvironment.getApplication();
        // The imei extra of every push is ID, so pushes address this device.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ID);
        info = new DeviceInfo(app);
        db = new ClientDatabase(app);
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        seed();
    }

    /**
     * Seeds the MIS123 row that dbCleared checks. Tests seed again after a wipe, so a second wipe
     * shows.
     */
    void seed() {
        ScannerInfo s = new ScannerInfo();
        s.serialNo = "MIS123";
        s.fileDescriptor = 5;
        s.deviceVariable = 7;
        db.saveScannerInfo(s);
    }

    String rdTime = "B", rdLink = "";

    void push(String scope, String action, String target, String fingerType) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a new notification id each push
        // The C2DM RECEIVE action limited to this package, the action FCM data messages arrive on,
        // with the push fields as extras. Idling then runs the receiver.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("mtpMode", scope).putExtra("action", action).putExtra("subAction", target)
                .putExtra("mtxMode", "Update ready").putExtra("fingerType", fingerType)
                .putExtra("serialNumber", "MIS123").putExtra("imei", ID).putExtra("rdTime", rdTime)
                .putExtra("rdLink", rdLink).putExtra("disableFlag", "N"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    Intent nextActivity() {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationMsgActivity.class.getName(), i.getComponent().getClassName());
        return i;
    }

    AlertDialog open(Intent i) {
        // Launches the message activity for this intent and returns the alert dialog it shows.
        Robolectric.buildActivity(NotificationMsgActivity.class, i).setup();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    String dialogText(AlertDialog d) {
        return shadowOf(d).getMessage().toString();
    }

    StatusBarNotification posted() {
        // Exactly one notification must be active.
        StatusBarNotification[] all = shadowOf(nm).getActiveNotifications();
        assertEquals(1, all.length);
        return all[0];
    }

    Intent button(String action, int requestCode) {
        // FLAG_NO_CREATE returns only a PendingIntent the notification already registered for this
        // action and request code, so the saved intent is what the button sends.
        PendingIntent pi = PendingIntent.getService(app, requestCode,
                new Intent(app, NotificationIntentService.class).setAction(action), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_ONE_SHOT);
        return shadowOf(pi).getSavedIntent();
    }

    void press(Intent button) throws InterruptedException {
        // Delivers the button intent to the service, then waits up to about two seconds for its
        // work to remove the notification.
        Robolectric.buildService(NotificationIntentService.class, button).create().startCommand(0, 1);
        for (int i = 0; i < 100 && shadowOf(nm).getActiveNotifications().length > 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    boolean dbCleared() {
        return db.getScannerInfoBySerial("MIS123").serialNo.isEmpty();
    }

    @Test
    public void backgroundPushRunsCommandAndPopupShowsMessage() {
        push("BGP", "DTV", "SYS", "0");
        // BGP DTV SYS with this device's IMEI stores it, and the popup then shows
        // system_deactivated.
        assertEquals(ID, info.getDeviceImei());
        AlertDialog d = open(nextActivity());
        assertEquals(app.getString(R.string.system_deactivated), dialogText(d));
    }

    @Test
    public void popupPushOpensMessageActivityPerformingOnlyUnperformedPayload() {
        push("PP", "ATV", "RIN", "0");
        // PP with ATV RIN runs on arrival: the database is wiped, and the intent carries
        // ActionPerform true and the serialized parameters.
        assertTrue(dbCleared());
        Intent i = nextActivity();
        assertTrue(i.getBooleanExtra("ActionPerform", false));
        assertEquals("MIS123", ((TransactionParams) i.getSerializableExtra("FCM_PAYLOAD")).serialNumber);

        // Reseeded, so pressing OK is seen not to run the already performed action again.
        seed();
        open(i).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dbCleared());

        // PP with RST RIN is not run on arrival. The dialog shows the mtxMode text, and OK runs
        // the action.
        push("PP", "RST", "RIN", "0");
        assertFalse(dbCleared());
        AlertDialog d = open(nextActivity());
        assertEquals("Update ready", dialogText(d));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dbCleared());
    }

    @Test
    public void notificationPushPostsOkCancelNotification() {
        push("NT", "DTV", "DVC", "0");
        // NT DTV DVC runs on arrival and lists the serial.
        assertEquals(Arrays.asList("MIS123"), info.getDeactivatedList());
        StatusBarNotification n = posted();
        // The custom view is applied to a parent so its text and its cancel button can be read.
        View v = n.getNotification().contentView.apply(app, new FrameLayout(app));
        assertEquals("Update ready", ((TextView) v.findViewById(R.id.text)).getText().toString());
        assertEquals(View.VISIBLE, v.findViewById(R.id.noti_btnCancel).getVisibility());
        // The ok button's request code is the notification id.
        Intent ok = button("ok", n.getId());
        assertTrue(ok.getBooleanExtra("ActionPerform", false));
        assertEquals("DVC", ((TransactionParams) ok.getSerializableExtra("FCM_PAYLOAD")).subAction);

        nm.cancelAll();
        // fingerType 1 hides the cancel button in the big view.
        push("NT", "DTV", "DVC", "1");
        v = posted().getNotification().bigContentView.apply(app, new FrameLayout(app));
        assertEquals(View.GONE, v.findViewById(R.id.noti_btnCancel).getVisibility());
    }

    @Test
    public void notificationButtonsRunActionUnlessPerformedAndCancel() throws Exception {
        push("NT", "RST", "DVC", "0");
        // RST DVC waits for the ok button: the init scanner stays until it is pressed, and the
        // press also removes the notification.
        assertNotNull(db.getInitScanner());
        press(button("ok", posted().getId()));
        assertNull(db.getInitScanner());
        assertEquals(0, shadowOf(nm).getActiveNotifications().length);

        rdTime = "I"; // with an in-app link to open
        rdLink = "com.rentevan.mis100v2.OPEN_LINK";
        // Already performed on arrival, so ok only clears the notification and starts rdLink as an
        // activity action.
        push("NT", "DTV", "DVC", "0");
        press(button("ok", posted().getId()));
        assertEquals(Arrays.asList("MIS123"), info.getDeactivatedList());
        assertEquals(0, shadowOf(nm).getActiveNotifications().length);
        assertEquals(rdLink, shadowOf(app).getNextStartedActivity().getAction());

        seed();
        push("NT", "RST", "RIN", "0");
        // The cancel button uses request code id + 1. It removes the notification without running
        // RST.
        press(button("cancel", posted().getId() + 1));
        assertEquals(0, shadowOf(nm).getActiveNotifications().length);
        assertFalse(dbCleared());
    }

    @Test
    public void unknownNameIsDropped() {
        // Neither an unknown scope nor an unknown target stores, posts or starts anything.
        push("XX", "DTV", "DVC", "0");
        push("NT", "DTV", "XX", "0");
        assertTrue(info.getDeactivatedList().isEmpty());
        assertEquals(0, shadowOf(nm).getActiveNotifications().length);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pushServicePostsMessageAndStoresNewToken() {
        // A body in gcm.n.body is posted as the notification's content text.
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent().putExtra("gcm.n.body", "Hello"))
                .create().startCommand(0, 1);
        assertEquals("Hello", shadowOf(posted().getNotification()).getContentText().toString());

        KeyInfo k = new KeyInfo();
        k.pub = "p";
        // A config row gives the token handler something to update: a new token is stored as
        // FCMToken, FCMUpdate becomes 1, and the row's DateTime is emptied.
        db.saveDeviceConfig(1, k);
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent().putExtra("token", "tok1"))
                .create().startCommand(0, 1);
        assertEquals("tok1", info.preferences.getString("FCMToken", null));
        assertEquals("1", info.preferences.getString("FCMUpdate", null));
        Cursor c = ClientDatabase.readableDb.query("TblDeviceConfig", new String[]{"DateTime"}, null, null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("", c.getString(0));
    }
}
