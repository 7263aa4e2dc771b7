/*
 * Dialog button handler with an empty body, so a click triggers no activity call beyond the
 * dialog's own behaviour.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class IgnoreClickListener implements DialogInterface.OnClickListener {
    final GetTextActivity activity;

    IgnoreClickListener(GetTextActivity gta) {
        activity = gta;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
    }
}
