/*
 * When run, asks the activity's finishHandler to deliver message 0 one second later, which
 * FinishHandler turns into finish(). A null handler skips this.
 */
package com.sec.android.app.ocr3;

class DelayedFinishRunnable implements Runnable {
    final GetTextActivity activity;

    DelayedFinishRunnable(GetTextActivity gta) {
        activity = gta;
    }

    @Override
    public void run() {
        if (activity.finishHandler != null) {
            activity.finishHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }
}
