package app.dallavan.listeners;

import com.rentevan.mis100v2.dallavan.HomeActivity;

public class BackPressedInvoker implements Runnable{
    public final HomeActivity activity;

    public BackPressedInvoker(HomeActivity activity) {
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
