/*
 * Key handler for a dialog that marks the low-battery popup as already shown when Menu, D-pad
 * centre, Enter or Back is pressed, and passes every other key to the activity window.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener2 implements DialogInterface.OnKeyListener
{
	final OCR activity;

	BackKeyListener2(OCR aocr)
	{
		activity = aocr;
	}

	@Override
	public boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent)
	{
		boolean flag;
		// Menu (82) and centre (23) count only on key-down; Enter (66) sets the flag but returns
		// false so the dialog still handles it; Back (4) is consumed on both down and up.
		if (keyevent.getAction() == 0 && (i == 82 || i == 23))
		{
			activity.lowBatteryPopupShown = true;
			flag = true;
		} else if (i == 66)
		{
			activity.lowBatteryPopupShown = true;
			flag = false;
		} else if (i == 4)
		{
			activity.lowBatteryPopupShown = true;
			flag = true;
		} else
		{
			flag = activity.getWindow().superDispatchKeyEvent(keyevent);
		}
		return flag;
	}
}
