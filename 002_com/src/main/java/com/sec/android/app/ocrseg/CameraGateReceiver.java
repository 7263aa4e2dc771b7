/*
 * Receives broadcasts and only logs the action of each intent under the GATE tag, taking no other
 * action.
 */
package com.sec.android.app.ocrseg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CameraGateReceiver extends BroadcastReceiver {
	@Override
    public void onReceive(Context context, Intent intent) {
		Log.i("GATE", "CameraGateReceiver. received GATE intent. action = " + intent.getAction());
	}
}
