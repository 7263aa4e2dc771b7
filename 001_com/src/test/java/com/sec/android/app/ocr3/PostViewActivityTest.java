/*
 * Drives PostViewActivity under Robolectric the way its callers do. byPath builds an intent with
 * WHERE and FILE_PATH extras. picture writes a JPEG with "HELLO WORLD" drawn in black on white
 * into DCIM on external storage. start builds the activity and waits for recognition to clear
 * recognizeFilePath before the views are read. Each test then clicks menu items through the
 * activity shadow and checks the next started intent, its request code and extras, or the result
 * the activity sets. The @Before method calls Device.setUp(true) before every test.
 */
package com.sec.android.app.ocr3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** PostViewActivity started the ways the app and other apps start it, on pictures with text drawn in them. */
@RunWith(RobolectricTestRunner.class)
public class PostViewActivityTest {
    /** The gallery's row for a picked picture: its file path in the DATA column. */
    public static class Gallery extends ContentProvider {
        /**
         * The field is static so a test can set it before Robolectric creates the provider. Every
         * instance and every test shares it, so galleryPickOpensThePickedPicture sets it before it
         * registers Gallery.
         */
        static String path;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Every query gets back one row holding only the DATA column, whatever its URI,
            // projection or selection. The gallery test expects this path to come back as
            // FILE_PATH.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * The tests never write through the provider, so these calls change nothing: insert
         * returns null, and delete and update report zero rows.
         */
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void device() {
        Device.setUp(true);
    }

