/*
 * Click handler that toggles the shared camera facing between front and back and rebuilds the
 * camera source for the new facing. The choice lives in the static
 * FaceDetectionActivity.cameraFacing, so every other reader sees it at once. After the toggle it
 * is saved under the CameraID preference and the preview is restarted. A facing of -1 is treated
 * as a one-camera device and left as it is, but it is still saved and the preview is still
 * restarted.
 */
package app.facecapture;

import android.view.View;
import android.widget.Toast;

import com.google.android.gms.vision.CameraSource;
import com.rentevan.mis100v2.dallavan.facecapture.FaceDetectionActivity;

public class CameraSwitchListener implements View.OnClickListener {

    public final FaceDetectionActivity activity;

    public CameraSwitchListener(FaceDetectionActivity activity) {
        this.activity = activity;
    }

    //camera switching button. click to switch between the two cameras
    @Override
    public void onClick(View v) {
        try {
            if(FaceDetectionActivity.cameraFacing == -1){
                //one camera only
            }
            else {
                //here give ability to select camera
                if (FaceDetectionActivity.cameraFacing == CameraSource.CAMERA_FACING_FRONT) {
                    // The new facing is stored first because findCameraByFacing is given it. If no
                    // camera faces that way, the old value is put back and a toast reports the
                    // failure, and the running source is left alone.
                    FaceDetectionActivity.cameraFacing = CameraSource.CAMERA_FACING_BACK;
                    if (FaceDetectionActivity.findCameraByFacing(activity, FaceDetectionActivity.cameraFacing) == -1) {
                        FaceDetectionActivity.cameraFacing = CameraSource.CAMERA_FACING_FRONT;
                        Toast.makeText(activity.getApplicationContext(), "camera switching fail.", Toast.LENGTH_SHORT).show();
                    } else {
                        // The old source is stopped before a new one is built, so only one source
                        // holds the camera.
                        if (FaceDetectionActivity.getCameraSource(activity) != null) {
                            FaceDetectionActivity.getCameraSource(activity).stop();
                        }
                        FaceDetectionActivity.createCameraSource(activity);
                    }
                } else if (FaceDetectionActivity.cameraFacing == CameraSource.CAMERA_FACING_BACK) {
                    FaceDetectionActivity.cameraFacing = CameraSource.CAMERA_FACING_FRONT;
                    if (FaceDetectionActivity.findCameraByFacing(activity, FaceDetectionActivity.cameraFacing) == -1) {
                        FaceDetectionActivity.cameraFacing = CameraSource.CAMERA_FACING_BACK;
                        Toast.makeText(activity.getApplicationContext(), "camera switching fail.", Toast.LENGTH_SHORT).show();
                    } else {
                        if (FaceDetectionActivity.getCameraSource(activity) != null) {
                            FaceDetectionActivity.getCameraSource(activity).stop();
                        }
                        FaceDetectionActivity.createCameraSource(activity);
                    }
                }
            }
            // This runs on every path that does not throw, including the -1 and failed-switch
            // cases, so the saved CameraID matches the facing in use.
            FaceDetectionActivity.getPrefs(activity).preferences.edit().putInt("CameraID", FaceDetectionActivity.cameraFacing).apply();
            FaceDetectionActivity.restartPreview(activity);
        }
        catch (Exception e){
        }
    }
}
