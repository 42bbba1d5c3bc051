/*
 * Shows one alert built from the intent and closes itself when that alert is dismissed. When OK is
 * pressed, it may hand the serialized TransactionParams payload to DeviceActionHandler.
 */
package com.rentevan.mis100v2.dallavan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import app.transaction.DeviceActionHandler;
import app.transaction.TransactionParams;

/**
 * Shows a message from the scanner code or a push command. A command not yet performed
 * (no ActionPerform) is performed when OK is pressed.
 */
public class NotificationMsgActivity extends Activity implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
    public TransactionParams payload;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payload = (TransactionParams) getIntent().getSerializableExtra("FCM_PAYLOAD");
        String message = getIntent().getStringExtra("message");
        // The explicit message extra wins, and payload.mtxMode is the fallback. With neither
        // present, the alert has no text.
        if (message == null && payload != null) {
            message = payload.mtxMode;
        }
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(android.R.string.ok, this).create();
        dialog.setOnDismissListener(this);
        dialog.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The action runs only when a payload came with the intent and ActionPerform is absent or
        // false. A dismissal without OK never runs it.
        if (payload != null && !getIntent().getBooleanExtra("ActionPerform", false)) {
            new DeviceActionHandler().executeAction(payload, this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        finish();
    }
}
