package com.sec.android.app.ocr3;

import android.content.DialogInterface;

/**
 *  Setting Language screen confirm dialog box no button's listener.
 */
class LanguageDialogNoopListener implements DialogInterface.OnClickListener
{

  /**
   * Closes the dialog and does nothing else.
   */
  LanguageDialogNoopListener(SettingLanguageActivity paramSettingLanguageActivity)
  {
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
