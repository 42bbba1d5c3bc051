package com.google.android.gms.location;

import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for the fused location provider API (outside library); only the members this app
 * calls. Updates are handed on to the framework's LocationManager.
 */
public class FusedLocationProviderApi {

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        LocationManager manager = client.locationManager;
        if (manager == null) {
            throw new IllegalStateException("Client is not connected");
        }
        // Only high accuracy maps to the GPS provider, and every other priority uses the network
        // provider, where the library's fused provider combines sources.
        String provider = request.priority == android.location.LocationRequest.QUALITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        manager.requestLocationUpdates(provider,
                new android.location.LocationRequest.Builder(request.interval)
                        .setMinUpdateIntervalMillis(request.fastestInterval)
                        .setQuality(request.priority).build(),
                client.context.getMainExecutor(), listener);
        client.listeners.add(listener);
        Location last = manager.getLastKnownLocation(provider);
        if (last != null) {
            listener.onLocationChanged(last);
        }
    }
}
