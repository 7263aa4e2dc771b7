/*
 * Utterance progress callbacks for TextToSpeechHelper, filtered to the helper's fixed utterance
 * id. They manage audio focus around playback and relay start, done and error to the optional
 * TtsStateListener.
 */
package com.sec.android.app.ocr3;

import android.media.AudioManager;
import android.speech.tts.UtteranceProgressListener;

class TtsProgressListener extends UtteranceProgressListener {
    final TextToSpeechHelper helper;

    TtsProgressListener(final TextToSpeechHelper helper) {
        super();
        this.helper = helper;
    }

    public void onDone(final String s) {
        // Utterances with any other id are ignored. Done and error both clear speaking and release
        // focus, differing only in which callback they fire.
        if (s.equals("OCR_UTT_ID")) {
            this.helper.speaking = false;
            this.helper.audioManager.abandonAudioFocus(this.helper.focusListener);
            if (this.helper.callback != null) {
                this.helper.callback.onSpeechDone();
            }
        }
    }

    public void onError(final String s) {
        if (s.equals("OCR_UTT_ID")) {
            this.helper.speaking = false;
            this.helper.audioManager.abandonAudioFocus(this.helper.focusListener);
            if (this.helper.callback != null) {
                this.helper.callback.onSpeechError();
            }
        }
    }

    public void onStart(final String s) {
        if (s.equals("OCR_UTT_ID")) {
            // Takes transient focus on the music stream for the length of the utterance, so other
            // audio can resume when onDone or onError abandons it.
            this.helper.audioManager.requestAudioFocus(this.helper.focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (this.helper.callback != null) {
                this.helper.callback.onSpeechStarted();
            }
        }
    }
}
