package com.google.android.gms.common;

/** Stand-in for the services connection result (outside library); the app only receives it. */
public class ConnectionResult {
}
