package com.google.android.gms.vision.face.internal.client;

/**
 * Stand-in for the face detector's settings (face-detection library); only the fields this app
 * sets: landmark type a, mode b, classification type c, prominent face only d_5, tracking e,
 * minimum face size f. The stand-in detector only keeps them.
 */
public class zze {
    public int a, b, c;
    public boolean d_5, e;
    public float f;
}
