/*
 * OK button of the contact-info dialog. It first saves the checked flag to preferences the same
 * way the cancel and check listeners do, then closes the dialog if it is still showing. After that
 * it schedules DelayedStepRunnable so the activity continues through continueAfterContactInfo.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

class ContactInfoOkListener implements DialogInterface.OnClickListener {
    final GetTextActivity activity;

    ContactInfoOkListener(GetTextActivity gta) {
        activity = gta;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        if (activity.contactInfoChecked) {
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(activity.getApplicationContext());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("detect_text_add_to_contact_info_checked", true);
            editor.commit();
        }

        if (activity.contactInfoDialog != null && activity.contactInfoDialog.isShowing()) {
            activity.contactInfoDialog.dismiss();
        }
        // The Handler is bound to the clicking thread's looper, so continueAfterContactInfo runs
        // on that thread 300 ms after the dialog is dismissed.
        final Handler handler = new Handler();
        handler.postDelayed(new DelayedStepRunnable(this), 300);
    }
}
