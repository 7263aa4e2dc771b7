/*
 * Saves the dock preferences through the owning OCR activity when any button of the dialog is
 * pressed.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class ActionClickListener implements DialogInterface.OnClickListener {
    final OCR owner;

    ActionClickListener(OCR owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int arg1) {
        owner.saveDockPreferences();
    }
}
