/*
 * Runs a foreground service that keeps a notification up, listens for scanner and USB broadcasts,
 * and starts a server task on a background thread when created. Each start command re-posts the
 * notification and replaces the repeating EventReceiver alarm, using the hour interval from the
 * stored policy. It then starts the location service. Results from other components come back
 * through MessageReceiver, which hands strings to the static responseHandler; if that handler is
 * not set, the exception is swallowed and nothing is delivered. stopForegroundService drops the
 * notification, unregisters the stop receiver and stops the service, and onDestroy then releases
 * what remains.
 */
package com.rentevan.mis100v2.dallavan.sslservice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.os.StrictMode;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import com.rentevan.mis100v2.dallavan.HomeActivity;
import com.rentevan.mis100v2.dallavan.R;
import com.rentevan.mis100v2.dallavan.receiver.EventReceiver;
import com.rentevan.mis100v2.dallavan.receiver.ScannerReceiver;

import app.database.ClientDatabase;
import app.device.info.DeviceInfo;
import app.dallavan.server.ResponseListener;
import app.dallavan.server.ServerStartTask;
import app.dallavan.server.StopServiceReceiver;

import app.biometric.data.Pair2;

public class SecureService extends Service {
    /**
     * Static, so MessageReceiver, which holds no service reference, can reach it; it receives
     * every string that MessageReceiver delivers.
     */
    public static ResponseListener responseHandler;
    /**
     * Built with this service when the field initializer runs, registered in onCreate for the
     * STOP_FOREGROUND action, and unregistered by stopForegroundService or onDestroy.
     */
    public BroadcastReceiver stopReceiver = new StopServiceReceiver(this);
    /**
     * Set in onCreate after both receivers are registered; onStartCommand and onDestroy call into
     * it.
     */
    public DeviceInfo preferences;
    /**
     * Kept so onDestroy can unregister the same instance; stays null if the ScannerReceiver
     * constructor throws.
     */
    public ScannerReceiver scannerReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        // Started service only: binding returns null, so no client can bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Posting the notification before any other setup puts the service in the foreground as
        // early as possible.
        showForegroundNotification();
        // Lifts StrictMode thread checks on the main thread, where onCreate runs, so disk or
        // network calls made there are not flagged.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        registerScannerReceiver();
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.rentevan.mis100.dallavan.STOP_FOREGROUND");
            // A failed registration is ignored, and the service then runs without a stop receiver.
            registerReceiver(this.stopReceiver, intentFilter);
        } catch (Exception unused) {
        }
        this.preferences = new DeviceInfo(this);
        try {
            // The server task runs on its own thread, so onCreate returns without waiting for it.
            new Thread(new ServerStartTask(this)).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // One try covers every step, so the first step that throws skips all the rest. The stop
        // receiver is already unregistered when the stop broadcast ended the service, so that
        // step has a try of its own.
        try {
            stopForeground(true);
            try {
                unregisterReceiver(this.stopReceiver);
            } catch (Exception alreadyUnregistered) {
            }
            this.preferences.setDiscoverPort("");
            if (this.scannerReceiver != null) {
                // The null check covers a ScannerReceiver that was never created.
                unregisterReceiver(this.scannerReceiver);
            }
        } catch (Exception unused) {
        }
    }

    public final void showForegroundNotification() {
        try {
            String channelId;
            // Notification channels exist from API 26; below that the channel id stays empty and
            // the compat builder does not use it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                channelId = getString(R.string.mantra_channel);
                // Creating a channel whose id already exists leaves it unchanged, so repeated calls
                // add no channels.
                NotificationChannel notificationChannel = new NotificationChannel(channelId, getString(R.string.notification_title), NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setShowBadge(false);
                notificationChannel.setSound(null, null);
                notificationManager.createNotificationChannel(notificationChannel);
            } else {
                channelId = "";
            }
            Intent intent = new Intent(this, HomeActivity.class);
            // CLEAR_TOP closes any activities above an existing HomeActivity in its task when the
            // notification is tapped.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // One PendingIntent for request code 12345, refreshed on each call.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 12345, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
            builder.setContentTitle("Example DallaVan");
            builder.setContentText("Example MIS100V2 DallaVan is running");
            builder.setSmallIcon(R.mipmap.ic_notification);
            builder.setChannelId(channelId);
            builder.setContentIntent(contentIntent);
            builder.setCategory(Notification.CATEGORY_SERVICE);
            // An ongoing notification cannot be swiped away by the user.
            builder.setOngoing(true);
            // The same id on every call means repeated calls update one notification instead of
            // adding more.
            startForeground(12345, builder.build());
        } catch (Exception unused) {
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start command, so each start re-enters the foreground under the same
        // notification id.
        showForegroundNotification();
        this.preferences.checkRootedStatus();
        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        try {
            try {
                // Request code 19 and the EventReceiver intent match the alarm set below, so this
                // clears any earlier schedule.
                PendingIntent broadcast = PendingIntent.getBroadcast(this, 19, new Intent(this, EventReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);
                // Cancelling both the alarm and the PendingIntent means the getBroadcast call
                // below creates a fresh one.
                alarmManager.cancel(broadcast);
                broadcast.cancel();
            } catch (Exception unused) {
            }
            // If reading the policy throws, the outer catch skips both the alarm and the location
            // service. A null policy or a non-numeric value falls back to 24.
            Pair2 policy = new ClientDatabase(getApplicationContext()).getPolicy();
            // Alarm interval in hours, 24 when the policy value is not a number
            int intervalHours = 24;
            try {
                // For example, a policy value of "6" gives an alarm every 21,600,000 ms, with the
                // first one six hours from now.
                intervalHours = Integer.parseInt(policy.first);
            } catch (Exception ignored) {
            }
            // With 24 hours, both the first delay and the period are 86,400,000 ms. The product is
            // computed in long, so long intervals do not wrap.
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + (intervalHours * 60 * 60 * 1000L), intervalHours * 60 * 60 * 1000L, PendingIntent.getBroadcast(this, 19, new Intent(this, EventReceiver.class), 0));
            //Start Location Service
            startService(new Intent(this, ServiceFusedLocation.class));
        } catch (Exception ignored) {
        }
        // The system restarts the service after killing it.
        return START_STICKY;
    }

    /**
     * Static entry point that lets code holding a service reference run stopForegroundService.
     */
    public static void stopServiceFrom(SecureService service) {
        service.stopForegroundService();
    }

    public void registerScannerReceiver() {
        try {
            this.scannerReceiver = new ScannerReceiver();
            IntentFilter intentFilter = new IntentFilter();
            // Six actions reach the scanner receiver: two app-defined ones, USB attach and detach,
            // and two boot actions.
            intentFilter.addAction("com.rentevan.mis100v2.dallavan.USB_PERMISSION");
            intentFilter.addAction("com.rentevan.mis100v2.FIND_DEVICE");
            intentFilter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
            intentFilter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
            intentFilter.addAction("android.intent.action.BOOT_COMPLETED");
            intentFilter.addAction("android.intent.action.QUICKBOOT_POWERON");
            // Registered at runtime, so it gets these broadcasts only while the service is alive.
            registerReceiver(this.scannerReceiver, intentFilter);
        } catch (Exception unused) {
        }
    }

    public final void stopForegroundService() {
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // STOP_FOREGROUND_REMOVE on API 24 and later, and true on older versions, both
                // remove the notification as the service leaves the foreground.
                stopForeground(STOP_FOREGROUND_REMOVE);

            } else {
                stopForeground(true);
            }
            // stopSelf runs only when this unregister succeeds, because a throw here jumps to the
            // catch.
            unregisterReceiver(this.stopReceiver);

            stopSelf();
        } catch (Exception unused) {
        }
    }

    @SuppressLint("ParcelCreator")
    public static class MessageReceiver extends ResultReceiver {
        public MessageReceiver() {
            // With a null Handler, onReceiveResult runs on the thread that sends the result
            // instead of being posted to a looper.
            super(null);
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle bundle) {
            try {
                String info = null;
                // Any code other than RESULT_OK delivers "Response Blank". A null bundle, or one
                // with none of the three keys, delivers nothing.
                if (resultCode == Activity.RESULT_OK) {
                    if (bundle == null) {
                        return;
                    }
                    // Keys are checked in order: RD_SERVICE_INFO, then DEVICE_INFO, then PID_DATA.
                    // Only the first one present is used.
                    if (bundle.get("RD_SERVICE_INFO") != null) {
                        String dallaVanInfo = bundle.getString("RD_SERVICE_INFO");
                        if (dallaVanInfo != null) {
                            // Both action names in the info text are replaced by paths, /rd/info
                            // here and /rd/capture below. replaceAll treats each dot in them as
                            // any character.
                            info = dallaVanInfo.replaceAll("in.gov.uidai.dallavan.iris.INFO", "/rd/info");
                        } else {
                            info = "Response Blank";
                        }
                        // info is never null here, so this branch always delivers.
                        String response = info != null ? info.replaceAll("in.gov.uidai.dallavan.iris.CAPTURE", "/rd/capture") : "Response Blank";
                        if (response != null) {
                            SecureService.responseHandler.deliver(response);
                            return;
                        }
                    } else if (bundle.get("DEVICE_INFO") != null) {
                        String deviceData = bundle.getString("DEVICE_INFO");
                        if (deviceData != null) {
                            // A key present with a non-string value gives null from getString,
                            // which falls through to "Response Blank".
                            SecureService.responseHandler.deliver(deviceData);
                            return;
                        }
                    } else if (bundle.get("PID_DATA") != null) {
                        String pidData = bundle.getString("PID_DATA");
                        if (pidData != null) {
                            SecureService.responseHandler.deliver(pidData);
                            return;
                        }
                    } else {
                        return;
                    }
                }
                // Reached for a non-OK result code, or when the present key holds something other
                // than a string.
                SecureService.responseHandler.deliver("Response Blank");
            } catch (Exception unused) {
            }
        }
    }
}
