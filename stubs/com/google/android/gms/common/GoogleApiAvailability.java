package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for the services availability check (outside library); only the members this app
 * calls. The services are the stand-ins bundled with the app, so they are always present.
 */
public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** Returns 0 (available). */
    public int isGooglePlayServicesAvailable(Context context) {
        // Always reports the services as available, unlike the library, which checks the installed
        // services.
        return 0;
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage("Services unavailable: " + errorCode).create();
    }
}
