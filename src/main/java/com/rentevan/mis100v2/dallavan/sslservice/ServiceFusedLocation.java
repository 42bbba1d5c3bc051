/*
 * Tracks the device location with the fused location provider and stores the latest latitude and
 * longitude as strings in the shared client preferences. onCreate builds the location request and
 * the API client. Each start command connects the client, and once it is connected, updates are
 * requested if a location permission is granted. Every update replaces lastLocation and is written
 * under the LATITUDE and LONGITUDE keys. onDestroy disconnects the client, and START_STICKY has
 * the system restart the service after it is killed.
 */
package com.rentevan.mis100v2.dallavan.sslservice;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import app.device.info.DeviceInfo;

import java.text.DateFormat;
import java.util.Date;

/**
 * Class to capture current geo location
 */
public class ServiceFusedLocation extends Service implements LocationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Most recent fix from onLocationChanged; null until the first update arrives.
     */
    public Location lastLocation;
    /**
     * Boxed copies of the last saved coordinates; null until a fix is saved.
     */
    public Double latitude, longitude;
    public LocationRequest locationRequest;
    public DeviceInfo preferences;
    public GoogleApiClient apiClient;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {

        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            preferences = new DeviceInfo(this);
            createLocationRequest();
            // The callbacks point back to this service, so onConnected starts the updates once
            // connect, called in onStartCommand, succeeds.
            apiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            saveLastLocation();

        } catch (Exception e) {

        }
    }

    public final void saveLastLocation() {
        try {
            if (lastLocation != null) {
                latitude = lastLocation.getLatitude();
                longitude = lastLocation.getLongitude();
                // String.valueOf on the boxed Double stores decimal text such as "12.5". Each edit
                // is applied asynchronously on its own.
                preferences.clientPrefs.edit().putString("LATITUDE", String.valueOf(latitude)).apply();
                preferences.clientPrefs.edit().putString("LONGITUDE", String.valueOf(longitude)).apply();
            }
        } catch (Exception e) {

        }


    }

    @Override
    public void onConnected(Bundle bundle) {

        requestLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int cause) {

        //Location Connection suspended

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        //Location Connection failed
    }

    /**
     * Location Related Implementations
     **/
    public void createLocationRequest() {

        try {
            locationRequest = new LocationRequest();
            // Preferred interval of 600,000 ms, which is ten minutes. The fastest interval accepts
            // fixes as often as every 1,000 ms when other requests produce them.
            locationRequest.setInterval(10 * (60 * 1000));
            locationRequest.setFastestInterval(1000);
            // High accuracy favours the most precise source, at a higher battery cost.
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        } catch (Exception e) {

        }


    }

    public void requestLocationUpdates() {
        try {
            // Updates are requested when either permission is granted. If neither is, nothing is
            // requested and no retry follows.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // No location permission granted
            } else {
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void onLocationChanged(Location location) {
        try {

            // Keeping the fix in the field lets saveLastLocation read it without a parameter.
            lastLocation = location;
            DateFormat.getTimeInstance().format(new Date());

            saveLastLocation();
        } catch (Exception e) {

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disconnecting ends the connection that the location updates depend on.
        apiClient.disconnect();

    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The connection starts here rather than in onCreate, so every start command triggers it,
        // and updates begin in onConnected.
        apiClient.connect();

        return START_STICKY;
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();

    }
}
