package d.c.a.a.p;

import android.util.SparseArray;

/**
 * Stand-in for the detector base (face-detection library). No detection is done: the items given
 * through feed (keyed by tracking id) are handed to the processor as one frame's detections.
 */
public class b_2<T> {
    private d_2<T> processor;

    /** Sets the processor that receives the detections. */
    public void a(d_2<T> processor) {
        this.processor = processor;
    }

    /** Hands the given items on as the detections of one frame. */
    public void feed(SparseArray<T> items) {
        if (processor != null) {
            processor.a(new a_2<>(items));
        }
    }

    /** One frame's detections: items a by tracking id. */
    public static class a_2<T> {
        public final SparseArray<T> a;

        public a_2(SparseArray<T> items) {
            a = items;
        }
    }
}
