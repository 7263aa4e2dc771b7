/*
 * Copies a check box's state into the activity's contactInfoChecked flag each time the state
 * changes.
 */
package com.sec.android.app.ocr3;

import android.widget.CheckBox;
import android.widget.CompoundButton;

class CheckBoxCheckedListener implements CompoundButton.OnCheckedChangeListener
{
   final GetTextActivity activity;
   private final CheckBox checkBox;

   CheckBoxCheckedListener(GetTextActivity activity, CheckBox checkBox) {
      this.activity = activity;
      this.checkBox = checkBox;
   }
   @Override
   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
   {
      // This reads the stored box instead of the isChecked argument. The two agree when this
      // listener is registered on that same box.
      if (checkBox.isChecked())
      {
         activity.contactInfoChecked = true;
      }
      else
      {
          activity.contactInfoChecked = false;
      }
   } // onCheckedChanged
}
