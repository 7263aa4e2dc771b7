/*
 * Handles cancellation of the duplicate-file-name dialog without a button press. It shows the same
 * log and toast as the cancel button and does not export.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

class ExportCancelListener implements DialogInterface.OnCancelListener {
    final ExportTypeSelectListener parent;

    ExportCancelListener(ExportTypeSelectListener ql) {
        parent = ql;
    }

    public void onCancel(DialogInterface dialog) {

        Log.e("GetTextActivity", "startDialogForSelectExportType:cancel");
        Toast.makeText(parent.activity, R.string.ocr_canceled, Toast.LENGTH_SHORT).show();
    }
}
