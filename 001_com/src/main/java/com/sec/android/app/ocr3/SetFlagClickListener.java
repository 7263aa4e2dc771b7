/*
 * Sets lowBatteryPopupShown when any button of its dialog is clicked, as the back-key listener
 * does for keys.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class SetFlagClickListener implements DialogInterface.OnClickListener
{
	final OCR activity;

	SetFlagClickListener(OCR aocr)
	{
		activity = aocr;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i)
	{
		activity.lowBatteryPopupShown = true;
	}
}
