/*
 * Share-type dialog item handler. The chosen index is stored as both shareItemIndex and shareType,
 * then passed to OCRUtils: 0 shares primaryText alone, 1 shares secondaryText alone, and 2 shares
 * both.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class ExportTypeClickListener implements DialogInterface.OnClickListener {
    final GetTextActivity activity;
    private final String primaryText;
    private final String secondaryText;

    ExportTypeClickListener(GetTextActivity gta, String text, String url) {
        activity = gta;
        primaryText = text;
        secondaryText = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.shareItemIndex = which;
        activity.shareType = activity.shareItemIndex;
        // An index outside 0 to 2 matches no case, so nothing is shared and the dialog stays open.
        switch (activity.shareType) {
        case 0:
            OCRUtils.shareTextOrImage(activity, null, primaryText);
            dialog.dismiss();
            break;
        case 1:
            OCRUtils.shareTextOrImage(activity, secondaryText, null);
            dialog.dismiss();
            break;
        case 2:
            OCRUtils.shareTextAndImage(activity, secondaryText, primaryText);
            dialog.dismiss();
            break;
        }
    }
}
