/*
 * Dialog button listener that closes the settings activity's dialog, if one is set, through that
 * field rather than the DialogInterface it is given.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class SettingsDismissClickListener implements DialogInterface.OnClickListener {
    final SettingsActivity settings;

    SettingsDismissClickListener(final SettingsActivity settings) {
        super();
        this.settings = settings;
    }

    public void onClick(final DialogInterface dialogInterface, final int n) {
        if (this.settings.dialog != null) {
            this.settings.dialog.dismiss();
        }
    }
}
