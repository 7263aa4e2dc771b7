/*
 * Clears languagePopupShown when the dialog it is attached to is cancelled, for example with Back.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class ResetFlagCancelListener implements DialogInterface.OnCancelListener
{
	final OCR activity;

	ResetFlagCancelListener(OCR aocr)
	{
		activity = aocr;
	}

	@Override
	public void onCancel(DialogInterface dialoginterface)
	{
		activity.languagePopupShown = false;
	}
}
