package com.google.android.gms.vision.face;

import android.content.Context;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.face.internal.client.zzc;
import com.google.android.gms.vision.face.internal.client.zze;

/**
 * Stand-in for the face detector (face-detection library). It detects nothing: faces are given to
 * it through feed (see Detector) and handed to its processor.
 */
public class FaceDetector extends Detector<Face> {
    public static final int ACCURATE_MODE = 1;
    public static final int ALL_CLASSIFICATIONS = 1;
    public static final int ALL_LANDMARKS = 1;

    private final zzc nativeDetector;

    private FaceDetector(zzc nativeDetector) {
        this.nativeDetector = nativeDetector;
    }

    public static class Builder {
        private final Context context;
        private int landmarkType = 0;
        private boolean prominentFaceOnly = false;
        private int classificationType = 0;
        private boolean trackingEnabled = true;
        private int mode = 0;
        private float proportionalMinFaceSize = -1.0F;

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
            zze settings = new zze();
            settings.mode = mode;
            settings.landmarkType = landmarkType;
            settings.classificationType = classificationType;
            settings.prominentFaceOnly = prominentFaceOnly;
            settings.trackingEnabled = trackingEnabled;
            settings.proportionalMinFaceSize = proportionalMinFaceSize;
            // Reject setting combinations the detector does not accept
            int valid = settings.mode != 2 && settings.landmarkType == 2 ? 0 : 1;
            if ((settings.landmarkType == 2 && settings.classificationType == 1 ? 0 : valid) == 0) {
                throw new IllegalArgumentException("Invalid build options");
            }
            return new FaceDetector(new zzc(context, settings));
        }
    }
}
