/*
 * When the contact-info dialog is cancelled and the activity's contactInfoChecked flag is set,
 * stores true under detect_text_add_to_contact_info_checked in the default shared preferences.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class ContactInfoCancelListener implements DialogInterface.OnCancelListener {
    final GetTextActivity activity;

    ContactInfoCancelListener(GetTextActivity gta) {
        activity = gta;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (activity.contactInfoChecked) {
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(activity.getApplicationContext());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("detect_text_add_to_contact_info_checked", true);
            // commit() writes synchronously, so the flag is stored before the listener returns.
            editor.commit();
        }
    }
}
