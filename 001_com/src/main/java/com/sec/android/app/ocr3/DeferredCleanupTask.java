/*
 * Rebuilds the scale detector and ignores a NullPointerException from that step. It then calls
 * onPreviewReady in either case.
 */
package com.sec.android.app.ocr3;

class DeferredCleanupTask implements Runnable {
    final OCR owner;

    DeferredCleanupTask(OCR owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            owner.reinitScaleDetector();
        } catch (NullPointerException e) {
        }
        owner.onPreviewReady();
    }
}
