/*
 * Handles the app's own dock-changed broadcast by reapplying the dock setting with false and then
 * resetting the preview; every other action is only logged.
 */
package com.sec.android.app.ocr3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class DockChangeReceiver extends BroadcastReceiver
{
	final OCR activity;

	DockChangeReceiver(OCR aocr)
	{
		activity = aocr;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String s = intent.getAction();
		Log.v("OCR", (new StringBuilder()).append(
				"##### [OCR] onReceive [")
				.append(s).append("]").toString());
		// A broadcast that arrives while the activity is finishing is logged and dropped, so no
		// setting is applied to a camera that is closing.
		if (activity.isFinishing())
		{
			Log.e("OCR",
					"##### [OCR] onReceive - camera is destroying");
		} else
		{
			if ("com.sec.android.app.ocr3.dockchanged"
					.equals(s))
			{
				Log.i("OCR", "##### [OCR] OCR_DOCK_EVENT");
				activity.applyDockSetting(false);
				activity.resetPreviewOnDockChange();
			}
		}
	}
}
