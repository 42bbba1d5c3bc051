/*
 * Writes one HTTP 200 text/xml reply on a held socket and then releases a latch. The thread that
 * accepted the connection waits on that latch before it serves the next request.
 */
package app.dallavan.server;

import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

/** Answers one connection of the local server with the XML it is given. */
public class ResponseListener {
    public final Socket connection;
    public final CountDownLatch delivered = new CountDownLatch(1);

    public ResponseListener(Socket connection) {
        this.connection = connection;
    }

    public void deliver(String response) {
        // Try-with-resources closes the socket after the write, which matches the Connection:
        // close header.
        try (Socket socket = connection) {
            // Content-Length counts UTF-8 bytes, not characters: "é" is one character but two
            // bytes.
            byte[] body = response.getBytes(StandardCharsets.UTF_8);
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/xml\r\nContent-Length: " + body.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(body);
            out.flush();
        } catch (Exception ignored) {
        } finally {
            // The countdown is in finally, so a failed write still releases the waiting server
            // thread.
            delivered.countDown();
        }
    }
}
