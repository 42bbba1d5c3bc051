/*
 * Shows the result of ServerSayHelloRequest on the UI thread. A response containing "True"
 * anywhere turns the server row green and sets the activity's mgtReachable to true. Any other
 * text, including an empty body, turns it red and sets mgtReachable to false.
 */
package app.dallavan.listeners;

import com.rentevan.mis100v2.dallavan.HomeActivity;
import com.rentevan.mis100v2.dallavan.R;

public class ServerStatusUpdater implements Runnable{
    public final ServerSayHelloRequest request;
    public final String response;

    public ServerStatusUpdater(ServerSayHelloRequest request, String response) {
        this.request = request;
        this.response = response;
    }

    @Override
    public void run() {
        // contains is case-sensitive, so a body with only "true" or "TRUE" counts as unreachable.
        if (response.contains("True")) {
            HomeActivity.getServiceImage(request.activity).setImageResource(R.drawable.green_half);
            HomeActivity.getServiceText(request.activity).setText(request.activity.getString(R.string.server_reachable));
            request.activity.mgtReachable = true;
        } else {
            HomeActivity.getServiceImage(request.activity).setImageResource(R.drawable.red_half);
            HomeActivity.getServiceText(request.activity).setText(request.activity.getString(R.string.server_not_reachable));
            request.activity.mgtReachable = false;
        }
    }
}
