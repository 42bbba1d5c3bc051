/*
 * Base activity that, as it is created, asks for the runtime permissions in DeviceInfo.PERMISSIONS
 * and calls the subclass's onPermissionsGranted once all are held; any denial brings up
 * OpenSettingsDialog, whose cancel button finishes the activity. On Android O and later it also
 * registers LogReceiver and ScannerReceiver at runtime and unregisters them in onDestroy. The
 * static permissionPending flag, shared by every instance, makes an instance created during an
 * outstanding request finish at once.
 */
package app.permission;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseIntArray;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.device.info.DeviceInfo;
import com.rentevan.mis100v2.dallavan.R;
import com.rentevan.mis100v2.dallavan.receiver.LogReceiver;
import com.rentevan.mis100v2.dallavan.receiver.ScannerReceiver;

public abstract class PermissionActivity extends AppCompatActivity {

    /**
     * Request code to string resource id; null until onCreate creates it.
     */
    public SparseIntArray requestIndex;
    public OpenSettingsDialog settingsDialog;
    /**
     * Static, so any later PermissionActivity's onCreate reads and clears it.
     */
    public static boolean permissionPending = false;

    public LogReceiver logReceiver;
    public ScannerReceiver scannerReceiver;

    public abstract void onPermissionsGranted(int requestCode);


    public void checkAndRequestPermissions(String[] permissions, int messageId, int code){

        try {
            // Throws if requestIndex is still null; the catch below swallows it and no check or
            // request happens.
            requestIndex.put(code, messageId);

            int permitted = 0;
            boolean permRationalRequests = false;

            for(String permission : permissions) {
                // checkSelfPermission returns 0 for granted and -1 for denied, so the sum is 0
                // only when every permission is granted; with three permissions and one denied it
                // is -1.
                permitted += ContextCompat.checkSelfPermission(this, permission);
                permRationalRequests = permRationalRequests
                        || ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
            }

            if (permitted == PackageManager.PERMISSION_GRANTED) {
                onPermissionsGranted(code);
            } else  {
                // Set before requesting, so if the activity is recreated while the system dialog
                // is up, the new instance finishes in onCreate.
                permissionPending = true;
                ActivityCompat.requestPermissions(this, permissions, code);
            }

        } catch (Exception e) { }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        try{
            permissionPending = false;

            // PERMISSION_DENIED is -1, so any denial makes the total negative; an empty
            // grantResults, which Android gives when the request is interrupted, fails the length
            // check and also opens the settings dialog.
            int permitted = 0;
            for (int result: grantResults) {
                permitted = permitted + result;
            }

            // Check for permissions approval.
            if (grantResults.length > 0 && permitted == PackageManager.PERMISSION_GRANTED) {
                // If all permissions are granted.
                onPermissionsGranted(requestCode);
            } else {
                // If permission is denied by user.
                showSettingsDialog();
            }
        }catch(Exception e)
        {
        }
    }

    /**
     * Builds a new dialog on each call; setCancelable(false) leaves only the OK and cancel buttons
     * to close it.
     */
    public void showSettingsDialog() {
        try {
            settingsDialog = new OpenSettingsDialog(this);
            settingsDialog.setCancelable(false);
            settingsDialog.show();
            // Listeners are attached after show() because the buttons are only looked up in the
            // dialog's onCreate, which show() triggers.
            settingsDialog.okButton.setOnClickListener(new OpenSettingsListener(this));
            settingsDialog.cancelButton.setOnClickListener(new ActivityFinishListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers a fresh LogReceiver for the capture, keystore and download log actions; a second
     * call replaces the field, and onDestroy unregisters only the receiver held there.
     */
    public final void registerLogReceiver()
    {
        try {
            logReceiver = new LogReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.rentevan.mis100v2.capture.LOG");
            filter.addAction("com.rentevan.mis100v2.keystore.LOG");
            filter.addAction("com.rentevan.mis100v2.download.RDS");
            filter.addAction("com.rentevan.mis100v2.download.MMC");
            registerReceiver(logReceiver, filter);

        }catch (Exception ignored){}
    }

    public final void registerScannerReceiver(){

        try {

            scannerReceiver = new ScannerReceiver();

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.rentevan.mis100v2.dallavan.USB_PERMISSION");
            filter.addAction("com.rentevan.mis100v2.FIND_DEVICE");
            filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            filter.addAction(Intent.ACTION_BOOT_COMPLETED);
            filter.addAction("android.intent.action.QUICKBOOT_POWERON");


            registerReceiver(scannerReceiver, filter);

        }catch (Exception ignored){}
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Mirrors onCreate, which registers both receivers only on O and later, so older
            // versions have nothing to unregister.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    if(scannerReceiver != null) {
                        unregisterReceiver(scannerReceiver);
                    }
                }catch (Exception ignored){}
                if(logReceiver != null) {
                    unregisterReceiver(logReceiver);
                }
            }
        } catch (Exception ignored) { }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig){

        super.onConfigurationChanged(newConfig);

        try {

            // Rebuilding the open dialog makes it measure the display again, since
            // OpenSettingsDialog sizes itself to the screen only when created.
            if (settingsDialog != null) {
                if (settingsDialog.isShowing()) {

                    settingsDialog.dismiss();

                    showSettingsDialog();
                }
            }

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        try {
            // A pending flag means this instance started while an earlier request was still
            // awaiting the system dialog; it clears the flag and closes itself.
            if (permissionPending) {
                permissionPending = false;
                finish();
                return;
            }
            // Must precede checkAndRequestPermissions, which writes into it; 20 is the request
            // code passed back to onPermissionsGranted.
            requestIndex = new SparseIntArray();
            checkAndRequestPermissions(DeviceInfo.PERMISSIONS, R.string.runtime_permissions_txt, 20);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerScannerReceiver();
                registerLogReceiver();
            }
        }catch (Exception ignored){}
    }



}
