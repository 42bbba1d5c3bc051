/*
 * AsyncTask that posts a UserInfo request as XML to the management server and turns the XML reply
 * into a one-line status message. onPreExecute creates the Simple XML Persister and shows a
 * starting toast. doInBackground builds the URL from two TripleDesCipher-decrypted parts, puts the
 * stored timestamp into the request body and the stored token into an "mt" header, and sends it
 * over HTTPS or HTTP depending on the URL. onPostExecute clears the service-started flag that
 * doInBackground set, then logs the message and shows it. The serializer only exists after
 * onPreExecute, so the task must be started through execute rather than by calling doInBackground
 * directly.
 */
package app.home.tasks.async;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import d.a.a.text.TextHelper;
import app.device.info.DeviceInfo;
import app.device.info.TripleDesCipher;
import app.device.request.UserInfo;
import app.device.response.RegisterResponse;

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

import javax.net.ssl.HttpsURLConnection;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class RegisterUserInfoTask extends AsyncTask<Void, Void, String> {
    public Context context;
    /**
     * Device store used to read the stored token, set the service-started flag and write the log.
     */
    public DeviceInfo store;
    public UserInfo request;
    /**
     * Stays null until onPreExecute creates the Persister; doInBackground relies on that order.
     */
    public Serializer serializer = null;
    public TripleDesCipher decoder;
    /**
     * When false, every toast is suppressed, but the response is still logged in onPostExecute.
     */
    public boolean showMessage;
    /**
     * Encrypted endpoint part: doInBackground decrypts it into the URL, and onPreExecute compares
     * it to pick the starting toast.
     */
    public String code;

    public RegisterUserInfoTask(Context context, String code, boolean showMessage, UserInfo request) {
        this.context = context;
        this.store = new DeviceInfo(context);
        this.code = code;
        this.request = request;
        decoder = new TripleDesCipher();
        this.showMessage = showMessage;
    }

    /**
     * Shows a short toast through the application context only when show is true; any exception
     * from building or showing the toast is swallowed, so the task keeps going.
     */
    public final void showToast(String message, boolean show) {
        if (show) {
            try {
                MessageUtil.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
            catch (Exception ex) {}
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        serializer = new Persister();
        // The encoded code is compared as stored, ignoring case, so only that one endpoint gets
        // the registering message and every other code gets the generic wait message.
        if (code.equalsIgnoreCase("7cBbNCt/Dms=")) {
            showToast("registering user info.\nPlease do not disconnect device.", showMessage);
        }
        else {
            showToast("Please wait for a moment...", showMessage);
        }
    }

    @Override
    public String doInBackground(Void... params) {
        // Stays empty unless a branch sets it; an empty result means onPostExecute neither logs
        // nor shows anything.
        String response = "";
        try {
            String mt = "", ts = "";
            // Set before any work and cleared only in onPostExecute, so it stays true for the
            // whole request, including when an exception is caught below.
            store.setServiceStarted(true);
            if (request != null) {
                String key = store.getStoredToken();
                // the first 19 characters are the timestamp, the rest is the token
                if (key != null && !key.equals("")) {
                    // For a 25-character key, ts gets characters 0 to 18 and mt the last 6; a
                    // non-empty key shorter than 19 characters makes substring throw, which ends
                    // in the catch below.
                    mt = key.substring(19);
                    ts = key.substring(0, 19);
                }
                // With no stored key, ts and mt both stay empty, so the XML carries an empty Ts
                // and the mt header is empty.
                request.Ts = ts;
                StringWriter writer = new StringWriter();
                serializer.write(request, writer);
                String requestXml = writer.toString();
                // The decrypted base and the decrypted code are joined, and the scheme of the
                // result chooses the branch below.
                URL url = new URL(decoder.decrypt("GR94xhX/YZYBNvNL0pM4GRPeXeoeXzqVkCrWG9Vzx9f+lw8qNUU47Q==") + decoder.decrypt(code));
                Proxy proxy = null;
                try {
                    ProxyHelper.initialize(context.getApplicationContext());
                    proxy = ProxyHelper.getProxy();
                } catch (Exception ex) {

                }
                // The two branches differ only in the connection class: an https URL is opened as
                // HttpsURLConnection, and any other scheme as HttpURLConnection.
                if (url.toString().startsWith("https://")) {
                    HttpsURLConnection connection;
                    if (proxy == null || proxy.toString().contains("DIRECT")) {
                        connection = (HttpsURLConnection) url.openConnection();
                    } else {
                        connection = (HttpsURLConnection) url.openConnection(proxy);
                    }
                    // 90000 ms for each of connect and read, three times the timeouts of the
                    // server hello check.
                    connection.setReadTimeout(90000);
                    connection.setConnectTimeout(90000);
                    connection.setRequestMethod("POST");
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/xml");
                    // The token part of the stored key goes in the mt header, while the timestamp
                    // part travels inside the XML as Ts.
                    connection.setRequestProperty("mt", mt);
                    connection.setUseCaches(false);
                    connection.setDefaultUseCaches(false);
                    OutputStreamWriter os = new OutputStreamWriter(connection.getOutputStream());
                    os.write(requestXml);
                    os.flush();
                    os.close();
                    connection.connect();
                    InputStream inputSteam;
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        inputSteam = connection.getInputStream();
                    } else {
                        inputSteam = connection.getErrorStream();
                    }
                    StringBuilder builder = new StringBuilder();
                    InputStreamReader in = new InputStreamReader(inputSteam);
                    BufferedReader buffer = new BufferedReader(in);
                    String line;
                    while ((line = buffer.readLine()) != null) {
                        builder.append(line).append("\n");
                    }
                    String result = builder.toString();
                    buffer.close();
                    connection.disconnect();
                    // result is never null here; a length of 0 means there was no body, which is
                    // reported as error 999.
                    if (result != null && result.length() > 0) {
                        // Persister.read throws on XML that does not map to RegisterResponse, and
                        // the catch below turns that into an error message.
                        RegisterResponse output = serializer.read(RegisterResponse.class, result);
                        if (output != null) {
                            String errCode = output.err;
                            String info = output.info;
                            if (errCode != null) {
                                // Error code "0" means success. For example, err "0" with info
                                // "Saved" gives "UserInfo :: Saved", err "12" gives "12 :: Saved",
                                // and a missing err gives an empty message that is never shown.
                                if (!errCode.equals("0")) {
                                    response = errCode + " :: " + info;
                                } else {
                                    response = "UserInfo :: " + info;
                                }
                            } else {
                                response = "";
                            }
                        } else {
                            response = MessageUtil.getErrorMessage(999);
                        }
                    } else {
                        response = MessageUtil.getErrorMessage(999);
                    }
                } else {
                    HttpURLConnection connection;
                    if (proxy == null || proxy.toString().contains("DIRECT")) {
                        connection = (HttpURLConnection) url.openConnection();
                    } else {
                        connection = (HttpURLConnection) url.openConnection(proxy);
                    }
                    connection.setReadTimeout(90000);
                    connection.setConnectTimeout(90000);
                    connection.setRequestMethod("POST");
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/xml");
                    connection.setRequestProperty("mt", mt);
                    connection.setUseCaches(false);
                    connection.setDefaultUseCaches(false);
                    OutputStreamWriter os = new OutputStreamWriter(connection.getOutputStream());
                    os.write(requestXml);
                    os.flush();
                    os.close();
                    connection.connect();
                    InputStream inputSteam;
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        inputSteam = connection.getInputStream();
                    } else {
                        inputSteam = connection.getErrorStream();
                    }
                    StringBuilder builder = new StringBuilder();
                    InputStreamReader in = new InputStreamReader(inputSteam);
                    BufferedReader buffer = new BufferedReader(in);
                    String line;
                    while ((line = buffer.readLine()) != null) {
                        builder.append(line).append("\n");
                    }
                    String result = builder.toString();
                    buffer.close();
                    connection.disconnect();
                    if (result != null && result.length() > 0) {
                        RegisterResponse output = serializer.read(RegisterResponse.class, result);
                        if (output != null) {
                            String errCode = output.err;
                            String info = output.info;
                            if (errCode != null) {
                                if (!errCode.equals("0")) {
                                    response = errCode + " :: " + info;
                                } else {
                                    response = "UserInfo :: " + info;
                                }
                            } else {
                                response = "";
                            }
                        } else {
                            response = MessageUtil.getErrorMessage(999);
                        }
                    } else {
                        response = MessageUtil.getErrorMessage(999);
                    }
                }
            } else {
                // A null request skips the network entirely and reports this fixed text.
                response = "Device not connected";
            }
        } catch (Exception ex) {
            // Every failure is logged in raw form, then reported as the text from
            // TextHelper.reportException with an "Error: " prefix, unless that text mentions
            // SSLException.
            store.writeLog("Error while get register details :: " + ex.toString());
            response = TextHelper.reportException(ex, new StringBuilder().append("Error: "));
            if (response.contains("SSLException")) {
                response = "Management server not reachable";
            }
        }
        return response;
    }

    @Override
    public void onPostExecute(String response) {
        super.onPostExecute(response);
        // Cleared on the UI thread whether the request succeeded or failed, because doInBackground
        // catches every exception and always returns.
        store.setServiceStarted(false);
        // response is never null, since every path in doInBackground assigns a string.
        if (response.length() != 0) {
            try {
                store.writeLog("Register User Info response :: " + response);
                showToast(response, showMessage);
            }
            catch (Exception ex) {}
        }
    }
}
