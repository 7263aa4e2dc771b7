/*
 * Handles the reset button by resetting the activity's languages and then applying them, in the
 * same order as LanguageDialogResetListener.
 */
package com.sec.android.app.ocr3;

import android.view.View;

/**
 *  Setting Language screen reset button's listener.
 */
class LanguageResetListener implements View.OnClickListener
{
  final SettingLanguageActivity owner;

  LanguageResetListener(SettingLanguageActivity paramSettingLanguageActivity)
  {
    owner = paramSettingLanguageActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    owner.resetLanguages();
    owner.applyLanguages();
  }
}
