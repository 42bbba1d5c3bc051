package com.google.android.gms.vision.face.internal.client;

/**
 * Stand-in for the face detector's settings (face-detection library); only the fields its builder
 * sets. The stand-in detector only keeps them.
 */
public class zze {
    public int mode, landmarkType, classificationType;
    public boolean prominentFaceOnly, trackingEnabled;
    public float proportionalMinFaceSize;
}
