/*
 * Back-key handler for the update-check progress dialog, reached through the controller's owner.
 * On back it cancels and interrupts the owner's connection thread, if one exists, then posts a
 * DialogDismissRunnable to close the progress dialog.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

class BackKeyListener4 implements DialogInterface.OnKeyListener {
    final UpdateCheckHandler2 controller;

    BackKeyListener4(final UpdateCheckHandler2 controller) {
        super();
        this.controller = controller;
    }

    public boolean onKey(final DialogInterface dialogInterface, final int keyCode, final KeyEvent keyEvent) {
        Log.e("SettingsActivity", "back connect :  " + keyCode);
        boolean handled;
        // 4 is KeyEvent.KEYCODE_BACK. Returning true consumes the key, and every other key returns
        // false so default dialog handling still applies.
        if (keyCode == 4) {
            if (this.controller.owner.connectThread != null) {
                this.controller.owner.connectThread.cancel();
                this.controller.owner.connectThread.interrupt();
            }
            // The dismissal is posted to a Handler bound to the calling thread's looper and runs
            // 200 ms later, not inline.
            new Handler().postDelayed(new DialogDismissRunnable(this), 200L);
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }
}
