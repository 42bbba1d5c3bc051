/*
 * Handles a USB detach intent: when the detached device matches the scanner's vendor and product
 * id, it stops any running capture, releases the native device handle, clears the stored init
 * scanner and resets AppState to READY. It then hands a "Scanner Remove" message to the receiver's
 * disconnect handler, which toasts it and broadcasts the disconnect. Other devices produce no
 * message.
 */
package app.scanner;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Message;

import com.rentevan.mis100.mis100api;
import com.rentevan.mis100v2.dallavan.HomeActivity;
import com.rentevan.mis100v2.dallavan.DallaVanActivity;
import com.rentevan.mis100v2.dallavan.receiver.ScannerReceiver;

import app.config.scanner.ScannerInfo;
import app.database.ClientDatabase;
import app.device.info.AppState;
import app.device.info.DeviceInfo;

public class UsbDetachRunnable implements Runnable {

    public final ScannerReceiver scannerReceiver;
    public final ClientDatabase clientDatabase;
    public final Intent intent;
    public final Context context;

    public UsbDetachRunnable(ScannerReceiver scannerReceiver, ClientDatabase clientDatabase, Intent intent, Context context){
        this.scannerReceiver = scannerReceiver;
        this.clientDatabase = clientDatabase;
        this.intent = intent;
        this.context = context;
    }

    @Override
    public void run() {
        Message message = new Message();
        // -100 means there is no message to send
        message.what = -100;

        UsbDevice usbDevice;
        // Read before the device check because its stored handle is needed to uninitialise the
        // scanner, and clearInitScanner runs further down.
        ScannerInfo scannerInfo = clientDatabase.getInitScanner();
        try {
            usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            int pid = usbDevice.getProductId();
            int vid = usbDevice.getVendorId();

            // USB vendor and product id of the scanner
            if (vid == 11279 && pid == 8448) {
                ScannerReceiver.getSettings(scannerReceiver).setConnected(false);
                // Capture is stopped when either activity's static capturing flag is set, before
                // the device is uninitialised.
                if (DallaVanActivity.capturing || HomeActivity.isCapturing) {
                    mis100api.MIS100StopAutoCapture();
                }

                if (scannerInfo != null) {
                    if (scannerInfo.deviceVariable != 0) {
                        try {
                            // Blocks whichever thread runs this runnable for 1.5 s before
                            // UnInitDevice is called.
                            Thread.sleep(1500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Uninitialises only if the stored handle is still the one
                            // ScannerReceiver holds, so a handle replaced by a later Init is left
                            // alone.
                            if (ScannerReceiver.deviceHandle == scannerInfo.deviceVariable) {
                                mis100api.UnInitDevice(scannerInfo.deviceVariable);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                clientDatabase.clearInitScanner();
                AppState.usageState = AppState.UsageState.READY;

                message.what = 0;
                message.obj = "Scanner Remove";

                if (!DeviceInfo.debugFlag) {
                    Intent intent = new Intent("com.rentevan.mis100v2.dallavan.device.UPDATE");
                    context.sendBroadcast(intent);
                }
            }
        } catch (Exception e) {

            // Any failure, such as a missing EXTRA_DEVICE making getProductId throw, is treated as
            // a removal of the scanner, whatever the device was.
            e.printStackTrace();
            ScannerReceiver.getSettings(scannerReceiver).setConnected(false);
            AppState.usageState = AppState.UsageState.READY;
            clientDatabase.clearInitScanner();
            message.what = 0;
            message.obj = "Scanner Remove";

        } finally {
            // Only reached with what 0 after a scanner match or an exception; otherwise the -100
            // sentinel suppresses the send.
            if(message.what != -100) {
                ScannerReceiver.getDisconnectHandler(scannerReceiver).sendMessage(message);
            }
        }
    }
}
