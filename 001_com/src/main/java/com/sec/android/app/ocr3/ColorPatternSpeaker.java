/*
 * When run, speaks the activity's speechText, dropping any speech still queued. It does nothing if
 * the activity has no text-to-speech engine.
 */
package com.sec.android.app.ocr3;

import android.speech.tts.TextToSpeech;

class ColorPatternSpeaker implements Runnable
{
   final GetColorPatternActivity activity;
   
   ColorPatternSpeaker(GetColorPatternActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run()
   {
      if (activity.textToSpeech != null)
      {
         activity.textToSpeech.speak(activity.speechText, TextToSpeech.QUEUE_FLUSH, null);
      }
   } // run
}
