package androidx.core.content;

import android.content.Context;

/** Stand-in for the context compatibility helper (outside library); only the members this app calls. */
public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
