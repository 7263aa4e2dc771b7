/*
 * Init callback that marks the helper ready and notifies its TtsStateListener, if any, once the
 * engine starts.
 */
package com.sec.android.app.ocr3;

import android.speech.tts.TextToSpeech;

class TtsInitListener implements TextToSpeech.OnInitListener {
    final TextToSpeechHelper helper;

    TtsInitListener(final TextToSpeechHelper helper) {
        super();
        this.helper = helper;
    }

    public void onInit(final int n) {
        // 0 is TextToSpeech.SUCCESS. On any other status, ready stays false and no callback runs.
        if (n == 0) {
            this.helper.ready = true;
            if (this.helper.callback != null) {
                this.helper.callback.onTtsReady();
            }
        }
    }
}
