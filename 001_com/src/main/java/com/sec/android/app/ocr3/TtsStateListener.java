/*
 * Callback contract through which TextToSpeechHelper reports engine readiness and the start, end
 * and failure of speech.
 */
package com.sec.android.app.ocr3;

public interface TtsStateListener {
    void onSpeechDone();

    void onSpeechError();

    void onSpeechStarted();

    void onTtsReady();
}
