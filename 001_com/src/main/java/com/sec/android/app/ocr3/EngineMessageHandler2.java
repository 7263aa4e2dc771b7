/*
 * Handler that reacts only to message 0, by asking the engine to save the captured picture; all
 * other messages are ignored.
 */
package com.sec.android.app.ocr3;

import android.os.Handler;
import android.os.Message;

/**
 * Engine message handler; message 0 saves the captured picture.
 */

public class EngineMessageHandler2 extends Handler {
    final CameraEngine engine;

    protected EngineMessageHandler2(CameraEngine engine) {
        this.engine = engine;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            engine.saveCapturedPicture();
        }
    }
}
