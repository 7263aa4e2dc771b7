/*
 * Click listener that takes no action. Registering it makes a view clickable while doing nothing
 * when the view is clicked.
 */
package com.sec.android.app.ocr3;

import android.view.View;

class NoOpClickListener implements View.OnClickListener
{
   final GetTextActivity activity;

   NoOpClickListener(GetTextActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view)
   {
      // Just swallow all clicks
   } // onClick
}
