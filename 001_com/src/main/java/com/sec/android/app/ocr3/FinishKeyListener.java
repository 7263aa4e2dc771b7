/*
 * Key handler that finishes the activity and consumes the event when Back, Menu or Search goes
 * down; every other key, and every key-up, is left to the dialog.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;
import android.view.KeyEvent;

class FinishKeyListener implements DialogInterface.OnKeyListener
{
	final OCR activity;

	FinishKeyListener(OCR aocr)
	{
		activity = aocr;
	}

	@Override
	public boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent)
	{
		boolean flag;
		if (keyevent.getAction() == 0
				&& (i == 4 || i == 82 || i == 84))
		{
			activity.finish();
			flag = true;
		} else
		{
			flag = false;
		}
		return flag;
	}
}
