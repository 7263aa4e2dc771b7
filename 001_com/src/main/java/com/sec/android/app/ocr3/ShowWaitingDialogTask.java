/*
 * Runnable that creates the waiting dialog if it is missing and then shows it; hideWaitingDialog
 * removes any pending run of it.
 */
package com.sec.android.app.ocr3;

class ShowWaitingDialogTask implements Runnable {
    final AbstractOcrActivity activity;

    ShowWaitingDialogTask(AbstractOcrActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (activity.mWaitingDlg == null)
            activity.createWaitingDialog();
        if (activity.mWaitingDlg != null)
            activity.mWaitingDlg.show();
    }
}
