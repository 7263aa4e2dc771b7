package com.sec.android.app.ocr3;

import android.os.Handler;
import android.os.Message;

/**
 * Applies delayed dimension updates unless they are currently ignored.
 * For message 5, also resets the counter.
 */
class ActionResetHandler extends Handler {
    final OCR owner;

    ActionResetHandler(OCR owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // While focus is ignored, both delayed updates are dropped, including the counter reset.
        if (owner.ignoreFocus) {
            return;
        }
        switch (msg.what) {
            case 3:
                owner.onDimensionsChanged(3, 0);
                owner.playDetectingSound(3);
                break;

            case 5:
                owner.onDimensionsChanged(5, 0);
                // The counter is reset only on message 5, after the dimension update.
                owner.countB = 0;
                break;
        }
    }
}
