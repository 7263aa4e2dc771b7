package com.sec.android.app.ocr3;

import android.util.Log;

/**
 * Posts message 3 after a QR pass whether it succeeded or not, unless the handler is null.
 */
class QrCodeRecognitionTask implements Runnable
{
	final OCR activity;

	QrCodeRecognitionTask(OCR aocr)
	{
		activity = aocr;
	}

	@Override
	public void run()
	{
		Log.i("OCR", "[OCR] [Recognition] QRCodeRecogThread +++");
		// The text pass hands the picture to the QR recognizer, so it has to end first.
		try {
			activity.captureThread.join();
		} catch (InterruptedException e) {
		}
		boolean flag = activity.recognizeQrCapture();
		if (!flag)
			Log.e("OCR",
					"[OCR] [Recognition] QRCodeRecogThread: recog skip !");
		if (activity.recognitionHandler != null)
			activity.recognitionHandler.sendEmptyMessage(3);
		Log.i("OCR", "[OCR] [Recognition] QRCodeRecogThread ---");
	}
}
