/*
 * Logs each broadcast as its action followed by the Capture_LOG strings joined with commas, such
 * as "a,b". Without that array it logs the extras' text, which is "null" when the intent carries
 * no extras.
 */
package com.rentevan.mis100v2.dallavan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.device.info.DeviceInfo;

/** Writes the capture and key-store LOG broadcasts to the app log. */
public class LogReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String[] values = intent.getStringArrayExtra("Capture_LOG");
        new DeviceInfo(context).writeLog(intent.getAction() + " :: "
                + (values != null ? TextUtils.join(",", values) : String.valueOf(intent.getExtras())));
    }
}
