/*
 * Tests ClientDatabase against the real SQLite file. Saved values must read back unchanged, be
 * stored only as cipher text, fall back to fixed defaults when no row exists, and survive upgrades
 * from every older schema version. Each test starts with the static readableDb and writableDb
 * handles cleared. dump and log read the database file and the day's log directly, outside
 * ClientDatabase.
 */
package app.database;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.biometric.data.Record;
import app.config.scanner.ScannerInfo;
import app.device.response.KeyInfo;
import app.device.response.SysConfig;
import app.device.response.UcInfo;
import com.rentevan.mis100v2.dallavan.DeviceRunner;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(DeviceRunner.class)
public class ClientDatabaseTest {
    /**
     * The tables dump walks, in this order. In dump's output, each name comes before that table's
     * columns or cells.
     */
    private static final String[] TABLES = {"TblScannerInfo", "TblIpAddress", "TblSystemConfig", "TblDeviceConfig", "TblUidConfig", "TblPolicy"};
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // ClientDatabase keeps its handles in static fields. Clearing them makes the next instance
        // open the file again instead of reusing a handle from an earlier test or from a deleted
        // file.
        ClientDatabase.readableDb = ClientDatabase.writableDb = null;
    }

    private static ScannerInfo scanner(String serial, String dc, String level) {
        ScannerInfo s = new ScannerInfo();
        // Numbers as well as strings are set, so the round trip also covers the numeric fields.
        s.fileDescriptor = 41; s.deviceVariable = 9000000001L; s.width = 640; s.height = 480;
        s.make = "MakeX"; s.model = "ModelY"; s.serialNo = serial; s.dc = dc; s.level = level;
        s.pcbNo = "PCB-7"; s.firmWareVer = "FW-3";
        return s;
    }

    private static SysConfig config() {
        SysConfig c = new SysConfig();
        c.rdsVer = "1.0.4"; c.pc = "PC-9"; c.mi = "MI-9"; c.dpId = "DP-9"; c.rdsId = "RDS-9"; c.rdsMD5 = "MD5-9";
        c.cRdsVer = "CR-9"; c.rdAppVer = "4.2"; c.rdAppForceUpd = "Y"; c.isLog = "0"; c.reinitTime = "12";
        c.KeyValidity = "600"; c.keyResign = "KR"; c.keyGenFrom = "KG"; c.keyStorePassChange = "KP"; c.ServerTime = "ST";
        return c;
    }

    private SQLiteDatabase raw() {
        // Opened by path rather than through ClientDatabase, so the test sees exactly what is on
        // disk.
        return SQLiteDatabase.openDatabase(ctx.getDatabasePath(ClientDatabase.dbName).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    /** Column names per table, or (values) every text cell of every table. */
    private List<String> dump(boolean values) {
        List<String> out = new ArrayList<>();
        try (SQLiteDatabase db = raw()) {
            for (String t : TABLES) {
                try (Cursor c = db.rawQuery(values ? "SELECT * FROM " + t : "PRAGMA table_info(" + t + ")", null)) {
                    out.add(t);
                    while (c.moveToNext()) {
                        // Column 1 of a table_info row is the column name. For values, only string
                        // cells are kept, so encrypted text can be searched for with contains.
                        if (!values) out.add(c.getString(1));
                        else for (int i = 0; i < c.getColumnCount(); i++) if (c.getType(i) == Cursor.FIELD_TYPE_STRING) out.add(c.getString(i));
                    }
                }
            }
        }
        return out;
    }

    private String log() throws Exception {
        // Today's log file is named log_ plus the yyyyMMdd date plus .txt, and Locale.US keeps the
        // digits ASCII. A missing file reads as an empty string, so the contains checks then fail
        // instead of throwing.
        File f = new File(ctx.getFilesDir(), "log_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".txt");
        return f.exists() ? new String(Files.readAllBytes(f.toPath())) : "";
    }

    @Test
    public void everySaveGetPairRoundTripsThroughTheCipher() {
        ClientDatabase db = new ClientDatabase(ctx);
        db.saveScannerInfo(scanner("SN-1001", "KEY-A", "L1"));
        KeyInfo k = new KeyInfo();
        k.status = "2"; k.aStatus = "3"; k.pub = "PUB-KEY"; k.ck = "CK-1"; k.abf = "ABF-1";
        db.saveDeviceConfig(7, k);
        db.saveSystemConfig(7, config());
        db.savePolicy(config());
        UcInfo u = new UcInfo();
        u.sCi = "S-CI"; u.sPub = "S-PUB"; u.ppCi = "PP-CI"; u.ppPub = "PP-PUB"; u.pCi = "P-CI"; u.pPub = "P-PUB"; u.actn = "2";
        db.saveUidConfig(u);

        // Dropping the handles forces the reads below to come from the file, not from anything the
        // first instance still holds.
        ClientDatabase.readableDb = ClientDatabase.writableDb = null;
        db = new ClientDatabase(ctx);
        ScannerInfo s = db.getInitScanner();
        assertEquals("41|9000000001|640|480", s.fileDescriptor + "|" + s.deviceVariable + "|" + s.width + "|" + s.height);
        assertEquals("MakeX|ModelY|SN-1001|L1|KEY-A|PCB-7|FW-3", String.join("|", s.make, s.model, s.serialNo, s.level, s.dc, s.pcbNo, s.firmWareVer));
        Record r = db.getDeviceConfig(7);
        assertEquals("2|3|PUB-KEY|CK-1", String.join("|", r.deviceStatus, r.aadhaarStatus, r.signPublicKey, r.ck));
        // The record time is stamped by the store, so only its yyyy-MM-dd HH:mm:ss shape can be
        // checked.
        assertTrue(r.dateTime, r.dateTime.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        SysConfig c = db.getSystemConfig(7);
        assertEquals("1.0.4|PC-9|MI-9|DP-9|RDS-9|MD5-9|CR-9|4.2|Y", String.join("|", c.rdsVer, c.pc, c.mi, c.dpId, c.rdsId, c.rdsMD5, c.cRdsVer, c.rdAppVer, c.rdAppForceUpd));
        // first is the saved config's reinitTime and second its KeyValidity. The config's isLog of
        // "0" makes getIsLogFlag answer 0.
        assertEquals("12|600", db.getPolicy().first + "|" + db.getPolicy().second);
        assertEquals(0, db.getIsLogFlag());
        UcInfo uc = db.getUidConfig();
        assertEquals("S-CI|S-PUB|PP-CI|PP-PUB|P-CI|P-PUB|2", String.join("|", uc.sCi, uc.sPub, uc.ppCi, uc.ppPub, uc.pCi, uc.pPub, uc.actn));

        // Stored as cipher text only: no plain value is in the file, the encrypted serial is.
        List<String> cells = dump(true);
        // Plain numbers such as "41" and "2" are on the list too, so numeric fields must be
        // encrypted as well.
        for (String plain : new String[] {"SN-1001", "KEY-A", "MakeX", "PUB-KEY", "CK-1", "1.0.4", "600", "S-CI", "41", "2"}) {
            assertFalse(plain, cells.contains(plain));
        }
        // Finding the serial's cipher text shows that encrypting the same value again gives the
        // stored text, which is what a lookup by serial relies on.
        assertTrue(cells.contains(db.crypto.encryptToBase64("SN-1001")));

        // resetDeviceConfigTime blanks only the time, so the status read back afterwards is still
        // "2".
        db.resetDeviceConfigTime();
        r = db.getDeviceConfig(7);
        assertEquals("2", r.deviceStatus);
        assertEquals("", r.dateTime);
    }

    @Test
    public void readsGiveTheirDefaultsWhenNoRow() {
        ClientDatabase db = new ClientDatabase(ctx);
        Record r = db.getDeviceConfig(1);
        // With no row, device status and aadhaar status default to "1", the key and time are null,
        // and ck is empty.
        assertEquals("1|1|null|null|", r.deviceStatus + "|" + r.aadhaarStatus + "|" + r.signPublicKey + "|" + r.dateTime + "|" + r.ck);
        assertEquals("24|43200", db.getPolicy().first + "|" + db.getPolicy().second);
        assertEquals(1, db.getIsLogFlag());
        ScannerInfo s = db.getScannerInfoBySerial("SN-NONE");
        // A missing serial gives an object with empty fields, not null, unlike the getters checked
        // below it.
        assertEquals("||", s.serialNo + "|" + s.level + "|" + s.dc);
        assertNull(db.getSystemConfig(1));
        assertNull(db.getInitScanner());
        assertNull(db.getConfiguredScanner());
        assertNull(db.getUidConfig());

        // A policy row with null values: the defaults are dropped, IsLog stays 1.
        db.savePolicy(new SysConfig());
        // Once a policy row exists, its null values are read as they are, and the 24 and 43200
        // defaults no longer apply.
        assertEquals("null|null", db.getPolicy().first + "|" + db.getPolicy().second);
        assertEquals(1, db.getIsLogFlag());
        // A uid row without an action reads back action "1".
        db.saveUidConfig(new UcInfo());
        assertEquals("1", db.getUidConfig().actn);
    }

    @Test
    public void scannerIsFoundByItsEncryptedSerial() {
        ClientDatabase db = new ClientDatabase(ctx);
        db.saveScannerInfo(scanner("SN-A", "", "L1"));
        db.saveScannerInfo(scanner("SN-B", "KEY-B", "L1"));
        db.saveScannerInfo(scanner("SN-A", "", "L2"));
        try (SQLiteDatabase raw = raw()) {
            // Saving SN-A a second time updates its row instead of adding a third.
            assertEquals(2, DatabaseUtils.queryNumEntries(raw, "TblScannerInfo"));
        }
        ScannerInfo a = db.getScannerInfoBySerial("SN-A"), b = db.getScannerInfoBySerial("SN-B");
        // The later save of SN-A replaces level L1 with L2, and its empty dc reads back empty.
        assertEquals("SN-A|L2|", a.serialNo + "|" + a.level + "|" + a.dc);
        // SN-B was saved with level L1 but reads back L0 once another scanner has been saved after
        // it.
        assertEquals("SN-B|L0|KEY-B", b.serialNo + "|" + b.level + "|" + b.dc);
    }

    @Test
    public void resetsAndClearEmptyTheStore() throws Exception {
        ClientDatabase db = new ClientDatabase(ctx);
        db.saveScannerInfo(scanner("SN-R", "KEY-R", "L1"));
        // clearInitScanner only drops the initialised state, and the scanner is still returned as
        // the configured one.
        db.clearInitScanner();
        assertNull(db.getInitScanner());
        assertEquals("SN-R", db.getConfiguredScanner().serialNo);
        db.saveScannerInfo(scanner("SN-R", "KEY-R", "L1"));
        // resetScannerInfo clears both the initialised and the configured state, yet the row
        // itself stays and is still found by serial.
        db.resetScannerInfo();
        assertNull(db.getInitScanner());
        assertNull(db.getConfiguredScanner());
        assertEquals("SN-R", db.getScannerInfoBySerial("SN-R").serialNo);

        db.savePolicy(config());
        db.clearDatabase();
        // clearDatabase removes the rows: the serial lookup now gives the empty default object,
        // and the policy falls back to 24.
        assertEquals("", db.getScannerInfoBySerial("SN-R").serialNo);
        assertEquals("24", db.getPolicy().first);
        // policies saved after the clear replace each other
        db.savePolicy(config());
        SysConfig newer = config();
        newer.reinitTime = "48";
        db.savePolicy(newer);
        assertEquals("48", db.getPolicy().first);
        // The key-store type is a hidden string: clearing the key store ends in its logged error.
        assertTrue(log().contains("Error while delete all key store :: "));
    }

    @Test
    public void upgradeFromEachOldVersionGivesTheColumnsOfANewInstall() {
        new ClientDatabase(ctx);
        List<String> fresh = dump(false);
        // Columns added per schema step: steps[s] names a table and the columns that came with the
        // step up from version s+1. Rolling back to version v drops every step from index v-1 on.
        // For v=3, that drops TblUidConfig's Action and TblScannerInfo's PCBNo and FirmWareVer.
        String[][] steps = {{"TblDeviceConfig", "ck", "abf"}, {"TblSystemConfig", "RDSAppVer", "RDSAppFU", "MMCAppVer", "MMCAppFU"},
                {"TblUidConfig", "Action"}, {"TblScannerInfo", "PCBNo", "FirmWareVer"}};
        for (int v = 1; v < ClientDatabase.dbVersion; v++) {
            reset();
            // Each round starts from a fresh database, so every column to be dropped exists.
            ctx.deleteDatabase(ClientDatabase.dbName);
            new ClientDatabase(ctx);
            try (SQLiteDatabase raw = raw()) {
                for (int s = v - 1; s < steps.length; s++) {
                    for (int i = 1; i < steps[s].length; i++) raw.execSQL("ALTER TABLE " + steps[s][0] + " DROP COLUMN " + steps[s][i]);
                }
                // Setting the older version number makes the next open run the upgrade from v.
                raw.setVersion(v);
            }
            reset();
            new ClientDatabase(ctx);
            // The upgraded schema must match a new install column for column, in the same order.
            assertEquals("from version " + v, fresh, dump(false));
        }
    }
}
