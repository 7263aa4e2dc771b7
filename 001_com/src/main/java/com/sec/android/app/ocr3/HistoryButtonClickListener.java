/*
 * View click listener that forwards any click, from whichever view, to History.onButtonClicked.
 */
package com.sec.android.app.ocr3;

import android.view.View;

class HistoryButtonClickListener
  implements View.OnClickListener
{
  final History history;

  HistoryButtonClickListener(History paramHistory)
  {
    this.history = paramHistory;
  }
  
  @Override
  public void onClick(View paramView)
  {
    this.history.onButtonClicked();
  }
}
