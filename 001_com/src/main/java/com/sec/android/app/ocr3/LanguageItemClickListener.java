/*
 * Keeps the number of checked recognition languages between 1 and maxCheckedCount. It uses the
 * static checkedCount shared by SettingLanguageActivity: a tap that would break a limit has its
 * check state flipped back and shows a toast. Any other tap adjusts the count, records the state
 * in checkedLanguages and saves the array.
 */
package com.sec.android.app.ocr3;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.Toast;

/**
 *  Setting Language screen item click listener.
 */
class LanguageItemClickListener implements AdapterView.OnItemClickListener
{
  final SettingLanguageActivity owner;

  LanguageItemClickListener(SettingLanguageActivity paramSettingLanguageActivity)
  {
    owner = paramSettingLanguageActivity;
  }

  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    CheckedTextView checkedView = (CheckedTextView)paramView;
    boolean bool = owner.languageList.isItemChecked(paramInt);

    boolean bool1 = owner.languageList.isItemChecked(paramInt);
    // With maxCheckedCount 3 and checkedCount 3, an item that reads checked is set back to
    // unchecked, the maximum-limit toast names 3 and checkedCount stays 3.
    if ((SettingLanguageActivity.checkedCount >= SettingLanguageActivity.maxCheckedCount) && (bool)) {
    	owner.languageList.setItemChecked(paramInt, !bool1);
    	String str = owner.getString( R.string.ocr_language_setting_maximum_limit_message2, Integer.valueOf(SettingLanguageActivity.maxCheckedCount));
    	Toast.makeText(owner, str, Toast.LENGTH_LONG).show();
    }
    else if ((SettingLanguageActivity.checkedCount <= 1) && (!bool1))
    {
      owner.languageList.setItemChecked(paramInt, !bool1);
      Toast.makeText(owner,  R.string.ocr_language_setting_minimum_limit, Toast.LENGTH_LONG).show();
    }
    else
    {
      // Example: with checkedCount 3, an item that now reads unchecked takes the count to 2 before
      // checkedLanguages is saved.
      if (bool1)
      {
        SettingLanguageActivity.checkedCount = 1 + SettingLanguageActivity.checkedCount;
      }
      else
      {
        SettingLanguageActivity.checkedCount = -1 + SettingLanguageActivity.checkedCount;
      }
      owner.checkedLanguages[paramInt] = bool1;
      owner.saveCheckedLanguages(owner.checkedLanguages);
    }
  }
}
