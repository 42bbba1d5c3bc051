/*
 * Click listener that finishes the given PermissionActivity; PermissionActivity attaches it to the
 * settings dialog's cancel button.
 */
package app.permission;

import android.view.View;

public class ActivityFinishListener implements View.OnClickListener  {

    public final PermissionActivity activity;

    public ActivityFinishListener(PermissionActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
