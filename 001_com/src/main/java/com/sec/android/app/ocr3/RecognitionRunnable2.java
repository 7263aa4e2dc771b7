/*
 * Recognition job body: it runs recognizeWholeData on the static file path and intent, then stores
 * the result on the activity. It clears captureFromCamera, signals completion through
 * sendDoneMessage, and finally clears both static inputs.
 */
package com.sec.android.app.ocr3;

import android.util.Log;

class RecognitionRunnable2 implements Runnable {
	final PostViewActivity activity;
	
	RecognitionRunnable2(PostViewActivity activity) {
        this.activity = activity;
    }
    
	@Override
	public void run() {
        this.activity.recognizeResult = this.activity.recognizeWholeData(PostViewActivity.recognizeFilePath, PostViewActivity.recognizeIntent);

        this.activity.captureFromCamera = false;
        Log.i("PostViewActivity", "recognitionThread [---]");
        this.activity.sendDoneMessage();
        // The static inputs are cleared only after the done signal, so each new recognition must
        // set them again before this runs.
        PostViewActivity.recognizeFilePath = null;
        PostViewActivity.recognizeIntent = null;
    }
}
