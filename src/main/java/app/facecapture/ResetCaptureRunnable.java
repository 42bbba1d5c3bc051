/*
 * Runnable that ends capture with RESULT_OK but code 700 and no image, which lets the caller tell
 * this ending apart from a real capture, which uses code 0.
 */
package app.facecapture;

import android.app.Activity;

import com.rentevan.mis100v2.dallavan.facecapture.FaceDetectionActivity;

public class ResetCaptureRunnable implements Runnable {

    public final FaceDetectionActivity activity;

    public ResetCaptureRunnable(FaceDetectionActivity activity) {
        this.activity = activity;
    }

    //clears the timeout handler and finishes the face detection activity with code 700
    @Override
    public void run() {
        // The activity's timeout handler reference is cleared before finishing, so it no longer
        // points at a pending timeout.
        FaceDetectionActivity.setTimeoutHandler(activity, null);
        FaceDetectionActivity.finishWithResult(activity, Activity.RESULT_OK, 700, null);
    }
}
