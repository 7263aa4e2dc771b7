/*
 * Keeps the OCR activity and, each time run is called, starts that activity's close-setting
 * animation and does nothing else.
 */
package com.sec.android.app.ocr3;

/** Closes the quick settings that were opened when the screen started. */
class MoreOptionsRunnable implements Runnable {
    final OCR activity;

    MoreOptionsRunnable(OCR activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startCloseSettingAnimation();
    }
}
