/*
 * Checked wrapper that carries the runtime failure from opening the camera as its cause.
 */
package com.sec.android.app.ocr3;

/** Thrown when the camera device cannot be opened. */
public class CameraOpenException extends Exception {
    public CameraOpenException(Throwable cause) {
        super(cause);
    }
}
