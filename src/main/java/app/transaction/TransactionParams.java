/*
 * Plain Serializable holder of command fields, all strings that stay null when the data lacks
 * them. Being Serializable, it can be carried in an Intent or Bundle.
 */
package app.transaction;

import java.io.Serializable;

/** A remote command as the push data carries it; Gson fills it from the data map. */
public class TransactionParams implements Serializable {
    public String mtpMode;
    public String action;
    public String subAction;
    public String mtxMode;
    public String fingerType;
    public String serialNumber;
    public String imei;
    public String rdTime;
    public String rdLink;
    public String disableFlag;
}
