/*
 * Loads a raw bitmap from the service's file path, runs OCR on it and posts the result code and
 * text to the service's handler as message 7072. Cancellation is checked before the load, after it
 * and after recognition. Each branch that gets a non-null bitmap recycles it, and a null load
 * yields code 2.
 */
package com.sec.android.app.ocr3.service;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.welrelio.ocr.SecMOCR;
import com.sec.android.app.ocr3.FeatureSettings;
import com.sec.android.app.ocr3.OCRUtils;
import com.sec.android.app.ocr3.R;

class ScrapRawRecognitionTask implements Runnable {

	final OCRRecognitionService service;

	ScrapRawRecognitionTask(OCRRecognitionService service) {
		this.service = service;
	}

	@Override
	public void run() {
		OCRRecognitionService.recogRunning = true;
		OCRRecognitionService.threadName = "OCRRecogScrapRawPathThread";
		
		OCRUtils.copyDatabaseFromAssets(service.getApplicationContext());

		int[] language = service.getApplicationContext().getResources().getIntArray(R.array.ocrengine_default_language);

		
		// result 1 marks a cancelled recognition, 2 a bitmap that could not be loaded
		if (service.cancelled) service.resultCode = 1;
		else {
			Bitmap bitmap = service.loadRawBitmap(service.filePath);
			
			// A cancel arriving during the load still frees the decoded bitmap before reporting 1.
			if (service.cancelled) {
				if (bitmap != null) {
					bitmap.recycle();
				}
				service.resultCode = 1;
			} else if (bitmap != null) {
				service.resultCode = service.recognizeFromBitmap(bitmap, language);

				if (bitmap != null) {
					bitmap.recycle();
				}
			} else {
				service.resultCode = 2;
			}
		}

		// A late cancel overrides every earlier code, including 2 for a failed load.
		if (service.cancelled) service.resultCode = 1;

		if (service.resultCode != 0) {
			service.resultText = "";
		}

		if (FeatureSettings.debugMode) {
			Log.i(OCRRecognitionService.class.getSimpleName(), "WordPoint before setResult 2 " + SecMOCR.specialResultConf);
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
