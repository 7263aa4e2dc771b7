/*
 * Rename button of the duplicate-name dialog. It asks FileExportUtils for a unique path derived
 * from the current exportPath and exportType, stores that path on the activity, and saves in the
 * chosen format.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;
import android.util.Log;

class ExportRenameClickListener implements DialogInterface.OnClickListener {
    final ExportTypeSelectListener parent;

    ExportRenameClickListener(ExportTypeSelectListener ql) {
        parent = ql;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {

        String renameFile = FileExportUtils.findUniqueExportPath(
                parent.activity.exportPath, parent.activity.exportType);
        // A null result means no unique path was found. The export is then skipped with only an
        // error logged, but the dialog still closes.
        if (renameFile != null) {
            parent.activity.exportPath = renameFile;
            Log.v("GetTextActivity", "startDialogForSelectExportType:rename:("
                    + parent.activity.exportPath + ")");

            parent.activity.saveToAnotherFormat(parent.activity.exportType);
        } else {
            Log.e("GetTextActivity",
                    "startDialogForSelectExportType:rename=>fail!!");
        }
        dialog.dismiss();
    }
}
