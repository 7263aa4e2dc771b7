/*
 * Dialog click listener that keeps a reference to the about activity; its click handler does no
 * work of its own.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class AboutCloseClickListener implements DialogInterface.OnClickListener {
    final AboutActivity about;

    AboutCloseClickListener(final AboutActivity about) {
        super();
        this.about = about;
    }

    public void onClick(final DialogInterface dialogInterface, final int n) {
    }
}
