/*
 * Finishes the dummy activity on the cover-open broadcast only when its coverOpen extra is true.
 * Other actions, a missing extras bundle or a false flag leave it running.
 */
package com.sec.android.app.ocr3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class CoverOpenReceiver extends BroadcastReceiver {
   final DummyActivity activity;
   
   CoverOpenReceiver(DummyActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      if("com.samsung.cover.OPEN".equals(intent.getAction())) {
         Bundle extras = intent.getExtras();
         if(extras != null && extras.getBoolean("coverOpen", false)) {
            this.activity.finish();
            return;
         }
      }

   }
}
