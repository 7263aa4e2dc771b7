/*
 * When a dialog button is clicked, starts the intent given at construction for a result with
 * request code 1000.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;
import android.content.Intent;

class StartIntentClickListener implements DialogInterface.OnClickListener
{
	final OCR activity;
	private final Intent intent;

	StartIntentClickListener(OCR aocr, Intent intent1)
	{
		activity = aocr;
		intent = intent1;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i)
	{
		activity.startActivityForResult(intent, 1000);
	}
}
