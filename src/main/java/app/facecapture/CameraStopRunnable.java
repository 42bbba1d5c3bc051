/*
 * Runnable that stops the activity's camera source when run and does nothing when the activity has
 * no source yet.
 */
package app.facecapture;

import com.rentevan.mis100v2.dallavan.facecapture.FaceDetectionActivity;

public class CameraStopRunnable implements Runnable {

    public final FaceDetectionActivity activity;

    public CameraStopRunnable(FaceDetectionActivity activity) {
        this.activity = activity;
    }

    //Stops the camera source if there is one
    @Override
    public void run() {
        // The source is null until one has been created, so this check guards the stop call.
        if(FaceDetectionActivity.getCameraSource(activity) != null){
            FaceDetectionActivity.getCameraSource(activity).stop();
        }
    }
}
