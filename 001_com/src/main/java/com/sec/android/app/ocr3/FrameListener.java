/*
 * Callbacks for when a frame becomes ready and when it is done.
 */
package com.sec.android.app.ocr3;

public interface FrameListener {
   void onFrameReady();

   void onFrameDone();
}
