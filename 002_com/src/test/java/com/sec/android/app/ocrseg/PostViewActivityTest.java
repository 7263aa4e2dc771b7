/*
 * Tests PostViewActivity on a 360x640dp xxhdpi screen, using intents shaped like those its callers
 * send: a capture in automatic mode, corners picked by hand, and an image chosen from the gallery.
 * Each test draws a synthetic document and registers it with MediaProvider. It then starts the
 * activity and lets Device.run advance it for a given time. Finally it checks the result intent,
 * the saved section files, and the zoom and pan of PostImageView under touch. leaveApp clears the
 * OCR statics that captured() sets, so no bitmap carries into the next test.
 */
package com.sec.android.app.ocrseg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sec.cidt.HSPrep;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PostViewActivityTest {
    private File dir;

    /**
     * Finds the declaring class by starting at the object's runtime class and walking up
     * superclasses, so fields declared in a parent class are reached too. If no class declares the
     * name, c becomes null after Object and the loop throws NullPointerException.
     */
    static Object field(Object o, String name) throws Exception {
        Class<?> c = o.getClass();
        while (Arrays.stream(c.getDeclaredFields()).noneMatch(d -> d.getName().equals(name))) {
            c = c.getSuperclass();
        }
        java.lang.reflect.Field f = c.getDeclaredField(name);
        // Needed because the fields read this way are private to the activity.
        f.setAccessible(true);
        // A primitive comes back boxed, which is why bIsBlurAniState can be cast to Boolean.
        return f.get(o);
    }

    /** A document on a darker desk: a light page with lines of words above a photo. */
    static File document(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(60, 50, 40));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(235, 235, 225));
        // The page spans (280,120) to (1000,860), the same corners that picked() sends as
        // MANUAL_CORNER_IMAGE_PT.
        canvas.drawRect(280, 120, 1000, 860, paint);
        paint.setColor(Color.rgb(30, 30, 30));
        paint.setTextSize(26);
        // Draws seven lines at y = 200, 240 … 440 as the text region; the blue block and circle
        // below form a photo region, so the tests can expect sections both with and without text.
        for (int y = 200; y < 480; y += 40) {
            canvas.drawText("The quick brown fox jumps over the lazy dog again", 330, y, paint);
        }
        paint.setColor(Color.rgb(40, 110, 190));
        canvas.drawRect(330, 560, 700, 800, paint);
        paint.setColor(Color.rgb(220, 160, 40));
        canvas.drawCircle(450, 660, 60, paint);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Saved as JPEG at quality 92, so the activity decodes a page with slight compression
            // noise rather than exact colours.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 92, out);
        }
        return file;
    }

    @Before
    public void setUp() {
        Device.setUp(true);
        MediaProvider.install();
        // The test images live in DCIM/Camera on external storage. mkdirs' return is not checked;
        // it is false when the folder already exists.
        dir = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
    }

    @After
    public void leaveApp() {
        // Both statics are assigned by captured(), so they are reset here after every test.
        OCR.mCapturedBitmap = null;
        OCR.blurBarSize = null;
        Device.closeAll();
    }

    /**
     * setup() drives create, start, resume and visible in one call. Device.run(millis) then lets
     * posted work and the loading animations finish before any assertion reads the activity.
     */
    private static ActivityController<PostViewActivity> start(Intent intent, long millis) {
        ActivityController<PostViewActivity> controller = Robolectric.buildActivity(PostViewActivity.class, intent).setup();
        Device.track(controller);
        Device.run(millis);
        return controller;
    }

    /** The intent OCR's LastContentUriCallback makes after a capture in automatic mode, with the statics it sets. */
    private Intent captured(File image, Uri uri) {
        Bitmap bitmap = BitmapFactory.decodeFile(image.getPath());
        // Fills the static OCR.mPerspectiveCorner_CapturedImg with corners found in the decoded
        // image; the fresh int[2] is an argument the test never reads back.
        HSPrep.GetPerspectiveCorner(bitmap, OCR.mPerspectiveCorner_CapturedImg, new int[2]);
        OCR.blurBarSize = new int[8];
        OCR.mCapturedBitmap = HSPrep.PerspectiveMatrixTransAreaFillColor(bitmap, OCR.mPerspectiveCorner_CapturedImg,
                OCR.blurBarSize, 100f, 0, 0, Color.parseColor("#f6f5ef"));
        // FILE_PATH and the data uri point at the same image. WHERE is SHOW_IMAGE here, while
        // picked() sends ONLYFILEPATH.
        return new Intent("android.intent.action.VIEW").setClass(RuntimeEnvironment.getApplication(), PostViewActivity.class)
                .putExtra("IS_CAPTURE_PERSPECTIVE_STATE", true).putExtra("IS_PERSPECTIVE_MODE_AUTO", true).setData(uri)
                .putExtra("FILE_PATH", image.getPath()).putExtra("IS_IMAGE_MODE", false).putExtra("IS_PERSPECTIVE_IMG", false)
                .putExtra("MAKE_PERSPECTIVE_CORNER", true).putExtra("WHERE", "SHOW_IMAGE");
    }

    /** The intent CornerPickingActivity makes on done with the page's corners picked. */
    private Intent picked(File image, Uri uri) {
        // The corners are x,y pairs, clockwise from top-left: (280,120), (1000,120), (1000,860),
        // (280,860). They are exactly the page rectangle document() draws.
        return new Intent("android.intent.action.VIEW").setClass(RuntimeEnvironment.getApplication(), PostViewActivity.class)
                .putExtra("FILE_PATH", image.getPath()).putExtra("WHERE", "ONLYFILEPATH")
                .putExtra("MAKE_PERSPECTIVE_CORNER", true).putExtra("IS_PERSPECTIVE_MODE_AUTO", false)
                .putExtra("IS_CAPTURE_PERSPECTIVE_STATE", false).putExtra("IS_MANUAL_CORENR_ENABLE", true)
                .putExtra("MANUAL_CORNER_IMAGE_PT", new int[] {280, 120, 1000, 120, 1000, 860, 280, 860}).setData(uri);
    }

    /**
     * Adds the view's window location to the view-local x,y, then dispatches through the activity
     * so the event takes the normal path down to the view. All events of one gesture must share
     * downTime while time advances.
     */
    private static void touch(View view, int action, float x, float y, long downTime, long time) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        MotionEvent event = MotionEvent.obtain(downTime, time, action, at[0] + x, at[1] + y, 0);
        ((Activity) view.getContext()).dispatchTouchEvent(event);
    }

    /** Two fingers at x - half and x + half on the line y. */
    private static void pinch(View view, int action, float x, float y, float half, long downTime, long time) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            fingers[i] = new MotionEvent.PointerProperties();
            fingers[i].id = i;
            fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            points[i] = new MotionEvent.PointerCoords();
            // Pointer 0 is at x - half and pointer 1 at x + half, so the fingers are 2 * half
            // apart; half 400 gives 800 px.
            points[i].x = at[0] + x + (i == 0 ? -half : half);
            points[i].y = at[1] + y;
        }
        ((Activity) view.getContext()).dispatchTouchEvent(MotionEvent.obtain(downTime, time, action, 2, fingers, points,
                0, 0, 1f, 1f, 0, 0, android.view.InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    @Test
    public void captureSavesEachSectionAndReturnsThemToTheCaller() throws Exception {
        File image = document(new File(dir, "capture.jpg"));
        PostViewActivity activity = start(captured(image, MediaProvider.add(image, 0)), 5000).get();

        // In capture mode the activity finishes by itself after saving, without any menu action.
        assertTrue(activity.isFinishing());
        // the loading check animation stopped on its last frame
        android.graphics.drawable.AnimationDrawable check = (android.graphics.drawable.AnimationDrawable)
                ((View) field(activity, "mCompleteCheckImg")).getBackground();
        assertFalse(check.isRunning());
        assertEquals(check.getFrame(check.getNumberOfFrames() - 1), check.getCurrent());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, result.getAction());
        assertTrue(result.getBooleanExtra("from_samsung_ocr", false));
        ArrayList<String> files = result.getStringArrayListExtra("list_image_filepaths");
        ArrayList<RectF> rects = result.getParcelableArrayListExtra("list_image_rect_info");
        ArrayList<?> isText = (ArrayList<?>) result.getSerializableExtra("list_contains_text_or_not");
        // The three lists run in parallel: entry i of each describes section i. The page's text
        // lines and photo should give at least one section of each kind.
        assertEquals(files.size(), result.getIntExtra("number_of_images", -1));
        assertEquals(files.size(), rects.size());
        assertTrue(isText.contains(true) && isText.contains(false));
        String snap = activity.getString(R.string.ocr_snap_file_path);
        for (int i = 0; i < files.size(); i++) {
            File crop = new File(files.get(i));
            // Both sides are made canonical, so a relative or linked form of ocr_snap_file_path
            // still compares equal.
            assertEquals(new File(snap).getCanonicalPath(), crop.getParentFile().getCanonicalPath());
            Bitmap saved = BitmapFactory.decodeFile(crop.getPath());
            // Expects the width within 1 of the rect width minus one; a rect 300 wide allows 298
            // to 300 pixels.
            assertEquals(activity.mImageRect.get(i).width() - 1, saved.getWidth(), 1);
            if (Boolean.TRUE.equals(isText.get(i))) {
                assertTrue(crop.getName().endsWith(".png"));
                int[] px = new int[saved.getWidth() * saved.getHeight()];
                saved.getPixels(px, 0, saved.getWidth(), 0, 0, saved.getWidth(), saved.getHeight());
                // binarised: the page's light grey ground has become white, only the ink is left on it
                int ground = 0;
                // Counts only exact white, which a lossless PNG keeps. Over half must match; a
                // 200x100 crop needs more than 10,000 white pixels.
                for (int p : px) {
                    ground += p == Color.WHITE ? 1 : 0;
                }
                assertTrue(ground > px.length / 2);
            } else {
                assertTrue(crop.getName().endsWith(".jpg"));
            }
        }
    }

    @Test
    public void sectionsAreFoundAddedRemovedSwitchedZoomedAndPanned() throws Exception {
        File image = document(new File(dir, "page.jpg"));
        // Unlike the capture intent, the picked intent leaves the activity open so the sections
        // can be edited.
        PostViewActivity activity = start(picked(image, MediaProvider.add(image, 0)), 5000).get();
        assertFalse(activity.isFinishing());
        // the loading animations ran to their end and the sections are shown for editing
        assertFalse((Boolean) field(activity, "bIsBlurAniState"));
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.postview_ani_group).getVisibility());
        int found = activity.mImageRect.size();
        assertTrue(activity.bIsImageContainTexts.contains(true) && activity.bIsImageContainTexts.contains(false));
        assertEquals(found, activity.mScreenRect.size());

        // Add appends one section at index found and selects it, so the switch and the remove
        // button below act on that new section.
        shadowOf(activity).clickMenuItem(R.id.postview_menu_add);
        assertEquals(found + 1, activity.mImageRect.size());
        assertEquals(found, activity.mSelectedRectIndex);
        android.widget.Switch kind = activity.findViewById(R.id.switch_action);
        boolean before = activity.bIsImageContainTexts.get(found);
        kind.setChecked(!before);
        assertEquals(!before, activity.bIsImageContainTexts.get(found));
        activity.findViewById(R.id.rect_remove_button).performClick();
        assertEquals(found, activity.mImageRect.size());

        PostImageView view = activity.findViewById(R.id.imageViewOfPostView);
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Two 40 ms taps at the centre, 120 ms apart, make a double tap. Device.run(300) lets the
        // zoom settle before the scale is read.
        touch(view, MotionEvent.ACTION_DOWN, x, y, t, t);
        touch(view, MotionEvent.ACTION_UP, x, y, t, t + 40);
        touch(view, MotionEvent.ACTION_DOWN, x, y, t + 120, t + 120);
        touch(view, MotionEvent.ACTION_UP, x, y, t + 120, t + 160);
        Device.run(300);
        assertTrue(view.getScale() > 1.5f);
        RectF zoomed = view.getBitmapRect();
        t = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, x, y, t, t);
        // Five moves of (40,30) drag the finger 200 right and 150 down. The picture must follow by
        // more than 100 and 50 px, which leaves slack for touch slop.
        for (int i = 1; i <= 5; i++) {
            touch(view, MotionEvent.ACTION_MOVE, x + 40 * i, y + 30 * i, t, t + 20 * i);
        }
        touch(view, MotionEvent.ACTION_UP, x + 200, y + 150, t, t + 120);
        RectF panned = view.getBitmapRect();
        assertTrue(panned.left > zoomed.left + 100 && panned.top > zoomed.top + 50);

        // a pinch after the double-tap zoom scales from that zoom
        float doubleTapped = view.getScale();
        // This is a shift count; 1 << it puts pointer index 1 into the action, marking the second
        // finger going down or up.
        int second = MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        t = SystemClock.uptimeMillis();
        // The first finger goes down alone where pinch's pointer 0 will be (x - 400), then the
        // second joins at x + 400.
        touch(view, MotionEvent.ACTION_DOWN, x - 400, y, t, t);
        pinch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << second), x, y, 400, t, t + 10);
        // The finger gap narrows 800, 700, 560 px. The scale must end near 0.8 of the
        // double-tapped value, within 0.05.
        pinch(view, MotionEvent.ACTION_MOVE, x, y, 350, t, t + 30);
        pinch(view, MotionEvent.ACTION_MOVE, x, y, 280, t, t + 50);
        pinch(view, MotionEvent.ACTION_POINTER_UP | (1 << second), x, y, 280, t, t + 70);
        touch(view, MotionEvent.ACTION_UP, x - 280, y, t, t + 90);
        assertEquals(doubleTapped * 0.8f, view.getScale(), 0.05f);

        shadowOf(activity).clickMenuItem(R.id.postview_menu_done);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // found still matches here because the added section was removed before Done.
        assertEquals(found, shadowOf(activity).getResultIntent().getStringArrayListExtra("list_image_filepaths").size());
    }

    @Test
    public void imageChosenFromTheGalleryOpensInANewPostView() throws Exception {
        File first = document(new File(dir, "page.jpg"));
        ActivityController<PostViewActivity> controller = start(picked(first, MediaProvider.add(first, 0)), 5000);
        PostViewActivity activity = controller.get();
        File chosen = Device.scene(new File(dir, "chosen.jpg"));
        Uri uri = MediaProvider.add(chosen, 0);

        android.content.pm.PackageInfo gallery = new android.content.pm.PackageInfo();
        // Installing a package with the gallery's name makes a gallery appear present before Load
        // image is chosen.
        gallery.packageName = Feature.PACKAGE_NAME_GALLERY3D;
        shadowOf(activity.getPackageManager()).installPackage(gallery);
        shadowOf(activity).clickMenuItem(R.id.option_menu_loadimage);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1111, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // Answers the pick as the gallery would, with the uri of the chosen image.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        // The chosen image opens in a new post view started for result, and the current one
        // finishes.
        assertEquals(2222, next.requestCode);
        assertEquals(chosen.getPath(), next.intent.getStringExtra("FILE_PATH"));
        assertEquals("ONLYFILEPATH", next.intent.getStringExtra("WHERE"));
        assertTrue(activity.isFinishing());
        // without IS_PERSPECTIVE_MODE_AUTO the new post view works automatically: the chosen page's sections are returned
        PostViewActivity opened = start(next.intent, 3000).get();
        assertEquals(1280, opened.mBitmap.getWidth());
        assertEquals(Activity.RESULT_OK, shadowOf(opened).getResultCode());
        assertEquals(opened.mImageRect.size(), shadowOf(opened).getResultIntent().getIntExtra("number_of_images", -1));
        assertFalse(opened.mImageRect.isEmpty());
    }

    @Test
    public void unsupportedImageIsRefused() throws Exception {
        // Writes only the six-byte GIF89a signature, so the file is a GIF the activity must turn
        // away.
        File gif = new File(dir, "anim.gif");
        try (FileOutputStream out = new FileOutputStream(gif)) {
            out.write("GIF89a".getBytes());
        }
        PostViewActivity activity = start(picked(gif, MediaProvider.add(gif, 0)), 200).get();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.ocr_unsupported_image_format), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void colourCheckTakesSparseDarkWritingForTextButNotAPhoto() throws Exception {
        File image = document(new File(dir, "page.jpg"));
        // The activity is started only to get an instance on which Calc_RGB can be called with a
        // separate bitmap.
        PostViewActivity activity = start(picked(image, MediaProvider.add(image, 0)), 3000).get();
        Bitmap page = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        canvas.drawColor(Color.rgb(240, 240, 232));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(25, 25, 25));
        paint.setTextSize(24);
        // Draws 15 lines of dark text at y = 60, 108 … 732 on light ground, the sparse writing
        // that should count as text.
        for (int y = 60; y < 780; y += 48) {
            canvas.drawText("Notes written on the page, line after line", 30, y, paint);
        }
        assertTrue(activity.Calc_RGB(page, 600, 800, 2));
        paint.setColor(Color.rgb(40, 110, 190));
        // The blue block covers the top 500 of 800 rows, 62.5% of the page, and turns the answer
        // to false.
        canvas.drawRect(0, 0, 600, 500, paint);
        assertFalse(activity.Calc_RGB(page, 600, 800, 2));
    }
}
