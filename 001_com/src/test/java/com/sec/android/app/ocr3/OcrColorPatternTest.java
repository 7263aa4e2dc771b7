/*
 * Drives the camera screen into the colour-and-pattern mode and checks what a shot of a drawn
 * cloth yields. Each test writes a JPEG scene with cloth, launches OCR on it through Device,
 * switches the mode from the quick settings, and presses the shutter through shoot, which returns
 * the intent for GetColorPatternActivity. The first test follows that intent into the result
 * screen and then History, so the pattern line and the colour names must agree across the extras,
 * the spoken text, the shown text and the history title. The second presets the disclaimer
 * preference and checks the rule for naming a single colour.
 */
package com.sec.android.app.ocr3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.MakerAudio.class)
public class OcrColorPatternTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A red cloth with white stripes along the sensor's rows, each stripe the given share of a period of 80 pixels. */
    private File cloth(int whitePart) throws Exception {
        // The 1280 by 960 frame is wider than tall, which is why stripes drawn along its rows
        // count as vertical once the frame is turned for the portrait screen.
        Bitmap bitmap = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(200, 20, 20));
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        // Twelve periods of 80 rows fill the 960 rows; with whitePart 40 the cloth is half white,
        // with 16 it is 16/80 = 20% white and 80% red.
        for (int y = 0; y < 960; y += 80) {
            canvas.drawRect(0, y, 1280, y + whitePart, paint);
        }
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG is lossy, so colours measured near the stripe edges can differ slightly from
            // the drawn ones.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Presses the shutter in colour mode and waits for the result screen that the camera screen starts. */
    private static Intent shoot(OCR ocr) throws InterruptedException {
        ocr.findViewById(R.id.preview_capture_btn).performClick();
        Intent result = null;
        // The wait is bounded at 200 rounds of 50 ms, about ten seconds, after which result stays
        // null and the assertion below fails instead of hanging.
        for (int i = 0; i < 200 && result == null; i++) { // the preview frame is recognised on a worker thread
            Thread.sleep(50);
            Device.run(50);
            result = shadowOf(ocr).getNextStartedActivity();
        }
        assertNotNull(result);
        assertEquals(GetColorPatternActivity.class.getName(), result.getComponent().getClassName());
        return result;
    }

    @Test
    public void colourModeNamesColoursAndPatternShowsSpeaksAndKeepsThem() throws Exception {
        Device.setUp(true);
        StorageUtils.storageVolumes = null; // the volumes of this test's device
        ActivityController<OCR> controller = Device.launch(OCR.class, cloth(40), 2000);
        OCR ocr = controller.get();
        ocr.findViewById(R.id.preview_more_options_button).performClick(); // the quick settings offer the mode
        Device.run(600);
        assertEquals(android.view.View.VISIBLE, ocr.findViewById(R.id.preview_icon_colorpattern).getVisibility());
        ocr.findViewById(R.id.preview_icon_colorpattern).performClick();
        AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(disclaimer.isShowing());
        // Mode 0 still holds while the disclaimer is open: the tap alone does not switch the mode.
        assertEquals(0, ocr.getEngine().getShootingMode());
        disclaimer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        controller.windowFocusChanged(true); // the screen gets the focus back from the closed dialog
        Device.run(1500);
        // Once the disclaimer is accepted the mode reads 1, the value the later taps toggle back
        // and forth.
        assertEquals(1, ocr.getEngine().getShootingMode());
        // the disclaimer is shown once: the next taps switch the mode without it
        ocr.findViewById(R.id.preview_icon_colorpattern).performClick();
        assertEquals(0, ocr.getEngine().getShootingMode());
        ocr.findViewById(R.id.preview_icon_colorpattern).performClick();
        assertEquals(1, ocr.getEngine().getShootingMode());
        // The latest dialog is still the one accepted above, which proves the toggling taps opened
        // no new disclaimer.
        assertEquals(disclaimer, ShadowAlertDialog.getLatestAlertDialog());
        Device.run(1000);

        Intent result = shoot(ocr);
        String pattern = result.getStringExtra("DETECTED_PATTERN_RESULT");
        // the sensor lies at 90 degrees: the stripes along its rows stand upright on the portrait screen
        assertEquals(ocr.getString(R.string.ocr_pattern_vertical_stripe), pattern);
        String[] colours = result.getStringArrayExtra("DETECTED_COLOR_RESULT");
        assertEquals(2, colours.length);
        // Built from the extras, so the check does not depend on which colours were detected, only
        // on how they are joined: pattern, newline, first colour, comma and space, second colour.
        String expected = pattern + "\n" + colours[0] + ", " + colours[1];

        GetColorPatternActivity screen = Robolectric.buildActivity(GetColorPatternActivity.class, result).setup().get();
        // Nothing is spoken until the text-to-speech listener reports success, so it is called by
        // hand before the spoken text is read.
        shadowOf(screen.textToSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the speech engine is bound
        Device.run(100);
        assertEquals(expected, shadowOf(screen.textToSpeech).getLastSpokenText());
        assertEquals(expected, Device.find(screen.getWindow().getDecorView(), android.widget.TextView.class).getText().toString());

        // The first item of a freshly built History screen must carry the same text, so the result
        // is kept beyond the result screen.
        History history = Robolectric.buildActivity(History.class).setup().get();
        Device.run(100);
        assertEquals(expected, history.getHistoryItem((Cursor) history.cursorAdapter.getItem(0)).title);
    }

    @Test
    public void aColourOverSixtyPercentIsNamedAlone() throws Exception {
        // Marks the colour-mode disclaimer as already accepted, so the first tap below switches
        // the mode at once.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("key_ocr_colorpattern_start_check", true).commit();
        Device.setUp(true);
        StorageUtils.storageVolumes = null; // the volumes of this test's device
        ActivityController<OCR> controller = Device.launch(OCR.class, cloth(16), 2000);
        controller.windowFocusChanged(true); // as on the phone, the resumed screen has the window focus
        OCR ocr = controller.get();
        ocr.findViewById(R.id.preview_more_options_button).performClick();
        Device.run(600);
        ocr.findViewById(R.id.preview_icon_colorpattern).performClick();
        assertEquals(1, ocr.getEngine().getShootingMode());
        Device.run(1000);
        String[] colours = shoot(ocr).getStringArrayExtra("DETECTED_COLOR_RESULT");
        // With red near 77%, over sixty percent, the array still has three slots but only the
        // first holds a name.
        assertEquals(3, colours.length); // red 77%, white 20%, dark red 2%
        assertEquals(ocr.getString(R.string.ocr_color_red), colours[0]);
        // A null second slot, not a second colour name, is how a colour standing alone is
        // reported.
        assertNull(colours[1]);
    }
}
