/*
 * Acts on voice barge-in results. Codes 3 and 4 start a capture and then either step back through
 * states, fire a mode-specific shutter or simulate a camera key press. Codes 1, 2 and 5 are
 * ignored, and any other code is logged as a failure.
 */
package com.sec.android.app.ocr3;

import android.util.Log;

import com.sec.android.app.IWSpeechRecognizer.IWSpeechRecognizerListener;

class VoiceRecognitionListener implements IWSpeechRecognizerListener {
   final OCR ocr;

   VoiceRecognitionListener(OCR ocr) {
      this.ocr = ocr;
   }

   public void onResults(String[] results) {
      int bargeInResult;
      if(this.ocr.bargeInRecognizer != null) {
         bargeInResult = this.ocr.bargeInRecognizer.getIntBargeInResult();
      } else {
         bargeInResult = -1;
      }

      StringBuilder message = new StringBuilder();
      // results must hold at least one element, because results[0] is read for the log.
      Log.i("OCR", message.append("###### VoiceRecognition result string : ").append(results[0]).append(" , result : ").append(bargeInResult).toString());
      if(bargeInResult == -1) {
         Log.i("OCR", "###### VoiceRecognizer, VOICE_FAIL ");
      } else {
         switch(bargeInResult) {
         case 1:
         case 2:
         case 5:
            break;
         case 3:
         case 4:
            ocr.startCapture();
            if(!this.ocr.isBackAllowed()) {
               // popState is called until isBackAllowed becomes true, so each pop must move toward
               // an allowed state or the loop never ends.
               while(!this.ocr.isBackAllowed()) {
                  this.ocr.popState();
               }
            } else if(this.ocr.getEngine().getShootingMode() == 1) {
               Log.e("OCR", "[OCR] ColorPatternMode1:press capture button");
               // Acts only while not locked. On KZOOM it just enables preview; elsewhere it sets
               // the lock first, then sends a shutter press followed by a release.
               if(!this.ocr.mbLocked) {
                  if("KZOOM".equals(FeatureSettings.cameraModel)) {
                     this.ocr.setPreviewEnabled(true);
                  } else {
                     this.ocr.mbLocked = true;
                     this.ocr.mTransform.handleShutterEvent();
                     this.ocr.mTransform.handleShutterReleaseEvent();
                  }
               }
            } else {
               // Simulate a press of the camera key
               this.ocr.onKeyDown(27, null);
               this.ocr.onKeyUp(27, null);
            }
            break;
         default:
            Log.i("OCR", "###### VoiceRecognizer, VOICE_FAIL ");
            break;
         }
      }

   }
}
