/*
 * Handles asynchronous SecCamera errors. With request code 7 the camera is closed. Otherwise,
 * while the activity exists and is not finishing, the error code picks an error dialog, a log
 * entry or a forward to the engine's resultListener.
 */
package com.sec.android.app.ocr3;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.sec.android.seccamera.SecCamera;

public final class CameraErrorCallback implements SecCamera.ErrorCallback {
    final CameraEngine engine;

    public CameraErrorCallback(CameraEngine ocrengine) {
        this.engine = ocrengine;
    }

    public void onError(int error, SecCamera camera) {
        Log.e("OCREngine", "ErrorCallback.onError (" + error + ")");
        if (this.engine.engineState.getRequestCode() == 7) {
            this.engine.closeCamera();
        } else if (this.engine.activity != null && !this.engine.activity.isFinishing()) {
            switch (error) {
                case 0:
                    break;
                case 100:
                    this.engine.activity.showErrorDialog(-8);
                    break;
                case 1000:
                    TelephonyManager tm = (TelephonyManager) this.engine.activity.getSystemService(Context.TELEPHONY_SERVICE);
                    Log.e("OCREngine", "onError : CAMERA_ERROR_WRONG_FW [" + this.engine.initialized + "] IMEI:" + tm.getDeviceId());
                    // Java's && binds tighter than ||, so the initialized check guards only the
                    // first device ID. A match shows dialog -7 and sets initialized. After that,
                    // errors from the first ID are only logged, while the second ID shows the
                    // dialog each time.
                    if (!this.engine.initialized && "357858010034783".equals(tm.getDeviceId())
                            || "004400152020002".equals(tm.getDeviceId())) {
                        this.engine.activity.showErrorDialog(-7);
                        this.engine.initialized = true;
                        break;
                    }
                    Log.i("OCREngine", "onError : CAMERA_ERROR_WRONG_FW");
                    break;
                // Code 1001 and any unlisted code reach resultListener.onError only when a
                // listener is registered; code 0 is ignored.
                case 1001:
                    Log.e("OCREngine", "!!!Camera retry!!! - start!!!");
                    if (this.engine.resultListener != null) {
                        this.engine.resultListener.onError(error);
                    }
                    Log.e("OCREngine", "!!!Camera retry!!! before return");
                    break;
                default:
                    if (this.engine.resultListener != null) {
                        this.engine.resultListener.onError(error);
                    }
                    break;
            }
        }
    }
}
