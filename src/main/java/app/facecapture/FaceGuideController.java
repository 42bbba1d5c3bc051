/*
 * Face tracker that links the detector to the guide overlay. Each update records how many faces
 * are in the frame, makes sure the guide graphic is on the overlay, and passes it the latest face
 * along with the capture processor. When the face goes missing or tracking ends, the graphic is
 * removed, and nothing is drawn until the next update adds it back. One FaceGuideOverlay is built
 * per controller with the given challenge count, so challenge progress is kept while the face is
 * briefly out of view.
 */
package app.facecapture;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.face.Face;
import com.rentevan.mis100v2.dallavan.facecapture.FaceDetectionActivity;
import com.rentevan.mis100v2.dallavan.facecapture.GraphicOverlay;

/**
 * Tracker that keeps the face guide overlay in step with the detected face.
 */
public class FaceGuideController extends Tracker<Face> {
    public GraphicOverlay overlay;
    public FaceGuideOverlay guide;
    /**
     * Handed to the guide on every update; the guide reaches the activity through it for prompts
     * and capture.
     */
    public FaceDetectionActivity.CaptureProcessor callback;

    public FaceGuideController(GraphicOverlay overlay, FaceDetectionActivity.CaptureProcessor callback, int challengeCount) {
        super();
        this.overlay = overlay;
        guide = new FaceGuideOverlay(overlay, challengeCount);
        this.callback = callback;
    }

    /**
     * Updates the face count and hands the detected face to the guide overlay.
     */
    @Override
    public void onUpdate(Detector.Detections<Face> detectionResults, Face face) {
        if (detectionResults != null) {
            try {
                // The guide uses this count to enforce its one-face rule. Zero faces or two or
                // more faces halt challenge progress.
                guide.faceCount = detectionResults.getDetectedItems().size();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The graphic is added again on each update because onMissing and onDone remove it.
        overlay.addGraphic(guide);
        guide.updateFace(face, callback);
    }

    @Override
    public void onNewItem(int id, Face face) {
    }

    /**
     * Hide the face graphic when the face is no longer detected.
     */
    @Override
    public void onMissing(Detector.Detections<Face> detectionResults) {
        overlay.removeGraphic(guide);
    }

    /**
     * Called when the face is assumed to be gone for good. Remove the face graphic from
     * the overlay.
     */
    @Override
    public void onDone() {
        overlay.removeGraphic(guide);
    }
}
