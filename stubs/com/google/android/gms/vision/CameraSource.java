package com.google.android.gms.vision;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.google.android.gms.common.images.Size;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Stand-in for the camera source (face-detection library). The preview runs on the framework's
 * android.hardware.Camera with the given facing and the supported preview size nearest to the
 * requested one (the requested fps and autofocus are kept as hints). A picture comes from
 * Camera.takePicture; when the camera hands back no JPEG, the last preview frame's luminance is
 * made into one. No detection runs on the frames: faces are given to the detector
 * (frameProcessor.detector, see Detector.feed).
 */
public class CameraSource {
    public static final int CAMERA_FACING_BACK = 0;
    public static final int CAMERA_FACING_FRONT = 1;

    private Context context;
    private int facing, requestedPreviewWidth, requestedPreviewHeight;
    private float requestedFps;
    private boolean autoFocusEnabled;
    /** Public for the tests, which give faces to its detector and set its last frame. */
    public FrameProcessor frameProcessor;
    private Camera camera;
    private Size size;

    private CameraSource() {
    }

    public static class Builder {
        private final Detector<?> detector;
        private final CameraSource cameraSource = new CameraSource();

        public Builder(Context context, Detector<?> detector) {
            if (context == null) {
                throw new IllegalArgumentException("No context supplied.");
            }
            // Takes a null detector, unlike the library, which rejects one just as it rejects a
            // null context.
            this.detector = detector;
            cameraSource.context = context;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            if (width <= 0 || width > 1000000 || height <= 0 || height > 1000000) {
                throw new IllegalArgumentException("Invalid preview size: " + width + "x" + height);
            }
            cameraSource.requestedPreviewWidth = width;
            cameraSource.requestedPreviewHeight = height;
            return this;
        }

        public Builder setFacing(int facing) {
            if (facing != CAMERA_FACING_BACK && facing != CAMERA_FACING_FRONT) {
                throw new IllegalArgumentException("Invalid camera: " + facing);
            }
            cameraSource.facing = facing;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            if (fps <= 0.0F) {
                throw new IllegalArgumentException("Invalid fps: " + fps);
            }
            cameraSource.requestedFps = fps;
            return this;
        }

        public Builder setAutoFocusEnabled(boolean autoFocusEnabled) {
            cameraSource.autoFocusEnabled = autoFocusEnabled;
            return this;
        }

        public CameraSource build() {
            cameraSource.frameProcessor = cameraSource.new FrameProcessor(detector);
            return cameraSource;
        }
    }

    /** Picture callback: the JPEG bytes. */
    public interface PictureCallback {
        void onPictureTaken(byte[] data);
    }

    /** Called at the moment of capture. */
    public interface ShutterCallback {
        void onShutter();
    }

    /** Keeps the detector and the last preview frame (NV21). */
    public class FrameProcessor implements Camera.PreviewCallback {
        public final Detector detector;
        public byte[] lastFrame;

        public FrameProcessor(Detector detector) {
            this.detector = detector;
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            lastFrame = data;
        }
    }

    /** Opens the camera and starts the preview on the holder. */
    public CameraSource start(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return this;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        int id = -1;
        for (int k = 0; k < Camera.getNumberOfCameras() && id == -1; k++) {
            Camera.getCameraInfo(k, info);
            id = info.facing == facing ? k : -1;
        }
        if (id == -1) {
            throw new IOException("No camera facing " + facing);
        }
        Camera cam = Camera.open(id);
        try {
            Camera.Parameters p = cam.getParameters();
            Camera.Size best = p.getPreviewSize();
            for (Camera.Size s : p.getSupportedPreviewSizes()) {
                if (Math.abs(s.width - requestedPreviewWidth) + Math.abs(s.height - requestedPreviewHeight)
                        < Math.abs(best.width - requestedPreviewWidth) + Math.abs(best.height - requestedPreviewHeight)) {
                    best = s;
                }
            }
            // Only the preview size is applied. The requested fps and autofocus never reach the
            // camera parameters, where the library sets them.
            p.setPreviewSize(best.width, best.height);
            cam.setParameters(p);
            cam.setPreviewDisplay(holder);
            cam.setPreviewCallback(frameProcessor);
            cam.startPreview();
            size = new Size(best.width, best.height);
        } catch (IOException | RuntimeException e) {
            cam.release();
            throw e;
        }
        camera = cam;
        return this;
    }

    public Size getPreviewSize() {
        return size;
    }

    public int getCameraFacing() {
        return facing;
    }

    /** Stops the preview and releases the camera; start(holder) may start it again. */
    public void stop() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void release() {
        // Only stops the camera, whereas the library's release also releases the detector.
        stop();
    }

    /** Takes a picture; the callback gets the JPEG. */
    public void takePicture(ShutterCallback shutter, PictureCallback jpeg) {
        // Needs start(holder) first, because camera is null before it, whereas the library's
        // takePicture does nothing when no camera is open.
        camera.takePicture(shutter == null ? null : shutter::onShutter, null, (data, cam) ->
                jpeg.onPictureTaken(data != null && data.length > 0 || frameProcessor.lastFrame == null ? data : lastFrameJpeg()));
    }

    private byte[] lastFrameJpeg() {
        int[] pixels = new int[size.getWidth() * size.getHeight()];
        for (int k = 0; k < pixels.length && k < frameProcessor.lastFrame.length; k++) {
            // Turns each NV21 luma byte into grey ARGB, for example 0x80 into 0xff808080. The
            // chroma bytes after width*height are not used.
            pixels[k] = 0xff000000 | (frameProcessor.lastFrame[k] & 0xff) * 0x010101;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(pixels, size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
