/*
 * When the dialog it is attached to is dismissed, stops any speech still playing through the
 * activity's camera helper, and does nothing when there is no helper.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class AvDismissListener implements DialogInterface.OnDismissListener
{
	final OCR activity;

	AvDismissListener(OCR aocr)
	{
		activity = aocr;
	}

	@Override
	public void onDismiss(DialogInterface dialoginterface)
	{
		if (activity.cameraHelper != null && activity.cameraHelper.isSpeaking())
			activity.cameraHelper.stopSpeaking();
	}
}
