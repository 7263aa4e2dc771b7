package com.sec.android.app.ocr3;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Rect;
import android.os.DVFSHelper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.sec.android.app.ocr3.widget.ZoomIndicatorView;
import java.util.NoSuchElementException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class OCR extends AbstractOcrActivity implements ScaleGestureDetector.OnScaleGestureListener, ErrorListener,
        IntValueListener, FrameListener, StateListener {

    public static int REQUEST_CAPTURE = 10;
    public static int REQUEST_GALLERY = 11;

    // hardware key states
    private static int KEY_STATE_IDLE = 0;
    private static int KEY_STATE_FOCUS_PRESSED = 1;
    private static int KEY_STATE_SHUTTER_PRESSED = 3;
    private static int KEY_STATE_SHUTTER_RELEASED = 4;

    View contentView;

    public PopupWindow popupWindow;

    public int currentIndex;

    public TextView focusHelpText;

    EditText inputText;
    private int zoomStartLevel;
    private TextView statusText;
    private Button guideButton;
    private TextView guideMessageText;
    private RelativeLayout guideLayout;
    private OcrUiHandler uiHandler;

    protected DVFSHelper dvfsHelper = null;
    boolean boostRequested = false;
    private final Lock stateLock = new ReentrantLock();
    private boolean touchAutoFocus = false;
    private int lastZoomDelta = 0;
    private int zoomOverflow = 0;
    private int lastZoomOverflow = 0;
    private int maxZoomLevel = 0;
    private boolean touchPressed = false;
    private ZoomIndicatorView zoomIndicator = null;
    private int pointerCount = 0;
    private int currentMode;
    int captureMode;
    private boolean touchFocusPending;
    public boolean resultReady;
    public int actionState;
    private String recognizedText;
    private String translatedText;
    boolean textSelected;
    protected boolean shutterReleased;
    private boolean autoKeyMode;
    public Rect captureRect;
    OcrPreviewView previewView;
    AlertDialog alertDialog3;
    ProgressDialog progressDialog;
    private boolean continuousAf;
    protected boolean popupDismissed;
    Runnable hideZoomRunnable;
    int retryCount;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Log.d("OCR", "[OCR] onKeyDown()");

        // With no engine, every key is consumed and nothing reaches the framework.
        if (this.mocr != null && getEngine() != null) {
            try {
                // The top activity state handles keys first. An empty stack throws
                // NoSuchElementException, which is ignored so normal handling goes on.
                if (stateStack != null && event != null) {
                    if (((ActivityState) stateStack.lastElement()).handleKeyDown(
                            keyCode, event) == true)
                        return true;
                }

            } catch (NoSuchElementException e) {
            }
            if (mocr.isCapturing()) {
                return true;
            }

            if (isUsbMassStorageEnabled2())
                return true;

            // this key acts as the camera key unless hard keys are enabled
            if ((keyCode == 265) && (!isHardKeyEnabled())) {
                keyCode = KeyEvent.KEYCODE_CAMERA;
            }

            Log.v("OCR",
                    "[OCR] onKeyDown():handling onKeyDown event from Activity class");
            switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_POWER:
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_ENTER:
                // In shooting mode 1 the first press only starts focus or capture and sets locked.
                // Later presses fall through to the normal shutter path.
                if (getEngine().getShootingMode() == 1) {
                    Log.e("OCR", "[OCR] ColorPatternMode1:press capture button");
                    if (!locked) {
                        if ("KZOOM".equals(FeatureConfig.deviceModel)) {
                            requestCapture(true);
                        } else {
                            locked = true;
                            setTouchAutoFocus(true);
                            mocr.startAutoFocus();
                        }
                        return true;
                    }
                }

                // The shutter-pressed state is recorded before the guard checks, so a press
                // rejected below still counts as the last key state.
                currentMode = KEY_STATE_SHUTTER_PRESSED;
                if (!isBackAllowed()) {

                    Log.e("OCR", "[OCR] onKeyDown(): Capture is disabled...");
                    return true;

                }
                boolean bx;

                if (mocr.isParameterChanging()) {

                    Log.e("OCR",
                            "[OCR] onKeyDown(): Parameter is changing...");
                    return true;
                }

                bx = mocr.isPreviewStarted();
                if (!bx) {
                    Log.e("OCR", "[OCR] onKeyDown(): Preview is not ready...");
                    return true;
                }

                if (!FeatureConfig.skipOneShotWait && bx
                        && mocr.isOneShotPreviewDone() == false) {
                    Log.e("OCR",
                            "[OCR] onKeyDown(): One shot preview callback is not finished...");
                    return true;
                }

                if (mocr.isCapturing()) {
                    Log.e("OCR", "[OCR] onKeyDown(): Camera is capturing...");
                    return true;
                }

                if (this.resourceState != 0) {
                    showDialogById(0);
                    return true;
                }
                if (event != null) {
                    // Auto-repeated presses are dropped so holding a key does not trigger repeated
                    // captures.
                    if (event.getRepeatCount() > 0) {
                        Log.e("OCR",
                                "[OCR] onKeyDown(): repeat...");
                        return true;
                    }
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    Log.i("OCR",
                            "[OCR] popup guide occured => skip !!");
                    return true; // ignore keys while the guide is displayed
                }

                // The focus area is locked and captureRect is copied from the preview before the
                // shutter is handled, so a capture uses the rectangle shown at the moment of the
                // press.
                previewView.lockFocusArea(true);

                captureRect.set(previewView.getCurrentRect());
                boolean keyHandled;

                // A NullPointerException inside the shutter handler counts as handled, so the
                // press-and-focus steps below are skipped.
                try {
                    keyHandled = handleShutterKey();
                } catch (NullPointerException ne) {
                    ne.printStackTrace();
                    keyHandled = true;
                }

                // A null event means a software-generated press. It starts focus if needed and
                // sends only the press event.
                if (!keyHandled && event == null) {
                    if (!FeatureConfig.skipPreviewWait) {
                        if (FeatureConfig.useSoftKeyMode) {
                            if (isPopupEnabled()) {
                                if (uiHandler != null) {
                                    uiHandler
                                            .sendEmptyMessageDelayed(5, 350);
                                }
                                // With soft keys and an enabled popup, the press is deferred to
                                // handler message 5 after 350 ms. The break ends at the tail,
                                // which returns true for a null event.
                                break;
                            }
                        }
                        if (!isRecording()) {
                            if (getEngine().getFocusMode() != 0) {
                                if (getEngine().isAutoFocusEnabled()) {
                                    mocr.startAutoFocus();
                                }
                            }
                        }

                        if (isRecording()) {
                            if (mocr.getFocusState() != 1) {
                                scheduleDelayedMessage();
                            }
                        }

                    }
                    mocr.handleShutterPressEvent();
                    return true;
                }

                if (event != null) {
                    if (!FeatureConfig.skipPreviewWait) {
                        if (mocr.getFocusState() != 1) {
                            cancelDelayedMessage();
                        }
                    }
                    if (event.getRepeatCount() > 0)
                        return true;

                    // Keys other than the camera key send only the press event. Only the camera
                    // key goes on to release right away on key-down.
                    if (KeyEvent.KEYCODE_CAMERA != keyCode) {
                        if (FeatureConfig.useSoftKeyMode
                                && isPopupEnabled() && !isRecording()) {
                            if (uiHandler != null) {
                                uiHandler
                                        .sendEmptyMessageDelayed(5, 350);
                            }
                            return true;

                        }
                    }

                    if (!isRecording()) {
                        if (getEngine().getFocusMode() != 0) {
                            if (getEngine().isAutoFocusEnabled()
                                    && !mocr.isFocusing()
                                    && mocr.getFocusState() == 0) {
                                mocr.startAutoFocus();
                            }
                        }
                    }

                    if (isRecording()) {
                        if (mocr.getFocusState() != 1) {
                            scheduleDelayedMessage();
                        }
                    }

                    if (KeyEvent.KEYCODE_CAMERA != keyCode) {
                        mocr.handleShutterPressEvent();
                        return true;
                    }

                    // The camera key is treated as press and release together. The key-up path
                    // ignores a real camera key event for this reason.
                    if (!handleShutterKeyReleased()) {
                        Log.i("OCR",
                                "[OCR] onKeyDown:handleShutterReleaseEvent");
                        shutterReleased = true;
                        if (getEngine().getRecognitionMode() == 2) {
                            if (previewView.isToastShowing())
                                previewView
                                        .hideToastPopUp2();
                        } else if (getEngine().getRecognitionMode() == 0) {
                            if (previewView.isToastShowing())
                                previewView
                                        .hideToastPopUp2();
                        } else if (getEngine().getRecognitionMode() == 1) {
                            setPreviewPaused(false);
                            if (previewView.isToastShowing())
                                previewView
                                        .hideToastPopUp2();
                        } else if (getEngine().getRecognitionMode() == 4) {
                            if (previewView.isToastShowing())
                                previewView
                                        .hideToastPopUp2();
                        }
                        setCaptureState(0);
                        mocr.handleShutterReleaseEvent();
                    }
                }
                return true;
            case KeyEvent.KEYCODE_FOCUS:
                // The focus key ignores repeats and only acts on its first press.
                if (event != null && event.getRepeatCount() > 0) {
                    Log.e("OCR",
                            "[OCR] onKeyDown():KEYCODE_FOCUS is pressed. repeat...");
                    return true;
                }
                if (!isBackAllowed()) {
                    Log.e("OCR",
                            "[OCR] onKeyDown():KEYCODE_FOCUS is pressed. Capture is disabled...");
                    return true;
                }
                if (!handleShutterKey()) {
                    if (!FeatureConfig.skipPreviewWait) {
                        if (FeatureConfig.useSoftKeyMode && isPopupEnabled()) {
                            if (uiHandler != null) {
                                uiHandler.sendEmptyMessageDelayed(5, 350);
                            }
                            break;
                        }
                        if (!isRecording() && getEngine().getFocusMode() != 0
                                && getEngine().isAutoFocusEnabled()) {
                            mocr.startAutoFocus();
                        }
                        if (isRecording() && mocr.getFocusState() != 1) {
                            scheduleDelayedMessage();
                        }
                    }
                    mocr.handleShutterPressEvent();
                }
                if (event != null && event.getRepeatCount() == 0) {
                    if (!isBackAllowed()) {
                        currentMode = KEY_STATE_FOCUS_PRESSED;
                    }
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                previewView.hidePopupAndReset();
                hidePopupWindow();
                return false;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                return false;
            default:
                break;
            }

            if (event != null) {
                return super.onKeyDown(keyCode, event);
            } else {
                return true;
            }
        } else
            return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.d("OCR", "[OCR] onKeyUp()");

        // Without the engine every key-up is consumed.
        if (this.mocr == null) {
            return true;
        }

        // this key acts as the camera key unless hard keys are enabled
        if ((keyCode == 265) && (!isHardKeyEnabled())) {
            keyCode = KeyEvent.KEYCODE_CAMERA;
        }

        // Any key-up while the guide popup is showing only closes the popup.
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            Log.i("OCR", "[OCR] popup guide occured => skip !!");
            hidePopupWindow();
            return true; // ignore keys while the guide is displayed
        }

        Log.v("OCR",
                "[OCR] onKeyUp:handling onKeyUp event from Activity class");

        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            Log.d("OCR", "[OCR] onKeyUp:BACK KEY PRESSED!");
            if (event != null) {
                // A cancelled back press is ignored. Otherwise open dialogs are closed first, one
                // per press.
                if (event.isCanceled()) {
                    Log.d("OCR", "[OCR] onKeyUp:event isCanceled() true");
                    return true;
                }
            }

            if (this.progressDialog != null) {
                if (this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                    return true;
                }
            }
            if (this.alertDialog3 != null) {
                if (this.alertDialog3.isShowing()) {
                    this.alertDialog3.dismiss();
                    return true;
                }
            }

            // Back is ignored while the preview starts or stops or a capture is running, so the
            // state is not popped in the middle of a transition.
            if (!mocr.isStartingPreview() && !mocr.isStoppingPreview()
                    && (!mocr.isCapturing())) {

                // When a result popup is showing, back closes it and resumes preview recognition
                // instead of leaving the state.
                if (this.previewView != null && this.previewView.isPopupShowing()) {
                    this.previewView.handleBackPress();
                    if (checkPrevRecogAvailable()) {
                        setActionState(2);

                        mocr.startPreviewRecognition();

                        setFocusIndicatorState(1);

                    } else {
                        startDetectTimer(true, 20);
                    }

                    return true;
                }
                popState();
                return true;

            }

            Log.e("OCR",
                    "[OCR] onKeyUp:Ignoring BACK KEY because preview is being started!");
            return true;

        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_VOLUME_UP:
        case KeyEvent.KEYCODE_VOLUME_DOWN:
        case KeyEvent.KEYCODE_CAMERA:
        case KeyEvent.KEYCODE_ENTER:
            if (getEngine().getShootingMode() == 1) {
                Log.i("OCR", "[OCR] ColorPatternMode1:press capture buttonUp");
                return true;
            }

            // The release is recorded and any pending deferred press (message 5) is cancelled
            // before the guards, so a short tap never fires the delayed press.
            currentMode = KEY_STATE_SHUTTER_RELEASED;

            if (uiHandler != null) {
                uiHandler.removeMessages(5);
            }

            if (true == mocr.isParameterChanging()) {
                return true;
            }

            if (!this.autoKeyMode) {
                Log.e("OCR", "[OCR] onKeyUp:now key auto mode returned...");
                return true;
            }

            if (!FeatureConfig.skipPreviewWait) {
                cancelDelayedMessage();
            }
            if (isUsbMassStorageEnabled2()) {
                return true;
            }

            if (!mocr.isPreviewStarted()) {
                Log.e("OCR", "[OCR] onKeyUp: Preview is not ready...");
                return true;
            }

            if (getActionState() == 0) {
                Log.e("OCR", "[OCR] onKeyUp: OCR Preview is not ready...");
                return true;
            }

            if (!FeatureConfig.skipOneShotWait
                    && !mocr.isOneShotPreviewDone()) {
                Log.e("OCR", "[OCR] onKeyUp: One shot preview callback"
                        + " is not finished...");
                return true;
            }

            if (mocr.isCapturing()) {
                Log.e("OCR", "[OCR] onKeyUp: Camera is Capturing...");
                return true;
            }

            if (!isBackAllowed()) {
                return true;
            }
            if (event != null) {

                // A real camera key was already released on key-down, so its key-up is ignored
                // here.
                if (KeyEvent.KEYCODE_CAMERA == keyCode) {
                    Log.e("OCR", "[OCR] onKeyUp: Hard Key (ignore)...");
                    return true;
                }

            }

            if (this.resourceState != 0) {
                showDialogById(0);
                return true;
            }

            if (!handleShutterKeyReleased()) {
                Log.i("OCR",
                        "[OCR] onKeyUp:handleShutterReleaseEvent");
                shutterReleased = true;
                if (getEngine().getRecognitionMode() == 2) {
                    if (previewView.isToastShowing())
                        previewView.hideToastPopUp2();
                } else if (getEngine().getRecognitionMode() == 0) {
                    if (previewView.isToastShowing())
                        previewView.hideToastPopUp2();
                } else if (getEngine().getRecognitionMode() == 1) {
                    setPreviewPaused(false);
                    if (previewView.isToastShowing())
                        previewView.hideToastPopUp2();
                } else if (getEngine().getRecognitionMode() == 4) {
                    if (previewView.isToastShowing())
                        previewView.hideToastPopUp2();
                }
                setCaptureState(0);
                mocr.handleShutterReleaseEvent();
            }
            return true;
        case KeyEvent.KEYCODE_POWER:
            return true;
        case KeyEvent.KEYCODE_FOCUS:
            if (event != null) {
                if (event.getRepeatCount() > 0)
                    return true;
            }

            // Releasing focus cancels autofocus and resets the focus area and mode, but not while
            // a capture is running.
            if (getEngine().getFocusMode() == 0) {
                return true;
            } else if (mocr.isCapturing() == false) {

                mocr.cancelAutoFocus();
                mocr.clearFocusArea();
                mocr.resetFocusMode();
            }

            if (currentMode != KEY_STATE_SHUTTER_RELEASED
                    && currentMode != KEY_STATE_FOCUS_PRESSED) {
                return true;
            }

            if (!isBackAllowed()) {
                currentMode = KEY_STATE_IDLE;
            }

            return true;
        default:
            if (event != null) {
                return super.onKeyUp(keyCode, event);
            } else {
                return true;
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.v("OCR", "[OCR] onTouchEvent:action=" + event.getAction());
        Log.v("OCR", "[OCR] onTouchEvent:action=" + event.getAction());

        if (mocr == null) {
            Log.v("OCR", "[OCR] touch return camera engine is null");
            return super.onTouchEvent(event);
        }

        try {
            if (stateStack != null) {
                if (((ActivityState) stateStack.lastElement()).handleTouchEvent(event) == true) {
                    Log.v("OCR", "[OCR] touch return view stack is ???");
                    startCapture();
                    return true;
                }
            }

        } catch (NoSuchElementException e) {
        }

        if (mocr.isCapturing()) {
            Log.v("OCR", "[OCR] touch return camera engine is capturing...");
            return true;
        }

        // This must be stored before scaleDetector.onTouchEvent, because onScaleBegin, onScale and
        // onScaleEnd read it.
        pointerCount = event.getPointerCount();

        if (scaleDetector != null) {
            try {
                scaleDetector.onTouchEvent(event);
            } catch (IllegalArgumentException iae) {
            }
            // While a pinch is in progress, the event goes to zoom only and never triggers the
            // touch focus below.
            if (scaleDetector.isInProgress()) {
                Log.v("OCR", "[OCR] touch return scale zoom is working...");
                return true;
            }
        }

        // A touch while the guide popup is showing only closes the popup and is otherwise
        // consumed.
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            Log.i("OCR", "[OCR] popup guide occured => skip !!");
            hidePopupWindow();
            return true; // ignore touches while the guide is displayed
        }

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            Log.v("OCR", "[OCR] onTouchEvent:MotionEvent2.ACTION_DOWN");

            if (FeatureConfig.touchAutoFocusEnabled) {
                touchPressed = true;
                if (mocr.isFocusing()) {
                    Log.v("OCR", "[OCR] is AF focusing");

                } else {
                    Log.v("OCR", "[OCR] is not AF focusing");
                    // Touch focus starts only when the touch falls horizontally inside the preview
                    // frame and the engine is in state 4. The vertical position is not checked.
                    if (this.canTouchFocus()
                            && (int) event.getX() >= mocr.getPreviewFrame()
                                    .getLeft()
                            && (int) event.getX() <= mocr.getPreviewFrame()
                                    .getRight()) {
                        Log.v("OCR", "[OCR] touch focus is Enabled");
                        if (mocr.isInState(4)) {
                            Log.v("OCR", "[OCR] is preview");
                            setTouchAutoFocus(true);
                            this.handleTouchAutoFocusEvent(event, true);
                            touchFocusPending = true;

                            mocr.startAutoFocus();

                            startDetectTimer(true, 8);
                        } else {
                            Log.v("OCR", "[OCR] is not preview");
                        }
                    } else {
                        Log.v("OCR", "[OCR] touch focus is not Enabled");
                    }
                }

                // Every touch-down clears the last recognition, even when no focus starts, and
                // restarts preview recognition or its detect timer.
                resetRecognition(true);
                recognizedText = null;
                translatedText = null;
                textSelected = false;

                if (getEngine().getRecognitionMode() == 0
                        || getEngine().getRecognitionMode() == 2) {
                    this.showToastPopup(R.string.preview_default_popup);
                    setFocusIndicatorState(0);

                } else if (getEngine().getRecognitionMode() == 1) {
                    this.showToastPopup(R.string.traslate_default_popup);
                    setFocusIndicatorState(0);

                } else
                    setFocusIndicatorState(0);

                if (previewView.isPopupShowing())
                    previewView.hidePopupAndReset();

                if (checkPrevRecogAvailable()) {
                    setActionState(2);

                    mocr.startPreviewRecognition();
                    setFocusIndicatorState(1);

                } else {
                    startDetectTimer(true, 19);
                }

            }
            return true;
        case MotionEvent.ACTION_UP:
            Log.v("OCR", "[OCR] onTouchEvent:MotionEvent2.ACTION_UP");

            if (FeatureConfig.touchAutoFocusEnabled) {
                touchPressed = false;
            }

            if (captureMode == 2) {
                Log.v("OCR",
                        "[OCR] onTouchEvent:MotionEvent2.ACTION_UP realtime");
                focusHelpText.setVisibility(View.VISIBLE);
            }

            return true;
        case MotionEvent.ACTION_CANCEL:
            if (FeatureConfig.touchAutoFocusEnabled) {
                touchPressed = false;

                mocr.cancelAutoFocus();
                mocr.clearFocusArea();
                mocr.resetFocusMode();
            }

            return true;
        default:
            return super.onTouchEvent(event);
        }

    }

    public void prepareTouchAutoFocus() {
        if (FeatureConfig.touchAutoFocusEnabled) {
            if (mocr != null) {
                mocr.prepareAutoFocus();
                touchFocusPending = true;

            }
        }
    }

    public void restartTouchAutoFocus() {
        prepareTouchAutoFocus();
        startPendingTouchAutoFocus();
    }

    /**
     * A pending touch focus is consumed whether or not it runs. The flag is cleared even when the
     * focus conditions fail.
     */
    public void startPendingTouchAutoFocus() {
        if (FeatureConfig.touchAutoFocusEnabled) {
            if (canTouchFocus()) {
                if (mocr.isInState(4)) {
                    if (touchFocusPending == true) {
                        setTouchAutoFocus(true);
                        mocr.startAutoFocus();
                    }
                }
            }
            touchFocusPending = false;
        }
    }

    // number of zoom steps needed to reach the indicator's maximum ratio
    public double calcMaxZoom(int zoomSteps, double maxRatio) {
        // maxRatio arrives scaled by 100, so 400 means 4x. The per-step factor x is its
        // zoomSteps-th root, since the steps multiply up to the full ratio.
        maxRatio = maxRatio / 100;
        double x = Math.pow(maxRatio, 1 / ((double) zoomSteps));
        // The indicator's top ratio is reached after log(MAX_ZOOM_RATIO/100)/log(x) steps, rounded
        // up. With 30 steps, a 400 max ratio and a top ratio of 200, x is 4^(1/30) and the result
        // is 15, half the steps because 2 is the square root of 4.
        return Math.ceil(Math.log(ZoomIndicatorView.MAX_ZOOM_RATIO / 100)
                / Math.log(x));
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Zoom only follows a pinch made with exactly two pointers while the indicator is shown.
        // It returns false so the detector keeps comparing against the span at the start of the
        // pinch, not the last event.
        if (zoomIndicator.getVisibility() == View.VISIBLE && pointerCount == 2) {
            if (mocr == null) {
                return false;
            }
            int zoom1 = getApplicationContext().getResources().getInteger(
                    R.integer.zoom_velocity)
                    + 0;
            int zoom2 = getApplicationContext().getResources().getInteger(
                    R.integer.zoom_divide_factor)
                    + 0;

            // When the device has more steps than the max ratio divided by the factor, the
            // velocity is multiplied by the factor so a pinch still covers a similar share of the
            // range.
            if (mocr.getMaxZoom() > (mocr.getMaxZoomRatio() / zoom2)) {
                zoom1 *= zoom2;
            }

            // The pinch scale maps onto zoom steps logarithmically, so spreading the fingers to
            // twice the span and pinching to half the span move by equal and opposite amounts.
            // With a velocity of 30, a scale of 2.0 gives about +9 and 0.5 gives about -9.
            int delta = (int) (Math.log10(detector.getScaleFactor()) * zoom1);
            // Overflow is only recorded while the pinch keeps moving past the end. It then holds
            // its largest value, so pinching back in responds at once instead of first working off
            // the overshoot.
            if (zoomStartLevel + delta > mocr.getMaxZoom() && lastZoomDelta < delta) {
                zoomOverflow = zoomStartLevel + delta - mocr.getMaxZoom();

                if (lastZoomOverflow > zoomOverflow) {
                    zoomOverflow = lastZoomOverflow;
                }
            } else if (zoomStartLevel + delta < 0 && lastZoomDelta > delta) {
                zoomOverflow = zoomStartLevel + delta;
                if (lastZoomOverflow < zoomOverflow) {
                    zoomOverflow = lastZoomOverflow;
                }
            }

            // Subtracting the overflow makes the level stop at the limit. The clamps below still
            // bound t to 0..maxZoomLevel, the indicator range, which can be lower than the device
            // maximum.
            int t = zoomStartLevel + delta - zoomOverflow;
            lastZoomDelta = delta;
            lastZoomOverflow = zoomOverflow;

            if (t < 0) {
                t = 0;
            }
            if (t > maxZoomLevel) {
                t = maxZoomLevel;
            }
            Log.d("OCR", "[OCR] onScale:" + t);

            this.getEngine().setZoom(t);
            zoomIndicator.setZoomLevel(t, maxZoomLevel,
                    mocr.getZoomValue());
            zoomIndicator.invalidate();

            if (uiHandler != null) {
                // Each scale step restarts the 1 s hide timer, so the indicator stays up while the
                // pinch is moving.
                uiHandler.removeCallbacks(hideZoomRunnable);
                uiHandler.postDelayed(hideZoomRunnable, 1000);
            }
        }
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        Log.v("OCR", "[OCR] onScaleBegin");
        if (!isFeatureEnabled()) {
            Log.e("OCR", "[OCR] onScaleBegin : Zoom is not available => skip");
            return false;
        }
        // pointerCount is set in onTouchEvent before the event reaches the detector, so this
        // counts the pointers of the event that started the pinch.
        if (pointerCount != 2) {
            Log.e("OCR", "[OCR] onScaleBegin : Pointer num is not allowed("
                    + pointerCount + ") => skip");
            return false;
        }

        if (mocr.isCaptureRequested() == true) {
            startCapture();
        }

        suspendPreview();
        if (uiHandler != null) {
            uiHandler.removeCallbacks(hideZoomRunnable);
        }
        // The start level and the overflow trackers are reset at each pinch start. Every onScale
        // then works from this base plus the total delta since the pinch began.
        zoomStartLevel = getEngine().getZoom();
        zoomOverflow = 0;
        lastZoomOverflow = 0;
        lastZoomDelta = 0;
        // This caps the pinch at the indicator's maximum ratio, not at the device's highest step.
        maxZoomLevel = (int) calcMaxZoom(mocr.getMaxZoom(), mocr.getMaxZoomRatio());
        Log.v("OCR", "[test] " + mocr.getMaxZoom() + "," + mocr.getMaxZoomRatio());
        Log.v("OCR", "[test] maxzoom = " + calcMaxZoom(mocr.getMaxZoom(), mocr.getMaxZoomRatio()));

        // Starting a pinch drops any touch focus area and pending touch focus, so a new touch
        // focus is needed afterwards.
        resetZoomState();

        // The indicator is created lazily and added over the window only once. reinitScaleDetector
        // clears the reference so the next pinch builds a new one.
        if (zoomIndicator == null) {
            zoomIndicator = new ZoomIndicatorView(getApplicationContext());

            zoomIndicator.setLastOrientation(mocr
                    .getLastOrientation());

            Window win = getWindow();

            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            p.leftMargin = 0;
            p.topMargin = 0;

            win.addContentView(zoomIndicator, p);
        }

        if (previewView != null && previewView.isPopupShowing()) {
            SurfaceView mPreviewSurface = (SurfaceView) findViewById(R.id.camera_preview);

            zoomIndicator.setPreviewSize(mPreviewSurface.getWidth(),
                    (int) getApplicationContext().getResources()
                            .getDimension(R.dimen.focus_indicator_cross_margin_top));
        } else {
            zoomIndicator.setPreviewSize(0, 0);
        }

        zoomIndicator.setZoomLevel(this.getEngine().getZoom(), maxZoomLevel,
                mocr.getZoomValue());
        zoomIndicator.setVisibility(View.VISIBLE);

        if (uiHandler != null) {
            uiHandler.removeCallbacks(hideZoomRunnable);
            uiHandler.postDelayed(hideZoomRunnable, 1000);
        }

        return true;
    }

    private void resetZoomState() {
        setTouchAutoFocus(false);
        touchFocusPending = false;

        if (mocr != null) {
            mocr.clearFocusArea();
            mocr.resetFocusMode();
        }

    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        Log.v("OCR", "[OCR] onScaleEnd");
        if (pointerCount != 2) {
            Log.e("OCR", "[OCR] onScaleEnd : Zoom is not available => skip");
            return;
        }

        if (uiHandler != null) {
            uiHandler.removeCallbacks(hideZoomRunnable);
            uiHandler.postDelayed(hideZoomRunnable, 1000);
        }
    }

    public void reinitScaleDetector() {
        if (zoomIndicator != null) {
            zoomIndicator.setVisibility(View.INVISIBLE);
            zoomIndicator = null;
        }
        scaleDetector = null;
        scaleDetector = new ScaleGestureDetector(getApplicationContext(), this);

        if (FeatureConfig.useSoftKeyMode) {
            initViews();
        }
    }

    public void setContinuousAf(boolean flag) {
        if (FeatureConfig.continuousAfEnabled) {
            this.continuousAf = flag;
        } else {
            this.continuousAf = false;
        }
    }

    @Override
    public boolean isReady() {
        if (FeatureConfig.continuousAfEnabled) {
            return this.continuousAf;
        } else
            return false;
    }

    /**
     * Any change to touch focus turns continuous AF off. When the feature is disabled, the flag
     * stays false.
     */
    public void setTouchAutoFocus(boolean flag) {
        if (FeatureConfig.touchAutoFocusEnabled) {
            this.touchAutoFocus = flag;
            setContinuousAf(false);
        } else
            this.touchAutoFocus = false;
    }

    /**
     * This returns the touch-focus flag. The shutter paths use it to tell whether touch focus is
     * active.
     */
    @Override
    public boolean isRecording() {
        if (FeatureConfig.touchAutoFocusEnabled) {
            return this.touchAutoFocus;
        } else
            return false;
    }

    /**
     * Touch focus is allowed only in shooting modes 0 and 1, and only when the focus mode is not
     * 0.
     */
    private boolean canTouchFocus() {
        boolean bIsTouchAutoFocusEnabled = false;
        Log.v("OCR",
                "isTouchAutoFocusEnabled shootingmode : " + getEngine().getShootingMode());
        switch (getEngine().getShootingMode()) {
        case 0:
        case 1:
            if (getEngine().getFocusMode() != 0) {
                bIsTouchAutoFocusEnabled = true;
            }
            break;
        default:
            break;
        }

        return bIsTouchAutoFocusEnabled;
    }
}
