/*
 * Runnable posted by hideWaitingDialog that creates the waiting dialog if it is missing and hides
 * it without dismissing, so it can be shown again.
 */
package com.sec.android.app.ocr3;

class HideWaitingDialogTask implements Runnable {
    final AbstractOcrActivity activity;

    HideWaitingDialogTask(AbstractOcrActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (activity.mWaitingDlg == null)
            activity.createWaitingDialog();
        if (activity.mWaitingDlg != null)
            activity.mWaitingDlg.hide();
    }
}
