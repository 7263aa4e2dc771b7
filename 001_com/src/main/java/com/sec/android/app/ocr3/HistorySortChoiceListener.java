/*
 * Sort dialog listener that stores the picked index as both the pending and the current sort
 * order, applies it to History, reloads the content and closes the dialog.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class HistorySortChoiceListener
  implements DialogInterface.OnClickListener
{
  final History history;

  HistorySortChoiceListener(History paramHistory)
  {
    this.history = paramHistory;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.history.pendingSortIndex = paramInt;
    this.history.sortIndex = this.history.pendingSortIndex;
    History.setSortOrder(this.history, this.history.sortIndex);
    this.history.updateContent();
    paramDialogInterface.dismiss();
  }
}
