package com.sec.android.app.ocr3;

import android.content.DialogInterface;

/**
 * Click listener that does nothing, used where a dialog button needs a listener but no action.
 */
class NoOpDialogClickListener2 implements DialogInterface.OnClickListener {
    final UpdateCheckHandler owner;

    NoOpDialogClickListener2(UpdateCheckHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int n) {
    }
}
