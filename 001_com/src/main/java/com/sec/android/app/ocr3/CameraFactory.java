/*
 * Process-wide singleton that holds at most one open SecCamera. openCamera always releases the
 * previous device before opening the next one. The default id is found once, in the constructor,
 * by scanning the camera infos.
 */
package com.sec.android.app.ocr3;

import com.sec.android.seccamera.SecCamera;

/**
 * Holds the one open camera device of the app and knows the default (back-facing) camera id.
 */
public class CameraFactory {
    private static CameraFactory instance;
    private SecCamera cameraDevice;
    private int defaultCameraId;

    private CameraFactory() {
        SecCamera.CameraInfo info = new SecCamera.CameraInfo();
        // Counting down means the lowest back-facing id wins. For example, if ids 0 and 2 both
        // have facing 0, the result is 0. If no camera has facing 0, defaultCameraId stays 0.
        for (int i = SecCamera.getNumberOfCameras() - 1; i >= 0; i--) {
            SecCamera.getCameraInfo(i, info);
            if (info.facing == 0) defaultCameraId = i;
        }
    }

    public static synchronized CameraFactory getInstance() {
        if (instance == null) instance = new CameraFactory();
        return instance;
    }

    public int getDefaultCameraId() {
        return defaultCameraId;
    }

    public synchronized SecCamera openCamera(int cameraId) throws CameraOpenException {
        release();
        try {
            cameraDevice = SecCamera.open(cameraId);
        } catch (RuntimeException e) {
            // The runtime failure from open is wrapped so callers handle one checked type.
            // cameraDevice is already null here, because release ran first.
            throw new CameraOpenException(e);
        }
        return cameraDevice;
    }

    public synchronized void release() {
        if (cameraDevice != null) {
            cameraDevice.release();
            cameraDevice = null;
        }
    }
}
