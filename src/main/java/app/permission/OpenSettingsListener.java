/*
 * Click handler that opens the system details page for this app's own package, using a package:
 * URI built from the activity's package name.
 */
package app.permission;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

public class OpenSettingsListener implements View.OnClickListener {

    public final PermissionActivity activity;

    public OpenSettingsListener(PermissionActivity activity){
        this.activity = activity;
    }

    //opens this app's settings page, where the denied permissions can be granted
    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }
}
