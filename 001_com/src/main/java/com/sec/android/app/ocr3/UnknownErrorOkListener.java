/*
 * Click listener for the OK button of the unknown-error dialog (error type -5); it finishes the
 * owning activity.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class UnknownErrorOkListener implements android.content.DialogInterface.OnClickListener {
    final AbstractOcrActivity activity;

    UnknownErrorOkListener(AbstractOcrActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        activity.finish();
    }
}
