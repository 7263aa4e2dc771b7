/*
 * Runnable that makes the activity's zoom indicator invisible, and does nothing while that
 * indicator is null.
 */
package com.sec.android.app.ocr3;

import android.view.View;

/** Hides the zoom level a second after the last pinch step. */
class HideZoomRunnable implements Runnable {
    final OCR activity;

    HideZoomRunnable(OCR activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.zoomIndicator != null) activity.zoomIndicator.setVisibility(View.INVISIBLE);
    }
}
