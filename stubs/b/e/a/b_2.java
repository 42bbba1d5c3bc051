package b.e.a;

import android.app.Activity;

/** Stand-in for the activity permission helper (outside library); only the members this app calls. */
public class b_2 {

    public static boolean a(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
