/*
 * The call order is openDriver with the surface holder, then startPreview, then one
 * requestPreviewFrame per frame wanted. stopPreview halts frames, and closeDriver also releases
 * the camera, after which openDriver may open it again. Every public method synchronizes on the
 * instance because they all read and change the same camera, size and previewing fields.
 */
package app.common.lib.scan.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Owns the back camera while the scanner is in front: opens it, shows the preview in the given
 * holder and hands single preview frames to a handler. The torch is switched by the caller
 * through getCamera().
 */
public class CameraManager {
    private final Context context;
    private Camera camera;
    /**
     * Preview size in camera (landscape) coordinates: x is the long side.
     */
    private Point cameraResolution;
    /**
     * Makes startPreview and stopPreview each act only once and limits frame requests to a running
     * preview.
     */
    private boolean previewing;

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized Camera getCamera() {
        return camera;
    }

    public synchronized Point getCameraResolution() {
        return cameraResolution;
    }

    /**
     * Opens the camera if needed, picks the preview size closest to the screen and points the
     * preview at the holder. Camera.open() throws a RuntimeException when the camera is busy.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // With no id, Camera.open() opens the first back-facing camera and returns null when
            // the device has none, hence the IOException.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("No back camera");
            }
        }
        Camera.Parameters parameters = camera.getParameters();
        cameraResolution = findPreviewSize(parameters);
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous focus is set only when listed; otherwise the camera keeps its default mode.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.setParameters(parameters);
        // 竖屏显示
        camera.setDisplayOrientation(90);
        // setDisplayOrientation turns only the on-screen preview, not the bytes given to preview
        // callbacks, so frames still arrive in landscape and the decoder rotates them.
        camera.setPreviewDisplay(holder);
    }

    private Point findPreviewSize(Camera.Parameters parameters) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The long side is taken as x to match camera coordinates; a 1080×1920 portrait screen
        // gives screenX 1920 and screenY 1080.
        int screenX = Math.max(dm.widthPixels, dm.heightPixels);
        int screenY = Math.min(dm.widthPixels, dm.heightPixels);
        Camera.Size best = parameters.getPreviewSize();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            int bestDiff = Integer.MAX_VALUE;
            for (Camera.Size size : sizes) {
                // Against that screen, a 1920×1080 size scores 0 and 1280×720 scores 640 + 360 =
                // 1000, so the first wins. Ties keep the earlier size because the test is strict,
                // and with no list the current size stays.
                int diff = Math.abs(size.width - screenX) + Math.abs(size.height - screenY);
                if (diff < bestDiff) {
                    bestDiff = diff;
                    best = size;
                }
            }
        }
        return new Point(best.width, best.height);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            // Clearing the one-shot callback drops a frame request that has not fired yet.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * The next preview frame is sent to handler as message what, with the NV21 bytes as obj and
     * the frame width/height (camera coordinates) as arg1/arg2.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            final Point resolution = cameraResolution;
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    handler.obtainMessage(what, resolution.x, resolution.y, data).sendToTarget();
                }
            });
        }
    }
}
