/*
 * Runs the camera screen (OCR) on the maker's phone with a synthetic document scene and checks
 * what each control does. Each test starts from Device.setUp, launches OCR through the helpers
 * start or Device.launch, and leaves through leaveApp, which closes every activity and clears the
 * voice property. Camera and edge work run on background threads, so tests wait with
 * Device.runUntil on a condition instead of a fixed time. next waits for the activity the screen
 * starts, and field reads OCR's private fields by reflection.
 */
package com.sec.android.app.ocrseg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

import com.sec.android.app.ocrseg.command.CommandBuilder;
import com.sec.android.app.ocrseg.command.CommandIdMap;

/** The camera screen's jobs from the launcher on a document scene: edge overlay, capture, gallery and the preview controls. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class OcrCameraJobsTest {
    /**
     * This gives each test its own folder of files, which is deleted afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void device() {
        Device.setUp(true);
    }

    @After
    public void leaveApp() {
        // Closing every activity releases the camera before the next test. System properties are
        // JVM-wide, so the voice word must be cleared here too.
        Device.closeAll();
        System.clearProperty("voice.heard");
    }

    /**
     * The field is looked up on OCR.class alone, so it must be declared by OCR itself and o must
     * be an OCR.
     */
    private static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = OCR.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * newFile fails if scene.jpg already exists, so a test can use this helper only once.
     */
    private OCR start(boolean helpDismissed) throws Exception {
        return start(Device.scene(folder.newFile("scene.jpg")), helpDismissed);
    }

    private static OCR start(File scene, boolean helpDismissed) {
        OCR ocr = Device.launch(OCR.class, scene, 3000).get();
        if (helpDismissed) {
            ocr.findViewById(R.id.help_ok_btn).performClick();
        }
        // This waits up to 10 s of real time for the preview to run and the action state to leave
        // 0, so a camera that never comes up fails here.
        assertTrue(Device.runUntil(() -> ocr.getOCREngine().isPreviewStarted() && ocr.getOCRActionState() != 0, 10000));
        return ocr;
    }

    private static Intent next(Activity activity) {
        // Peeking leaves the intent in place while waiting, and getNextStartedActivity then takes
        // it, so a later call sees the activity started after it.
        assertTrue(Device.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 30000));
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String camera(OCR ocr, String key) {
        // This reads one camera parameter as a string. It is null when the key is not set.
        return ocr.getOCREngine().getCameraDevice().getParameters().get(key);
    }

    /**
     * This is the mean of the three channels, from 0 to 255. The page colour (235,235,225) gives
     * 231, the text 30 and the desk (60,50,40) gives 50.
     */
    private static int brightness(Bitmap b, int x, int y) {
        int c = b.getPixel(x, y);
        return (Color.red(c) + Color.green(c) + Color.blue(c)) / 3;
    }

    /** The edge overlay, drawn as the window draws it while its corner animation runs. */
    private static Bitmap overlay(OCR ocr) throws Exception {
        View view = (View) field(ocr, "mPreviewView");
        Bitmap shot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // Twenty-five frames with 50 ms of looper time and about 65 ms of real time each let the
        // corner animation finish. Erasing first stops frames piling up, so only the last frame is
        // returned.
        for (int i = 0; i < 25; i++) {
            shot.eraseColor(Color.TRANSPARENT);
            view.draw(new Canvas(shot));
            Device.run(50);
            Thread.sleep(60);
        }
        return shot;
    }

    private File desk() throws Exception {
        File desk = folder.newFile("desk.jpg");
        Bitmap plain = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888);
        // This has the scene's size and desk colour but no page, so no edges can be found in it.
        plain.eraseColor(Color.rgb(60, 50, 40));
        try (FileOutputStream out = new FileOutputStream(desk)) {
            plain.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return desk;
    }

    @Test
    public void previewOverlayShowsThePageCorners() throws Exception {
        OCR ocr = start(false);
        assertTrue(Device.runUntil(() -> ocr.mPreviewPerspectiveValid, 5000));
        Bitmap shot = overlay(ocr);
        // the page (x 280-1000, y 120-860 of the 1280x960 scene) seen upright on the 1080x1920 viewfinder
        int[] page = {112, 420, 945, 420, 945, 1500, 112, 1500};
        int[] drawn = (int[]) field(ocr, "mPerspectiveCornerPt_lastDrawn");
        for (int i = 0; i < 8; i++) {
            // Each drawn coordinate may be up to 12 px from the page.
            assertEquals(page[i], drawn[i], 12);
        }
        // The centre of the page is left fully transparent, so the overlay does not tint the page.
        assertEquals(0, Color.alpha(shot.getPixel(530, 960)));
        assertEquals(ocr.getString(R.string.ocrseg_preview_toast_detect_edge),
                ((android.widget.TextView) ocr.findViewById(R.id.preview_perspective_guide_text)).getText().toString());
        for (int i = 0; i < 8; i += 2) {
            // dx and dy point into the page from each corner, so for (112,420) both are 1. The
            // point 60 px inside, (172,480), must be clear, and the point 60 px outside, (52,360),
            // must be shaded.
            int dx = page[i] < 500 ? 1 : -1, dy = page[i + 1] < 900 ? 1 : -1;
            assertEquals(0, Color.alpha(shot.getPixel(page[i] + 60 * dx, page[i + 1] + 60 * dy)));
            assertTrue(Color.alpha(shot.getPixel(page[i] - 60 * dx, page[i + 1] - 60 * dy)) > 0);
        }
    }

    @Test
    public void sceneWithoutAPageShowsNoEdgeUntilAPageComesIntoView() throws Exception {
        OCR ocr = Device.launch(OCR.class, desk(), 3000).get();
        // After 3000 ms of looper time on the plain desk, no page edge has been found.
        assertFalse(ocr.mPreviewPerspectiveValid);
        // The scene is switched while OCR runs, and the edge must appear within 5 s of real time.
        System.setProperty("seccamera.scene", Device.scene(folder.newFile("scene.jpg")).getPath());
        assertTrue(Device.runUntil(() -> ocr.mPreviewPerspectiveValid, 5000));
    }

    @Test
    public void shutterButtonStoresThePictureAndOpensThePostViewWithTheCorrectedPage() throws Exception {
        OCR ocr = start(true);
        // The media store is installed before capture, so the stored picture gets a row that the
        // intent's Uri points to.
        MediaProvider.install();
        assertTrue(Device.runUntil(() -> ocr.mPreviewPerspectiveValid, 5000));
        ocr.findViewById(R.id.preview_capture_btn).performClick();
        Intent intent = next(ocr);
        assertEquals(PostViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("SHOW_IMAGE", intent.getStringExtra("WHERE"));
        assertTrue(intent.getBooleanExtra("IS_CAPTURE_PERSPECTIVE_STATE", false));
        File file = new File(intent.getStringExtra("FILE_PATH"));
        assertTrue(file.getPath().contains("/DCIM/Photo note/"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // Decoding only the bounds reads the header, which fills outMimeType without loading
        // pixels.
        BitmapFactory.decodeFile(file.getPath(), size);
        assertEquals("image/jpeg", size.outMimeType);
        try (android.database.Cursor row = ocr.getContentResolver().query(intent.getData(), null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(file.getPath(), row.getString(row.getColumnIndex(MediaStore.Images.Media.DATA)));
            assertEquals("image/jpeg", row.getString(row.getColumnIndex(MediaStore.Images.Media.MIME_TYPE)));
        }
        // the corrected photo: the page set upright in the rectangle the engine reports, its corners page-light, text on it
        Bitmap page = OCR.mCapturedBitmap;
        int[] area = (int[]) field(ocr, "blurBarSize");
        // blurBarSize is read as four x,y corner pairs. Left uses the x of pairs 0 and 3, right
        // pairs 1 and 2, top the y of pairs 0 and 1, and bottom pairs 2 and 3.
        int left = Math.min(area[0], area[6]), right = Math.max(area[2], area[4]), top = Math.min(area[1], area[3]), bottom = Math.max(area[5], area[7]);
        // the page is 740 x 720 scene pixels, seen upright in a 1836 x 3264 photo: about 1415 x 1836
        assertEquals(1415.0 / 1836, (double) (right - left) / (bottom - top), 0.08);
        // The corner samples are inset by a thirtieth of each side, about 47 px for a width of
        // 1415, so they fall on the page and not on its border.
        int dx = (right - left) / 30, dy = (bottom - top) / 30, dark = 0;
        for (int[] p : new int[][] {{left + dx, top + dy}, {right - dx, top + dy}, {left + dx, bottom - dy}, {right - dx, bottom - dy}}) {
            assertTrue(brightness(page, p[0], p[1]) > 180);
        }
        for (int x = left; x < right; x++) { // the text lines run down the upright page
            dark += brightness(page, x, (top + bottom) / 2) < 100 ? 1 : 0;
        }
        // More than a tenth of the middle row must be dark.
        assertTrue(dark > (right - left) / 10);
        // The stored file's top-left pixel must be desk-dark, so the file holds the whole photo
        // while the corrected page is a separate bitmap.
        assertTrue(brightness(BitmapFactory.decodeFile(file.getPath()), 20, 20) < 100);
    }

    @Test
    public void cameraKeyInManualModeOpensCornerPicking() throws Exception {
        OCR ocr = start(true);
        MediaProvider.install();
        ocr.findViewById(R.id.preview_perspective_option).performClick();
        // The option button switches automatic perspective off and saves false. The default is
        // true, so this assertion passes only if false was written.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(ocr).getBoolean("perspective_opt", true));
        // A full press of the camera key, down then up, takes the picture as the shutter button
        // does.
        ocr.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
        ocr.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CAMERA));
        Intent intent = next(ocr);
        assertEquals(CornerPickingActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(intent.getBooleanExtra("IS_PERSPECTIVE_MODE_AUTO", true));
        assertTrue(new File(intent.getStringExtra("FILE_PATH")).isFile());
    }

    @Test
    public void galleryPictureOpensCornerPicking() throws Exception {
        OCR ocr = start(true);
        ocr.findViewById(R.id.preview_load_image).performClick();
        // The pick is started for a result, and the request code is read without taking the
        // started intent away from the next line.
        assertEquals(2008, shadowOf(ocr).getNextStartedActivityForResult().requestCode);
        Intent pick = shadowOf(ocr).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The media store is installed before the result comes back, so the app's lookup of the
        // Uri finds the row.
        MediaProvider.install();
        File picked = Device.scene(folder.newFile("page.jpg"));
        Uri uri = MediaProvider.add(picked, 0);
        // receiveResult delivers the answer for the pick intent with its request code, as the
        // gallery would.
        shadowOf(ocr).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        Intent intent = next(ocr);
        assertEquals(CornerPickingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("ONLYFILEPATH", intent.getStringExtra("WHERE"));
        // FILE_PATH equal to the picked file shows that the Uri was turned back into its _data
        // path.
        assertEquals(picked.getPath(), intent.getStringExtra("FILE_PATH"));
    }

    @Test
    public void galleryAnswerWithoutAMediaRowOpensNothing() throws Exception {
        OCR ocr = start(true);
        MediaProvider.install();
        ocr.findViewById(R.id.preview_load_image).performClick();
        Intent pick = shadowOf(ocr).getNextStartedActivity();
        // The table is empty, so id 99 matches no row.
        shadowOf(ocr).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "99")));
        // Nothing is expected to happen, so a fixed second of looper time stands in for waiting on
        // a condition.
        Device.run(1000);
        assertNull(shadowOf(ocr).getNextStartedActivity());
        assertFalse(ocr.isFinishing());
    }

    @Test
    public void captureWithoutAPageInViewHandsOnTheUncorrectedPhoto() throws Exception {
        OCR ocr = start(desk(), true);
        MediaProvider.install();
        ocr.findViewById(R.id.preview_capture_btn).performClick();
        Intent intent = next(ocr);
        assertEquals(PostViewActivity.class.getName(), intent.getComponent().getClassName());
        // The default is true, so this passes only if the extra was set false.
        assertFalse(intent.getBooleanExtra("IS_CAPTURE_PERSPECTIVE_STATE", true));
    }

    @Test
    public void helpOverlayBlocksTheControlsUntilOk() throws Exception {
        OCR ocr = start(false);
        View help = ocr.findViewById(R.id.overlay_help_layout);
        assertTrue(help.isShown());
        // While the help overlay is up, the flash button must leave flash off.
        ocr.findViewById(R.id.preview_icon_flash).performClick();
        assertEquals("off", camera(ocr, "flash-mode"));
        ocr.findViewById(R.id.help_ok_btn).performClick();
        assertFalse(help.isShown());
        // The default is true, so false here shows that dismissing the overlay was saved.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(ocr).getBoolean("pref_setup_help_overlay_key", true));
    }

    @Test
    public void flashAndGuidelineButtonsToggle() throws Exception {
        OCR ocr = start(true);
        ocr.findViewById(R.id.preview_icon_flash).performClick();
        // Each click is followed by 500 ms of looper time before the camera's parameters are read.
        Device.run(500);
        assertEquals("on", camera(ocr, "flash-mode"));
        ocr.findViewById(R.id.preview_icon_flash).performClick();
        Device.run(500);
        assertEquals("off", camera(ocr, "flash-mode"));
        ocr.findViewById(R.id.preview_guideline).performClick();
        View guideline = (View) field(ocr, "mGuidelineView");
        assertTrue(guideline.isShown());
        // Drawing the guideline once runs its drawing code at full screen size.
        guideline.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(ocr).getBoolean("pref_setup_guideline_key", false));
        ocr.findViewById(R.id.preview_guideline).performClick();
        // Turning the guideline off drops the view itself, not just hides it.
        assertNull(field(ocr, "mGuidelineView"));
    }

    /**
     * Each point becomes one finger with pointer id equal to its index. All events share the down
     * time and take the current uptime as event time, and the action is passed as given, pointer
     * index bits included.
     */
    private static MotionEvent touch(long down, int action, float[][] points) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, points.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pinchZoomsTheCameraAndShowsTheZoomRect() throws Exception {
        OCR ocr = start(true);
        long down = SystemClock.uptimeMillis();
        ocr.onTouchEvent(touch(down, MotionEvent.ACTION_DOWN, new float[][] {{340, 660}}));
        // The second finger goes down as pointer index 1.
        ocr.onTouchEvent(touch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new float[][] {{340, 660}, {740, 1260}}));
        // Each step spreads the fingers by 60x90 px more, so their distance grows from about 721
        // px (400x600) to about 1803 px (1000x1500), a factor of 2.5.
        for (int step = 1; step <= 10; step++) {
            // Sleeping spaces the moves 20 ms apart, so each event carries a later event time.
            SystemClock.sleep(20);
            ocr.onTouchEvent(touch(down, MotionEvent.ACTION_MOVE, new float[][] {{340 - 30 * step, 660 - 45 * step}, {740 + 30 * step, 1260 + 45 * step}}));
        }
        com.sec.android.app.ocrseg.widget.TwScaleZoomRect rect = Device.find(ocr.getWindow().getDecorView(), com.sec.android.app.ocrseg.widget.TwScaleZoomRect.class);
        // No ACTION_UP is sent, so the zoom rectangle is checked while the pinch is still in
        // progress.
        assertTrue(rect.isShown());
        rect.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        Device.run(500);
        // The zoom must reach the camera's parameters within 500 ms of looper time.
        assertTrue(Integer.parseInt(camera(ocr, "zoom")) > 0);
    }

    @Test
    public void draggingTheZoomBarZoomsTheCamera() throws Exception {
        OCR ocr = start(true);
        // the zoom bar opens through the app's zoom menu command
        CommandBuilder.buildCommand(CommandIdMap.MENUID_ZOOM, ocr, ocr.getBaseLayout(), ocr.getMenuResourceDepot()).execute();
        Device.run(500);
        View bar = ocr.findViewById(R.id.seekbar);
        assertTrue(bar.isShown());
        assertEquals("0", camera(ocr, "zoom"));
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // The drag starts 40 px in from the bar's left edge, at its vertical centre.
        float x = at[0] + 40, y = at[1] + bar.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // The drag is a down, five moves of 60 px each at 20 ms intervals, and an up at x + 300
        // after 120 ms.
        ocr.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 5; step++) {
            ocr.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * step, MotionEvent.ACTION_MOVE, x + 60 * step, y, 0));
        }
        ocr.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x + 300, y, 0));
        Device.run(500);
        assertTrue(Integer.parseInt(camera(ocr, "zoom")) > 0);
    }

    @Test
    public void touchStartsTouchFocusAtTheFixedCentre() throws Exception {
        OCR ocr = start(true);
        // Before any touch, no focus area is set.
        assertNull(camera(ocr, "focus-areas"));
        long down = SystemClock.uptimeMillis();
        // The tap is far from the centre, at (200,1500), to show that touch focus does not use the
        // touched point.
        ocr.onTouchEvent(touch(down, MotionEvent.ACTION_DOWN, new float[][] {{200, 1500}}));
        ocr.onTouchEvent(touch(down, MotionEvent.ACTION_UP, new float[][] {{200, 1500}}));
        // Touch focus is running as soon as the finger lifts, without any further looper time.
        assertTrue(ocr.getOCREngine().isTouchAutoFocusing());
        // this phone focuses touch AF at the preview centre and keeps the camera's own focus area
        assertEquals("(0,0,0,0,0)", camera(ocr, "focus-areas"));
    }

    @Test
    public void voiceCaptureWordTakesAPicture() throws Exception {
        // Voice control is switched on in system settings before launch.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "voice_input_control", 1);
        // The word is set before launch, and leaveApp clears it so other tests run without it.
        System.setProperty("voice.heard", "Capture");
        // The controller is kept, instead of calling start, because the test must send a
        // window-focus change.
        ActivityController<OCR> controller = Device.launch(OCR.class, Device.scene(folder.newFile("scene.jpg")), 3000);
        controller.get().findViewById(R.id.help_ok_btn).performClick();
        assertTrue(Device.runUntil(() -> controller.get().getOCREngine().isPreviewStarted() && controller.get().getOCRActionState() != 0, 10000));
        // Window focus is given only after the preview is running. The capture is then expected to
        // lead to the post view.
        controller.windowFocusChanged(true);
        Intent intent = next(controller.get());
        assertEquals(PostViewActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void talkBackSpeaksTheFlashState() throws Exception {
        // The screen-reader service is listed as enabled before launch.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.google.android.marvin.talkback/com.google.android.marvin.talkback.TalkBackService");
        OCR ocr = start(true);
        // This takes the speech engine the app created during launch.
        android.speech.tts.TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(android.speech.tts.TextToSpeech.SUCCESS); // the speech engine has bound
        ocr.findViewById(R.id.preview_icon_flash).performClick();
        String spoken = shadowOf(tts).getLastSpokenText();
        // Flash starts off, so the click turns it on, and the app speaks the flash label and the
        // on word joined by one space.
        assertEquals(ocr.getString(R.string.ocr_tts_preview_flash) + " " + ocr.getString(R.string.ocr_settings_on), spoken);
    }
}
