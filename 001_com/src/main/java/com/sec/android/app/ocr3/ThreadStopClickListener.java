/*
 * Button handler of CancelableDialog that stops the parent's connectThread. cancel() signals the
 * thread and interrupt() breaks any interruptible wait. If there is no thread, nothing happens.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class ThreadStopClickListener implements DialogInterface.OnClickListener {
    final CancelableDialog holder;

    ThreadStopClickListener(CancelableDialog cd2) {
        holder = cd2;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        if (holder.parent.connectThread != null) {
            holder.parent.connectThread.cancel();
            holder.parent.connectThread.interrupt();
        }
    }
}
