/*
 * When the color-pattern dialog is confirmed, records the acceptance, saves it, switches the frame
 * to 1 and schedules the spoken announcement.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;
import android.os.Handler;

class ColorPatternDialogClickListener implements DialogInterface.OnClickListener {
    final OCR owner;

    ColorPatternDialogClickListener(OCR owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The flag is set before saveDockPreferences, so the save can include it.
        owner.colorPatternChecked = true;
        owner.saveDockPreferences();
        owner.onFrameChanged(1);
        // The announcement runs one second later on the looper of the thread that delivered the
        // click.
        new Handler().postDelayed(new ColorPatternDelayedTask(this), 1000L);
    }
}
