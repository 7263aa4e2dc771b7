/*
 * Replace button of the duplicate-name dialog. It keeps exportPath as it is, saves to that
 * existing path in the chosen exportType, then closes the dialog.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;
import android.util.Log;

class ExportReplaceClickListener implements DialogInterface.OnClickListener {
    final ExportTypeSelectListener parent;

    ExportReplaceClickListener(ExportTypeSelectListener ql) {
        parent = ql;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {

        Log.e("GetTextActivity", "startDialogForSelectExportType:replace:("
                + parent.activity.exportPath + ")");
        parent.activity.saveToAnotherFormat(parent.activity.exportType);
        dialog.dismiss();
    }
}
