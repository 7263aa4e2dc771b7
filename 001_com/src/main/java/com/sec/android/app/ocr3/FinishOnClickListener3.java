/*
 * Click listener for the Close button of the low-battery dialog; a click finishes the activity
 * that showed the dialog.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class FinishOnClickListener3 implements android.content.DialogInterface.OnClickListener {
    final AbstractOcrActivity activity;

    FinishOnClickListener3(AbstractOcrActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        activity.finish();
    }
}
