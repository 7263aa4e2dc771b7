/*
 * Starts the camera preview, sets up preview detection and then sends message 1 to the UI handler.
 * Any exception from the start or the callback setup sends -3 to the error handler instead and
 * skips the UI message and the timing logs.
 */
package com.sec.android.app.ocr3;

import android.util.Log;

class PreviewStarter implements Runnable {
   final CameraEngine engine;

   PreviewStarter(CameraEngine ocrengine) {
      this.engine = ocrengine;
   }

   @Override
   public void run() {
      Log.e("AXLOG", new StringBuilder().append("StartPreview**StartU[").append(System.currentTimeMillis()).append("]**").toString());
      Log.v("OCREngine", "starting preview...");

      try {
         Log.v("OCREngine", "mCameraDevice.startPreview()");
         this.engine.cameraDevice.startPreview();
         if(!FeatureSettings.disablePreviewDetect) {
            // Shooting modes 0 and 1 wait for the first frame, so detection stays off until the
            // one-shot callback fires. Other modes turn detection on at once. With
            // disablePreviewDetect set, the flag is left unchanged.
            if(this.engine.settings.getShootingMode() != 0 && this.engine.settings.getShootingMode() != 1) {
               this.engine.previewDetectActive = true;
            } else {
               this.engine.previewDetectActive = false;
               this.engine.cameraDevice.setOneShotPreviewCallback(new PreviewFrameCallback(this.engine));
            }
         }
      } catch (Exception e) {
         this.engine.errorHandler.sendEmptyMessage(-3);
         return;
      }

      this.engine.uiHandler.sendEmptyMessage(1);
      Log.e("AXLOG", new StringBuilder().append("StartPreview**EndU[").append(System.currentTimeMillis()).append("]**").toString());
      Log.e("AXLOG", new StringBuilder().append("Total-CameraPreviewLoading**EndU[").append(System.currentTimeMillis()).append("]**").toString());
      Log.e("AXLOG", new StringBuilder().append("Total-Shot2Shot**EndU[").append(System.currentTimeMillis()).append("]**").toString());
   }
}
