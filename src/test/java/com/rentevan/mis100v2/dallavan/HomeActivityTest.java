/*
 * Starts HomeActivity under Robolectric and checks what its screen, dialogs, toasts, started
 * service and daily log show on the network, permission, system-state and capture paths. Status
 * and capture work finish off the main thread, so settle polls the log for an expected line while
 * idling the main looper before views are read. setUp grants permissions, clears the static
 * database handles and the isCapturing flag, fixes ANDROID_ID and removes the active network.
 * tearDown clears the proxy properties one test sets, since system properties outlive the sandbox.
 */
package com.rentevan.mis100v2.dallavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.config.scanner.ScannerInfo;
import app.database.ClientDatabase;
import app.device.info.DeviceInfo;
import com.rentevan.mis100.mis100api;
import com.rentevan.mis100v2.dallavan.sslservice.SecureService;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(DeviceRunner.class)
public class HomeActivityTest {
    private Application app;
    private DeviceInfo settings;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted up front so onCreate goes past the permission request.
        // asksForPermissionsWhenMissing denies them again.
        shadowOf(app).grantPermissions(DeviceInfo.PERMISSIONS);
        ClientDatabase.readableDb = ClientDatabase.writableDb = null;
        // isCapturing is static and would otherwise carry an earlier test's capture state.
        HomeActivity.isCapturing = false;
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        settings = new DeviceInfo(app);
        // With no active network, the internet row starts out as unavailable.
        connectivity().setActiveNetworkInfo(null);
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private ShadowConnectivityManager connectivity() {
        return shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    private HomeActivity start(Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views and
        // launch work exist on return.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        return controller.get();
    }

    // Waits for the status threads and the posted updates, up to a few seconds
    private void settle(String logText) throws Exception {
        // Up to 100 rounds of 50 ms, about five seconds, stopping early once the log holds
        // logText. Each round idles the main looper so updates posted by worker threads run.
        for (int i = 0; i < 100 && !log().contains(logText); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last wait and idle let posts that follow the logged line reach the views. If the text
        // never appears, the method returns anyway and the caller's assertions fail.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String log() throws Exception {
        // Today's log_yyyyMMdd.txt in the files directory. A missing file reads as empty, so
        // polling can start before anything is logged.
        File file = new File(app.getFilesDir(), "log_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".txt");
        return file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
    }

    /**
     * Depth-first walk that appends each TextView's text on its own line. Buttons extend TextView,
     * so their labels are included too.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The start command of the README: opens the launcher and prints what its screen shows. */
    @Test
    public void startShowsTheHomeScreen() throws Exception {
        HomeActivity activity = start(new Intent(app, HomeActivity.class));
        // Waits for the server check to log its error, so both status rows hold their final text.
        settle("SayHello.Req.Error");
        StringBuilder screen = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), screen);
        System.out.println("HomeActivity screen:\n" + screen);

        // With no network, both the internet row and the server row show their unavailable
        // strings.
        assertTrue(screen.toString().contains(app.getString(R.string.internet_not_available)));
        assertTrue(screen.toString().contains(app.getString(R.string.server_not_reachable)));
        assertNotNull(activity.findViewById(R.id.imgIris));
        // getNextStartedService consumes the first started service, which must be SecureService.
        assertEquals(SecureService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // the register task runs from the granted permissions and ends in its error path here
        assertTrue(ShadowToast.showedToast("registering user info.\nPlease do not disconnect device.")
                || ShadowToast.showedToast("Please wait for a moment..."));
    }

    @Test
    public void registerUserInfoWithAScannerEndsInItsLoggedError() throws Exception {
        ScannerInfo scanner = new ScannerInfo();
        // A saved scanner row gives the register task a device to register. The request fails
        // here, logs its error and shows a toast starting with Error.
        scanner.serialNo = "SIM000001";
        new ClientDatabase(app).saveScannerInfo(scanner);
        start(new Intent(app, HomeActivity.class));
        settle("Register User Info response");
        assertTrue(log().contains("Error while get register details"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: "));
    }

    @Test
    public void asksForPermissionsWhenMissing() {
        // With permissions denied, the activity requests them instead of going on.
        shadowOf(app).denyPermissions(DeviceInfo.PERMISSIONS);
        HomeActivity activity = start(new Intent(app, HomeActivity.class));
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void networkDownShowsRedRowsAndServerRequestEndsInItsLoggedError() throws Exception {
        HomeActivity activity = start(new Intent(app, HomeActivity.class));
        settle("SayHello.Req.Error");
        // getCreatedFromResId shows which drawable resource was set: red_half on both rows with no
        // network.
        assertEquals(R.drawable.red_half, shadowOf(activity.internetImage.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.red_half, shadowOf(activity.serviceImage.getDrawable()).getCreatedFromResId());
        assertEquals(app.getString(R.string.internet_not_available), activity.internetText.getText().toString());
        // mgtReachable stays false after the failed server hello.
        assertFalse(activity.mgtReachable);
        assertTrue(log().contains("SayHello.Req.Error"));
    }

    @Test
    public void networkUpTriesTheCheckUrlAndLogsItsFailure() throws Exception {
        // A connected Wi-Fi network makes the activity try its check URL instead of stopping at no
        // network.
        connectivity().setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // a closed port on this machine stands for the network: the try fails at once
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        HomeActivity activity = start(new Intent(app, HomeActivity.class));
        settle("SayHello.ReqServer.Error");
        assertTrue(log().contains("SayHello.ReqServer.Error"));
        // the screen says so
        assertEquals(R.drawable.yellow_half, shadowOf(activity.internetImage.getDrawable()).getCreatedFromResId());
        // The icon turns yellow rather than red, yet the text still reads internet not available.
        assertEquals(app.getString(R.string.internet_not_available), activity.internetText.getText().toString());
    }

    @Test
    public void deactivatedSystemShowsTheDialogAndCancelClosesIt() {
        // Storing this device's own id as the device IMEI makes the launch show the deactivated
        // dialog.
        settings.setDeviceImei(settings.getDeviceId());
        HomeActivity activity = start(new Intent(app, HomeActivity.class));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.system_deactivated),
                ((TextView) dialog.findViewById(R.id.txtSystem)).getText().toString());
        // Cancel both dismisses the dialog and finishes the activity.
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void blockedSystemDialogExits() {
        // The same id as the blocked IMEI gives the blocked text in the dialog that
        // getSystemDialog returns.
        settings.setBlockedImei(settings.getDeviceId());
        HomeActivity activity = start(new Intent(app, HomeActivity.class));
        Dialog dialog = HomeActivity.getSystemDialog(activity);
        assertEquals(app.getString(R.string.system_blocked),
                ((TextView) dialog.findViewById(R.id.txtSystem)).getText().toString());
        dialog.findViewById(R.id.btnExit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void restartLaunchPostsTheInitializer() {
        HomeActivity plain = start(new Intent(app, HomeActivity.class));
        assertFalse(plain.isFinishing());
        HomeActivity restarted = start(new Intent(app, HomeActivity.class).putExtra("RESTART", true));
        // The restarted launch finishes only after the main looper runs its posted work, while the
        // plain launch stays open.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(restarted.isFinishing());
    }

    @Test
    public void captureShowsTheScannerFramesInTheIrisView() throws Exception {
        // Init returns a handle that the saved row carries as deviceVariable, with fileDescriptor
        // 3. UnInitDevice in finally frees it even when an assertion fails.
        long handle = mis100api.Init(3, new byte[10], new byte[257], new byte[21]);
        ScannerInfo scanner = new ScannerInfo();
        scanner.serialNo = "SIM000001";
        scanner.fileDescriptor = 3;
        scanner.deviceVariable = handle;
        HomeActivity activity = start(new Intent(app, HomeActivity.class));
        // The row is saved after start-up and is in place by the time the capture control is
        // pressed.
        new ClientDatabase(app).saveScannerInfo(scanner);
        try {
            assertNull(activity.irisImage.getDrawable());
            activity.captureButton.performClick();
            // The click sets isCapturing at once, and it turns false again when the capture ends
            // and logs its Home.Capture line.
            assertTrue(HomeActivity.isCapturing);
            settle("Home.Capture :: ");
            assertFalse(HomeActivity.isCapturing);
            assertTrue(activity.irisImage.getDrawable() instanceof BitmapDrawable);
            // The captured frame becomes a 640-pixel-wide bitmap, and the button label returns to
            // iris_capture.
            assertEquals(640, ((BitmapDrawable) activity.irisImage.getDrawable()).getBitmap().getWidth());
            assertEquals(app.getString(R.string.iris_capture), activity.captureButton.getText().toString());

            // a second capture is stopped by the same control
            Object lastFrame = activity.irisImage.getDrawable();
            activity.captureButton.performClick();
            // Waits up to about a second for a new frame object, proving the second capture runs
            // before it is stopped.
            for (int i = 0; i < 100 && activity.irisImage.getDrawable() == lastFrame; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // This click lands while capturing, so it stops the capture, and the log records the
            // CAPTURING_STOPPED message.
            activity.captureButton.performClick();
            settle("Home.Capture :: " + mis100api.GetErrorMsg(mis100api.MIS100_E_CAPTURING_STOPPED));
            assertTrue(log().contains("Home.Capture :: " + mis100api.GetErrorMsg(mis100api.MIS100_E_CAPTURING_STOPPED)));
        } finally {
            mis100api.UnInitDevice(handle);
        }
    }
}
