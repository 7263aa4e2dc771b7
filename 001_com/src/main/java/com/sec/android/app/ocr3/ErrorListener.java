/*
 * Callback contract for reporting an integer error code to a listener.
 */
package com.sec.android.app.ocr3;

public interface ErrorListener {
   void onError(int errorCode);
}
