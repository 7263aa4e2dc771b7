/*
 * Search box listener that stores the current query on History and runs a search on every change.
 */
package com.sec.android.app.ocr3;

import android.view.View;
import android.widget.SearchView;

class HistoryQueryTextListener
  implements SearchView.OnQueryTextListener
{
  final History history;

  HistoryQueryTextListener(History paramHistory)
  {
    this.history = paramHistory;
  }
  
  @Override
  public boolean onQueryTextChange(String paramString)
  {
    String str = paramString;
    // A null query is treated as empty text.
    if (str == null) {
      str = "";
    }
    this.history.currentQuery = str;
    // Both branches search; they differ only in showing the hint for empty text and hiding it
    // otherwise, and only when hints are enabled.
    if (str.length() == 0)
    {
      // Visibility 0 is View.VISIBLE.
      if ((History.showSearchHint) && (this.history.searchHint != null) && (this.history.searchHint.getVisibility() != 0)) {
        this.history.searchHint.setVisibility(View.VISIBLE);
      }
      History.search(this.history, str);
    }
    else
    {
      if ((History.showSearchHint) && (this.history.searchHint != null) && (this.history.searchHint.getVisibility() == 0)) {
        this.history.searchHint.setVisibility(View.INVISIBLE);
      }
      History.search(this.history, str);
    }
    return false;
  }
  
  @Override
  public boolean onQueryTextSubmit(String paramString)
  {
    // Submitting runs History.submitSearch and then takes focus off the search view.
    this.history.submitSearch();
    this.history.searchView.clearFocus();
    return false;
  }
}
