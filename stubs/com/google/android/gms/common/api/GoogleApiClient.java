package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the services API client (outside library); only the members this app calls.
 * Connecting takes the framework's LocationManager.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Map<Api, Object> apis = new HashMap<>();
        private final Set<Object> scopes = new HashSet<>(), allScopes = new HashSet<>();
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> connectionFailedListeners = new ArrayList<>();
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            Preconditions.checkNotNull(api, "Api must not be null");
            apis.put(api, null);
            List<Object> impliedScopes = api.clientBuilder.getImpliedScopes(null);
            allScopes.addAll(impliedScopes);
            scopes.addAll(impliedScopes);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            Preconditions.checkNotNull(listener, "Listener must not be null");
            connectionCallbacks.add(listener);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            Preconditions.checkNotNull(listener, "Listener must not be null");
            connectionFailedListeners.add(listener);
            return this;
        }

        /**
         * Builds a client even when no API was added, unlike the library, which rejects a builder
         * with no addApi call.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient(context, connectionCallbacks, connectionFailedListeners);
        }
    }

    public final Context context;
    /** Set while connected. */
    public LocationManager locationManager;
    /** Listeners registered through this client, removed on disconnect. */
    public final List<LocationListener> listeners = new ArrayList<>();
    private final List<ConnectionCallbacks> connected;
    private final List<OnConnectionFailedListener> failed;

    GoogleApiClient(Context context, List<ConnectionCallbacks> connected, List<OnConnectionFailedListener> failed) {
        this.context = context;
        this.connected = connected;
        this.failed = failed;
    }

    /**
     * Calls the callbacks before returning, unlike the library, whose connect is asynchronous.
     * Here "connected" only means that a LocationManager was obtained.
     */
    public void connect() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            for (OnConnectionFailedListener listener : failed) {
                listener.onConnectionFailed(new ConnectionResult());
            }
        } else {
            for (ConnectionCallbacks listener : connected) {
                listener.onConnected(null);
            }
        }
    }

    public void disconnect() {
        if (locationManager != null) {
            for (LocationListener listener : listeners) {
                locationManager.removeUpdates(listener);
            }
        }
        listeners.clear();
        locationManager = null;
    }
}
