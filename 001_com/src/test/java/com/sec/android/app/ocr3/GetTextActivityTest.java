/*
 * Exercises the result screen, each test starting it through start with the extras a capture
 * produces and then driving one feature through menu items, link taps or dialogs. The @Before
 * method builds a mounted external storage volume with a small JPEG on it, because the intent's
 * data, FILE_PATH and the export name all come from that image. Results are read back from
 * Robolectric shadows: the next started activity, the clipboard, the text-to-speech shadow, the
 * history database, files in the export folder, or the activity's result.
 */
package com.sec.android.app.ocr3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.inputmethod.EditorInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The result screen started with the intent ResultLauncher builds after a capture, and each of its jobs. */
@RunWith(RobolectricTestRunner.class)
public class GetTextActivityTest {
    /**
     * The text the screen should show, built from the five words in the intent: two words on the
     * first line and three on the second.
     */
    private static final String TEXT = "Call 0123456789\nor visit www.example.com";
    private File image;

    @Before
    public void device() throws Exception {
        // Running the tests with -Dlog=true sends the Android log to standard output.
        if (Boolean.getBoolean("log")) org.robolectric.shadows.ShadowLog.stream = System.out;
        ShadowSystemProperties.override("ro.product.brand", "samsung");
        ShadowSystemProperties.override("ro.product.manufacturer", "samsung");
        Context context = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        // Registers the storage root with 1 << 20 = 1048576 total blocks and 1 << 19 = 524288 free
        // and available, so space checks see a half-empty volume.
        ShadowStatFs.registerStats(root, 1 << 20, 1 << 19, 1 << 19);
        StorageManager storage = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storage).resetStorageVolumeList();
        shadowOf(storage).addStorageVolume(new StorageVolume("emulated", root, root, "Internal storage", true, false,
                true, false, false, 0L, android.os.Process.myUserHandle(), null, null, "mounted"));
        // The storage volume list is a static field, so it is cleared before every test to keep a
        // list left by an earlier test from replacing the volume added just above.
        StorageUtils.storageVolumes = null;
        image = new File(root, "IMG_0001.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A static value, set to 0 so a time stored by an earlier test does not carry into this
        // one.
        OCRUtils.lastActionTime = 0;
    }

    /** The extras ResultLauncher.launchResult puts for a capture with two lines, a phone number and a URL. */
    private GetTextActivity start(int mode) {
        return start(mode, "www.example.com");
    }

