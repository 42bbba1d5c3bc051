/*
 * Carries out remote device-management commands held in a TransactionParams payload. handleRequest
 * turns three string fields of the payload into Scope, Action and Target values. Depending on the
 * scope, it runs executeAction at once, opens NotificationMsgActivity with the payload, or posts a
 * custom notification whose buttons start NotificationIntentService. executeAction switches first
 * on the action and then on the target, and each branch combines some of these steps: clearing the
 * client database, saving and resetting scanner info, changing DeviceInfo preferences and lists,
 * relaunching the app, and broadcasting the FIND_DEVICE intent. The deviceManager field is state
 * shared between methods: executeAction assigns it, and the IMEI and list helpers read it
 * afterwards.
 */
package app.transaction;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.database.ClientDatabase;
import app.device.info.DeviceInfo;
import app.config.scanner.ScannerInfo;

import com.rentevan.mis100v2.dallavan.NotificationMsgActivity;
import com.rentevan.mis100v2.dallavan.R;
import com.rentevan.mis100v2.dallavan.receiver.NotificationIntentService;

import java.io.ByteArrayOutputStream;
import java.security.KeyStore;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class DeviceActionHandler {
    /**
     * Holds the DeviceInfo used by clearImei, clearImeiBlocked and the two serial-list helpers,
     * and by most of the error logging in executeAction. It stays null until executeAction first
     * runs; those helpers swallow the resulting exception and then do nothing.
     */
    public DeviceInfo deviceManager;

    public enum Mode {
        N,
        I,
        B,
    }

    /**
     * Posts one custom notification for the payload, with an ok button and a cancel button that
     * both start NotificationIntentService. timeMillis becomes the notification id and the base
     * request code, so a later call with a different time adds a new notification instead of
     * replacing this one. actionPerformed is forwarded to the service as the ActionPerform flag.
     */
    public void showNotification(TransactionParams transactionParams, Context context, long timeMillis, int actionPerformed) {

        // Any exception from here on, such as a null fingerType or a missing resource, is
        // swallowed, and the notification is then not posted.
        try {
            // Stays empty below Android O, where channels do not exist and setChannelId has no
            // effect.
            String channelId = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                channelId = context.getString(R.string.mantra_channel);
                // Creating the channel on every call is allowed, because a channel that already
                // has this id is reused. Badge and sound are switched off for all notifications
                // posted on it.
                NotificationChannel channel = new NotificationChannel(channelId, context.getString(R.string.notification_title), NotificationManager.IMPORTANCE_DEFAULT);
                channel.setShowBadge(false);
                channel.setSound(null, null);
                notificationManager.createNotificationChannel(channel);
            }
            Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_notification);
            // Two views are built from the same layout, one for the collapsed state and one for
            // the expanded state. Every change below is applied to both, so the two states match.
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.custome_notification);
            RemoteViews remoteViewsExpand = new RemoteViews(context.getPackageName(), R.layout.custome_notification);
            remoteViews.setImageViewResource(R.id.image, R.mipmap.ic_launcher);
            remoteViewsExpand.setImageViewResource(R.id.image, R.mipmap.ic_launcher);
            // The text shown in the notification is the payload's mtxMode. handleRequest does not
            // reach this method when mtxMode is null, blank or "null".
            remoteViews.setTextViewText(R.id.text, transactionParams.mtxMode);
            remoteViewsExpand.setTextViewText(R.id.text, transactionParams.mtxMode);
            // A fingerType of exactly "1" hides the cancel button, leaving only ok. Any other
            // value keeps both buttons, and a null value throws and is swallowed by the outer
            // catch.
            if (transactionParams.fingerType.equals("1")) {
                remoteViews.setViewVisibility(R.id.noti_btnCancel, View.GONE);
                remoteViewsExpand.setViewVisibility(R.id.noti_btnCancel, View.GONE);
            }
            Intent intentOk = new Intent(context, NotificationIntentService.class);
            intentOk.setAction("ok");
            intentOk.putExtra("FCM_PAYLOAD", transactionParams);
            // The cast keeps only the low 32 bits of the time, so the id can be negative. For
            // example, 1,700,000,000,000 ms leaves 3,487,918,080 after the 2^32 wrap, and that
            // value is read as -807,049,216.
            int uniqueInt = (int) timeMillis;
            // The same id goes to the service so that it can identify which notification was
            // pressed.
            intentOk.putExtra("UNIQUE_ID", uniqueInt);
            // actionPerformed == 1 means handleRequest has already executed the action. The
            // receiving service gets ActionPerform so it can tell that case apart.
            if (actionPerformed == 1) {
                intentOk.putExtra("ActionPerform", true);
            }
            // FLAG_ONE_SHOT means the pending intent can be sent only once, so a second press on
            // ok after the first delivery does nothing.
            PendingIntent pendingIntentOk = PendingIntent.getService(context, uniqueInt, intentOk, PendingIntent.FLAG_ONE_SHOT);
            remoteViews.setOnClickPendingIntent(R.id.noti_btnOk, pendingIntentOk);
            remoteViewsExpand.setOnClickPendingIntent(R.id.noti_btnOk, pendingIntentOk);
            Intent intentCancel = new Intent(context, NotificationIntentService.class);
            intentCancel.setAction("cancel");
            // The cancel intent carries only the id and not the payload.
            intentCancel.putExtra("UNIQUE_ID", uniqueInt);
            // The request code is one higher than the ok intent's, which keeps the two pending
            // intents apart.
            PendingIntent pendingIntentCancel = PendingIntent.getService(context, uniqueInt + 1, intentCancel, PendingIntent.FLAG_ONE_SHOT);
            remoteViews.setOnClickPendingIntent(R.id.noti_btnCancel, pendingIntentCancel);
            remoteViewsExpand.setOnClickPendingIntent(R.id.noti_btnCancel, pendingIntentCancel);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, null);
            builder.setSmallIcon(R.mipmap.ic_notification);
            builder.setLargeIcon(b);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setCustomContentView(remoteViews);
            // Auto-cancel is off, so tapping the notification does not dismiss it; only the
            // buttons lead on to the service.
            builder.setAutoCancel(false);
            builder.setChannelId(channelId);
            builder.setCustomBigContentView(remoteViewsExpand);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // getSystemService may return null, and in that case nothing is posted.
            if (notificationManager != null) {
                notificationManager.notify(uniqueInt, builder.build());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Empties the stored "DeviceImei" preference, but only when it is non-empty and equals the
     * device id, ignoring case. For example, a stored "ABC" with device id "abc" is cleared, while
     * a stored "XYZ" is left alone. This needs deviceManager to be set; any exception is
     * swallowed.
     */
    public void clearImei() {
        try {

            if (deviceManager.getDeviceImei() != null && !deviceManager.getDeviceImei().equalsIgnoreCase("") && deviceManager.getDeviceImei().equalsIgnoreCase(deviceManager.getDeviceId())) {
                deviceManager.storePrefs.edit().putString("DeviceImei", "").apply();
            }
        } catch (Exception e) {
        }
    }

    /**
     * handleRequest dispatches on these values: BGP runs executeAction directly, PP opens
     * NotificationMsgActivity, and NT posts a notification. executeAction parses the scope only to
     * check that it is valid.
     */
    public enum Scope {
        NT,
        PP,
        BGP,
    }

    /**
     * executeAction has branches for ATV, DTV, BLK, CLR, KR and RST. Through handleRequest, PP and
     * NT run executeAction only for DTV, ATV, BLK, CLR and KR, so RST runs there only under BGP.
     * UPD, WRT, GUD and GEN have no branch and fall to the default.
     */
    public enum Action {
        ATV,
        DTV,
        BLK,
        CLR,
        KR,
        UPD,
        RST,
        WRT,
        GUD,
        GEN,
    }

    /**
     * Each action branch of executeAction handles its own subset of targets; a target missing from
     * that subset falls to the inner default and does nothing.
     */
    public enum Target {
        DVC,
        SYS,
        APP,
        RS,
        NRS,
        RIN,
        RD,
        MSG,
    }

    /**
     * Performs one command. The action picks the outer branch and subAction picks the inner one.
     * Most inner cases have their own try/catch, which logs through deviceManager, so one failing
     * step skips the rest of that case without stopping the method. The shared steps of CLR and KR
     * sit outside those inner try blocks, so their exceptions other than IllegalArgumentException
     * pass to the caller.
     */
    public void executeAction(final TransactionParams transactionParams, Context context) {
        try {
            // All three valueOf calls run before any side effect. A name that matches no constant,
            // including an unknown mtpMode, throws IllegalArgumentException, and the method
            // returns having done nothing.
            final Scope mtpmode = Scope.valueOf(transactionParams.mtpMode);
            final Action action = Action.valueOf(transactionParams.action);
            final Target subAction = Target.valueOf(transactionParams.subAction);
            // A new DeviceInfo replaces the field on every call. clearImei, clearImeiBlocked,
            // removeSerialFromBlockList and removeSerialFromDeactivatedList read this field, so it
            // must be assigned before any of them runs.
            deviceManager = new DeviceInfo(context);
            // A fresh database helper is made for each command; every branch below uses this one
            // instance.
            ClientDatabase clientDatabase = new ClientDatabase(context);
            switch (action) {

                case ATV:
                    switch (subAction) {
                        // Clears the stored IMEI and the blocked IMEI when they match this device,
                        // then clears the database and shows a system_activated popup. The two
                        // IMEI helpers need the deviceManager assigned above.
                        case SYS:
                            try {
                                clearImei();
                                clearImeiBlocked();
                                clientDatabase.clearDatabase();
                                Intent intentPopup = new Intent(context, NotificationMsgActivity.class);
                                // NEW_TASK is needed because context may not be an Activity.
                                // MULTIPLE_TASK lets the popup open even if another instance is
                                // already showing.
                                intentPopup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                intentPopup.putExtra("message", context.getResources().getString(R.string.system_activated));
                                context.startActivity(intentPopup);
                            } catch (Exception e) {
                                deviceManager.writeLog("Error while Activate System :: " + e.toString());
                                e.printStackTrace();
                            }
                            break;

                        // Takes the payload serial off both the deactivated list and the block
                        // list, then clears the database and broadcasts FIND_DEVICE. A null serial
                        // makes each helper throw inside itself, where the exception is swallowed,
                        // and the later steps still run.
                        case DVC:
                            try {
                                removeSerialFromDeactivatedList(context, transactionParams);
                                removeSerialFromBlockList(context, transactionParams);
                                clientDatabase.clearDatabase();
                                Intent intent = new Intent("com.rentevan.mis100v2.FIND_DEVICE");
                                context.sendBroadcast(intent);
                            } catch (Exception e) {
                                deviceManager.writeLog("Error while Activate device :: " + e.toString());
                                e.printStackTrace();
                            }
                            break;

                        case RS:
                            try {
                                // getLaunchIntentForPackage returns null when the app has no
                                // launcher entry; the NullPointerException that follows is caught
                                // here and the relaunch is skipped. CLEAR_TOP together with the
                                // RESTART extra makes the launcher activity start again on top of
                                // a cleared stack.
                                Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mStartActivity.putExtra("RESTART", true);
                                context.startActivity(mStartActivity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        // Only clears the database and broadcasts FIND_DEVICE; no list or IMEI
                        // state changes.
                        case RIN:
                            try {
                                clientDatabase.clearDatabase();
                                Intent intent = new Intent("com.rentevan.mis100v2.FIND_DEVICE");
                                context.sendBroadcast(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                            default:
                                break;
                    }
                    break;

                // The inverse of the ATV branch: it adds state, such as a deactivated serial or a
                // stored IMEI, where ATV removes it.
                case DTV:
                    switch (subAction) {
                        case DVC:
                            try {
                                // An empty or null serial skips the list update, but the database
                                // is still cleared and FIND_DEVICE is still broadcast.
                                if (transactionParams.serialNumber != null && !transactionParams.serialNumber.equals("")) {
                                    deviceManager.addToDeactivatedList(context, transactionParams.serialNumber);
                                }
                                clientDatabase.clearDatabase();
                                Intent intent = new Intent("com.rentevan.mis100v2.FIND_DEVICE");
                                context.sendBroadcast(intent);
                            } catch (Exception e) {
                                deviceManager.writeLog("Error while DEACTIVE device :: " + e.toString());
                                e.printStackTrace();
                            }
                            break;

                        case SYS:
                            try {
                                // The payload IMEI is stored whatever it is. The popup appears
                                // only if the value read back equals this device's id, ignoring
                                // case. For example, storing another device's IMEI saves it
                                // silently, and the database is cleared in both cases.
                                if (transactionParams.imei != null && !transactionParams.imei.equals("")) {
                                    deviceManager.setDeviceImei(transactionParams.imei);
                                    if (deviceManager.getDeviceImei().equalsIgnoreCase(deviceManager.getDeviceId())) {
                                        Intent intentPopup = new Intent(context, NotificationMsgActivity.class);
                                        intentPopup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                        intentPopup.putExtra("message", context.getResources().getString(R.string.system_deactivated));
                                        context.startActivity(intentPopup);
                                    }
                                }
                                clientDatabase.clearDatabase();

                            } catch (Exception e) {
                                deviceManager.writeLog("Error while DEACTIVE system :: " + e.toString());
                                e.printStackTrace();
                            }
                            break;

                        // Clears the database and broadcasts FIND_DEVICE before relaunching, so
                        // the restarted app begins from an empty database.
                        case RS:
                            try {
                                clientDatabase.clearDatabase();
                                Intent intent = new Intent("com.rentevan.mis100v2.FIND_DEVICE");
                                context.sendBroadcast(intent);

                                Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mStartActivity.putExtra("RESTART", true);
                                context.startActivity(mStartActivity);
                            } catch (Exception e) {
                                deviceManager.writeLog("Error while DEActivate Restart :: " + e.toString());
                                e.printStackTrace();
                            }
                            break;

                        case RIN:
                            try {
                                clientDatabase.clearDatabase();
                                Intent intent = new Intent("com.rentevan.mis100v2.FIND_DEVICE");
                                context.sendBroadcast(intent);
                            } catch (Exception e) {
                                deviceManager.writeLog("Error while DEActivate ReInit :: " + e.toString());
                                e.printStackTrace();
                            }
                            break;
                            default:
                                break;
                    }
                    break;

                // Each BLK case clears local data. RS, DVC and SYS read the initial scanner info
                // and save it before clearDatabase and resetScannerInfo run.
                case BLK:
                    switch (subAction) {
                        case RS:
                            try {
                                // A null result skips the save, and the database is still cleared
                                // and reset.
                                ScannerInfo scannerInfo= clientDatabase.getInitScanner();
                                if(scannerInfo!=null) {
                                    clientDatabase.saveScannerInfo(scannerInfo);
                                }
                                clientDatabase.clearDatabase();
                                clientDatabase.resetScannerInfo();
                                // This local DeviceInfo is separate from the field. The catch
                                // below logs through the field, which executeAction has already
                                // assigned.
                                DeviceInfo deviceManager = new DeviceInfo(context);
                                deviceManager.clearPreferences();

                                Intent intent = new Intent("com.rentevan.mis100v2.FIND_DEVICE");
                                context.sendBroadcast(intent);

                                Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mStartActivity.putExtra("RESTART", true);
                                context.startActivity(mStartActivity);
                            } catch (Exception e) {
                                deviceManager.writeLog("Error while Block Restart :: " + e.toString());
                                e.printStackTrace();
                            }
                            break;
                        case DVC:
                            try {
                                // A blank serial is not added to the block list, but the cleanup
                                // below still runs.
                                if (transactionParams.serialNumber != null && !transactionParams.serialNumber.equals("")) {
                                    deviceManager.addToBlockList(context, transactionParams.serialNumber);
                                }

                                ScannerInfo scannerInfo= clientDatabase.getInitScanner();
                                if(scannerInfo!=null) {
                                    clientDatabase.saveScannerInfo(scannerInfo);
                                }
                                clientDatabase.clearDatabase();
                                DeviceInfo deviceManager = new DeviceInfo(context);
                                deviceManager.clearPreferences();
                                clientDatabase.resetScannerInfo();
                                Intent intent = new Intent("com.rentevan.mis100v2.FIND_DEVICE");
                                context.sendBroadcast(intent);
                            } catch (Exception e) {
                                deviceManager.writeLog("Error while BLOCK device :: " + e.toString());
                                e.printStackTrace();
                            }
                            break;

                        case RIN:
                            try {
                                clientDatabase.clearDatabase();
                                Intent intent = new Intent("com.rentevan.mis100v2.FIND_DEVICE");
                                context.sendBroadcast(intent);
                            } catch (Exception e) {
                                deviceManager.writeLog("Error while Block ReInit :: " + e.toString());
                                e.printStackTrace();
                            }
                            break;

                        case SYS:
                            try {
                                if (transactionParams.imei != null && !transactionParams.imei.equals("")) {
                                    // Sets the blocked IMEI; the system_blocked popup appears only
                                    // when it equals the device id. The scanner save and the reset
                                    // follow in either case.
                                    deviceManager.setBlockedImei(transactionParams.imei);
                                    if (deviceManager.getBlockedImei().equalsIgnoreCase(deviceManager.getDeviceId())) {
                                        Intent intentPopup = new Intent(context, NotificationMsgActivity.class);
                                        intentPopup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                        intentPopup.putExtra("message", context.getResources().getString(R.string.system_blocked));
                                        context.startActivity(intentPopup);
                                    }
                                }
                                ScannerInfo scannerInfo= clientDatabase.getInitScanner();
                                if(scannerInfo!=null) {
                                    clientDatabase.saveScannerInfo(scannerInfo);
                                }
                                clientDatabase.clearDatabase();
                                clientDatabase.resetScannerInfo();
                            } catch (Exception e) {
                                deviceManager.writeLog("Error while BLOCK System :: " + e.toString());
                                e.printStackTrace();
                            }
                            break;
                            default:
                                break;
                    }
                    break;

                // These five cleanup steps run for every CLR command, whatever the target, and
                // before the target switch. A target other than RS or RIN therefore still clears
                // everything and broadcasts once.
                case CLR:
                    ScannerInfo clearScannerInfo = clientDatabase.getInitScanner();
                    if (clearScannerInfo != null) {
                        clientDatabase.saveScannerInfo(clearScannerInfo);
                    }
                    clientDatabase.clearDatabase();
                    clientDatabase.resetScannerInfo();
                    new DeviceInfo(context).clearPreferences();
                    context.sendBroadcast(new Intent("com.rentevan.mis100v2.FIND_DEVICE"));
                    switch (subAction) {
                        case RS:
                            try {
                                Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mStartActivity.putExtra("RESTART", true);
                                context.startActivity(mStartActivity);
                            } catch (Exception e) {
                                deviceManager.writeLog("Error while Clear Restart :: " + e.toString());
                                e.printStackTrace();
                            }
                            break;
                        // RIN clears the database a second time and broadcasts FIND_DEVICE again
                        // after the common cleanup above.
                        case RIN:
                            try {
                                clientDatabase.clearDatabase();
                                Intent intent = new Intent("com.rentevan.mis100v2.FIND_DEVICE");
                                context.sendBroadcast(intent);
                            } catch (Exception e) {
                                deviceManager.writeLog("Error while Clear ReInit :: " + e.toString());
                                e.printStackTrace();
                            }
                            break;
                            default:
                                break;
                    }
                    break;

                // Does anything to the key store only when initial scanner info exists. Otherwise
                // it goes straight to the target switch with no deletion and no reset.
                case KR:
                    ScannerInfo keyScannerInfo = clientDatabase.getInitScanner();
                    if (keyScannerInfo != null) {
                        clientDatabase.saveScannerInfo(keyScannerInfo);
                        DeviceInfo keyDeviceInfo = new DeviceInfo(context);
                        SecretKey key = null;
                        Cipher cipher;
                        try {
                            ByteArrayOutputStream keyStream = new ByteArrayOutputStream();
                            // The key material is the bytes of DeviceInfo.getKeyPrefix() followed
                            // by the bytes of the literal. DESedeKeySpec uses the first 24 bytes
                            // and throws if fewer than 24 are supplied.
                            keyStream.write(DeviceInfo.getKeyPrefix());
                            keyStream.write("KEY_SUFFIX_PLACEHOLDER".getBytes());
                            DESedeKeySpec keySpec = new DESedeKeySpec(keyStream.toByteArray());
                            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
                            cipher = Cipher.getInstance("DESede");
                            try {
                                // If generating the secret fails, key stays null; the init call
                                // below then throws, and its catch sets keyStoreType to null.
                                key = keyFactory.generateSecret(keySpec);
                            } catch (Exception e) {
                            }
                        } catch (Exception e) {
                            // A failure while building the spec, the factory or the cipher leaves
                            // cipher null. Calling init on it then throws, and that catch sets
                            // keyStoreType to null.
                            cipher = null;
                        }
                        // Delete the stored key of the initialised scanner from the key store
                        String keyAlias = new DeviceInfo(context).getKeyAlias(keyScannerInfo.keyName, keyScannerInfo.keySuffix);
                        // The key-store type name is obtained by decrypting the fixed Base64 value
                        // with the cipher and key built above. If the decryption fails,
                        // getInstance fails too, and the outer catch logs the error, so no entry
                        // is deleted.
                        try {
                            String keyStoreType;
                            try {
                                cipher.init(Cipher.DECRYPT_MODE, key);
                                byte[] decrypted = cipher.doFinal(Base64.decode("8QuJ0ifbLAiwH3hY/xbwjQ==", Base64.NO_WRAP));
                                keyStoreType = new String(decrypted);
                            } catch (Exception e) {
                                e.printStackTrace();
                                keyStoreType = null;
                            }
                            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                            // Loading with null opens the key store as it is, without a password
                            // stream. deleteEntry then removes the alias built from the scanner's
                            // keyName and keySuffix.
                            keyStore.load(null);
                            keyStore.deleteEntry(keyAlias);
                        } catch (Exception e) {
                            keyDeviceInfo.writeLog("Error while delete key store :: " + e.toString());
                        }
                        // Runs whether or not the deletion succeeded, so scanner info is always
                        // reset once an initial scanner was found.
                        clientDatabase.resetScannerInfo();
                        context.sendBroadcast(new Intent("com.rentevan.mis100v2.FIND_DEVICE"));
                    }
                    // This switch runs even when no initial scanner info exists. RS relaunches the
                    // app, and RIN clears the database and broadcasts FIND_DEVICE.
                    switch (subAction) {
                        case RS:
                            try {
                                Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mStartActivity.putExtra("RESTART", true);
                                context.startActivity(mStartActivity);
                            } catch (Exception e) {
                                deviceManager.writeLog("Error while KEY ROTATION ReStart :: " + e.toString());
                                e.printStackTrace();
                            }
                            break;

                        case RIN:
                            try {
                                clientDatabase.clearDatabase();
                                Intent intent = new Intent("com.rentevan.mis100v2.FIND_DEVICE");
                                context.sendBroadcast(intent);
                            } catch (Exception e) {
                                deviceManager.writeLog("Error while KEY ROTATION  ReInit :: " + e.toString());
                                e.printStackTrace();
                            }
                            break;
                            default:
                                break;
                    }
                    break;

                case RST:
                    switch (subAction) {
                        // Resets only the scanner info and broadcasts FIND_DEVICE. The database
                        // and preferences are left as they are.
                        case DVC:
                            try {
                                clientDatabase.resetScannerInfo();
                                Intent intent = new Intent("com.rentevan.mis100v2.FIND_DEVICE");
                                context.sendBroadcast(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // The fullest reset: it clears the database, scanner info and preferences
                        // through a new DeviceInfo, then broadcasts FIND_DEVICE.
                        case SYS:
                            try {
                                clientDatabase.clearDatabase();
                                clientDatabase.resetScannerInfo();
                                new DeviceInfo(context).clearPreferences();
                                Intent intent = new Intent("com.rentevan.mis100v2.FIND_DEVICE");
                                context.sendBroadcast(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // APP and RD share the same relaunch; unlike RS below, a failure here is
                        // printed but not written to the log.
                        case APP:
                        case RD:
                            try {
                                Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mStartActivity.putExtra("RESTART", true);
                                context.startActivity(mStartActivity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case RS:
                            try {
                                Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mStartActivity.putExtra("RESTART", true);
                                context.startActivity(mStartActivity);
                            } catch (Exception e) {
                                deviceManager.writeLog("Error while RST Restart :: " + e.toString());
                                e.printStackTrace();
                            }
                            break;
                        case RIN:
                            try {
                                clientDatabase.clearDatabase();
                                Intent intent = new Intent("com.rentevan.mis100v2.FIND_DEVICE");
                                context.sendBroadcast(intent);
                            } catch (Exception e) {
                                deviceManager.writeLog("Error while RST Reinit :: " + e.toString());
                                e.printStackTrace();
                            }
                            break;
                            default:
                                break;
                    }
                    break;
                    default:
                        break;
            }
        } catch (IllegalArgumentException e) {
            return;
        }
    }

    /**
     * Works like clearImei, but on the stored blocked IMEI and the "DeviceImeiblocked" preference.
     * It clears the value only when it is non-empty and matches the device id, ignoring case. Any
     * exception, including one from an unset deviceManager, is swallowed.
     */
    public void clearImeiBlocked() {
        try {

            if (deviceManager.getBlockedImei() != null && !deviceManager.getBlockedImei().equalsIgnoreCase("") && deviceManager.getBlockedImei().equalsIgnoreCase(deviceManager.getDeviceId())) {
                deviceManager.storePrefs.edit().putString("DeviceImeiblocked", "").apply();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Treats null, any string that is only whitespace, and "null" in any letter case as empty. The
     * "null" check does not trim first, so "NULL" counts as empty but " null" does not.
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.toLowerCase().equals("null") || str.trim().equals("");
    }

    /**
     * Removes every entry on the block list that equals the payload serial, ignoring case. A null
     * or empty list leaves the list unchanged. A null serial throws on the first comparison, and
     * that exception is swallowed like every other failure, so the list stays partly or wholly
     * unchanged.
     */
    public void removeSerialFromBlockList(Context context, TransactionParams fcmPayload) {
        try {
            ArrayList<String> blockList = deviceManager.getBlockList();
            if (blockList != null && blockList.size() > 0) {
                for (int i = 0; i < blockList.size(); i++) {
                    // Each match is removed through deviceManager by the stored value, so the
                    // removal uses the list's own spelling of the serial, not the payload's.
                    if (fcmPayload.serialNumber.equalsIgnoreCase(blockList.get(i))) {
                        deviceManager.removeFromBlockList(blockList.get(i));
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes every entry on the deactivated list that equals the payload serial, ignoring case.
     * The behaviour on a null or empty list and on failure is the same as removeSerialFromBlockList.
     */
    public void removeSerialFromDeactivatedList(Context context, TransactionParams fcmPayload) {
        try {
            ArrayList<String> deactivatedList = deviceManager.getDeactivatedList();
            if (deactivatedList != null && deactivatedList.size() > 0) {
                for (int i = 0; i < deactivatedList.size(); i++) {
                    if (fcmPayload.serialNumber.equalsIgnoreCase(deactivatedList.get(i))) {
                        deviceManager.removeFromDeactivatedList(deactivatedList.get(i));
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Entry point for an incoming payload. It validates the three enum names and then routes by
     * scope. Unknown names end the call silently. An unknown scope constant is impossible after
     * parsing, so the default case only guards the switch.
     */
    public void handleRequest(TransactionParams transactionParams, Context context) {
        try {
            final Scope mtpmode = Scope.valueOf(transactionParams.mtpMode);
            final Action action = Action.valueOf(transactionParams.action);
            final Target target = Target.valueOf(transactionParams.subAction);

            switch (mtpmode) {

                // BGP runs the command immediately, with no user interface.
                case BGP:
                    executeAction(transactionParams, context);
                    break;
                case PP:

                    Intent intentPopup = new Intent(context, NotificationMsgActivity.class);
                    // Only these five actions are executed before the popup opens. ActionPerform
                    // is set only when one of them ran, so the activity can tell a completed
                    // action from one still waiting.
                    if (action==Action.DTV || action==Action.ATV || action==Action.BLK || action==Action.CLR || action==Action.KR) {
                        executeAction(transactionParams, context);
                        intentPopup.putExtra("ActionPerform", true);
                    }

                    // The popup always opens, whether or not an action ran, with this fixed action
                    // string and the whole payload under FCM_PAYLOAD.
                    intentPopup.setAction("WSpPlQl7yhSLBqBkUVJFxZyGu3jKbbgs");
                    intentPopup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    intentPopup.putExtra("FCM_PAYLOAD", transactionParams);
                    context.startActivity(intentPopup);
                    break;
                case NT:

                    // Becomes 1 only when executeAction ran here; showNotification then passes it
                    // on to the service as ActionPerform.
                    int isAction = 0;
                    if (action==Action.DTV || action==Action.ATV || action==Action.BLK || action==Action.CLR || action==Action.KR) {
                        executeAction(transactionParams, context);
                        isAction = 1;
                    }


                    // This check comes after executeAction, so a blank or "null" mtxMode still
                    // carries out the action and only skips the notification.
                    if (isNullOrEmpty(transactionParams.mtxMode)) {
                        return;
                    }
                    try {
                        // The current time becomes the notification id, so a separate notification
                        // is posted for each request.
                        showNotification(transactionParams, context, System.currentTimeMillis(), isAction);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        } catch (IllegalArgumentException e) {
        }
    }

}
