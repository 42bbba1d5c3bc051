package com.google.android.gms.common.internal;

/** Stand-in for the services preconditions class (outside library); only the members this app calls. */
public class Preconditions {

    public static <T> T checkNotNull(T value, Object message) {
        if (value == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return value;
    }

    public static void checkArgument(boolean condition, Object message) {
        if (!condition) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }
}
