/*
 * Click listener for the OK button of the error dialog for types -1 and -2; pressing it finishes
 * the owning activity.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class ErrorDialogOkListener implements android.content.DialogInterface.OnClickListener {
    final AbstractOcrActivity activity;

    ErrorDialogOkListener(AbstractOcrActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        activity.finish();
    }

}
