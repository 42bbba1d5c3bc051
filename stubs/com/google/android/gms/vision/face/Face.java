package com.google.android.gms.vision.face;

import android.graphics.PointF;

/**
 * Stand-in for a detected face (face-detection library): a value made by whoever gives faces to
 * the detector. The position is the top-left corner in preview coordinates; eulerY is the head
 * turn.
 */
public class Face {
    /**
     * Has no getId, getEulerZ or landmarks, all of which the library's Face has.
     */
    private final PointF position;
    private final float width, height, eulerY, isLeftEyeOpenProbability, isRightEyeOpenProbability,
            isSmilingProbability;

    public Face(PointF position, float width, float height, float eulerY, float leftEyeOpen,
            float rightEyeOpen, float smiling) {
        this.position = position;
        this.width = width;
        this.height = height;
        this.eulerY = eulerY;
        isLeftEyeOpenProbability = leftEyeOpen;
        isRightEyeOpenProbability = rightEyeOpen;
        isSmilingProbability = smiling;
    }

    public PointF getPosition() {
        return position;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getEulerY() {
        return eulerY;
    }

    public float getIsLeftEyeOpenProbability() {
        return isLeftEyeOpenProbability;
    }

    public float getIsRightEyeOpenProbability() {
        return isRightEyeOpenProbability;
    }

    public float getIsSmilingProbability() {
        return isSmilingProbability;
    }
}
