// Stands in for the maker's voice engine result listener.
package com.sec.android.app.IWSpeechRecognizer;

public interface IWSpeechRecognizerListener {
    void onResults(String[] results);
}
