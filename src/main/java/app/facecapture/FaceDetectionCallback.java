/*
 * Picture callback that ends capture. The image bytes handed over by the camera are compressed by
 * the activity and returned as the result with RESULT_OK and code 0, the code that marks a real
 * capture.
 */
package app.facecapture;

import android.app.Activity;

import com.google.android.gms.vision.CameraSource;
import com.rentevan.mis100v2.dallavan.facecapture.FaceDetectionActivity;

public class FaceDetectionCallback implements CameraSource.PictureCallback {

    public final FaceDetectionActivity activity;

    public FaceDetectionCallback(FaceDetectionActivity activity) {
        this.activity = activity;
    }

    //the captured picture, compressed to at most 50 KB, is the activity's result
    @Override
    public void onPictureTaken(byte[] data) {
        FaceDetectionActivity.finishWithResult(activity, Activity.RESULT_OK, 0, FaceDetectionActivity.compressImage(activity, data));
    }
}
