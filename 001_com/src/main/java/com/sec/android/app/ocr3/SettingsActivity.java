/*
 * A plain ListView of ocr_settings_items in which the row position picks the action. Row 0 opens
 * language selection, rows 1 and 2 open a single-choice dialog whose answer this activity's
 * onClick stores, row 3 starts the update check, and every later row opens AboutActivity.
 * dictionaryKey is set when a dictionary dialog opens and read when a choice arrives, so it always
 * refers to the list opened last. A connectThread that has been set is cancelled in onDestroy.
 */
package com.sec.android.app.ocr3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

/**
 * Settings list: recognition languages, the translation languages that OCRSettings reads
 * (pref_dictionary_src_id / pref_dictionary_dst_id), the update check and About.
 */
public class SettingsActivity extends Activity implements AdapterView.OnItemClickListener, DialogInterface.OnClickListener {
    Dialog dialog;
    ConnectThread connectThread;
    Handler handler = new UpdateCheckHandler2(this);
    ProgressDialog updateProgressDialog;
    AlertDialog updateResultDialog;
    private String dictionaryKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.ocr_settings);
        ListView list = new ListView(this);
        // The row order in ocr_settings_items must match the case numbers in onItemClick.
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.ocr_settings_items)));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                startActivity(new Intent(this, SettingLanguageActivity.class));
                break;
            case 1:
            case 2:
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                // Kept in a field because the choice arrives later, in onClick, after this method
                // has returned.
                dictionaryKey = position == 1 ? "pref_dictionary_src_id" : "pref_dictionary_dst_id";
                // The source defaults to id 0 and the target to the phone-language id from
                // resources.
                int current = prefs.getInt(dictionaryKey, position == 1 ? 0 : getResources().getInteger(R.integer.ocr_current_phone_lang));
                int[] ids = getResources().getIntArray(R.array.ocr_dictionary_language_id);
                // Searches the ids from the end for the stored one; if it is absent, checked ends
                // at -1 and no row is preselected. With ids {0, 5, 7} and 5 stored, checked is 1.
                int checked = ids.length - 1;
                while (checked >= 0 && ids[checked] != current) checked--;
                // The rows show ocrengine_language while onClick stores ids from
                // ocr_dictionary_language_id, so both arrays must list the languages in the same
                // order.
                new AlertDialog.Builder(this, FeatureSettings.dialogTheme)
                        .setTitle(getResources().getStringArray(R.array.ocr_settings_items)[position])
                        .setSingleChoiceItems(R.array.ocrengine_language, checked, this)
                        .show();
                break;
            case 3:
                CheckBox checkBox = new CheckBox(this);
                checkBox.setText(R.string.ocr_do_not_show_again);
                // The listener receives the checkbox and the same preference key that is read just
                // below.
                SettingsConnectClickListener connect = new SettingsConnectClickListener(this, checkBox, "pref_update_connect_no_ask");
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_update_connect_no_ask", false)) {
                    // When do-not-ask is set, the OK listener is called directly with a null
                    // dialog, so it has to cope without one.
                    connect.onClick(null, 0);
                } else {
                    dialog = new AlertDialog.Builder(this, FeatureSettings.dialogTheme)
                            .setTitle(R.string.ocr_settings_update)
                            .setMessage(R.string.ocr_update_connect_message)
                            .setView(checkBox)
                            .setPositiveButton(R.string.ocr_ok, connect)
                            .setNegativeButton(R.string.ocr_cancel, new SettingsCancelClickListener(this))
                            .show();
                }
                break;
            // Every position above 3 opens About.
            default:
                startActivity(new Intent(this, AboutActivity.class));
                break;
        }
    }

    /** A translation language was chosen: its id is stored under the key of the open list. */
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // which indexes ocr_dictionary_language_id, so the third row stores ids[2] under the key
        // of the list opened last. commit writes synchronously, before the dialog closes.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putInt(dictionaryKey, getResources().getIntArray(R.array.ocr_dictionary_language_id)[which]).commit();
        dialogInterface.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Stops the update check so it does not keep running after the activity is gone.
        if (connectThread != null) {
            connectThread.cancel();
        }
        super.onDestroy();
    }
}
