/*
 * Shares one camera device through a lazily created singleton that allows at most one user. open()
 * reconnects the device already held for the same id or opens a new one. release() closes it at
 * once, unless keep() asked for a three-second hold; in that case a message on a private handler
 * thread releases it later if nobody has reopened it. Back and front camera ids are looked up
 * once, at construction.
 */
package com.sec.android.app.ocrseg;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.sec.android.seccamera.SecCamera;

import java.io.IOException;

public class CameraHolder {
    private static final String TAG = "CameraHolder";
    private SecCamera mCameraDevice;
    /**
     * Wall-clock milliseconds before which releaseCamera() postpones the real release; 0 means no
     * hold.
     */
    private long mKeepBeforeTime = 0;
    /**
     * The asserts keep this at 0 or 1.
     */
    private int mUsers = 0;
    private int mCameraId = -1;
    private static CameraHolder sHolder;
    private int mNumberOfCameras;
    private int mBackCameraId = -1;
    private int mFrontCameraId = -1;
    private SecCamera.CameraInfo[] mInfo;
    private static final int RELEASE_CAMERA = 1;

    private class MyHandler extends Handler {
        MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RELEASE_CAMERA: {
                    synchronized (CameraHolder.this) {
                        // Rechecked under the lock because open() may have taken the camera again
                        // after the message was posted.
                        if (mUsers == 0) releaseCamera();
                    }
                    break;
                }
            }
        }
    }

    private final Handler mHandler;

    private CameraHolder() {
        HandlerThread ht = new HandlerThread(TAG);
        ht.start();
        mHandler = new MyHandler(ht.getLooper());
        mNumberOfCameras = SecCamera.getNumberOfCameras();
        mInfo = new SecCamera.CameraInfo[mNumberOfCameras];
        for (int i = 0; i < mNumberOfCameras; i++) {
            mInfo[i] = new SecCamera.CameraInfo();
            SecCamera.getCameraInfo(i, mInfo[i]);
            // facing 0 = back camera
            if (mBackCameraId == -1 && mInfo[i].facing == 0) {
                mBackCameraId = i;
            }
            // facing 1 = front camera
            if (mFrontCameraId == -1 && mInfo[i].facing == 1) {
                mFrontCameraId = i;
            }
        }
    }

    public static synchronized CameraHolder instance() {
        if (sHolder == null) {
            sHolder = new CameraHolder();
        }
        return sHolder;
    }

    public int getNumberOfCameras() {
        return mNumberOfCameras;
    }

    public SecCamera.CameraInfo[] getCameraInfo() {
        return mInfo;
    }

    public synchronized SecCamera open(int cameraId) throws CameraHardwareException {
        Util.Assert(mUsers == 0);
        // A device held for another id is released first. One held for the same id is reused
        // through reconnect() below.
        if ((mCameraDevice != null) && (mCameraId != cameraId)) {
            mCameraDevice.release();
            mCameraDevice = null;
            mCameraId = -1;
        }
        if (mCameraDevice == null) {
            try {
                Log.v(TAG, "open camera " + cameraId);
                mCameraDevice = SecCamera.open(cameraId);
                mCameraId = cameraId;
            } catch (RuntimeException e) {
                // The retry happens once. If it also fails, the first RuntimeException is the one
                // wrapped.
                try {
                    // retry once after a short delay
                    Thread.sleep(200);
                    mCameraDevice = SecCamera.open(cameraId);
                    mCameraId = cameraId;
                } catch (Exception ex) {
                    throw new CameraHardwareException(e);
                }
            }
        } else {
            try {
                Log.v(TAG, "reconnect camera " + cameraId);
                mCameraDevice.reconnect();
            } catch (IOException e) {
                Log.e(TAG, "reconnect failed.");
                throw new CameraHardwareException(e);
            }
        }
        mUsers++;
        // Opening cancels any pending delayed release and clears the hold set by keep().
        if (mHandler != null) {
            mHandler.removeMessages(RELEASE_CAMERA);
        }
        mKeepBeforeTime = 0;
        return mCameraDevice;
    }

    // Open the camera if the camera is not opened.
    // Return null if the camera is already opened.
    public synchronized SecCamera tryOpen(int cameraId) {
        // It also returns null when opening fails outside eng builds.
        SecCamera camera = null;
        try {
            if (mUsers == 0) camera = open(cameraId);
        } catch (CameraHardwareException e) {
            // In eng builds the failure is rethrown
        	if ("eng".equals(Build.TYPE)) {
                throw new RuntimeException(e);
            }
        }
        return camera;
    }

    public synchronized void release() {
        Util.Assert(mUsers == 1);
        mUsers--;
        // Preview stops now even if releaseCamera() keeps the device open for a while.
        mCameraDevice.stopPreview();
        releaseCamera();
    }

    private synchronized void releaseCamera() {
        Util.Assert(mUsers == 0);
        Util.Assert(mCameraDevice != null);
        long now = System.currentTimeMillis();
        // During a hold the release is rescheduled for its end: keep() at time t and release() at
        // t + 1000 post RELEASE_CAMERA with a 2000 ms delay.
        if (now < mKeepBeforeTime) {
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(RELEASE_CAMERA, mKeepBeforeTime - now);
            }
            return;
        }
        Log.v(TAG, "mCameraDevice.release();");
        mCameraDevice.release();
        mCameraDevice = null;
        mCameraId = -1;
    }

    public synchronized void keep() {
        Util.Assert(mUsers == 1 || mUsers == 0);
        // Call before release() so that a quick reopen within 3000 ms reconnects instead of
        // opening again.
        mKeepBeforeTime = System.currentTimeMillis() + 3000;
    }
    
    public int getBackCameraId() {
        return mBackCameraId;
    }

    public int getFrontCameraId() {
        return mFrontCameraId;
    }
}
