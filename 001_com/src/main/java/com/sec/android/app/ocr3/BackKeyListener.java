package com.sec.android.app.ocr3;

import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

/**
 * Make sure that task is finished when back key is pressed.
 */
class BackKeyListener implements DialogInterface.OnKeyListener {
    final ConnectDialogTask dialogTask;

    BackKeyListener(ConnectDialogTask dialogTask) {
        this.dialogTask = dialogTask;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean result = false;
        Log.e("AboutActivity", "back connect :  " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dialogTask.activity.connectThread != null) {
                dialogTask.activity.connectThread.cancel();
                dialogTask.activity.connectThread.interrupt();
            }
            Handler mHandler = new Handler();
            mHandler.postDelayed(new BackKeyDelayedTask(this), 200);
            // Returning true consumes the back key, so the dialog's default dismiss does not run.
            result = true;
        }
        
        return result;
    }
}
