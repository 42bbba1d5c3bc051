package d.c.a.a.p;

import android.util.SparseArray;
import android.util.SparseIntArray;

/**
 * Stand-in for the multi-processor (face-detection library): one tracker per tracking id, made by
 * factory a. An id absent from a frame is reported missing; absent for more than 3 frames in a
 * row, it is done and dropped.
 */
public class d_2<T> {
    public a_2<T> a;
    private final SparseArray<e_2> trackers = new SparseArray<>();
    private final SparseIntArray gaps = new SparseIntArray();

    public interface a_2<T> {
        e_2 a(T item);
    }

    public void a(b_2.a_2<T> detections) {
        SparseArray<T> items = detections.a;
        for (int i = 0; i < items.size(); i++) {
            int id = items.keyAt(i);
            T item = items.valueAt(i);
            e_2 tracker = trackers.get(id);
            if (tracker == null) {
                tracker = a.a(item);
                tracker.a(id, item);
                trackers.put(id, tracker);
            }
            gaps.delete(id);
            tracker.a(detections, item);
        }
        for (int i = trackers.size() - 1; i >= 0; i--) {
            int id = trackers.keyAt(i);
            if (items.indexOfKey(id) >= 0) {
                continue;
            }
            int gap = gaps.get(id) + 1;
            gaps.put(id, gap);
            trackers.valueAt(i).a(detections);
            if (gap > 3) {
                trackers.valueAt(i).a();
                trackers.removeAt(i);
                gaps.delete(id);
            }
        }
    }
}
