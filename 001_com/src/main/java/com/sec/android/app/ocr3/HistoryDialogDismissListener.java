/*
 * Dialog button listener that only dismisses the dialog it is attached to; the History reference
 * it holds is never read.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class HistoryDialogDismissListener
  implements DialogInterface.OnClickListener
{
  final History history;

  HistoryDialogDismissListener(History paramHistory)
  {
    this.history = paramHistory;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
  }
}
