/*
 * Dialog button listener that calls applyLanguages on the language settings activity. It ignores
 * which dialog and which button fired it.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

/**
 *  Setting Language screen confirm dialog box ok button's listener.
 */
class LanguageDialogOkListener implements DialogInterface.OnClickListener
{
  final SettingLanguageActivity owner;

  LanguageDialogOkListener(SettingLanguageActivity paramSettingLanguageActivity)
  {
    owner = paramSettingLanguageActivity;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    owner.applyLanguages();
  }
}
