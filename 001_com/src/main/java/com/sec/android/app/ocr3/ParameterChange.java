/*
 * Immutable pair of ints fixed in the constructor; both fields are final, so an instance can be
 * handed between threads as it is.
 */
package com.sec.android.app.ocr3;

/** One camera parameter change (setting key and its new value) queued for the engine. */
public class ParameterChange {
    private final int key;
    private final int value;

    public ParameterChange(int key, int value) {
        this.key = key;
        this.value = value;
    }

    public int getKey() {
        return key;
    }

    public int getValue() {
        return value;
    }
}
