package com.google.android.gms.vision;

import android.util.SparseArray;
import android.util.SparseIntArray;

/**
 * Stand-in for the multi-processor (face-detection library): one tracker per tracking id, made by
 * the factory. An id absent from a frame is reported missing; absent for more than 3 frames in a
 * row, it is done and dropped.
 */
public class MultiProcessor<T> implements Detector.Processor<T> {
    private Factory<T> factory;
    private final SparseArray<Tracker<T>> trackers = new SparseArray<>();
    private final SparseIntArray gaps = new SparseIntArray();

    private MultiProcessor() {
    }

    public interface Factory<T> {
        Tracker<T> create(T item);
    }

    public static class Builder<T> {
        private final MultiProcessor<T> multiProcessor = new MultiProcessor<>();

        public Builder(Factory<T> factory) {
            multiProcessor.factory = factory;
        }

        public MultiProcessor<T> build() {
            return multiProcessor;
        }
    }

    @Override
    public void receiveDetections(Detector.Detections<T> detections) {
        SparseArray<T> items = detections.getDetectedItems();
        for (int i = 0; i < items.size(); i++) {
            int id = items.keyAt(i);
            T item = items.valueAt(i);
            Tracker<T> tracker = trackers.get(id);
            if (tracker == null) {
                tracker = factory.create(item);
                tracker.onNewItem(id, item);
                trackers.put(id, tracker);
            }
            gaps.delete(id);
            tracker.onUpdate(detections, item);
        }
        for (int i = trackers.size() - 1; i >= 0; i--) {
            int id = trackers.keyAt(i);
            if (items.indexOfKey(id) >= 0) {
                continue;
            }
            int gap = gaps.get(id) + 1;
            gaps.put(id, gap);
            trackers.valueAt(i).onMissing(detections);
            // The gap is fixed at 3 frames, with no setter such as the library's setMaxGapFrames.
            if (gap > 3) {
                trackers.valueAt(i).onDone();
                trackers.removeAt(i);
                gaps.delete(id);
            }
        }
    }
}
