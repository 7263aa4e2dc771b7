/*
 * Any button of the dialog it is attached to logs the click and finishes the activity.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;
import android.util.Log;

class CheckCallClickListener implements DialogInterface.OnClickListener
{
	final OCR activity;

	CheckCallClickListener(OCR aocr)
	{
		activity = aocr;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i)
	{
		Log.e("OCR", "CHECK_CALL_DLG onClick");
		activity.finish();
	}
}
