package app.dallavan.listeners;

import com.rentevan.mis100v2.dallavan.HomeActivity;
import com.rentevan.mis100v2.dallavan.R;

public class InternetStatusUpdater implements Runnable{
    public final InternetChecker chainedChecker;
    public final boolean connected;

    public InternetStatusUpdater(InternetChecker chainedChecker, boolean connected) {
        this.chainedChecker = chainedChecker;
        this.connected = connected;
    }

    @Override
    public void run() {
        if (connected) {
            HomeActivity.getInternetImage(chainedChecker.activity).setImageResource(R.drawable.green_half);
            HomeActivity.getInternetText(chainedChecker.activity).setText(chainedChecker.activity.getString(R.string.internet_available));
        }
        else {
            HomeActivity.getInternetImage(chainedChecker.activity).setImageResource(R.drawable.yellow_half);
            HomeActivity.getInternetText(chainedChecker.activity).setText(chainedChecker.activity.getString(R.string.internet_not_available));
            HomeActivity.getServiceImage(chainedChecker.activity).setImageResource(R.drawable.yellow_half);
            HomeActivity.getServiceText(chainedChecker.activity).setText(chainedChecker.activity.getString(R.string.server_not_reachable));
        }
    }
}
