/*
 * Builds one text from the intent's pattern and colour names, shows it in a full-screen TextView
 * and speaks it once the TextToSpeech engine reports ready. Both speaking and closing go through
 * ColorPatternHandler: onInit posts a ColorPatternSpeaker to it, and a tap sends it message 0. The
 * engine is shut down in onDestroy, and the field is cleared so later posted work sees null.
 */
package com.sec.android.app.ocr3;

import android.app.Activity;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

/** Shows and speaks the pattern and colours found by the camera screen, as History shows them; a tap closes it. */
public class GetColorPatternActivity extends Activity implements TextToSpeech.OnInitListener, View.OnClickListener {
    TextToSpeech textToSpeech;
    String speechText;
    private final ColorPatternHandler handler = new ColorPatternHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pattern = getIntent().getStringExtra("DETECTED_PATTERN_RESULT");
        StringBuilder colors = new StringBuilder();
        String[] names = getIntent().getStringArrayExtra("DETECTED_COLOR_RESULT");
        if (names != null) {
            // With one dominant colour the camera screen fills only the first slot.
            for (String name : names) {
                // Null slots are skipped and the names are joined with ", ". For example, {"Red",
                // null, "Blue"} gives "Red, Blue".
                if (name != null) colors.append(colors.length() > 0 ? ", " : "").append(name);
            }
        }
        // Without a pattern, only the colours are shown. With one, the pattern and colours are on
        // separate lines, as in "Stripe\nRed, Blue". The same text is what gets spoken.
        speechText = pattern == null ? colors.toString() : pattern + "\n" + colors;
        TextView view = new TextView(this);
        view.setText(speechText);
        view.setOnClickListener(this);
        setContentView(view);
        textToSpeech = new TextToSpeech(this, this);
    }

    @Override
    public void onInit(int status) {
        // If the engine fails to start, the text stays on screen but nothing is spoken.
        if (status == TextToSpeech.SUCCESS) handler.post(new ColorPatternSpeaker(this));
    }

    @Override
    public void onClick(View view) {
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void onDestroy() {
        if (textToSpeech != null) textToSpeech.shutdown();
        textToSpeech = null;
        super.onDestroy();
    }
}
