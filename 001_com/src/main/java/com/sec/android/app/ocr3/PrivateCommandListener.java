/*
 * Watches private commands from WritingBuddyImpl: data OPENED is ignored, while CLOSED ends the
 * flow through onDoneNotEditing. Every command returns false, meaning unhandled. data must be
 * non-null because toString is called on it.
 */
package com.sec.android.app.ocr3;

import android.os.Bundle;

import com.samsung.android.writingbuddy.WritingBuddyImpl;

class PrivateCommandListener implements
        WritingBuddyImpl.OnPrivateCommandListener {
    final GetTextActivity activity;

    PrivateCommandListener(GetTextActivity gta) {
        activity = gta;
    }

    @Override
    public boolean onPrivateCommand(int action, CharSequence data, Bundle extra) {
        if (data.toString().equals("OPENED")) {
            ;
        } else if (data.toString().equals("CLOSED")) {
            activity.onDoneNotEditing();
        }
        return false;
    }
}
