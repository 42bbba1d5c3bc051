package app.dallavan.listeners;

import com.rentevan.mis100v2.dallavan.HomeActivity;
import com.rentevan.mis100v2.dallavan.R;

public class ServerStatusUpdater implements Runnable{
    public final ServerSayHelloRequest chainedChecker;
    public final String response;

    public ServerStatusUpdater(ServerSayHelloRequest chainedChecker, String response) {
        this.chainedChecker = chainedChecker;
        this.response = response;
    }

    @Override
    public void run() {
        if (response.contains("True")) {
            HomeActivity.getServiceImage(chainedChecker.activity).setImageResource(R.drawable.green_half);
            HomeActivity.getServiceText(chainedChecker.activity).setText(chainedChecker.activity.getString(R.string.server_reachable));
            chainedChecker.activity.mgtReachable = true;
        } else {
            HomeActivity.getServiceImage(chainedChecker.activity).setImageResource(R.drawable.red_half);
            HomeActivity.getServiceText(chainedChecker.activity).setText(chainedChecker.activity.getString(R.string.server_not_reachable));
            chainedChecker.activity.mgtReachable = false;
        }
    }
}
