/*
 * Spinner selection listener that records the chosen position on History and reloads the content.
 */
package com.sec.android.app.ocr3;

import android.view.View;
import android.widget.AdapterView;

class HistoryItemSelectedListener
  implements AdapterView.OnItemSelectedListener
{
  final History history;

  HistoryItemSelectedListener(History paramHistory)
  {
    this.history = paramHistory;
  }
  
  @Override
  public void onItemSelected(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // Reselecting the current position is ignored, so content reloads only when the position
    // actually changes.
    if (this.history.selectedPosition != paramInt)
    {
      this.history.selectedPosition = paramInt;
      this.history.updateContent();
    }
  }
  
  @Override
  public void onNothingSelected(AdapterView<?> paramAdapterView) {}
}
