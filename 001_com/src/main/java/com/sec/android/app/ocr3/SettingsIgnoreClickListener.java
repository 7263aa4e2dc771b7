/*
 * Button listener that keeps the settings activity for an "ignore" choice; clicking it runs no
 * code here.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class SettingsIgnoreClickListener implements DialogInterface.OnClickListener {
    final SettingsActivity settings;

    SettingsIgnoreClickListener(final SettingsActivity settings) {
        super();
        this.settings = settings;
    }

    public void onClick(final DialogInterface dialogInterface, final int which) {
    }
}
