package com.sec.android.app.ocr3;

import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

/**
 * Dialog key listener that treats Back as a request to stop the update check and then close
 * the progress dialog.
 */
class OcrBackKeyListener implements DialogInterface.OnKeyListener {
    final UpdateCheckHandler owner;

    OcrBackKeyListener(UpdateCheckHandler owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
        Log.e("OCR", "back connect :  " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (owner.activity.controller != null) {
                owner.activity.controller.cancel();
                owner.activity.controller.interrupt();
            }
            // The dialog is dismissed 200 ms later, after the stop and interrupt requests have
            // been issued.
            new Handler().postDelayed(new DismissDialogTask(this), 200L);
            // Returning true consumes Back, so the dialog does not cancel itself before the
            // delayed dismiss.
            return true;
        }
        return false;
    }
}
