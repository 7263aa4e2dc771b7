/*
 * Runs one recognition pass on the latest preview JPEG buffer, and uses colour-pattern recognition
 * when the engine's shooting mode is 1. On success it posts message 1 to the recognition handler.
 * On failure it sets action state 1 and restarts the detect timer with 12.
 */
package com.sec.android.app.ocr3;

import android.util.Log;

class PreviewRecognitionTask implements Runnable
{
	final OCR activity;

	PreviewRecognitionTask(OCR aocr)
	{
		activity = aocr;
	}

	@Override
	public void run()
	{
		Log.i("OCR", "[OCR] [Recognition] previewRecogThread +++");
		// The pass is skipped while flashDimmed is set, or while another pass holds previewHeight2
		// at 2, so a second pass does not start over a running one; no timer is restarted in these
		// cases.
		if (activity.flashDimmed)
			Log.e("OCR",
					"[OCR] [Recognition] error!! now ConfigurationChanging....");
		else if (activity.previewHeight2 == 2)
		{
			Log.e("OCR",
					"[OCR] [Recognition] error!! now processing....");
		} else
		{
			activity.resetRecognition(true);
			activity.previewHeight2 = 2;
			if (activity.debugEnabled)
				Log.e("OCR",
						"[mycheck]detect 3 : ocrRecognizePreviewData ++");
			boolean flag;
			if (activity.getEngine().getShootingMode() == 1)
				flag = activity
						.recognizeColorPatternPreview(activity.mTransform.jpegBuffer);
			else
				flag = activity
						.recognizePreviewData(activity.mTransform.jpegBuffer);
			if (activity.debugEnabled)
				Log.e("OCR",
						"[mycheck]detect 4 : ocrRecognizePreviewData --");
			// previewHeight2 returns to 1 before the handler message or the timer, so the next
			// pass may begin.
			activity.previewHeight2 = 1;
			if (!flag)
			{
				Log.e("OCR",
						"[OCR] [Recognition] previewRecogThread: recog skip !");
				activity.setActionState(1);
			}
			activity.resetRecognition(false);
			if (flag)
			{
				if (activity.recognitionHandler != null)
					activity.recognitionHandler.sendEmptyMessage(1);
			} else
			{
				activity.startOCRDetectTimer(true, 12);
			}
			Log.i("OCR", "[OCR] [Recognition] previewRecogThread ---");
		}
	}
}
