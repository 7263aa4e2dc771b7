// Stands in for the maker's camera device (one back camera whose scene is the image file named by the system property seccamera.scene).
package com.sec.android.seccamera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

public class SecCamera {
    public interface PreviewCallback { void onPreviewFrame(byte[] data, SecCamera camera); }
    public interface AutoFocusCallback { void onAutoFocus(int msg, SecCamera camera); }
    public interface PictureCallback { void onPictureTaken(byte[] data, SecCamera camera); }
    public interface ShutterCallback { void onShutter(); }
    public interface ErrorCallback { void onError(int error, SecCamera camera); }
    public interface OnZoomChangeListener { }
    public interface FaceDetectionListener { }

    public static class CameraInfo {
        public int facing;
        public int orientation;
    }

    public static class Size {
        public int width;
        public int height;

        public Size(int w, int h) {
            width = w;
            height = h;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Size && ((Size) o).width == width && ((Size) o).height == height;
        }

        @Override
        public int hashCode() {
            return width * 32713 + height;
        }
    }

    public static class Area {
        public Rect rect;
        public int weight;

        public Area(Rect rect, int weight) {
            this.rect = rect;
            this.weight = weight;
        }
    }

    public static class Parameters {
        final LinkedHashMap<String, String> map = new LinkedHashMap<>();

        Parameters(LinkedHashMap<String, String> from) {
            map.putAll(from);
        }

        public String get(String key) { return map.get(key); }
        public void set(String key, String value) { map.put(key, value); }
        public void set(String key, int value) { map.put(key, Integer.toString(value)); }
        public void setRotation(int rotation) { set("rotation", rotation); }
        public void setFlashMode(String mode) { set("flash-mode", mode); }
        public void setAntibanding(String value) { set("antibanding", value); }
        public void setPreviewSize(int w, int h) { set("preview-size", w + "x" + h); }
        public void setPreviewFpsRange(int min, int max) { set("preview-fps-range", min + "," + max); }
        public void setRecordingHint(boolean hint) { set("recording-hint", Boolean.toString(hint)); }
        public void setVideoStabilization(boolean on) { set("video-stabilization", Boolean.toString(on)); }
        public void setAutoExposureLock(boolean lock) { set("auto-exposure-lock", Boolean.toString(lock)); }
        public void setAutoWhiteBalanceLock(boolean lock) { set("auto-whitebalance-lock", Boolean.toString(lock)); }
        public int getMaxZoom() { return num("max-zoom", 0); }

        public void setJpegThumbnailSize(int w, int h) {
            set("jpeg-thumbnail-width", w);
            set("jpeg-thumbnail-height", h);
        }

        public void setFocusAreas(List<Area> areas) {
            StringBuilder sb = new StringBuilder();
            for (Area a : areas == null ? List.<Area>of(new Area(new Rect(), 0)) : areas) {
                sb.append(sb.length() == 0 ? "(" : ",(").append(a.rect.left).append(',').append(a.rect.top).append(',')
                        .append(a.rect.right).append(',').append(a.rect.bottom).append(',').append(a.weight).append(')');
            }
            set("focus-areas", sb.toString());
        }

        public List<Size> getSupportedPreviewSizes() { return sizes("preview-size-values"); }
        public List<Size> getSupportedJpegThumbnailSizes() { return sizes("jpeg-thumbnail-size-values"); }

        public List<Integer> getZoomRatios() {
            List<Integer> out = new ArrayList<>();
            for (String s : get("zoom-ratios").split(",")) out.add(Integer.parseInt(s));
            return out;
        }

        public List<int[]> getSupportedPreviewFpsRange() {
            List<int[]> out = new ArrayList<>();
            for (String s : get("preview-fps-range-values").replace("(", "").split("\\),?")) {
                String[] p = s.split(",");
                out.add(new int[] {Integer.parseInt(p[0]), Integer.parseInt(p[1])});
            }
            return out;
        }

        int num(String key, int def) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }

        Size size(String key) {
            String[] p = get(key).split("x");
            return new Size(Integer.parseInt(p[0]), Integer.parseInt(p[1]));
        }

