/*
 * Dismiss hook for the update progress dialog; it takes no action and does not touch the update
 * controller.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class UpdateDismissListener implements DialogInterface.OnDismissListener
{
	final UpdateCheckHandler handler;

	UpdateDismissListener(UpdateCheckHandler updatecheckhandler)
	{
		handler = updatecheckhandler;
	}

	@Override
	public void onDismiss(DialogInterface dialoginterface)
	{
	}
}
