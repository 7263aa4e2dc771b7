/*
 * Clears languagePopupShown when any button of its dialog is clicked, without applying anything
 * else.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class ResetFlagClickListener implements DialogInterface.OnClickListener
{
	final OCR activity;

	ResetFlagClickListener(OCR aocr)
	{
		activity = aocr;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i)
	{
		activity.languagePopupShown = false;
	}
}
