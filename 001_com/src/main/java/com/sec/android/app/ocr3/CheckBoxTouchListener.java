/*
 * Mirrors touch down and up on a view onto the check box's pressed state, so the box shows pressed
 * feedback while that view is touched.
 */
package com.sec.android.app.ocr3;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

class CheckBoxTouchListener implements View.OnTouchListener{
final GetTextActivity activity;
private final CheckBox checkBox;

CheckBoxTouchListener(GetTextActivity activity, CheckBox checkBox) {
   this.activity = activity;
   this.checkBox = checkBox;
}

@Override
public boolean onTouch(View v, MotionEvent event){
   if (event.getAction() == MotionEvent.ACTION_DOWN)
   {
      checkBox.setPressed(true);
   }
   else if (event.getAction() == MotionEvent.ACTION_UP)
   {
      checkBox.setPressed(false);
   }
   // Returning false leaves the event unconsumed, so the view's own touch and click handling still
   // runs.
   return false;
}
}