    /**
     * The url parameter is written into both the word list and the special-word list, so a test
     * can swap the address for one of another form.
     */
    private GetTextActivity start(int mode, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetTextActivity.class);
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.fromFile(image));
        // WHOLE_WORD_NUM has to match the length of WHOLE_WORD_TEXT and the sum of
        // WHOLE_WORD_LINE_PER_NUM.
        intent.putExtra("WHOLE_WORD_NUM", 5);
        intent.putExtra("WHOLE_WORD_TEXT", new String[] {"Call", "0123456789", "or", "visit", url});
        intent.putExtra("WHOLE_WORD_LINE_PER_NUM", new int[] {2, 3});
        intent.putExtra("MODE", mode);
        // Only mode 4 gets SIP_TYPE 0; all other modes pass -1, which is how
        // doneReturnsTheTextToASipCaller tells the two cases apart.
        intent.putExtra("SIP_TYPE", mode == 4 ? 0 : -1);
        intent.putExtra("SPECIAL_WORD_NUM", 2);
        // Type 11 is paired with the phone number and type 14 with the address, in the same order
        // as SPECIAL_WORD_TEXT.
        intent.putExtra("SPECIAL_WORD_TYPE", new int[] {11, 14});
        intent.putExtra("SPECIAL_WORD_TEXT", new String[] {"0123456789", url});
        intent.putIntegerArrayListExtra("SPECIAL_WORD_RECT", new ArrayList<Integer>());
        intent.putExtra("FILE_PATH", image.getPath());
        intent.putExtra("THUMB_FILE_PATH", image.getPath() + ".thumb");
        intent.putExtra("WHERE", "OCR_CAPTURE");
        return Robolectric.buildActivity(GetTextActivity.class, intent).setup().get();
    }

    /**
     * Consumes the intent, so a second call returns the next started activity, or null if none
     * remains.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void showsTheTextWithItsLinks() {
        GetTextActivity a = start(0);
        CharSequence shown = a.textView.getText();
        assertEquals(TEXT, shown.toString());
        URLSpan[] links = ((Spanned) shown).getSpans(0, shown.length(), URLSpan.class);
        assertEquals(2, links.length);
        // The bare number becomes a tel: link.
        assertEquals("tel:0123456789", links[0].getURL());
        assertEquals("http://www.example.com", links[1].getURL());
    }

    /** Taps the shown text at the given offset and picks the first row of the link popup. */
    private static void tapLinkAndPickFirst(GetTextActivity a, int at) {
        android.text.Layout layout = a.textView.getLayout();
        int line = layout.getLineForOffset(at);
        // Layout coordinates leave out the view's padding, so the padding is added to reach a
        // point inside the view.
        float x = layout.getPrimaryHorizontal(at) + a.textView.getTotalPaddingLeft();
        // The y coordinate is the middle of the line that holds the offset, halfway between its
        // top and bottom.
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + a.textView.getTotalPaddingTop();
        a.textView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // A down followed by an up at the same point, 50 ms later, makes a tap rather than a long
        // press.
        a.textView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // The tap opens a popup of link actions, and row 0 is the action each caller checks for.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    }

    @Test
    public void tappingThePhoneLinkOffersACall() {
        GetTextActivity a = start(0);
        // Offset 2 into "0123" falls inside the phone number, not on its first character.
        tapLinkAndPickFirst(a, TEXT.indexOf("0123") + 2);
        Intent dial = next(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0123456789", dial.getData().toString());
    }

    @Test
    public void browsingAnHttpsLinkOpensThatAddress() {
        GetTextActivity a = start(0, "https://www.example.com");
        tapLinkAndPickFirst(a, a.textView.getText().toString().indexOf("example"));
        Intent view = next(a);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.example.com", view.getDataString());
    }

    @Test
    public void editThenCopyPutsTheEditedTextOnTheClipboard() {
        GetTextActivity a = start(0);
        shadowOf(a).clickMenuItem(R.id.gettext_menu_edit);
        // Appending to the edit text works only because the edit menu item has made the text
        // editable.
        a.textView.getText().append(" now");
        // The done action ends editing, and copy afterwards must pick up the changed text, not the
        // text first shown.
        a.textView.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(a).clickMenuItem(R.id.gettext_menu_copy);
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(TEXT + " now", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void shareTextOpensAChooser() {
        GetTextActivity a = start(0);
        shadowOf(a).clickMenuItem(R.id.gettext_menu_share);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent chooser = next(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(TEXT, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void exportTxtWritesTheFileAndRenamesOnAClash() throws Exception {
        GetTextActivity a = start(0);
        shadowOf(a).clickMenuItem(R.id.gettext_menu_export);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The export name is the image's base name with a .TXT extension, and the file goes to
        // FileExportUtils.defaultExportDir.
        File txt = new File(FileExportUtils.defaultExportDir, "IMG_0001.TXT");
        assertEquals(TEXT, new String(Files.readAllBytes(txt.toPath())));
        shadowOf(a).clickMenuItem(R.id.gettext_menu_export);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The second export finds IMG_0001.TXT already present and asks first; confirming adds the
        // suffix _1 to the name.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(new File(FileExportUtils.defaultExportDir, "IMG_0001_1.TXT").exists());
    }

    @Test
    public void readAloudSpeaksTheText() {
        GetTextActivity a = start(0);
        ShadowLooper.idleMainLooper();
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(a).clickMenuItem(R.id.gettext_menu_read);
        ShadowLooper.idleMainLooper();
        assertEquals(TEXT, shadowOf(engine).getLastSpokenText());
    }

    @Test
    public void addToContactsSendsAnInsertWithTheNumber() {
        GetTextActivity a = start(0);
        shadowOf(a).clickMenuItem(R.id.gettext_menu_contact);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The insert intent only shows up after the looper is also advanced by 300 ms, so the idle
        // with no delay alone is not enough.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Intent insert = next(a);
        assertEquals(ContactsContract.Intents.Insert.ACTION, insert.getAction());
        assertEquals("0123456789", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void theResultIsSavedToHistory() {
        GetTextActivity a = start(0);
        // Only starting the screen stores the result, with no menu action, and the row is then
        // read back from the database by mode.
        Cursor c = new HistoryDbAdapter(a).open().queryAllHistoryByMode(1);
        assertTrue(c.moveToFirst());
        assertEquals(TEXT, c.getString(c.getColumnIndexOrThrow("text")));
    }

    @Test
    public void doneReturnsTheTextToASipCaller() {
        // Mode 4 turns on the caller path, so done sets RESULT_OK with the text in EXTRA_TEXT and
        // finishes the screen.
        GetTextActivity a = start(4);
        shadowOf(a).clickMenuItem(R.id.gettext_menu_done);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(TEXT, shadowOf(a).getResultIntent().getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(a.isFinishing());
    }
}
