/*
 * Receives clipboard paste events for GetTextActivity and hands each paste to the activity's
 * pasteHandler wrapped in a ClipboardPasteRunnable.
 */
package com.sec.android.app.ocr3;

import android.os.IBinder;
import android.sec.clipboard.IClipboardDataPasteEvent;
import android.sec.clipboard.data.ClipboardData;

class GetTextClipboardPasteListener
  implements IClipboardDataPasteEvent
{
  final GetTextActivity activity;
  /**
   * Binder-side stub returned by asBinder; incoming calls on it are forwarded back to this
   * listener's onClipboardDataPaste.
   */
  private final IClipboardDataPasteEvent.Stub pasteStub = new GetTextClipboardPasteStub(this);
  
  GetTextClipboardPasteListener(GetTextActivity paramGetTextActivity)
  {
    this.activity = paramGetTextActivity;
  }
  
  public IBinder asBinder()
  {
    return this.pasteStub;
  }
  
  public void onClipboardDataPaste(ClipboardData paramClipboardData)
  {
    // Posting defers the paste, so it runs later on the handler's thread rather than in the
    // caller's thread.
    this.activity.pasteHandler.post(new ClipboardPasteRunnable(this, paramClipboardData));
  }
}
