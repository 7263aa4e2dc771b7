/*
 * Cancel hook for the update progress dialog that takes no action; only the cancel button stops
 * the controller.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class UpdateCancelListener implements DialogInterface.OnCancelListener
{
	final UpdateCheckHandler handler;

	UpdateCancelListener(UpdateCheckHandler updatecheckhandler)
	{
		handler = updatecheckhandler;
	}

	@Override
	public void onCancel(DialogInterface dialoginterface)
	{
	}
}
