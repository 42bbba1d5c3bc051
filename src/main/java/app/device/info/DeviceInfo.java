/*
 * Wraps two SharedPreferences files and a daily log file behind small getters and setters. Setters
 * use apply, so the in-memory value changes at once and the disk write happens later. Lists are
 * stored as comma-joined strings and split back on read. checkRootedStatus treats the stored value
 * 3 as unchecked and sets a running flag while it scans.
 */
package app.device.info;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.format.DateUtils;

import java.io.File;
import java.io.FileWriter;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Settings of this app and its log. The settings that clearPreferences wipes live in one store
 * (preferences, clientPrefs); the device's block lists, IMEI flags and database flag in another
 * (storePrefs). The log is one text file a day in the app's files folder.
 */
public class DeviceInfo {
    public static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE};
    public static Random random = new SecureRandom();
    public static boolean debugFlag = false;

    public Context context;
    public SharedPreferences preferences, storePrefs, clientPrefs;

    public DeviceInfo(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE);
        storePrefs = context.getSharedPreferences("DeviceStore", Context.MODE_PRIVATE);
        // clientPrefs is the same object as preferences, so clearPreferences also wipes LATITUDE
        // and LONGITUDE, which RegisterDetailsTask reads through clientPrefs.
        clientPrefs = preferences;
    }

    // The app's own key material: the database passphrase and the first bytes of its 3DES keys
    public static byte[] getSecretBytes() { return new byte[]{0x4d, 0x19, 0x7a, 0x23, 0x5e, 0x61, 0x0c, 0x38}; }
    public static byte[] getSecretBytesA() { return new byte[]{0x21, 0x6b, 0x33, 0x58}; }
    public static byte[] getSecretBytesB() { return new byte[]{0x72, 0x14, 0x4f, 0x66}; }
    public static byte[] getKeyPrefix() { return new byte[]{0x1e, 0x57, 0x29, 0x6d}; }

    /**
     * The file name comes from the day in the default time zone with pattern yyyyMMdd, so entries
     * written either side of midnight go to two files.
     */
    public File logFile(Date day) {
        return new File(context.getFilesDir(), "log_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(day) + ".txt");
    }

    /**
     * synchronized, so lines written through the same instance from different threads don't
     * interleave. Each call opens the file in append mode and swallows I/O failures, so logging
     * never throws.
     */
    public synchronized void writeLog(String text) {
        Date now = new Date();
        try (FileWriter writer = new FileWriter(logFile(now), true)) {
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now) + " " + text + "\n");
        } catch (Exception ignored) {
        }
    }

    public void logError(String text) {
        writeLog("ERROR " + text);
    }

    /**
     * Deletes files starting with log_ whose last change is older than the given number of days. A
     * null listing deletes nothing.
     */
    public void deleteOldLogs(int days) {
        File[] files = context.getFilesDir().listFiles();
        // days is an int and DAY_IN_MILLIS is a long, so the product is computed as a long: 30
        // days gives 2,592,000,000 ms without int overflow.
        long oldest = System.currentTimeMillis() - days * DateUtils.DAY_IN_MILLIS;
        for (File file : files == null ? new File[0] : files) {
            if (file.getName().startsWith("log_") && file.lastModified() < oldest) {
                file.delete();
            }
        }
    }

    public void clearPreferences() {
        preferences.edit().clear().apply();
    }

    public void setServiceStarted(boolean started) { preferences.edit().putBoolean("ServiceStarted", started).apply(); }
    public boolean isServiceStarted() { return preferences.getBoolean("ServiceStarted", false); }
    public void setConnected(boolean connected) { preferences.edit().putBoolean("Connected", connected).apply(); }
    public void setDiscoverPort(String port) { preferences.edit().putString("DiscoverPort", port).apply(); }
    public String getStoredToken() { return preferences.getString("MgtToken", ""); }
    public String getSoundStatus() { return preferences.getString("SoundStatus", "ON"); }
    public void setDeviceRootedStatus(int status) { preferences.edit().putInt("RootedStatus", status).apply(); }
    /**
     * 3 means unchecked: checkRootedStatus scans only while the stored status is still 3.
     */
    public int getRootedStatus() { return preferences.getInt("RootedStatus", 3); }

    /** Root check started after boot: 0 when no su binary is found, 1 when one is. */
    public void checkRootedStatus() {
        // Skips the scan when a result is already stored or the running flag is set.
        if (getRootedStatus() != 3 || preferences.getBoolean("IsRootCheckingRunning", false)) {
            return;
        }
        preferences.edit().putBoolean("IsRootCheckingRunning", true).apply();
        int status = 0;
        // The loop does not stop early; any of the four paths existing sets status 1.
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su"}) {
            if (new File(path).exists()) {
                status = 1;
            }
        }
        setDeviceRootedStatus(status);
        preferences.edit().putBoolean("IsRootCheckingRunning", false).apply();
    }

    /**
     * Reads Settings.Secure.ANDROID_ID; on Android 8 and later this value is scoped to the app's
     * signing key.
     */
    public String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getDeviceImei() { return storePrefs.getString("DeviceImei", ""); }
    public void setDeviceImei(String imei) { storePrefs.edit().putString("DeviceImei", imei).apply(); }
    public String getBlockedImei() { return storePrefs.getString("DeviceImeiblocked", ""); }
    public void setBlockedImei(String imei) { storePrefs.edit().putString("DeviceImeiblocked", imei).apply(); }

    /**
     * An empty stored string gives an empty list, not one holding "", because "".split(",") would
     * give a single empty element. The result is a new mutable ArrayList.
     */
    public ArrayList<String> getList(String key) {
        String value = storePrefs.getString(key, "");
        return value.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(value.split(",")));
    }

    /**
     * Joining with "," round-trips through getList only while items contain no comma; an item
     * "a,b" comes back as two items.
     */
    public void putList(String key, ArrayList<String> list) {
        storePrefs.edit().putString(key, String.join(",", list)).apply();
    }

    public ArrayList<String> getBlockList() { return getList("BlockList"); }
    public ArrayList<String> getDeactivatedList() { return getList("DeactivatedList"); }

    /**
     * Appends without checking for duplicates, so the same serial can be stored twice.
     */
    public void addToBlockList(Context context, String serial) {
        ArrayList<String> list = getBlockList();
        list.add(serial);
        putList("BlockList", list);
    }

    public void addToDeactivatedList(Context context, String serial) {
        ArrayList<String> list = getDeactivatedList();
        list.add(serial);
        putList("DeactivatedList", list);
    }

    /**
     * ArrayList.remove(Object) drops only the first match, so a serial added twice is still listed
     * once afterwards.
     */
    public void removeFromBlockList(String serial) {
        ArrayList<String> list = getBlockList();
        list.remove(serial);
        putList("BlockList", list);
    }

    public void removeFromDeactivatedList(String serial) {
        ArrayList<String> list = getDeactivatedList();
        list.remove(serial);
        putList("DeactivatedList", list);
    }

    /**
     * Example: keyName "k" and keySuffix "1" give "k_1".
     */
    public String getKeyAlias(String keyName, String keySuffix) {
        return keyName + "_" + keySuffix;
    }
}
