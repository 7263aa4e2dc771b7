/*
 * When a contact-info dialog button is clicked with contactInfoChecked set, records
 * detect_text_add_to_contact_info_checked as true in the default shared preferences.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class ContactInfoCheckListener implements DialogInterface.OnClickListener {
    final GetTextActivity activity;

    ContactInfoCheckListener(GetTextActivity gta) {
        activity = gta;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // The flag is only ever written as true here, never cleared, so an unchecked box leaves
        // any earlier stored value untouched.
        if (activity.contactInfoChecked) {
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(activity.getApplicationContext());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("detect_text_add_to_contact_info_checked", true);
            editor.commit();
        }
    }
}
