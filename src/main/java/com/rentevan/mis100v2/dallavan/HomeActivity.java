/*
 * Runs the home screen. On creation it binds the status views, starts SecureService, shows a
 * blocking system dialog when a stored device or blocked IMEI matches this device's id, and starts
 * two Runnables on their own threads. Once permissions are granted, it passes the initialised
 * scanner's details, or null when there is none, to RegisterUserInfoTask. The capture button
 * toggles an auto capture that runs on a worker thread, with the static isCapturing flag shared by
 * that thread and the UI. Each captured frame becomes a grey bitmap that BitmapSetter applies on
 * the UI thread.
 */
package com.rentevan.mis100v2.dallavan;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.scanner.ScannerInfo;
import app.dallavan.listeners.ActivityInitializer;
import app.dallavan.listeners.BitmapSetter;
import app.dallavan.listeners.DialogCancelListener;
import app.dallavan.listeners.DialogExitListener;
import app.dallavan.listeners.InternetChecker;
import app.dallavan.listeners.ServerSayHelloRequest;
import app.database.ClientDatabase;
import app.device.info.DeviceInfo;
import app.device.request.UserInfo;
import app.home.tasks.async.RegisterUserInfoTask;
import app.permission.PermissionActivity;

import com.rentevan.mis100.IrisData;
import com.rentevan.mis100.MIS100Event;
import com.rentevan.mis100.mis100api;
import com.rentevan.mis100v2.dallavan.sslservice.SecureService;

/**
 * Launcher: internet and management server status, the iris preview of the scanner's auto
 * capture, and the system dialog when this system is deactivated or blocked. Starts SecureService.
 */
public class HomeActivity extends PermissionActivity implements MIS100Event, View.OnClickListener {
    /**
     * Static and volatile because the capture thread writes it when StartCapture returns and
     * onClick reads it on the UI thread, so the change must be seen across threads.
     */
    public static volatile boolean isCapturing = false;
    public boolean mgtReachable = false;
    public DeviceInfo appConfig;
    public ImageView internetImage, serviceImage, irisImage;
    public TextView internetText, serviceText;
    public Button captureButton;
    public Dialog systemDialog;

    /**
     * Static accessors that take the activity as an argument and give any code holding a
     * HomeActivity its config, status views and system dialog.
     */
    public static DeviceInfo getAppConfig(HomeActivity activity) { return activity.appConfig; }
    public static ImageView getInternetImage(HomeActivity activity) { return activity.internetImage; }
    public static TextView getInternetText(HomeActivity activity) { return activity.internetText; }
    public static ImageView getServiceImage(HomeActivity activity) { return activity.serviceImage; }
    public static TextView getServiceText(HomeActivity activity) { return activity.serviceText; }
    public static ImageView getIrisImage(HomeActivity activity) { return activity.irisImage; }
    public static Dialog getSystemDialog(HomeActivity activity) { return activity.systemDialog; }

