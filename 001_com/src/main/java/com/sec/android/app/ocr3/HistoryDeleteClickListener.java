/*
 * Confirms deletion of checked history items, either one by one or by wiping the whole history,
 * then shows a toast with the count and refreshes the list.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.Toast;

import java.util.Set;

class HistoryDeleteClickListener
  implements DialogInterface.OnClickListener
{
  final History history;
  private final int count;

  HistoryDeleteClickListener(History paramHistory, int paramInt)
  {
    this.history = paramHistory;
    this.count = paramInt;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    boolean bool = this.history.isAllSelected();
    // Every row, the whole thumbnail cache and directory are wiped only when everything is selected
    // and the spinner is at position 0. In any other case items are deleted one by one.
    if ((!bool) || (this.history.selectedPosition != 0))
    {
      // Each checked position is turned back into a row through the adapter's cursor; positions
      // yielding no item are skipped.
      for (Integer position : (Set<Integer>)this.history.checkedItems.keySet())
      {
        HistoryItem item = History.historyItemAt(this.history, (Cursor)this.history.cursorAdapter.getItem(position.intValue()));
        if (item != null) {
          History.deleteHistoryItem(this.history, item);
        }
      }
      // When every item was selected under a non-zero spinner position, the spinner is reset to
      // position 0 after the deletions.
      if (bool)
      {
        this.history.selectedPosition = 0;
        if (this.history.spinner != null) {
          this.history.spinner.setSelection(this.history.selectedPosition);
        }
      }
    }
    else
    {
      // The full wipe deletes history rows for mode 0, empties the thumbnail cache, deletes the
      // files under the thumbnail path and clears the image cache.
      this.history.historyDb.deleteHistoryByMode(0);
      this.history.thumbnailCache.resize(0);
      OCRUtils.deleteFiles(this.history.getString(R.string.ocr_history_thumb_path));
      this.history.imageCache.clear();
    }
    // The count comes from the constructor, not from the rows actually deleted; e.g. count 1 picks
    // the singular string, while 3 picks the plural string formatted with 3.
    String str = this.history.getString(this.count == 1 ? R.string.ocr_delete_popup_item_deleted : R.string.ocr_delete_popup_items_deleted, Integer.valueOf(this.count));
    Toast.makeText(this.history, str, Toast.LENGTH_SHORT).show();
    this.history.refreshList();
  }
}
