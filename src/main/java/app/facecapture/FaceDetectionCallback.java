package app.facecapture;

import com.rentevan.mis100v2.dallavan.facecapture.FaceDetectionActivity;

public class FaceDetectionCallback implements d.c.a.a.p.a_2.a_3 {

    public final FaceDetectionActivity activity;

    public FaceDetectionCallback(FaceDetectionActivity activity) {
        this.activity = activity;
    }
}
