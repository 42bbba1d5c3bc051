package com.google.android.gms.location;

/** Stand-in for the fused location request (outside library); only the members this app calls. */
public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    public long interval, fastestInterval;
    /** 100 high accuracy, 102 balanced, 104 low power: the values of android.location.LocationRequest qualities. */
    public int priority = android.location.LocationRequest.QUALITY_BALANCED_POWER_ACCURACY;

    /**
     * Returns nothing, unlike the library's setters, which return the request for chaining.
     */
    public void setInterval(long millis) {
        interval = millis;
    }

    public void setFastestInterval(long millis) {
        fastestInterval = millis;
    }

    public void setPriority(int value) {
        priority = value;
    }
}
