package com.google.android.gms.common.images;

/** Stand-in for a size class (outside library); only the members this app calls. */
public class Size {
    private final int width, height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
