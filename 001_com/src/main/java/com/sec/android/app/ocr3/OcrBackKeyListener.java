package com.sec.android.app.ocr3;

import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

/**
 * Dialog key listener that treats Back as a request to stop the running analysis and then close
 * the progress dialog.
 */
class OcrBackKeyListener implements DialogInterface.OnKeyListener {
    final ProgressDialogHelper owner;

    OcrBackKeyListener(ProgressDialogHelper owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
        Log.e("OCR", "back connect :  " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (owner.activity.analyController != null) {
                owner.activity.analyController.requestStop();
                owner.activity.analyController.interrupt();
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
