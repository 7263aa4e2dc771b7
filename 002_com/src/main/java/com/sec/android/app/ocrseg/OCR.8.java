package com.sec.android.app.ocrseg;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import com.sec.android.app.ocrseg.widget.TwScaleZoomRect;
import java.util.NoSuchElementException;

public class OCR extends AbstractOCRActivity implements OCREngine.OnFocusStateChangedListener,
OCREngine.OnErrorCallbackListener,
ScaleGestureDetector.OnScaleGestureListener,
OCREngine.OnRecognitionStateChangedListener, PopupMenu.OnMenuItemClickListener {

    private AlertDialog mConnectingUpdateServerDialog = null;
    private OrientationEventListener mOrientationListener = null;

    // Flags
    private boolean    bOCRZoomingState                    = false;
    private boolean    bWindowFocusState                   = true;
    private boolean    bOCRCaptureMode                     = true;
    private boolean    bChkAllowFocusTouch                 = false;
    private boolean    bTouchAutoFocusActive               = false;
    private boolean    mAdvancedMacroFocusActive           = false;

    private int mNumberOfPointer = 0;
    private int mHardKeyStatus = 0;
    private boolean mIsTouchDown = false;

    // Zoom
    private TwScaleZoomRect mScaleZoomRect = null;
    long time_edge_updated = System.currentTimeMillis();

    // Views
    private PreviewView mPreviewView = null;

    // Dialogs
    private ProgressDialog mUpdateServerConnectingProgDialog = null;

    // Handlers
    private MainHandler mMainHandler = null;

    // Position
    private float focus_position_x = 0;
    private float focus_position_y = 0;

    // Animations
    Animation mAni_circle_show = null;

    // Pinch zoom
    private int    mPreviousCallbackValue = 0;
    private int    mOverValue = 0;
    private int    mPreOvervalue = 0;
    private int    mInitialZoomValueOnScaleBegin;
    private int    mMaxZoomRatioForOCR = 0;

    private int    mPreviewViewfinderWidthAtCapture;

    private boolean mWaitCapturePerspectiveCheck;

    /**
     * Runs 1 s after the last zoom activity. It tears down the zoom bar and the detector, then
     * hides the bar.
     */
    Runnable mHideScaleZoomRect = new Runnable() {
        @Override
        public void run() {
            // The NullPointerException is swallowed so that hideZoomBarAction still runs even if
            // the reset fails.
            try {
                resetScaleDetector();
            } catch (NullPointerException e) {
                // ignore, the zoom bar is hidden below anyway
            }
            hideZoomBarAction();
        }
    };

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.d("OCR", "[OCR] onKeyUp()");

        if(mOCREngine == null) {
            return true;
        }

        // key 265 is handled like the camera key
        if(keyCode == 265)
            keyCode = KeyEvent.KEYCODE_CAMERA;

        Log.v("OCR", "[OCR] onKeyUp:handling onKeyUp event from Activity class");

        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:

                Log.d("OCR", "[OCR] onKeyUp:BACK KEY PRESSED!");

                if (event != null && event.isCanceled()) {
                    Log.d("OCR", "[OCR] onKeyUp:event isCanceled() true");
                    break;
                }
                if(mUpdateServerConnectingProgDialog != null && mUpdateServerConnectingProgDialog.isShowing()) {
                    mUpdateServerConnectingProgDialog.dismiss();
                    break;
                }
                if(mConnectingUpdateServerDialog != null && mConnectingUpdateServerDialog.isShowing()) {
                    mConnectingUpdateServerDialog.dismiss();
                    break;
                }
                // The back key is ignored while the engine, preview or capture is busy, so the
                // activity does not close partway through starting.
                if (mOCREngine.isStartingEngine() == true || mOCREngine.isStartingPreview() == true || mOCREngine.isCapturing()) {
                    // ignore this key while the engine or preview is starting or a capture is running.
                    Log.e("OCR", "[OCR] onKeyUp:Ignoring BACK KEY because preview is being started!");
                    break;
                }

                if (!bWindowFocusState) {
                    Log.d("OCR", "ignore back key up event. Because do not have window focus.");
                    break;
                }
                if (bOCRCapturingState) {
                    Log.d("OCR", "ignore back key up event. (capturing state)");
                    break;
                }
                if (mAni_circle_show != null && mAni_circle_show.hasEnded() == false) {
                    Log.d("OCR", "ignore back key up event. Because animation is running...");
                    break;
                }

                processBack();
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_ENTER:
                // The key status is set before any of the early breaks, so the FOCUS key handler
                // sees 4 even when no capture happens.
                mHardKeyStatus = 4;
                if(mMainHandler != null) {
                    mMainHandler.removeMessages(11);
                }

                if(mOCREngine.isParamChanging()) {
                    break;
                }
                if(!bOCRCaptureMode) {
                    Log.e("OCR", "[OCR] onKeyUp:now key auto mode returned...");
                    break;
                }
                if(!Feature.CAMERA_HALF_SHUTTER) {
                    stopAFWaitTimer();
                }
                if(isUsbMassStorageEnabled()) {
                    break;
                }
                if(!mOCREngine.isPreviewStarted()) {
                    Log.e("OCR", "[OCR] onKeyUp: Preview is not ready...");
                    break;
                }
                if( getOCRActionState() == 0 ) {
                    Log.e("OCR", "[OCR] onKeyUp: OCR Preview is not ready...");
                    break;
                }
                if(!Feature.CAMERA_FOCUS) {
                    if (!mOCREngine.isFinishOneShotPreviewCallback()) {
                        Log.e("OCR", "[OCR] onKeyUp: One shot preview callback is not finished...");
                        break;
                    }
                }

                if(mOCREngine.isCapturing()) {
                    Log.e("OCR", "[OCR] onKeyUp: Camera is Capturing...");
                    break;
                }

                if (!isCaptureEnabled()) {
                    break;
                }
                // A real CAMERA key event never triggers a capture here. Only a call with a null
                // event gets past this check.
                if((keyCode == KeyEvent.KEYCODE_CAMERA) && (event != null)) {
                    Log.e("OCR", "[OCR] onKeyUp: Hard Key (ignore)...");
                    break;
                }
                // Any storage status other than 0 blocks the capture and shows dialog 0.
                if(mStorageStatus != 0) {
                    showDlg(0);
                    break;
                }

                // Capture goes ahead only when handleShutterKeyReleased returns false. The capture
                // flags are set before handleShutterReleaseEvent, so later keys and touches see
                // the capturing state.
                if(!handleShutterKeyReleased()) {
                    Log.i("OCR", "[OCR] onKeyUp:handleShutterReleaseEvent");

                    if(Feature.IS_SNAPNOTE_NEW_VI_ENABLED) {
                        if (mOrientationListener != null ) {
                            mOrientationListener.disable();
                        }
                        onOrientationLock(true);
                    }
                    bOCRCapturingState = true;

                    mWaitCapturePerspectiveCheck = false;
                    mPreviewViewfinderWidthAtCapture = -1;
                    if(Feature.IS_PREVIEW_PERSPECTIVE_DETECT_ENABLED) {
                        // Setting the timestamp to 0 makes the preview perspective overlay look
                        // out of date, and invalidate redraws it right away.
                        time_edge_updated = 0;
                        if(mPreviewView != null) {
                            mPreviewView.invalidate();
                        }
                    }

                    setCaptureStates(0);
                    mOCREngine.handleShutterReleaseEvent();
                }
                break;
            case KeyEvent.KEYCODE_POWER:
                break;
            case KeyEvent.KEYCODE_FOCUS:
                // Auto-repeated FOCUS events and focus mode 0 are ignored.
                if ((event != null && event.getRepeatCount() > 0) || getOCRSettings().getCameraFocusMode() == 0) {
                    break;
                }
                if(!mOCREngine.isCapturing()) {
                    mOCREngine.cancelAutoFocus();
                    mOCREngine.clearFocusState();
                    mOCREngine.updateFocusIndicator();
                }

                // The shutter status is cleared only when capture is not currently enabled.
                if((mHardKeyStatus == 4 || mHardKeyStatus == 1) && !isCaptureEnabled()) {
                    mHardKeyStatus = 0;
                }
                break;
            default:
                if(event != null) {
                    return super.onKeyUp(keyCode, event);
                }
                break;
        }

        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.v("OCR", "[OCR] onTouchEvent:action=" + event.getAction());

        /* ToastPopup help process */
        if(mHelpView != null) {
            return false;
        }

        if(mOCREngine == null) {
            Log.v("OCR", "[OCR] touch return camera engine is null");
            return super.onTouchEvent(event);
        }

        //View Stack process
        try {
            // The top view in the stack gets the touch first. An empty stack makes lastElement
            // throw, which is caught and treated as not handled.
            if((mViewStack != null) && (mViewStack.lastElement().onActivityTouchEvent(event) == true)) {
                Log.v("OCR", "[OCR] touch return view stack is ???");
                resetTouchFocus();
                return true;
            }
        } catch(NoSuchElementException ee) {
            // empty view stack
        }

        // when on capturing state, no touch. invalid touch.
        if(mOCREngine.isCapturing()) {
            Log.v("OCR", "[OCR] touch return camera engine is capturing...");
            return true;
        }

        // Scale gesture
        mNumberOfPointer = event.getPointerCount();
        if(mScaleGestureDetector != null) {
            try {
                mScaleGestureDetector.onTouchEvent(event);
            } catch (IllegalArgumentException e) {
                //Do nothing
            }

            // While a pinch is in progress, the touch focus code below never sees the events.
            if (mScaleGestureDetector.isInProgress()) {
                Log.v("OCR", "[OCR] touch return scale zoom is working...");
                return true;
            }
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.v("OCR", "[OCR] onTouchEvent:MotionEvent2.ACTION_DOWN");
                if(Feature.CAMERA_TOUCH_AF) {
                    mIsTouchDown = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.v("OCR", "[OCR] onTouchEvent:MotionEvent2.ACTION_UP:");

                if (Feature.CAMERA_TOUCH_AF) {
                    mIsTouchDown = false;

                    if (bOCRZoomingState) {
                        break;
                    }

                    if(!mOCREngine.isAutoFocusing()){
                        Log.v("OCR", "[OCR] is not AF focusing");
                        // Touch AF fires only for touches whose X lies within the surface view's
                        // horizontal bounds.
                        if (isTouchAutoFocusEnabled() == true  && (int)event.getX() >= mOCREngine.getSurfaceView().getLeft() && (int)event.getX() <= mOCREngine.getSurfaceView().getRight()) {
                            Log.v("OCR", "[OCR] touch focus is Enabled");
                            if(mOCREngine.isCurrentState(4)){
                                Log.v("OCR", "[OCR] is preview");
                                setTouchAutoFocusActive(true);
                                handleTouchAutoFocusEvent(event, true);
                                bChkAllowFocusTouch = true;
                                mOCREngine.scheduleAutoFocus();
                                // The touch focus sets bChkAllowFocusTouch, which lets
                                // restartTouchAutoFocus reschedule focus later.
                                startOCRDetectTimer(true, 8);
                            } else {
                                Log.v("OCR", "[OCR] is not preview");
                            }
                        }else {
                            Log.v("OCR", "[OCR] touch focus is not Enabled");
                        }
                    } else {
                        Log.v("OCR", "[OCR] is AF focusing");
                    }

                    if (getOCRSettings().getOCRFuncMode() == 0 || getOCRSettings().getOCRFuncMode() == 2) {
                        showToastPopup(R.string.preview_default_popup);
                    } else if (getOCRSettings().getOCRFuncMode() == 1) {
                        showToastPopup(R.string.traslate_default_popup);
                    }
                    if(isPrevRecogAvailable() ) {
                        setOCRActionState(2);
                        mOCREngine.setOCRPreviewDetectStart();
                    } else {
                        startOCRDetectTimer(true, 19);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if(Feature.CAMERA_TOUCH_AF) {
                    mIsTouchDown = false;
                    mOCREngine.cancelAutoFocus();
                    mOCREngine.clearFocusState();
                    mOCREngine.updateFocusIndicator();
                }
                break;
            default :
                return super.onTouchEvent(event);
        }

        return true;
    }

    @Override
    public boolean isAutoFocusing() {
        if(mOCREngine == null) {
            return false;
        }
        return mOCREngine.isAutoFocusing();
    }

    public void cancelTouchAutoFocus(){
        if(Feature.CAMERA_TOUCH_AF) {
            if(mOCREngine != null) {
                mOCREngine.stopLongTouchAutoFocus();
                bChkAllowFocusTouch = true;
            }
        }
    }

    public void restartTouchAF() {
        cancelTouchAutoFocus();
        restartTouchAutoFocus();
    }

    public void restartTouchAutoFocus(){
        if(Feature.CAMERA_TOUCH_AF) {
            // bChkAllowFocusTouch acts as a one-shot permit. It is always cleared after the check,
            // so a second restart does nothing until a touch or cancel sets it again.
            if (isTouchAutoFocusEnabled()  && mOCREngine.isCurrentState(4) && bChkAllowFocusTouch) {
                setTouchAutoFocusActive(true);
                mOCREngine.scheduleAutoFocus();
            }
            bChkAllowFocusTouch = false;
        }
    }

    public void cancelAutoFocus() {
        if(mOCREngine != null) {
            mOCREngine.cancelAutoFocus();
            mOCREngine.clearFocusState();
            mOCREngine.updateFocusIndicator();
        }
    }

    /**
     * Turns the camera's zoom range into an OCR zoom limit. It counts how many equal
     * multiplicative steps of the camera range it takes to reach TwScaleZoomRect.MAX_ZOOM_RATIO.
     * Example: with len 10 and maxZoomRatio 400, each step is 4^(1/10) ≈ 1.1487. If
     * MAX_ZOOM_RATIO/100 were 4, the result would be ceil(ln 4 / ln 1.1487) = 10.
     */
    public double ocrZoomRatio(int len, double maxZoomRatio) {
        double zoomRatioDelta = Math.pow((maxZoomRatio/100), (double)1/len);
        // Integer division, so any part of MAX_ZOOM_RATIO below a whole multiple of 100 is dropped
        // before the logarithm.
        int maxZooomRatio = TwScaleZoomRect.MAX_ZOOM_RATIO/100;

        // If maxZoomRatio is 100, the step is 1 and its log is 0, so this divides by zero. The
        // (int) cast made by the caller then turns the resulting infinity into Integer.MAX_VALUE.
        return Math.ceil(Math.log((double)maxZooomRatio)/Math.log(zoomRatioDelta));
    }

    @Override
    public boolean onScale(ScaleGestureDetector s) {
        if(mScaleZoomRect.getVisibility() == View.VISIBLE && (mNumberOfPointer == 2)) {
            if(mOCREngine != null) {
                int currentCallbackValue = 0;
                int zoomVelocity = getApplicationContext().getResources().getInteger(R.integer.zoom_velocity);
                int zoomDivideFactor = getApplicationContext().getResources().getInteger(R.integer.zoom_divide_factor);

                // When the device has more zoom levels than the ratio divided by the factor, the
                // velocity is multiplied so a pinch still covers the whole range.
                if(mOCREngine.getMaxZoomLevel() > (mOCREngine.getMaxZoomRatio()/zoomDivideFactor))
                    zoomVelocity = zoomVelocity * zoomDivideFactor;

                // The zoom change is relative to the value at scale begin and grows with the log
                // of the total pinch factor. A factor of 1.0 gives 0. A factor of 2 with a
                // velocity of 100 gives (int)(0.301 * 100) = 30. Shrinking pinches give negative
                // values.
                currentCallbackValue  = (int)(Math.log10(s.getScaleFactor()) * zoomVelocity);
                // mOverValue records how far the pinch has gone past the upper limit, and it only
                // grows while the pinch keeps widening. Example: start 20, max 30, callback 15
                // gives an over value of 5 and a zoom of 30. If the pinch then narrows to 12, this
                // branch is skipped and the over value stays 5, so the zoom drops straight to 27.
                // It does not sit at 30 until the pinch comes back under the limit.
                if(mInitialZoomValueOnScaleBegin + currentCallbackValue > mOCREngine.getMaxZoomLevel() &&
                        mPreviousCallbackValue < currentCallbackValue) {
                    mOverValue = (mInitialZoomValueOnScaleBegin + currentCallbackValue) - mOCREngine.getMaxZoomLevel();
                    if(mPreOvervalue > mOverValue)
                        mOverValue = mPreOvervalue;
                }else if(mInitialZoomValueOnScaleBegin + currentCallbackValue < 0
                        && mPreviousCallbackValue > currentCallbackValue) {
                    mOverValue = (mInitialZoomValueOnScaleBegin + currentCallbackValue);
                    if(mPreOvervalue < mOverValue)
                        mOverValue = mPreOvervalue;
                }

                int newZoomValue = mInitialZoomValueOnScaleBegin + currentCallbackValue - mOverValue;

                mPreviousCallbackValue = currentCallbackValue;
                mPreOvervalue = mOverValue;

                // The final clamp is against mMaxZoomRatioForOCR, which can be lower than the
                // engine's max level that the over-value logic uses.
                if(newZoomValue < 0) {
                    newZoomValue = 0;
                }

                if(newZoomValue > mMaxZoomRatioForOCR) {
                    newZoomValue = mMaxZoomRatioForOCR;
                }
                Log.d("OCR", "[OCR] onScale:" + newZoomValue);

                // The stored zoom value is what the next onScaleBegin reads as its starting point.
                getOCRSettings().setZoomValue(newZoomValue); // record

                mScaleZoomRect.setZoomValue(newZoomValue, mMaxZoomRatioForOCR, mOCREngine.isConstantGrowthRateZoomSupported());
                mScaleZoomRect.invalidate();

                // Every scale step pushes back the 1 s timer that hides the zoom bar, so the bar
                // stays visible while the pinch continues.
                if(mMainHandler != null) {
                    mMainHandler.removeCallbacks(mHideScaleZoomRect);
                    mMainHandler.postDelayed(mHideScaleZoomRect, 1000);
                }

            }
        }

        // Returning false tells the detector not to accept this event's factor as the new
        // baseline. The scale factor therefore stays cumulative from the gesture start, which the
        // log-based formula above relies on.
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector arg0) {
        Log.v("OCR", "[OCR] onScaleBegin");
        // Returning false here keeps the detector from reporting a gesture in progress, so touches
        // fall through to the normal handling in onTouchEvent.
        if(!Feature.CAMERA_ZOOM_SUPPORT) {
            Log.e("OCR", "[OCR] onScaleBegin : Zoom is not available => skip");
            return false;
        }
        if(mNumberOfPointer != 2) {
            Log.e("OCR", "[OCR] onScaleBegin : Pointer num is not allowed(" + mNumberOfPointer + ") => skip");
            return false;
        }

        // drop a running touch focus before zooming
        if(mOCREngine.isTouchAutoFocusing()){
            resetTouchFocus();
        }

        showZoomBarAction();
        if(mMainHandler != null) {
            mMainHandler.removeCallbacks(mHideScaleZoomRect);
        }

        // The over values and previous callback are reset here, so onScale's edge tracking only
        // ever covers a single gesture.
        mInitialZoomValueOnScaleBegin = getOCRSettings().getZoomValue();
        mOverValue = 0;
        mPreOvervalue = 0;
        mPreviousCallbackValue = 0;

        // This is worked out again at each gesture start, so changes to the engine's zoom limits
        // take effect on the next pinch.
        mMaxZoomRatioForOCR = (int)ocrZoomRatio(mOCREngine.getMaxZoomLevel(), mOCREngine.getMaxZoomRatio());

        resetFocusDueToZoom();

        // The zoom bar view is created lazily and added to the window once. resetScaleDetector
        // drops the reference, so the next gesture creates and adds a new one.
        if(mScaleZoomRect == null) {
            mScaleZoomRect = new TwScaleZoomRect(getApplicationContext());
            mScaleZoomRect.setLastOrientation(mOCREngine.getLastOrientation());

            Window win = getWindow();
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = 0;
            lp.topMargin = 0;
            win.addContentView(mScaleZoomRect, lp);
        }

        mScaleZoomRect.setExtraSize(0,0);
        mScaleZoomRect.setZoomValue(getOCRSettings().getZoomValue(), mMaxZoomRatioForOCR, mOCREngine.isConstantGrowthRateZoomSupported());
        mScaleZoomRect.setVisibility(View.VISIBLE);

        if(mMainHandler != null) {
            mMainHandler.removeCallbacks(mHideScaleZoomRect);
            mMainHandler.postDelayed(mHideScaleZoomRect, 1000);
        }

        return true;
    }

    private void resetFocusDueToZoom() {
        // Zooming invalidates the focus point, so touch AF is turned off and restart is blocked
        // until the next touch.
        setTouchAutoFocusActive(false);
        bChkAllowFocusTouch = false;

        if(mOCREngine != null) {
            mOCREngine.clearFocusState();
            mOCREngine.updateFocusIndicator();
        }
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector arg0) {
        Log.v("OCR", "[OCR] onScaleEnd");
        if(mNumberOfPointer != 2) {
            Log.e("OCR", "[OCR] onScaleEnd : Zoom is not available => skip");
            return;
        }

        if(mMainHandler != null) {
            /* hide the zoom bar after the given delay */
            mMainHandler.removeCallbacks(mHideScaleZoomRect);
            mMainHandler.postDelayed(mHideScaleZoomRect, 1000);
        }
    }

    /**
     * A new detector is created instead of reusing the old one, so any half-finished gesture state
     * is discarded. onTouchEvent sees a null detector only briefly, because it is replaced at
     * once.
     */
    public void resetScaleDetector() {
        if(mScaleZoomRect != null) {
            mScaleZoomRect.setVisibility(View.INVISIBLE);
            mScaleZoomRect = null;
        }
        mScaleGestureDetector = null;
        mScaleGestureDetector = new ScaleGestureDetector(getApplicationContext(), this);

        if(Feature.CAMERA_CONTINUOUS_AF) {
            startContinuousAF();
        }
    }

    public void setAdvancedMacroFocusActive(boolean status) {
        if (Feature.USE_CAMERA_FOCUS_ADVANCED) {
            this.mAdvancedMacroFocusActive = status;
        } else {
            this.mAdvancedMacroFocusActive = false;
        }
    }

    @Override
    public boolean getAdvancedMacroFocusActive() {
        if (Feature.USE_CAMERA_FOCUS_ADVANCED) {
            return this.mAdvancedMacroFocusActive;
        } else {
            return false;
        }
    }

    public void setTouchAutoFocusActive(boolean status) {
        if(Feature.CAMERA_TOUCH_AF) {
            bTouchAutoFocusActive = status;
            // Touch AF and advanced macro focus exclude each other. Setting either touch state
            // turns macro off.
            setAdvancedMacroFocusActive(false);
        } else {
            bTouchAutoFocusActive = false;
        }
    }

    @Override
    public boolean getTouchAutoFocusActive() {
        if(Feature.CAMERA_TOUCH_AF) {
            return bTouchAutoFocusActive;
        } else {
            return false;
        }
    }

    private boolean isTouchAutoFocusEnabled(){
        boolean bSucess = false;
        if(getOCRSettings().getCameraFocusMode() != 0) {
            bSucess = true;
        }
        return bSucess;
    }

    /**
     * The focus point is clamped inward by half the AF rectangle width. Example: with a rectangle
     * 100 px wide and a surface left edge of 0, a touch at X 20 becomes 50, so the rectangle stays
     * on screen. The Y bound uses the same half-width, not a height.
     */
    public void handleTouchAutoFocusEvent(MotionEvent event, boolean SendEvent) {
        int focus_x = (int)this.focus_position_x;
        int focus_y = (int)this.focus_position_y;
        Log.v("OCR", "[OCR] handleTouchAutoFocusEvent");

        if(mOCREngine != null && mOCREngine.isCurrentState(4) && Feature.CAMERA_TOUCH_AF) {
            int PtX;
            int PtY;
            if(Feature.CAMERA_FIXED_CENTER_TOUCH_AF) {
                PtX = focus_x;
                PtY = focus_y;
            } else {
                PtX = (int)event.getX();
                PtY = (int)event.getY();
            }

            int allowLeftMargin = (int)getApplicationContext().getResources().getDimension(R.dimen.af_touch_rect_width)/2;
            int allowTopMargin = (int)getApplicationContext().getResources().getDimension(R.dimen.af_touch_rect_width)/2;
            int leftMargin = mOCREngine.getSurfaceView().getLeft();
            int rightMargin = mOCREngine.getSurfaceView().getRight();
            int topMargin = mOCREngine.getSurfaceView().getTop();
            int bottomMargin = mOCREngine.getSurfaceView().getBottom();

            // The point is used only when its X is inside the surface. Touches outside it start no
            // focus at all.
            if (PtX >= leftMargin && PtX <= rightMargin) {
                if (PtX <= (leftMargin + allowLeftMargin)) {
                    PtX = leftMargin + allowLeftMargin;
                } else if (PtX >= (rightMargin - allowLeftMargin)) {
                    PtX = rightMargin - allowLeftMargin;
                }
                if (PtY <= (topMargin + allowTopMargin)) {
                    PtY = topMargin + allowTopMargin;
                } else if (PtY >= (bottomMargin - allowTopMargin)) {
                    PtY = bottomMargin - allowTopMargin;
                }

                // The coordinate passed to the engine is offset on one axis only. Non-wide
                // resolutions subtract the left edge from X, and wide ones subtract the top edge
                // from Y.
                if (CameraResolution.isWideResolution(getOCRSettings().getCameraResolution()) == false) {
                    int NormalPtX = PtX-leftMargin;
                    if(SendEvent)
                        mOCREngine.setTouchFocusPosition(NormalPtX, PtY);
                } else {
                    int WidePtY = PtY-topMargin;
                    if(SendEvent)
                        mOCREngine.setTouchFocusPosition(PtX, WidePtY);
                }

                // startTouchAutoFocus runs even when SendEvent is false, in which case it uses the
                // previously set position.
                mOCREngine.startTouchAutoFocus();
                bChkAllowFocusTouch = true;
            }
        }
    }

}
