/*
 * Long-click listener that starts selection mode at the pressed list position; the value from
 * History.startSelectModeAt tells the list whether the long click was consumed.
 */
package com.sec.android.app.ocr3;

import android.view.View;
import android.widget.AdapterView;

class HistoryItemLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  final History history;

  HistoryItemLongClickListener(History paramHistory)
  {
    this.history = paramHistory;
  }
  
  @Override
  public boolean onItemLongClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    return History.startSelectModeAt(this.history, paramInt);
  }
}
