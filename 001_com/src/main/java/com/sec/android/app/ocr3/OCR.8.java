package com.sec.android.app.ocr3;
import android.content.res.Resources;
import android.graphics.Rect;
import android.media.SoundPool;
import android.os.DVFSHelper;
import android.os.Message;
import android.util.Log;
import android.view.ScaleGestureDetector;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrelio.ocr.SecMOCR;
import com.sec.android.app.ocr.OcrDNR;
import com.sec.barcode.QrCodeRecognizer;

public class OCR extends AbstractOcrActivity
        implements ScaleGestureDetector.OnScaleGestureListener,
        ErrorListener,
        IntValueListener,
        FrameListener,
        StateListener {

    private static int minDistance = 0;

    public int captureWidth;
    public int captureHeight;
    public int captureWidth2;
    public int captureHeight2;
    public int previewHeight;
    public int cropLeft;
    public int cropTop;
    public int cropRight;
    public int cropBottom;
    public int ocrCounter;

    private MainHandler2 uiHandler;

    private Thread captureThread;
    private Thread prevRecognizeThread;
    private Thread finishThread;

    public SecMOCR mocr;

    int captureMode;
    int lastPointX;
    int lastPointY;

    private String cachedResult;
    private String lastDetectedText;
    private String pendingTitle;

    PreviewView previewView;
    private RelativeLayout previewLayout;
    public TextToSpeechHelper cameraHelper;

    protected DVFSHelper dvfsHelper = null;

    private SoundPool soundPoolA;
    private TextView messageView;

    boolean debugEnabled = false;

    public Rect focusRect;

    private int[] focusRegionHistory = new int[6];
    private long focusLockStartTime;
    private long lastQrReportTime;
    private long lastTimeD;

    protected boolean capturing;
    public boolean directLinkFound;
    public boolean pausedFlag;
    public int popupMode;
    String lastResultText2;
    boolean cameraReadyFlag;
    String pendingText;
    int focusSize;
    Rect clipRect;

    // -----------------------------------------------------------------------
    // recognizePreviewData(byte[] previewData)
    // -----------------------------------------------------------------------

    private synchronized boolean recognizePreviewData(byte[] previewData) {

        boolean result = false;
        int extraMarginLeft = 0;
        int extraMarginTop = 0;
        int extraMarginRight = 0;
        int extraMarginBottom = 0;
        int extraQrMarginLeft = 0;
        int extraQrMarginTop = 0;

        Resources res = getApplicationContext().getResources();

        Log.i("OCR",
                "[OCR] [Recognition]ocrRecognizePreviewData: buffer:"
                        + previewData + ","
                        + captureWidth2 + ","
                        + captureHeight2
                        + "," + ocrCounter + ","
                        + previewHeight
                        + "," + 0
                        + "," + 0
                        + ","
                        + (captureWidth2 - 1) + ","
                        + (captureHeight2 - 1));

        // ------------------------------------------------------------
        // Basic null / state checks
        // ------------------------------------------------------------
        if (subMain == null) {
            Log.e("OCR", "[OCR] [Recognition]ocrRecognizePreviewData :  mSubMain is null => skip recognition !!");
        } else if (capturing) {
            Log.e("OCR", "[OCR] [Recognition]ocrRecognizePreviewData : Capturing...(1) => skip recognition !!");
        } else if (ocrEngine == null) {
            Log.e("OCR", "[OCR] [Recognition]ocrRecognizePreviewData : mOCREngine is null => skip recognition !!");
        } else if (ocrEngine.jpegBuffer == null) {
            Log.e("OCR", "[OCR] [Recognition]ocrRecognizePreviewData : mOCREngine.mPreviewData is null => skip recognition !!");
        } else {

            mocr = SecMOCR.getInstance();
            if (mocr == null) {
                Log.e("OCR", "[OCR] [Recognition]ocrRecognizePreviewData : mOCR instance is null => skip recognition !!");
            } else {

                int previewRotation;

                // ------------------------------------------------------------
                // Get preview rotation
                // ------------------------------------------------------------
                if (debugEnabled) Log.e("OCR", "[mycheck]detect 3-1 : setOCROrientationPreviewBuf ++");
                previewRotation = CameraEngine.previewRotation;
                if (debugEnabled) Log.e("OCR", "[mycheck]detect 3-2 : setOCROrientationPreviewBuf --");

                // ------------------------------------------------------------
                // Apply focus rect
                // ------------------------------------------------------------
                if (focusRect != null && previewView != null) {
                    // The selected area is re-read every frame, so it follows the user's current
                    // rectangle.
                    focusRect.set(previewView.getCurrentRect());
                }

                // Previous results are cleared before the engine runs, so a skipped frame cannot
                // leave stale words for the popup lookup.
                SecMOCR.resetRecogResult2();

                // ------------------------------------------------------------
                // Resolve application resources
                // ------------------------------------------------------------
                if (res == null) {
                    Log.e("OCR", "[OCR] [Recognition]getApplicationContext().getResources() is null !!");
                } else {

                    // ------------------------------------------------------------
                    // Determine crop margins based on OCR mode
                    // ------------------------------------------------------------
                    int mode = getOcrSettings().getMode();
                    int adjustLeft;
                    int adjustTop;
                    int adjustRight;
                    int adjustBottom;
                    int extraQrScaleMain;
                    int extraQrScaleAlt;
                    // Mode 4 uses its own base margins and no extra or QR margins. Every other
                    // mode adds both sets from resources.
                    if (mode == 4) {

                        adjustLeft = (int) res.getDimension(R.dimen.preview_detected_area_sip_margin_left);
                        adjustTop = (int) res.getDimension(R.dimen.preview_detected_area_sip_margin_top);
                        adjustRight = (int) res.getDimension(R.dimen.preview_detected_area_sip_margin_right);
                        adjustBottom = (int) res.getDimension(R.dimen.preview_detected_area_sip_margin_bottom);

                        extraMarginLeft = 0;
                        extraMarginTop = 0;
                        extraMarginRight = 0;
                        extraMarginBottom = 0;

                        extraQrScaleMain = 0;
                        extraQrMarginTop = 0;
                        extraQrMarginLeft = 0;
                        extraQrScaleAlt = 0;

                    } else { // other modes

                        adjustLeft = (int) res.getDimension(R.dimen.preview_detected_area_margin_left);
                        adjustTop = (int) res.getDimension(R.dimen.preview_detected_area_margin_top);
                        adjustRight = (int) res.getDimension(R.dimen.preview_detected_area_margin_right);
                        adjustBottom = (int) res.getDimension(R.dimen.preview_detected_area_margin_bottom);
                        extraMarginLeft = (int) res.getDimension(R.dimen.preview_detected_area_extra_margin_left);
                        extraMarginTop = (int) res.getDimension(R.dimen.preview_detected_area_extra_margin_top);
                        extraMarginRight = (int) res.getDimension(R.dimen.preview_detected_area_extra_margin_right);
                        extraMarginBottom = (int) res.getDimension(R.dimen.preview_detected_area_extra_margin_bottom);
                        extraQrScaleMain = (int) res.getDimension(R.dimen.preview_detected_area_extra_qr_margin_left);
                        extraQrMarginTop = (int) res.getDimension(R.dimen.preview_detected_area_extra_qr_margin_top);
                        extraQrMarginLeft = (int) res.getDimension(R.dimen.preview_detected_area_extra_qr_margin_left);
                        extraQrScaleAlt = (int) res.getDimension(R.dimen.preview_detected_area_extra_qr_margin_top);
                    }

                    // ------------------------------------------------------------
                    // Rotate buffer to match preview orientation
                    // ------------------------------------------------------------
                    if (!setOrientationPreviewBuf(previewRotation, adjustLeft, adjustTop, adjustRight, adjustBottom)) {
                        ocrEngine.jpegBuffer = null;
                        Log.e("OCR", "[OCR] [Recognition]buffer rotation fail ==> skip");
                    } else {

                        // ------------------------------------------------------------
                        // Focus validation
                        // ------------------------------------------------------------
                        if (OcrFeatures.checkPreviewFocus && !isFocusAcceptable()) {
                            // focus not good enough: skip this frame

                        } else if (capturing) {
                            Log.e("OCR", "[OCR] [Recognition]ocrRecognizePreviewData : Capturing...(3) => skip recognition !!");

                        } else {

                            // ------------------------------------------------------------
                            // QR code pre-check
                            // ------------------------------------------------------------
                            if (OcrFeatures.qrPreviewTest) {

                                long startTime = System.currentTimeMillis();

                                // This test pass reads the raw previewData, while the main pass
                                // below uses the rotated ocrEngine.jpegBuffer.
                                int qrResult = com.sec.android.qr.QrImageRecognizer.recognizeQRImage(previewData, captureWidth, captureHeight);

                                if (qrResult == 0) {
                                    Log.v("OCR", "[qrtest] ocrRecognizePreviewData() : recognizeQRImage : size="
                                            + captureWidth + "x" + captureHeight + //
                                            ",result:" + qrResult + //
                                            "(" + (System.currentTimeMillis() - startTime) + "ms),recog text : "
                                            + com.sec.android.qr.QrImageRecognizer.getRecognizedText());
                                } else {
                                    Log.e("OCR", "[qrtest] ocrRecognizePreviewData() : recognizeQRImage : size="
                                            + captureWidth + "x" + captureHeight + //
                                            ",result:" + qrResult + //
                                            "(" + (System.currentTimeMillis() - startTime) + "ms),recog text : "
                                            + com.sec.android.qr.QrImageRecognizer.getRecognizedText());

                                    // Avoid flooding QR UI updates
                                    if (System.currentTimeMillis() - lastQrReportTime > 3000L) {
                                        lastQrReportTime = System.currentTimeMillis();
                                        lastResultText2 = com.sec.android.qr.QrImageRecognizer.getRecognizedText();

                                        Message msg = Message.obtain();
                                        msg.what = 24;
                                        if (uiHandler != null) uiHandler.sendMessageDelayed(msg, 0);
                                    }
                                }
                            }

                            // ------------------------------------------------------------
                            // OCR mode guard
                            // ------------------------------------------------------------
                            if (captureMode == 1) {

                            } else {

                                // ------------------------------------------------------------
                                // Main preview OCR + QR recognition
                                // ------------------------------------------------------------
                                SecMOCR.setRecogSourceType(0);

                                SecMOCR.setPreviewData(ocrEngine.jpegBuffer,
                                        captureWidth, captureHeight, captureWidth2, captureHeight2,
                                        ocrCounter, previewHeight,
                                        cropLeft, cropTop, cropRight, cropBottom,
                                        extraMarginLeft, extraMarginTop, extraMarginRight, extraMarginBottom, true);

                                QrCodeRecognizer.setPreviewData(ocrEngine.jpegBuffer,
                                        captureWidth, captureHeight, captureWidth2, captureHeight2,
                                        ocrCounter, previewHeight,
                                        cropLeft, cropTop, cropRight, cropBottom,
                                        extraQrScaleMain, extraQrMarginTop,
                                        extraQrMarginLeft, extraQrScaleAlt, true);

                                mocr.startRecognize2(getApplicationContext());

                                mocr.getSpecialWordResult();
                                mocr.getWholeWordResult();

                                // The results have been read above, so the engine can be closed
                                // and the buffer released. The next frame then needs a fresh
                                // buffer.
                                SecMOCR.setPreviewUseDataSize(false);
                                mocr.MOCR_Close();
                                // Clearing the buffer makes any repeated call for the same frame
                                // hit the null-buffer guard.
                                ocrEngine.jpegBuffer = null;

                                result = true;
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    // -----------------------------------------------------------------------
    // Focus validation logic
    // -----------------------------------------------------------------------
    private boolean isFocusAcceptable() {

        boolean ok;

        int sharpThresh;
        int flatThresh;

        // These macro values are read but not used below. The thresholds actually applied are
        // chosen by captureMode.
        int macroSharpThresh = OcrFeatures.previewSharpnessThreshold;
        int macroFlatThresh = OcrFeatures.previewFlatThreshold;

        // Capture mode measures the whole buffer, while preview measures only the center, so the
        // two modes need separate thresholds.
        if (captureMode == 1) { // capture mode
            sharpThresh = OcrFeatures.captureSharpnessThreshold;
            flatThresh = OcrFeatures.captureFlatThreshold;

            lastPointX = OcrDNR.getGlobalSharpness(ocrEngine.jpegBuffer, captureWidth, captureHeight);
            lastPointY = OcrDNR.getGlobalStdDev(ocrEngine.jpegBuffer, captureWidth, captureHeight);
        } else {
            sharpThresh = OcrFeatures.previewSharpnessThreshold;
            flatThresh = OcrFeatures.previewFlatThreshold;

            lastPointX = OcrDNR.getCenterSharpness(ocrEngine.jpegBuffer, captureWidth, captureHeight);
            lastPointY = OcrDNR.getCenterStdDev(ocrEngine.jpegBuffer, captureWidth, captureHeight);
        }

        // Capturing is checked after the measurement, so a capture that starts mid-measurement
        // still discards this frame.
        if (capturing) {
            Log.e("OCR", "[OCR] [Recognition]ocrRecognizePreviewData : Capturing...(2) => skip recognition !!");
            ok = false;
        } else {

            Log.v("OCR", "ADV_FOCUS/"
                    + " check camera focus : "
                    + (captureMode == 1 ? "capture" : "preview")
                    + " sharpnes=" + lastPointX
                    + ", prev_flat=" + lastPointY);

            // A frame is rejected only when it is both soft (sharpness below threshold) and
            // textured (deviation above threshold). That case triggers macro focus. A soft but
            // flat frame still passes.
            if (lastPointX < sharpThresh
                    && lastPointY > flatThresh) {
                ok = false;

                Log.v("OCR", "ADV_FOCUS/"
                        + " macroFocusCondition matched");

                // lastTimeD holds the time of the most recent onFrameReady, so macro focus
                // receives the arrival time of the frame.
                doMacroFocus(lastTimeD);
            } else {
                // Leaving the frame accepted but soft keeps the focus lock timer running. Only a
                // sharp frame clears it to -1.
                if (lastPointX >= sharpThresh) {
                    focusLockStartTime = -1;
                }
                ok = true;
            }
        }

        return ok;
    }

    @Override
    public void onStateChanged(int state) {
        Message msg = Message.obtain();
        msg.what = 23;
        if (uiHandler != null)
            uiHandler.sendMessageDelayed(msg, 0);
    }

    /**
     * Each preview frame starts a new thread. Overlapping threads are serialized by the
     * synchronized recognizePreviewData.
     */
    @Override
    public void onFrameReady() {

        Log.i("OCR", "[OCR] [Recognition] onRecognitionStateChanged:");

        lastTimeD = System.currentTimeMillis();

        prevRecognizeThread = new Thread(new PreviewRecognitionTask(this));
        prevRecognizeThread.setName("previewRecogThread");
        prevRecognizeThread.start();
    }

    /**
     * Recognizes the captured still frame. It returns true once results have been read and shown,
     * and false when any guard fails.
     */
    final synchronized boolean recognizeCaptureData() {

        boolean success = false;

        Log.i("OCR", "[OCR] [Recognition]ocrRecognizeCaptureData");

        mocr = SecMOCR.getInstance();
        if (mocr == null) {

            Log.i("OCR", "[OCR] [Recognition]ocrRecognizeCaptureData) : mOCR instance is null => skip recognition !!");

        } else {
            SecMOCR.resetRecogResult2();
            // Source type 1 marks still-capture data. Preview uses 0.
            SecMOCR.setRecogSourceType(1);

            if (ocrEngine == null) {

                Log.e("OCR", "[OCR] [Recognition]ocrRecognizeCaptureData : mOCREngine is null => skip recognition !!");

            } else if (CameraEngine.frameBuffer == null) {

                Log.e("OCR", "[OCR] [Recognition]ocrRecognizeCaptureData) : mOCREngine.myImageData is null => skip recognition !!");

            } else {

                if (previewView != null && focusRect != null) {

                    if (getOcrSettings() == null) {

                        Log.e("OCR", "[OCR] [Recognition]ocrRecognizeCaptureData : getOCRSettings() is null => skip recognition !!");

                    } else {

                        focusRect.set(previewView.getCurrentRect());
                        // The QR snapshot region is shifted down by a side-menu dimension, while
                        // OCR receives the full thumbnail.
                        focusRect.top += (int) getApplicationContext().getResources().getDimension(R.dimen.preview_fragment_left_sidemenu_selected_funcmode_width_noshadow);

                        SecMOCR.setJpegData(CameraEngine.frameBuffer, CameraEngine.thumbWidth, CameraEngine.thumbHeight, 0, 0,
                                CameraEngine.thumbWidth - 1, CameraEngine.thumbHeight - 1);

                        QrCodeRecognizer.setSnapshotData(CameraEngine.frameBuffer, CameraEngine.thumbWidth,
                                CameraEngine.thumbHeight, focusRect.left, focusRect.top, focusRect.right, focusRect.bottom);

                        mocr.startRecognize2(getApplicationContext());

                        mocr.getSpecialWordResult();
                        mocr.getWholeWordResult();

                        mocr.MOCR_Close();
                        // Without the separate QR thread, QR runs inline and the shared frame
                        // buffer is released here. With the thread, the buffer stays for
                        // QrCodeRecognitionTask.
                        if (!OcrFeatures.useQrRecogThread) {

                            recognizeQrCapture();

                            if (CameraEngine.frameBuffer != null) {
                                CameraEngine.frameBuffer = null;
                            }

                        }
                        Log.i("OCR", "[OCR] OCR Capture result");


                        showDetectedResult(false);
                        success = true;
                    }

                } else {

                    Log.e("OCR", "[OCR] [Recognition]ocrRecognizeCaptureData) : mPreviewView or mOCRSelectedArea is null => skip recognition !!");

                }
            }
        }
        return success;
    }

    /**
     * Finds QR codes in the captured frame. pausedFlag is true only when the decoder succeeded and
     * returned results and a rectangle. The method returns true whenever the guards pass, found or
     * not.
     */
    final synchronized boolean recognizeQrCapture() {
        boolean recognized = false;
        Log.i("OCR", "[OCR] [Recognition]ocrRecognizeCaptureData");
        if (ocrEngine == null) {

            Log.e("OCR", "[OCR] [Recognition]ocrRecognizeCaptureData : mOCREngine is null => skip recognition !!");

        } else if (CameraEngine.frameBuffer == null) {

            Log.e("OCR", "[OCR] [Recognition]ocrRecognizeCaptureData) : mOCREngine.myImageData is null => skip recognition !!");

        } else {

            if (previewView != null && focusRect != null) {
                if (QrCodeRecognizer.startRecognition() && QrCodeRecognizer.results != null
                        && QrCodeRecognizer.getQrRect() != null) {
                    String results[] = QrCodeRecognizer.getDecodedTexts();
                    Rect rectRecog = QrCodeRecognizer.getQrRect();
                    int[] qrTypes = QrCodeRecognizer.getQrTypes();
                    if (results != null && rectRecog != null && qrTypes != null) {
                        directLinkFound = true;
                        int findOr = 0;
                        // With one code, focusSize is taken from its type. Unknown types fall back
                        // to 31.
                        if (qrTypes.length == 1) {
                            if (qrTypes[0] == 2) {
                                focusSize = 14;
                            } else if (qrTypes[0] == 1)
                                focusSize = 15;
                            else if (qrTypes[0] == 3) {
                                focusSize = 11;
                            } else {
                                focusSize = 31;

                            }
                        } else {
                            for (int i = 0; i < qrTypes.length; i++) {
                                if (qrTypes[i] == 2 ||
                                        qrTypes[i] == 1 ||
                                        qrTypes[i] == 3 ||
                                        qrTypes[i] == 4) {
                                    findOr++;
                                }
                            }
                            // With several codes, two or more of types 1 to 4 give 32, and
                            // anything else gives 31.
                            if (findOr >= 2) {
                                focusSize = 32;
                            } else {
                                focusSize = 31;
                            }
                        }
                        // For the multi-result sizes 31 and 32, all decoded texts are joined.
                        // Otherwise only the first text is kept.
                        if (focusSize == 32
                                || focusSize == 31) {
                            pendingText = joinLines(results);
                        } else {
                            pendingText = new String(results[0]);
                        }
                        // The rectangle is copied so later decoder updates cannot change clipRect.
                        clipRect = new Rect(rectRecog.left, rectRecog.top, rectRecog.right, rectRecog.bottom);


                        Log.v("OCR", "[OCR] QRCode found");
                    }

                    pausedFlag = true;
                } else {
                    pausedFlag = false;
                }
                recognized = true;

            } else {
                Log.e("OCR", "[OCR] [Recognition]ocrRecognizeCaptureData) : mPreviewView or mOCRSelectedArea is null => skip recognition !!");

            }
        }
        return recognized;
    }

    /**
     * Focus flags are reset and the capture state is set before the worker threads start, so the
     * tasks see the new state.
     */
    @Override
    public void onFrameDone() {

        Log.i("OCR", "[OCR] [Recognition] onRecognitionStateChangedForJPEG");

        resetFocusFlags();

        startRecognition();

        setCaptureState(3);

        captureThread = new Thread(new CaptureRecognitionTask(this));
        captureThread.setName("captureRecogThread");
        captureThread.start();
        // The QR worker runs beside OCR only when the feature is on, and in that case
        // recognizeCaptureData leaves the buffer alone.
        if (OcrFeatures.useQrRecogThread) {
            finishThread = new Thread(new QrCodeRecognitionTask(this));
            finishThread.setName("QRCodeRecogThread");
            finishThread.start();
        }

    }

    /**
     * Returns the index into SecMOCR.specialWords of the supported special word nearest the focus
     * point, or -1 when none qualifies. Only types 11 to 15 are considered.
     */
    public int findDLPopupIndex() {
        int resultIndex = -1;
        int minDistanceTmp = minDistance;
        boolean isInsideFocus = false;

        int focusLeft = (int) getApplicationContext().getResources().getDimension(R.dimen.preview_focus_left);
        int focusTop = (int) getApplicationContext().getResources().getDimension(R.dimen.preview_focus_top);
        int focusRight = (int) getApplicationContext().getResources().getDimension(R.dimen.preview_focus_right);
        int focusBottom = (int) getApplicationContext().getResources().getDimension(R.dimen.preview_focus_bottom);
        int focusBoundaryUp = (int) getApplicationContext().getResources().getDimension(R.dimen.preview_focus_boundary_up);
        int focusBoundaryDown = (int) getApplicationContext().getResources().getDimension(R.dimen.preview_focus_boundary_down);
        int focusXX = (int) getApplicationContext().getResources().getDimension(R.dimen.preview_focus_x);
        int focusYY = (int) getApplicationContext().getResources().getDimension(R.dimen.preview_focus_y);

        if (OcrFeatures.scaleFocusArea) {
            int previewIndex = ResolutionTable.getIndexForSize(OcrFeatures.previewSize);
            int previewHeightOCR = ResolutionTable.getHeightForIndex(previewIndex);
            int captureIndex = ResolutionTable.getIndexForSize(OcrFeatures.captureSize);
            int captureHeightOCR = ResolutionTable.getHeightForIndex(captureIndex);
            // The percentage is integer math, so it truncates. Example: preview height 720 and
            // capture height 1080 give 66, and a 300 px margin becomes 198. The capture height
            // must not be zero.
            int scale = previewHeightOCR * 100 / captureHeightOCR;
            focusLeft = (focusLeft * scale) / 100;
            focusTop = (focusTop * scale) / 100;
            focusRight = (focusRight * scale) / 100;
            focusBottom = (focusBottom * scale) / 100;
            focusBoundaryUp = (focusBoundaryUp * scale) / 100;
            focusBoundaryDown = (focusBoundaryDown * scale) / 100;
            focusXX = (focusXX * scale) / 100;
            focusYY = (focusYY * scale) / 100;
        }

        Rect rectF = new Rect(focusLeft, focusTop, focusRight, focusBottom);
        Rect rectLimitF = new Rect(focusLeft, focusTop - focusBoundaryUp, focusRight,
                                    focusBottom + focusBoundaryDown);
        Log.v("OCR", "[OCR]***getOCRDLPopupIndex : boundaryUp = " + focusBoundaryUp + ", boundaryDown = " + focusBoundaryDown);
        Log.v("OCR", "[OCR]getOCRDLPopupIndex : focus (left,top) - (right-bottom) : focusX,focusY => (" + focusLeft + "," + focusTop + ") - (" + focusRight + "," + focusBottom + ") : " + focusXX + "," + focusYY);
		Log.v("OCR", "[OCR]getOCRDLPopupIndex : limit (left,top) - (right-bottom)  => (" + focusLeft + "," + (focusTop - focusBoundaryUp) + ") - (" + focusRight + "," + (focusBoundaryDown + focusBottom) + ")");

        for (int i = 0; i < SecMOCR.specialWordNum; i++) {
            if (debugEnabled) Log.v("OCR", "[OCR]getOCRDLPopupIndex : [" + i + "] : Text = " + SecMOCR.specialWords[i]
                    + ", mode = " + SecMOCR.specialWordTypes[i]
                    + " (" + SecMOCR.specialWordRects[i].left + "," + SecMOCR.specialWordRects[i].top + "),("
                    + SecMOCR.specialWordRects[i].right + "," + SecMOCR.specialWordRects[i].bottom + ")");

            int currentMode = SecMOCR.specialWordTypes[i];
            // Any other special word type is ignored here and can never get a popup.
            if (!(currentMode == 11 ||
                    currentMode == 12 ||
                    currentMode == 13 ||
                    currentMode == 14 ||
                    currentMode == 15)) {
                Log.v("OCR", "[OCR]getOCRDLPopupIndex : X ===> not support type : skip");
                continue;
            }

            boolean isInFocus = false;
            if (Rect.intersects(rectF, SecMOCR.specialWordRects[i])) {
                // The first word that actually overlaps the focus rectangle resets the best
                // distance, so from then on only in-focus words can win, even if a band-only word
                // seemed closer earlier.
                if (isInsideFocus == false) {
                    minDistanceTmp = minDistance;
                    isInsideFocus = true;
                }
                Log.v("OCR", "[OCR]getOCRDLPopupIndex : O ===> in Focus");
                isInFocus = true;
            } else if (isInsideFocus == false && Rect.intersects(rectLimitF, SecMOCR.specialWordRects[i])) {
                Log.v("OCR", "[OCR]getOCRDLPopupIndex : O ===> in LimitFocus");
                isInFocus = true;
            } else {
                Log.v("OCR", "[OCR]getOCRDLPopupIndex : X");
            }

            if (isInFocus == false)
                continue;

            int distance = 0;
            int wordLeft = SecMOCR.specialWordRects[i].left;
            int wordRight = SecMOCR.specialWordRects[i].right;
            int wordTop = SecMOCR.specialWordRects[i].top;
            int wordBottom = SecMOCR.specialWordRects[i].bottom;

            // The horizontal gap to the nearest vertical edge counts only when the focus point
            // lies outside the word's left-right span. A point inside the span adds zero.
            if (focusXX < wordLeft || focusXX > wordRight) {
                int distLeft = Math.abs(wordLeft - focusXX);
                int distRight = Math.abs(wordRight - focusXX);
                distance += Math.min(distLeft, distRight);
            }

            // The vertical gap works the same way, so the total is a Manhattan-style distance to
            // the word box. Example: focus (100,50) and word (120,40)-(200,60) give 20 + 0 = 20.
            if (focusYY < wordTop || focusYY > wordBottom) {
                int distTop = Math.abs(wordTop - focusYY);
                int distBottom = Math.abs(wordBottom - focusYY);
                distance += Math.min(distTop, distBottom);
            }

			// A word replaces the current best only when strictly closer, so among equally distant
			// words the one with the lower index is kept.
			if (distance < minDistanceTmp) {
				resultIndex = i;
				minDistanceTmp = distance;
			}
        }

        if (resultIndex >= 0) {
            Log.e("OCR", "[OCR]getOCRDLPopupIndex : popupData[" + resultIndex + "] => Rect:("
                    + SecMOCR.specialWordRects[resultIndex].left + "," + SecMOCR.specialWordRects[resultIndex].top + ")-("
                    + SecMOCR.specialWordRects[resultIndex].right + "," + SecMOCR.specialWordRects[resultIndex].bottom + ")");
        } else {
            Log.e("OCR", "[OCR]getOCRDLPopupIndex : no match !!");
        }

        return resultIndex;
    }

    /**
     * Returns 0 when the QR rectangle overlaps the focus area or its widened band, and -1
     * otherwise. Only one QR rectangle is checked.
     */
    public int findQRPopupIndex( Rect rectQr) {

        int resultIndex = -1;
        int focusLeft = (int) getApplicationContext().getResources().getDimension(R.dimen.preview_focus_left);
        int focusTop = (int) getApplicationContext().getResources().getDimension(R.dimen.preview_focus_top);
        int focusRight = (int) getApplicationContext().getResources().getDimension(R.dimen.preview_focus_right);
        int focusBottom = (int) getApplicationContext().getResources().getDimension(R.dimen.preview_focus_bottom);
        int focusBoundaryUp = (int) getApplicationContext().getResources().getDimension(R.dimen.preview_focus_boundary_up);
        int focusBoundaryDown = (int) getApplicationContext().getResources().getDimension(R.dimen.preview_focus_boundary_down);

        if (OcrFeatures.scaleFocusArea) {
            int previewIndex = ResolutionTable.getIndexForSize(OcrFeatures.previewSize);
            int previewHeightOCR = ResolutionTable.getHeightForIndex(previewIndex);
            int captureIndex = ResolutionTable.getIndexForSize(OcrFeatures.captureSize);
            int captureHeightOCR = ResolutionTable.getHeightForIndex(captureIndex);
            // Same integer percentage as in findDLPopupIndex, so the QR focus area scales exactly
            // like the text popup area.
            int scale = (previewHeightOCR * 100) / captureHeightOCR;
            focusLeft = (focusLeft * scale) / 100;
            focusTop = (focusTop * scale) / 100;
            focusRight = (focusRight * scale) / 100;
            focusBottom = (focusBottom * scale) / 100;
            focusBoundaryUp = (focusBoundaryUp * scale) / 100;
            focusBoundaryDown = (focusBoundaryDown * scale) / 100;

        }

        Rect rectF = new Rect(focusLeft, focusTop, focusRight, focusBottom);
        Rect rectLimitF = new Rect(focusLeft, focusTop - focusBoundaryUp, focusRight, focusBoundaryDown + focusBottom);
        boolean isInFocus = false;
        if (Rect.intersects(rectF, rectQr)) {
            Log.v("OCR", "[OCR]getOCRQRPopupIndex : O ===> in Focus");
            isInFocus = true;
        } else if (Rect.intersects(rectLimitF, rectQr)) {
            Log.v("OCR", "[OCR]getOCRQRPopupIndex : O ===> in LimitFocus");
            isInFocus = true;
        } else {
            Log.v("OCR", "[OCR]getOCRQRPopupIndex : X");
        }
        if (isInFocus) {
            resultIndex = 0;
        }

        return resultIndex;
    }
    public void resetRecognition(boolean preserveMode) {
        // The popup is kept while its title is being edited, so the user's input is not lost.
        if(previewView != null && previewView.getIsPopUpTitleEditMode() == false)
            previewView.hidePopupAndReset();
        setPreviewPaused(false);

        // Cached texts are cleared only when preserveMode is true. Pausing is cleared in either
        // case.
        if (preserveMode) {
            cachedResult = null;
            lastDetectedText = null;
            pendingTitle = null;
            cameraReadyFlag = false;
        }
    }

}
