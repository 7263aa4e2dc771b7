/*
 * Toggles the stored check box on each click of whatever view this listener is set on, so another
 * view can drive the box.
 */
package com.sec.android.app.ocr3;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxToggleListener implements View.OnClickListener{
   final GetTextActivity activity;
   private final CheckBox checkBox;

   CheckBoxToggleListener(GetTextActivity activity, CheckBox checkBox) {
      this.activity = activity;
      this.checkBox = checkBox;
   }

   @Override
   public void onClick(View v) {
      // Changing the state this way also fires any checked-change listener set on the box.
      checkBox.setChecked(!checkBox.isChecked());
   }
}
