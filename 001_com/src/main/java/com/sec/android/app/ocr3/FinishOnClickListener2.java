/*
 * Finishes the OCR activity when any button of the dialog is pressed, because the button index is
 * not checked.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class FinishOnClickListener2 implements DialogInterface.OnClickListener {
    final OCR owner;

    FinishOnClickListener2(OCR owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.finish();
    }
}
