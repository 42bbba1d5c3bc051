/*
 * Drives PermissionActivity through FaceDetectionActivity in Robolectric. Starting the activity
 * requests DeviceInfo.PERMISSIONS with code 20. The tests answer that request to check the denied
 * path, the granted path and the static permissionPending guard. setUp clears the guard and
 * registers a front camera before each start, and tearDown clears the guard again.
 */
package app.permission;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.provider.Settings;

import app.device.info.DeviceInfo;

import com.rentevan.mis100v2.dallavan.DeviceRunner;
import com.rentevan.mis100v2.dallavan.R;
import com.rentevan.mis100v2.dallavan.facecapture.FaceDetectionActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

/** Runtime permissions, asked by the face capture activity (a PermissionActivity) at its start. */
@RunWith(DeviceRunner.class)
public class PermissionActivityTest {
    Application app;
    FaceDetectionActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PermissionActivity.permissionPending = false;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // The shadow camera list starts empty, and this front camera lets the face capture build a
        // camera source after a grant.
        ShadowCamera.addCameraInfo(0, front);
        activity = start();
    }

    @After
    public void tearDown() {
        PermissionActivity.permissionPending = false; // static: would finish the next PermissionActivity started
    }

    FaceDetectionActivity start() {
        // TIMEOUT and FACEGESTURE are extras the face capture reads, and faceGesture is checked
        // against 1 below.
        Intent intent = new Intent(app, FaceDetectionActivity.class).putExtra("TIMEOUT", 5000).putExtra("FACEGESTURE", 1);
        return Robolectric.buildActivity(FaceDetectionActivity.class, intent).setup().get();
    }

    void answer(int result) {
        // One result per permission, all the same, so the request reads as wholly denied or wholly
        // granted.
        int[] results = new int[DeviceInfo.PERMISSIONS.length];
        Arrays.fill(results, result);
        // Code 20 is the code the activity used when asking, as the first test checks.
        activity.onRequestPermissionsResult(20, DeviceInfo.PERMISSIONS, results);
    }

    @Test
    public void deniedShowsSettingsDialogWhoseOkOpensAppSettingsAndCancelFinishes() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(20, request.requestCode);
        assertArrayEquals(DeviceInfo.PERMISSIONS, request.requestedPermissions);
        // Nothing is set up until the request is answered.
        assertFalse(activity.initialized);
        answer(PackageManager.PERMISSION_DENIED);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OpenSettingsDialog && dialog.isShowing());
        // OK opens this app's details page in system settings and leaves the activity running.
        dialog.findViewById(R.id.btnOk).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertFalse(activity.isFinishing());
        // Only Cancel finishes the activity.
        dialog.findViewById(R.id.btnCancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantedInTheRequestStartsTheCaptureTheIntentAsksFor() {
        // Granting on the shadow app as well keeps later permission checks consistent with the
        // answered results.
        shadowOf(app).grantPermissions(DeviceInfo.PERMISSIONS);
        answer(PackageManager.PERMISSION_GRANTED);
        assertTrue(activity.initialized);
        assertNotNull(activity.cameraSource);
        assertEquals(1, activity.faceGesture); // FACEGESTURE: the number of liveness challenges
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void activityMadeAgainWhileARequestIsPendingFinishes() {
        // The request made in setUp is still unanswered, so the flag stays set and a second
        // activity finishes at once.
        assertTrue(PermissionActivity.permissionPending);
        assertTrue(start().isFinishing());
    }
}
