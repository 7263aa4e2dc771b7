package com.sec.android.app.ocr3;

import android.content.DialogInterface;

/**
 * To take action on on cancel button cancel button of update progress dialog.
 */
class UpdateCancelButtonListener2 implements DialogInterface.OnClickListener
{
  final UpdateCheckHandler2 handler;
  
  UpdateCancelButtonListener2(UpdateCheckHandler2 paramUpdateCheckHandler)
  {
    handler = paramUpdateCheckHandler;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The check is flagged as cancelled before interrupting, so the thread can tell a cancel from
    // another interrupt.
    if (handler.owner.connectThread != null) {
      handler.owner.connectThread.cancel();
      handler.owner.connectThread.interrupt();
    }
  }
}
