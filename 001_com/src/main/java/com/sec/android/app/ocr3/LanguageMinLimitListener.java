/*
 * OK handler for the minimum-language popup; it does nothing, because the rejected untick was
 * already reverted before the popup was shown.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class LanguageMinLimitListener implements DialogInterface.OnClickListener
{
	final LanguageChoiceListener parent;

	LanguageMinLimitListener(LanguageChoiceListener languagechoicelistener)
	{
		parent = languagechoicelistener;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i)
	{
	}
}
