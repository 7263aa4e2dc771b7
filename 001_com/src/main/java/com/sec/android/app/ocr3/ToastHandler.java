package com.sec.android.app.ocr3;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Shows a Toast on receiving a message with the string resource ID as what.
 */
class ToastHandler extends Handler {
    final OCR owner;

    ToastHandler(OCR owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // The message what is used as a string resource ID; duration 0 is the short toast length.
        Toast.makeText(owner.getApplicationContext(), msg.what, Toast.LENGTH_SHORT).show();
    }
}
