package d.c.a.a.e;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for the services availability check (outside library); only the members this app
 * calls. The services are the stand-ins bundled with the app, so they are always present.
 */
public class c_2 {

    public static final c_2 c = new c_2();

    /** Returns 0 (available). */
    public int c(Context context) {
        return 0;
    }

    public Dialog a(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage("Services unavailable: " + errorCode).create();
    }
}
