/*
 * Background connectivity probe. When NetworkUtil reports a network, it opens an HTTP connection
 * to a fixed public host and treats only a 200 reply as real internet access; otherwise it sends
 * no request at all. Each outcome is posted to the UI thread as InternetStatusUpdater (true or
 * false) or InternetDownStatusUpdater, and those set the status icons and texts.
 */
package app.dallavan.listeners;

import com.rentevan.mis100v2.dallavan.HomeActivity;

import d.a.a.text.TextHelper;
import app.device.info.NetworkUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class InternetChecker implements Runnable{
    public final HomeActivity activity;

    public InternetChecker(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            if (NetworkUtil.isNetworkAvailable(activity)) {
                try {
                    URL url = new URL("http://www.google.co.in");
                    HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                    urlc.setRequestProperty("User-Agent", "Test");
                    urlc.setRequestProperty("Connection", "close");
                    urlc.setConnectTimeout(5000);
                    urlc.connect();
                    // Only status 200 counts as connected; any other final status, for example 404
                    // or 503, reports false.
                    boolean connected = urlc.getResponseCode() == HttpURLConnection.HTTP_OK;
                    urlc.disconnect();
                    activity.runOnUiThread(new InternetStatusUpdater(this, connected));
                }
                catch (IOException e) {
                    // An I/O failure such as the 5000 ms connect timeout, a DNS error or a refused
                    // connection is logged and shown as a network with no internet (false).
                    HomeActivity.getAppConfig(activity).writeLog("SayHello.ReqServer.Error :: " + e.toString());
                    activity.runOnUiThread(new InternetStatusUpdater(this, false));
                }
            }
            else {
                activity.runOnUiThread(new InternetDownStatusUpdater(this));
            }
        }
        catch (Exception ex) {
            // Any other exception is only logged, and no updater is posted, so the status views
            // keep their previous state.
            TextHelper.logException(ex, TextHelper.newStringBuilder("InterConnectivity.Error :: "), HomeActivity.getAppConfig(activity));
        }
    }
}
