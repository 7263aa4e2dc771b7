/*
 * Scan-progress handler. Once scanStopped is set, all messages are dropped. Message 0 updates the
 * state to (0,0) and reports status 0; message 1 updates the state to (1,0) and resets scanStatus
 * to 0.
 */
package com.sec.android.app.ocr3;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
    final GetTextActivity activity;

    MainHandler(GetTextActivity gta) {
        activity = gta;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.scanStopped) {
            return;
        }
        switch (msg.what) {
        case 0:
            activity.updateScanState(0, 0);
            activity.reportCurrentScanStatus(0);
            break;
        case 1:
            activity.updateScanState(1, 0);
            activity.scanStatus = 0;
            break;
        default:
        }
    }
}
