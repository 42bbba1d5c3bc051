package b.e.b;

import android.content.Context;

/** Stand-in for the context permission check (outside library); only the members this app calls. */
public class a_2 {

    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
