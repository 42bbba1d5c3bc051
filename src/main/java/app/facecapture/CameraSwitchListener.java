package app.facecapture;

import android.widget.Toast;
import android.view.View;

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
            if(FaceDetectionActivity.cameraId == -1){
                //one camera only
            }
            else {
                //here give ability to select camera
                if (FaceDetectionActivity.cameraId == 1) {
                    FaceDetectionActivity.cameraId = 0;
                    if (FaceDetectionActivity.findCameraByFacing(activity, FaceDetectionActivity.cameraId) == -1) {
                        FaceDetectionActivity.cameraId = 1;
                        Toast.makeText(activity.getApplicationContext(), "camera switching fail.", Toast.LENGTH_SHORT).show();
                    } else {
                        if (FaceDetectionActivity.getCameraSource(activity) != null) {
                            FaceDetectionActivity.getCameraSource(activity).stop();
                        }
                        FaceDetectionActivity.createCameraSource(activity);
                    }
                } else if (FaceDetectionActivity.cameraId == 0) {
                    FaceDetectionActivity.cameraId = 1;
                    if (FaceDetectionActivity.findCameraByFacing(activity, FaceDetectionActivity.cameraId) == -1) {
                        FaceDetectionActivity.cameraId = 0;
                        Toast.makeText(activity.getApplicationContext(), "camera switching fail.", Toast.LENGTH_SHORT).show();
                    } else {
                        if (FaceDetectionActivity.getCameraSource(activity) != null) {
                            FaceDetectionActivity.getCameraSource(activity).stop();
                        }
                        FaceDetectionActivity.createCameraSource(activity);
                    }
                }
            }
            FaceDetectionActivity.getPrefs(activity).preferences.edit().putInt("CameraID", FaceDetectionActivity.cameraId).apply();
            FaceDetectionActivity.restartPreview(activity);
        }
        catch (Exception e){
        }
    }
}
