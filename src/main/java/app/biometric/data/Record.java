/*
 * Plain mutable holder for one device-configuration row; every field is a string and starts out
 * null.
 */
package app.biometric.data;

/** One row of TblDeviceConfig. */
public class Record {
    public String deviceStatus;
    public String aadhaarStatus;
    public String signPublicKey;
    public String dateTime;
    public String ck;
}
