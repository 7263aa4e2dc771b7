/*
 * Dialog button listener with an empty body; the click causes no activity call beyond what the
 * dialog itself does.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    final GetTextActivity activity;

    NoOpDialogClickListener(GetTextActivity gta) {
        activity = gta;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
    }
}
