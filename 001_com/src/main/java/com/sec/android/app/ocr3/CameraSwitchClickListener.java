/*
 * On a dialog click, closes dialog 0 and toggles the engine between camera ids 0 and 1 when the
 * target id is available, finishing the activity when no switch is possible; without an engine it
 * does nothing.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class CameraSwitchClickListener implements DialogInterface.OnClickListener
{
	final OCR activity;

	CameraSwitchClickListener(OCR aocr)
	{
		activity = aocr;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i)
	{
		if (activity.getEngine() != null)
		{
			activity.dismissDialogById(0);
			// checkAvailability must return 0 for the target id, and switching to 1 also needs
			// mounted storage.
			if (activity.getEngine().getCameraId() == 0
					&& StorageUtils.isStorageMounted()
					&& activity.checkAvailability(1) == 0)
				activity.getEngine().setCameraId(1);
			else if (activity.getEngine().getCameraId() == 1
					&& activity.checkAvailability(0) == 0)
				activity.getEngine().setCameraId(0);
			else
				activity.finish();
		}
	}
}
