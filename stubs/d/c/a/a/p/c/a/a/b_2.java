package d.c.a.a.p.c.a.a;

import android.content.Context;

import com.google.android.gms.vision.face.internal.client.zze;

/**
 * Stand-in for the native face detector handle (face-detection library). No detection engine is
 * loaded: it only keeps the context and settings it is made with.
 */
public class b_2 {
    public final Context a;
    public final zze b;

    public b_2(Context context, zze settings) {
        a = context;
        b = settings;
    }
}
