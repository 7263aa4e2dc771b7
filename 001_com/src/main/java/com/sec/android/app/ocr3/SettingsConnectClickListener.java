/*
 * Confirm-button listener for the settings connect dialog. Each click starts a fresh connection
 * thread bound to the activity's handler, and it may also store a preference flag taken from a
 * checkbox in the dialog.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

class SettingsConnectClickListener implements DialogInterface.OnClickListener {
    private final CheckBox checkBox;
    private final String prefKey;
    final SettingsActivity settings;

    SettingsConnectClickListener(final SettingsActivity settings, final CheckBox checkBox, final String prefKey) {
        super();
        this.settings = settings;
        this.checkBox = checkBox;
        this.prefKey = prefKey;
    }

    public void onClick(final DialogInterface dialogInterface, final int n) {
        // Every click builds and starts a new ConnectThread and overwrites the activity's
        // connectThread field, so only the latest thread stays reachable from there.
        this.settings.connectThread = new ConnectThread(this.settings.getBaseContext(), this.settings.handler);
        this.settings.connectThread.start();
        // The flag under prefKey is only ever set to true here. An unchecked box leaves any stored
        // value as it is, and commit writes synchronously.
        if (this.checkBox.isChecked()) {
            final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this.settings.getApplicationContext()).edit();
            edit.putBoolean(this.prefKey, true);
            edit.commit();
        }
    }
}
