package com.sec.android.app.ocr3;

import android.view.View;

/**
 * View click listener with no action, so clicks on the view do nothing.
 */
class NoOpViewClickListener implements View.OnClickListener {
    final OCR owner;

    NoOpViewClickListener(OCR owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
    }
}
