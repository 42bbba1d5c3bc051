/*
 * Robolectric tests check what SecureService does on start: it posts a foreground notification,
 * schedules a repeating alarm whose hours come from the stored policy, starts
 * ServiceFusedLocation, and opens a local HTTP server whose port it writes to DiscoverPort.
 * Requests go over loopback sockets. The service hands each one to DallaVanActivity, which the
 * tests build when they see it started, and the reply returns on the socket. Every test gets a
 * fresh service started in setUp and ends by destroying it and pausing, so the server's thread and
 * port are released before the next test. Other tests cover the stop broadcast, the alarm's
 * registration run through EventReceiver, the info intent answered as an activity result, and
 * location fixes saved to client preferences.
 */
package com.rentevan.mis100v2.dallavan.sslservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import app.config.scanner.ScannerInfo;
import app.database.ClientDatabase;
import app.device.info.DeviceInfo;
import app.device.response.SysConfig;
import com.rentevan.mis100.mis100api;
import com.rentevan.mis100v2.dallavan.DallaVanActivity;
import com.rentevan.mis100v2.dallavan.DeviceRunner;
import com.rentevan.mis100v2.dallavan.receiver.EventReceiver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(DeviceRunner.class)
public class SecureServiceTest {
    private Application app;
    private DeviceInfo settings;
    private ServiceController<SecureService> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(DeviceInfo.PERMISSIONS);
        ClientDatabase.readableDb = ClientDatabase.writableDb = null;
        settings = new DeviceInfo(app);
        // startCommand with start id 1 runs the start path the system uses; tests call it again to
        // rerun that path.
        controller = Robolectric.buildService(SecureService.class).create().startCommand(0, 1);
    }

    @After
    public void tearDown() throws Exception {
        controller.destroy();
        // The 1.2 second pause gives the server thread time to close its socket before the next
        // test binds a port.
        Thread.sleep(1200);
    }

    private String log() throws Exception {
        File file = new File(app.getFilesDir(), "log_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".txt");
        // Returns an empty string when nothing was logged today, so contains-checks fail instead
        // of throwing.
        return file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
    }

    private int port() throws Exception {
        // The server writes its port asynchronously. The loop polls every 50 ms up to 100 times,
        // about five seconds, and the parse throws NumberFormatException if the port is still
        // empty.
        for (int i = 0; i < 100 && settings.preferences.getString("DiscoverPort", "").isEmpty(); i++) {
            Thread.sleep(50);
        }
        return Integer.parseInt(settings.preferences.getString("DiscoverPort", ""));
    }

    // Sends one HTTP request on loopback; the service hands it to DallaVanActivity, which this
    // test starts as the system would
    private String request(String method, String body) throws Exception {
        int port = port();
        // The socket client runs on a pool thread, because the reply only comes after the activity
        // handles the request, and this thread must meanwhile start that activity.
        CompletableFuture<String> answer = CompletableFuture.supplyAsync(() -> {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                OutputStream out = socket.getOutputStream();
                // Content-Length counts UTF-8 bytes, not chars; the three-letter Devanagari name
                // in the non-ASCII test takes 9 bytes.
                out.write((method + " / HTTP/1.1\r\nHost: 127.0.0.1\r\nContent-Length: " + body.getBytes(StandardCharsets.UTF_8).length + "\r\n\r\n" + body)
                        .getBytes(StandardCharsets.UTF_8));
                out.flush();
                InputStream in = socket.getInputStream();
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                // Reads until the server closes the connection, so the reply needs no length
                // parsing.
                for (int b = in.read(); b >= 0; b = in.read()) {
                    all.write(b);
                }
                return all.toString("UTF-8");
            } catch (Exception e) {
                // Failures come back as text, so the assert message shows them instead of the
                // future failing.
                return e.toString();
            }
        });
        // Every 50 ms for up to five seconds, pops started activities; each must be
        // DallaVanActivity, which is set up so it can answer the request.
        for (int i = 0; i < 100 && !answer.isDone(); i++) {
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                assertEquals(DallaVanActivity.class.getName(), started.getComponent().getClassName());
                Robolectric.buildActivity(DallaVanActivity.class, started).setup();
            }
            Thread.sleep(50);
        }
        // Waits up to five more seconds and throws TimeoutException if no reply came.
        return answer.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void startShowsTheNotificationSetsTheAlarmAndStartsLocation() {
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // With no stored policy the interval is 24 hours: 24 × 60 × 60 × 1000 = 86,400,000 ms.
        assertEquals(24L * 60 * 60 * 1000, alarms.getNextScheduledAlarm().getIntervalMs());
        assertEquals(ServiceFusedLocation.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void alarmIntervalComesFromTheStoredPolicy() {
        SysConfig policy = new SysConfig();
        policy.reinitTime = "720"; // above 596 hours, where an int product wraps
        new ClientDatabase(app).savePolicy(policy);
        controller.startCommand(0, 2);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // 720 × 3,600,000 = 2,592,000,000 ms, which is above Integer.MAX_VALUE (2,147,483,647),
        // hence the long literal in the expected value.
        assertEquals(720L * 60 * 60 * 1000, alarms.getNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void stopBroadcastStopsTheService() {
        // The stop broadcast makes the service stop itself, and the port is cleared with it.
        app.sendBroadcast(new Intent("com.rentevan.mis100.dallavan.STOP_FOREGROUND"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        // the local server ends with it
        assertEquals("", settings.preferences.getString("DiscoverPort", "x"));
        // the system then destroys the stopped service, which lets go of its scanner receiver
        controller.destroy();
        // After destroy, no registered receiver is the service's scannerReceiver.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .noneMatch(r -> r.broadcastReceiver == controller.get().scannerReceiver));
    }

    @Test
    public void localServerAnswersServiceInfoDeviceInfoAndCapture() throws Exception {
        // Before any scanner is saved, the info reply lists both paths with a NOTREADY status.
        String info = request("RDSERVICE", "");
        assertTrue(info, info.startsWith("HTTP/1.1 200"));
        assertTrue(info, info.contains("path=\"/rd/info\"") && info.contains("path=\"/rd/capture\""));
        assertTrue(info.contains("status=\"NOTREADY\""));

        // The finally releases this handle whatever the asserts do.
        long handle = initScanner();
        try {
            SysConfig config = new SysConfig();
            config.dpId = "DP1";
            config.mi = "MIS100V2";
            // The dpId saved in the system config shows up in the DEVICEINFO reply.
            new ClientDatabase(app).saveSystemConfig(1, config);

            String device = request("DEVICEINFO", "");
            assertTrue(device, device.contains("<DeviceInfo") && device.contains("dpId=\"DP1\" "));

            String pid = request("CAPTURE", "<PidOptions ver=\"1.0\"><Opts iCount=\"1\" iType=\"0\" format=\"0\" pidVer=\"2.0\" "
                    + "timeout=\"10000\" env=\"P\" posh=\"UNKNOWN\"/><Demo lang=\"06\"><Pi ms=\"E\" name=\"A B\" mv=\"100\"/>"
                    + "<Pfa ms=\"E\" mv=\"90\" av=\"x\"/></Demo></PidOptions>");
            // the stand-in device holds no licence, so the capture is refused
            assertTrue(pid, pid.contains("errCode=\"" + mis100api.MIS100_E_BAD_LICENSE + "\""));
        } finally {
            mis100api.UnInitDevice(handle);
        }
        // The activity's static capturing flag is cleared once the capture reply is sent.
        assertTrue(!DallaVanActivity.capturing);
    }

    private long initScanner() {
        // The handle is saved with its serial and descriptor 4, so the server finds an initialised
        // scanner in the database.
        long handle = mis100api.Init(4, new byte[10], new byte[257], new byte[21]);
        ScannerInfo scanner = new ScannerInfo();
        scanner.serialNo = "SIM000001";
        scanner.fileDescriptor = 4;
        scanner.deviceVariable = handle;
        new ClientDatabase(app).saveScannerInfo(scanner);
        return handle;
    }

    @Test
    public void captureWithANonAsciiDemoNameIsAnsweredAndTheServerGoesOn() throws Exception {
        long handle = initScanner();
        try {
            String pid = request("CAPTURE", "<PidOptions ver=\"1.0\"><Opts iCount=\"1\" iType=\"0\" format=\"0\" pidVer=\"2.0\" "
                    + "timeout=\"10000\" env=\"P\"/><Demo lang=\"06\"><Pi ms=\"E\" name=\"A B\" lname=\"\u0930\u093e\u092e\"/></Demo></PidOptions>");
            assertTrue(pid, pid.contains("errCode=\"" + mis100api.MIS100_E_BAD_LICENSE + "\""));
        } finally {
            mis100api.UnInitDevice(handle);
        }
        // A follow-up request on the same service shows the server kept serving after the
        // non-ASCII capture.
        assertTrue(request("RDSERVICE", "").contains("path=\"/rd/info\""));
    }

    @Test
    public void localServerRefusesUnknownMethodsEmptyCaptureAndBadOptions() throws Exception {
        // Each malformed request gets its own refusal. Options with an Opts element pass parsing
        // and only then reach the device check, which fails because no scanner is saved.
        assertTrue(request("DELETE", "").contains("Unsupported request: DELETE"));
        assertTrue(request("CAPTURE", "").contains("no body"));
        assertTrue(request("CAPTURE", "<PidOptions>").contains("errCode=\"" + mis100api.MIS100_E_INVALIDPARAM + "\""));
        // no scanner initialised
        assertTrue(request("CAPTURE", "<PidOptions><Opts/></PidOptions>").contains("errCode=\"" + mis100api.MIS100_E_NO_DEVICE + "\""));
    }

    @Test
    public void infoIntentWithoutAReceiverAnswersAsTheActivityResult() {
        // Started directly by the INFO intent with no socket request behind it, the activity sets
        // RESULT_OK with RD_SERVICE_INFO naming the capture action, then finishes.
        DallaVanActivity activity = Robolectric.buildActivity(DallaVanActivity.class,
                new Intent("in.gov.uidai.dallavan.iris.INFO")).setup().get();
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getStringExtra("RD_SERVICE_INFO").contains("in.gov.uidai.dallavan.iris.CAPTURE"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void stoppingTheServiceClearsThePortAndEndsTheServer() throws Exception {
        // The port is read before destroy, which clears it synchronously; after 1.5 seconds a
        // connect to the old port must be refused.
        int port = port();
        controller.destroy();
        assertEquals("", settings.preferences.getString("DiscoverPort", "x"));
        Thread.sleep(1500);
        try (Socket socket = new Socket("127.0.0.1", port)) {
            throw new AssertionError("server still listening");
        } catch (java.net.ConnectException expected) {
        }
        // Rebuilds a service so tearDown's destroy has one to act on.
        controller = Robolectric.buildService(SecureService.class).create();
    }

    @Test
    public void alarmRunsTheRegistrationWhichEndsInItsLoggedErrorAndRetriesOnce() throws Exception {
        // Invokes EventReceiver as the alarm would, then idles the looper every 50 ms, up to 100
        // times, until a toast appears.
        new EventReceiver().onReceive(app, new Intent(app, EventReceiver.class));
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(log().contains("Error while get register details"));
        // the retry through TaskStarter shows its answer
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: "));
    }

    @Test
    public void alarmIsSkippedWhileARegistrationRuns() throws Exception {
        // With the service-started flag set, the alarm run does nothing, so no registration error
        // is logged 300 ms later.
        settings.setServiceStarted(true);
        new EventReceiver().onReceive(app, new Intent(app, EventReceiver.class));
        Thread.sleep(300);
        assertTrue(!log().contains("Error while get register details"));
    }

    @Test
    public void locationFixIsStored() {
        // The simulated GPS fix reaches the service, which stores each coordinate as its string
        // form, so 12.5 becomes "12.5".
        ServiceController<ServiceFusedLocation> location = Robolectric.buildService(ServiceFusedLocation.class).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.5);
        fix.setLongitude(77.25);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12.5", settings.clientPrefs.getString("LATITUDE", ""));
        assertEquals("77.25", settings.clientPrefs.getString("LONGITUDE", ""));
        location.destroy();
    }
}
