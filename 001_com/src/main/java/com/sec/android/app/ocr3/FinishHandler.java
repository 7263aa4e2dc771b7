/*
 * Handler that finishes the activity on message 0, as sent one second later by
 * DelayedFinishRunnable. Any other message code is ignored.
 */
package com.sec.android.app.ocr3;

import android.os.Handler;
import android.os.Message;

class FinishHandler extends Handler {
    final GetTextActivity activity;

    FinishHandler(GetTextActivity gta) {
        activity = gta;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            activity.finish();
            break;
        default:
        }
    }
}
