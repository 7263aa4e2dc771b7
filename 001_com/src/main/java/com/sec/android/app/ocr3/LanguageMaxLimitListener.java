/*
 * OK handler for the maximum-language popup; it does nothing, because the rejected tick was
 * already reverted before the popup was shown.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class LanguageMaxLimitListener implements DialogInterface.OnClickListener
{
	final LanguageChoiceListener parent;

	LanguageMaxLimitListener(LanguageChoiceListener languagechoicelistener)
	{
		parent = languagechoicelistener;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i)
	{
	}
}
