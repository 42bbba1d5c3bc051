/*
 * Drives FaceDetectionActivity's liveness flow by feeding hand-built Face lists to the detector in
 * its frame processor, drawing the overlay and reading the message the activity shows. A fixed
 * DeviceInfo.random makes the challenge order repeat, and tearDown restores SecureRandom. The
 * tests check prompts, spoken text, the snap sound, result codes and extras, the returned JPEG,
 * the timeout, the camera switch and cancellation by a device-update broadcast.
 */
package com.rentevan.mis100v2.dallavan.facecapture;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.SurfaceHolder;

import app.device.info.DeviceInfo;
import app.permission.PermissionActivity;

import com.google.android.gms.vision.face.Face;
import com.rentevan.mis100v2.dallavan.DeviceRunner;
import com.rentevan.mis100v2.dallavan.R;

import java.security.SecureRandom;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/** Face capture from the activity's start, faces given to the detector stand-in. */
@RunWith(DeviceRunner.class)
public class FaceDetectionActivityTest {
    /**
     * Prompts indexed by challenge number 1 to 4. Index 0 is empty, so a real prompt never has
     * index 0, which doChallenge relies on.
     */
    static final List<String> PROMPTS = Arrays.asList("", "Please Smile", "Blink Slowly", "Turn Head Left", "Turn Head Right");
    /**
     * Size 300, no turn, eyes open, no smile: this face completes no challenge and counts as
     * looking straight.
     */
    static final Face STRAIGHT = face(300, 0, 1, 0);
    /**
     * DONE[k] completes challenge k: smile 0.5, eyes 0.19 open, turn 24 or -24. MISSED holds the
     * near misses 0.35, 0.25, 23 and -23, so each threshold lies between the pair.
     */
    static final Face[] DONE = {null, face(300, 0, 1, 0.5f), face(300, 0, 0.19f, 0), face(300, 24, 1, 0), face(300, -24, 1, 0)};
    static final Face[] MISSED = {null, face(300, 0, 1, 0.35f), face(300, 0, 0.25f, 0), face(300, 23, 1, 0), face(300, -23, 1, 0)};
    Application app;
    FaceDetectionActivity activity;
    /**
     * Shadows of every MediaPlayer created, in order, collected by the create listener set in
     * setUp.
     */
    List<ShadowMediaPlayer> played = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(DeviceInfo.PERMISSIONS);
        // Back camera at index 0 and front camera at index 1, the pair the switch test toggles
        // between.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        // statusText and permissionPending are static, so they are reset to keep one test's state
        // out of the next.
        FaceDetectionActivity.statusText = "";
        PermissionActivity.permissionPending = false;
        DeviceInfo.random = new Random(3); // a fixed challenge sequence
        // An empty MediaInfo for any source lets ShadowMediaPlayer prepare and start sounds that
        // have no real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(shadow));
    }

    @After
    public void tearDown() {
        DeviceInfo.random = new SecureRandom();
    }

    static void addCamera(int index, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(index, info);
    }

    static Face face(float size, float turn, float eyesOpen, float smile) {
        // Width and height are both size, and both eye-open values are eyesOpen, in the argument
        // order this Face constructor takes.
        return new Face(new PointF(100, 100), size, size, turn, eyesOpen, eyesOpen, smile);
    }

    FaceDetectionActivity start(int timeout, int gesture) {
        // FACEGESTURE is the number of challenges in the run. After building the activity,
        // surfaceCreated is called on every callback of the fake holder, as a real surface would
        // do on appearing.
        Intent intent = new Intent(app, FaceDetectionActivity.class).putExtra("TIMEOUT", timeout).putExtra("FACEGESTURE", gesture);
        activity = Robolectric.buildActivity(FaceDetectionActivity.class, intent).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(activity.cameraPreview.surfaceView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return activity;
    }

    /** One preview frame with these faces (tracking ids 0, 1, ...), then the overlay is drawn. */
    String show(Face... faces) {
        // Tracking ids are the array positions.
        SparseArray<Face> items = new SparseArray<>();
        for (int k = 0; k < faces.length; k++) {
            items.put(k, faces[k]);
        }
        activity.cameraSource.frameProcessor.detector.feed(items);
        // The message is read after the overlay has drawn this frame.
        activity.faceOverlay.draw(new Canvas(Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888)));
        return activity.messageView.getText().toString();
    }

    /** Does the challenge the user is asked for and returns its number. */
    int doChallenge() {
        // The straight face shows the current prompt, and its index is the challenge number. A
        // value above 0 proves a prompt, not some other message, is shown.
        int k = PROMPTS.indexOf(show(STRAIGHT));
        assertTrue(k > 0);
        show(DONE[k]);
        return k;
    }

    int result(String key) {
        // A missing key reads as 0, so a RESULT of 0 and an absent RESULT look alike.
        return shadowOf(activity).getResultIntent().getIntExtra(key, 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a real JPEG, larger than 50 KB before compressImage
    public void facePassingTheChallengesIsCapturedAndASecondRunTimesOut() {
        start(20000, 2);
        // Size 80 is too small, and two faces at once are rejected, before any challenge starts.
        assertEquals("Come closer", show(face(80, 0, 1, 0)));
        assertEquals("Only one face allow", show(STRAIGHT, STRAIGHT));
        int first = doChallenge();
        // Finishing a challenge creates one player for finger_snap and leaves it started.
        assertEquals(1, played.size());
        assertEquals(R.raw.finger_snap, played.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, played.get(0).getState());
        int second = doChallenge();
        // Random(3) yields two different challenges.
        assertNotEquals(first, second);
        assertFalse(activity.isFinishing());
        // A preview frame sized width times height times 3/2, as for a 4:2:0 frame, filled with
        // seeded noise, which compresses poorly.
        byte[] frame = new byte[activity.cameraSource.getPreviewSize().getWidth() * activity.cameraSource.getPreviewSize().getHeight() * 3 / 2];
        new Random(1).nextBytes(frame);
        activity.cameraSource.frameProcessor.onPreviewFrame(frame, null);
        // After the challenges, a straight face ends the capture with RESULT 0 and the picture in
        // FaceImageValue.
        assertEquals("Look Straight", show(STRAIGHT));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(0, result("RESULT"));
        byte[] image = shadowOf(activity).getResultIntent().getByteArrayExtra("FaceImageValue");
        Bitmap picture = BitmapFactory.decodeByteArray(image, 0, image.length);
        assertEquals(480, picture.getWidth()); // scaled down for portrait
        assertEquals(640, picture.getHeight());
        // Compressed to 50 KB or less.
        assertTrue(image.length <= 50 * 1024);
        // Every message was also spoken, in order, through the static textToSpeech.
        assertEquals(Arrays.asList("Come closer", "Only one face allow", PROMPTS.get(first), PROMPTS.get(second), "Look Straight"),
                shadowOf(FaceDetectionActivity.textToSpeech).getSpokenTextList());

        long started = SystemClock.uptimeMillis(); // the timer is set in onCreate; drawing moves the clock on
        start(5000, 2);
        show(STRAIGHT);
        // Still open at 6999 ms after started and finished at 7000, so with TIMEOUT 5000 the
        // deadline falls exactly 7000 ms after started, with RESULT 700.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(started + 6999 - SystemClock.uptimeMillis()));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(activity.isFinishing());
        assertEquals(700, result("RESULT"));
    }

    @Test
    public void deviceUpdateCancelsTheCapture() {
        start(20000, 2);
        // The device UPDATE broadcast cancels the capture: RESULT_CANCELED with RESULT -1.
        app.sendBroadcast(new Intent("com.rentevan.mis100v2.dallavan.device.UPDATE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(-1, result("RESULT"));
    }

    @Test
    public void switchControlTogglesAndStoresTheCamera() {
        start(20000, 2);
        DeviceInfo info = new DeviceInfo(app);
        // The first click opens camera 0 and stores CameraID 0, and the second click goes back to
        // 1.
        activity.findViewById(R.id.img_switch).performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(0, info.preferences.getInt("CameraID", -1));
        activity.findViewById(R.id.img_switch).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(1, info.preferences.getInt("CameraID", -1));

        // With only a front camera at index 0, switching fails with a toast, and both the stored
        // CameraID and static cameraFacing stay 1.
        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
        activity.findViewById(R.id.img_switch).performClick();
        assertEquals("camera switching fail.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, info.preferences.getInt("CameraID", -1));
        assertEquals(1, FaceDetectionActivity.cameraFacing);

        // a camera that can't be opened on restart: the activity learns it and drops the source
        ShadowCamera.clearCameraInfo();
        FaceDetectionActivity.restartPreview(activity);
        assertNull(activity.cameraSource);
    }

    @Test
    public void soundOffNeitherSpeaksNorPlays() {
        // SoundStatus OFF in the preferences silences both speech and the snap sound.
        new DeviceInfo(app).preferences.edit().putString("SoundStatus", "OFF").apply();
        start(20000, 2);
        doChallenge();
        assertTrue(shadowOf(FaceDetectionActivity.textToSpeech).getSpokenTextList().isEmpty());
        assertTrue(played.isEmpty());
    }

    /** One challenge per run (FACEGESTURE 1): the first number of the chosen sequence "k,1". */
    @Test
    public void eachChallengeNeedsItsThresholdAndLookingStraightItsOwn() {
        for (int k = 1; k <= 4; k++) {
            final int index = k - 1;
            // nextInt always returns k-1, which makes challenge k the one chosen.
            DeviceInfo.random = new Random() {
                @Override
                public int nextInt(int bound) {
                    return index;
                }
            };
            start(20000, 1);
            assertEquals(PROMPTS.get(k), show(STRAIGHT));
            // A face just short of the threshold leaves the same prompt.
            show(MISSED[k]);
            assertEquals(PROMPTS.get(k), show(STRAIGHT));
            show(DONE[k]);
            // After the challenge, each of these still fails the straight check: turn 16 either
            // way, smile 0.31, eyes 0.39 open. The activity asks to look straight and stays open.
            for (Face notStraight : new Face[] {face(300, 16, 1, 0), face(300, -16, 1, 0), face(300, 0, 1, 0.31f), face(300, 0, 0.39f, 0)}) {
                assertEquals("Look Straight", show(notStraight));
                assertFalse(activity.isFinishing());
            }
            // Turn 15 with eyes 0.4 open counts as straight and ends the capture, so the straight
            // limits lie between these values.
            show(face(300, 15, 0.4f, 0));
            assertTrue(activity.isFinishing());
        }
    }
}
