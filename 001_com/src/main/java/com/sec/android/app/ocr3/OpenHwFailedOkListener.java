/*
 * Click listener for the OK button of the open-hardware-failed dialog (error type -3); it finishes
 * the owning activity.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class OpenHwFailedOkListener implements android.content.DialogInterface.OnClickListener {
    final AbstractOcrActivity activity;

    OpenHwFailedOkListener(AbstractOcrActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        activity.finish();
    }
}
