/*
 * Dialog button handler that sends the click to onBackNotEditing, the same path the back button
 * takes when no edit is active.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class ShowAlternateClickListener implements DialogInterface.OnClickListener {
    final GetTextActivity activity;

    ShowAlternateClickListener(GetTextActivity gta) {
        activity = gta;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        activity.onBackNotEditing();
    }
}
