/*
 * Runs recognition on captured image data off the UI thread, then puts the activity back in action
 * state 1 and posts message 2 to the recognition handler.
 */
package com.sec.android.app.ocr3;

import android.util.Log;

class CaptureRecognitionTask implements Runnable
{
	final OCR activity;

	CaptureRecognitionTask(OCR aocr)
	{
		activity = aocr;
	}

	@Override
	public void run()
	{
		Log.i("OCR", "[OCR] [Recognition] captureRecogThread +++");
		activity.resetRecognition(true);
		// previewHeight2 stays at 2 while recognition runs, and PreviewRecognitionTask refuses to
		// start a pass during that window.
		activity.previewHeight2 = 2;
		boolean flag = activity.recognizeCaptureData();
		activity.previewHeight2 = 1;
		if (!flag)
			Log.e("OCR",
					"[OCR] [Recognition] captureRecogThread: recog skip !");
		activity.setActionState(1);
		activity.resetRecognition(false);
		if (activity.recognitionHandler != null)
			activity.recognitionHandler.sendEmptyMessage(2);
		Log.i("OCR", "[OCR] [Recognition] captureRecogThread ---");
	}
}
