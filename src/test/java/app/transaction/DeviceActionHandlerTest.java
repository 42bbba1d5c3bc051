/*
 * Runs DeviceActionHandler.executeAction with background-mode parameters for each action and
 * target pair, then reads the effects back from DeviceInfo, ClientDatabase, recorded broadcasts
 * and started activities. setUp seeds one scanner row under serial MIS123 and an FCMToken
 * preference, so dbCleared, scannerReset and prefsCleared can tell a wipe from a reset from no
 * change. The broadcast and activity helpers consume what they read, so assertions must follow the
 * handler's output in order.
 */
package app.transaction;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import app.config.scanner.ScannerInfo;
import app.database.ClientDatabase;
import app.device.info.DeviceInfo;

import com.rentevan.mis100v2.dallavan.DeviceRunner;
import com.rentevan.mis100v2.dallavan.HomeActivity;
import com.rentevan.mis100v2.dallavan.NotificationMsgActivity;
import com.rentevan.mis100v2.dallavan.R;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Each executeAction branch, read back from prefs, the encrypted DB, broadcasts and started activities. */
@RunWith(DeviceRunner.class)
public class DeviceActionHandlerTest {
    /**
     * ID is the ANDROID_ID set in setUp, and IMEIs are compared against it in either case. FIND is
     * the broadcast action that findDeviceSent looks for.
     */
    static final String ID = "a1b2c3", FIND = "com.rentevan.mis100v2.FIND_DEVICE";
    Application app;
    DeviceInfo info;
    ClientDatabase db;

    @Before
    public void setUp() {
        // Clear the static database handles that an earlier test may have left, before a new
        // ClientDatabase is built.
        ClientDatabase.readableDb = ClientDatabase.writableDb = null;
        app = RuntimeEnvironment.getApplication();
        // Fixed before DeviceInfo is built, because the tests expect an IMEI equal to ID, in
        // either case, to count as this device.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ID);
        info = new DeviceInfo(app);
        db = new ClientDatabase(app);
        ScannerInfo s = new ScannerInfo();
        // Stored in upper case while exec sends mis123, so the serial matches the tests expect
        // must ignore case.
        s.serialNo = "MIS123";
        s.fileDescriptor = 5;
        s.deviceVariable = 7;
        db.saveScannerInfo(s);
        // Its absence is how prefsCleared detects a preferences wipe.
        info.preferences.edit().putString("FCMToken", "t").apply();
    }

    /**
     * Builds parameters the way a BGP push would and runs them at once: target becomes subAction,
     * and imei may be null.
     */
    void exec(String action, String target, String imei) {
        TransactionParams p = new TransactionParams();
        p.mtpMode = "BGP";
        p.action = action;
        p.subAction = target;
        p.serialNumber = "mis123";
        p.imei = imei;
        new DeviceActionHandler().executeAction(p, app);
    }

    boolean dbCleared() {
        // The lookup returns an object with an empty serial, not null, once the row is gone, so
        // this reads true after a wipe.
        return db.getScannerInfoBySerial("MIS123").serialNo.isEmpty();
    }

    boolean scannerReset() {
        // A reset drops the init scanner but keeps the serial-keyed row, which tells it apart from
        // a full wipe.
        return db.getInitScanner() == null && !dbCleared();
    }

    boolean prefsCleared() {
        return !info.preferences.contains("FCMToken");
    }

