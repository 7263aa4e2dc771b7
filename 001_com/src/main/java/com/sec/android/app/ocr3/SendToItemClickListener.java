/*
 * Builds one ACTION_SEND intent from the shared ShareDialogHelper's fields. The title always goes
 * into EXTRA_TEXT, and when sharedText is set, the file at that path is attached as a stream with
 * an image type. The tapped row's label is compared with the helper's known labels to pin the
 * intent to one package. The share dialog is dismissed whether or not an activity could be
 * started.
 */
package com.sec.android.app.ocr3;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

/**
 * Sends the helper's text (title) and image (sharedText holds its path) to the app tapped in the
 * share grid, then closes the popup.
 */
class SendToItemClickListener implements AdapterView.OnItemClickListener {
    final ShareDialogHelper helper;

    SendToItemClickListener(ShareDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes helper.shareItems, so the grid's adapter has to list items in that same
        // order.
        String label = ((ShareItem) helper.shareItems.get(position)).label;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, helper.title);
        if (helper.sharedText != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(helper.sharedText)));
        } else {
            intent.setType("text/plain");
        }
        // Only the first matching label applies; a label matching none leaves the intent without a
        // package, so it stays implicit.
        if (label.equals(helper.chatonLabel)) {
            intent.setPackage(helper.activeChatonPkg);
        } else if (label.equals(helper.emailLabel)) {
            intent.setPackage(helper.emailPkg);
        } else if (label.equals(helper.gmailLabel)) {
            intent.setPackage(helper.gmailPkg);
        } else if (label.equals(helper.mmsLabel)) {
            intent.setPackage(helper.mmsPkg);
            // The messaging target also gets the title under the sms_body extra, in addition to
            // EXTRA_TEXT.
            intent.putExtra("sms_body", helper.title);
        } else if (label.equals(helper.snoteLabel)) {
            // Uses snotebookPkg whenever snotePkg is not installed, without checking whether
            // snotebookPkg is.
            intent.setPackage(OCRUtils.isPackageInstalled(helper.context, helper.snotePkg) ? helper.snotePkg : helper.snotebookPkg);
        } else if (label.equals(helper.plusLabel)) {
            intent.setPackage(helper.plusPkg);
        } else if (label.equals(helper.smemoLabel)) {
            intent.setPackage(helper.smemoPkg);
        }
        try {
            helper.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("ShareDialogHelper", "Activity not found : " + e);
        }
        helper.shareDialog.dismiss();
    }
}
