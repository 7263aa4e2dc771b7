/*
 * Dismiss listener that keeps a reference to a CancelableDialog but takes no action when the
 * dialog is dismissed.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class ActivityDismissListener
  implements DialogInterface.OnDismissListener
{
  final CancelableDialog dialog;

  ActivityDismissListener(CancelableDialog paramCancelableDialog)
  {
    this.dialog = paramCancelableDialog;
  }
  
  @Override
  public void onDismiss(DialogInterface paramDialogInterface) {}
}
