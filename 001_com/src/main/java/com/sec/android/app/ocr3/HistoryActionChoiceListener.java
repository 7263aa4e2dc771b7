/*
 * Handles the choice of what to share from history: index 0 shares images, 1 shares text and 2
 * shares both through OCRUtils, each closing the dialog. The choice is stored on History first,
 * and the list is refreshed after any click.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

import java.util.ArrayList;

class HistoryActionChoiceListener
  implements DialogInterface.OnClickListener
{
  final History history;
  private final ArrayList imageUris;
  private final ArrayList textUris;

  HistoryActionChoiceListener(History paramHistory, ArrayList paramArrayList1, ArrayList paramArrayList2)
  {
    this.history = paramHistory;
    this.imageUris = paramArrayList1;
    this.textUris = paramArrayList2;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.history.pendingActionChoice = paramInt;
    this.history.actionChoice = this.history.pendingActionChoice;
    switch (this.history.actionChoice)
    {
    case 0:
      OCRUtils.showSharePopup2(this.history, null, this.imageUris);
      paramDialogInterface.dismiss();
      break;
    case 1:
      OCRUtils.showSharePopup2(this.history, this.textUris, null);
      paramDialogInterface.dismiss();
      break;
    case 2:
      OCRUtils.showShareAllPopup2(this.history, this.textUris, this.imageUris);
      paramDialogInterface.dismiss();
      break;
    // Any other index leaves the dialog open, but the list below is still refreshed.
    default:
      break;
    }
    this.history.refreshList();
  }
}
