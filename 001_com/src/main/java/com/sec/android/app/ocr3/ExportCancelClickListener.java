/*
 * Cancel button of the duplicate-file-name dialog built by ExportTypeSelectListener. It logs the
 * cancellation, shows the ocr_canceled toast using the parent's activity as context, and dismisses
 * the dialog without exporting.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

class ExportCancelClickListener implements DialogInterface.OnClickListener {
    final ExportTypeSelectListener parent;

    ExportCancelClickListener(ExportTypeSelectListener ql) {
        parent = ql;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {

        Log.e("GetTextActivity", "startDialogForSelectExportType:cancel");
        Toast.makeText(parent.activity, R.string.ocr_canceled, Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }
}
