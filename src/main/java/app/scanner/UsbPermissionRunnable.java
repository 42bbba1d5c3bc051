/*
 * Handles the answer to a USB permission request. For the scanner's vendor and product id it opens
 * the device, initialises it through mis100api, checks the serial number against the receiver's
 * deactivated and block lists, and for an allowed device saves a ScannerInfo and broadcasts a
 * capture log entry and DEVICE_CONNECTED. Every outcome is encoded in one Message that the finally
 * block always posts to the receiver's scanner handler: 0 for success, 1 for a denial, 4 for an
 * Init error, 5 for a USB error and 6 for a deactivated or blocked device.
 */
package app.scanner;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Message;

import com.rentevan.mis100.mis100api;
import com.rentevan.mis100v2.dallavan.R;
import com.rentevan.mis100v2.dallavan.receiver.ScannerReceiver;

import app.config.scanner.ScannerInfo;
import app.database.ClientDatabase;
import app.device.info.AppState;

public class UsbPermissionRunnable implements Runnable {

    public final ScannerReceiver scannerReceiver;
    public final Intent intent;
    public final UsbManager usbManager;
    public final ClientDatabase clientDatabase;
    public final Context context;

    public UsbPermissionRunnable(ScannerReceiver scannerReceiver, Intent intent, UsbManager usbManager, ClientDatabase clientDatabase, Context context){
        this.scannerReceiver = scannerReceiver;
        this.intent = intent;
        this.usbManager = usbManager;
        this.clientDatabase = clientDatabase;
        this.context = context;
    }

