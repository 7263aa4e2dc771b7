/*
 * Restarts focusing: cancels any running autofocus on an open camera, reapplies the focus mode
 * from settings and records the current time as the last autofocus time.
 */
package com.sec.android.app.ocr3;

class FocusRefreshTask implements Runnable {
   final CameraEngine engine;

   FocusRefreshTask(CameraEngine ocrengine) {
      this.engine = ocrengine;
   }

   @Override
   public void run() {
      if(this.engine.cameraDevice != null) {
         this.engine.cameraDevice.cancelAutoFocus();
      }

      this.engine.setFocusParameter(this.engine.settings.getFocusMode());
      this.engine.setLastAfTime(System.currentTimeMillis());
   }
}
