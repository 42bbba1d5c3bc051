package d.c.a.a.p.c;

/**
 * Stand-in for the face detector (face-detection library). It detects nothing: faces are given to
 * it through feed (see d.c.a.a.p.b_2) and handed to its processor.
 */
public class c_2 extends d.c.a.a.p.b_2<b_2> {
    public final d.c.a.a.p.c.a.a.b_2 a;

    /** The second argument is not used by the stand-in. */
    public c_2(d.c.a.a.p.c.a.a.b_2 nativeDetector, Object unused) {
        a = nativeDetector;
    }
}
