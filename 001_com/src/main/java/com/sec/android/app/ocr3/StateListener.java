package com.sec.android.app.ocr3;

/**
 * Receives engine state changes.
 */
public interface StateListener {
   void onStateChanged(int state);
}
