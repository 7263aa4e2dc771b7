/*
 * Export-format dialog item handler. It records the chosen format, builds a target path in
 * FileExportUtils.defaultExportDir from the source image name and the format's extension, and
 * stores it in exportPath. If the file is new it saves directly; if a file already exists, a
 * conflict dialog hands the save to the replace, rename or cancel listeners, which read exportPath
 * and exportType back from this listener's activity.
 */
package com.sec.android.app.ocr3;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;

class ExportTypeSelectListener implements DialogInterface.OnClickListener {
    final GetTextActivity activity;

    ExportTypeSelectListener(GetTextActivity gta) {
        activity = gta;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.exportTypeIndex = which;
        // Only indexes 0, 1 and 2 set exportType; any other index leaves the previous exportType
        // in place while still being stored as exportTypeIndex.
        switch (which) {
        case 0:
            activity.exportType = 0;
            break;
        case 1:
            activity.exportType = 1;
            break;
        case 2:
            activity.exportType = 2;
            break;
        }
        String extension = FileExportUtils.getExportExtension(activity.exportType);
        File srcFile = new File(activity.imagePath);
        String dir = FileExportUtils.defaultExportDir;
        String baseName = srcFile.getName();
        // A source file named CapturedImage.jpg gets a timestamped name for the format. Any other
        // source keeps its base name from getBaseName plus a dot and the export extension.
        if (srcFile != null && "CapturedImage.jpg".equals(srcFile.getName())) {
            baseName = FileExportUtils.createTimestampedFileName(activity.exportType);
        } else {
            baseName = FileExportUtils.getBaseName(baseName, true);
            baseName = baseName + "." + extension;
        }
        activity.exportPath = dir + "/" + baseName;
        // If the target already exists, the type dialog closes and a conflict dialog offers
        // cancel, replace or rename. The return makes sure the direct save below only runs for a
        // new file.
        if (!FileExportUtils.isMissingFile(activity.exportPath)) {
            dialog.dismiss();
            new AlertDialog.Builder(activity, FeatureSettings.dialogTheme).setTitle(R.string.ocr_file_name_in_use_title)
                    .setMessage(activity.getString(R.string.ocr_duplicate_filename_popup_msg, baseName))
                    .setNeutralButton(R.string.ocr_cancel, new ExportCancelClickListener(this))
                    .setNegativeButton(R.string.ocr_replace, new ExportReplaceClickListener(this))
                    .setPositiveButton(R.string.ocr_rename, new ExportRenameClickListener(this))
                    .setOnCancelListener(new ExportCancelListener(this)).show();
            return;
        }
        activity.saveToAnotherFormat(activity.exportType);
        dialog.dismiss();
    }
}
