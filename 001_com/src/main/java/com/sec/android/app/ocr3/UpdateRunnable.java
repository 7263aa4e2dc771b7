/*
 * Runnable that calls the activity's refreshViews on whichever thread runs it.
 */
package com.sec.android.app.ocr3;

class UpdateRunnable implements Runnable {
    final GetTextActivity activity;

    UpdateRunnable(GetTextActivity gta) {
        activity = gta;
    }

    @Override
    public void run() {
        activity.refreshViews();
    }
}
