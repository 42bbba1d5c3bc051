package app.security;

/**
 * creating custom WifiSecurity enum
 */
public enum WifiSecurity {

    /**
     * The order of the constants fixes each ordinal: UNKNOWN is 0 and WPA_WPA2 is 3.
     */
    UNKNOWN, WPA, WPA2, WPA_WPA2
}
