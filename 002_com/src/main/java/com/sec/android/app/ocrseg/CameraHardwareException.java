package com.sec.android.app.ocrseg;

/** Thrown when a camera hardware failure occurs. */
public class CameraHardwareException extends Exception {
    private static final long serialVersionUID = -4453804913829319918L;

    public CameraHardwareException() {
        super();
    }

    /**
     * Keeps the underlying camera failure as the cause.
     */
    public CameraHardwareException(Throwable throwable) {
        super(throwable);
    }
}
