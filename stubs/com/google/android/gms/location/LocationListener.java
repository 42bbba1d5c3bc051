package com.google.android.gms.location;

/**
 * Stand-in for the fused location listener (outside library); only the members this app calls.
 * It is a framework LocationListener, so it can be registered with LocationManager as it is.
 */
public interface LocationListener extends android.location.LocationListener {
}
