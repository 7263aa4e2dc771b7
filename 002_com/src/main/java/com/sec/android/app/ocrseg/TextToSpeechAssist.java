/*
 * The engine starts up asynchronously. The constructor creates it, and ready only becomes true in
 * the init callback, so speak() returns -1 until then and again after shutdown(). Each speak()
 * replaces anything still queued and tags the utterance with the fixed id. The progress callbacks
 * take audio focus when that id starts and give it back on done or error, and the focus listener
 * stops speech on any loss.
 */
package com.sec.android.app.ocrseg;

import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Locale;

/**
 * Speaks short accessibility feedback with one fixed utterance id; holds transient audio focus
 * while speaking and stops when focus is lost.
 */
public class TextToSpeechAssist {
    private static final String TAG = "TextToSpeechAssist";
    private static final String UTTERANCE_ID = "OCR_UTT_ID";
    private Context context;
    private TextToSpeech tts;
    private AudioManager audioManager;
    private Toast toast = null;
    private boolean ready;

    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            // Negative focus changes are the loss codes (permanent, transient and duck), so any of
            // them silences speech, while gains are ignored.
            if (focusChange < 0 && tts.isSpeaking()) {
                tts.stop();
            }
        }
    };

    public TextToSpeechAssist(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            public void onInit(int status) {
                ready = (status == TextToSpeech.SUCCESS);
            }
        });
        this.tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            public void onStart(String id) {
                if (UTTERANCE_ID.equals(id)) {
                    audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                }
            }

            public void onDone(String id) {
                if (UTTERANCE_ID.equals(id)) {
                    audioManager.abandonAudioFocus(focusListener);
                }
            }

            public void onError(String id) {
                // An error ends the utterance just as completion does, so focus is released either
                // way.
                onDone(id);
            }
        });
    }

    /**
     * Returns 0 on success or -1 on failure (also before the engine is ready); falls back to the
     * default locale when the engine lacks the one given.
     */
    public int speak(Locale locale, String text) {
        if (!ready) {
            return -1;
        }
        // Results below LANG_AVAILABLE mean missing data or an unsupported language, so the device
        // default is tried rather than failing at once.
        if (tts.isLanguageAvailable(locale) < TextToSpeech.LANG_AVAILABLE) {
            locale = Locale.getDefault();
        }
        tts.setLanguage(locale);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, UTTERANCE_ID);
        // QUEUE_FLUSH drops any speech still pending before this text.
        if (tts.speak(text, TextToSpeech.QUEUE_FLUSH, params) == TextToSpeech.SUCCESS) {
            return 0;
        }
        Log.d(TAG, "TTS is failed");
        // One toast is created lazily and reused, so repeated failures show it again instead of
        // stacking new ones.
        if (toast == null) {
            toast = Toast.makeText(context, R.string.error_detected_language_is_not_supported, Toast.LENGTH_SHORT);
        }
        toast.show();
        return -1;
    }

    public void stop() {
        tts.stop();
    }

    /**
     * The progress listener is removed before stopping, so no done or error callback follows.
     */
    public void shutdown() {
        // Cleared first so that any later speak() returns -1 instead of using the stopped engine.
        ready = false;
        Log.d(TAG, "shutdown");
        tts.setOnUtteranceProgressListener(null);
        tts.stop();
        // Focus is released here directly because, with the listener removed, onDone will not
        // release it.
        audioManager.abandonAudioFocus(focusListener);
        tts.shutdown();
    }
}
