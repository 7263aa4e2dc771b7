/*
 * Shows the installed version name and an update button, and starts the update check when the
 * button is pressed. The check's results come back through connectHandler, a CancelableDialog that
 * reads and writes this activity's aboutDialog, dialog and connectThread fields, so those fields
 * are shared between the two classes. Pressing the button either confirms at once or first asks,
 * depending on a stored preference. onDestroy cancels a running connectThread so that no later
 * result is shown on a closing screen.
 */
package com.sec.android.app.ocr3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * About screen: the app version and an update button that runs ConnectThread (after a confirm
 * dialog unless "do not show again" was ticked).
 */
public class AboutActivity extends Activity implements View.OnClickListener {
    Dialog aboutDialog;
    Dialog dialog;
    ConnectThread connectThread;
    /**
     * Created as a field initialiser, so the handler is bound to the looper of the thread that
     * constructs the activity, and handleMessage runs there.
     */
    Handler connectHandler = new CancelableDialog(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.ocr_about);
        String version = "";
        try {
            // If the package info cannot be found, version stays empty and the text is still
            // shown, with a blank version.
            version = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText(getString(R.string.ocr_about_version, version));
        Button update = new Button(this);
        update.setText(R.string.ocr_settings_update);
        update.setOnClickListener(this);
        layout.addView(text);
        layout.addView(update);
        setContentView(layout);
    }

    @Override
    public void onClick(View view) {
        CheckBox checkBox = new CheckBox(this);
        checkBox.setText(R.string.ocr_do_not_show_again);
        AboutConfirmListener connect = new AboutConfirmListener(this, checkBox, "pref_update_connect_no_ask");
        // When the preference is set, the listener is called directly with a null dialog and
        // button 0, so no dialog is shown and the unused checkbox is discarded.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_update_connect_no_ask", false)) {
            connect.onClick(null, 0);
        } else {
            new AlertDialog.Builder(this, FeatureSettings.dialogTheme)
                    .setTitle(R.string.ocr_settings_update)
                    .setMessage(R.string.ocr_update_connect_message)
                    .setView(checkBox)
                    .setPositiveButton(R.string.ocr_ok, connect)
                    .setNegativeButton(R.string.ocr_cancel, new AboutCloseClickListener(this))
                    .show();
        }
    }

    @Override
    protected void onDestroy() {
        // connectThread stays null until a confirmed update starts it. cancel only clears its
        // running flag, so a request already in progress may finish, but nothing is posted
        // afterwards.
        if (connectThread != null) {
            connectThread.cancel();
        }
        super.onDestroy();
    }
}
