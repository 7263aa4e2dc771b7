/*
 * Posted by ContactInfoOkListener. When run, it resumes the activity through
 * continueAfterContactInfo, reached via the listener's activity field.
 */
package com.sec.android.app.ocr3;

class DelayedStepRunnable implements Runnable {
    final ContactInfoOkListener owner;

    DelayedStepRunnable(ContactInfoOkListener cgl) {
        owner = cgl;
    }

    @Override
    public void run() {
        owner.activity.continueAfterContactInfo();
    }
}
