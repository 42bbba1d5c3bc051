package app.facecapture;

import com.rentevan.mis100v2.dallavan.facecapture.FaceDetectionActivity;
import com.rentevan.mis100v2.dallavan.facecapture.GraphicOverlay;

/**
 * Tracker that keeps the face guide overlay in step with the detected face.
 */
public class FaceGuideController extends d.c.a.a.p.e_2 {
    public GraphicOverlay overlay;
    public FaceGuideOverlay guide;
    public FaceDetectionActivity.ProcessorMarker callback;

    public FaceGuideController(GraphicOverlay overlay, FaceDetectionActivity.ProcessorMarker callback, int challengeCount) {
        super();
        this.overlay = overlay;
        guide = new FaceGuideOverlay(overlay, challengeCount);
        this.callback = callback;
    }

    /**
     * Updates the face count and hands the detected face to the guide overlay.
     */
    @Override
    public void a(d.c.a.a.p.b_2.a_2 detectionResults, Object item) {
        d.c.a.a.p.c.b_2 face;
        face = (d.c.a.a.p.c.b_2) item;
        if (detectionResults != null) {
            try {
                guide.faceCount = detectionResults.a.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        overlay.addGraphic(guide);
        guide.updateFace(face, callback);
    }

    @Override
    public void a(int i, Object item) {
        d.c.a.a.p.c.b_2 face;
        face = (d.c.a.a.p.c.b_2) item;
    }

    /**
     * Hide the face graphic when the face is no longer detected.
     */
    @Override
    public void a(d.c.a.a.p.b_2.a_2 detectionResults) {
        overlay.removeGraphic(guide);
    }

    /**
     * Called when the face is assumed to be gone for good. Remove the face graphic from
     * the overlay.
     */
    @Override
    public void a() {
        overlay.removeGraphic(guide);
    }
}
