/*
 * Background check of whether the management server answers. It builds a 3DES key, decrypts a base
 * URL and an endpoint code from embedded Base64 strings, joins them, and sends an empty POST over
 * HTTPS, through the system proxy when ProxyHelper gives a non-direct one. The reply body is
 * logged and handed to ServerStatusUpdater on the UI thread, which decides reachability. Every
 * failure is logged, and a TLS chain failure also shows a toast asking for a date-time sync.
 */
package app.dallavan.listeners;

import android.util.Base64;
import android.widget.Toast;

import com.rentevan.mis100v2.dallavan.HomeActivity;

import d.a.a.text.TextHelper;
import app.device.info.DeviceInfo;

import network.proxy.system.config.ProxyHelper;

import ui.widget.message.MessageUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.net.ssl.HttpsURLConnection;

public class ServerSayHelloRequest implements Runnable{
    public final HomeActivity activity;

    public ServerSayHelloRequest(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // If key setup fails, key and cipher stay null; each decrypt block below then throws,
            // is caught, and leaves its part null.
            SecretKey key = null;
            Cipher cipher = null;
            try {
                // 3DES key: bytes from DeviceInfo followed by a fixed suffix
                ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
                byteOutputStream.write(DeviceInfo.getSecretBytesA());
                byteOutputStream.write("KEY_SUFFIX_PLACEHOLDER".getBytes());
                byte[] secretBytes = byteOutputStream.toByteArray();
                // DESedeKeySpec uses the first 24 bytes of the array and throws
                // InvalidKeyException when there are fewer, so the combined length must be at
                // least 24.
                DESedeKeySpec keySpec = new DESedeKeySpec(secretBytes);
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
                // "DESede" without a mode or padding uses the provider's defaults, and decryption
                // must match how the embedded strings were encrypted.
                cipher = Cipher.getInstance("DESede");
                key = keyFactory.generateSecret(keySpec);
            }
            catch (Exception ex) {
            }

            String serverUrl = null;
            try {
                // The cipher is initialised again with the same key before each decryption, so the
                // two parts are decrypted independently.
                cipher.init(Cipher.DECRYPT_MODE, key);
                byte[] plaintext = cipher.doFinal(Base64.decode("GR94xhX/YZYBNvNL0pM4GRPeXeoeXzqVkCrWG9Vzx9f+lw8qNUU47Q==", Base64.NO_WRAP));
                serverUrl = new String(plaintext);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String code = null;
            try {
                cipher.init(Cipher.DECRYPT_MODE, key);
                byte[] plaintext = cipher.doFinal(Base64.decode("Yit0WuD3X7Y=", Base64.NO_WRAP));
                code = new String(plaintext);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // a part that failed to decrypt is appended as "null"
            String requestUrl = serverUrl + code;

            // A joined string that is not a valid URL, such as "nullnull", throws
            // MalformedURLException here, and the outer catch logs it.
            URL url = new URL(requestUrl);
            Proxy proxy = null;
            try
            {
                ProxyHelper.initialize(activity);
                proxy = ProxyHelper.getProxy();
            }
            catch (Exception ex)
            {
            }
            HttpsURLConnection urlConnection;
            // A null proxy, or one whose toString contains DIRECT (the way Proxy.NO_PROXY prints),
            // connects without a proxy.
            if (proxy == null || proxy.toString().contains("DIRECT")) {
                urlConnection = (HttpsURLConnection) url.openConnection();
            } else {
                urlConnection = (HttpsURLConnection) url.openConnection(proxy);
            }
            // 30000 ms for each of connect and read, so an unresponsive server can take about 60 s
            // before failing.
            urlConnection.setReadTimeout(30000);
            urlConnection.setConnectTimeout(30000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type", "application/xml");
            urlConnection.setUseCaches(false);
            urlConnection.setDefaultUseCaches(false);

            // The output stream is opened and closed without any writes, so the POST goes out with
            // an empty body.
            OutputStream os = urlConnection.getOutputStream();
            OutputStreamWriter writer = new OutputStreamWriter(os);
            writer.flush();
            writer.close();

            // getOutputStream has already connected by this point, and a second connect call on an
            // established connection is ignored.
            urlConnection.connect();

            InputStream inputSteam;
            // A non-200 status reads the error body instead, so the updater still gets text; for
            // example, a 500 page counts as unreachable unless it contains "True".
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputSteam = urlConnection.getInputStream();
            } else {
                inputSteam = urlConnection.getErrorStream();
                // a status without a body has no error stream: the response is then empty
                if (inputSteam == null) {
                    inputSteam = new ByteArrayInputStream(new byte[0]);
                }
            }

            StringBuilder builder = new StringBuilder();
            InputStreamReader in = new InputStreamReader(inputSteam);
            BufferedReader buffer = new BufferedReader(in);
            String line;
            // readLine strips line breaks, so "\n" is added back after each line; a non-empty
            // result always ends with a newline.
            while ((line = buffer.readLine()) != null) {
                builder.append(line).append("\n");
            }
            String response = builder.toString();
            buffer.close();
            urlConnection.disconnect();

            HomeActivity.getAppConfig(activity).writeLog("SayHello.Res :: " + response);
            // The response goes to the UI thread because ServerStatusUpdater changes views and the
            // activity's mgtReachable field.
            activity.runOnUiThread(new ServerStatusUpdater(this, response));
        }
        catch (Exception ex) {
            // getMessage can be null, so it is checked first; a certificate chain validation
            // failure is often caused by a wrong device clock, which is why the toast asks for a
            // time sync.
            if (ex.getMessage() != null && ex.getMessage().toLowerCase().contains("chain validation failed")) {
                MessageUtil.makeText(activity.getApplicationContext(), "Please sync date time", Toast.LENGTH_SHORT).show();
            }
            TextHelper.logException(ex, TextHelper.newStringBuilder("SayHello.Req.Error :: "), HomeActivity.getAppConfig(activity));
        }
    }
}
