package com.sec.android.app.ocr3;

import android.content.DialogInterface;

/**
 * To take actions on update progress dialog on dismiss actions.
 */
class UpdateDismissListener2 implements DialogInterface.OnDismissListener
{

  UpdateDismissListener2(UpdateCheckHandler2 paramUpdateCheckHandler)
  {
  }

  /**
   * Dismissing the dialog takes no action.
   */
  @Override
  public void onDismiss(DialogInterface paramDialogInterface)
  {
  }
}
