/*
 * Audio-focus listener registered by TtsProgressListener while an utterance plays. It halts speech
 * whenever focus is lost.
 */
package com.sec.android.app.ocr3;

import android.media.AudioManager;

class TtsAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final TextToSpeechHelper helper;

    TtsAudioFocusListener(final TextToSpeechHelper helper) {
        super();
        this.helper = helper;
    }

    public void onAudioFocusChange(final int i) {
        // -1, -2 and -3 are the AudioManager focus-loss codes (loss, transient loss, transient
        // loss with ducking). After stopping, they fall through to the return shared with the gain
        // cases, so gaining focus never restarts speech.
        switch (i) {
            case -1:
            case -2:
            case -3:
                if (this.helper.tts.isSpeaking()) {
                    this.helper.speaking = false;
                    this.helper.tts.stop();
                }
            case 2:
            case 1:
            case 0:
                return;
        }
    }
}
