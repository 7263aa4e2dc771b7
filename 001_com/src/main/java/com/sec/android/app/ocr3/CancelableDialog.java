/*
 * Turns the update check's message codes into dialogs and toasts on the About activity, reading
 * and writing its aboutDialog, dialog and connectThread fields. Every handled message first
 * dismisses a showing aboutDialog. As a result, the connecting progress from code 10 closes when
 * the result code arrives, and a second 10 replaces the first progress. The progress dialog hands
 * cancel, dismiss, back key and button events to separate listeners that are each given this
 * handler.
 */
package com.sec.android.app.ocr3;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * About's update-check handler: shows the cancelable connecting dialog on 10 and the result that
 * ConnectThread posts (0, 1, 3 latest version; 2 app detail page; 4 no network). Messages after the
 * thread is cancelled are dropped.
 */
class CancelableDialog extends Handler {
    final AboutActivity parent;

    CancelableDialog(AboutActivity parent) {
        this.parent = parent;
    }

    @Override
    public void handleMessage(Message msg) {
        // This check runs before anything else, so once the thread's running flag is cleared,
        // neither the progress nor a result is shown.
        if (parent.connectThread == null || !parent.connectThread.isRunning()) {
            return;
        }
        if (parent.aboutDialog != null && parent.aboutDialog.isShowing()) {
            parent.aboutDialog.dismiss();
        }
        switch (msg.what) {
            case 0:
            case 1:
            case 3:
                // The dialog is kept in parent.dialog so the activity holds a reference to the
                // result dialog it is showing.
                parent.dialog = new AlertDialog.Builder(parent, FeatureSettings.dialogTheme)
                        .setTitle(R.string.ocr_settings_update)
                        .setMessage(R.string.ocr_sw_update_latest_version)
                        .setNegativeButton(R.string.ocr_ok, new ExitDialogClickListener2(this)).show();
                break;
            case 2:
                // Code 2 shows no dialog of its own. Apart from dismissing the progress, it only
                // opens the app detail page.
                OCRUtils.openOcrAppDetail(parent);
                break;
            case 4:
                Toast.makeText(parent, R.string.ocr_update_unable_network, Toast.LENGTH_SHORT).show();
                break;
            case 10:
                ProgressDialog progress = new ProgressDialog(parent, FeatureSettings.dialogTheme);
                progress.setTitle(R.string.ocr_settings_update);
                progress.setMessage(parent.getString(R.string.ocr_update_connecting_to_server));
                progress.setOnCancelListener(new DialogCancelListener(this));
                progress.setButton(parent.getString(R.string.ocr_cancel), new ThreadStopClickListener(this));
                progress.setOnDismissListener(new ActivityDismissListener(this));
                progress.setOnKeyListener(new BackKeyListener(this));
                progress.show();
                // Storing the progress as aboutDialog is what lets the next message dismiss it.
                parent.aboutDialog = progress;
                break;
        }
    }
}
