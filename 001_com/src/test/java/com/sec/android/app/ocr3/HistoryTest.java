/*
 * Covers the History screen and its database. save writes a thumbnail JPEG and one
 * HistoryDbAdapter row per capture, open launches History and drains the main looper, and the
 * tests then act on its list, search view, spinner, action mode and dialogs. Checks read the
 * adapter's rows, the viewState, and whether the thumbnail files still exist. Every test starts
 * from an empty thumbnail directory, and tearDown takes the launched activity through pause, stop
 * and destroy so it does not carry over into the next test.
 */
package com.sec.android.app.ocr3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private File thumbDir;
    private ActivityController<History> controller;

    @Before
    public void setUp() {
        // The thumbnail directory path comes from a string resource, and everything in it is
        // deleted before each test so files from earlier tests can't change the counts.
        thumbDir = new File(context.getString(R.string.ocr_history_thumb_path));
        OCRUtils.deleteFiles(thumbDir.getPath());
        thumbDir.mkdirs();
    }

    /** Saves a result the way the camera does: one row per capture, with its thumbnail file. */
    private File save(int mode, int type, String text, int language, long time) throws IOException {
        File thumb = new File(thumbDir, time + ".jpg");
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        HistoryDbAdapter db = new HistoryDbAdapter(context).open();
        // Mode 2 rows also store the text with newlines replaced by '^' in the extra column, while
        // other modes store null there; the insert must return a positive row id.
        assertTrue(db.insertHistory(mode, type, text, mode == 2 ? text.replace('\n', '^') : null, language, time, thumb.getPath()) > 0);
        db.close();
        return thumb;
    }

    private History open() {
        // History loads its list through the looper, so the looper is idled after setup before the
        // adapter is read.
        controller = Robolectric.buildActivity(History.class).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // A test may fail before open runs, so the controller is only torn down when one was
            // created.
            controller.pause().stop().destroy();
        }
    }

    /**
     * Closes the cursor even though only its count is needed, so each query helper's cursor is
     * released.
     */
    private static int count(Cursor cursor) {
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    private static String title(History history, int index) {
        return history.getHistoryItem((Cursor) history.cursorAdapter.getItem(index)).title;
    }

    /**
     * Deletion asks for confirmation first, and the rows and files are only removed after the
     * positive button is clicked and the looper has run.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void savedResultsAreListedAndSearched() throws IOException {
        save(1, 0, "Invoice 2024", 0, 1000L);
        save(2, 30, "Check\nRed, Blue", 0, 2000L);
        History history = open();
        assertEquals(2, history.cursorAdapter.getCount());
        // Rows are listed newest first, so the row saved at time 2000 comes before the one at
        // 1000.
        assertEquals("Check\nRed, Blue", title(history, 0));
        String thumb = new File(thumbDir, "2000.jpg").getPath();
        // A thumbnail loaded for the list must also be readable by a second ThumbnailCache created
        // on the same context.
        assertTrue(history.thumbnailCache.getBitmap2(thumb) != null);
        ThumbnailCache reopened = new ThumbnailCache(context);
        assertTrue(reopened.getBitmap2(thumb) != null);
        reopened.close2();

        // The search matches "Invoice 2024" although the query is lower case.
        history.searchView.setQuery("invoice", false);
        assertEquals(1, history.cursorAdapter.getCount());
        assertEquals("Invoice 2024", title(history, 0));

        history.searchView.setQuery("", false);
        // The search is cleared first so that only the spinner filter applies, and index 2 of the
        // spinner keeps one of the two rows.
        history.spinner.setSelection(2);
        ShadowLooper.idleMainLooper();
        assertEquals(1, history.cursorAdapter.getCount());
    }

    @Test
    public void deletingOneThenASelectionThenAllRemovesRowsAndFiles() throws IOException {
        File first = save(1, 0, "first", 0, 1000L);
        File second = save(1, 0, "second", 0, 2000L);
        File third = save(1, 0, "third", 0, 3000L);
        File fourth = save(1, 0, "fourth", 0, 4000L);
        History history = open();
        ListView list = history.listView;

        // newest first; a long click starts selecting with the row under it (position 0 is the header)
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0));
        // Time 4000 is the newest, so list position 1 (just below the header) is the "fourth" row,
        // and that row is the one deleted.
        assertEquals(HistoryViewState.SELECT_ITEM, history.viewState);
        history.deleteSelectedItems();
        confirm();
        assertFalse(fourth.exists());
        assertEquals(3, history.cursorAdapter.getCount());
        assertEquals(HistoryViewState.NORMAL, history.viewState);

        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        // Three rows are left: third at 1, second at 2 and first at 3, so the long click picks
        // third and this click adds first, leaving only "second".
        list.performItemClick(null, 3, 0);
        history.deleteSelectedItems();
        confirm();
        assertFalse(third.exists() || first.exists());
        assertEquals(1, history.cursorAdapter.getCount());
        assertEquals("second", title(history, 0));

        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        // Checking every row and deleting removes the last row and also the thumbnail directory
        // itself.
        History.setAllChecked(history, true);
        history.deleteSelectedItems();
        confirm();
        assertEquals(0, history.cursorAdapter.getCount());
        assertFalse(second.exists() || thumbDir.exists());
    }

    @Test
    public void sortingOldestFirstReversesTheList() throws IOException {
        save(1, 0, "old", 0, 1000L);
        save(1, 0, "new", 0, 2000L);
        History history = open();
        assertEquals("new", title(history, 0));
        // The sort button opens a dialog whose item 1 reverses the order, putting the row from
        // time 1000 on top.
        history.onButtonClicked();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("old", title(history, 0));
    }

    @Test
    public void deletingSearchResultsKeepsTheOtherRows() throws IOException {
        save(1, 0, "apple", 0, 1000L);
        File pear = save(1, 0, "pear", 0, 2000L);
        History history = open();
        history.searchView.setQuery("pear", false);
        history.listView.getOnItemLongClickListener().onItemLongClick(history.listView, null, 1, 0);
        // With a search active, selecting the one matching row does not count as selecting all, so
        // deleting affects only that row; the test then clears the search to check that "apple" is
        // still there.
        assertFalse(history.isAllSelected());
        history.deleteSelectedItems();
        confirm();
        history.searchView.setQuery("", false);
        assertEquals(1, history.cursorAdapter.getCount());
        assertEquals("apple", title(history, 0));
        assertFalse(pear.exists());
    }

    @Test
    public void sharingTheSelectionSendsTextsAndImages() throws IOException {
        save(1, 0, "alpha", 0, 1000L);
        save(1, 0, "beta", 0, 2000L);
        History history = open();
        history.onOptionsItemSelected(new RoboMenuItem(R.id.menu_share));
        // The share menu item starts action mode, and clicks at positions 1 and 2 select both
        // rows, which makes the share item visible.
        history.listView.performItemClick(null, 1, 0);
        history.listView.performItemClick(null, 2, 0);
        assertTrue(history.shareMenuItem.isVisible());
        new HistoryActionModeCallback(history).onActionItemClicked(history.actionMode, history.shareMenuItem);
        // Share dialog item 2 sends the texts and the images together in one ACTION_SEND_MULTIPLE
        // intent.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent chooser = shadowOf(history).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // The texts are joined by a blank line in list order, newest first.
        assertEquals("beta\n\nalpha", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void sharingOneItemSendsItsTextAndImageToTheChosenApp() throws IOException {
        PackageInfo email = new PackageInfo();
        email.packageName = "com.android.email";
        email.applicationInfo = new ApplicationInfo();
        email.applicationInfo.packageName = email.packageName;
        email.applicationInfo.nonLocalizedLabel = "Email";
        // Installs an app labelled "Email" so that the send-to popup has one target at grid
        // position 0.
        shadowOf(context.getPackageManager()).installPackage(email);
        File thumb = save(1, 0, "note", 0, 1000L);
        History history = open();
        history.onOptionsItemSelected(new RoboMenuItem(R.id.menu_share));
        history.listView.performItemClick(null, 1, 0);
        new HistoryActionModeCallback(history).onActionItemClicked(history.actionMode, history.shareMenuItem);
        // With a single selected item the first dialog is confirmed, and a grid of target apps
        // follows in another dialog.
        confirm();
        ((GridView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.send_to_popup_list)).performItemClick(null, 0, 0);
        Intent send = shadowOf(history).getNextStartedActivity();
        assertEquals("com.android.email", send.getPackage());
        assertEquals("note", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(thumb.getPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void tappingAnItemShowsItsImage() throws IOException {
        File thumb = save(1, 0, "receipt", 0, 1000L);
        History history = open();
        // Position 1 is the only saved row, and opening it passes that row's thumbnail path as
        // FILE_PATH.
        history.listView.performItemClick(null, 1, 0);
        Intent intent = shadowOf(history).getNextStartedActivity();
        assertEquals(PostViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("SHOW_IMAGE", intent.getStringExtra("WHERE"));
        assertEquals(thumb.getPath(), intent.getStringExtra("FILE_PATH"));
    }

    @Test
    public void groupChildrenAreFilteredByTypeModeAndLanguage() throws IOException {
        save(2, 30, "a", 31, 1000L);
        save(2, 30, "b", 40, 2000L);
        save(1, 30, "c", 33, 3000L);
        save(2, 11, "d", 12, 4000L);
        HistoryDbAdapter db = new HistoryDbAdapter(context).open();
        // Mode 2 with type 30 matches rows a and b.
        assertEquals(2, count(db.queryByType(2, 30)));
        // Mode 0 does not filter by mode, so type 30 matches a, b and c.
        assertEquals(3, count(db.queryByType(0, 30)));
        // Only a has mode 2, type 30 and a language from 31 to 35; b has 40, and c has mode 1.
        assertEquals(1, count(db.queryByLanguageRange(2, 31, 35, 30)));
        assertEquals(2, count(db.queryByLanguageRange(0, 31, 35, 30)));
        // Only row d has language 12, and the type must match too, so asking for type 30 finds
        // nothing.
        assertEquals(1, count(db.queryByLanguage(0, 12, 11)));
        assertEquals(0, count(db.queryByLanguage(0, 12, 30)));
        db.close();
    }
}
