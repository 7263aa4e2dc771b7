/*
 * Dialog click handler with no action; a button press only closes the dialog.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class NoOpClickListener2 implements DialogInterface.OnClickListener
{
	final OCR activity;

	NoOpClickListener2(OCR aocr)
	{
		activity = aocr;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i)
	{
	}
}
