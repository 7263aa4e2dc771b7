/*
 * Click listener for the OK button of the media-server-died dialog (error type -8); it finishes
 * the owning activity.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class MediaServerDiedOkListener implements android.content.DialogInterface.OnClickListener {
    final AbstractOcrActivity activity;

    MediaServerDiedOkListener(AbstractOcrActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        activity.finish();
    }
}
