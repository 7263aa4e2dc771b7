/*
 * Dialog click handler that does nothing, so the button only closes the dialog as the framework
 * does by default.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class DummyClickListener implements DialogInterface.OnClickListener
{
	final OCR activity;

	DummyClickListener(OCR aocr)
	{
		activity = aocr;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i)
	{
	}
}
