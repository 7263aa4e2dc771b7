/*
 * Commits the language flags ticked through the multi-choice listener by calling
 * applyLanguageSelection, then clears languagePopupShown so the popup state is reset.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class SaveLanguageClickListener implements DialogInterface.OnClickListener
{
	final OCR activity;

	SaveLanguageClickListener(OCR aocr)
	{
		activity = aocr;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i)
	{
		activity.applyLanguageSelection(activity.enabledFlags);
		activity.languagePopupShown = false;
	}
}