        private List<Size> sizes(String key) {
            List<Size> out = new ArrayList<>();
            for (String s : get(key).split(",")) {
                String[] p = s.split("x");
                out.add(new Size(Integer.parseInt(p[0]), Integer.parseInt(p[1])));
            }
            return out;
        }
    }

    private static final LinkedHashMap<String, String> DEFAULTS = new LinkedHashMap<>();

    static {
        StringBuilder ratios = new StringBuilder("100");
        for (int i = 1; i <= 30; i++) ratios.append(',').append(100 + 10 * i);
        String[] kv = {
            "preview-size", "640x480",
            "preview-size-values", "1920x1080,1440x1080,1280x720,960x720,800x480,720x480,640x480,320x240,176x144",
            "preview-fps-range", "15000,30000",
            "preview-fps-range-values", "(7000,15000),(15000,15000),(15000,30000),(30000,30000)",
            "picture-size", "2048x1536",
            "jpeg-quality", "95",
            "jpeg-thumbnail-width", "512", "jpeg-thumbnail-height", "384",
            "jpeg-thumbnail-size-values", "512x384,512x288,480x320,320x240",
            "rotation", "0", "flash-mode", "off", "focus-mode", "auto", "antibanding", "auto",
            "focus-mode-values", "auto,macro,continuous-video,continuous-picture,infinity,fixed",
            "zoom", "0", "max-zoom", "30", "zoom-ratios", ratios.toString(),
            "constant-growth-rate-zoom-supported", "true",
            "auto-exposure-lock-supported", "true", "auto-whitebalance-lock-supported", "true",
        };
        for (int i = 0; i < kv.length; i += 2) DEFAULTS.put(kv[i], kv[i + 1]);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Parameters params = new Parameters(DEFAULTS);
    private volatile boolean previewing;
    private volatile PreviewCallback previewCallback;
    private volatile boolean oneShot;
    private volatile AutoFocusCallback focusCallback;
    private volatile ErrorCallback errorCallback;
    private String scenePath;
    private int[] scene;
    private int sceneW;
    private int sceneH;
    private String frameKey;
    private byte[] frame;

    private final Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            PreviewCallback cb = previewCallback;
            if (!previewing || cb == null) return;
            if (oneShot) previewCallback = null;
            byte[] data = previewFrame();
            cb.onPreviewFrame(data, SecCamera.this);
            if (previewing && previewCallback != null && !handler.hasCallbacks(this)) {
                int[] fps = fpsRange();
                handler.postDelayed(this, 1000000L / Math.max(1000, fps[1]));
            }
        }
    };

    private final Runnable focusTask = new Runnable() {
        @Override
        public void run() {
            AutoFocusCallback cb = focusCallback;
            if (cb != null) cb.onAutoFocus(1, SecCamera.this);
        }
    };

    SecCamera() {
    }

    public static int getNumberOfCameras() {
        // Fixed at one camera in this stub, whatever the device has, whereas a real device reports
        // its own count.
        return 1;
    }

    public static void getCameraInfo(int cameraId, CameraInfo info) {
        if (cameraId != 0) throw new RuntimeException("Unknown camera ID " + cameraId);
        // Fixed values here: camera 0 is always given facing 0 and orientation 90, where a real
        // device reports how its own camera is mounted.
        info.facing = 0;
        info.orientation = 90;
    }

    public static SecCamera open(int cameraId) {
        if (cameraId != 0) throw new RuntimeException("Fail to connect to camera service");
        return new SecCamera();
    }

    /**
     * Nothing is reconnected in this stub and nothing is thrown, whereas a real camera reconnects
     * to its service here and can fail with IOException.
     */
    public void reconnect() throws IOException {
    }

    public void release() {
        previewing = false;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The holder is ignored, so this stub never draws a preview to any surface and frames reach
     * the app only through the preview callbacks, unlike a real camera, which shows its preview on
     * the given surface.
     */
    public void setPreviewDisplay(SurfaceHolder holder) throws IOException {
    }

    public void startPreview() {
        previewing = true;
        pump();
    }

    public void stopPreview() {
        previewing = false;
        handler.removeCallbacks(frameTask);
    }

    public void setPreviewCallback(PreviewCallback cb) {
        oneShot = false;
        previewCallback = cb;
        pump();
    }

    public void setOneShotPreviewCallback(PreviewCallback cb) {
        oneShot = true;
        previewCallback = cb;
        pump();
    }

    private void pump() {
        handler.removeCallbacks(frameTask);
        if (previewing && previewCallback != null) handler.post(frameTask);
    }

    public Parameters getParameters() {
        synchronized (params) {
            return new Parameters(params.map);
        }
    }

    /**
     * Every key and value is merged without a check in this stub, whereas a real camera rejects
     * unsupported settings with a RuntimeException.
     */
    public void setParameters(Parameters p) {
        synchronized (params) {
            params.map.putAll(p.map);
        }
        // in continuous focus the lens settles and the camera reports it to the registered callback
        if (String.valueOf(p.get("focus-mode")).startsWith("continuous")) {
            handler.removeCallbacks(focusTask);
            handler.post(focusTask);
        }
    }

    public void setAutoFocusCb(AutoFocusCallback cb) {
        focusCallback = cb;
    }

    /**
     * No lens moves here: the callback is posted at once to the main looper with the same value
     * every time, while a real camera reports only once focusing has finished, and with its
     * outcome.
     */
    public void autoFocus(AutoFocusCallback cb) {
        focusCallback = cb;
        handler.removeCallbacks(focusTask);
        handler.post(focusTask);
    }

    public void cancelAutoFocus() {
        handler.removeCallbacks(focusTask);
    }

    public void startTouchAutoFocus() {
        handler.removeCallbacks(focusTask);
        handler.post(focusTask);
    }

    public void stopTouchAutoFocus() {
    }

    public void startContinuousAF() {
    }

    public void stopContinuousAF() {
    }

    public void setErrorCallback(ErrorCallback cb) {
        errorCallback = cb;
    }

    /**
     * Ignored, because this stub plays no shutter sound in any case.
     */
    public void setShutterSoundEnable(boolean enable) {
    }

    /**
     * Ignored here, since nothing is drawn and there is no on-screen preview to rotate.
     */
    public void setDisplayOrientation(int degrees) {
    }

    public void setZoomChangeListener(OnZoomChangeListener listener) {
    }

    public void setFaceDetectionListener(FaceDetectionListener listener) {
    }

    public void takePicture(final ShutterCallback shutter, final PictureCallback raw, final PictureCallback jpeg) {
        stopPreview();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (shutter != null) shutter.onShutter();
                if (raw != null) raw.onPictureTaken(null, SecCamera.this);
                // The JPEG is encoded from the scene image stretched to picture-size at
                // jpeg-quality, not captured from a sensor as on a real camera.
                if (jpeg != null) jpeg.onPictureTaken(pictureJpeg(), SecCamera.this);
            }
        });
    }

    private int[] fpsRange() {
        synchronized (params) {
            String[] p = params.get("preview-fps-range").split(",");
            return new int[] {Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim())};
        }
    }

    // The scene, stretched to w x h after the zoom crop; plain grey with no scene.
    private synchronized int[] sceneAt(int w, int h) {
        String path = System.getProperty("seccamera.scene");
        if (!Objects.equals(path, scenePath)) {
            scenePath = path;
            scene = null;
            frameKey = null;
            byte[] data = null;
            try {
                data = path == null || path.isEmpty() ? null : java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(path));
            } catch (java.io.IOException e) {
            }
            Bitmap b = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
            if (b != null) {
                sceneW = b.getWidth();
                sceneH = b.getHeight();
                scene = new int[sceneW * sceneH];
                b.getPixels(scene, 0, sceneW, 0, 0, sceneW, sceneH);
            } else if (path != null && !path.isEmpty() && errorCallback != null) {
                final ErrorCallback cb = errorCallback;
                handler.post(() -> cb.onError(1, this));
            }
        }
        int[] out = new int[w * h];
        if (scene == null) {
            Arrays.fill(out, 0xFF808080);
            return out;
        }
        float ratio;
        synchronized (params) {
            List<Integer> ratios = params.getZoomRatios();
            ratio = ratios.get(Math.max(0, Math.min(ratios.size() - 1, params.num("zoom", 0)))) / 100f;
        }
        float cw = sceneW / ratio, ch = sceneH / ratio, x0 = (sceneW - cw) / 2, y0 = (sceneH - ch) / 2;
        for (int y = 0; y < h; y++) {
            int sy = Math.min(sceneH - 1, (int) (y0 + (y + 0.5f) * ch / h));
            for (int x = 0; x < w; x++) {
                out[y * w + x] = scene[sy * sceneW + Math.min(sceneW - 1, (int) (x0 + (x + 0.5f) * cw / w))];
            }
        }
        return out;
    }

    private byte[] previewFrame() {
        Size s;
        String key;
        synchronized (params) {
            s = params.size("preview-size");
            key = s.width + "x" + s.height + "@" + params.get("zoom") + "@" + System.getProperty("seccamera.scene");
        }
        synchronized (this) {
            if (!key.equals(frameKey)) {
                frame = nv21(sceneAt(s.width, s.height), s.width, s.height);
                frameKey = key;
            }
            return frame.clone();
        }
    }

    private static byte[] nv21(int[] argb, int w, int h) {
        int cw = (w + 1) / 2;
        byte[] out = new byte[w * h + 2 * cw * ((h + 1) / 2)];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = argb[y * w + x], r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                out[y * w + x] = (byte) ((77 * r + 150 * g + 29 * b + 128) >> 8);
                if ((x & 1) == 0 && (y & 1) == 0) {
                    int i = w * h + (y / 2) * cw * 2 + x;
                    out[i] = (byte) Math.max(0, Math.min(255, ((128 * r - 107 * g - 21 * b + 128) >> 8) + 128));
                    out[i + 1] = (byte) Math.max(0, Math.min(255, ((-43 * r - 85 * g + 128 * b + 128) >> 8) + 128));
                }
            }
        }
        return out;
    }

    private byte[] pictureJpeg() {
        Size s;
        int quality;
        synchronized (params) {
            s = params.size("picture-size");
            quality = params.num("jpeg-quality", 95);
        }
        Bitmap bmp = Bitmap.createBitmap(sceneAt(s.width, s.height), s.width, s.height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, Math.max(0, Math.min(100, quality)), out);
        bmp.recycle();
        return out.toByteArray();
    }
}
