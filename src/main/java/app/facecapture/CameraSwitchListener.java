package app.facecapture;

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
                        b.e.a.f_2.a(activity.getApplicationContext(), "camera switching fail.", 0).show();
                    } else {
                        if (FaceDetectionActivity.getCameraSource(activity) != null) {
                            FaceDetectionActivity.getCameraSource(activity).c();
                        }
                        FaceDetectionActivity.createCameraSource(activity);
                    }
                } else if (FaceDetectionActivity.cameraId == 0) {
                    FaceDetectionActivity.cameraId = 1;
                    if (FaceDetectionActivity.findCameraByFacing(activity, FaceDetectionActivity.cameraId) == -1) {
                        FaceDetectionActivity.cameraId = 0;
                        b.e.a.f_2.a(activity.getApplicationContext(), "camera switching fail.", 0).show();
                    } else {
                        if (FaceDetectionActivity.getCameraSource(activity) != null) {
                            FaceDetectionActivity.getCameraSource(activity).c();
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
