/*
 * Handles boot, package-replaced, USB attach and detach, USB permission and a custom find-device
 * broadcast for one kind of scanner. onReceive checks runtime permissions and stops with a message
 * to scannerHandler when the stored IMEI or blocked IMEI matches the device id. It then maps the
 * action to a numeric type: boot resets state and starts SecureService, attach-like events search
 * for the scanner and request USB permission, and detach and permission results go to worker
 * threads. The debounce timestamps are static, so they are shared by every receiver instance.
 */
package com.rentevan.mis100v2.dallavan.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;

import com.rentevan.mis100v2.dallavan.DialogActivity;
import com.rentevan.mis100v2.dallavan.R;
import com.rentevan.mis100v2.dallavan.sslservice.SecureService;

import app.database.ClientDatabase;
import app.device.info.AppState;
import app.device.info.DeviceInfo;
import app.scanner.UsbDetachRunnable;
import app.scanner.UsbPermissionRunnable;
import app.scanner.ScannerMessageHandler;
import app.scanner.DisconnectMessageHandler;

import java.util.ArrayList;

public class ScannerReceiver extends BroadcastReceiver {
    /**
     * Minimum gap in milliseconds between two handled events of one kind, measured on
     * elapsedRealtime, which keeps counting during sleep and ignores wall-clock changes.
     */
    public static long debounceMillis = 1500;
    /**
     * Shared by the package-replaced, find-device and attach actions, so any one of them inside
     * the window suppresses the others.
     */
    public static long lastAttachTime = 0;
    public static long lastDetachTime = 0;
    public static long deviceHandle = 0;
    public static long lastPermissionTime = 0;
    public Context context;
    public DeviceInfo settings;
    /**
     * Both handlers are built on the main looper, so their messages are processed on the UI
     * thread.
     */
    public Handler scannerHandler = new ScannerMessageHandler(this, Looper.getMainLooper());
    public Handler disconnectHandler = new DisconnectMessageHandler(this, Looper.getMainLooper());

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        try {
            int permissionCheck = 0;
            String[] permissions = DeviceInfo.PERMISSIONS;
            int count = permissions.length;

            for (int index = 0; index < count; ++index) {
                String permission = permissions[index];
                // checkSelfPermission returns 0 when granted and -1 when denied, so the sum stays
                // 0 only when every permission is granted; with three permissions and one denied
                // it becomes -1.
                permissionCheck = permissionCheck + ContextCompat.checkSelfPermission(context, permission);
            }

            // Missing permissions block only the attach action; every other action proceeds, while
            // an attach without permissions goes to the else branch that opens DialogActivity.
            if (permissionCheck == 0 || !intent.getAction().equals("android.hardware.usb.action.USB_DEVICE_ATTACHED")) {
                UsbManager usbManager = (UsbManager)context.getSystemService(Context.USB_SERVICE);
                ClientDatabase clientDatabase = new ClientDatabase(context);
                this.settings = new DeviceInfo(context);
                if (intent == null) {
                    this.settings.writeLog("ScannerReceiver.Intent data is null");
                    return;
                }

                if (intent.getAction() == null) {
                    this.settings.writeLog("ScannerReceiver.Intent action is null");
                    return;
                }

                try {
                    Message msg = new Message();
                    // The message is sent only when one of the two checks below matches and sets
                    // what to 6.
                    msg.what = -100;
                    // A non-empty stored IMEI that equals the device id, ignoring case, shows the
                    // deactivated message and stops all action handling.
                    if (this.settings.getDeviceImei() != null && !this.settings.getDeviceImei().equalsIgnoreCase("") && this.settings.getDeviceImei().equalsIgnoreCase(this.settings.getDeviceId())) {
                        msg.what = 6;
                        msg.obj = context.getResources().getString(R.string.system_deactivated);
                        this.scannerHandler.sendMessage(msg);
                        return;
                    }

                    if (this.settings.getBlockedImei() != null && !this.settings.getBlockedImei().equalsIgnoreCase("") && this.settings.getBlockedImei().equalsIgnoreCase(this.settings.getDeviceId())) {
                        msg.what = 6;
                        msg.obj = context.getResources().getString(R.string.system_blocked);
                        this.scannerHandler.sendMessage(msg);
                        return;
                    }
                } catch (Exception ex) {
                    this.settings.writeLog("ScannerReceiver Error while show system Dialog  :: " + ex.toString());
                    ex.printStackTrace();
                }

                // Actions not listed keep -1 and pass through the second switch without effect.
                int actionType = -1;
                switch (intent.getAction()) {
                    case "android.hardware.usb.action.USB_DEVICE_ATTACHED":
                        actionType = 3;
                        break;
                    case "android.hardware.usb.action.USB_DEVICE_DETACHED":
                        actionType = 4;
                        break;
                    case "com.rentevan.mis100v2.FIND_DEVICE":
                        actionType = 2;
                        break;
                    case "android.intent.action.BOOT_COMPLETED":
                        actionType = 0;
                        break;
                    case "com.rentevan.mis100v2.dallavan.USB_PERMISSION":
                        actionType = 5;
                        break;
                    case "android.intent.action.MY_PACKAGE_REPLACED":
                        actionType = 1;
                        break;
                    default:
                        break;
                }

                switch(actionType) {
                    // Boot resets the usage state, discover port, service flag and root-check
                    // flag, sets the rooted status to 3 and starts SecureService; from Android O
                    // startForegroundService is used because apps in the background may not start
                    // ordinary services there.
                    case 0:
                        AppState.usageState = AppState.UsageState.READY;
                        this.settings.setDiscoverPort("");
                        this.settings.setServiceStarted(false);
                        this.settings.preferences.edit().putBoolean("IsRootCheckingRunning", false).apply();
                        this.settings.setDeviceRootedStatus(3);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            context.startForegroundService(new Intent(context, SecureService.class));
                        } else {
                            context.startService(new Intent(context, SecureService.class));
                        }

                        return;
                    case 1:
                    case 2:
                    case 3:
                        // Only package replacement clears stored scanner info, and it does so
                        // before the debounce check, so the reset happens even when the event is
                        // then dropped.
                        if (actionType == 1) {
                            clientDatabase.resetScannerInfo();
                        }

                        // ignore repeated events inside the debounce interval
                        if (SystemClock.elapsedRealtime() - lastAttachTime < debounceMillis) {
                            return;
                        }

                        // Stamped only after the check passes, so dropped events don't extend the
                        // window: an attach at 10000 ms followed by one at 11000 ms is dropped,
                        // while one at 11600 ms is handled and moves the mark to 11600.
                        lastAttachTime = SystemClock.elapsedRealtime();

                        try {
                            // Any rooted status other than 0 stops SecureService and skips the
                            // device search; an error while reading it is printed and the search
                            // still runs.
                            if (this.settings.getRootedStatus() != 0) {
                                context.stopService(new Intent(context, SecureService.class));
                                this.settings.writeLog("ScannerReceiver.ACTION_USB_DEVICE_ATTACHED. Root device found");
                                return;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        try {
                            this.findDeviceAndRequestPermission(context, usbManager, clientDatabase);
                        } catch (Exception ex) {
                            this.settings.writeLog("USB Attached Error :: " + ex.toString());
                        }

                        return;
                    case 4:
                        // Detach keeps its own timestamp, so a detach right after an attach is
                        // still handled.
                        if (SystemClock.elapsedRealtime() - lastDetachTime < debounceMillis) {
                            return;
                        }

                        lastDetachTime = SystemClock.elapsedRealtime();
                        // The detach work runs on a new thread, so onReceive returns without
                        // waiting for it.
                        Thread detachThread = new Thread(new UsbDetachRunnable(this, clientDatabase, intent, context));
                        detachThread.start();
                        return;
                    case 5:
                        if (SystemClock.elapsedRealtime() - lastPermissionTime < debounceMillis) {
                            return;
                        }

                        lastPermissionTime = SystemClock.elapsedRealtime();
                        // The permission result sent through the PendingIntent built in
                        // findDeviceAndRequestPermission arrives as action type 5 and is processed
                        // on its own thread.
                        Thread usbThread = new Thread(new UsbPermissionRunnable(this, intent, usbManager, clientDatabase, context));
                        usbThread.start();
                    default:
                }
            } else {
                // permissions missing while a scanner was attached
                try {
                    Intent dialogIntent = new Intent(context, DialogActivity.class);
                    dialogIntent.setAction("CzCCxKRHWLod3ldLOr64lQ==");
                    // A receiver context has no activity task, so NEW_TASK is required to start
                    // the activity; SINGLE_TOP reuses an instance already on top.
                    dialogIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(dialogIntent);
                } catch (Exception ex) {
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * These static accessors take the receiver as an argument and return its fields or forward to
     * showDialog, for code that holds a receiver reference, such as the handlers it constructs.
     */
    public static DeviceInfo getSettings(ScannerReceiver receiver) {
        return receiver.settings;
    }

    public static void showDialogFrom(ScannerReceiver receiver, DeviceInfo settings, String level) {
        receiver.showDialog(settings, level);
    }

    public static Handler getDisconnectHandler(ScannerReceiver receiver) {
        return receiver.disconnectHandler;
    }

    public static Handler getScannerHandler(ScannerReceiver receiver) {
        return receiver.scannerHandler;
    }

    public static Context getContext(ScannerReceiver receiver) {
        return receiver.context;
    }

    /**
     * Takes the first attached device matching the ids below, clears stored scanner info and asks
     * UsbManager for permission, with the answer broadcast under the USB_PERMISSION action. If no
     * device matches or any step throws, it broadcasts the device UPDATE action instead.
     */
    public final void findDeviceAndRequestPermission(Context context, UsbManager usbManager, ClientDatabase clientDatabase) {
        try {
            UsbDevice device = null;

            for (UsbDevice candidate : usbManager.getDeviceList().values()) {
                int productId = candidate.getProductId();
                int vendorId = candidate.getVendorId();
                this.settings.writeLog("ScannerReceiver.findDeviceAndRequestPermission.VID PID :: " + productId + ", " + vendorId);
                // scanner vendor and product ids
                if (vendorId == 11279 && productId == 8448) {
                    clientDatabase.resetScannerInfo();
                    device = candidate;
                    break;
                }
            }

            if (device == null) {
                this.settings.writeLog("ScannerReceiver.findDeviceAndRequestPermission.Device not found");

                try {
                    Intent updateIntent = new Intent("com.rentevan.mis100v2.dallavan.device.UPDATE");
                    context.sendBroadcast(updateIntent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.rentevan.mis100v2.dallavan.USB_PERMISSION"), 0);
                usbManager.requestPermission(device, permissionIntent);
            }
        } catch (Exception ex) {
            this.settings.writeLog("ScannerReceiver.findDeviceAndRequestPermission.Error :: " + ex.getMessage());

            try {
                Intent closeIntent = new Intent("com.rentevan.mis100v2.dallavan.device.UPDATE");
                context.sendBroadcast(closeIntent);
            } catch (Exception ignored) {
            }
        }

    }

    /**
     * "L-1", compared ignoring case, selects one dialog action and any other level the other; a
     * null level throws inside the try and no dialog starts.
     */
    public final void showDialog(DeviceInfo settings, String level) {
        try {
            Intent dialogIntent;
            if (level.equalsIgnoreCase("L-1")) {
                dialogIntent = new Intent(this.context, DialogActivity.class);
                dialogIntent.setAction("cbIMg3b0ugU=");
                dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                dialogIntent = new Intent(this.context, DialogActivity.class);
                dialogIntent.setAction("gjsNwM6GNlWCifwk6Jw3Sg==");
                dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            this.context.startActivity(dialogIntent);
        } catch (Exception ex) {
        }

    }

    /**
     * Case-insensitive linear scan of the stored block list; a null list, or an exception such as
     * a null serialNo against a non-empty list, gives false.
     */
    public boolean isInBlockList(String serialNo) {
        try {
            ArrayList<String> list = this.settings.getBlockList();
            if (list != null) {
                for (int i = 0; i < list.size(); ++i) {
                    if (serialNo.equalsIgnoreCase(list.get(i))) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
        }

        return false;
    }

    /**
     * Same scan over the deactivated list, with the same false result on a null list or an error.
     */
    public boolean isInDeactivatedList(String serialNo) {
        try {
            ArrayList<String> list = this.settings.getDeactivatedList();
            if (list != null) {
                for (int i = 0; i < list.size(); ++i) {
                    if (serialNo.equalsIgnoreCase(list.get(i))) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
        }

        return false;
    }
}
