package com.sec.android.app.ocr3;

import android.content.DialogInterface;

/**
 * Cancel listener that does nothing, so cancelling only closes the dialog.
 */
class NoOpCancelListener2 implements DialogInterface.OnCancelListener {
    final OCR owner;

    NoOpCancelListener2(OCR owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
