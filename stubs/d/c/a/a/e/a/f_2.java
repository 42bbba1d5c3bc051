package d.c.a.a.e.a;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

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
public class f_2 {

    public interface b_2 {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface c_2 {
        void onConnectionFailed(ConnectionResult result);
    }

    /** Builder. */
    public static class a_2 {
        public final Map<Object, Object> j = new HashMap<>();
        public final Set<Object> b = new HashSet<>(), c = new HashSet<>();
        public final List<b_2> q = new ArrayList<>();
        public final List<c_2> r = new ArrayList<>();
        private final Context context;

        public a_2(Context context) {
            this.context = context;
        }

        public f_2 a() {
            return new f_2(context, q, r);
        }
    }

    public final Context context;
    /** Set while connected. */
    public LocationManager locationManager;
    /** Listeners registered through this client, removed on disconnect. */
    public final List<LocationListener> listeners = new ArrayList<>();
    private final List<b_2> connected;
    private final List<c_2> failed;

    f_2(Context context, List<b_2> connected, List<c_2> failed) {
        this.context = context;
        this.connected = connected;
        this.failed = failed;
    }

    /** Connect. */
    public void a() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            for (c_2 listener : failed) {
                listener.onConnectionFailed(new ConnectionResult());
            }
        } else {
            for (b_2 listener : connected) {
                listener.onConnected(null);
            }
        }
    }

    /** Disconnect. */
    public void b() {
        if (locationManager != null) {
            for (LocationListener listener : listeners) {
                locationManager.removeUpdates(listener);
            }
        }
        listeners.clear();
        locationManager = null;
    }
}
