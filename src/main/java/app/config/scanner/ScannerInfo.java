/*
 * Plain data holder for one scanner. Numeric fields start at 0 and strings at empty, so a new
 * instance never gives null.
 */
package app.config.scanner;

/**
 * One scanner as the database keeps it (TblScannerInfo): Dc holds the licence key and Level the
 * licence status. deviceData, certificate and the key names are only held in memory.
 */
public class ScannerInfo {
    public int id = 0;
    /**
     * DallaVanActivity passes fileDescriptor and deviceVariable straight to mis100api.RDCapture
     * when it captures.
     */
    public int fileDescriptor = 0;
    public long deviceVariable = 0;
    public String make = "";
    public String model = "";
    public int width = 0;
    public int height = 0;
    public String serialNo = "";
    public String level = "";
    public String dc = "";
    public String pcbNo = "";
    public String firmWareVer = "";
    public String deviceData = "";
    public String certificate = "";
    public String keyName = "";
    public String keySuffix = "";
}
