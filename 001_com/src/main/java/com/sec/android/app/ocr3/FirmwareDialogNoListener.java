/*
 * Click listener for the No button of the firmware dialog (error type -7); No finishes the
 * activity, while Yes only closes the dialog.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class FirmwareDialogNoListener implements android.content.DialogInterface.OnClickListener {
    final AbstractOcrActivity activity;

    FirmwareDialogNoListener(AbstractOcrActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        activity.finish();
    }
}
