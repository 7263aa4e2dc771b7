/*
 * Posts message 3 to the capture handler one second later, unless the handler is null.
 */
package com.sec.android.app.ocr3;

class DelayedMessageTask implements Runnable
{
	final OCR activity;

	DelayedMessageTask(OCR aocr)
	{
		activity = aocr;
	}

	@Override
	public void run()
	{
		if (activity.captureHandler != null)
			activity.captureHandler.sendEmptyMessageDelayed(3, 1000L);
	}
}
