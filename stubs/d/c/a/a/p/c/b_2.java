package d.c.a.a.p.c;

import android.graphics.PointF;

/**
 * Stand-in for a detected face (face-detection library): a value made by whoever gives faces to
 * the detector. Position a() is the top-left corner in preview coordinates; width c, height d,
 * head turn (Euler Y) e, left/right eye open chances f/g, smiling chance h.
 */
public class b_2 {
    private final PointF position;
    public final float c, d, e, f, g, h;

    public b_2(PointF position, float width, float height, float eulerY, float leftEyeOpen,
            float rightEyeOpen, float smiling) {
        this.position = position;
        c = width;
        d = height;
        e = eulerY;
        f = leftEyeOpen;
        g = rightEyeOpen;
        h = smiling;
    }

    public PointF a() {
        return position;
    }
}
