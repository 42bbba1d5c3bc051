/*
 * Click listener that dismisses the activity's system dialog when one exists and then finishes the
 * activity; the null check means the activity still closes when no dialog was ever created.
 */
package app.dallavan.listeners;

import android.view.View;

import com.rentevan.mis100v2.dallavan.HomeActivity;

public class DialogCancelListener implements View.OnClickListener{
    public final HomeActivity activity;

    public DialogCancelListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (HomeActivity.getSystemDialog(activity) != null) {
            HomeActivity.getSystemDialog(activity).dismiss();
        }
        activity.finish();
    }
}
