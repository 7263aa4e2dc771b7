/*
 * Closes the about dialog, reached through the owning back-key listener's dialog task, if that
 * dialog is showing.
 */
package com.sec.android.app.ocr3;

class DismissTask implements Runnable
{
	final BackKeyListener parent;

	DismissTask(BackKeyListener owner)
	{
		parent = owner;
	}

	@Override
	public void run()
	{
		if (parent.dialogTask.parent.aboutDialog != null && parent.dialogTask.parent.aboutDialog.isShowing())
			parent.dialogTask.parent.aboutDialog.dismiss();
	}
}
