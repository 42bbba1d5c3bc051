/*
 * On any broadcast it is given, unless the service is already marked started, it deletes old logs
 * with the limit 15 and starts RegisterDetailsTask.
 */
package com.rentevan.mis100v2.dallavan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import app.home.tasks.async.RegisterDetailsTask;
import app.device.info.DeviceInfo;

public class EventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            DeviceInfo device = new DeviceInfo(context);
            if(device.isServiceStarted()){
                return;
            }
            device.deleteOldLogs(15);
            RegisterDetailsTask merchantTask = new RegisterDetailsTask(context, "Xt7iYN/TJVU=", false);
            // THREAD_POOL_EXECUTOR runs the task in parallel instead of queuing it behind other
            // AsyncTasks on the default serial executor.
            merchantTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception ex) {

        }
    }
}
