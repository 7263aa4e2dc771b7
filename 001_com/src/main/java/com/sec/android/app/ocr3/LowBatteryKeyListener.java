/*
 * Key listener for the low-battery dialog: a key-down with code 4, 82 or 23 finishes the activity,
 * code 84 is consumed, and any other key is passed to the activity's window.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;
import android.view.KeyEvent;

class LowBatteryKeyListener implements android.content.DialogInterface.OnKeyListener {
    final AbstractOcrActivity activity;

    LowBatteryKeyListener(AbstractOcrActivity activity)
    {
        this.activity = activity;
    }
    
    public boolean onKey(DialogInterface paramDialogInterface, int keyCode, KeyEvent event) {
        boolean flag = true;
        if(event.getAction() == 0 && (keyCode == 4 || keyCode == 82 || keyCode == 23))
            activity.finish();
        else
        if(keyCode != 84)
            flag = activity.getWindow().superDispatchKeyEvent(event);

        return flag;
    }
}
