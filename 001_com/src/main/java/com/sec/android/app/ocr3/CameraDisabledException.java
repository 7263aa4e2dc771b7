package com.sec.android.app.ocr3;

/** Thrown when the device policy disables the camera. */
public class CameraDisabledException extends Exception {
}
