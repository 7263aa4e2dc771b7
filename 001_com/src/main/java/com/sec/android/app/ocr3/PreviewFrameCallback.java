/*
 * One-shot preview callback that marks preview detection active, hands the frame bytes to the
 * engine and tells the focus listener a frame is ready.
 */
package com.sec.android.app.ocr3;

import android.util.Log;

import com.sec.android.seccamera.SecCamera;

class PreviewFrameCallback implements SecCamera.PreviewCallback {
   final CameraEngine engine;

   PreviewFrameCallback(CameraEngine ocrengine) {
      this.engine = ocrengine;
   }

   public void onPreviewFrame(byte[] data, SecCamera camera) {
      if(this.engine.debugChecks) {
         Log.e("OCREngine", "[mycheck]detect 2 : CameraPreviewCallback");
      }

      this.engine.previewDetectActive = true;
      // The array reference is stored before onFrameReady so the listener reads this frame.
      this.engine.jpegBuffer = data;
      this.engine.focusListener.onFrameReady();
   }
}
