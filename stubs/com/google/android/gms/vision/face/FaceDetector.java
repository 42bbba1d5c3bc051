package com.google.android.gms.vision.face;

import android.content.Context;

import com.google.android.gms.vision.Detector;

/**
 * Stand-in for the face detector (face-detection library). It detects nothing: faces are given to
 * it through feed (see Detector) and handed to its processor. Its builder only checks the settings.
 */
public class FaceDetector extends Detector<Face> {
    public static final int ACCURATE_MODE = 1;
    public static final int ALL_CLASSIFICATIONS = 1;
    public static final int ALL_LANDMARKS = 1;

    private FaceDetector() {
    }

    public static class Builder {
        private final Context context;
        private int landmarkType = 0;
        private int classificationType = 0;
        private boolean trackingEnabled = true;
        private int mode = 0;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setLandmarkType(int landmarkType) {
            this.landmarkType = landmarkType;
            return this;
        }

        public Builder setClassificationType(int classificationType) {
            this.classificationType = classificationType;
            return this;
        }

        public Builder setTrackingEnabled(boolean trackingEnabled) {
            this.trackingEnabled = trackingEnabled;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public FaceDetector build() {
            // Reject setting combinations the detector does not accept
            int valid = mode != 2 && landmarkType == 2 ? 0 : 1;
            if ((landmarkType == 2 && classificationType == 1 ? 0 : valid) == 0) {
                throw new IllegalArgumentException("Invalid build options");
            }
            // The settings are checked but not kept, so every built detector behaves the same. In
            // the library, mode, landmarks, classification and tracking shape the output.
            return new FaceDetector();
        }
    }
}
