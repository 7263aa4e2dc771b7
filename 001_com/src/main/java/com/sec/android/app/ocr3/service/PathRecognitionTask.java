/*
 * Runs one OCR pass over the image file at the service's file path and posts the result code and
 * text to the service's handler in a message with what 7072. It flags the service as running,
 * copies the engine database from assets and loads the default languages first. Cancellation is
 * checked before and again after recognition, so a cancel during the run still yields code 1.
 */
package com.sec.android.app.ocr3.service;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.welrelio.ocr.SecMOCR;
import com.sec.android.app.ocr3.FeatureSettings;
import com.sec.android.app.ocr3.OCRUtils;
import com.sec.android.app.ocr3.R;

class PathRecognitionTask implements Runnable {

	final OCRRecognitionService service;

	PathRecognitionTask(OCRRecognitionService service) {
		this.service = service;
	}

	@Override
	public void run() {
		OCRRecognitionService.recogRunning = true;
		OCRRecognitionService.threadName = "OCRRecogPathThread";

		OCRUtils.copyDatabaseFromAssets(service.getApplicationContext());

		int[] language = service.getApplicationContext().getResources().getIntArray(R.array.ocrengine_default_language);

		// result 1 marks a cancelled recognition
		if (service.cancelled) service.resultCode = 1;
		else {
			service.resultCode = service.recognizeFromFile(service.filePath, language);
		}

		if (service.cancelled) service.resultCode = 1;

		// Receivers only find text alongside code 0.
		if (service.resultCode != 0) {
			service.resultText = "";
		}

		if (FeatureSettings.debugMode) {
			Log.i(OCRRecognitionService.class.getSimpleName(), "WordPoint before setResult 1 " + SecMOCR.specialResultConf);
			// a low word confidence is reported as result 7
			if (SecMOCR.specialResultConf != -1 && SecMOCR.specialResultConf < 75) {
				
				service.resultCode = 7;
				service.resultText = "";
			}
		}

		final Message msg = Message.obtain();
		msg.what = 7072;
		final Bundle b = new Bundle();
		b.putInt("OCR_RECOG_RESULT", service.resultCode);
		b.putString("OCR_RECOG_TEXT", service.resultText);
		msg.setData(b);
		service.handler.sendMessage(msg);

		// Cleared only after the message is sent, so the flag stays set until the result is
		// posted.
		OCRRecognitionService.recogRunning = false;
	}
}
