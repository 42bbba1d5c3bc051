package com.google.android.gms.vision.face;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.face.internal.client.zzc;

/**
 * Stand-in for the face detector (face-detection library). It detects nothing: faces are given to
 * it through feed (see Detector) and handed to its processor.
 */
public class FaceDetector extends Detector<Face> {
    private final zzc nativeDetector;

    /** The second argument is not used by the stand-in. */
    public FaceDetector(zzc nativeDetector, Object unused) {
        this.nativeDetector = nativeDetector;
    }
}
