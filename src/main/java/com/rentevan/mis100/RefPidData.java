package com.rentevan.mis100;

/**
 * Storing Auth-XML related data
 */

public class RefPidData {
    /**
     * PID XML data
     */
    public byte[] pidXMLData;
    /**
     * encrypted session key
     */
    public byte[] sKey;
    /**
     * encrypted hmac value
     */
    public byte[] hMac;
    /**
     * certificate identifier
     */
    public String ci;
}
