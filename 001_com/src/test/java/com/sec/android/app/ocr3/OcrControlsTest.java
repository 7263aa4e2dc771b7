/*
 * Checks the live camera controls of the OCR screen on a 360 by 640 dp xxhdpi phone: touch focus,
 * macro focus on soft frames, pinch zoom, the flash torch, the quick settings panel, rotation and
 * the voice capture command. start launches the screen on a scene file and polls until the
 * transform reports state 4, so every test begins with a running preview; close resets the flash
 * flag and tears the screen down. Tests read the outcome from the camera parameters through
 * parameter, or from view visibility and the focus state after running the device for a while.
 */
package com.sec.android.app.ocr3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = Device.MakerAudio.class)
public class OcrControlsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ActivityController<OCR> controller;
    private OCR ocr;

    @Before
    public void start() throws Exception {
        Device.setUp(true);
        StorageUtils.storageVolumes = null; // the volumes of this test's device
        controller = Device.launch(OCR.class, Device.scene(folder.newFile("scene.jpg")), 3000);
        controller.windowFocusChanged(true); // as on the phone, the resumed screen has the window focus
        ocr = controller.get();
        Device.run(500);
        // Polls at most 100 rounds of a 20 ms sleep plus 50 ms of device time; if state 4 is never
        // reached the loop just ends and the test runs on.
        for (int i = 0; i < 100 && !ocr.mTransform.isInState(4); i++) { // the preview runs
            Thread.sleep(20);
            Device.run(50);
        }
    }

    @After
    public void close() {
        // Reset here as well as in the flash test, so a failing assertion there cannot leave the
        // flag set for the next test.
        FeatureSettings.useFlash = false;
        // Pause, stop and destroy follow the order a real screen goes through when it is closed.
        controller.pause().stop().destroy();
        Device.run(500);
    }

    private String parameter(String key) {
        // Reads the current parameters of the camera held by the transform, as the flattened
        // string values of the camera API.
        return ocr.mTransform.cameraDevice.getParameters().get(key);
    }

    private static MotionEvent touch(int action, float... xy) {
        // The varargs hold x, y pairs, one per pointer; n = xy.length / 2, so an odd trailing
        // value would be dropped.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            // Pointer ids run 0, 1, ... in order, matching the pointer index the pinch test shifts
            // into its action.
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, with no meta state, buttons or flags,
        // pressure and size of 1 and no edge flags.
        return MotionEvent.obtain(now, now, action, n, ids, at, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    @Test
    public void touchFocusFocusesTheCameraWhereTouched() {
        // A single tap at (300, 500) sets the focus areas at once, before any device time passes.
        ocr.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 300, 500));
        assertNotNull(parameter("focus-areas"));
        Device.run(300);
        assertEquals(2, ocr.mTransform.getFocusState()); // focused
    }

    @Test
    public void softTexturedFramesGetAMacroFocus() {
        // Clears the focus state and turns touch focus off, so the focus seen below can only come
        // from the macro-focus path.
        ocr.mTransform.resetFocusState();
        ocr.setTouchAutoFocus(false);
        // Frames are stamped from five seconds after now, and the loop stops after 50 frames at
        // most.
        long first = System.currentTimeMillis() + 5000, t = first;
        // soft frames come every 100 ms until one of them starts the macro focus at the centre
        for (; !ocr.isRecording() && t < first + 5000; t += 100) {
            ocr.doMacroFocus(t);
        }
        assertTrue(ocr.isRecording()); // touch focus at the centre, after the hold time
        Device.run(300);
        assertEquals(2, ocr.mTransform.getFocusState());
        // focus-areas is flattened as (left,top,right,bottom,weight); stripping the brackets and
        // splitting on commas gives those values in order.
        int[] area = java.util.Arrays.stream(parameter("focus-areas").replaceAll("[()]", "").split(",")).mapToInt(Integer::parseInt).toArray();
        assertTrue(area[2] > area[0] && area[3] > area[1]);
        // Camera focus coordinates run from -1000 to 1000 with 0 at the centre, so a centred area
        // has left + right and top + bottom near zero; for example (-100,-100,100,100) sums to 0.
        assertEquals(0, area[0] + area[2], 20); // centred on the preview
        assertEquals(0, area[1] + area[3], 20);
    }

    @Test
    public void pinchZoomsTheCameraAndShowsTheZoomLevel() {
        ocr.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 400, 900));
        // The second pointer goes down with its index 1 shifted into the action, joining the first
        // at (600, 1000).
        ocr.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400, 900, 600, 1000));
        // Eleven moves push both fingers apart by 40 in x and y each step; the spread grows from
        // (200, 100) to (1000, 900), a pinch outwards.
        for (int d = 0; d <= 400; d += 40) {
            ocr.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 400 - d, 900 - d, 600 + d, 1000 + d));
        }
        assertEquals(View.VISIBLE, ocr.zoomIndicator.getVisibility());
        Device.run(300);
        // The zoom reaches the camera only after some device time, unlike the indicator, which is
        // visible at once.
        assertNotEquals("0", parameter("zoom"));
        Device.run(1500);
        // After a further 1.5 seconds without touches the indicator is hidden again.
        assertNotEquals(View.VISIBLE, ocr.zoomIndicator.getVisibility());
    }

    @Test
    public void flashIconTurnsTheTorchOnAndOff() {
        FeatureSettings.useFlash = true; // a model with a flash
        ocr.findViewById(R.id.preview_more_options_button).performClick();
        Device.run(600);
        View flash = ocr.findViewById(R.id.preview_more_options_flash_icon);
        flash.performClick();
        Device.run(300);
        assertEquals("torch", parameter("flash-mode"));
        flash.performClick();
        Device.run(300);
        assertEquals("off", parameter("flash-mode"));
        // With the flag off a click leaves the mode at off, so the icon drives the torch only on a
        // model with a flash.
        FeatureSettings.useFlash = false; // the shipped configuration: no flash
        flash.performClick();
        Device.run(300);
        assertEquals("off", parameter("flash-mode"));
    }

    @Test
    public void quickSettingsOpenAndClose() {
        View more = ocr.findViewById(R.id.preview_more_options_button);
        // The flash, settings and load-image icons share one panel, so they are checked together.
        int[] icons = {R.id.preview_more_options_flash_icon, R.id.preview_more_options_setting_icon, R.id.preview_more_options_load_image};
        more.performClick();
        Device.run(600);
        for (int id : icons) {
            assertEquals(View.VISIBLE, ocr.findViewById(id).getVisibility());
        }
        more.performClick();
        Device.run(600);
        for (int id : icons) {
            // Closed icons are INVISIBLE rather than GONE, so they keep their place in the layout.
            assertEquals(View.INVISIBLE, ocr.findViewById(id).getVisibility());
        }
    }

    @Test
    public void rotationRebuildsTheViewsWithoutRestart() {
        View before = ocr.findViewById(R.id.preview_capture_btn);
        Configuration landscape = new Configuration(ocr.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The activity takes the orientation change itself, so the controller hands the new
        // configuration to the same instance.
        controller.configurationChange(landscape);
        SurfaceView surface = Device.find(ocr.getWindow().getDecorView(), SurfaceView.class);
        // The rebuilt layout has a new SurfaceView whose fake holder never calls back on its own,
        // so its created and changed calls are played with a landscape size of 1920 by 1080.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(surface)).getFakeSurfaceHolder();
        // Copying the callbacks to an array first keeps the loop valid even if a callback adds or
        // removes callbacks while it runs.
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder); // the new preview view gets its surface
            callback.surfaceChanged(holder, 0, 1920, 1080);
        }
        Device.run(1500);
        assertSame(ocr, controller.get());
        View after = ocr.findViewById(R.id.preview_capture_btn);
        // A different button instance shows the views were inflated again, while assertSame above
        // shows the activity itself was kept.
        assertNotSame(before, after);
        assertEquals(View.VISIBLE, after.getVisibility());
        // Request code 4 is the state start waits for, so the preview is running again after the
        // rebuild.
        assertEquals(4, ocr.mTransform.getEngineState().getRequestCode());
        // the rebuilt screen still heeds the battery
        ocr.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_BATTERY_CHANGED).putExtra("level", 5).putExtra("scale", 100));
        Device.run(100);
        android.widget.TextView message = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(ocr.getString(R.string.low_batt_msg), message.getText().toString());
    }

    @Test
    public void theVoiceCommandCaptureTakesAPicture() {
        // Both the general and the OCR voice control switches are turned on; the next test leaves
        // them off and expects nothing to be heard.
        android.provider.Settings.System.putInt(ocr.getContentResolver(), "voice_input_control", 1);
        android.provider.Settings.System.putInt(ocr.getContentResolver(), "voice_input_control_ocr", 1);
        // Cleared in finally, so the heard word cannot leak into later tests even when an
        // assertion fails.
        System.setProperty("voice.heard", "Capture");
        try {
            // Losing and regaining the focus makes the screen start listening again, so the word
            // is picked up at once.
            controller.windowFocusChanged(false);
            controller.windowFocusChanged(true); // the screen listens while it has the focus
            Device.run(100);
            assertTrue(ocr.isCapturing());
        } finally {
            System.clearProperty("voice.heard");
        }
    }

    @Test
    public void withTheVoiceSettingOffTheCommandIsNotHeard() {
        System.setProperty("voice.heard", "Capture");
        try {
            controller.windowFocusChanged(false);
            controller.windowFocusChanged(true);
            Device.run(100);
            // Without the voice settings the same word leads to no capture.
            assertFalse(ocr.isCapturing());
        } finally {
            System.clearProperty("voice.heard");
        }
    }
}
