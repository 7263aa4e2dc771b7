/*
 * Multi-choice dialog listener that writes each checkbox toggle straight into the boolean array it
 * was given, so any holder of that array sees the choice; indexes must lie within the array.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class HistoryMultiChoiceListener
  implements DialogInterface.OnMultiChoiceClickListener
{
  final History history;
  private final boolean[] checked;

  HistoryMultiChoiceListener(History paramHistory, boolean[] paramArrayOfBoolean)
  {
    this.history = paramHistory;
    this.checked = paramArrayOfBoolean;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt, boolean paramBoolean)
  {
    this.checked[paramInt] = paramBoolean;
  }
}
