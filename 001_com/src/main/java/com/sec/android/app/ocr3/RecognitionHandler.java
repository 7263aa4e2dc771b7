/*
 * Handles what=1 preview recognition results and the what=2 and what=3 mode-ready signals. For a
 * result, it checks that the engine objects exist, that no capture is running, that capture mode
 * is off and that the action state is still 2. It then shows the detected result under
 * setRecognizeLock and sets the focus indicator according to the engine's function mode. Finally
 * it re-arms the detect timer and returns the action state to 1. A mode-ready message marks its
 * named mode ready and calls finishIfModesReady.
 */
package com.sec.android.app.ocr3;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welrelio.ocr.SecMOCR;

/**
 * Handles preview recognition results and mode-ready messages.
 */
class RecognitionHandler extends Handler {
    final OCR owner;

    RecognitionHandler(OCR owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        Log.i("OCR", "[OCR] OCRHandler Message: what= " + msg.what);

        switch (msg.what) {
            case 1: // Main recognition (OCR_PREV_RECOGNITION)
                if (owner.debugEnabled) {
                    Log.e("OCR", "[mycheck]detect 5 : OCRHandler(OCR_PREV_RECOGNITION) ++");
                }

                // Guard: engine must be available
                if (owner.mocr == null || owner.mTransform == null) {
                    Log.e("OCR", "[OCR] [Recognition]OCRHandler(OCR_PREV_RECOGNITION) : mOCR or mOCREngine is null => skip recognition !!");
                    // On this skip and the next one, the action state still goes back to 1, so it
                    // does not stay at 2.
                    owner.setActionState(1);
                    break;
                }

                // Skip if camera is currently capturing
                if (owner.capturing) {
                    Log.e("OCR", "[OCR] [Recognition]OCRHandler(OCR_PREV_RECOGNITION) : Capturing... => skip !!");
                    owner.setActionState(1);
                    break;
                }

                // Clear stale recognition result if OCR produced words
                if (SecMOCR.wholeWordNum > 0) {
                    // Any words in the static SecMOCR results cause resetRecognition(true) before
                    // the remaining checks run.
                    owner.resetRecognition(true);
                }

                // Skip if in capture mode
                if (owner.captureMode == 1) {
                    if (owner.debugEnabled) {
                        Log.e("OCR", "[OCR] [Recognition]OCRHandler(OCR_PREV_RECOGNITION) : Capture mode => skip !!");
                    }
                    // In capture mode the result is dropped and the timer is re-armed with 13.
                    owner.setActionState(1);
                    owner.startOCRDetectTimer(true, 13);
                    break;
                }

                // Check action state is still recognize_processing
                if (owner.getActionState() != 2) {
                    // Any value other than 2, the one MainHandler2 sets before detection, means
                    // this result is stale. The timer is re-armed, but the action state is left as
                    // it is.
                    Log.e("OCR", "[OCR] [Recognition]OCRHandler(OCR_PREV_RECOGNITION) : OCRActionState is not recognize_processing => skip !!");
                    owner.startOCRDetectTimer(true, 14);
                    break;
                }

                // The lock is taken only after every early break above, and it is released at the
                // end of this path.
                owner.setRecognizeLock(true);

                // Modes 0, 1 and 4 choose indicator 2 on a successful detect update and 3
                // otherwise. Mode 1 uses 4 instead of 3 when cameraReadyFlag is set. Mode 2 only
                // shows the result, and other modes do neither.
                switch (owner.getEngine().getOCRFuncMode()) {
                    case 0:
                        owner.showDetectedResult(false);
                        if (owner.updateAutoDetect()) {
                            owner.setFocusIndicatorState(2);
                        } else {
                            owner.setFocusIndicatorState(3);
                        }
                        break;
                    case 1:
                        owner.showDetectedResult(false);
                        if (owner.updateAutoDetect()) {
                            owner.setFocusIndicatorState(2);
                        } else if (owner.cameraReadyFlag) {
                            owner.setFocusIndicatorState(4);
                        } else {
                            owner.setFocusIndicatorState(3);
                        }
                        break;
                    case 2:
                        owner.showDetectedResult(false);
                        break;
                    case 4:
                        owner.showDetectedResult(false);
                        if (owner.updateSipDetect()) {
                            owner.setFocusIndicatorState(2);
                        } else {
                            owner.setFocusIndicatorState(3);
                        }
                        break;
                }

                owner.startOCRDetectTimer(true, 17);
                owner.setActionState(1);
                owner.lastTimeC = System.currentTimeMillis();

                // The logged time is lastTimeC minus lastTimeA; for example, 1500 and 1200 give
                // 300ms.
                Log.e("OCR", "[mycheck]detect 6 : OCRHandler(OCR_PREV_RECOGNITION(" + (owner.lastTimeC - owner.lastTimeA) + "ms)) --");

                owner.setRecognizeLock(false);
                break;

            case 2: // Text mode ready
                owner.setModeReady("Text", true);
                owner.finishIfModesReady();
                break;

            case 3: // QR code mode ready (only when QR codes are supported)
                // Without QR support the message is ignored, so QRCode is not marked ready here.
                if (FeatureSettings.qrCodeSupported) {
                    owner.setModeReady("QRCode", true);
                    owner.finishIfModesReady();
                }
                break;
        }
    }
}
