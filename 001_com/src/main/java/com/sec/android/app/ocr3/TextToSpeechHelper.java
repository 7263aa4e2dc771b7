/*
 * Wraps a TextToSpeech engine and tracks its lifecycle for the OCR screens. Setup in the
 * constructor is asynchronous: TtsInitListener sets ready once the engine reports success. speak
 * queues one utterance under a fixed id. TtsProgressListener then requests audio focus on start
 * and releases it on done or error, and TtsAudioFocusListener stops playback when focus is lost.
 * The optional TtsStateListener callback is told of each of these events.
 */
package com.sec.android.app.ocr3;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Locale;

public class TextToSpeechHelper {
    AudioManager audioManager;
    protected AudioManager.OnAudioFocusChangeListener focusListener = new TtsAudioFocusListener(this);
    protected SharedPreferences prefs;
    TextToSpeech tts;
    /**
     * Set only by TtsInitListener on successful init and cleared by shutdown, so it stays false
     * until the engine is usable.
     */
    boolean ready;
    TtsStateListener callback;
    /**
     * True from a successful speak call until done, error, stopSpeaking, shutdown or loss of audio
     * focus clears it.
     */
    boolean speaking;
    private Context context;
    private TextToSpeech.OnInitListener initListener = new TtsInitListener(this);
    private UtteranceProgressListener progressListener = new TtsProgressListener(this);
    private Locale locale;
    private Toast toast = null;

    public TextToSpeechHelper(Context context) {
        this(context, null);
    }

    public TextToSpeechHelper(Context context, TtsStateListener listener) {
        this.context = context;
        this.callback = listener;
        // Asks for a specific engine by package name. Initialization finishes later through
        // initListener, so calling speak before ready is set may fail.
        this.tts = new TextToSpeech(context, this.initListener, "com.samsung.SMT");
        this.tts.setOnUtteranceProgressListener(this.progressListener);
        this.audioManager = ((AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE));
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.locale = null;
    }

    public boolean isSpeaking() {
        if (this.tts != null)
            return this.tts.isSpeaking();
        return false;
    }

    public boolean isAvailable() {
        return this.ready;
    }

    public boolean isUtteranceActive() {
        return this.speaking;
    }

    /**
     * Focus is abandoned here only if audio is still playing. Otherwise onDone or onError has
     * already released it. Removing the progress listener first keeps stop from firing those
     * callbacks into this helper.
     */
    public void shutdown() {
        this.ready = false;
        this.speaking = false;
        if (this.tts != null) {
            Log.d("TextToSpeechAssist", "shutdown");
            if (this.tts.isSpeaking()) {
                this.tts.setOnUtteranceProgressListener(null);
                this.tts.stop();
                this.audioManager.abandonAudioFocus(this.focusListener);
            }
            this.tts.shutdown();
        }
    }

    /**
     * Returns 0 when the engine accepts the utterance and -1 when it rejects it. Audio focus is
     * taken later, in TtsProgressListener.onStart, not here.
     */
    public int speak(Locale targetLocale, String text) {
        int i = 0;
        // The requested locale is first mapped by OCRUtils to one the engine supports, and that
        // locale is then set as the speaking language.
        targetLocale = OCRUtils.getSupportedLocale(this.tts, targetLocale);
        this.tts.setLanguage(targetLocale);
        if (this.tts.isSpeaking())
            ;
        HashMap<String, String> params = new HashMap<>();
        // This id is the only one TtsProgressListener reacts to; the map is passed to the
        // HashMap-taking speak overload.
        params.put("utteranceId", "OCR_UTT_ID");
        // QUEUE_FLUSH drops any speech already playing.
        if (this.tts.speak(text, TextToSpeech.QUEUE_FLUSH, params) == TextToSpeech.SUCCESS) {
            this.speaking = true;
        } else {
            Log.d("TextToSpeechAssist", "TTS is failed");
            // The toast is built once and reused, and it is shown again only while not already
            // visible, so repeated failures do not stack messages.
            if (this.toast == null)
                this.toast = Toast.makeText(this.context, this.context.getResources().getString(R.string.error_detected_language_is_not_supported), Toast.LENGTH_SHORT);
            if ((this.toast.getView() != null) && (!this.toast.getView().isShown()))
                this.toast.show();
            i = -1;
        }
        return i;
    }

    /** Speaks an announcement exactly as speak does. */
    public int announce(Locale targetLocale, String text) {
        return speak(targetLocale, text);
    }

    /**
     * Clears the flag before stopping, so any code that checks isUtteranceActive during the stop
     * already sees false.
     */
    public void stopSpeaking() {
        speaking = false;
        if (tts != null)
            tts.stop();
    }
}
