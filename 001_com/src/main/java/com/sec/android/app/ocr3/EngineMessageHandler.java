/*
 * Handler for engine messages: message 1 starts a capture on the activity, message 100 runs a
 * storage check, and every other code is ignored.
 */
package com.sec.android.app.ocr3;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

public class EngineMessageHandler extends Handler {
   final CameraEngine engine;

   protected EngineMessageHandler(CameraEngine ocrengine) {
      this.engine = ocrengine;
   }

   @Override
   public void handleMessage(Message msg) {
      StringBuilder message = new StringBuilder();
      Log.v("OCREngine", message.append("handleMessage : ").append(msg.what).toString());
      switch(msg.what) {
      case 1:
         this.engine.activity.startCapture();
         return;
      case 100:
         if(this.engine.settings != null) {
            // With storage 1 and the storage check enabled, a long toast reports the write failure
            // and storage is reset to 0; a null settings object skips the check.
            if(this.engine.settings.getStorage() == 1 && FeatureSettings.storageCheckEnabled) {
               Toast.makeText(this.engine.activity, R.string.cannot_write_file, Toast.LENGTH_LONG).show();
               this.engine.settings.setStorage(0);
               return;
            }
         }
         break;
      default:
         return;
      }

   }
}
