package com.sec.android.app.ocr3;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Handles state message events received from other components.
 * Message handler is used to dispatch received
 * message to the active state object.
 */

public class StateMessageHandler extends Handler {
    final CameraEngine engine;

    protected StateMessageHandler(CameraEngine engine) {
        this.engine = engine;
    }

    @Override
	public void handleMessage(Message msg) {
        Log.v("OCREngine", "got message..." + msg);
		// Messages arriving before any state is set are dropped.
		if (engine.engineState != null) {
			engine.engineState.handleMessage(msg);
        }
    }
}
