/*
 * Runs the local listener loop on one background thread. run binds a port, checks the saved port
 * about once a second and passes each accepted socket to handle. handle parses the request, starts
 * DallaVanActivity and blocks until ResponseListener answers, so requests are served strictly one
 * after another. The only stop signal is the DiscoverPort preference: it is written here and
 * cleared by StopServiceReceiver.
 */
package app.dallavan.server;

import android.content.Intent;

import com.rentevan.mis100v2.dallavan.DallaVanActivity;
import com.rentevan.mis100v2.dallavan.sslservice.SecureService;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * The local RD service: an HTTP server on 127.0.0.1 at the first free port from 11100 to 11120,
 * saved as the discover port. Each request is handed to DallaVanActivity with a
 * SecureService.MessageReceiver, whose answer goes back through SecureService.responseHandler.
 * The server ends when the service clears the discover port.
 */
public class ServerStartTask implements Runnable {
    public final SecureService service;

    public ServerStartTask(SecureService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Tries each port in turn. A bind failure is logged and the next port is tried; if all 21
        // ports fail, run ends with no server.
        for (int port = 11100; port <= 11120; port++) {
            // The server uses a backlog of 10 and binds to loopback only, and the socket closes
            // when this try block exits.
            try (ServerSocket server = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"))) {
                String saved = String.valueOf(port);
                service.preferences.setDiscoverPort(saved);
                // The 1000 ms accept timeout makes the loop re-read the preference even when there
                // is no traffic.
                server.setSoTimeout(1000);
                // The check compares against the port this run saved, so the loop ends when the
                // preference is cleared or changed to any other value.
                while (saved.equals(service.preferences.preferences.getString("DiscoverPort", ""))) {
                    Socket socket = null;
                    try {
                        handle(socket = server.accept());
                    } catch (SocketTimeoutException ignored) {
                    } catch (Exception e) {
                        service.preferences.writeLog("ServerStartTask :: request :: " + e);
                        // a request that can't be read is not left waiting
                        try {
                            socket.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
                // Returns once this server ends and does not try the remaining ports.
                return;
            } catch (Exception e) {
                service.preferences.writeLog("ServerStartTask :: port " + port + " :: " + e);
            }
        }
    }

    /**
     * Parses HTTP by hand: the first word of the request line is taken as the command, and only
     * the body is passed on.
     */
    public void handle(Socket socket) throws Exception {
        // Headers are ASCII; Content-Length counts the body's bytes, which are UTF-8
        DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        // String.valueOf turns a null first line (stream closed at once) into "null", which falls
        // into the unsupported branch.
        String[] request = String.valueOf(in.readLine()).split(" ");
        int length = 0;
        // Headers end at the first empty line or at end of stream. Only Content-Length is kept, so
        // a later duplicate overwrites an earlier one.
        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
            if (line.toLowerCase().startsWith("content-length:")) {
                // substring(15) skips the 15 characters of "content-length:". A non-numeric value
                // throws NumberFormatException, and run logs it and closes the socket.
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        // With no Content-Length header the length stays 0, so readFully reads nothing.
        byte[] body = new byte[length];
        in.readFully(body); // throws at end of stream
        ResponseListener listener = new ResponseListener(socket);
        String action;
        switch (request[0]) {
            case "RDSERVICE":
                action = "in.gov.uidai.dallavan.iris.INFO";
                break;
            case "DEVICEINFO":
                action = "DEVICEINFO";
                break;
            case "CAPTURE":
                // CAPTURE needs a PidOptions body; with length 0 it is treated as unsupported.
                action = length > 0 ? "in.gov.uidai.dallavan.iris.CAPTURE" : null;
                break;
            default:
                action = null;
        }
        if (action == null) {
            // Example: "GET / HTTP/1.1" with no body answers "<Error>Unsupported request: GET, no
            // body</Error>".
            listener.deliver("<Error>Unsupported request: " + request[0] + (length == 0 ? ", no body" : "") + "</Error>");
            return;
        }
        // The static slot holds one listener at a time; the blocking wait below keeps it valid
        // until this request is answered.
        SecureService.responseHandler = listener;
        Intent intent = new Intent(service, DallaVanActivity.class).setAction(action)
                .putExtra("PID_OPTIONS", new String(body, StandardCharsets.UTF_8))
                .putExtra("RECEIVER", new SecureService.MessageReceiver())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
        service.startActivity(intent);
        // One request at a time: the next waits for this answer
        listener.delivered.await(60, TimeUnit.SECONDS);
    }
}
