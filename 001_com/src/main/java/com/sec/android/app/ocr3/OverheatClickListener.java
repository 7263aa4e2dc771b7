/*
 * Click listener for the Close button of the overheat dialog; it finishes the activity before the
 * five-second timer expires.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class OverheatClickListener implements android.content.DialogInterface.OnClickListener {
    final AbstractOcrActivity activity;

    OverheatClickListener(AbstractOcrActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        activity.finish();
    }
}
