/*
 * Consumes key code 66, KeyEvent.KEYCODE_ENTER, when the selected row is lockedPosition or
 * position 8. LanguageListAdapter reports those same two rows as disabled, so enter cannot toggle
 * them. Other keys and other rows return false.
 */
package com.sec.android.app.ocr3;

import android.view.KeyEvent;
import android.view.View;

/**
 *  Setting Language screen key event listener.
 */
class LanguageKeyListener implements View.OnKeyListener
{
  final SettingLanguageActivity owner;

  LanguageKeyListener(SettingLanguageActivity paramSettingLanguageActivity)
  {
    owner = paramSettingLanguageActivity;
  }

  @Override
  public boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent)
  {
    if ((paramInt == 66) && ((owner.lockedPosition == owner.languageList.getSelectedItemPosition())|| (owner.languageList.getSelectedItemPosition() == 8)))
    {
      return true;
    }
    return false;
  }
}
