/*
 * Robolectric tests drive ScannerReceiver through broadcasts (USB attach and detach, answers to
 * its USB permission request, find-device and boot) and check what it leaves behind: the saved
 * scanner row, its static handle, started activities, toasts and sent broadcasts. Each test starts
 * from cleared static receiver and database state, with one scanner (vendor 11279, product 8448)
 * listed in the shadow USB manager, and releases the native handle afterwards. deliver() is the
 * common path: it moves the main looper past the debounce, sends, and joins every thread the
 * receiver started, so the asserts see finished work. A full initialisation needs two deliveries
 * in order: attach, which makes the receiver request USB permission, then the answer to that
 * PendingIntent. The last test checks that LogReceiver writes capture and keystore log broadcasts
 * into the day's log file.
 */
package com.rentevan.mis100v2.dallavan.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.rentevan.mis100.mis100api;
import com.rentevan.mis100v2.dallavan.DeviceRunner;
import com.rentevan.mis100v2.dallavan.DialogActivity;
import com.rentevan.mis100v2.dallavan.NotificationMsgActivity;
import com.rentevan.mis100v2.dallavan.R;
import com.rentevan.mis100v2.dallavan.sslservice.SecureService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.time.Duration;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import app.config.scanner.ScannerInfo;
import app.database.ClientDatabase;
import app.device.info.AppState;
import app.device.info.DeviceInfo;

/** Scanner found, initialised, removed; boot; capture log (error texts: com.rentevan.mis100.Mis100apiTest). */
@RunWith(DeviceRunner.class)
public class ScannerReceiverTest {
    /**
     * ATTACHED and DETACHED are the platform USB broadcasts. FIND is an app action sent without a
     * device extra, and in these tests it leads to a permission request when the scanner is
     * listed.
     */
    static final String ATTACHED = UsbManager.ACTION_USB_DEVICE_ATTACHED, DETACHED = UsbManager.ACTION_USB_DEVICE_DETACHED;
    /**
     * The receiver attaches a PendingIntent with the PERMISSION action to its USB permission
     * request, and permissionRequest() looks it up by this action.
     */
    static final String FIND = "com.rentevan.mis100v2.FIND_DEVICE", PERMISSION = "com.rentevan.mis100v2.dallavan.USB_PERMISSION";
    /**
     * The receiver sends UPDATE after a removal, a denial or a find that matches nothing. SERIAL
     * is the serial number the initialised scanner reports, and the asserts expect it in the
     * database row and the capture log.
     */
    static final String UPDATE = "com.rentevan.mis100v2.dallavan.device.UPDATE", SERIAL = "SIM000001";

    /**
     * Lets deliver() take a send action that throws checked exceptions, such as
     * PendingIntent.send, which a Runnable could not.
     */
    interface Step { void run() throws Exception; }

    Application app;
    ShadowApplication shadowApp;
    DeviceInfo settings;
    /**
     * The vendor and product ids the receiver accepts as the scanner. The other-device test keeps
     * product 8448 but uses vendor 1234, and that device is not taken, so matching depends on the
     * vendor id too.
     */
    UsbDevice scanner = device("/dev/bus/usb/001/002", 11279, 8448);

    /**
     * Builds the device through the platform Builder with fixed strings and no configurations;
     * only the device name, vendor id and product id vary between tests.
     */
    static UsbDevice device(String name, int vid, int pid) {
        return new UsbDevice.Builder(name, vid, pid, 0, 0, 0, "m", "p", "1", new UsbConfiguration[0], "s",
                false, false, false, false, false).build(new IUsbSerialReader.Default());
    }

    @Before
    public void setUp() {
        // Static fields outlive each test's application, so every test begins with no open
        // database handles, no recent attach, detach or permission time and no device handle.
        ClientDatabase.readableDb = ClientDatabase.writableDb = null;
        ScannerReceiver.lastAttachTime = ScannerReceiver.lastDetachTime = ScannerReceiver.lastPermissionTime = 0;
        ScannerReceiver.deviceHandle = 0;
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        // Runtime permissions are granted by default; the first test denies them to reach the
        // dialog path.
        shadowApp.grantPermissions(DeviceInfo.PERMISSIONS);
        settings = new DeviceInfo(app);
        settings.checkRootedStatus(); // what SecureService's start command does after boot (see boot test)
        // The true flag lists the scanner with USB permission held in the shadow manager, which
        // FIND and attach then see.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(scanner, true);
    }

