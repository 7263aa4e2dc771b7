/*
 * Finishes the OCR activity when the document disclaimer dialog is cancelled, for example by Back,
 * and logs the reason first.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;
import android.util.Log;

class DisclaimerCancelListener implements DialogInterface.OnCancelListener {
    final OCR owner;

    DisclaimerCancelListener(OCR owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Log.v("OCR", "checkNshowDocumentDisclaimerPopup() : cancel => finish");
        owner.finish();
    }
}
