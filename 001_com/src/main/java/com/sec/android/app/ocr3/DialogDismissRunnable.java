/*
 * Delayed task posted by BackKeyListener4 that dismisses the owner's update progress dialog.
 */
package com.sec.android.app.ocr3;

class DialogDismissRunnable implements Runnable {
    final BackKeyListener4 keyListener;

    DialogDismissRunnable(final BackKeyListener4 keyListener) {
        super();
        this.keyListener = keyListener;
    }

    public void run() {
        // The null and isShowing checks stop dismiss from running after the dialog is already gone
        // or was never created.
        if (this.keyListener.controller.owner.updateProgressDialog != null && this.keyListener.controller.owner.updateProgressDialog.isShowing()) {
            this.keyListener.controller.owner.updateProgressDialog.dismiss();
        }
    }
}
