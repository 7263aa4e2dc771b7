/*
 * Handles keys on a cancelable dialog: a back press cancels and interrupts the parent's connect
 * thread, if one is set, then schedules a DismissTask and consumes the event. Other keys return
 * false.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

/**
 * Make sure that task is finished when back key is pressed.
 */
class BackKeyListener implements DialogInterface.OnKeyListener {
    final CancelableDialog dialogTask;

    BackKeyListener(CancelableDialog dialogTask) {
        this.dialogTask = dialogTask;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean result = false;
        Log.e("AboutActivity", "back connect :  " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dialogTask.parent.connectThread != null) {
                dialogTask.parent.connectThread.cancel();
                dialogTask.parent.connectThread.interrupt();
            }
            // The new Handler binds to the looper of the thread dispatching the key, so
            // DismissTask runs on that thread 200 ms later.
            Handler mHandler = new Handler();
            mHandler.postDelayed(new DismissTask(this), 200);
            result = true;
        }
        
        return result;
    }
}
