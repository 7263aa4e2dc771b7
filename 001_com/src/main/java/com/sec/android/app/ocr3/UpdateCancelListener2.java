package com.sec.android.app.ocr3;

import android.content.DialogInterface;

/**
 * on cancel listener to update progress dialog on cancel actions.
 */
class UpdateCancelListener2 implements DialogInterface.OnCancelListener
{

  UpdateCancelListener2(UpdateCheckHandler2 paramUpdateCheckHandler)
  {
  }

  /**
   * Cancelling the dialog does not stop the check thread; only the cancel button does.
   */
  @Override
  public void onCancel(DialogInterface paramDialogInterface)
  {
  }
}
