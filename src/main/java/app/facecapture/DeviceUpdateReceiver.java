/*
 * Broadcast receiver that closes the face capture activity with RESULT_CANCELED, code -1 and no
 * image when an intent with the device update action arrives. Intents with any other action leave
 * the activity running.
 */
package app.facecapture;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentevan.mis100v2.dallavan.facecapture.FaceDetectionActivity;

import java.util.Objects;

public class DeviceUpdateReceiver extends BroadcastReceiver {

    public final FaceDetectionActivity activity;

    public DeviceUpdateReceiver(FaceDetectionActivity activity) {
        this.activity = activity;
    }

    //***** BroadcastReceiver for device update. Means close activity for device update action
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The action is compared ignoring case. A null action makes requireNonNull throw, the
            // catch takes it, and the intent has no effect.
            if (Objects.requireNonNull(intent.getAction()).equalsIgnoreCase("com.rentevan.mis100v2.dallavan.device.UPDATE")) {
                FaceDetectionActivity.finishWithResult(activity, Activity.RESULT_CANCELED, -1, null);
            }
        }
        catch (Exception e){
        }
    }
}
