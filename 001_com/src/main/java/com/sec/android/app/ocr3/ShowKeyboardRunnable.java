/*
 * Deferred request to show the soft keyboard for editText with flag 2 (SHOW_FORCED). It returns
 * silently if the input method manager or the edit field is null.
 */
package com.sec.android.app.ocr3;

class ShowKeyboardRunnable implements Runnable {
    final GetTextActivity activity;

    ShowKeyboardRunnable(GetTextActivity gta) {
        activity = gta;
    }

    @Override
    public void run() {
        if (activity.inputMethodManager == null || activity.editText == null) {
            return;
        }
        activity.inputMethodManager.showSoftInput(activity.editText, 2);
    }
}
