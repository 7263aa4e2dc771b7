/*
 * Process-wide singleton that keeps each registered receiver with its filter and delivers an
 * Intent by calling onReceive directly on the sender's thread for every receiver whose filter
 * accepts the action. Registration, removal and the matching pass share the object's lock, and
 * delivery runs only after that lock is released.
 */
package com.sec.android.app.ocr3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Delivers broadcasts inside the app only, to the receivers registered here. */
public class LocalBroadcastHelper {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static LocalBroadcastHelper instance;
    private final Context context;
    private final HashMap<BroadcastReceiver, IntentFilter> receivers = new HashMap<BroadcastReceiver, IntentFilter>();

    private LocalBroadcastHelper(Context context) {
        this.context = context;
    }

    public static synchronized LocalBroadcastHelper getInstance(Context context) {
        // Keeps the application context so the singleton does not hold on to the first caller's
        // activity.
        if (instance == null) instance = new LocalBroadcastHelper(context.getApplicationContext());
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Registering the same receiver again replaces its filter instead of adding a second
        // entry.
        receivers.put(receiver, filter);
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        receivers.remove(receiver);
    }

    public void sendBroadcast(Intent intent) {
        ArrayList<BroadcastReceiver> targets = new ArrayList<BroadcastReceiver>();
        // Matches are copied out under the lock, so a receiver may register or unregister from
        // inside onReceive without disturbing the iteration.
        synchronized (this) {
            for (Map.Entry<BroadcastReceiver, IntentFilter> e : receivers.entrySet()) {
                // Only the action is compared; categories, data and type in the filter play no
                // part.
                if (e.getValue().matchAction(intent.getAction())) targets.add(e.getKey());
            }
        }
        for (BroadcastReceiver receiver : targets) receiver.onReceive(context, intent);
    }
}
