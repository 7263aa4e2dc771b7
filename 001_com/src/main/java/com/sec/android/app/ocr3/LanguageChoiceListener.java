/*
 * Enforces the limits of the language multi-choice dialog as the user ticks items, keeping
 * activity.enabledFlags and selectedLanguageCount in step with the list. A tick beyond two
 * selected languages, or an untick that would leave fewer than one, is reverted in both the flag
 * array and the list view and then explained in a popup. Item 0 can never be unticked.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;
import android.util.Log;

class LanguageChoiceListener implements DialogInterface.OnMultiChoiceClickListener
{
	final OCR activity;

	LanguageChoiceListener(OCR aocr)
	{
		activity = aocr;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i, boolean flag)
	{
		// Example: with 2 selected, ticking a third is reverted; with the count at 1, any untick
		// is reverted before the item-0 check is reached.
		if (activity.selectedLanguageCount >= 2 && flag)
		{
			activity.enabledFlags[i] = false;
			activity.dialogA.getListView().setItemChecked(i, false);
			String s = activity.getString(R.string.ocr_language_setting_maximum_limit,
					new Object[] { Integer.valueOf(2) });
			(new android.app.AlertDialog.Builder(activity,
					5)).setTitle(R.string.ocr_settings_language_settings)
					.setMessage(s)
					.setPositiveButton(R.string.ocr_ok, new LanguageMaxLimitListener(this))
					.show();
		} else if (activity.selectedLanguageCount <= 1 && !flag)
		{
			activity.enabledFlags[i] = true;
			activity.dialogA.getListView().setItemChecked(i, true);
			(new android.app.AlertDialog.Builder(activity,
					5)).setTitle(R.string.ocr_settings_language_settings)
					.setMessage(R.string.ocr_language_setting_minimum_limit)
					.setPositiveButton(R.string.ocr_ok, new LanguageMinLimitListener(this))
					.show();
		} else if (i == 0 && !flag)
		{
			activity.enabledFlags[i] = true;
			activity.dialogA.getListView().setItemChecked(i, true);
			Log.v("OCR", "English is not be unchecked");
		} else
		{
			// Only this branch changes the count, so it moves only on accepted changes.
			activity.enabledFlags[i] = flag;
			if (flag)
				activity.selectedLanguageCount++;
			else
				activity.selectedLanguageCount--;
		}
	}
}
