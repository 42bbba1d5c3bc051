/*
 * Stores scanner, device, system, UID and policy settings in an encrypted SQLCipher database,
 * passing most stored values through crypto.encryptToBase64 on write and crypto.decryptBase64 on
 * read. The constructor opens one readable and one writable handle into static fields the first
 * time an instance is built, and the data methods all go through those shared handles. Save
 * methods update by a key and insert only when nothing matched. Read methods return defaults or
 * null when no row exists or an error is caught and logged. Scanner rows change state through
 * saveScannerInfo, clearInitScanner and resetScannerInfo, and the two scanner lookups filter on
 * those states.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Base64;

import app.config.scanner.ScannerInfo;
import app.biometric.data.Pair2;
import app.biometric.data.Record;
import app.device.response.KeyInfo;
import app.device.response.SysConfig;
import app.device.response.UcInfo;
import app.security2.TripleDesCipher;
import app.util.AppSettings;
import app.util.StringCipher;

import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Locale;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Extends SQLCipher's SQLiteOpenHelper, which runs onCreate or onUpgrade when the constructor
 * first opens the handles.
 */
public class ClientDatabase  extends SQLiteOpenHelper {
    /**
     * Raising this makes the helper call onUpgrade with the stored version as oldVersion; onCreate
     * already builds the schema for this version.
     */
    public static int dbVersion = 5;
    public static String dbName = "MantraClient.db";
    public TripleDesCipher crypto;
    public AppSettings settings;
    public Context context;

    /**
     * Shared by all instances and opened only by the first constructor that finds both null; every
     * query and write below uses these rather than the helper's own getters.
     */
    public static SQLiteDatabase writableDb = null, readableDb = null;

    public ClientDatabase(Context cntx) {
        super(cntx, dbName, null, dbVersion);
        settings = new AppSettings(cntx);
        // Delete old database
        if(!settings.storePrefs.getBoolean("IsDatabaseUpgraded", false)) {
            // Runs once per install: after the preference is set, later constructions keep the
            // file. It runs before the handles are opened, so a deleted file is rebuilt through
            // onCreate.
            cntx.deleteDatabase(dbName);
            settings.storePrefs.edit().putBoolean("IsDatabaseUpgraded", true).apply();
        }

        // SQLCipher's native libraries must be loaded before any database is opened below.
        SQLiteDatabase.loadLibs(cntx);

        // Later instances skip this block and reuse the handles the first instance opened.
        if(readableDb == null && writableDb == null) {
            // The password is the Base64 form of AppSettings.getSecretBytes without line breaks,
            // and both handles use it. It must stay the same across runs, or SQLCipher cannot open
            // the existing file.
            String pass = Base64.encodeToString(AppSettings.getSecretBytes(), Base64.NO_WRAP);
            readableDb = getReadableDatabase(pass);
            writableDb = getWritableDatabase(pass);
        }

        this.context = cntx;
        // If this throws, crypto stays null, so each later encrypt or decrypt call throws inside
        // the methods' try blocks and they fall back to their defaults.
        try { crypto = new TripleDesCipher(); }
        catch (Exception ignored) {}

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh install gets the base tables and then the same ALTER steps that onUpgrade
        // applies, so both paths end with identical columns.
        db.execSQL("CREATE TABLE TblScannerInfo (Id INTEGER PRIMARY KEY AUTOINCREMENT, FileDescriptor TEXT, DeviceVariable TEXT, Make TEXT, Model TEXT, Width TEXT, Height TEXT, SerialNo TEXT, Level TEXT, Dc TEXT, IsInit INTEGER, DateTime TEXT);");
        db.execSQL("CREATE TABLE TblIpAddress (Id INTEGER PRIMARY KEY AUTOINCREMENT, LocalIp TEXT, PublicIp TEXT);");
        db.execSQL("CREATE TABLE TblSystemConfig (Id INTEGER, RdsVer TEXT, ProviderCode TEXT, Mi TEXT, DpId TEXT, RdsId TEXT, RdsMD5 TEXT, CRdsId TEXT, DateTime TEXT);");
        db.execSQL("CREATE TABLE TblDeviceConfig (Id INTEGER, SignPublicKey TEXT, DeviceStatus TEXT, AadhaarStatus TEXT, DateTime TEXT);");
        db.execSQL("CREATE TABLE TblUidConfig (Id INTEGER PRIMARY KEY AUTOINCREMENT, StageCi TEXT, StagePublicKey TEXT, PreProdCi TEXT, PreProdPublicKey TEXT, ProdCi TEXT, ProdPublicKey TEXT, DateTime TEXT);");
        db.execSQL("CREATE TABLE TblPolicy (Id INTEGER PRIMARY KEY AUTOINCREMENT, KeyReSign TEXT, IsLog TEXT, KeyGenFrom TEXT, ReInitTime TEXT, KeyStorePassChange TEXT, ServerTime TEXT, KeyValidity TEXT, DateTime TEXT);");

        db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN ck TEXT;");
        db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN abf TEXT;");
        db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN RDSAppVer TEXT;");
        db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN RDSAppFU TEXT;");
        db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN MMCAppVer TEXT;");
        db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN MMCAppFU TEXT;");

        db.execSQL("ALTER TABLE TblUidConfig ADD COLUMN Action TEXT;");
        db.execSQL("ALTER TABLE TblScannerInfo ADD COLUMN PCBNo TEXT;");
        db.execSQL("ALTER TABLE TblScannerInfo ADD COLUMN FirmWareVer TEXT;");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Each step falls through to the later ones; a failed step stops the upgrade
        switch (oldVersion) {
            // Example: a version 3 file enters at case 3 and adds Action, then falls into case 4
            // and adds PCBNo and FirmWareVer.
            case 1:
                try {
                    db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN ck TEXT;");
                    db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN abf TEXT;");
                } catch (SQLException ignored) {
                    return;
                }
            case 2:
                try {
                    db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN RDSAppVer TEXT;");
                    db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN RDSAppFU TEXT;");
                    db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN MMCAppVer TEXT;");
                    db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN MMCAppFU TEXT;");
                } catch (SQLException ignored) {
                    return;
                }
            case 3:
                try { db.execSQL("ALTER TABLE TblUidConfig ADD COLUMN Action TEXT;"); }
                catch (SQLException ignored) { return; }
            case 4:
                // The last step swallows its error without returning, since no step follows it.
                try {
                    db.execSQL("ALTER TABLE TblScannerInfo ADD COLUMN PCBNo TEXT;");
                    db.execSQL("ALTER TABLE TblScannerInfo ADD COLUMN FirmWareVer TEXT;");
                } catch (SQLException ignored) { }
        }


    }

