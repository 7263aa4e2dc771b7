/*
 * Handles a tap on an item in the link popup. It maps the item through linkPopupItems to an action
 * code and runs that action on linkPopupTarget with DirectLinkPopUp. Code -1 only logs an error
 * and leaves the popup open.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;
import android.util.Log;

class LinkPopupClickListener implements DialogInterface.OnClickListener {
    final GetTextActivity activity;

    LinkPopupClickListener(GetTextActivity gta) {
        activity = gta;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int ret = activity.getActionFromPopUpDialog(activity.linkPopupItems, which);
        if (ret != -1) {
            DirectLinkPopUp.doLinkAction(activity, ret, activity.linkPopupTarget);
            dialog.dismiss();
        } else {
            Log.e("GetTextActivity", "showLinkPopup : Invalid action type");
        }
    }
}
