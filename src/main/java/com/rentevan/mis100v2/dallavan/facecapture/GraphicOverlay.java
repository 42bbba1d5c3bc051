/*
 * Draws a set of Graphic objects over the camera preview and scales preview coordinates to the
 * view. The lock guards the graphic set and the preview dimensions. Each mutator changes them
 * under the lock and then calls postInvalidate, which may be called off the UI thread. onDraw
 * recomputes the scales and draws every graphic under the same lock.
 */
package com.rentevan.mis100v2.dallavan.facecapture;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.vision.CameraSource;

import java.util.HashSet;
import java.util.Set;

public class GraphicOverlay extends View {
	public final Object lock = new Object();
	public int previewWidth;
	public float widthScale = 1.0f;
	public int previewHeight;
	public float heightScale = 1.0f;
	public int cameraFacing = CameraSource.CAMERA_FACING_BACK;
	public Set<Graphic> graphics = new HashSet<>();

	public abstract static class Graphic {
		public GraphicOverlay overlay;

		public Graphic(GraphicOverlay overlay) {
			this.overlay = overlay;
		}

		public abstract void draw(Canvas canvas);

		/**
		 * Scales by the width factor only, for x and y alike: with a 480-pixel preview on a
		 * 1080-pixel canvas the factor is 2.25, so 100 becomes 225.
		 */
		public float scale(float value) {
			return value * overlay.widthScale;
		}

	}

	public GraphicOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static float getWidthScaleFactor(GraphicOverlay overlay) {
		return overlay.widthScale;
	}

	public static float getHeightScaleFactor(GraphicOverlay overlay) {
		return overlay.heightScale;
	}

	public static int getFacing(GraphicOverlay overlay) {
		return overlay.cameraFacing;
	}

	public void clear() {
		synchronized (lock) {
			graphics.clear();
		}
		postInvalidate();
	}

	public void setCameraInfo(int previewWidth, int previewHeight,
			int cameraFacing) {
		synchronized (lock) {
			this.previewWidth = previewWidth;
			this.previewHeight = previewHeight;
			this.cameraFacing = cameraFacing;
		}
		postInvalidate();
	}

	public void addGraphic(Graphic graphic) {
		synchronized (lock) {
			graphics.add(graphic);
		}
		postInvalidate();
	}

	public void removeGraphic(Graphic graphic) {
		synchronized (lock) {
			graphics.remove(graphic);
		}
		postInvalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			synchronized (lock) {

				// Until setCameraInfo supplies non-zero sizes, the scales keep their last values
				// (1.0 at first), so no division by zero occurs.
				if ((previewWidth != 0) && (previewHeight != 0)) {
					widthScale = (float) canvas.getWidth()
							/ (float) previewWidth;
					heightScale = (float) canvas.getHeight()
							/ (float) previewHeight;
				}

				for (Graphic graphic : graphics) {
					graphic.draw(canvas);
				}
			}
		} catch (Exception ex) {
		}

	}

}
