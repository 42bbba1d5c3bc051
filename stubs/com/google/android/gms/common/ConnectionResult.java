package com.google.android.gms.common;

/** Stand-in for the services connection result (outside library); the app receives it and reads SUCCESS. */
public class ConnectionResult {
    public static final int SUCCESS = 0;
}
