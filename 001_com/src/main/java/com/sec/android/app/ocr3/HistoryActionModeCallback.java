/*
 * Action-mode callback for selecting history items to share or delete. Creating the mode inflates
 * a custom title view with a select-all checkbox, stores it and both menu items on History, and
 * switches History to the select-item view state; destroying it resets the mode and view state and
 * sets those references to null. Preparing the mode shows share or delete depending on historyMode
 * and hides both when nothing is checked.
 */
package com.sec.android.app.ocr3;

import android.view.View;
import android.database.Cursor;
import android.util.secutil.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Set;

class HistoryActionModeCallback
  implements ActionMode.Callback
{
  final History history;

  HistoryActionModeCallback(History paramHistory)
  {
    this.history = paramHistory;
  }
  
  @Override
  public boolean onActionItemClicked(ActionMode paramActionMode, MenuItem paramMenuItem)
  {
    switch (paramMenuItem.getItemId())
    {
    case R.id.menu_share:
    {
      ArrayList titles = new ArrayList();
      ArrayList imagePaths = new ArrayList();
      // Keys of checkedItems are list positions used to fetch cursor rows from the adapter; rows
      // that map to no item are skipped, so titles and imagePaths stay aligned by index.
      for (Integer position : (Set<Integer>)this.history.checkedItems.keySet())
      {
        HistoryItem item = History.historyItemAt(this.history, (Cursor)this.history.cursorAdapter.getItem(position.intValue()));
        if (item != null)
        {
          titles.add(item.title);
          imagePaths.add(item.imagePath);
        }
      }
      if ((titles == null) && (imagePaths == null)) {
        break;
      }
      History.showShareDialog(this.history, titles, imagePaths);
      break;
    }
    case R.id.menu_delete_items:
      this.history.deleteSelectedItems();
      break;
    default:
      break;
    }
    // Returning false for every item, handled or not, tells the framework the click was not
    // consumed.
    return false;
  }
  
  @Override
  public boolean onCreateActionMode(ActionMode paramActionMode, Menu paramMenu)
  {
    this.history.actionModeView = this.history.getLayoutInflater().inflate(R.layout.custom_view_action_mode, null);
    this.history.selectAllCheckBox = ((CheckBox)this.history.actionModeView.findViewById(R.id.action_mode_select_all_checkbox));
    this.history.actionModeTitle = ((TextView)this.history.actionModeView.findViewById(R.id.action_mode_title));
    paramActionMode.setCustomView(this.history.actionModeView);
    paramActionMode.getMenuInflater().inflate(R.menu.history_actionmode_menu, paramMenu);
    this.history.deleteMenuItem = paramMenu.findItem(R.id.menu_delete_items);
    this.history.shareMenuItem = paramMenu.findItem(R.id.menu_share);
    if (this.history.selectAllCheckBox != null) {
      // Select-all checkbox clicks check or uncheck every item through
      // HistorySelectAllClickListener.
      this.history.selectAllCheckBox.setOnClickListener(new HistorySelectAllClickListener(this));
    }
    History.setViewState(this.history, HistoryViewState.SELECT_ITEM);
    return true;
  }
  
  @Override
  public void onDestroyActionMode(ActionMode paramActionMode)
  {
    this.history.historyMode = HistoryMode.NORMAL;
    this.history.actionMode = null;
    // Leaving the mode makes the header view visible and returns History to the normal view state.
    if (this.history.headerView != null) {
      this.history.headerView.setVisibility(View.VISIBLE);
    }
    History.setViewState(this.history, HistoryViewState.NORMAL);
    this.history.deleteMenuItem = null;
    this.history.shareMenuItem = null;
    this.history.actionModeView = null;
    this.history.selectAllCheckBox = null;
    this.history.actionModeTitle = null;
  }
  
  @Override
  public boolean onPrepareActionMode(ActionMode paramActionMode, Menu paramMenu)
  {
    // Both menu items are set in onCreateActionMode and cleared in onDestroyActionMode; if either
    // is missing, only an error is logged.
    if ((this.history.deleteMenuItem != null) && (this.history.shareMenuItem != null))
    {
      this.history.deleteMenuItem.setVisible(false);
      this.history.shareMenuItem.setVisible(false);
      if (this.history.historyMode == HistoryMode.SHARE)
      {
        this.history.shareMenuItem.setVisible(true);
        // Show-as-action value 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, keeping the visible action on
        // the bar.
        this.history.shareMenuItem.setShowAsAction(2);
      }
      else
      {
        this.history.deleteMenuItem.setVisible(true);
        this.history.deleteMenuItem.setShowAsAction(2);
      }
      // E.g. with historyMode SHARE and no checked items, share is first made visible and then
      // hidden again, so neither action shows.
      if ((this.history.checkedItems != null) && (this.history.checkedItems.size() == 0))
      {
        this.history.deleteMenuItem.setVisible(false);
        this.history.shareMenuItem.setVisible(false);
      }
    }
    else
    {
      Log.e(History.TAG, "onPrepareActionMode:Error:menu is null");
    }
    return false;
  }
}
