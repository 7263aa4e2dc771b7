/*
 * Tracks device orientation and keeps the engine's camera rotation at the rounded angle, telling
 * the engine its preview stopped whenever that rounded rotation changes.
 */
package com.sec.android.app.ocr3;

import android.content.Context;
import android.util.Log;
import android.view.OrientationEventListener;

class OrientationListener extends OrientationEventListener {
   final CameraEngine engine;

   OrientationListener(CameraEngine ocrengine, Context context) {
      super(context);
      this.engine = ocrengine;
   }

   @Override
   public void onOrientationChanged(int orientation) {
      if(orientation == -1) {
         Log.e("OCREngine", "onOrientationChanged: orientation - unknown orientation");
      } else {
         // The comparison must come before setCameraRotation, or a change would never be seen.
         if(this.engine.getCameraRotation() != CameraEngine.roundToRightAngle(orientation)) {
            this.engine.notifyPreviewStopped();
         }

         this.engine.setCameraRotation(CameraEngine.roundToRightAngle(orientation));
      }

   }
}
