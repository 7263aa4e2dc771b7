// Stands in for the maker's barge-in voice command engine; its microphone is the system property voice.heard.
package com.sec.android.app.IWSpeechRecognizer;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class BargeInRecognizer {
    // Command table: the index is the code getIntBargeInResult answers; 3 and 4 are capture commands.
    private static final String[] COMMANDS = {null, "zoom in", "zoom out", "capture", "shoot", "record video"};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IWSpeechRecognizerListener listener;
    private volatile int result = -1;

    public void InitBargeInRecognizer(IWSpeechRecognizerListener l) {
        listener = l;
    }

    public void startBargeIn(int mode) {
        startBargeIn(mode, 1);
    }

    public void startBargeIn(int mode, int language) {
        stopBargeIn();
        final String heard = System.getProperty("voice.heard");
        if (heard == null || heard.trim().isEmpty()) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                String words = heard.trim().toLowerCase(Locale.ENGLISH);
                result = -1;
                for (int i = 1; i < COMMANDS.length; i++) {
                    if (COMMANDS[i].equals(words)) result = i;
                }
                if (listener != null) listener.onResults(new String[] {heard});
            }
        });
    }

    public void stopBargeIn() {
        handler.removeCallbacksAndMessages(null);
        result = -1;
    }

    public int getIntBargeInResult() {
        return result;
    }
}