    /**
     * The words are drawn at text size 96 with the baseline at y=200 from x=60. Every caller
     * passes a height of at least 300, so the text fits. A repeated name overwrites the earlier
     * file in DCIM.
     */
    static File picture(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(96);
        canvas.drawText("HELLO WORLD", 60, 200, paint);
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        // The mkdirs result is ignored because it is false whenever DCIM already exists, which is
        // the case after the first picture.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /**
     * The intent names its component explicitly through the application context. putExtra returns
     * the same Intent, so callers chain further extras such as MODE or LOAD_IMAGE onto the result.
     */
    static Intent byPath(String where, String path) {
        return new Intent().setClass(RuntimeEnvironment.getApplication(), PostViewActivity.class)
                .putExtra("WHERE", where).putExtra("FILE_PATH", path);
    }

    /** Starts the post view and lets its recognition thread finish and report. */
    static PostViewActivity start(Intent intent) throws Exception {
        // setup() runs create, start, resume and visible, so recognition has been started by the
        // time get() returns.
        PostViewActivity activity = Robolectric.buildActivity(PostViewActivity.class, intent).setup().get();
        // Polls every 50 ms for up to 1200 rounds, about 60 seconds. A timeout ends the loop
        // quietly, so recognition that never finishes shows up later as a failed assertion rather
        // than here.
        for (int i = 0; i < 1200 && PostViewActivity.recognizeFilePath != null; i++) {
            Thread.sleep(50);
        }
        // The wait above only covers the thread clearing recognizeFilePath. Device.run(500) is
        // still needed before wholeWordTexts and the views can be read.
        Device.run(500);
        return activity;
    }

    @Test
    public void pathImageShowsItsWordsAndDoneHandsThemToGetText() throws Exception {
        File file = picture("text.jpg", 1200, 300);
        PostViewActivity activity = start(byPath("ONLYFILEPATH", file.getPath()));
        // containsAll allows extra or reordered recognised words. The message prints the whole
        // array, so a failure shows what was actually read.
        assertTrue(Arrays.toString(activity.wholeWordTexts), Arrays.asList(activity.wholeWordTexts).containsAll(Arrays.asList("HELLO", "WORLD")));
        PostImageView image = activity.findViewById(R.id.imageViewOfPostView);
        RectF shown = image.getBitmapRect();
        // The shown bitmap rectangle must be non-empty and end within the view width, with one
        // pixel allowed for rounding of the scaled right edge.
        assertTrue(String.valueOf(shown), shown.width() > 0 && shown.right <= image.getWidth() + 1);

        // Done after a plain path start must open GetTextActivity for request code 3002, passing
        // the image path, the word count, the words and FUNC_MODE 5.
        shadowOf(activity).clickMenuItem(R.id.postview_menu_done);
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3002, next.requestCode);
        assertEquals(GetTextActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(activity.imageFilePath, next.intent.getStringExtra("OCR_GETTEXT_IMAGEPATH"));
        assertEquals(activity.wholeWordNum, next.intent.getIntExtra("WHOLE_WORD_NUM", -1));
        assertTrue(Arrays.asList(next.intent.getStringArrayExtra("WHOLE_WORD_TEXT")).contains("HELLO"));
        assertEquals(5, next.intent.getIntExtra("FUNC_MODE", -1));
    }

    @Test
    public void wideCaptureIsRecognisedLikeAPicturePath() throws Exception {
        // A 1600x300 picture opened with WIDECAPTURE must give the same recognition as a path
        // start, checked here only by the word WORLD.
        PostViewActivity activity = start(byPath("WIDECAPTURE", picture("wide.jpg", 1600, 300).getPath()));
        assertTrue(Arrays.toString(activity.wholeWordTexts), Arrays.asList(activity.wholeWordTexts).contains("WORLD"));
    }

    @Test
    public void sipModeReturnsTheTextOfGetTextToItsCaller() throws Exception {
        File file = picture("sip.jpg", 1200, 300);
        // With MODE 4, Get text followed by Done opens GetText for request code 3001 instead of
        // 3002.
        PostViewActivity activity = start(byPath("ONLYFILEPATH", file.getPath()).putExtra("MODE", 4));
        shadowOf(activity).clickMenuItem(R.id.postview_menu_get_text);
        shadowOf(activity).clickMenuItem(R.id.postview_menu_done);
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3001, next.requestCode);
        // receiveResult delivers GetText's reply through onActivityResult. Its EXTRA_TEXT must
        // become this activity's own OK result before it finishes.
        shadowOf(activity).receiveResult(next.intent, Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_TEXT, "HELLO WORLD"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("HELLO WORLD", shadowOf(activity).getResultIntent().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void galleryPickOpensThePickedPicture() throws Exception {
        File file = picture("first.jpg", 1200, 300);
        Gallery.path = picture("picked.jpg", 1200, 300).getPath();
        // The provider is registered under the authority of the URI picked below, so resolving
        // that URI reaches Gallery.query.
        Robolectric.setupContentProvider(Gallery.class, "picked.images");
        android.content.pm.PackageInfo gallery = new android.content.pm.PackageInfo();
        // The package named by FeatureSettings.galleryPackage is installed in the shadow package
        // manager before start, so the activity can find it when the load-image item is handled.
        gallery.packageName = FeatureSettings.galleryPackage;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gallery);
        PostViewActivity activity = start(byPath("ONLYFILEPATH", file.getPath()));
        shadowOf(activity).clickMenuItem(R.id.option_menu_loadimage);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3005, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        Uri picked = Uri.parse("content://picked.images/7");
        // Returning the picked URI with RESULT_OK must make the activity restart itself for
        // request code 3006. The new intent carries WHERE ONLYFILEPATH, the path from Gallery's
        // DATA row and the URI as its data, and the current instance finishes.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3006, next.requestCode);
        assertEquals("ONLYFILEPATH", next.intent.getStringExtra("WHERE"));
        assertEquals(Gallery.path, next.intent.getStringExtra("FILE_PATH"));
        assertEquals(picked, next.intent.getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void selectedAreaGoesToGetTextInImageCoordinates() throws Exception {
        File file = picture("area.jpg", 1000, 800);
        // With SELECT_AREA and LOAD_IMAGE, Get text followed by Done must send a crop rectangle in
        // picture pixels. It must lie strictly inside the 1000x800 image, with left before right
        // and top before bottom.
        PostViewActivity activity = start(byPath("SELECT_AREA", file.getPath()).putExtra("LOAD_IMAGE", true));
        shadowOf(activity).clickMenuItem(R.id.postview_menu_get_text);
        shadowOf(activity).clickMenuItem(R.id.postview_menu_done);
        Intent whole = shadowOf(activity).getNextStartedActivity();
        assertEquals(GetTextActivity.class.getName(), whole.getComponent().getClassName());
        assertEquals(file.getPath(), whole.getStringExtra("OCR_GETTEXT_IMAGEPATH"));
        int left = whole.getIntExtra("CROP_LEFT", -1), right = whole.getIntExtra("CROP_RIGHT", -1);
        int top = whole.getIntExtra("CROP_TOP", -1), bottom = whole.getIntExtra("CROP_BOTTOM", -1);
        assertTrue(left + "," + top + "," + right + "," + bottom, 0 <= left && left < right && right < 1000 && 0 <= top && top < bottom && bottom < 800);

        // The overlay's current OCR rect is in view pixels, so the drag is made in view pixels and
        // the expected crop is rescaled afterwards.
        PostDrawingView overlay = Device.find(activity.getWindow().getDecorView(), PostDrawingView.class);
        android.graphics.Rect area = new android.graphics.Rect(overlay.getOCRCurrentRect());
        long t = android.os.SystemClock.uptimeMillis();
        // Down on the bottom-right corner, move, then up, 50 ms apart, drags that corner 40 px
        // left and 30 px up on screen.
        overlay.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, area.right, area.bottom, 0));
        overlay.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, area.right - 40, area.bottom - 30, 0));
        overlay.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, area.right - 40, area.bottom - 30, 0));
        shadowOf(activity).clickMenuItem(R.id.postview_menu_done);
        Intent dragged = shadowOf(activity).getNextStartedActivity();
        // View pixels convert to picture pixels by 1000 over the shown bitmap width. For example,
        // a bitmap shown 500 px wide gives scale 2, so the right edge should move 80 picture
        // pixels. Left must not move, and scale+1 absorbs rounding in both conversions. Bottom
        // uses the same scale as right.
        float scale = 1000f / activity.getBitmapRect().width();
        assertEquals(left, dragged.getIntExtra("CROP_LEFT", -1));
        assertEquals(right - 40 * scale, dragged.getIntExtra("CROP_RIGHT", -1), scale + 1);
        assertEquals(bottom - 30 * scale, dragged.getIntExtra("CROP_BOTTOM", -1), scale + 1);
    }

    @Test
    public void pictureThatCannotBeReadGivesTheCancelCodes() throws Exception {
        // A path to a file that does not exist must finish with RESULT_CANCELED and
        // postview_result 2.
        PostViewActivity missing = start(byPath("ONLYFILEPATH", new File(Environment.getExternalStorageDirectory(), "none.jpg").getPath()));
        assertTrue(missing.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(missing).getResultCode());
        assertEquals(2, shadowOf(missing).getResultIntent().getIntExtra("postview_result", -1));

        // A 2000x1100 picture, 2,200,000 pixels, must bring up the too-large message as the latest
        // dialog.
        start(byPath("ONLYFILEPATH", picture("large.jpg", 2000, 1100).getPath()));
        AlertDialog tooLarge = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ocr_the_image_is_too_large),
                shadowOf(tooLarge).getMessage().toString());

        // A text file is checked only for a different dialog that is showing; its message is not
        // compared.
        File text = new File(Environment.getExternalStorageDirectory(), "note.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("HELLO".getBytes());
        }
        start(byPath("ONLYFILEPATH", text.getPath()));
        AlertDialog unsupported = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(unsupported != tooLarge && unsupported.isShowing());
    }

    @Test
    public void rotateWritesTheOrientationAndReopensThePicture() throws Exception {
        File file = picture("turn.jpg", 1200, 300);
        PostViewActivity activity = start(byPath("ONLYFILEPATH", file.getPath()));
        // The path is taken before rotating because this instance finishes, and the reopened one
        // is reached only through the next intent.
        String shown = activity.imageFilePath;
        // Rotate left must write EXIF orientation 270 into the shown file itself. It then restarts
        // with WHERE ONLYFILEPATH, FROM ROTATIONMENU and the same captureIdByTime as IDBYTIME.
        shadowOf(activity).clickMenuItem(R.id.option_menu_rotate_left);
        assertEquals(ExifInterface.ORIENTATION_ROTATE_270, new ExifInterface(shown).getAttributeInt(ExifInterface.TAG_ORIENTATION, -1));
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals("ONLYFILEPATH", again.getStringExtra("WHERE"));
        assertEquals("ROTATIONMENU", again.getStringExtra("FROM"));
        assertEquals(activity.captureIdByTime, again.getLongExtra("IDBYTIME", 0));
        assertTrue(activity.isFinishing());

        PostViewActivity turned = start(again);
        // Starting from the 270 written by the first turn, rotate right must leave ROTATE_90 in
        // the reopened file's EXIF.
        shadowOf(turned).clickMenuItem(R.id.option_menu_rotate_right);
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, new ExifInterface(turned.imageFilePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, -1));
    }

    @Test
    public void shownPictureIsSavedToTheGalleryAndShared() throws Exception {
        File file = picture("shown.jpg", 1200, 300);
        PostViewActivity activity = start(byPath("SHOW_IMAGE", file.getPath()));
        // The file names are listed before saving so the saved copy can be found by name
        // difference. Exactly one new file of the same byte length must appear.
        java.util.List<String> before = Arrays.asList(new File(ImageSavingUtils.dcimDirectory).list());
        shadowOf(activity).clickMenuItem(R.id.postview_menu_save_to_gallery);
        File[] saved = new File(ImageSavingUtils.dcimDirectory).listFiles((d, n) -> !before.contains(n));
        assertEquals(1, saved.length);
        assertEquals(file.length(), saved[0].length());

        shadowOf(activity).clickMenuItem(R.id.postview_menu_share);
        // Share starts a chooser wrapping ACTION_SEND, whose EXTRA_STREAM path must lead to a file
        // as long as the shown picture.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(file.length(), new File(stream.getPath()).length());
    }

    @Test
    public void translatedAreaGoesFromGetTextToTheTranslator() throws Exception {
        File file = picture("translate.jpg", 1200, 300);
        PostViewActivity activity = start(byPath("ONLYFILEPATH", file.getPath()));
        // Translator select-text followed by Done opens GetText for request code 3004 with
        // GET_CROPTEXT_MODE set. The gettext_result string it returns must go on to the translator
        // as source_text under request code 201.
        shadowOf(activity).clickMenuItem(R.id.postview_menu_translator_select_text);
        shadowOf(activity).clickMenuItem(R.id.postview_menu_done);
        ShadowActivity.IntentForResult getText = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3004, getText.requestCode);
        assertTrue(getText.intent.getBooleanExtra("GET_CROPTEXT_MODE", false));

        shadowOf(activity).receiveResult(getText.intent, Activity.RESULT_OK, new Intent().putExtra("gettext_result", "HELLO WORLD"));
        ShadowActivity.IntentForResult translator = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(201, translator.requestCode);
        assertEquals("HELLO WORLD", translator.intent.getStringExtra("source_text"));
    }
}
