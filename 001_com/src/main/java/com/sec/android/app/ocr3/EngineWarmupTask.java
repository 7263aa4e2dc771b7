/*
 * Opens the camera device, then posts message 0 to uiHandler once opening has returned.
 */
package com.sec.android.app.ocr3;

class EngineWarmupTask implements Runnable {
   final CameraEngine engine;

   EngineWarmupTask(CameraEngine ocrengine) {
      this.engine = ocrengine;
   }

   @Override
   public void run() {
      this.engine.openCameraDevice();
      this.engine.uiHandler.sendEmptyMessage(0);
   }
}
