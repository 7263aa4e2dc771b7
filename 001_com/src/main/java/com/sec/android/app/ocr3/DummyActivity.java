/*
 * Holds a CoverOpenReceiver for the cover-open broadcast only while the activity exists. It is
 * registered in onCreate and unregistered in onDestroy, so the receiver does not outlive the
 * activity that it closes.
 */
package com.sec.android.app.ocr3;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;

/** Blank screen put over the camera while the cover is closed; CoverOpenReceiver closes it when the cover opens. */
public class DummyActivity extends Activity {
    private CoverOpenReceiver coverOpenReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        coverOpenReceiver = new CoverOpenReceiver(this);
        registerReceiver(coverOpenReceiver, new IntentFilter("com.samsung.cover.OPEN"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(coverOpenReceiver);
        super.onDestroy();
    }
}
