/*
 * Handler that logs each message and shows an error dialog on the engine's activity, passing the
 * message's what value unchanged as the dialog's error code.
 */
package com.sec.android.app.ocr3;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class ErrorMessageHandler extends Handler {
   final CameraEngine engine;

   protected ErrorMessageHandler(CameraEngine ocrengine) {
      this.engine = ocrengine;
   }

   @Override
   public void handleMessage(Message msg) {
      Log.e("OCREngine", new StringBuilder().append("ErrorMessageHandler.handleMessage (").append(msg.what).append(")").toString());
      this.engine.activity.showErrorDialog(msg.what);
   }
}
