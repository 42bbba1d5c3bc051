/*
 * Runs one registration as an AsyncTask. doInBackground builds an XML request from the configured
 * scanner and device settings, POSTs it, parses the reply and writes the returned sections into
 * ClientDatabase. onPostExecute, on the main thread, logs the result, may show a toast and may
 * schedule a retry. The ServiceStarted flag is set for the whole run, and registered carries the
 * outcome from the background step to the main-thread step. Every failure returns a message string
 * instead of throwing.
 */
package app.home.tasks.async;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.config.scanner.ScannerInfo;
import app.database.ClientDatabase;
import app.device.info.DeviceInfo;
import app.device.info.TripleDesCipher;
import app.device.request.DeviceDetail;
import app.device.request.RegDvcRequest;
import app.device.request.ReqDvcData;
import app.device.request.SysDetail;
import app.device.response.RegDvcResponse;
import app.device.response.ResDvcData;
import d.a.a.text.TextHelper;
import network.proxy.system.config.ProxyHelper;
import ui.widget.message.MessageUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Registers this system and its scanner with the management server and saves the configuration it
 * answers with. A failed run that showed no message is started once more through TaskStarter.
 */
public class RegisterDetailsTask extends AsyncTask<Void, Void, String> {
    public Context context;
    public DeviceInfo store;
    public String action;
    public boolean showMessage;
    public TripleDesCipher decoder;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask guarantees the second sees
     * the first's writes.
     */
    public boolean registered = false;

    /**
     * action is an encrypted path; doInBackground decrypts it and appends it to the decrypted base
     * URL.
     */
    public RegisterDetailsTask(Context context, String action, boolean showMessage) {
        this.context = context;
        this.store = new DeviceInfo(context);
        this.action = action;
        this.showMessage = showMessage;
        decoder = new TripleDesCipher();
    }

    public static DeviceInfo getDeviceInfo(RegisterDetailsTask task) { return task.store; }
    public static RegisterDetailsTask getTask(RegisterDetailsTask task) { return task; }
    public static Context getContext(RegisterDetailsTask task) { return task.context; }
    public static String getAction(RegisterDetailsTask task) { return task.action; }

    // A registration is running while the service-started flag is set
    public boolean isBusy() {
        return store.isServiceStarted();
    }

    /**
     * With no configured scanner the device detail goes out with its fields unset, and
     * registration still proceeds.
     */
    public RegDvcRequest buildRequest(ClientDatabase db) {
        ScannerInfo scanner = db.getConfiguredScanner();
        DeviceDetail device = new DeviceDetail();
        if (scanner != null) {
            device.make = scanner.make;
            device.model = scanner.model;
            device.sr = scanner.serialNo;
            device.fwver = scanner.firmWareVer;
            device.level = scanner.level;
            device.pcbno = scanner.pcbNo;
        }
        SysDetail system = new SysDetail();
        system.id = store.getDeviceId();
        system.os = "Android";
        system.osv = Build.VERSION.RELEASE;
        // Location and push-token values both come from the same store and default to empty
        // strings.
        system.lat = store.clientPrefs.getString("LATITUDE", "");
        system.lng = store.clientPrefs.getString("LONGITUDE", "");
        system.fcmToken = store.preferences.getString("FCMToken", "");
        system.fcmUpd = store.preferences.getString("FCMUpdate", "");
        RegDvcRequest request = new RegDvcRequest();
        request.reqDvcData = new ReqDvcData();
        request.reqDvcData.dvcDetail = device;
        request.reqDvcData.sysDetail = system;
        return request;
    }

    @Override
    public String doInBackground(Void... params) {
        try {
            // Set before any work so isBusy reports true. Errors come back as text, so
            // onPostExecute clears the flag on every run that isn't cancelled.
            store.setServiceStarted(true);
            ClientDatabase db = new ClientDatabase(context);
            Serializer serializer = new Persister();
            StringWriter writer = new StringWriter();
            serializer.write(buildRequest(db), writer);
            // If the cipher could not be built, both decrypts give null, and the string "nullnull"
            // makes new URL throw MalformedURLException, which the catch reports.
            URL url = new URL(decoder.decrypt("GR94xhX/YZYBNvNL0pM4GRPeXeoeXzqVkCrWG9Vzx9f+lw8qNUU47Q==") + decoder.decrypt(action));
            ProxyHelper.initialize(context.getApplicationContext());
            Proxy proxy = ProxyHelper.getProxy();
            HttpURLConnection connection = (HttpURLConnection) url.openConnection(proxy);
            // The two 90-second limits apply separately to connecting and to each read.
            connection.setReadTimeout(90000);
            connection.setConnectTimeout(90000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/xml");
            OutputStreamWriter os = new OutputStreamWriter(connection.getOutputStream());
            os.write(writer.toString());
            os.flush();
            os.close();
            // A non-200 reply is read from the error stream so the server's XML error body can
            // still be parsed. With no error body the stream is null, the reader throws, and the
            // catch reports it.
            InputStream input = connection.getResponseCode() == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream();
            StringBuilder builder = new StringBuilder();
            BufferedReader buffer = new BufferedReader(new InputStreamReader(input));
            String line;
            // readLine drops line breaks, so each line gets "\n" appended back.
            while ((line = buffer.readLine()) != null) {
                builder.append(line).append("\n");
            }
            buffer.close();
            connection.disconnect();
            // Throws if the reply is not a RegDvcResponse document, which ends in the catch.
            ResDvcData data = serializer.read(RegDvcResponse.class, builder.toString()).resDvcData;
            if (data == null) {
                return "Register details :: empty response";
            }
            // Each section is written only when present in the reply; a missing section leaves the
            // stored one untouched.
            if (data.sysConfig != null) {
                db.saveSystemConfig(1, data.sysConfig);
                db.savePolicy(data.sysConfig);
            }
            if (data.dk != null) {
                db.saveDeviceConfig(1, data.dk);
            }
            if (data.uc != null) {
                db.saveUidConfig(data.uc);
            }
            // Registration succeeds when errInfo is absent or err is "0". Example: err "5" with
            // info "x" makes registered false and returns "Register details :: 5 :: x".
            registered = data.errInfo == null || "0".equals(data.errInfo.err);
            return registered ? "Register details :: saved" : "Register details :: " + data.errInfo.err + " :: " + data.errInfo.info;
        } catch (Exception ex) {
            store.writeLog("Error while get register details :: " + ex.toString());
            return TextHelper.reportException(ex, new StringBuilder().append("Error: "));
        }
    }

    @Override
    public void onPostExecute(String response) {
        // Cleared first, so isBusy is already false when the retry below is posted.
        store.setServiceStarted(false);
        store.writeLog("Register details response :: " + response);
        if (showMessage) {
            MessageUtil.makeText(context.getApplicationContext(), response, Toast.LENGTH_SHORT).show();
        }
        // Runs with showMessage true never retry, whatever the outcome. A silent failure posts a
        // TaskStarter holding this task to the main thread.
        if (!registered && !showMessage) {
            new Handler(Looper.getMainLooper()).post(new TaskStarter(this));
        }
    }
}
