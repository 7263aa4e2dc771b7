/*
 * Turns each SecCamera autofocus code into a new engine.focusState and follow-up work on the
 * engine and its activity. With request code 7 only a pending close is handled. Codes 3 to 6 just
 * overwrite the state. Codes 0 and 1 also update the focus cue, release a held AE/AWB lock and
 * notify state listeners, then run the shared tail of unlock, delayed-capture and queued-request
 * steps.
 */
package com.sec.android.app.ocr3;

import android.util.Log;

import com.sec.android.seccamera.SecCamera;

final class AutoFocusListener implements SecCamera.AutoFocusCallback {
   final CameraEngine engine;

   AutoFocusListener(CameraEngine ocrengine) {
      this.engine = ocrengine;
   }

   public void onAutoFocus(int msg, SecCamera camera) {
      this.handleAutoFocusResult(msg, 0, camera);
   }

   public void handleAutoFocusResult(int msg, int extra, SecCamera camera) {
      Log.v("OCREngine", new StringBuilder().append("AutoFocusCallback.onAutoFocus : msg[").append(msg).append("] focusState[").append(this.engine.focusState).append("]").toString());
      Log.e("AXLOG", new StringBuilder().append("Shot2Shot-Autofocus**EndU[").append(System.currentTimeMillis()).append("]**").toString());
      // Under request code 7 the focus state is left alone; the camera is closed only when a code
      // 5 request waits at the head of the queue and a device is open.
      if(this.engine.engineState.getRequestCode() == 7) {
         if(this.engine.requestQueue.peekRequest() != null && this.engine.requestQueue.peekRequest().getCode() == 5 && this.engine.cameraDevice != null) {
            this.engine.closeCamera();
         }
      } else if(msg == 3 && this.engine.focusState != 1) {
         this.engine.focusState = 1;
      } else if(msg == 4) {
         this.engine.focusState = 5;
      } else if(msg == 5 && this.engine.focusState != 3) {
         this.engine.focusState = 3;
      } else if(msg == 6 && this.engine.focusState != 2) {
         this.engine.focusState = 2;
      } else {
         // Also reached by msg 3, 5 or 6 when focusState already holds that code's target value;
         // none of 1, 2 or 0 matches then, so only the shared tail from the KZOOM check down runs.
         // Example: msg 5 with focusState 3 goes straight to that tail.
         if(msg == 1) {
            // The cue changes only while focusing, before the activity is ready and with no dialog
            // showing; msg 1 passes (0, 0) and focus mode true, msg 0 passes (1, 0) and false.
            if(this.engine.isFocusing() && !this.engine.activity.isReady() && (this.engine.activity.getCurrentDialog() == null || !this.engine.activity.getCurrentDialog().isShowing())) {
               this.engine.activity.onDimensionsChanged(0, 0);
               if(OcrUtil.isTalkBackEnabled(this.engine.activity)) {
                  this.engine.activity.setFocusMode(true);
               }
            }

            if(this.engine.activity.isRecording() && !this.engine.activity.isProcessing() && this.engine.aeawbLocked) {
               this.engine.releaseAeAwbLock();
            }

            // Listeners are notified only on an actual change to 2, so a repeated msg 1 does not
            // notify twice.
            if(this.engine.focusState != 2) {
               this.engine.focusState = 2;
               this.engine.notifyStateListener();
            }
         } else if(msg == 2) {
            this.engine.focusState = 4;
         } else if(msg == 0) {
            if(this.engine.isFocusing() && !this.engine.activity.isReady() && (this.engine.activity.getCurrentDialog() == null || !this.engine.activity.getCurrentDialog().isShowing())) {
               this.engine.activity.onDimensionsChanged(1, 0);
               if(OcrUtil.isTalkBackEnabled(this.engine.activity)) {
                  this.engine.activity.setFocusMode(false);
               }
            }

            if(this.engine.activity.isRecording() && !this.engine.activity.isProcessing() && this.engine.aeawbLocked) {
               this.engine.releaseAeAwbLock();
            }

            if(this.engine.focusState != 3) {
               this.engine.focusState = 3;
               this.engine.notifyStateListener();
            }
         }

         if("KZOOM".equals(FeatureSettings.cameraModel)) {
            this.engine.startContinuousAF();
         }

         if(this.engine.activity.mbLocked) {
            this.engine.activity.mbLocked = false;
            this.engine.activity.setPreviewEnabled(true);
         }

         // Message 1 goes to mainHandler 3 s later only while recording, not processing, not
         // isReady2 and with delayedFocusEnabled set.
         if(FeatureSettings.delayedFocusEnabled && this.engine.activity.isRecording() && !this.engine.activity.isProcessing() && !((OCR)this.engine.activity).isReady2() && this.engine.mainHandler != null) {
            this.engine.mainHandler.sendEmptyMessageDelayed(1, 3000L);
         }

         if(this.engine.requestQueue.hasRequest(5)) {
            this.engine.uiHandler.sendEmptyMessage(2);
         }
      }

   }
}
