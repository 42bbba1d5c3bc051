/*
 * Runnable that calls HomeActivity.invokeBackPressed on the held activity when run, and swallows
 * any exception so nothing reaches the thread that runs it.
 */
package app.dallavan.listeners;

import com.rentevan.mis100v2.dallavan.HomeActivity;

public class ActivityInitializer implements Runnable{
    public final HomeActivity activity;

    public ActivityInitializer(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            HomeActivity.invokeBackPressed(activity);
        }
        catch (Exception ex) {}
    }
}
