/*
 * Handler for the inactivity timer: message 1, sent 120 seconds after the last reset unless
 * cancelled, logs and finishes the activity; other message codes are ignored.
 */
package com.sec.android.app.ocr3;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class InactivityHandler extends Handler {
    final AbstractOcrActivity activity;

    InactivityHandler(AbstractOcrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
        case 1:
            Log.i("AbstractOCRActivity", "Inactivity timer is expired. finish.");
            activity.finish();
            break;

        default:
            break;
        }
    }
}
