/*
 * Runnable that carries one clipboard paste into GetTextActivity.pasteClipboard;
 * GetTextClipboardPasteListener posts it to the activity's pasteHandler, so the paste runs on that
 * handler's thread.
 */
package com.sec.android.app.ocr3;

import android.sec.clipboard.data.ClipboardData;

class ClipboardPasteRunnable
  implements Runnable
{
  final GetTextClipboardPasteListener owner;
  private final ClipboardData data;

  ClipboardPasteRunnable(GetTextClipboardPasteListener paramGetTextClipboardPasteListener, ClipboardData paramClipboardData)
  {
    this.owner = paramGetTextClipboardPasteListener;
    this.data = paramClipboardData;
  }
  
  @Override
  public void run()
  {
    GetTextActivity.pasteClipboard(this.owner.activity, this.data);
  }
}
