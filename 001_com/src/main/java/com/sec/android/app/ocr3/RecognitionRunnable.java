/*
 * Runs recognition on the activity's pending image, stores the result, notifies the activity and
 * then clears the image.
 */
package com.sec.android.app.ocr3;

import android.util.Log;

class RecognitionRunnable implements Runnable{
final GetTextActivity activity;

RecognitionRunnable(GetTextActivity activity) {
   this.activity = activity;
}

@Override
public void run(){
   activity.recognitionResult = activity.recognize(activity.recognitionImage);
   Log.i("GetTextActivity", "recognitionThread [---]");
   activity.onRecognitionDone();
   // The image is cleared only after onRecognitionDone, so that callback can still read it.
   activity.recognitionImage = null;
}
}
