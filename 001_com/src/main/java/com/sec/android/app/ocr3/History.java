/*
 * onResume and search call updateContent, which picks one of four HistoryDbAdapter queries by
 * thumbnailMode and search keyword and gives the cursor to the adapter. Selection lives in
 * checkedItems, keyed by list index without the header. onItemClick, startSelectModeAt and
 * setAllChecked change that map and then call updateSelection to refresh the action mode's title,
 * select-all box and menu. The static helpers are the entry points the listener classes use to
 * reach this activity's fields. Leaving select mode through exitSelectMode or setViewState clears
 * the checked rows.
 */
package com.sec.android.app.ocr3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sec.android.compat.SecMembers;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the saved recognition results with their thumbnails. The header holds the search field,
 * the mode filter (spinner position 0 all, 1 text, 2 colour/pattern) and the sort button; a long
 * click or the options menu starts selecting rows to delete or share, and a tap opens the image.
 */
public class History extends Activity implements AdapterView.OnItemClickListener {
    static String TAG = "History";
    static boolean showSearchHint = false;

    /**
     * Copied from selectedPosition on every updateContent and passed as the mode to each query.
     */
    int historyCategory = 0;
    int languageMode = -2;
    /** 0 lists rows without a thumbnail; otherwise rows with one, grouped by capture. */
    int thumbnailMode = 1;
    ListView listView;
    CursorAdapter cursorAdapter;
    Spinner spinner;
    int selectedPosition = 0;
    View headerView;
    LayoutInflater layoutInflater;
    /**
     * Keys are row indexes after subtracting the header rows. A row is checked only while its key
     * is present; the shown code only ever stores true.
     */
    HashMap<Integer, Boolean> checkedItems = new HashMap<Integer, Boolean>();
    HashMap<Long, Integer> pendingSelection = new HashMap<Long, Integer>();
    HistoryViewState viewState = HistoryViewState.NORMAL;
    HistoryMode historyMode = HistoryMode.NORMAL;
    ActionMode actionMode;
    View actionModeView;
    CheckBox selectAllCheckBox;
    TextView actionModeTitle;
    MenuItem deleteMenuItem;
    MenuItem shareMenuItem;
    SearchView searchView;
    View searchHint;
    /**
     * Holds the typed text that submitSearch passes on; it is separate from searchKeyword, which
     * drives the query.
     */
    String currentQuery = "";
    String pendingQuery;
    String searchKeyword;
    int sortIndex;
    int pendingSortIndex;
    int actionChoice;
    int pendingActionChoice;
    HistoryDbAdapter historyDb;
    ThumbnailCache thumbnailCache;
    /** The same cache as thumbnailCache; clearing it also deletes the cached files. */
    ThumbnailCache imageCache;
    RelativeLayout hoverImageLayout;
    RelativeLayout hoverTextLayout;
    int hoverPopupWidth;
    int hoverPopupHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history);
        layoutInflater = getLayoutInflater();
        // Opened here and closed in onDestroy; every query in updateContent needs it open.
        historyDb = new HistoryDbAdapter(this).open();
        // Both fields point to one cache, so onDestroy closes it once through thumbnailCache.
        thumbnailCache = imageCache = new ThumbnailCache(this);
        listView = (ListView) findViewById(R.id.history_list);
        headerView = layoutInflater.inflate(R.layout.history_header, listView, false);
        // The header cannot be selected, but it still counts in getHeaderViewsCount, so every list
        // position is shifted by it before use as a row index.
        listView.addHeaderView(headerView, null, false);
        searchView = (SearchView) headerView.findViewById(R.id.history_search);
        searchView.setOnQueryTextListener(new HistoryQueryTextListener(this));
        spinner = (Spinner) headerView.findViewById(R.id.history_filter);
        spinner.setOnItemSelectedListener(new HistoryItemSelectedListener(this));
        headerView.findViewById(R.id.history_sort).setOnClickListener(new HistoryButtonClickListener(this));
        // The adapter starts without a cursor; its first rows come from updateContent in onResume.
        cursorAdapter = new HistoryListAdapter(this, this, null);
        listView.setAdapter(cursorAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(new HistoryItemLongClickListener(this));
        SecMembers.setOnTwMultiSelectedListener(listView, new HistoryMultiSelectListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requeries on every resume, so rows saved or deleted while this screen was hidden show
        // up.
        updateContent();
    }

    @Override
    protected void onDestroy() {
        // changeCursor closes the old cursor, and it must run before the database it reads from is
        // closed.
        cursorAdapter.changeCursor(null);
        historyDb.close();
        thumbnailCache.close2();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.history_menu, menu);
        return true;
    }

    /**
     * Share and Delete start selecting rows; the action mode then shows only the chosen action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.menu_share && item.getItemId() != R.id.menu_delete_items) {
            return super.onOptionsItemSelected(item);
        }
        // The mode is set before the action mode starts, so it is already in place when the action
        // mode is built.
        historyMode = item.getItemId() == R.id.menu_share ? HistoryMode.SHARE : HistoryMode.EDIT;
        startSelectMode();
        return true;
    }

    /**
     * In select mode a tap toggles the row; otherwise it opens the row's image.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With one header row, list position 1 becomes row index 0.
        int index = position - listView.getHeaderViewsCount();
        if (viewState == HistoryViewState.SELECT_ITEM) {
            // remove returns null when the row was not checked, so the row is checked; otherwise
            // removing it unchecks it.
            if (checkedItems.remove(index) == null) {
                checkedItems.put(index, true);
            }
            updateSelection();
            // Redraws the rows so their check state follows the map.
            cursorAdapter.notifyDataSetChanged();
            return;
        }
        // CursorAdapter.getItem moves the cursor to that row and returns it. The item is null only
        // when the adapter has no cursor.
        HistoryItem item = getHistoryItem((Cursor) cursorAdapter.getItem(index));
        // Rows without a file path open nothing.
        if (item != null && item.imagePath != null) {
            Intent intent = new Intent(this, PostViewActivity.class);
            intent.putExtra("WHERE", "SHOW_IMAGE");
            intent.putExtra("FILE_PATH", item.imagePath);
            intent.putExtra("THUMBNAIL_MODE", true);
            startActivity(intent);
        }
    }

    private void startSelectMode() {
        // startActionMode may return null; updateSelection and exitSelectMode both check for that.
        actionMode = startActionMode(new HistoryActionModeCallback(this));
        updateSelection();
    }

    HistoryItem getHistoryItem(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        HistoryItem item = new HistoryItem();
        item.title = cursor.getString(cursor.getColumnIndex("text"));
        item.imagePath = cursor.getString(cursor.getColumnIndex("filepath"));
        item.timestamp = cursor.getLong(cursor.getColumnIndex("time"));
        item.type = cursor.getInt(cursor.getColumnIndex("type"));
        // status is read from the mode column and url from color_pattern_data.
        item.status = cursor.getInt(cursor.getColumnIndex("mode"));
        item.url = cursor.getString(cursor.getColumnIndex("color_pattern_data"));
        return item;
    }

    /**
     * Grouped rows join their texts with "||"; this puts separator between them instead.
     */
    String formatText(String text, String separator) {
        // For example, "a||b" with "\n" gives "a\nb".
        return text == null ? null : text.replace("||", separator);
    }

    /**
     * Leaves select mode and reloads the rows.
     */
    void refreshList() {
        // The checked rows are cleared first, so indexes do not carry over to the reloaded rows,
        // which may sit in other places.
        exitSelectMode();
        updateContent();
    }

    /**
     * Queries the rows of the selected mode that match the search keyword, in the current sort
     * order.
     */
    void updateContent() {
        historyCategory = selectedPosition;
        // A null or empty keyword lists all rows of the mode instead of searching.
        boolean search = searchKeyword != null && searchKeyword.length() > 0;
        Cursor cursor;
        // thumbnailMode 0 uses the ungrouped queries; any other value uses the grouped query, or
        // the searchAll query when a keyword is set.
        if (thumbnailMode == 0) {
            cursor = search ? historyDb.searchHistoryByText(historyCategory, searchKeyword) : historyDb.queryHistoryByMode(historyCategory);
        } else {
            cursor = search ? historyDb.searchAllHistoryByText(historyCategory, searchKeyword) : historyDb.queryGroupedHistoryByMode(historyCategory);
        }
        // changeCursor also closes the previous cursor.
        cursorAdapter.changeCursor(cursor);
    }

    void updateSelection() {
        if (actionModeTitle != null) {
            actionModeTitle.setText(getString(R.string.ocr_history_selected, checkedItems.size()));
        }
        if (selectAllCheckBox != null) {
            // An empty list gives 0 == 0, so the box shows as checked.
            selectAllCheckBox.setChecked(checkedItems.size() == cursorAdapter.getCount());
        }
        if (actionMode != null) {
            // invalidate makes the action mode prepare its menu again, so its items can follow the
            // new count.
            actionMode.invalidate();
        }
    }

    void exitSelectMode() {
        // The checked rows are cleared before finishing, so they are already gone when the action
        // mode ends.
        checkedItems.clear();
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    void deleteSelectedItems() {
        // The delete listener gets the count taken when the dialog opens, not when the button is
        // pressed.
        new AlertDialog.Builder(this).setMessage(R.string.ocr_history_delete_confirm)
                .setPositiveButton(R.string.ocr_delete, new HistoryDeleteClickListener(this, checkedItems.size()))
                .setNegativeButton(R.string.ocr_cancel, new HistoryDialogDismissListener(this)).show();
    }

    /**
     * True when every saved row is selected: all rows of the list, with no search narrowing it.
     */
    boolean isAllSelected() {
        // For example, 5 of 5 rows checked while searching "abc" gives false, because those 5 rows
        // may not be all saved rows.
        return checkedItems.size() == cursorAdapter.getCount() && (searchKeyword == null || searchKeyword.length() == 0);
    }

    void submitSearch() {
        // Uses the latest typed text as the new keyword and requeries.
        search(this, currentQuery);
    }

    /**
     * The sort button: picks newest or oldest first.
     */
    void onButtonClicked() {
        new AlertDialog.Builder(this).setTitle(R.string.ocr_history_sort)
                .setSingleChoiceItems(R.array.history_sort, sortIndex, new HistorySortChoiceListener(this)).show();
    }

    static void setAllChecked(History history, boolean selectAll) {
        // Always clears first; with selectAll false the map stays empty. With 3 rows and selectAll
        // true, it holds indexes 0, 1 and 2.
        history.checkedItems.clear();
        for (int i = 0; selectAll && i < history.cursorAdapter.getCount(); i++) {
            history.checkedItems.put(i, true);
        }
        history.updateSelection();
        history.cursorAdapter.notifyDataSetChanged();
    }

    /**
     * Deletes the rows saved with the item's time, and its thumbnail file and cached copy.
     */
    static void deleteHistoryItem(History history, HistoryItem item) {
        // Every row with this timestamp is removed, which takes in all rows grouped under one
        // capture.
        history.historyDb.deleteHistoryByTime(item.timestamp);
        if (item.imagePath != null) {
            // The cached copy is dropped before the file itself is deleted.
            history.thumbnailCache.deleteBitmap2(item.imagePath);
            OCRUtils.deleteFiles(item.imagePath);
        }
    }

    /**
     * One item asks whether to share its image, its text or both; several ask the same for all.
     */
    static void showShareDialog(History history, ArrayList titles, ArrayList imagePaths) {
        AlertDialog.Builder builder = new AlertDialog.Builder(history).setTitle(R.string.ocr_share);
        // titles and imagePaths are read as parallel lists; only the size of titles is checked,
        // and the single case uses index 0 of both.
        if (titles.size() == 1) {
            // Both choices start checked. The choice listener and the share button get this same
            // array, so the ticks made in the dialog are what the share button reads.
            boolean[] checked = new boolean[] {true, true};
            builder.setMultiChoiceItems(R.array.history_share_item, checked, new HistoryMultiChoiceListener(history, checked))
                    .setPositiveButton(R.string.ocr_share, new HistoryShareClickListener(history, checked,
                            history.formatText((String) titles.get(0), "\n"), (String) imagePaths.get(0)));
        } else {
            // -1 starts the dialog with no choice checked.
            builder.setSingleChoiceItems(R.array.history_share_items, -1, new HistoryActionChoiceListener(history, imagePaths, titles));
        }
        // Both dialog kinds share this cancel button.
        builder.setNegativeButton(R.string.ocr_cancel, new HistoryDialogDismissListener(history)).show();
    }

    static void setViewState(History history, HistoryViewState state) {
        history.viewState = state;
        // Entering select mode hides the header, with its search, filter and sort; any other state
        // drops the checked rows.
        if (state == HistoryViewState.SELECT_ITEM) {
            history.headerView.setVisibility(View.GONE);
        } else {
            history.checkedItems.clear();
        }
        // Redraws so the rows show or hide their selection state.
        history.cursorAdapter.notifyDataSetChanged();
    }

    static void search(History history, String query) {
        // An empty or null query lists every row of the current mode.
        history.searchKeyword = query;
        history.updateContent();
    }

    static void setSortOrder(History history, int sort) {
        // Only changes the adapter's order; this method does not reload the list.
        history.historyDb.setSortOrder(sort);
    }

    static HistoryItem historyItemAt(History history, Cursor cursor) {
        return history.getHistoryItem(cursor);
    }

    /**
     * A long click on a row starts selecting rows to delete, with that row checked.
     */
    static boolean startSelectModeAt(History history, int position) {
        int index = position - history.listView.getHeaderViewsCount();
        // Ignored while an action mode is already running or when the press lands on the header
        // (negative index); false leaves the long click unconsumed.
        if (history.actionMode != null || index < 0) {
            return false;
        }
        history.historyMode = HistoryMode.EDIT;
        // The row is checked before the action mode starts, so the first title already counts it.
        history.checkedItems.put(index, true);
        history.startSelectMode();
        return true;
    }
}