    /**
     * Empties all six tables and then deletes every alias from a key store. An exception from any
     * table delete skips the remaining tables and the key store step, and is logged.
     */
    public void clearDatabase() {
        SQLiteDatabase db = writableDb;
        try {
            db.delete("TblIpAddress", null, null);
            db.delete("TblScannerInfo", null, null);
            db.delete("TblSystemConfig", null, null);
            db.delete("TblUidConfig", null, null);
            db.delete("TblDeviceConfig", null, null);
            db.delete("TblPolicy", null, null);

            AppSettings keySettings = new AppSettings(context);
            StringCipher cipher = new StringCipher();
            // Remove every entry from the key store
            try {
                // The key store type name comes from StringCipher.decrypt; load(null) must run
                // before the aliases can be listed.
                KeyStore ks = KeyStore.getInstance(cipher.decrypt("8QuJ0ifbLAiwH3hY/xbwjQ=="));
                ks.load(null);

                Enumeration<String> aliases = ks.aliases();
                while(aliases.hasMoreElements()) {
                    ks.deleteEntry(aliases.nextElement());
                }
            }
            catch (Exception e) {
                // Key store failures are logged here and leave the already emptied tables as they
                // are.
                keySettings.writeLog("Error while delete all key store :: " + e.toString());
            }
        }
        catch (Exception e) {
            settings.writeLog("Error while clear database :: " + e.toString());
        }
    }
    /**
     * Never returns null. With no matching row or on error, the fields keep their ScannerInfo
     * defaults.
     */
    public ScannerInfo getScannerInfoBySerial(String serialNo) {
        ScannerInfo dev = new ScannerInfo();
        Cursor cursor = null;
        SQLiteDatabase db = readableDb;
        try {

            // The encrypted serial is compared with stored ciphertext, so a row is found only when
            // encryptToBase64 returns the same text for the same serial each time. The limit "1"
            // returns at most one row.
            cursor = db.query("TblScannerInfo", new String[] { "SerialNo", "Level", "Dc" },
                              "SerialNo=?", new String[] { crypto.encryptToBase64(serialNo) }, null, null, null, "1");
            if (cursor != null) {
                int count = cursor.getCount();
                if (count > 0) {
                    cursor.moveToFirst();
                    dev.serialNo = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("SerialNo")));
                    dev.level = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("Level")));
                    dev.dc = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("Dc")));
                    // Any non-empty Dc overrides the stored level; for example, a stored Level
                    // "L1" with a Dc value yields level "L0".
                    if(dev.dc!=null&&!dev.dc.equals(""))
                    {
                        dev.level="L0";
                    }

                }
                // Closed here on success; the catch closes it when a decrypt or column lookup
                // fails.
                cursor.close();
            }
        }
        catch (Exception e) {
            if(cursor != null) { cursor.close(); }
            settings.writeLog("Error while get level info from db :: " + e.toString());
        }
        return dev;
    }
    public void deleteDeviceConfig(int id) {
        SQLiteDatabase db = writableDb;
        try {
            db.delete("TblDeviceConfig", "Id=?", new String[] { String.valueOf(id) });
        } catch (Exception e) {
            settings.writeLog("Error while get device config from db :: " + e.toString());
        }
    }
    /**
     * Upsert keyed by Id: the update runs first, and an insert follows only when no row matched.
     * With null info the values hold just Id, so an existing row keeps its other columns and a
     * missing one is inserted with every other column null.
     */
    public void saveDeviceConfig(int id, KeyInfo info) {
        SQLiteDatabase db = writableDb;
        try {
            ContentValues values = new ContentValues();
            values.put("Id", id);
            if(info != null) {
                values.put("DeviceStatus", crypto.encryptToBase64(info.status));
                values.put("AadhaarStatus", crypto.encryptToBase64(info.aStatus));
                values.put("SignPublicKey", crypto.encryptToBase64(info.pub));
                values.put("ck", crypto.encryptToBase64(info.ck));
                values.put("abf", crypto.encryptToBase64(info.abf));
                // Locale.ENGLISH keeps the digits ASCII whatever the device locale; the timestamp
                // is encrypted like the other fields.
                SimpleDateFormat dfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                String strDateTime = dfDateTime.format(Calendar.getInstance().getTime());
                values.put("DateTime", crypto.encryptToBase64(strDateTime));
            }

            // update returns the number of rows changed; zero means no row with this Id exists
            // yet.
            if(db.update("TblDeviceConfig", values, "Id=?", new String[] { String.valueOf(id) }) == 0) {
                db.insert("TblDeviceConfig", null, values);
            }
        } catch (Exception e) {
            settings.writeLog("Error while insert device config :: " + e.toString());
        }
    }
    /**
     * Same update-then-insert by Id as saveDeviceConfig, including the null-config case. The
     * MMCAppVer and MMCAppFU columns are not written here, and getSystemConfig does not read them.
     */
    public void saveSystemConfig(int id, SysConfig config) {
        SQLiteDatabase db = writableDb;
        try {
            ContentValues values = new ContentValues();
            values.put("Id", id);
            if(config != null) {
                values.put("RdsVer", crypto.encryptToBase64(config.rdsVer));
                values.put("ProviderCode", crypto.encryptToBase64(config.pc));
                values.put("Mi", crypto.encryptToBase64(config.mi));
                values.put("DpId", crypto.encryptToBase64(config.dpId));
                values.put("RdsId", crypto.encryptToBase64(config.rdsId));
                values.put("RdsMD5", crypto.encryptToBase64(config.rdsMD5));
                values.put("CRdsId", crypto.encryptToBase64(config.cRdsVer));
                values.put("RDSAppVer", crypto.encryptToBase64(config.rdAppVer));
                values.put("RDSAppFU", crypto.encryptToBase64(config.rdAppForceUpd));
                SimpleDateFormat dfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                String strDateTime = dfDateTime.format(Calendar.getInstance().getTime());
                values.put("DateTime", crypto.encryptToBase64(strDateTime));
            }
            if(db.update("TblSystemConfig", values, "Id=?", new String[] { String.valueOf(id) }) == 0) {
                db.insert("TblSystemConfig", null, values);
            }
        } catch (Exception e) {
            settings.writeLog("Error while insert system config :: " + e.toString());
        }
    }
    /**
     * Keyed by the encrypted serial number rather than Id, so saving the same serial twice updates
     * one row. It marks the row initialised with IsInit 1, and any error is swallowed without
     * logging.
     */
    public void saveScannerInfo(ScannerInfo info) {
        SQLiteDatabase db = writableDb;
        try {
            if(info == null) return;

            ContentValues values = new ContentValues();
            // Numeric fields are stored as decimal text so that the getters can parse them back
            // with Integer.parseInt and Long.parseLong.
            values.put("FileDescriptor", crypto.encryptToBase64(String.valueOf(info.fileDescriptor)));
            values.put("DeviceVariable", crypto.encryptToBase64(String.valueOf(info.deviceVariable)));
            values.put("Make", crypto.encryptToBase64(info.make));
            values.put("Model", crypto.encryptToBase64(info.model));
            values.put("Width", crypto.encryptToBase64(String.valueOf(info.width)));
            values.put("Height", crypto.encryptToBase64(String.valueOf(info.height)));
            values.put("SerialNo", crypto.encryptToBase64(info.serialNo));
            values.put("Dc", crypto.encryptToBase64(info.dc));
            values.put("Level", crypto.encryptToBase64(info.level));
            values.put("PCBNo", crypto.encryptToBase64(info.pcbNo));
            values.put("FirmWareVer", crypto.encryptToBase64(info.firmWareVer));
            values.put("IsInit", 1);
            SimpleDateFormat dfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            String strDateTime = dfDateTime.format(Calendar.getInstance().getTime());
            values.put("DateTime", crypto.encryptToBase64(strDateTime));

            // The where argument is encrypted the same way as the stored SerialNo, so the update
            // matches only when encrypting the same serial gives the same text.
            if(db.update("TblScannerInfo", values, "SerialNo=?", new String[] { crypto.encryptToBase64(info.serialNo) }) == 0) {
                db.insert("TblScannerInfo", null, values);
            }
        } catch (Exception ignored) { }
    }

    /**
     * Updates the row with Id 1. When none matches, it inserts that row with Id 1, so a later save
     * updates it even after the tables were emptied. getPolicy and getIsLogFlag read whichever row
     * the query returns first, not Id 1 specifically.
     */
    public void savePolicy(SysConfig config) {
        SQLiteDatabase db = writableDb;
        try {
            if(config == null) return;

            ContentValues values = new ContentValues();
            values.put("Id", 1);
            values.put("KeyReSign", crypto.encryptToBase64(config.keyResign));
            values.put("IsLog", crypto.encryptToBase64(config.isLog));
            values.put("KeyGenFrom", crypto.encryptToBase64(config.keyGenFrom));
            values.put("ReInitTime", crypto.encryptToBase64(config.reinitTime));
            values.put("KeyStorePassChange", crypto.encryptToBase64(config.keyStorePassChange));
            values.put("ServerTime", crypto.encryptToBase64(config.ServerTime));
            values.put("KeyValidity", crypto.encryptToBase64(config.KeyValidity));
            SimpleDateFormat dfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            String strDateTime = dfDateTime.format(Calendar.getInstance().getTime());
            values.put("DateTime", crypto.encryptToBase64(strDateTime));

            if(db.update("TblPolicy", values, "Id=?", new String[] { String.valueOf(1) }) == 0) {
                db.insert("TblPolicy", null, values);
            }
        }
        catch (Exception e) { settings.writeLog("Error while insert insert policy :: " + e.toString()); }
    }

    /**
     * Keeps at most one UID row by deleting all rows and then inserting. The delete runs before
     * the null check, so a null info still empties the table.
     */
    public void saveUidConfig(UcInfo info) {
        Cursor cursor = null;
        try {
            cursor = readableDb.query("TblUidConfig", null, null, null, null, null, null);
            if (cursor != null) {
                if(cursor.getCount() > 0) {
                    SQLiteDatabase db = writableDb;
                    db.delete("TblUidConfig", null, null);
                    // Clearing the AUTOINCREMENT counter makes the next insert take Id 1 again;
                    // without it, the Id would grow with each save.
                    db.execSQL("delete from  sqlite_sequence where name='TblUidConfig'");
                }
                cursor.close();
            }
        }
        catch (Exception ignored) { if(cursor != null) { cursor.close(); } }

        SQLiteDatabase db = writableDb;
        try {
            if(info == null) return;

            ContentValues values = new ContentValues();
            values.put("StageCi", crypto.encryptToBase64(info.sCi));
            values.put("StagePublicKey", crypto.encryptToBase64(info.sPub));
            values.put("PreProdCi", crypto.encryptToBase64(info.ppCi));
            values.put("PreProdPublicKey", crypto.encryptToBase64(info.ppPub));
            values.put("ProdCi", crypto.encryptToBase64(info.pCi));
            values.put("ProdPublicKey", crypto.encryptToBase64(info.pPub));
            values.put("Action", crypto.encryptToBase64(info.actn));
            SimpleDateFormat dfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            String strDateTime = dfDateTime.format(Calendar.getInstance().getTime());
            values.put("DateTime", crypto.encryptToBase64(strDateTime));
            // Id is omitted so that AUTOINCREMENT assigns it.
            db.insert("TblUidConfig", null, values);
        } catch (Exception e) { settings.writeLog("Error while insert uid config :: " + e.toString()); }
    }

    /**
     * Returns status "1" for both statuses, a null key and time, and an empty ck when no row
     * matches or the query fails before a row is read.
     */
    public Record getDeviceConfig(int id) {
        SQLiteDatabase db = readableDb;
        Record record = new Record();
        record.deviceStatus = "1";
        record.aadhaarStatus = "1";
        record.signPublicKey = null;
        record.dateTime = null;
        record.ck="";

        Cursor cursor = null;
        try {
            cursor = db.query("TblDeviceConfig", null, "Id=?", new String[] { String.valueOf(id) }, null, null, null, "1");
            if (cursor != null) {
                int count = cursor.getCount();
                if (count > 0) {
                    cursor.moveToFirst();
                    // The record is replaced before decoding. A decrypt failure part way therefore
                    // returns only the fields read so far, with Record's own defaults for the rest
                    // rather than the "1" defaults above.
                    record = new Record();
                    record.deviceStatus = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("DeviceStatus")));
                    record.aadhaarStatus = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("AadhaarStatus")));
                    record.signPublicKey = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("SignPublicKey")));
                    record.dateTime = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("DateTime")));
                    record.ck = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("ck")));
                    String abf=crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("abf")));
                }
                cursor.close();
            }
        } catch (Exception e) {
            if(cursor != null) { cursor.close(); }
            settings.writeLog("Error while get device config from db :: " + e.toString());
        }
        return record;
    }

    /**
     * Empties the same six tables as clearDatabase, but leaves the key store alone and logs
     * nothing on failure.
     */
    public void deleteAllRows() {
        SQLiteDatabase db = writableDb;
        try {
            db.delete("TblIpAddress", null, null);
            db.delete("TblScannerInfo", null, null);
            db.delete("TblSystemConfig", null, null);
            db.delete("TblUidConfig", null, null);
            db.delete("TblDeviceConfig", null, null);
            db.delete("TblPolicy", null, null);
        } catch (Exception ignored) { }
    }

    /**
     * Returns ReInitTime as first and KeyValidity as second from the first TblPolicy row, or "24"
     * and "43200" when there is no row.
     */
    public Pair2 getPolicy() {
        SQLiteDatabase db = writableDb;
        Pair2 pair2 = new Pair2();
        pair2.first = "24";
        pair2.second = "43200";

        Cursor cursor = null;
        try {
            cursor = db.query("TblPolicy", null, null, null, null, null, null, "1");
            if (cursor != null) {
                int count = cursor.getCount();
                if (count > 0) {
                    cursor.moveToFirst();
                    // Replaced before decoding, so an error after first is set leaves second at
                    // Pair2's default rather than "43200".
                    pair2 = new Pair2();
                    String keyReSign = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("KeyReSign")));
                    String isLog = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("IsLog")));
                    String keyGenerateFrom = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("KeyGenFrom")));
                    pair2.first = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("ReInitTime")));
                    String keyStorePass = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("KeyStorePassChange")));
                    pair2.second = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("KeyValidity")));
                    String dateTime = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("DateTime")));
                }
                cursor.close();
            }
        }
        catch (Exception e) {
            if(cursor != null) { cursor.close(); }
            settings.writeLog("Error while get policy from db :: " + e.toString());
        }
        return pair2;
    }

    /**
     * Returns null when no row has this Id or the query fails. A decrypt failure after the object
     * is created returns it partly filled. entryTime carries the stored save time.
     */
    public SysConfig getSystemConfig(int id) {
        SQLiteDatabase db = readableDb;
        SysConfig sysConfig;
        sysConfig=null;

        Cursor cursor = null;
        try {

            cursor = db.query("TblSystemConfig", null, "Id=?", new String[] { String.valueOf(id) }, null, null, null, "1");
            if (cursor !=null) {
                int count = cursor.getCount();
                if(count > 0) {
                    cursor.moveToFirst();
                    sysConfig = new SysConfig();
                    sysConfig.rdsVer = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("RdsVer")));
                    sysConfig.pc = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("ProviderCode")));
                    sysConfig.mi = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("Mi")));
                    sysConfig.dpId = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("DpId")));
                    sysConfig.rdsId = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("RdsId")));
                    sysConfig.rdsMD5 = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("RdsMD5")));
                    sysConfig.cRdsVer = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("CRdsId")));
                    sysConfig.entryTime = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("DateTime")));
                    sysConfig.rdAppVer = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("RDSAppVer")));
                    sysConfig.rdAppForceUpd = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("RDSAppFU")));

                }
                cursor.close();
            }
        }
        catch (Exception e) {
            if(cursor != null) { cursor.close(); }
            settings.writeLog("Error while get system config from db :: " + e.toString());
        }
        return sysConfig;
    }

    /**
     * Returns the first row with IsInit 1, or null when there is none. parseInt and parseLong
     * throw on text that is not a number; the error is caught and logged, and dev is returned with
     * only the fields set before that point.
     */
    public ScannerInfo getInitScanner() {
        SQLiteDatabase db = readableDb;
        ScannerInfo dev;
        dev=null;

        Cursor cursor = null;
        try {

            cursor = db.query("TblScannerInfo", null, "IsInit=?", new String[] {"1"}, null, null, null, "1");
            if (cursor != null) {
                int count = cursor.getCount();
                if (count > 0) {
                    cursor.moveToFirst();
                    dev = new ScannerInfo();
                    dev.id = cursor.getInt(cursor.getColumnIndexOrThrow("Id"));
                    dev.fileDescriptor = Integer.parseInt(crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("FileDescriptor"))));
                    dev.deviceVariable = Long.parseLong(crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("DeviceVariable"))));
                    dev.width = Integer.parseInt(crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("Width"))));
                    dev.height = Integer.parseInt(crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("Height"))));
                    dev.make = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("Make")));
                    dev.model = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("Model")));
                    dev.serialNo = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("SerialNo")));
                    dev.level = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("Level")));
                    dev.dc = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("Dc")));
                    dev.pcbNo = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("PCBNo")));
                    dev.firmWareVer = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("FirmWareVer")));
                    String dateTime = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("DateTime")));
                }
                cursor.close();
            }
        }
        catch(Exception e) {
            if(cursor != null) { cursor.close(); }
            settings.writeLog("Error while get scanner info from db :: " + e.toString());
        }
        return dev;
    }

    /**
     * Reads the single row that saveUidConfig keeps, and returns null when the table is empty.
     */
    public UcInfo getUidConfig() {
        SQLiteDatabase db = readableDb;
        UcInfo uc;
        uc=null;

        Cursor cursor = null;
        try {
            cursor = db.query("TblUidConfig", null, null, null, null, null, null, "1");
            if (cursor != null) {
                int count = cursor.getCount();
                if (count > 0) {
                    cursor.moveToFirst();
                    uc = new UcInfo();
                    uc.sCi = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("StageCi")));
                    uc.sPub = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("StagePublicKey")));
                    uc.ppCi = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("PreProdCi")));
                    uc.ppPub = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("PreProdPublicKey")));
                    uc.pCi = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("ProdCi")));
                    uc.pPub = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("ProdPublicKey")));
                    uc.entryTime = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("DateTime")));
                    uc.actn = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("Action")));
                    // A null or empty Action reads as action "1", for example in a row whose
                    // Action column was never written.
                    if (uc.actn == null) {
                        uc.actn = "1";
                    } else if (uc.actn.length() == 0) {
                        uc.actn = "1";
                    }
                }
                cursor.close();
            }
        }
        catch(Exception e) {
            if(cursor != null) { cursor.close(); }
            settings.writeLog("Error while get uid config from db :: " + e.toString());
        }
        return uc;
    }

    /**
     * Finds the first row whose FileDescriptor and DeviceVariable differ from the encrypted "0"
     * that resetScannerInfo writes. This relies on encrypting "0" giving the same text each time.
     * Parsing and failure behave as in getInitScanner.
     */
    public ScannerInfo getConfiguredScanner() {
        SQLiteDatabase db = readableDb;
        ScannerInfo dev;
        dev=null;

        Cursor cursor = null;
        try {
            cursor = db.query("TblScannerInfo", null, "FileDescriptor!=? AND DeviceVariable!=?", new String[] {crypto.encryptToBase64("0"),crypto.encryptToBase64("0")}, null, null, null, "1");
            if (cursor !=null) {
                int count = cursor.getCount();
                if (count > 0) {
                    cursor.moveToFirst();
                    dev = new ScannerInfo();
                    dev.id = cursor.getInt(cursor.getColumnIndexOrThrow("Id"));
                    dev.fileDescriptor = Integer.parseInt(crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("FileDescriptor"))));
                    dev.deviceVariable = Long.parseLong(crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("DeviceVariable"))));
                    dev.width = Integer.parseInt(crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("Width"))));
                    dev.height = Integer.parseInt(crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("Height"))));
                    dev.make = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("Make")));
                    dev.model = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("Model")));
                    dev.serialNo = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("SerialNo")));
                    dev.level = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("Level")));
                    dev.dc = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("Dc")));
                    dev.pcbNo = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("PCBNo")));
                    dev.firmWareVer = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("FirmWareVer")));
                    String dateTime = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("DateTime")));
                }
                cursor.close();
            }
        }
        catch(Exception e) {
            if(cursor != null) { cursor.close(); }
            settings.writeLog("Error while get scanner info from db :: " + e.toString());
        }
        return dev;
    }
    /**
     * Clears IsInit on every row, so getInitScanner returns null until saveScannerInfo marks a row
     * again. The other columns stay, so getConfiguredScanner can still find the row.
     */
    public void clearInitScanner() {
        SQLiteDatabase db = writableDb;
        try {
            ContentValues values = new ContentValues();
            values.put("IsInit", 0);
            db.update("TblScannerInfo", values, null, null);
        } catch (Exception ignored) { }
    }
    /**
     * Returns IsLog as an int, defaulting to 1 when there is no row, when the value decrypts to
     * null, or when parsing fails.
     */
    public int getIsLogFlag() {
        SQLiteDatabase db = readableDb;
        int isLog = 1;
        Cursor cursor = null;

        try {
            cursor = db.query("TblPolicy", new String[] {"IsLog"}, null, null, null, null, null, "1");
            if (cursor != null) {
                int count = cursor.getCount();
                if (count > 0) {
                    cursor.moveToFirst();
                    String sLog = crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("IsLog")));
                    // A null result keeps the default 1; for example, a stored "0" makes the
                    // method return 0.
                    if(sLog!=null) {
                        isLog = Integer.parseInt(crypto.decryptBase64(cursor.getString(cursor.getColumnIndexOrThrow("IsLog"))));
                    }
                }
                cursor.close();
            }
        }
        catch (Exception e) {
            if(cursor != null) { cursor.close(); }
            settings.writeLog("Error while get isLog Flag from db :: " + e.toString());
        }
        return isLog;
    }
    /**
     * Blanks DateTime on every device config row, writing the empty value directly without crypto.
     */
    public void resetDeviceConfigTime() {
        SQLiteDatabase db = writableDb;
        try {
            ContentValues values = new ContentValues();
            values.put("DateTime", "");
            db.update("TblDeviceConfig", values, null, null);
        } catch (Exception e) {
            settings.writeLog("Error while reset device config init time :: " + e.toString());
        }
    }
    /**
     * Resets every scanner row to FileDescriptor "0", DeviceVariable "0" and IsInit 0, so neither
     * getInitScanner nor getConfiguredScanner returns it, while getScannerInfoBySerial still finds
     * it by serial.
     */
    public void resetScannerInfo() {
        SQLiteDatabase db = writableDb;
        try {
            ContentValues values = new ContentValues();
            values.put("FileDescriptor", crypto.encryptToBase64(String.valueOf(0)));
            values.put("DeviceVariable", crypto.encryptToBase64(String.valueOf(0)));
            values.put("IsInit", 0);
            db.update("TblScannerInfo", values, null, null);
        } catch (Exception ignored) { }
    }
}
