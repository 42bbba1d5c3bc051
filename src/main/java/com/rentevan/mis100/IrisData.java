package com.rentevan.mis100;

/**
 * Storing Iris data information
 */

public class IrisData {
    /**
     * The image stays null and quality stays 0 until something assigns them, so check for null
     * before use.
     */
    public byte[] IRISImage = null;
    public int quality = 0;
}
