/*
 * Delivers posted setting changes: what-0 messages become notifyListeners calls with arg1 as the
 * key and arg2 as the value.
 */
package com.sec.android.app.ocr3;

import android.os.Handler;
import android.os.Message;

public class SettingsHandler
        extends Handler {
    final OCRSettings settings;

    protected SettingsHandler(OCRSettings s) {
        settings = s;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                settings.notifyListeners(msg.arg1, msg.arg2);
                break;
        }
    }
}
