/*
 * Key listener for the overheat dialog: a key-down with code 4 finishes the activity and is
 * consumed, while any other key returns false so the dialog's normal key handling still applies.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;
import android.view.KeyEvent;

class OverheatKeyListener implements android.content.DialogInterface.OnKeyListener {
    final AbstractOcrActivity activity;

    OverheatKeyListener(AbstractOcrActivity activity)
    {
        this.activity = activity;
    }

    public boolean onKey(DialogInterface paramDialogInterface, int keyCode, KeyEvent event) {
        boolean flag;
        if(event.getAction() == 0 && keyCode == 4)
        {
            activity.finish();
            flag = true;
        } else
        {
            flag = false;
        }

        return flag;
    }
}
