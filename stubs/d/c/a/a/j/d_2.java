package d.c.a.a.j;

import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.location.LocationRequest;

import d.c.a.a.e.a.a_2;
import d.c.a.a.e.a.f_2;

/**
 * Stand-in for the location services entry point (outside library); only the members this app
 * calls. Updates are handed on to the framework's LocationManager.
 */
public class d_2 {

    public static final a_2 c = new a_2();
    public static final d_2 d_5 = new d_2();

    public void a(f_2 client, LocationRequest request, c_2 listener) {
        LocationManager manager = client.locationManager;
        if (manager == null) {
            throw new IllegalStateException("Client is not connected");
        }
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
