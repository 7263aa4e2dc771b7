/*
 * Finishes the OCR activity whenever any button of the dialog it is attached to is clicked.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
	final OCR activity;

	FinishOnClickListener(OCR aocr)
	{
		activity = aocr;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i)
	{
		activity.finish();
	}
}
