/*
 * Dialog button handler that takes the same path as confirming with no active edit: it calls
 * onDoneNotEditing.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
    final GetTextActivity activity;

    ExitClickListener(GetTextActivity gta) {
        activity = gta;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        activity.onDoneNotEditing();
    }
}