    @After
    public void tearDown() {
        // The return code is ignored because tests that never initialise leave the handle at 0.
        mis100api.UnInitDevice(ScannerReceiver.deviceHandle); // the device stand-in outlives the sandbox
    }

    /** Sends a broadcast past the receiver's debounce and waits for the threads it starts and their messages. */
    void deliver(Step send) throws Exception {
        // Two seconds of looper time since the last attach, detach or permission broadcast carry
        // the clock past the receiver's debounce, so back-to-back deliveries in one test are not
        // dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A snapshot of live threads, so that threads the receiver starts during send can be told
        // apart and joined.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        send.run();
        // Runs onReceive on the main looper; any worker threads exist only after this.
        shadowOf(Looper.getMainLooper()).idle();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Each new thread gets up to five seconds. One still running after that is left alone,
            // and the asserts may then see unfinished work.
            if (!before.contains(t)) t.join(5000);
        }
        // The second idle runs the toasts, activity starts and broadcasts that the joined threads
        // posted back to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void deliver(String action, UsbDevice device) throws Exception {
        // FIND and boot pass a null device, giving an intent whose EXTRA_DEVICE is null.
        deliver(() -> app.sendBroadcast(new Intent(action).putExtra(UsbManager.EXTRA_DEVICE, device)));
    }

    PendingIntent permissionRequest() {
        // With FLAG_NO_CREATE the call returns the receiver's existing PendingIntent, or null if
        // there is none. The request code and action must match the receiver's, and the lookup
        // never creates an intent itself.
        return PendingIntent.getBroadcast(app, 0, new Intent(PERMISSION), PendingIntent.FLAG_NO_CREATE);
    }

    /** Answers the USB permission request as the system does: the requested PendingIntent with the result. */
    void answer(boolean granted) throws Exception {
        // Fails here if the last attach was refused, since no request exists to answer.
        PendingIntent request = permissionRequest();
        assertNotNull("USB permission requested", request);
        // Fills in the extras the system adds when it fires the permission PendingIntent: the
        // device and the granted flag.
        deliver(() -> request.send(app, 0, new Intent().putExtra(UsbManager.EXTRA_DEVICE, scanner)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted)));
        // Cancelling drops the PendingIntent, so permissionRequest() returns null until the
        // receiver asks again. A second attachAndInit in one test depends on this.
        request.cancel();
    }

    /**
     * On success the receiver's handle becomes non-zero and the scanner row is saved.
     */
    void attachAndInit() throws Exception {
        deliver(ATTACHED, scanner);
        answer(true);
    }

    boolean sent(String action) {
        // Sees every broadcast since the last clearBroadcastIntents, so tests clear first when
        // only later broadcasts should count.
        for (Intent i : shadowApp.getBroadcastIntents()) {
            if (action.equals(i.getAction())) return true;
        }
        return false;
    }

    ScannerInfo initScanner() {
        // Returns null when no scanner row is saved, as after a detach or a denial.
        return new ClientDatabase(app).getInitScanner();
    }

    @Test
    public void attachedScannerGetsUsbPermissionRequestedOnceRuntimePermissionsAreGranted() throws Exception {
        // With runtime permissions denied, attach opens DialogActivity and asks for no USB
        // permission. Granting them and sending FIND then produces the request without an UPDATE
        // broadcast.
        shadowApp.denyPermissions(DeviceInfo.PERMISSIONS);
        deliver(ATTACHED, scanner);
        Intent dialog = shadowApp.getNextStartedActivity();
        assertNotNull("runtime permission dialog started", dialog);
        assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("CzCCxKRHWLod3ldLOr64lQ==", dialog.getAction());
        assertNull(permissionRequest());

        shadowApp.grantPermissions(DeviceInfo.PERMISSIONS);
        deliver(FIND, null);
        assertNotNull(permissionRequest());
        assertFalse(sent(UPDATE));
    }

    // The licence rule: no key is ever stored, so the status is L-1 and the licence dialog opens
    @Test
    public void grantedScannerIsInitialisedSavedEncryptedAnnouncedAndAskedForItsLicence() throws Exception {
        attachAndInit();
        ScannerInfo saved = initScanner();
        assertEquals(SERIAL, saved.serialNo);
        assertEquals("MIS100V2", saved.model);
        assertEquals("L-1", saved.level);
        assertEquals("", saved.dc);
        // The saved deviceVariable equals the static handle; the detach test relies on this match
        // to decide whether to un-initialise.
        assertEquals(ScannerReceiver.deviceHandle, saved.deviceVariable);
        assertNotEquals(0, ScannerReceiver.deviceHandle);
        // Reads the column directly instead of through ClientDatabase, to show the stored serial
        // is not the plain text that getInitScanner returns.
        android.database.Cursor raw = ClientDatabase.readableDb.query("TblScannerInfo", new String[]{"SerialNo"}, null, null, null, null, null);
        raw.moveToFirst();
        assertNotEquals(SERIAL, raw.getString(0));
        raw.close();

        // Keeps the last capture log array. If none was sent, log stays null and String.join
        // throws.
        String[] log = null;
        for (Intent i : shadowApp.getBroadcastIntents()) {
            if ("com.rentevan.mis100v2.capture.LOG".equals(i.getAction())) log = i.getStringArrayExtra("Capture_LOG");
        }
        // Only the prefix up to the status text is fixed; the fields after it are not checked.
        assertTrue(String.join(",", log).startsWith("I," + SERIAL + ",StandIn,MIS100V2,0,0,Init Success,"));
        assertTrue(sent("com.rentevan.DEVICE_CONNECTED"));
        assertEquals("Init Success", ShadowToast.getTextOfLatestToast());
        Intent licence = shadowApp.getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), licence.getComponent().getClassName());
        assertEquals("cbIMg3b0ugU=", licence.getAction());
    }

    @Test
    public void scannerAttachedRemovedAndAttachedAgain() throws Exception {
        attachAndInit();
        long first = ScannerReceiver.deviceHandle;
        // Cleared so that sent() sees only what the detach broadcasts.
        shadowApp.clearBroadcastIntents();

        deliver(DETACHED, scanner);
        assertEquals("Scanner Remove", ShadowToast.getTextOfLatestToast());
        assertTrue(sent("com.rentevan.DEVICE_DISCONNECTED"));
        assertTrue(sent(UPDATE));
        assertNull(initScanner());
        assertEquals(mis100api.MIS100_E_NOT_INITIALIZED, mis100api.UnInitDevice(first)); // already un-initialised

        attachAndInit();
        // Re-initialisation yields a new handle, and the saved row follows it.
        assertNotEquals(first, ScannerReceiver.deviceHandle);
        assertEquals(ScannerReceiver.deviceHandle, initScanner().deviceVariable);
    }

    // After a restart of the app the saved handle is not the one in use, so the device is left alone
    @Test
    public void removalUninitialisesOnlyTheDeviceWhoseHandleMatches() throws Exception {
        attachAndInit();
        long handle = ScannerReceiver.deviceHandle;
        // Zeroing the static handle makes it differ from the handle saved in the row, as after a
        // restart.
        ScannerReceiver.deviceHandle = 0;
        deliver(DETACHED, scanner);
        assertEquals("Scanner Remove", ShadowToast.getTextOfLatestToast());
        assertNull(initScanner());
        // A return of 0 shows this call did the un-initialising, so detach removed the row but
        // left the mismatched handle initialised.
        assertEquals(0, mis100api.UnInitDevice(handle)); // was still initialised
    }

    // Boot resets the state; the service start command runs the root check that attach waits for
    @Test
    public void bootResetsStateAndStartsSecureServiceWhoseRootCheckLetsAttachThrough() throws Exception {
        // Seeds the state boot must reset: the discover port, the service-started flag, the
        // root-check-running flag and a null usage state.
        settings.setDiscoverPort("8005");
        settings.setServiceStarted(true);
        settings.preferences.edit().putBoolean("IsRootCheckingRunning", true).apply();
        AppState.usageState = null;

        deliver(Intent.ACTION_BOOT_COMPLETED, null);
        assertEquals(AppState.UsageState.READY, AppState.usageState);
        assertEquals("", settings.preferences.getString("DiscoverPort", null));
        assertFalse(settings.isServiceStarted());
        // Right after boot the rooted status is 3, and attach is refused while it stays there. The
        // service's start command sets it to 0, after which attach goes through.
        assertEquals(3, settings.getRootedStatus());
        Intent start = shadowApp.getNextStartedService();
        assertEquals(SecureService.class.getName(), start.getComponent().getClassName());

        deliver(ATTACHED, scanner); // refused until the root check has run
        assertNull(permissionRequest());
        // The refused attach also stops SecureService.
        assertEquals(SecureService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());

        ServiceController<SecureService> service = Robolectric.buildService(SecureService.class, start).create().startCommand(0, 1);
        assertEquals(0, settings.getRootedStatus());
        deliver(ATTACHED, scanner);
        assertNotNull(permissionRequest());
        // Destroyed so the service ends its server and receivers before tearDown.
        service.destroy();
    }

    @Test
    public void deniedPermissionIsToldAndAnnounced() throws Exception {
        // A denied answer shows a toast, sends UPDATE and saves no row.
        deliver(ATTACHED, scanner);
        answer(false);
        assertEquals("You just denied permission.", ShadowToast.getTextOfLatestToast());
        assertTrue(sent(UPDATE));
        assertNull(initScanner());
    }

    @Test
    public void otherUsbDevicesAreNotTakenForTheScanner() throws Exception {
        // After initialisation the scanner leaves the shadow USB manager and an unrelated device
        // (vendor 1234, same product id 8448) is listed instead.
        attachAndInit();
        UsbDevice other = device("/dev/bus/usb/001/003", 1234, 8448);
        UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        shadowOf(usb).removeUsbDevice(scanner);
        shadowOf(usb).addOrUpdateUsbDevice(other, true);
        shadowApp.clearBroadcastIntents();

        // Detaching the other device keeps the saved row and sends no disconnect broadcast.
        deliver(DETACHED, other);
        assertNotNull(initScanner());
        assertFalse(sent("com.rentevan.DEVICE_DISCONNECTED"));

        // FIND with only the other device listed asks for no permission and sends UPDATE.
        deliver(FIND, null);
        assertNull(permissionRequest());
        assertTrue(sent(UPDATE));
    }

    @Test
    public void blockedAndDeactivatedScannersGetTheirMessageAndAreNotSaved() throws Exception {
        // Each attachAndInit runs the full grant path; the message goes both to
        // NotificationMsgActivity and to a toast.
        settings.addToBlockList(app, SERIAL);
        attachAndInit();
        assertMessage(R.string.device_blocked);

        // The serial stays on the block list, so the deactivated message showing here means the
        // deactivation check wins when both apply.
        settings.addToDeactivatedList(app, SERIAL);
        attachAndInit();
        assertMessage(R.string.device_deactivated);
        assertNull(initScanner());
    }

    @Test
    public void attachOnADeactivatedSystemIsRefusedWithItsMessage() throws Exception {
        // Giving the secure ANDROID_ID and the stored device IMEI the same value is enough for
        // attach to report the system as deactivated and ask for no USB permission.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4");
        settings.setDeviceImei("a1b2c3d4");
        deliver(ATTACHED, scanner);
        assertMessage(R.string.system_deactivated);
        assertNull(permissionRequest());
    }

    /**
     * Checks that one message reached the user twice: as the message extra of the next
     * NotificationMsgActivity start and as the latest toast.
     */
    void assertMessage(int text) {
        Intent shown = shadowApp.getNextStartedActivity();
        assertEquals(NotificationMsgActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(app.getString(text), shown.getStringExtra("message"));
        assertEquals(app.getString(text), ShadowToast.getTextOfLatestToast());
    }

    // LogReceiver as PermissionActivity registers it
    @Test
    public void captureLogBroadcastsAreWrittenToTheAppLog() throws Exception {
        IntentFilter filter = new IntentFilter("com.rentevan.mis100v2.capture.LOG");
        filter.addAction("com.rentevan.mis100v2.keystore.LOG");
        app.registerReceiver(new LogReceiver(), filter);
        // The capture array is written joined by commas, while the keystore entry is written as
        // its extras Bundle's toString.
        app.sendBroadcast(new Intent("com.rentevan.mis100v2.capture.LOG").putExtra("Capture_LOG", new String[]{"I", SERIAL, "Init Success"}));
        app.sendBroadcast(new Intent("com.rentevan.mis100v2.keystore.LOG").putExtra("msg", "key made"));
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the log file DeviceInfo names for today's date.
        String log = new String(Files.readAllBytes(settings.logFile(new Date()).toPath()));
        assertTrue(log, log.contains("com.rentevan.mis100v2.capture.LOG :: I," + SERIAL + ",Init Success\n"));
        assertTrue(log, log.contains("com.rentevan.mis100v2.keystore.LOG :: Bundle[{msg=key made}]\n"));
    }
}
