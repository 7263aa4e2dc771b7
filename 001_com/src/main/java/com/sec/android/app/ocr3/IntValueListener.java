/*
 * Callback that receives a single integer value.
 */
package com.sec.android.app.ocr3;

public interface IntValueListener {
   void onValue(int value);
}