    public static void invokeBackPressed(HomeActivity activity) {
        activity.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate, so appConfig already exists for anything that
        // PermissionActivity's own start-up calls back into, such as onPermissionsGranted, which
        // reads it.
        appConfig = new DeviceInfo(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        internetImage = findViewById(R.id.imgInternet);
        internetText = findViewById(R.id.txtInternet);
        serviceImage = findViewById(R.id.imgService);
        serviceText = findViewById(R.id.txtService);
        irisImage = findViewById(R.id.imgIris);
        captureButton = findViewById(R.id.btnCapture);
        captureButton.setOnClickListener(this);
        startForegroundService(new Intent(this, SecureService.class));

        String deviceId = appConfig.getDeviceId();
        // The deactivated check is tried first and wins over the blocked one. An empty stored
        // value never matches, and the comparison ignores letter case.
        if (!appConfig.getDeviceImei().equals("") && appConfig.getDeviceImei().equalsIgnoreCase(deviceId)) {
            showSystemDialog(getString(R.string.system_deactivated));
        } else if (!appConfig.getBlockedImei().equals("") && appConfig.getBlockedImei().equalsIgnoreCase(deviceId)) {
            showSystemDialog(getString(R.string.system_blocked));
        }
        // Posting to the main looper makes ActivityInitializer run only after onCreate has
        // returned and the layout is in place.
        if (getIntent().getBooleanExtra("RESTART", false)) {
            new Handler(getMainLooper()).post(new ActivityInitializer(this));
        }
        // Both Runnables receive this activity and run off the UI thread, so onCreate does not
        // wait for them.
        new Thread(new InternetChecker(this)).start();
        new Thread(new ServerSayHelloRequest(this)).start();
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // userInfo stays null when no scanner is initialised, and the registration task is started
        // either way.
        UserInfo userInfo = null;
        ScannerInfo scanner = new ClientDatabase(this).getInitScanner();
        if (scanner != null) {
            userInfo = new UserInfo();
            userInfo.Id = scanner.serialNo;
            userInfo.DId = appConfig.getDeviceId();
            userInfo.Make = scanner.make;
            userInfo.Model = scanner.model;
        }
        new RegisterUserInfoTask(this, "7cBbNCt/Dms=", true, userInfo).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void showSystemDialog(String message) {
        systemDialog = new Dialog(this);
        systemDialog.setContentView(R.layout.system_dialog);
        // Not cancelable, so back presses and outside taps do nothing and only the Cancel and Exit
        // buttons, through their listeners, can end it.
        systemDialog.setCancelable(false);
        ((TextView) systemDialog.findViewById(R.id.txtSystem)).setText(message);
        systemDialog.findViewById(R.id.btnCancel).setOnClickListener(new DialogCancelListener(this));
        systemDialog.findViewById(R.id.btnExit).setOnClickListener(new DialogExitListener(this));
        systemDialog.show();
    }

    // The capture control: starts the scanner's auto capture, or stops it while it runs
    @Override
    public void onClick(View view) {
        // While a capture runs, a second press only asks the library to stop. isCapturing is
        // cleared later, by the capture thread, when StartCapture returns.
        if (isCapturing) {
            mis100api.MIS100StopAutoCapture();
            return;
        }
        final ScannerInfo scanner = new ClientDatabase(this).getInitScanner();
        if (scanner == null) {
            appConfig.writeLog("Home.Capture :: no scanner initialised");
            return;
        }
        // Set before the thread starts, so a quick second press already takes the stop path.
        isCapturing = true;
        captureButton.setText(R.string.iris_stop);
        new Thread(() -> {
            mis100api.SetApplicationContext(this);
            // This call's return ends the run as far as this class is concerned: the flag is
            // cleared right after, and the result code is only logged through GetErrorMsg.
            int result = mis100api.StartCapture(scanner.fileDescriptor, scanner.deviceVariable, 10000, 0, new IrisData());
            isCapturing = false;
            appConfig.writeLog("Home.Capture :: " + mis100api.GetErrorMsg(result));
            // The button is a view, so its text is changed back on the UI thread.
            runOnUiThread(() -> captureButton.setText(R.string.iris_capture));
        }).start();
    }

    @Override
    public void RDCaptureFeedback(int errCode, int quality) {
        appConfig.writeLog("Home.Capture feedback :: " + errCode + ", quality " + quality);
    }

    // Frames of the auto capture: 8-bit grey pixels
    @Override
    public void OnMIS100AutoCaptureCallback(byte[] imgBuffer, int width, int height, int quality, int imgFormat, int imgresolution) {
        // imgBuffer must hold at least width*height bytes, one per pixel. A byte of -1 becomes 255
        // after the 0xff mask, giving Color.rgb(255,255,255), which is opaque white. Without the
        // mask the value would stay negative.
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int grey = imgBuffer[i] & 0xff;
            pixels[i] = Color.rgb(grey, grey, grey);
        }
        // runOnUiThread hands the bitmap to BitmapSetter on the UI thread, whichever thread
        // delivered the frame.
        runOnUiThread(new BitmapSetter(this, Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)));
    }
}
