/*
 * Dialog button listener that first resets the activity's language selection and then applies it.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

/**
 *  Setting Language screen confirm dialog reset button's listener.
 */
class LanguageDialogResetListener implements DialogInterface.OnClickListener
{
  final SettingLanguageActivity owner;

  LanguageDialogResetListener(SettingLanguageActivity paramSettingLanguageActivity)
  {
    owner = paramSettingLanguageActivity;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Reset comes before apply, so the applied selection is the reset one.
    owner.resetLanguages();
    owner.applyLanguages();
  }
}
