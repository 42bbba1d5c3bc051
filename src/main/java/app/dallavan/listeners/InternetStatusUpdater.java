/*
 * Shows the result of InternetChecker's HTTP probe on the UI thread. A true flag shows the green
 * icon and the internet-available text. A false flag turns both the internet and server rows
 * yellow, which separates "network present but probe failed" from InternetDownStatusUpdater's red
 * for no network.
 */
package app.dallavan.listeners;

import com.rentevan.mis100v2.dallavan.HomeActivity;
import com.rentevan.mis100v2.dallavan.R;

public class InternetStatusUpdater implements Runnable{
    public final InternetChecker checker;
    public final boolean connected;

    public InternetStatusUpdater(InternetChecker checker, boolean connected) {
        this.checker = checker;
        this.connected = connected;
    }

    @Override
    public void run() {
        // On success only the internet row changes; ServerStatusUpdater sets the server row.
        if (connected) {
            HomeActivity.getInternetImage(checker.activity).setImageResource(R.drawable.green_half);
            HomeActivity.getInternetText(checker.activity).setText(checker.activity.getString(R.string.internet_available));
        }
        else {
            HomeActivity.getInternetImage(checker.activity).setImageResource(R.drawable.yellow_half);
            HomeActivity.getInternetText(checker.activity).setText(checker.activity.getString(R.string.internet_not_available));
            HomeActivity.getServiceImage(checker.activity).setImageResource(R.drawable.yellow_half);
            HomeActivity.getServiceText(checker.activity).setText(checker.activity.getString(R.string.server_not_reachable));
        }
    }
}
