package com.google.android.gms.vision.face.internal.client;

import android.content.Context;

/**
 * Stand-in for the native face detector handle (face-detection library). No detection engine is
 * loaded: it only keeps the context and settings it is made with.
 */
public class zzc {
    private final Context context;
    private final zze settings;

    public zzc(Context context, zze settings) {
        this.context = context;
        this.settings = settings;
    }
}
