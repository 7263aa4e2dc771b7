/*
 * Builds the rows of the recognition language list through ArrayAdapter. Exactly two positions
 * count as disabled: the activity's lockedPosition and position 8. getView sets each row's enabled
 * state from isEnabled, so disabled rows also look disabled, and ListView uses isEnabled to decide
 * which rows can be clicked.
 */
package com.sec.android.app.ocr3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;

/**
 * List adapter for Setting Language screen recognition language list
 */
class LanguageListAdapter extends ArrayAdapter
{
  final SettingLanguageActivity owner;

  public LanguageListAdapter(SettingLanguageActivity paramSettingLanguageActivity, Context paramContext, int paramInt, ArrayList<String> paramArrayList)
  {
    super(paramContext, paramInt, paramArrayList);
    owner = paramSettingLanguageActivity;
  }
  
  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    View localView = super.getView(paramInt, paramView, paramViewGroup);
    localView.setEnabled(isEnabled(paramInt));
    CheckedTextView localCheckable = (CheckedTextView)localView.findViewById(R.id.recog_lang);
    boolean bool = owner.checkedLanguages[paramInt];
    return localView;
  }
  
  @Override
  public boolean isEnabled(int paramInt){
          // Example: with lockedPosition 0, positions 0 and 8 return false and every other
          // position returns true.
          if ((paramInt != owner.lockedPosition)){
              if( 8 != paramInt){
                  return true;
          }
         }	  
      return false;
   }
}
