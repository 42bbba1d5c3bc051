package b.a.a;

import android.app.Activity;
import android.app.Fragment;
import android.util.SparseArray;

/** Stand-in for an activity base class (outside library); only the members this app calls. */
public class l extends Activity {

    /** Fragment controller: c() and a(who). */
    public final b_2 c = new b_2(this);

    /** Fragment ids of pending permission requests, by request index. */
    public final SparseArray<String> l = new SparseArray<>();

    public static class b_2 {
        private final Activity activity;

        b_2(Activity activity) {
            this.activity = activity;
        }

        /** The framework's FragmentManager tracks saved state itself, so there is nothing to note. */
        public void c() {
        }

        public Fragment a(String who) {
            return activity.getFragmentManager().findFragmentByTag(who);
        }
    }
}
