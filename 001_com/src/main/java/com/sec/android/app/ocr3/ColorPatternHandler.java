/*
 * Handles messages for the color pattern activity. A message whose what is 0 finishes the
 * activity, and every other value is ignored.
 */
package com.sec.android.app.ocr3;

import android.os.Handler;
import android.os.Message;

class ColorPatternHandler extends Handler
{
   final GetColorPatternActivity activity;
   
   ColorPatternHandler(GetColorPatternActivity activity) {
      this.activity = activity;
   }

   @Override
   public void handleMessage(Message msg)
   {
      switch (msg.what)
      {
         case 0:
            // close the activity
            activity.finish();
            break;

         default:
            break;
      }
   } // handleMessage
}
