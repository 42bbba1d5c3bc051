/*
 * Adds no behaviour; constructing it opens the same two preference stores as DeviceInfo.
 */
package app.util;

import android.content.Context;

/** The app's settings and log (app.device.info.DeviceInfo), under the name the database uses. */
public class AppSettings extends app.device.info.DeviceInfo {
    public AppSettings(Context context) {
        super(context);
    }
}
