package com.google.android.gms.vision;

import android.util.SparseArray;

/**
 * Stand-in for the detector base (face-detection library). No detection is done: the items given
 * through feed (keyed by tracking id) are handed to the processor as one frame's detections.
 */
public class Detector<T> {
    private Processor<T> processor;

    /** Receives the detections of each frame. */
    public interface Processor<T> {
        void receiveDetections(Detections<T> detections);
    }

    /** Sets the processor that receives the detections. */
    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    /** Hands the given items on as the detections of one frame. */
    public void feed(SparseArray<T> items) {
        // No frame is analysed: only the items handed to feed reach the processor, and with no
        // processor set they are dropped.
        if (processor != null) {
            processor.receiveDetections(new Detections<>(items));
        }
    }

    /** One frame's detections: the detected items by tracking id. */
    public static class Detections<T> {
        private final SparseArray<T> detectedItems;

        public Detections(SparseArray<T> items) {
            detectedItems = items;
        }

        public SparseArray<T> getDetectedItems() {
            return detectedItems;
        }
    }
}
