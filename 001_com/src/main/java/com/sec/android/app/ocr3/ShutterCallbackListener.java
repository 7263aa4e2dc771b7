package com.sec.android.app.ocr3;

import android.util.Log;

import com.sec.android.seccamera.SecCamera;

/**
 * Shutter callback listener used when taking a picture.
 */

final class ShutterCallbackListener implements SecCamera.ShutterCallback {
    final CameraEngine engine;

    ShutterCallbackListener(CameraEngine engine) {
        this.engine = engine;
    }

    /**
     * Invoked when the shutter is made; releases the activity's resources
     * if enabled and the engine is not in state 7.
     */
    public void onShutter() {
        Log.v("OCREngine", "ShutterCallback.onShutter");
        Log.e("AXLOG", "Shot2Shot-ShutterCallback**Point[" + System.currentTimeMillis() + "]**");
        // Resources are not released while the engine is in state 7.
        if(engine.engineState.getRequestCode() != 7) {
            if(FeatureSettings.releaseOnShutter)
                engine.activity.releaseResources();
        }
    }
}
