/*
 * Passes every click to SettingLanguageActivity.applyLanguages; the clicked view is never
 * inspected.
 */
package com.sec.android.app.ocr3;

import android.view.View;

/**
 *  Setting Language screen Apply button's listener.
 */
class LanguageApplyListener implements View.OnClickListener
{
  final SettingLanguageActivity owner;

  LanguageApplyListener(SettingLanguageActivity paramSettingLanguageActivity)
  {
    owner = paramSettingLanguageActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    owner.applyLanguages();
  }
}
