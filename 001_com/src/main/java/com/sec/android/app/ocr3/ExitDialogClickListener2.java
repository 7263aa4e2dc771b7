/*
 * Empty click handler bound to a CancelableDialog; pressing its button only lets the dialog close
 * as it does by default.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class ExitDialogClickListener2 implements DialogInterface.OnClickListener
{
	final CancelableDialog owner;

	ExitDialogClickListener2(CancelableDialog cancelabledialog)
	{
		owner = cancelabledialog;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i)
	{
	}
}
