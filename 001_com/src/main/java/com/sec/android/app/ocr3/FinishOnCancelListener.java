/*
 * Finishes the OCR activity whenever the dialog it is attached to is cancelled.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class FinishOnCancelListener implements DialogInterface.OnCancelListener {
    final OCR owner;

    FinishOnCancelListener(OCR owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.finish();
    }
}
