/*
 * Picture callback that leaves the captured data and the engine untouched in every request state.
 */
package com.sec.android.app.ocr3;

import com.sec.android.seccamera.SecCamera;

final class EmptyPictureCallback implements SecCamera.PictureCallback {
   final CameraEngine engine;

   EmptyPictureCallback(CameraEngine ocrengine) {
      this.engine = ocrengine;
   }

   public void onPictureTaken(byte[] data, SecCamera camera) {
      if(this.engine.engineState.getRequestCode() == 7) {
      }
   }
}
