/*
 * Collects positions touched during a multi-select drag in History.pendingSelection, keyed by row
 * id, and applies them to checkedItems when the gesture stops. Start clears pending state and each
 * touched row toggles its entry. Stop flips each pending position's checked state only in the
 * select-item view state and otherwise leaves selection mode.
 */
package com.sec.android.app.ocr3;

import android.util.secutil.Log;
import android.view.View;
import android.widget.AdapterView;

import com.sec.android.compat.OnTwMultiSelectedListener;

import java.util.Set;

class HistoryMultiSelectListener
  implements OnTwMultiSelectedListener
{
  final History history;

  HistoryMultiSelectListener(History paramHistory)
  {
    this.history = paramHistory;
  }
  
  public void OnTwMultiSelectStart(int paramInt1, int paramInt2)
  {
    Log.secD(History.TAG, "OnTwMultiSelectStart");
    if (this.history.pendingSelection != null) {
      this.history.pendingSelection.clear();
    }
  }
  
  public void OnTwMultiSelectStop(int paramInt1, int paramInt2)
  {
    Log.secD(History.TAG, "OnTwMultiSelectStop");
    if (this.history.viewState == HistoryViewState.SELECT_ITEM)
    {
      if ((this.history.pendingSelection != null) && (this.history.checkedItems != null))
      {
        // Toggle each position touched by the multi-select gesture
        for (Long key : (Set<Long>)this.history.pendingSelection.keySet())
        {
          long l = key.longValue();
          // Pending values are list positions already adjusted for header rows.
          int i = ((Integer)this.history.pendingSelection.get(l)).intValue();
          if (this.history.checkedItems.containsKey(i)) {
            this.history.checkedItems.remove(Integer.valueOf(i));
          } else {
            this.history.checkedItems.put(i, true);
          }
        }
        // Selection UI and content are refreshed once, after all toggles are applied.
        this.history.updateSelection();
        this.history.updateContent();
      }
    }
    else
    {
      this.history.exitSelectMode();
    }
  }
  
  public void onTwMultiSelected(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3)
  {
    Log.secD(History.TAG, "OnTwMultiSelected position = " + paramInt + " id = " + paramLong);
    // Subtracting the header count maps the list position to an adapter position; e.g. position 3
    // with one header becomes 2.
    int i = paramInt - this.history.listView.getHeaderViewsCount();
    // Touching the same row twice in one gesture removes it again, so its checked state ends up
    // unchanged.
    if (this.history.pendingSelection.containsKey(paramLong)) {
      this.history.pendingSelection.remove(Long.valueOf(paramLong));
    } else {
      this.history.pendingSelection.put(paramLong, i);
    }
  }
}
