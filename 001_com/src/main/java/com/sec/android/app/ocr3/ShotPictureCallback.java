/*
 * Handles a taken picture: outside request code 0 it first stops the preview and the engine
 * synchronously, then in every case passes the data to the shutter controller.
 */
package com.sec.android.app.ocr3;

import android.util.Log;

import com.sec.android.seccamera.SecCamera;

final class ShotPictureCallback implements SecCamera.PictureCallback {
   final CameraEngine engine;

   public ShotPictureCallback(CameraEngine ocrengine) {
      this.engine = ocrengine;
   }

   public void onPictureTaken(byte[] data, SecCamera camera) {
      Log.e("AXLOG", new StringBuilder().append("Shot2Shot-TakePicture**EndU[").append(System.currentTimeMillis()).append("]**").toString());
      if(this.engine.engineState.getRequestCode() != 0) {
         // The preview stops before the engine, and both finish before the shutter controller
         // receives the data.
         this.engine.doStopPreviewSync();
         this.engine.doStopEngineSync();
      }

      if(this.engine.engineState.getRequestCode() == 7) {
         this.engine.shutterController.onPictureTaken(data, camera);
      } else {
         this.engine.shutterController.onPictureTaken(data, camera);
      }
   }
}
