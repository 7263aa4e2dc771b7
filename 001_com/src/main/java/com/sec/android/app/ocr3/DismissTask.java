package com.sec.android.app.ocr3;

/**
 * Dismisses the host dialog if it is currently showing, and does nothing when it is null.
 */
class DismissTask implements Runnable
{
	final DismissTaskOwner parent;

	DismissTask(DismissTaskOwner owner)
	{
		parent = owner;
	}

	@Override
	public void run()
	{
		if (parent.activity.host.dialog != null && parent.activity.host.dialog.isShowing())
			parent.activity.host.dialog.dismiss();
	}
}
