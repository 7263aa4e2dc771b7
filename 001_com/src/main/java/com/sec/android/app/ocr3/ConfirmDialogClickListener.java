package com.sec.android.app.ocr3;

import android.content.DialogInterface;

/**
 * Records acceptance of the document disclaimer and then continues startup.
 */
class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    final OCR owner;

    ConfirmDialogClickListener(OCR owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int n) {
        // The flag is set first so the saved preference records the acceptance.
        owner.documentDisclaimerChecked = true;
        owner.saveDocumentDisclaimerPreference();
    }
}
