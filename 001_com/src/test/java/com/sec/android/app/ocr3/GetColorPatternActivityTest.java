/*
 * Starts GetColorPatternActivity with the pattern and colour extras as they come after a colour
 * capture, then checks the text it shows, what it speaks, and that a tap closes it. The expected
 * strings are read from the app's own resources, so the test follows any change to their wording.
 */
package com.sec.android.app.ocr3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GetColorPatternActivityTest {
    @Test
    public void showsAndSpeaksPatternAndColoursThenTapCloses() {
        // As ResultLauncher sends them; with one dominant colour OCR fills only the first name slot.
        String pattern = RuntimeEnvironment.getApplication().getString(R.string.ocr_pattern_check);
        String color = RuntimeEnvironment.getApplication().getString(R.string.ocr_color_brown);
        // The colour array has two slots with only the first filled, and the expected text
        // "pattern\ncolour" shows that the null slot adds neither a line nor a separator.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetColorPatternActivity.class)
                .putExtra("DETECTED_PATTERN_RESULT", pattern)
                .putExtra("DETECTED_COLOR_RESULT", new String[] {color, null});
        GetColorPatternActivity activity = Robolectric.buildActivity(GetColorPatternActivity.class, intent).setup().get();
        TextView view = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(pattern + "\n" + color, view.getText().toString());

        // Speech only starts after the engine reports success, so the test fires the init listener
        // by hand and idles the looper before reading the last spoken text.
        shadowOf(activity.textToSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ShadowLooper.idleMainLooper();
        assertEquals(pattern + "\n" + color, shadowOf(activity.textToSpeech).getLastSpokenText());

        view.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
