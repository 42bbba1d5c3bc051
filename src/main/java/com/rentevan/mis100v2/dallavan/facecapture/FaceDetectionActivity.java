/*
 * Runs one face capture and returns its result to the calling activity. Once the camera permission
 * is granted, onPermissionsGranted picks the camera facing from the camera count, reads the
 * TIMEOUT and FACEGESTURE extras, starts the timeout and calls initViews. initViews binds the
 * views, speech engine and update receiver, and builds a CameraSource whose FaceDetector hands
 * each new face to a FaceGuideController through CaptureProcessor. The initialized flag gates the
 * lifecycle methods: onResume starts the preview, onPause releases it, onStop backs out and
 * onDestroy clears the timeout and receiver. finishWithResult ends the capture with an error code
 * and optional image bytes.
 */
package com.rentevan.mis100v2.dallavan.facecapture;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.Display;
import android.widget.ImageView;
import android.widget.TextView;

import app.device.info.DeviceInfo;
import app.facecapture.CameraStopRunnable;
import app.facecapture.CameraSwitchListener;
import app.facecapture.DeviceUpdateReceiver;
import app.facecapture.FaceDetectionCallback;
import app.facecapture.FaceGuideController;
import app.facecapture.ResetCaptureRunnable;
import app.facecapture.SoundPlayerRunnable;
import app.facecapture.SpeechInitListener;
import app.facecapture.SpeechTextUpdater;
import app.permission.PermissionActivity;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.rentevan.mis100v2.dallavan.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class FaceDetectionActivity extends PermissionActivity {

	public CameraPreview cameraPreview;

	public TextView messageView;

	public GraphicOverlay faceOverlay;

	/**
	 * Static, so the choice carries over to later instances. CameraSource.Builder.setFacing accepts
	 * only CAMERA_FACING_BACK or CAMERA_FACING_FRONT.
	 */
	public static int cameraFacing = CameraSource.CAMERA_FACING_FRONT;

	public static String statusText = "";

	/**
	 * Holds the pending timeout; it is null after finishWithResult or onDestroy removes it.
	 */
	public Handler timeoutHandler;

	public DeviceInfo prefs;

	/**
	 * Read from the FACEGESTURE extra, default 2, and handed to each FaceGuideController when it
	 * is created.
	 */
	public int faceGesture;

	/**
	 * Set only by onPermissionsGranted; until then the lifecycle methods below skip their camera
	 * and cleanup work.
	 */
	public boolean initialized = false;

	/**
	 * Registered in initViews and unregistered in onDestroy.
	 */
	public BroadcastReceiver updateReceiver = new DeviceUpdateReceiver(this);

	/**
	 * Static and shared across instances, so a later activity's initViews replaces the engine an
	 * earlier one created.
	 */
	public static TextToSpeech textToSpeech;

	/**
	 * Posts the update to the UI thread, so this can be called from any thread.
	 */
	public void updateStatus(final String pMessage) {
		try {
			runOnUiThread(new SpeechTextUpdater(this, pMessage));
		} catch (Exception e) {
		}

	}

	public static void playSound(
			final FaceDetectionActivity pFaceDetectionActivity,
			final int pSoundResId) {
		// A sound status containing "OFF" anywhere mutes the sound.
		if (!pFaceDetectionActivity.prefs.getSoundStatus()
				.contains("OFF")) {
			try {
				pFaceDetectionActivity.runOnUiThread(new SoundPlayerRunnable(
						pFaceDetectionActivity, pSoundResId));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Calls the lifecycle methods directly: the preview is released and then started again with
	 * the same camera source, provided initialized is set.
	 */
	public static void restartPreview(FaceDetectionActivity activity) {
		activity.onPause();
		activity.onResume();
	}

	/**
	 * Returns the handler it stores, so callers can use it in one expression.
	 */
	public static Handler setTimeoutHandler(FaceDetectionActivity activity,
			Handler handler) {
		activity.timeoutHandler = handler;
		return handler;
	}

	public static GraphicOverlay getFaceOverlay(FaceDetectionActivity activity) {
		return activity.faceOverlay;
	}

	public static void finishWithResult(FaceDetectionActivity activity,
			int resultCode, int errorCode, byte[] imageBytes) {
		activity.finishWithResult(resultCode, errorCode, imageBytes);
	}

	public static byte[] compressImage(FaceDetectionActivity activity,
			byte[] imageBytes) {
		return activity.compressImage(imageBytes);
	}

	public static int getFaceGesture(FaceDetectionActivity activity) {
		return activity.faceGesture;
	}

	public static int findCameraByFacing(FaceDetectionActivity activity,
			int facing) {
		return activity.findCameraByFacing(facing);
	}

	public static void takePicture(FaceDetectionActivity activity) {
		activity.takePicture();
	}

	public static CameraPreview getCameraPreview(FaceDetectionActivity activity) {
		return activity.cameraPreview;
	}

	public static CameraSource getCameraSource(FaceDetectionActivity activity) {
		return activity.cameraSource;
	}

	public static void createCameraSource(FaceDetectionActivity activity) {
		activity.createCameraSource();
	}

	public static DeviceInfo getPrefs(FaceDetectionActivity activity) {
		return activity.prefs;
	}

	public static TextView getMessageView(FaceDetectionActivity activity) {
		return activity.messageView;
	}

	public interface ProcessorMarker {
	}

	/**
	 * The MultiProcessor calls create once for each new face. Each face gets its own
	 * FaceGuideController, which shares faceOverlay and takes the faceGesture value current at
	 * that moment.
	 */
	public class CaptureProcessor implements
			MultiProcessor.Factory<Face>, ProcessorMarker {
		public final FaceDetectionActivity activity = FaceDetectionActivity.this;

		@Override
		public Tracker<Face> create(Face pFace) {
			return new FaceGuideController(faceOverlay, this, faceGesture);
		}

	}

	public CameraSource cameraSource = null;

	public final void createCameraSource() {
		try {

			final Context context = getApplicationContext();

			FaceDetector detector = new FaceDetector.Builder(context)
					.setLandmarkType(FaceDetector.ALL_LANDMARKS)
					.setMode(FaceDetector.ACCURATE_MODE)
					.setClassificationType(FaceDetector.ALL_CLASSIFICATIONS)
					.setTrackingEnabled(false)
					.build();

			CaptureProcessor factory = new CaptureProcessor();
			detector.setProcessor(new MultiProcessor.Builder<>(factory).build());

			int MEASURE_WIDTH;
			int MEASURE_HEIGHT;

			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

				// In portrait the requested preview size is the display size in pixels, for
				// example 1080 x 2280.
				Display display = getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);

				MEASURE_WIDTH = size.x;
				MEASURE_HEIGHT = size.y;

			} else {
				// density * 160 gives dots per inch. At density 2.0 that is 320, so the size is
				// 83200 x 96000. The 1,000,000 limit of setRequestedPreviewSize is passed only above
				// density of about 20.8.
				int dpi = (int) (getResources().getDisplayMetrics().density * 160.0F);
				MEASURE_HEIGHT = dpi * 300;
				MEASURE_WIDTH = dpi * 260;
			}

			// Assigned only after every check passes. Any exception leaves the field unchanged, and
			// while it is null, startPreview does nothing.
			this.cameraSource = new CameraSource.Builder(context, detector)
					.setRequestedPreviewSize(MEASURE_WIDTH, MEASURE_HEIGHT)
					.setFacing(FaceDetectionActivity.cameraFacing)
					.setRequestedFps(30.0F)
					.setAutoFocusEnabled(true)
					.build();

		} catch (Exception ex) {
		}
	}

	public final void initViews() {
		// Created before the stored "CameraID" is read from it.
		prefs = new DeviceInfo(this);
		// A stored "CameraID" overrides the value chosen from the camera count before initViews
		// is called; with none stored, that choice stays.
		cameraFacing = prefs.preferences.getInt("CameraID", cameraFacing);

		registerReceiver(updateReceiver, new IntentFilter(
				"com.rentevan.mis100v2.dallavan.device.UPDATE"));

		cameraPreview = (CameraPreview) findViewById(R.id.preview);

		messageView = (TextView) findViewById(R.id.txtMessage);
		messageView.setSelected(true);

		faceOverlay = (GraphicOverlay) findViewById(R.id.faceOverlay);

		final ImageView displayImage = (ImageView) findViewById(R.id.img_switch);

		// One engine at a time: the one from an earlier initViews call is shut down first.
		if (textToSpeech != null) {
			textToSpeech.shutdown();
		}
		textToSpeech = new TextToSpeech(getApplicationContext(),
				new SpeechInitListener(this));

		displayImage.setOnClickListener(new CameraSwitchListener(this));

		// Without the camera permission, a request with code 1 is made and no camera source is
		// built here, so startPreview does nothing until createCameraSource runs.
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.CAMERA },
					1);
		} else {
			createCameraSource();
		}

	}

	public final void startPreview() {

		try {
			int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext());
			// Any code but SUCCESS calls show() on the returned object, and the preview start still
			// goes ahead.
			if (code != ConnectionResult.SUCCESS) {
				GoogleApiAvailability.getInstance().getErrorDialog(this, code, 2).show();
			}
			// Nothing starts while no camera source exists, for example before permission is
			// granted or after a failed start.
			if (cameraSource != null) {
				try {
					cameraPreview.start(cameraSource, faceOverlay);
				} catch (IOException e) {

					try {

						new android.os.Handler(getMainLooper())
								.post(new CameraStopRunnable(this));
					} catch (Exception ex) {

					}

					// Dropped after a failed start, so later startPreview calls do nothing until
					// createCameraSource builds a new one.
					cameraSource = null;
				}
			}
		} catch (Exception ex) {
		}
	}

	public final void finishWithResult(final int resultCode, final int errorCode,
			final byte[] pImageBytes) {
		try {
			// The pending timeout is removed first so timeoutRunnable cannot run after the result
			// is set.
			if (timeoutHandler != null) {
				timeoutHandler.removeCallbacks(timeoutRunnable);
				timeoutHandler = null;
			}
		} catch (Exception ex) {
		}
		try {
			Intent returnIntent = new Intent();
			// Callers read the error code under "RESULT" and the image under "FaceImageValue"; the
			// image is null on cancellation.
			returnIntent.putExtra("RESULT", errorCode);
			returnIntent.putExtra("FaceImageValue", pImageBytes);
			setResult(resultCode, returnIntent);
			FaceDetectionActivity.this.finish();
		} catch (Exception ex) {
		}
	}

	/**
	 * A single shared instance, so removeCallbacks in startTimeout, finishWithResult and onDestroy
	 * can find and remove it.
	 */
	public Runnable timeoutRunnable = new ResetCaptureRunnable(this);

	public final void startTimeout(int timeout) {

		try {
			// At most one timeout is pending: the old one is removed before the new one is posted.
			if (timeoutHandler != null) {
				timeoutHandler.removeCallbacks(timeoutRunnable);
				timeoutHandler = null;
			}
			// The new Handler uses the calling thread's looper, so this must run on a thread that
			// has one, such as the UI thread. The delay is in milliseconds.
			timeoutHandler = new Handler();
			timeoutHandler.postDelayed(timeoutRunnable, timeout);
		} catch (Exception ex) {
		}
	}

	public final void takePicture() {
		try {
			if (cameraSource != null) {
				// No shutter callback is given; FaceDetectionCallback receives the picture data.
				cameraSource.takePicture(null, new FaceDetectionCallback(this));
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		try {
			// Only request code 1 with RESULT_OK builds the camera source; any other result,
			// including other request codes, cancels the capture with error -1.
			if (requestCode == 1
					&& resultCode == RESULT_OK) {
				createCameraSource();
			} else {
				finishWithResult(RESULT_CANCELED, -1, null);
			}
		} catch (Exception ex) {

		}
	}

	public final byte[] compressImage(byte[] imageInBytes) {
		long MAX_IMAGE_SIZE = 50 * 1024;
		// The limit is 51,200 bytes; an image at or under it comes back unchanged.
		if (imageInBytes.length <= MAX_IMAGE_SIZE) {
			return imageInBytes;
		}
		int quality = 100;
		try {
			Bitmap bitmapImage = BitmapFactory.decodeByteArray(imageInBytes, 0,
					imageInBytes.length);

			int nh;
			int nw;

			// Portrait and undefined orientation give 480 wide by 640 high, and any other
			// orientation gives 640 by 480; the source's aspect ratio is not kept.
			switch (getResources().getConfiguration().orientation) {
			case Configuration.ORIENTATION_UNDEFINED:
			case Configuration.ORIENTATION_PORTRAIT:
				nh = 640;
				nw = 480;
				break;
			default:
				nh = 480;
				nw = 640;
				break;
			}

			Bitmap bp = Bitmap.createScaledBitmap(bitmapImage, nw, nh, true);

			// Quality drops from 100 in steps of 5, so there are at most 20 tries (100 down to 5).
			// Once quality reaches 0 the loop stops, and the quality-5 bytes are returned even if
			// they are still over the limit.
			while (true) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();

				bp.compress(Bitmap.CompressFormat.JPEG, quality, out);

				imageInBytes = out.toByteArray();
				if (imageInBytes.length <= MAX_IMAGE_SIZE) {
					break;
				} else {
					quality = quality - 5;
					if (quality <= 0) {
						break;
					}
				}
			}
		} catch (Exception ex) {
			// On failure the latest bytes are returned: the original if decoding failed, since
			// decodeByteArray returns null for data it cannot decode, or else the last compressed
			// attempt.
			ex.printStackTrace();
		}
		return imageInBytes;
	}

	// Returns the index of the last camera with the given facing, or -1
	public final int findCameraByFacing(int facing) {
		int cameraCount = Camera.getNumberOfCameras();
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		int index = -1;
		for (int i = 0; i < cameraCount; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			// Later matches overwrite earlier ones: with cameras 0 back, 1 front and 2 front,
			// asking for front gives 2.
			if (cameraInfo.facing == facing) {
				index = i;
			}
		}
		return index;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_face_detection);

		if (initialized) {
			int cameraCount = Camera.getNumberOfCameras();
			// No camera ends with RESULT_CANCELED, one camera uses the back-facing one, and more
			// than one the front-facing one.
			if (cameraCount == 0) {
				FaceDetectionActivity.cameraFacing = CameraSource.CAMERA_FACING_FRONT;
				finishWithResult(RESULT_CANCELED, -1, null);
			} else if (cameraCount == 1) {
				FaceDetectionActivity.cameraFacing = CameraSource.CAMERA_FACING_BACK;
			} else {
				FaceDetectionActivity.cameraFacing = CameraSource.CAMERA_FACING_FRONT;
			}

			// With no TIMEOUT extra the timeout is 20000 + 2000 = 22000 milliseconds.
			int timeout = 20000;
			try {
				timeout = getIntent().getIntExtra("TIMEOUT", 20000);
			} catch (Exception ex) {
				timeout = 20000;
			}
			timeout = timeout + 2000;

			try {
				faceGesture = getIntent().getIntExtra("FACEGESTURE", 2);
			} catch (Exception ex) {
				faceGesture = 2;
			}

			startTimeout(timeout);
			initViews();
		}

	}

	@Override
	public void onPermissionsGranted(int requestCode) {

		try {
			// With zero cameras, finishing with RESULT_CANCELED is requested, and the setup below
			// still runs.
			int cameraCount = Camera.getNumberOfCameras();
			if (cameraCount == 0) {
				FaceDetectionActivity.cameraFacing = CameraSource.CAMERA_FACING_FRONT;
				finishWithResult(RESULT_CANCELED, -1, null);
			} else if (cameraCount == 1) {
				FaceDetectionActivity.cameraFacing = CameraSource.CAMERA_FACING_BACK;
			} else {
				FaceDetectionActivity.cameraFacing = CameraSource.CAMERA_FACING_FRONT;
			}
			// With no TIMEOUT extra the timeout is 10000 + 2000 = 12000 milliseconds.
			int timeout = 10000;

			try {
				timeout = getIntent().getIntExtra("TIMEOUT", 10000);
			} catch (Exception ex) {
			}

			timeout = timeout + 2000;
			faceGesture = getIntent().getIntExtra("FACEGESTURE", 2);

			startTimeout(timeout);

			initViews();

		} catch (Exception ex) {

		}
		// Set after the try block, so it becomes true even if the setup above threw part way.
		initialized = true;

	}

	@Override
	public void onStop() {
		super.onStop();
		if (initialized) {
			// Once initialized, every stop is routed through onBackPressed, which by default
			// finishes the activity.
			onBackPressed();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			if (initialized) {
				// The camera source survives onPause, so a resume restarts the same source.
				startPreview();
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			if (initialized) {
				cameraPreview.release();
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The layout is inflated again, so the old view references are stale. initViews rebinds
		// them, builds a new camera source when permission is held, registers the receiver again
		// and replaces the speech engine before the preview starts.
		setContentView(R.layout.activity_face_detection);

		if (initialized) {
			try {
				if (cameraPreview != null) {
					cameraPreview.release();
				}
			} catch (Exception ex) {
			}
			initViews();
			startPreview();
		}

	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (initialized) {
			try {
				if (timeoutHandler != null) {
					// Removed so the timeout cannot fire after the activity is destroyed.
					timeoutHandler.removeCallbacks(timeoutRunnable);
					timeoutHandler = null;
				}
			} catch (Exception ex) {
			}

			try {
				new android.os.Handler(getMainLooper()).post(new CameraStopRunnable(this));
			} catch (Exception ex) {
			}

			try {
				unregisterReceiver(updateReceiver);

			} catch (Exception ex) {

			}

			try {
				System.gc();
			} catch (Exception ex) {

			}
		}

	};

}
