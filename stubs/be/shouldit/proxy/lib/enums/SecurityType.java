package be.shouldit.proxy.lib.enums;

/**
 * Stand-in for the Wi-Fi security type enum (outside library); the app only reads values(). The
 * constants follow the order of WifiConfiguration.SECURITY_TYPE_OPEN, _WEP, _PSK, _EAP.
 */
public enum SecurityType {
    SECURITY_NONE, SECURITY_WEP, SECURITY_PSK, SECURITY_EAP
}
