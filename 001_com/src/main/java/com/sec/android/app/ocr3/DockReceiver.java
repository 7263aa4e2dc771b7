/*
 * Reacts to a dock broadcast by either launching the OCR activity or passing the dock state on as
 * a local broadcast. The static started flag records which path the latest event took.
 */
package com.sec.android.app.ocr3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class DockReceiver extends BroadcastReceiver {
    public static boolean started = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing extras read as false, so an intent with no extras takes the broadcast path.
        boolean ocrAttached = intent.getBooleanExtra("ocrAttached", false);
        boolean isScreenOn = intent.getBooleanExtra("isScreenOn", false);
        boolean isKeyguardLocked = intent.getBooleanExtra("isKeyguardLocked", false);
        Log.i("OCRDockReceiver", "##### OCRDockReceiver : " + ocrAttached);
        Intent startIntent = new Intent("com.sec.android.app.ocr3.dockchanged");
        startIntent.putExtra("dockchanged", ocrAttached);
        startIntent.putExtra("mode", "single_capture");
        // The activity starts only when the screen is on, the keyguard is unlocked and the dock is
        // attached; any other combination just informs local receivers.
        if (!isScreenOn || isKeyguardLocked || !ocrAttached) {
            Log.i("OCRDockReceiver", "##### OCRDockReceiver , sendBroadcast ");
            LocalBroadcastHelper.getInstance(context).sendBroadcast(startIntent);
            started = false;
        } else {
            startIntent.setClass(context, OCR.class);
            // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP
            startIntent.setFlags(335544320);
            context.startActivity(startIntent);
            started = true;
        }
    }
}
