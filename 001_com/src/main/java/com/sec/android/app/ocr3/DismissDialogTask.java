/*
 * Closes the activity's progress dialog only if it still exists and is showing; the Back key
 * listener posts this with a delay.
 */
package com.sec.android.app.ocr3;

class DismissDialogTask implements Runnable {
    final OcrBackKeyListener owner;

    DismissDialogTask(OcrBackKeyListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.owner.activity.progressDialog != null && this.owner.owner.activity.progressDialog.isShowing()) {
            this.owner.owner.activity.progressDialog.dismiss();
        }
    }
}
