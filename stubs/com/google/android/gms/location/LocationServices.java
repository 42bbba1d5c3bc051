package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/** Stand-in for the location services entry point (outside library); only the members this app calls. */
public class LocationServices {

    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
