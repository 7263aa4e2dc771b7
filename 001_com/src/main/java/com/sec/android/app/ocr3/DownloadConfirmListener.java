/*
 * Dialog click handler that runs a DbInstallerLauncher for the OCR activity, whichever button
 * index was pressed.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

/** Starts the installer of the additional recognition files. */
class DownloadConfirmListener implements DialogInterface.OnClickListener {
    final OCR activity;

    DownloadConfirmListener(OCR activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new DbInstallerLauncher(activity).run();
    }
}
