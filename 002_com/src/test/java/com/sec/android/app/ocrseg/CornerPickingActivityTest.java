/*
 * Robolectric tests that open CornerPickingActivity on an image in the camera folder and check
 * corner detection, dragging, rotation, scaling and the hand-off to PostViewActivity. Each test
 * gets a fresh image and media row from the @Before method, and Device.closeAll() runs after each
 * one. Assertions read the activity's fields directly, where mImageCornerPt and mScreenCornerPt
 * hold the four corners as flat x, y pairs, and the screen values are relative to the drawing
 * view.
 */
package com.sec.android.app.ocrseg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;

import java.io.File;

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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CornerPickingActivityTest {
    /**
     * Expected page corners in image pixels, clockwise from the top-left: (280, 120), (1000, 120),
     * (1000, 860), (280, 860).
     */
    private static final int[] PAGE = {280, 120, 1000, 120, 1000, 860, 280, 860};
    private File image;
    private Uri uri;

    @Before
    public void pickImage() throws Exception {
        Device.setUp(true);
        MediaProvider.install();
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        // The returned file is the one each test reads, re-tags or overwrites.
        image = Device.scene(new File(dir, "page.jpg"));
        // This uri names the media row that storedOrientation() queries and
        // imageStoredTurnedOpensUpright updates.
        uri = MediaProvider.add(image, 0);
    }

    @After
    public void leaveApp() {
        Device.closeAll();
    }

    /** Opens corner picking with the intent OCR's LastContentUriCallback makes for an image loaded from the gallery. */
    private CornerPickingActivity open() {
        // Of these extras, only FILE_PATH and MAKE_PERSPECTIVE_CORNER are checked again later, on
        // the intent handed to PostViewActivity.
        Intent intent = new Intent("android.intent.action.VIEW").setClass(RuntimeEnvironment.getApplication(), CornerPickingActivity.class)
                .putExtra("IS_PERSPECTIVE_MODE_AUTO", false).putExtra("IS_CAPTURE_PERSPECTIVE_STATE", true)
                .putExtra("FILE_PATH", image.getPath()).putExtra("IS_IMAGE_MODE", false).putExtra("IS_PERSPECTIVE_IMG", false)
                .putExtra("MAKE_PERSPECTIVE_CORNER", false).putExtra("WHERE", "ONLYFILEPATH");
        // setup() drives the activity through create, start and resume before the test reads it.
        ActivityController<CornerPickingActivity> controller = Robolectric.buildActivity(CornerPickingActivity.class, intent).setup();
        Device.track(controller);
        Device.run(500);
        return controller.get();
    }

    /** Drags the handle at screen corner slot i by dx, dy with the finger, as on the drawing view. */
    private static void drag(CornerPickingActivity activity, int i, int dx, int dy) {
        int[] at = new int[2];
        activity.findViewById(R.id.postDrawingView).getLocationInWindow(at);
        // The drawing view's window position is added to get the touch point, and i is the index
        // of the x value, with y at i + 1.
        float x = at[0] + activity.mScreenCornerPt[i];
        float y = at[1] + activity.mScreenCornerPt[i + 1];
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Two move steps, halfway and then the full distance, 30 ms apart, followed by the up
        // event at the final point.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, x + dx / 2f, y + dy / 2f, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private static boolean doneEnabled(CornerPickingActivity activity) {
        // A fresh menu is built and prepared on every call, so the enabled flag reflects the
        // current corners.
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu.findItem(R.id.postview_menu_done).isEnabled();
    }

    private int exif() throws Exception {
        // -1 marks a missing orientation tag and cannot be mistaken for a real value.
        return new ExifInterface(image.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
    }

    private int storedOrientation() {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            c.moveToFirst();
            return c.getInt(c.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
        }
    }

    @Test
    public void cornersFoundDraggedRotatedAndDoneOpensPostViewWithTheCrop() throws Exception {
        CornerPickingActivity activity = open();
        assertFalse(activity.isFinishing());
        for (int i = 0; i < 8; i++) {
            // Each detected corner must lie within 8 image pixels of the page corner.
            assertEquals("corner " + i, PAGE[i], activity.mImageCornerPt[i], 8);
        }

        // Slot 0 is the top-left handle, and the thresholds sit below the 45 and 30 dragged on
        // screen to leave room for the screen-to-image scale.
        drag(activity, 0, 45, 30);
        assertTrue(activity.mImageCornerPt[0] > PAGE[0] + 30 && activity.mImageCornerPt[1] > PAGE[1] + 20);
        assertTrue(doneEnabled(activity));
        // The copy is kept to show that the rotations below leave the picked corners unchanged.
        int[] picked = activity.mImageCornerPt.clone();

        // A left then right rotation must round-trip: the file tag, the media row and the bitmap
        // width all return to their starting values.
        shadowOf(activity).clickMenuItem(R.id.postview_menu_left_rotation);
        Device.run(800);
        assertEquals(ExifInterface.ORIENTATION_ROTATE_270, exif());
        assertEquals(270, storedOrientation());
        assertEquals(960, activity.mBitmap.getWidth());
        shadowOf(activity).clickMenuItem(R.id.postview_menu_right_rotation);
        Device.run(800);
        assertEquals(ExifInterface.ORIENTATION_NORMAL, exif());
        assertEquals(1280, activity.mBitmap.getWidth());
        assertArrayEquals(picked, activity.mImageCornerPt);

        shadowOf(activity).clickMenuItem(R.id.postview_menu_done);
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        // The post view is started for a result so that its answer can come back here, which the
        // end of the test relies on.
        assertEquals(3333, next.requestCode);
        assertEquals(PostViewActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(image.getPath(), next.intent.getStringExtra("FILE_PATH"));
        assertTrue(next.intent.getBooleanExtra("MAKE_PERSPECTIVE_CORNER", false));
        assertArrayEquals(picked, next.intent.getIntArrayExtra("MANUAL_CORNER_IMAGE_PT"));

        // Built from the exact intent that corner picking sent, so the crop uses the picked
        // corners.
        ActivityController<PostViewActivity> post = Robolectric.buildActivity(PostViewActivity.class, next.intent).setup();
        Device.track(post);
        Device.run(3000);
        // the page, cropped at the picked corners and made upright, fills the area handed on; the desk is gone
        int[] area = (int[]) PostViewActivityTest.field(post.get(), "mBlurBarSize");
        android.graphics.Bitmap crop = post.get().mBitmap;
        // Samples are inset 4 and 5 pixels from two corners of the area to avoid edge blending.
        for (int[] p : new int[][] {{area[0] + 4, area[1] + 4}, {area[4] - 5, area[5] - 5}}) {
            assertTrue(android.graphics.Color.red(crop.getPixel(p[0], p[1])) > 180);
        }
        assertFalse(post.get().mImageRect.isEmpty());

        // the post view's done goes back through corner picking to its caller
        shadowOf(post.get()).clickMenuItem(R.id.postview_menu_done);
        Intent result = shadowOf(post.get()).getResultIntent();
        // Delivers the post view's code and intent to corner picking as if its started activity
        // had returned.
        shadowOf(activity).receiveResult(next.intent, shadowOf(post.get()).getResultCode(), result);
        assertTrue(activity.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(post.get().mImageRect.size(), shadowOf(activity).getResultIntent().getIntExtra("number_of_images", -1));
    }

    @Test
    public void crossedCornersDisableDoneUntilStraightened() throws Exception {
        CornerPickingActivity activity = open();
        // This is the screen distance from the top-left to the top-right handle, so moving the
        // top-left handle 80 beyond it makes the edges cross.
        int across = activity.mScreenCornerPt[2] - activity.mScreenCornerPt[0];
        drag(activity, 0, across + 80, 0);
        assertFalse(doneEnabled(activity));
        // Dragging back by the same amount straightens the quadrilateral, so done must be enabled
        // again.
        drag(activity, 0, -(across + 80), 0);
        assertTrue(doneEnabled(activity));
    }

    @Test
    public void imageOverTheSupportedSizeOpensScaledDown() throws Exception {
        // A plain light 4000×1000 image overwrites the page before the activity opens.
        android.graphics.Bitmap wide = android.graphics.Bitmap.createBitmap(4000, 1000, android.graphics.Bitmap.Config.ARGB_8888);
        wide.eraseColor(android.graphics.Color.rgb(235, 235, 225));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(image)) {
            wide.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
        }
        CornerPickingActivity activity = open();
        assertFalse(activity.isFinishing());
        // 3584 / 4000 = 896 / 1000 = 0.896, so the image is shrunk with its aspect ratio kept.
        assertEquals(3584, activity.mBitmap.getWidth());
        assertEquals(896, activity.mBitmap.getHeight());
    }

    @Test
    public void imageStoredTurnedOpensUpright() throws Exception {
        ExifInterface exif = new ExifInterface(image.getPath());
        // The file tag and the media row both record 90 degrees.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        android.content.ContentValues turned = new android.content.ContentValues();
        turned.put(MediaStore.Images.ImageColumns.ORIENTATION, 90);
        RuntimeEnvironment.getApplication().getContentResolver().update(uri, turned, null, null);
        CornerPickingActivity activity = open();
        // The 90 degree turn swaps the 1280×960 sides.
        assertEquals(960, activity.mBitmap.getWidth());
        assertEquals(1280, activity.mBitmap.getHeight());
        // the page turned right: its top-left corner is now at (960 - 860, 280)
        assertEquals(100, activity.mImageCornerPt[0], 8);
        assertEquals(280, activity.mImageCornerPt[1], 8);
    }
}
