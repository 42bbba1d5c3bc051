/*
 * Turns an intent action into one alert with an OK button and closes itself once that alert goes
 * away. The action string picks the message, and any action that matches no case, a missing one
 * included, shows the licence status text.
 */
package com.rentevan.mis100v2.dallavan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Shows the scanner dialogs that ScannerReceiver opens. The actions are the receiver's own
 * strings and are compared as they are.
 */
public class DialogActivity extends Activity implements DialogInterface.OnDismissListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // String.valueOf turns a null action into the text "null". That text falls to the default
        // case, where a null string would make the switch throw.
        String action = String.valueOf(getIntent().getAction());
        String message;
        switch (action) {
            case "CzCCxKRHWLod3ldLOr64lQ==":
                message = getString(R.string.runtime_permissions_txt);
                break;
            case "cbIMg3b0ugU=":
                message = getString(R.string.licence_missing);
                break;
            default:
                message = getString(R.string.licence_status);
                break;
        }
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).create();
        dialog.setOnDismissListener(this);
        dialog.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Finishing on dismiss ends the activity together with its dialog. The OK button has no
        // listener of its own, so pressing it just dismisses.
        finish();
    }
}
