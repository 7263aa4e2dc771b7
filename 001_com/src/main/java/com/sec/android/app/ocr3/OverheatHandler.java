/*
 * Handler for the overheat dialog's timer: message 1, sent five seconds after showOverheatDialog
 * shows the dialog, logs and finishes the activity; other codes are ignored.
 */
package com.sec.android.app.ocr3;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class OverheatHandler extends Handler {
    final AbstractOcrActivity activity;

    OverheatHandler(AbstractOcrActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message paramMessage)
    {
        switch(paramMessage.what)
        {
        default:
            break;
        case 1:
            Log.i("AbstractOCRActivity", "Overheat popup timer is expired. finish.");
            activity.finish();
            break;
        }
    }

}
