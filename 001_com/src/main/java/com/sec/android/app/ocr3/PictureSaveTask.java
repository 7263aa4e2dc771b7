/*
 * Background job started by CaptureController for each capture. It marks the activity as
 * capturing, stamps CameraEngine.timestamp, runs recognizeCapturedImage unless recognition is
 * deferred, always calls storeImage, then notifies listeners, releases the tracker and sends UI
 * message 7.
 */
package com.sec.android.app.ocr3;

import android.text.format.Time;
import android.util.Log;

import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Picture save task: prepares the captured image for recognition
 * unless that is deferred, and stores the picture.
 */

class PictureSaveTask implements Runnable {
    final CaptureController controller;
    private final byte[] jpegData;

    PictureSaveTask(CaptureController controller, byte[] jpegData) {
        this.controller = controller;
        this.jpegData = jpegData;
    }

    @Override
    public void run() {
        OCR ocr = (OCR) controller.engine.activity;
        ocr.setCaptureState(1);
        CameraEngine engine = controller.engine;
        // lastStateId is raised for the length of the task and lowered again just before it ends.
        engine.lastStateId = engine.lastStateId + 1;

        GregorianCalendar gCal = new GregorianCalendar();
        TimeZone tz = TimeZone.getTimeZone(new Time().timezone);
        gCal.setTimeZone(tz);
        CameraEngine.timestamp = gCal.getTimeInMillis();

        // With deferred recognition no pixels are prepared here, and the state listener gets the
        // EXIF orientation after storing instead.
        if (!FeatureSettings.deferredRecognition) {
            if (!controller.recognizeCapturedImage(jpegData))
                Log.e("OCREngine", "Captured Image Recognization Error!");

            if (engine.focusListener != null)
                engine.focusListener.onFrameDone();
        }

        controller.storeImage(jpegData);

        if (FeatureSettings.deferredRecognition) {
            engine.previewStateListener.onStateChanged(
                    engine.toExifOrientation(engine.getJpegRotation()));
        }

        engine.releaseTracker();

        engine.uiHandler.sendEmptyMessage(7);
        engine.lastStateId = engine.lastStateId - 1;

        Log.e("AXLOG", "Shot2Shot-ImageSavingEnd**Point[" + System.currentTimeMillis() + "]**");
    }
}
