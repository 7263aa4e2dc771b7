/*
 * Select-all checkbox listener that checks or unchecks every history item to match the checkbox's
 * new state, via History.setAllChecked.
 */
package com.sec.android.app.ocr3;

import android.view.View;

class HistorySelectAllClickListener
  implements View.OnClickListener
{
  final HistoryActionModeCallback actionModeCallback;

  HistorySelectAllClickListener(HistoryActionModeCallback paramHistoryActionModeCallback)
  {
    this.actionModeCallback = paramHistoryActionModeCallback;
  }
  
  @Override
  public void onClick(View paramView)
  {
    // The checkbox is read from History rather than from the clicked view, so History's field must
    // still be set.
    History.setAllChecked(this.actionModeCallback.history, this.actionModeCallback.history.selectAllCheckBox.isChecked());
  }
}
