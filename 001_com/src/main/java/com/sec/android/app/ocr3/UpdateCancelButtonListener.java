/*
 * Cancel button of the update-check progress dialog: it calls cancel() and then interrupt() on the
 * activity's update controller, and does nothing when no controller exists.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class UpdateCancelButtonListener implements DialogInterface.OnClickListener
{
	final UpdateCheckHandler handler;

	UpdateCancelButtonListener(UpdateCheckHandler updatecheckhandler)
	{
		handler = updatecheckhandler;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i)
	{
		if (handler.activity.controller != null)
		{
			handler.activity.controller.cancel();
			handler.activity.controller.interrupt();
		}
	}
}
