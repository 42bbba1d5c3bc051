/*
 * Shows camera frames on a child SurfaceView and starts a CameraSource on it only once a source
 * has been handed over and the surface exists. Two flags carry that handshake: setCameraSource
 * raises pendingStart, and the surface callbacks set surfaceReady. startCameraIfReady is reached
 * from surfaceCreated, setCameraSource and onLayout; it starts the camera when both flags hold and
 * then lowers pendingStart, so later calls do nothing. After a start, the preview size is passed
 * to the overlay in the screen's orientation.
 */
package com.rentevan.mis100v2.dallavan.facecapture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.CameraSource;

import java.io.IOException;

public class CameraPreview extends ViewGroup {

	public Context context;

	public boolean surfaceReady;
	public boolean pendingStart;

	public CameraSource cameraSource;
	public GraphicOverlay graphicOverlay;
	public SurfaceView surfaceView;

	private class SurfaceCallback implements SurfaceHolder.Callback {
		private SurfaceCallback() {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Set before the start attempt because startCameraIfReady checks it; a source handed
			// over earlier starts here.
			surfaceReady = true;
			try {
				startCameraIfReady();
			} catch (Exception ex) {
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// pendingStart is left as it is, so a source that has not started waits for the next
			// surfaceCreated.
			surfaceReady = false;
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

		}
	}

	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		this.pendingStart = false;
		this.surfaceReady = false;

		surfaceView = new SurfaceView(context);
		surfaceView.getHolder().addCallback(new SurfaceCallback());
		addView(surfaceView);
	}

	public void setCameraSource(CameraSource cameraSource) throws IOException {
		try {
			// A null source releases the current one; the field then becomes null and nothing is
			// started.
			if (cameraSource == null) {
				release();
			}

			this.cameraSource = cameraSource;

			if (this.cameraSource != null) {
				this.pendingStart = true;
				// An IOException from here reaches the caller of start. If the surface is not
				// ready yet, the start waits for surfaceCreated or onLayout.
				startCameraIfReady();
			}
		} catch (RuntimeException ex) {
		}
	}

	public void start(CameraSource cameraSource,
			GraphicOverlay graphicOverlay) throws IOException {
		this.graphicOverlay = graphicOverlay;
		setCameraSource(cameraSource);
	}

	public void release() {
		try {
			if (this.cameraSource != null) {
				this.cameraSource.release();
			}
		} catch (Exception ex) {
		}
	}

	@SuppressLint("MissingPermission")
	public final void startCameraIfReady() throws IOException {
		try {
			if (pendingStart && surfaceReady) {
				cameraSource.start(surfaceView.getHolder());

				if (graphicOverlay != null) {

					Size size = cameraSource
							.getPreviewSize();
					// Example: a 1280 x 720 preview gives min 720 and max 1280, so portrait passes
					// 720 x 1280 and landscape passes 1280 x 720.
					int min = Math.min(size.getWidth(),
							size.getHeight());
					int max = Math.max(size.getWidth(),
							size.getHeight());

					if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						graphicOverlay.setCameraInfo(min, max,
								cameraSource.getCameraFacing());
					} else {
						graphicOverlay.setCameraInfo(max, min,
								cameraSource.getCameraFacing());
					}

					graphicOverlay.clear();
				}

				// Reached only after a successful start; when start throws, pendingStart stays
				// true and a later call tries again.
				pendingStart = false;
			}
		} catch (RuntimeException ex) {
			// the camera could not be opened (in use, no permission): the caller of start learns it
			throw new IOException(ex);
		}
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		try {
			if (cameraSource != null) {
				Size size = cameraSource
						.getPreviewSize();
				if (size != null) {
					int previewWidth = size.getWidth();
					int previewHeight = size.getHeight();
				}
			}

			final int viewWidth = right - left;
			final int viewHeight = bottom - top;
			int childXOffset = 0;
			int childYOffset = 0;
			int childWidth = viewWidth;
			int childHeight = viewHeight;
			for (int i = 0; i < getChildCount(); ++i) {
				getChildAt(i).layout(childXOffset, childYOffset, childWidth,
						childHeight);
			}

			startCameraIfReady();
		} catch (Exception ex) {
		}
	}

}
