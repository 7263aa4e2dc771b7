/*
 * Dispatches the OCR activity's timed and UI messages by their what code, driving the preview
 * cycle: autofocus, restarting the preview after an orientation check, one-shot preview detection,
 * finishing a capture and launching results. Many cases check activity state again and return
 * early, because a message can arrive after the engine, the preview view or the capture state has
 * changed. The detect-expired path sets action state 2 and stamps lastTimeA before starting
 * detection. The orientation path sets action state 1 and re-arms the detect timer. Codes without
 * a case are ignored.
 */
package com.sec.android.app.ocr3;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

/**
 * Main message handler for the OCR activity.
 * Messages are of predefined types that define the corresponding actions.
 */
class MainHandler2 extends Handler {
    final OCR owner;

    MainHandler2(OCR owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (owner.debugEnabled) {
            Log.v("OCR", "[OCR] handleMessage :: msg.what = " + msg.what);
        }

        switch (msg.what) {
            case 0:
                owner.hidePopupWindow();
                break;

            // Clears the touch-focus flag before touch autofocus restarts.
            case 2:
                owner.setTouchAutoFocus(false);
                owner.restartTouchAutoFocus();
                break;

            case 5: // START_AUTO_FOCUS
                // Guard: engine must be available
                if (owner.mTransform == null) {
                    Log.e("OCR", "[OCR] MainHandler(START_AUTO_FOCUS) : mOCREngine is null => skip !!");
                    return;
                }
                // The focus indicator is reset to 0 before autofocus is scheduled.
                owner.setFocusIndicatorState(0);
                owner.mTransform.scheduleAutoFocus();
                break;

            case 6: // OCR_DETECT_EXPIRED
                if (owner.debugEnabled) {
                    Log.i("OCR", "[mycheck]0. OCR_DETECT_EXPIRED : in");
                }

                // Each early return in this chain drops the expiry without re-arming the timer.
                // The one exception is the unavailable-recognition check below.
                if (!owner.previewRunning) {
                    Log.i("OCR", "[OCR] MainHandler(OCR_DETECT_EXPIRED) : Detect state : false => cancel recognition !!");
                    return;
                }
                if (owner.capturing) {
                    Log.i("OCR", "[OCR] MainHandler(OCR_DETECT_EXPIRED) : Capturing... => cancel recognition !!");
                    return;
                }
                if (owner.previewView == null || owner.previewView.getIsPopUpTitleEditMode()) {
                    Log.i("OCR", "[OCR] MainHandler(OCR_DETECT_EXPIRED) : popup is edit mode => cancel recognition !!");
                    return;
                }
                if (owner.mTransform == null) {
                    Log.i("OCR", "[OCR] MainHandler(OCR_DETECT_EXPIRED) : mOCREngine is null => cancel recognition !!");
                    return;
                }
                // When the previous recognition is not yet available, the timer is re-armed with
                // argument 2 instead of detecting now.
                if (!owner.checkPrevRecogAvailable()) {
                    owner.startOCRDetectTimer(true, 2);
                    return;
                }
                // State 2 is the value RecognitionHandler requires when the result arrives, and
                // lastTimeA is the start time it subtracts for its logged duration.
                owner.setActionState(2);
                owner.lastTimeA = System.currentTimeMillis();
                owner.mTransform.startOneShotPreviewDetect();
                Log.i("OCR", "[OCR] OCR_DETECT_EXPIRED : OCRPreviewDetectStart");
                break;

            case 7:
                owner.launchPost();
                break;

            case 8: // CHECK_ORIENT_EXPIRED
            // Code 13 shares the preview-restart path of code 8.
            case 13:
                if (owner.isRecognitionBlocked()) {
                    return;
                }
                // Guard: engine must be available
                if (owner.mTransform == null) {
                    Log.e("OCR", "[OCR] MainHandler(CHECK_ORIENT_EXPIRED) : mOCREngine is null => skip !!");
                    return;
                }

                // The rotation is only recorded; nothing else in this path depends on it.
                int currentOrientation = owner.getWindowManager().getDefaultDisplay().getRotation();
                Log.v("OCR", "[OCR] CHECK_ORIENT_EXPIRED : last orientation : " + owner.lastOrientation + ", current orientation : " + currentOrientation);

                if (owner.lastOrientation != currentOrientation) {
                    owner.lastOrientation = currentOrientation;
                }

                // The torch follows the engine's flash mode: any nonzero mode turns it on, so 2
                // gives true and 0 gives false.
                boolean flashOn = owner.getEngine().getFlashMode() != 0;
                owner.setFlashTorch(flashOn);
                owner.setFocusIndicatorState(0);

                // The extra autofocus runs only for the KZOOM model, with a nonzero zoom, the
                // preview not yet started and focus mode 2 supported.
                if ("KZOOM".equals(FeatureSettings.cameraModel)
                        && owner.getEngine() != null
                        && !owner.isPreviewStarted()
                        && owner.getEngine().getZoomValue() != 0
                        && owner.mTransform.isFocusModeSupported(2)) {
                    owner.mTransform.scheduleAutoFocus();
                }

                // cameraReady2 becomes true only after the preview start is scheduled; case 11
                // clears it again.
                owner.flashDimmed = false;
                owner.mTransform.scheduleStartPreview();
                owner.cameraReady2 = true;
                owner.setActionState(1);
                // Action state returns to 1 and the detect timer is re-armed with argument 0.
                owner.startOCRDetectTimer(true, 0);
                Log.i("OCR", "[mycheck]CHECK_ORIENT_EXPIRED : preview start complete");
                break;

            case 9:
                if (owner.dataHelper != null) {
                    owner.dataHelper.onStart();
                }
                break;

            case 10:
                if (owner.dataHelper != null) {
                    owner.dataHelper.onStop();
                }
                break;

            case 11: // FORCE_CAMERA_RESTART
                Log.v("OCR", "[OCR] Force camera restart");
                // Marks the camera not ready and resets the action state to 0 before the preview
                // restarts.
                owner.cameraReady2 = false;
                owner.setActionState(0);
                owner.restartPreview();
                break;

            case 20: // WAIT_FOR_THREADS
                Log.v("OCR", "[OCR] handleMessage :: wait for finishing thread");
                owner.finishIfModesReady();
                break;

            case 21:
                // A pending stop request takes priority: it is cleared once, capture state goes to
                // 6 and capture stops. Otherwise the state goes to 5 and results launch.
                if (owner.ocrStopRequested) {
                    owner.ocrStopRequested = false;
                    owner.setCaptureState(6);
                    owner.stopCapture();
                } else {
                    owner.setCaptureState(5);
                    owner.launchPost();
                }
                break;

            case 22:
                owner.onDimensionsChanged(2, 0);
                break;

            case 23:
                owner.launchPostForImage();
                break;

            case 24: // QR_CODE_TOAST
                // Shows the QR text stored in lastResultText2 as a short toast.
                Toast.makeText(owner, "QR code is detected : " + owner.lastResultText2, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
