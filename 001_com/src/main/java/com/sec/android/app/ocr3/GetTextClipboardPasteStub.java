/*
 * Binder stub for clipboard paste events that forwards each paste to its owning
 * GetTextClipboardPasteListener, which then posts the work onto GetTextActivity's pasteHandler.
 */
package com.sec.android.app.ocr3;

import android.sec.clipboard.IClipboardDataPasteEvent;
import android.sec.clipboard.data.ClipboardData;

class GetTextClipboardPasteStub
  extends IClipboardDataPasteEvent.Stub
{
  final GetTextClipboardPasteListener owner;

  GetTextClipboardPasteStub(GetTextClipboardPasteListener paramGetTextClipboardPasteListener)
  {
    this.owner = paramGetTextClipboardPasteListener;
  }
  
  public void onClipboardDataPaste(ClipboardData paramClipboardData)
  {
    this.owner.onClipboardDataPaste(paramClipboardData);
  }
}
