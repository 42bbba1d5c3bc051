package d.c.a.a.p;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.google.android.gms.common.images.Size;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Stand-in for the camera source (face-detection library). The preview runs on the framework's
 * android.hardware.Camera with the given facing d_5 and the supported preview size nearest to
 * h x i (fps g and autofocus j are kept as hints). A picture comes from Camera.takePicture; when
 * the camera hands back no JPEG, the last preview frame's luminance is made into one. No detection
 * runs on the frames: faces are given to the detector (m.a, see b_2.feed).
 */
public class a_2 {
    public Context a;
    public int d_5, h, i;
    public float g;
    public boolean j;
    public d_2 m;
    private Camera camera;
    private Size size;

    /** Picture callback: the JPEG bytes. */
    public interface a_3 {
        void a(byte[] data);
    }

    /** Keeps the detector and the last preview frame (NV21). */
    public class d_2 implements Camera.PreviewCallback {
        public final b_2 a;
        public byte[] b;

        public d_2(b_2 detector) {
            a = detector;
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            b = data;
        }
    }

    /** Opens the camera and starts the preview on the holder. */
    public a_2 a(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return this;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        int id = -1;
        for (int k = 0; k < Camera.getNumberOfCameras() && id == -1; k++) {
            Camera.getCameraInfo(k, info);
            id = info.facing == d_5 ? k : -1;
        }
        if (id == -1) {
            throw new IOException("No camera facing " + d_5);
        }
        Camera cam = Camera.open(id);
        try {
            Camera.Parameters p = cam.getParameters();
            Camera.Size best = p.getPreviewSize();
            for (Camera.Size s : p.getSupportedPreviewSizes()) {
                if (Math.abs(s.width - h) + Math.abs(s.height - i) < Math.abs(best.width - h) + Math.abs(best.height - i)) {
                    best = s;
                }
            }
            p.setPreviewSize(best.width, best.height);
            cam.setParameters(p);
            cam.setPreviewDisplay(holder);
            cam.setPreviewCallback(m);
            cam.startPreview();
            size = new Size(best.width, best.height);
        } catch (IOException | RuntimeException e) {
            cam.release();
            throw e;
        }
        camera = cam;
        return this;
    }

    /** Preview size. */
    public Size b() {
        return size;
    }

    /** Camera facing. */
    public int a() {
        return d_5;
    }

    /** Stops the preview and releases the camera; a(holder) may start it again. */
    public void c() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void d() {
        c();
    }

    /** Takes a picture; the callback gets the JPEG. */
    public void a(Camera.ShutterCallback shutter, a_3 callback) {
        camera.takePicture(shutter, null, (data, cam) ->
                callback.a(data != null && data.length > 0 || m.b == null ? data : lastFrameJpeg()));
    }

    private byte[] lastFrameJpeg() {
        int[] pixels = new int[size.getWidth() * size.getHeight()];
        for (int k = 0; k < pixels.length && k < m.b.length; k++) {
            pixels[k] = 0xff000000 | (m.b[k] & 0xff) * 0x010101;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(pixels, size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
