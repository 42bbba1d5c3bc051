package com.google.android.gms.vision;

/**
 * Stand-in for the item tracker (face-detection library): the multi-processor calls onNewItem,
 * onUpdate, onMissing and onDone. Subclasses override what they need.
 */
public class Tracker<T> {
    public void onNewItem(int id, T item) {
    }

    public void onUpdate(Detector.Detections<T> detections, T item) {
    }

    public void onMissing(Detector.Detections<T> detections) {
    }

    public void onDone() {
    }
}
