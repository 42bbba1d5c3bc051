/*
 * Broadcast receiver bound to one SecureService. For every intent it receives, it first clears the
 * discover port and then asks the service to stop.
 */
package app.dallavan.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentevan.mis100v2.dallavan.sslservice.SecureService;

/**
 * Stops the foreground service on its STOP_FOREGROUND broadcast. The port is cleared here too, which
 * ends the local server at once, before the service's onDestroy clears it again.
 */
public class StopServiceReceiver extends BroadcastReceiver {
    public final SecureService service;

    public StopServiceReceiver(SecureService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        service.preferences.setDiscoverPort("");
        SecureService.stopServiceFrom(service);
    }
}
