/*
 * Runs on the UI thread when no network is available. It sets both the internet row and the server
 * row to the red icon with their not-available texts, so the server row cannot keep an earlier
 * green state while the device is offline.
 */
package app.dallavan.listeners;

import com.rentevan.mis100v2.dallavan.HomeActivity;
import com.rentevan.mis100v2.dallavan.R;

public class InternetDownStatusUpdater implements Runnable{
    public final InternetChecker checker;

    public InternetDownStatusUpdater(InternetChecker checker) {
        this.checker = checker;
    }

    @Override
    public void run() {
        HomeActivity.getInternetImage(checker.activity).setImageResource(R.drawable.red_half);
        HomeActivity.getInternetText(checker.activity).setText(checker.activity.getString(R.string.internet_not_available));
        HomeActivity.getServiceImage(checker.activity).setImageResource(R.drawable.red_half);
        HomeActivity.getServiceText(checker.activity).setText(checker.activity.getString(R.string.server_not_reachable));
    }
}