    boolean findDeviceSent() {
        // Reports whether any FIND broadcast was sent, then clears the recorded list so the next
        // call sees only newer broadcasts.
        boolean sent = shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> FIND.equals(i.getAction()));
        shadowOf(app).clearBroadcastIntents();
        return sent;
    }

    void assertRestart() {
        // Consumes the next started activity. It must be HomeActivity with RESTART set to true.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getBooleanExtra("RESTART", false));
    }

    void assertPopup(int message) {
        // Consumes the next started activity. It must be NotificationMsgActivity carrying the
        // given string resource as its message extra.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationMsgActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(app.getString(message), i.getStringExtra("message"));
    }

    @Test
    public void activateClearsOnlyThisDevicesImeisAndListsBySerial() {
        // Upper-case form of ID: clearing it shows the match ignores case, while the blocked IMEI
        // "other" is another device's and stays.
        info.setDeviceImei("A1B2C3");
        info.setBlockedImei("other");
        exec("ATV", "SYS", null);
        assertEquals("", info.getDeviceImei());
        assertEquals("other", info.getBlockedImei());
        assertPopup(R.string.system_activated);
        assertTrue(dbCleared());
        // The blocked IMEI now matches, so a second activation empties it too.
        info.setBlockedImei(ID);
        exec("ATV", "SYS", null);
        assertEquals("", info.getBlockedImei());
        assertPopup(R.string.system_activated);

        // Only the entries equal to the serial, ignoring case, are removed, so X1 remains.
        info.putList("DeactivatedList", new ArrayList<>(Arrays.asList("MIS123", "X1")));
        info.putList("BlockList", new ArrayList<>(Arrays.asList("Mis123")));
        exec("ATV", "DVC", null);
        assertEquals(Arrays.asList("X1"), info.getDeactivatedList());
        assertTrue(info.getBlockList().isEmpty());
        assertTrue(findDeviceSent());

        exec("ATV", "RS", null);
        assertRestart();
    }

    @Test
    public void deactivateStoresImeiAndSerial() {
        // Another device's IMEI is still stored, but no popup starts for it.
        exec("DTV", "SYS", "other");
        assertEquals("other", info.getDeviceImei());
        assertNull(shadowOf(app).getNextStartedActivity());
        // With this device's IMEI the popup appears and the database is wiped.
        exec("DTV", "SYS", ID.toUpperCase());
        assertPopup(R.string.system_deactivated);
        assertTrue(dbCleared());

        exec("DTV", "DVC", null);
        // The serial is listed as sent, in lower case, not as stored.
        assertEquals(Arrays.asList("mis123"), info.getDeactivatedList());
        assertTrue(findDeviceSent());

        exec("DTV", "RS", null);
        assertTrue(findDeviceSent());
        assertRestart();
    }

    @Test
    public void blockStoresSerialAndImei() {
        // Blocking the device wipes both the database and the preferences, and records the serial
        // in the block list.
        exec("BLK", "DVC", null);
        assertTrue(dbCleared());
        assertTrue(prefsCleared());
        assertTrue(findDeviceSent());
        assertEquals(Arrays.asList("mis123"), info.getBlockList());

        exec("BLK", "SYS", ID);
        assertEquals(ID, info.getBlockedImei());
        assertPopup(R.string.system_blocked);

        exec("BLK", "RS", null);
        assertRestart();
    }

    @Test
    public void clearRunsForEveryTarget() {
        // CLR wipes and broadcasts for any target, here MSG, and starts no activity.
        exec("CLR", "MSG", null);
        assertTrue(dbCleared());
        assertTrue(prefsCleared());
        assertTrue(findDeviceSent());
        assertNull(shadowOf(app).getNextStartedActivity());

        exec("CLR", "RS", null);
        assertRestart();
    }

    @Test
    public void keyRotationLogsKeyStoreErrorAndResetsScanner() throws Exception {
        // With target RS, key rotation resets the scanner instead of wiping it. The key-store
        // delete fails here and its error lands in the daily log.
        exec("KR", "RS", null);
        assertTrue(scannerReset());
        assertTrue(findDeviceSent());
        assertRestart();
        // Same daily file the app writes: the files directory, then log_ plus the date as yyyyMMdd
        // in US locale.
        File log = new File(app.getFilesDir(), "log_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".txt");
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("Error while delete key store"));

        // With target RIN, key rotation wipes the database instead.
        exec("KR", "RIN", null);
        assertTrue(dbCleared());
    }

    @Test
    public void resetBranches() {
        // DVC resets the scanner and broadcasts, but leaves the preferences alone.
        exec("RST", "DVC", null);
        assertTrue(scannerReset());
        assertTrue(findDeviceSent());
        assertFalse(prefsCleared());

        exec("RST", "APP", null);
        assertRestart();

        // SYS wipes both stores.
        exec("RST", "SYS", null);
        assertTrue(dbCleared());
        assertTrue(prefsCleared());
    }

    @Test
    public void unknownNameIsDropped() {
        // ID would otherwise set the device IMEI, so an unknown action and an unknown target both
        // leave every store as seeded.
        exec("XX", "SYS", ID);
        exec("DTV", "XX", ID);
        assertEquals("", info.getDeviceImei());
        assertFalse(dbCleared());
    }
}
