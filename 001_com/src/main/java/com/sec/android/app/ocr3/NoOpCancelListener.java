/*
 * Cancel listener with an empty handler, so cancelling a dialog that uses it triggers no activity
 * action.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class NoOpCancelListener implements DialogInterface.OnCancelListener {
    final GetTextActivity activity;

    NoOpCancelListener(GetTextActivity gta) {
        activity = gta;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