    @Override
    public void run() {
        Message message = new Message();

        try{
            int fileDescriptor;

            // A missing EXTRA_PERMISSION_GRANTED counts as a denial.
            if (!intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                message.what = 1;
                message.obj = "You just denied permission.";
            }else{
                try{
                    UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    int pid = usbDevice.getProductId();
                    int vid = usbDevice.getVendorId();
                    try{
                        UsbDeviceConnection connection = usbManager.openDevice(usbDevice);
                        fileDescriptor = connection.getFileDescriptor();
                    } catch (Exception e) {
                        // Execution continues with descriptor 0; for the scanner, the Init branch
                        // below then replaces this what 5 message with its own result.
                        message.what = 5;
                        message.obj = "Error while usb permission: " + e.toString() + ". Please Sensor unplug and plug again.";
                        fileDescriptor = 0;
                    }
                    // USB vendor and product id of the scanner
                    if (vid == 11279 && pid == 8448) {
                        // The previously stored scanner is cleared and the state reset before
                        // every Init, whatever its result.
                        clientDatabase.clearInitScanner();
                        AppState.usageState = AppState.UsageState.READY;
                        byte[] vendor = new byte[10];
                        byte[] serial = new byte[257];
                        byte[] szCert = new byte[21];
                        // Init fills the vendor, serial and certificate buffers and returns the
                        // handle, kept in the static ScannerReceiver.deviceHandle that
                        // UsbDetachRunnable compares against.
                        ScannerReceiver.deviceHandle = mis100api.Init(fileDescriptor, vendor, serial, szCert);
                        int errorCode = mis100api.GetLastErrorCode();
                        if (errorCode != 0) {
                            message.what = 4;
                            // ErrorString is read only after CheckError has been given the code.
                            mis100api.CheckError(errorCode);
                            message.obj = "Error: " + mis100api.ErrorString;
                        } else {
                            message.what = 0;
                            message.obj = "Init Success";

                            // Exceptions in this block are swallowed by the empty catch below, so
                            // the handler still gets what 0 "Init Success" with arg1 at its
                            // default 0.
                            try {
                                // trim drops the NUL padding, since String.trim removes every
                                // character up to space, and \W removes anything but letters,
                                // digits and underscore: a vendor buffer holding "AB-12" plus NULs
                                // becomes "AB12". The vendor buffer, not the serial one, supplies
                                // the serial number.
                                String scannerSerialNo = new String(vendor, "ASCII").trim().replaceAll("\\W", "").trim();
                                String scannerDeviceData = new String(serial, "ASCII").trim().replaceAll("\\W", "").trim();
                                // The certificate is only trimmed, so its punctuation is kept.
                                String scannerCert = new String(szCert, "ASCII").trim();

                                boolean deactivated = scannerReceiver.isInDeactivatedList(scannerSerialNo);
                                boolean blocked = scannerReceiver.isInBlockList(scannerSerialNo);

                                // The deactivated check wins over the block list; a device on both
                                // gets the deactivated message.
                                if(deactivated) {

                                    message.what = 6;
                                    message.obj = context.getResources()
                                            .getString(R.string.device_deactivated);

                                } else if(!blocked) {
                                    ScannerInfo newDeviceInfo = new ScannerInfo();
                                    newDeviceInfo.fileDescriptor = fileDescriptor;
                                    newDeviceInfo.deviceVariable = ScannerReceiver.deviceHandle;
                                    newDeviceInfo.make = mis100api.GetMake(fileDescriptor);
                                    newDeviceInfo.model = mis100api.GetModel(fileDescriptor);
                                    // Appends V2 when absent, so a model reading "X" is saved as
                                    // "XV2", and one already containing V2 is kept as is.
                                    if (!newDeviceInfo.model.contains("V2")) {
                                        newDeviceInfo.model = newDeviceInfo.model + "V2";
                                    }
                                    newDeviceInfo.serialNo = scannerSerialNo;
                                    ScannerInfo savedDevice = clientDatabase
                                            .getScannerInfoBySerial(newDeviceInfo.serialNo);
                                    // "L-1" marks a missing licence key
                                    if (savedDevice.dc != null && savedDevice.dc.length() > 0) {
                                        newDeviceInfo.dc = savedDevice.dc;
                                        newDeviceInfo.level = "L0";
                                    } else {
                                        newDeviceInfo.dc = "";
                                        newDeviceInfo.level = "L-1";
                                    }
                                    // A non-empty stored level overrides the one just derived:
                                    // saved dc "x" with level "L2" gives L2, while no dc and no
                                    // level gives L-1.
                                    if (savedDevice.level != null && !savedDevice.level.equals("")) {
                                        newDeviceInfo.level = savedDevice.level;
                                    }
                                    // arg1 is -1 for L-1 and 0 for any other level, L2 included.
                                    if (newDeviceInfo.level.equals("L-1")) {
                                        message.arg1 = -1;
                                    } else {
                                        message.arg1 = 0;
                                    }
                                    newDeviceInfo.deviceData = scannerDeviceData;
                                    newDeviceInfo.certificate = scannerCert;
                                    if (newDeviceInfo.level.equals("L-1")) {
                                        message.arg1 = -1;
                                    } else {
                                        message.arg1 = 0;
                                    }

                                    clientDatabase.saveScannerInfo(newDeviceInfo);
                                    // Twelve-entry log row starting with "I"; its action is one of
                                    // those LogReceiver is registered for in PermissionActivity.
                                    String[] dev = {"I", newDeviceInfo.serialNo, newDeviceInfo.make, newDeviceInfo.model,
                                            "0", "0","Init Success", "0","0", "0","0","0"};
                                    Intent intent1 = new Intent();
                                    intent1.setAction("com.rentevan.mis100v2.capture.LOG");
                                    intent1.putExtra("Capture_LOG", dev);
                                    context.sendBroadcast(intent1);
                                    context.sendBroadcast(new Intent("com.rentevan.DEVICE_CONNECTED"));
                                } else {

                                    message.what = 6;
                                    message.obj = context.getResources()
                                            .getString(R.string.device_blocked);
                                }
                            } catch (Exception ignored) { }
                        }
                    }
                } catch (Exception e) {
                    message.what = 5;
                    message.obj = "Error while usb permission: " + e.toString() + ". Please Sensor unplug and plug again.";

                }
            }
        } finally {
            // Runs even when an exception escapes, so the handler always gets a message; the outer
            // try has no catch, so such an exception still propagates after the send.
            ScannerReceiver.getScannerHandler(scannerReceiver).sendMessage(message);
        }
    }
}
