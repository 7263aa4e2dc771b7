/*
 * Message handler for the text activity that passes every message to the base Handler, which takes
 * no action.
 */
package com.sec.android.app.ocr3;

import android.os.Handler;
import android.os.Message;

class GetTextHandler extends Handler
{
   final GetTextActivity activity;
   
   GetTextHandler(GetTextActivity activity) {
      this.activity = activity;
   }

   @Override
   public void handleMessage(Message msg)
   {
      super.handleMessage(msg);
   } // handleMessage
}
