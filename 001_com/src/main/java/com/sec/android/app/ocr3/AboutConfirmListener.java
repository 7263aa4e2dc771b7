/*
 * Confirms the about dialog for AboutActivity: each click builds a new ConnectThread from the
 * activity's base context and connectHandler, stores it in the activity's connectThread field and
 * starts it. If the checkbox is ticked, true is also saved under the given key in the default
 * shared preferences.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

class AboutConfirmListener implements DialogInterface.OnClickListener
{

  final AboutActivity owner;
  private final CheckBox checkBox;
  private final String preferenceKey;
  AboutConfirmListener(AboutActivity owner, CheckBox checkBox, String preferenceKey)
  {
    this.owner = owner;
    this.checkBox = checkBox;
    this.preferenceKey = preferenceKey;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    owner.connectThread = new ConnectThread(owner.getBaseContext(),  owner.connectHandler);
    owner.connectThread.start();
    
    // The thread starts whether or not the box is ticked; the box only decides the preference
    // write, and commit writes it synchronously.
    if (checkBox.isChecked())
    {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(owner.getApplicationContext());
      SharedPreferences.Editor editor = preferences.edit();
      editor.putBoolean(preferenceKey, true);
      editor.commit();
    }
  }
}
