/*
 * Shows an updating toast and starts the separate database installer activity for a result with
 * request code 2009, which the activity's result handling has to match; a missing installer is
 * only logged.
 */
package com.sec.android.app.ocr3;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

class DbInstallerLauncher implements Runnable
{
	final OCR activity;

	DbInstallerLauncher(OCR aocr)
	{
		activity = aocr;
	}

	@Override
	public void run()
	{
		Uri.parse("com.sec.android.app.ocr32.dbinstaller.OCRDBInstaller");
		Toast.makeText(activity, R.string.ocr_updating, Toast.LENGTH_LONG).show();
		Intent intent = new Intent();
		intent.setClassName("com.sec.android.app.ocr32.dbinstaller",
				"com.sec.android.app.ocr32.dbinstaller.OCRDBInstaller");
		try
		{
			Log.i("OCR", "[OCR] DB copy : install DB data");
			activity.startActivityForResult(intent, 2009);
		} catch (ActivityNotFoundException activitynotfoundexception)
		{
			Log.e("OCR",
					"[OCR] needDownloadDBData: DB Installer Activity not found");
		}
	}
}
