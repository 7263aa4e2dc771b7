/*
 * Cancels any toast it showed earlier before showing the next one, and records when the new one
 * should be gone, so isPopupShowing can answer from the uptime clock alone. gettingResult tells
 * whether the latest toast was the recognizing one.
 */
package com.sec.android.app.ocr3;

import android.os.SystemClock;
import android.widget.Toast;

/** Shows the camera screen's short guide and "recognizing" toasts, one at a time. */
class ToastPopupController {
    private final OCR activity;
    private Toast toast;
    private long hideAt;
    private boolean gettingResult;

    ToastPopupController(OCR activity) {
        this.activity = activity;
    }

    boolean isPopupShowing() {
        return SystemClock.uptimeMillis() < hideAt;
    }

    boolean isGettingResult() {
        return gettingResult;
    }

    void showGettingResultToast() {
        gettingResult = true;
        show(R.string.ocr_recognizing);
    }

    void showGuideToast() {
        gettingResult = false;
        show(R.string.preview_document_guide);
    }

    private void show(int resId) {
        if (toast != null) toast.cancel();
        toast = Toast.makeText(activity, resId, Toast.LENGTH_SHORT);
        toast.show();
        // 2000 ms is this class's own estimate of a short toast's length; the toast itself is
        // never queried. hideAt starts at 0, so nothing counts as showing before the first toast.
        hideAt = SystemClock.uptimeMillis() + 2000L;
    }
}
