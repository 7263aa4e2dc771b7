/*
 * Checked exception with no message, cause or members beyond its serialization id.
 */
package com.sec.android.app.ocrseg;

public class CameraDisabledException extends Exception {
    private static final long serialVersionUID = 1L;
}
