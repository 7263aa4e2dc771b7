/*
 * Runs one OCR pass over the bitmap held by the service and posts the outcome to the service's
 * handler. It sets the service's static running flag and thread name, copies the engine database
 * from assets and reads the default language list before recognizing. The result code and text are
 * left in service fields, then copied into a message with what 7072, and a non-null bitmap is
 * recycled and released afterwards.
 */
package com.sec.android.app.ocr3.service;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.welrelio.ocr.SecMOCR;
import com.sec.android.app.ocr3.FeatureSettings;
import com.sec.android.app.ocr3.OCRUtils;
import com.sec.android.app.ocr3.R;

class BitmapRecognitionTask implements Runnable {

	final OCRRecognitionService service;

	BitmapRecognitionTask(OCRRecognitionService service) {
		this.service = service;
	}

	@Override
	public void run() {
		OCRRecognitionService.recogRunning = true;
		OCRRecognitionService.threadName = "OCRRecogBitmapThread";

		OCRUtils.copyDatabaseFromAssets(service.getApplicationContext());

		int[] language = service.getApplicationContext().getResources().getIntArray(R.array.ocrengine_default_language);

		// result 1 marks a cancelled recognition
		if (service.cancelled) service.resultCode = 1;
		else {
			service.resultCode = service.recognizeFromBitmap(service.bitmap, language);
		}

		// The bitmap is recycled whether recognition ran or was skipped, so the service must not
		// draw on it after this task.
		if (service.bitmap != null) {
			service.bitmap.recycle();
			service.bitmap = null;
		}

		// Checked again because a cancel can arrive while recognition runs; a late cancel replaces
		// any code the engine returned.
		if (service.cancelled) {
			Log.e(OCRRecognitionService.class.getSimpleName(), "recognition cancel");
			service.resultCode = 1;
		}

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
		OCRRecognitionService.recogRunning = false;
	}
}
