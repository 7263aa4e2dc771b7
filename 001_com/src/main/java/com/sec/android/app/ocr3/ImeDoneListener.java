/*
 * Reacts to the keyboard's Done action by ending the edit through onEditorDone and rebuilding the
 * options menu. Returning true consumes Done; any other action returns false and gets default
 * handling.
 */
package com.sec.android.app.ocr3;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ImeDoneListener implements TextView.OnEditorActionListener {
    final GetTextActivity activity;

    ImeDoneListener(GetTextActivity gta) {
        activity = gta;
    }

    @Override
    public boolean onEditorAction(TextView exampleView, int actionId,
            KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.onEditorDone();
            activity.invalidateOptionsMenu();
            handled = true;
        }
        return handled;
    }
}
