package com.sec.android.app.ocrseg;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;
import android.view.ScaleGestureDetector;
import android.widget.PopupMenu;
import com.sec.android.app.CscFeature;

public class OCR extends AbstractOCRActivity implements OCREngine.OnFocusStateChangedListener,
        OCREngine.OnErrorCallbackListener, ScaleGestureDetector.OnScaleGestureListener,
        OCREngine.OnRecognitionStateChangedListener, PopupMenu.OnMenuItemClickListener {

    private boolean bOCRZoomingState = false;
    private boolean bWindowFocusState = true;
    private boolean bChkAllowFocusTouch = false;
    private boolean bIsDestroying = false;

    private int battScale = 100;
    private int battLevel = 100;

    public int nOCRPreviewSensorWidth = 0;
    public int nOCRPreviewSensorHeight = 0;
    public int nOCRPreviewSensorDetectWidth = 0;
    public int nOCRPreviewSensorDetectHeight = 0;
    public int nOCRPreviewWidth = 0;
    public int nOCRPreviewHeight = 0;
    public int nOCRPreviewMarginLeft = 0;
    public int nOCRPreviewMarginTop = 0;
    public int nOCRPreviewMarginRight = 0;
    public int nOCRPreviewMarginBottom = 0;

    private byte[] mPreviewRotateTemp = null;

    protected boolean mLowBatteryDisableFlashPopupDisplayed = false;

    private MainHandler mMainHandler = null;
    private float focus_position_x = 0;
    private float focus_position_y = 0;

    /**
     * Starts touch autofocus at the stored focus position, clamped inside the surface. Does
     * nothing unless the engine is in state 4 and touch AF is enabled.
     */
    public void handleMacroFocus(final boolean SendEvent) {
        int focus_x = (int) focus_position_x;
        int focus_y = (int) focus_position_y;
        int PtX;
        int PtY;

        Log.v("OCR", "[OCR] handleMacroFocusEvent");

        if (mOCREngine == null || !mOCREngine.isCurrentState(4)) {
            return;
        }

        if (Feature.CAMERA_TOUCH_AF == true) {
            if (Feature.CAMERA_FIXED_CENTER_TOUCH_AF == true) {
                // Without fixed-centre touch AF the point is 0,0, which the edge clamp then moves
                // to the top-left limit.
                PtX = focus_x;
                PtY = focus_y;
            } else {
                PtX = 0;
                PtY = 0;
            }

            int allowLeftMargin = (int) getApplicationContext().getResources().getDimension(R.dimen.af_touch_rect_width) / 2;
            int allowTopMargin = (int) getApplicationContext().getResources().getDimension(R.dimen.af_touch_rect_width) / 2;
            int leftMargin = mOCREngine.getSurfaceView().getLeft();
            int rightMargin = mOCREngine.getSurfaceView().getRight();
            int topMargin = mOCREngine.getSurfaceView().getTop();
            int bottomMargin = mOCREngine.getSurfaceView().getBottom();

            // Taps outside the surface horizontally are ignored; vertical positions are clamped
            // instead.
            if (PtX < leftMargin || PtX > rightMargin) {
                return;
            } else {
                // Keep the focus point far enough from the surface edges for the touch AF rectangle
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

                // Normal resolutions send x relative to the surface left edge; wide ones send y
                // relative to its top. The other axis stays in screen coordinates.
                if (!CameraResolution.isWideResolution(getOCRSettings().getCameraResolution())) {
                    int NormalPtX = PtX - leftMargin;
                    if (SendEvent == true) {
                        mOCREngine.setTouchFocusPosition(NormalPtX, PtY);
                    }
                } else {
                    int WidePtY = PtY - topMargin;
                    if (SendEvent == true) {
                        mOCREngine.setTouchFocusPosition(PtX, WidePtY);
                    }
                }
                // Autofocus starts even when SendEvent is false, using the last position the
                // engine holds.
                mOCREngine.startTouchAutoFocus();
                bChkAllowFocusTouch = true;
            }
        }
    }

    @Override
    public boolean isShutterPressed() {
        return bOCRCapturingState;
    }

    @Override
    public void onOCRRealModeChange() {
        Log.v("OCR", "[OCR] onOCRRealModeChange");
        if (mOCREngine.getRequestQueue().firstElement() != null) {
            Log.v("OCR", "[OCR] onOCRRealModeChange failed - queue is not empty");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.v("OCR", "[OCR] onSaveInstanceState");
        super.onSaveInstanceState(outState);
        outState.putInt("OCR_BUNDLE_MSG_INT_FUNCMODE", getOCRSettings().getOCRFuncMode());
        outState.putBoolean("OCR_BUNDLE_OCRFLASH_MODE", mOCRFlashModeOn);
        outState.putBoolean("OCR_BUNDLE_LOW_BATTERY_POPUP_SHOW", mLowBatteryDisableFlashPopupDisplayed);
        // Dim flags are saved by index 0, 1 and 2 and restored with the same indices, so the keys
        // and indices must stay paired.
        outState.putBoolean("OCR_BUNDLE_FLASH_LOW_BATTERY_DIM", mMenuDimController.getFlashState(0));
        outState.putBoolean("OCR_BUNDLE_FLASH_HIGH_TEMPOTURE_DIM", mMenuDimController.getFlashState(1));
        outState.putBoolean("OCR_BUNDLE_FLASH_TORCH_LIGHT_DIM", mMenuDimController.getFlashState(2));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.v("OCR", "[OCR] onRestoreInstanceState");

        super.onRestoreInstanceState(savedInstanceState);

        this.mOCRFlashModeOn = savedInstanceState.getBoolean("OCR_BUNDLE_OCRFLASH_MODE");

        mMenuDimController.setFlashState(0, savedInstanceState.getBoolean("OCR_BUNDLE_FLASH_LOW_BATTERY_DIM"));
        mMenuDimController.setFlashState(1, savedInstanceState.getBoolean("OCR_BUNDLE_FLASH_HIGH_TEMPOTURE_DIM"));
        mMenuDimController.setFlashState(2, savedInstanceState.getBoolean("OCR_BUNDLE_FLASH_TORCH_LIGHT_DIM"));
        // The flash button is redrawn after all three dim flags are restored so it reflects the
        // combined state.
        getMenuDimController().refreshButtonDim(2, getOCRSettings().getCameraFlashMode(), false);

        mLowBatteryDisableFlashPopupDisplayed = savedInstanceState.getBoolean("OCR_BUNDLE_LOW_BATTERY_POPUP_SHOW");
    }

    @Override
    public void onOCRFuncModeDirectlinkChangeSelected() {
        OCR.this.getOCRSettings().setOCRFuncMode(0);

        Log.v("OCR", "[OCR] onOCRFuncModeDirectlinkChangeSelected : " + this.getOCRSettings().getOCRFuncMode());
    }

    @Override
    public void onOCRFuncModeTranslatorChangeSelected() {
        OCR.this.getOCRSettings().setOCRFuncMode(1);

        Log.v("OCR", "[OCR] onOCRFuncModeTranslatorChangeSelected : " + this.getOCRSettings().getOCRFuncMode());

        if (mOCREngine.getRequestQueue().firstElement() != null) {
            Log.v("OCR", "[OCR] onOCRFuncModeTranslatorChangeSelected failed - queue is not empty");
            return;
        }
    }

    @Override
    public void onOCRFuncModeDetecttextChangeSelected() {
        getOCRSettings().setOCRFuncMode(2);

        Log.v("OCR", "[OCR] onOCRFuncModeDetecttextChangeSelected : " + this.getOCRSettings().getOCRFuncMode());

        if (mOCREngine.getRequestQueue().firstElement() != null) {
            Log.v("OCR", "[OCR] onOCRFuncModeDetecttextChangeSelected failed - queue is not empty");
            return;
        }
    }

    public void handleShootingModeChanged(int shootingMode) {
        Log.v("OCR", "[OCR] handleShootingModeChanged: " + shootingMode);

        // Preview is stopped before the parameter and resolution change and restarted after.
        mOCREngine.scheduleStopPreview();

        // A focus still running in state 1 is cancelled before the state is cleared, so its
        // callback cannot land after the mode change.
        if (mOCREngine.getFocusState() == 1) {
            mOCREngine.cancelAutoFocus();
        }
        mOCREngine.clearFocusState();
        mOCREngine.updateFocusIndicator();

        showShootingMenu(shootingMode);

        int resolutionId = CameraResolution.getResolutionID(Feature.BACK_CAMERA_PICTURE_DEFAULT_RESOLUTION);

        mOCREngine.scheduleChangeParameter(1, shootingMode);
        mOCRSettings.setCameraResolution(resolutionId);

        mOCREngine.scheduleStartPreview();
    }

    private void showShootingMenu(int shootingMode) {
        MenuBase menuView = null;
        setImmutableView(menuView);
    }

    public void handleFuncModeChanged(int funcMode) {
        Log.v("OCR", "[OCR] handleFuncModeChanged: " + funcMode);

        if (mOCREngine.getFocusState() == 1) {
            mOCREngine.cancelAutoFocus();
        }
        mOCREngine.clearFocusState();
        mOCREngine.updateFocusIndicator();

        switch (funcMode) {
        case 0:
            onOCRRealModeChange();
            showToastPopup(R.string.preview_default_popup);
            setImmutableView(null);
            // When preview recognition cannot start yet, a timer retries detection; the second
            // argument differs by mode.
            if (isPrevRecogAvailable()) {
                setOCRActionState(2);
                mOCREngine.setOCRPreviewDetectStart();
            } else {
                startOCRDetectTimer(true, 9);
            }
            break;
        case 1:
            onOCRRealModeChange();
            showToastPopup(R.string.traslate_default_popup);
            setImmutableView(null);
            if (isPrevRecogAvailable()) {
                setOCRActionState(2);
                mOCREngine.setOCRPreviewDetectStart();
            } else {
                startOCRDetectTimer(true, 10);
            }
            break;
        case 2:
            onOCRRealModeChange();
            setImmutableView(null);
            break;
        default:
            break;
        }
    }

    @Override
    public void setZoomValue(int zoomValue) {
        resetFocusDueToZoom();
        OCR.this.getOCRSettings().setZoomValue(zoomValue);
    }

    @Override
    public void onStartingPreviewCompleted() {
        Log.v("OCR", "[OCR] onStartingPreviewCompleted");
        initIntentFilterBattery();
        if (mMainHandler != null) {
            mMainHandler.removeMessages(13);
            mMainHandler.removeMessages(14);

            // Both messages are cleared first so repeated preview starts leave only one pending
            // copy of each.
            mMainHandler.sendEmptyMessageDelayed(13, 800L);
            mMainHandler.sendEmptyMessageDelayed(14, 3000L);
        }
    }

    private void checkBatteryStatus() {
        IntentFilter battFilter = new IntentFilter();
        battFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(mBroadcastReceiver, battFilter);
    }

    /**
     * Reacts to each battery broadcast: overheat checks, low-temperature and low-level flash
     * limits, recovery, and the level shown when the status bar is hidden. Order matters: popups
     * are dismissed before a newer state is shown.
     */
    private void handleBatteryChanged(Intent intent) {
        int battStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        this.battScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Level defaults to the scale so a missing extra reads as a full battery and raises no
        // warning.
        this.battLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, this.battScale);
        int battPlugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        int battTemp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        Log.v("OCR", "[OCR] handleBatteryChanged : Level = " + this.battLevel + "/" + this.battScale + ", Status = " + battStatus + ", battPlugged = " + battPlugged + ", battTemp = " + battTemp);

        if (CscFeature.getInstance().getEnableStatus("CscFeature_Camera_BatteryTemperatureCheck")) {
            // bFlagOverheat is cleared on the first check, so that check uses the available
            // threshold and later ones the limitation threshold.
            if (bFlagOverheat) {
                bFlagOverheat = false;
                if (battTemp >= Feature.CAMERA_OVERHEAT_AVAILABLE_TEMP) {
                    handleBatteryOverheat();
                }
            } else {
                if (battTemp >= Feature.CAMERA_OVERHEAT_LIMITATION_TEMP) {
                    handleBatteryOverheat();
                }
            }
        }

        // Flash limit in cold: at or below -50 with a low level, the flash warning is shown once,
        // guarded by mLowBatteryDisableFlashPopupDisplayed.
        if (Feature.CAMERA_FLASH_LIMITATION_IN_LOW_TEMP == true && battTemp <= -50
                && this.battLevel <= LOW_TEMP_FLASH_THRESHOLD_VALUE) {

            if (mLowBatteryDisableFlashPopupDisplayed == false) {
                handlePluggedLowBattery(true);
            }
        }

        // At or below -100 the stronger low-battery handling replaces any flash popup; the popup
        // is dismissed and dropped first so two never stack.
        if (Feature.CAMERA_LIMITATION_IN_LOW_TEMP == true && battTemp <= -100
                && this.battLevel <= LOW_TEMP_FLASH_THRESHOLD_VALUE) {
            if (mPluggedLowBatteryPopup != null && mPluggedLowBatteryPopup.isShowing()) {
                mPluggedLowBatteryPopup.dismiss();
            }

            mPluggedLowBatteryPopup = null;

            handleLowBattery(true);
        }

        // At or below the threshold value the full low-battery path runs; between that and the
        // warning level only the flash is limited, and only if the device has one.
        if (this.battLevel <= LOW_BATTERY_WARNING_LEVEL) {
            if (this.battLevel <= LOW_BATTERY_THRESHOLD_VALUE) {
                if (mPluggedLowBatteryPopup != null && mPluggedLowBatteryPopup.isShowing()) {
                    mPluggedLowBatteryPopup.dismiss();
                }

                mPluggedLowBatteryPopup = null;

                handleLowBattery(false);

            } else if (Feature.CAMERA_FLASH == true && mLowBatteryDisableFlashPopupDisplayed == false)
                handlePluggedLowBattery(false);
        }

        // Recovery clears the flash dim only when both level and temperature are back above their
        // limits in cold-limit builds, otherwise on level alone.
        if (Feature.CAMERA_FLASH_LIMITATION_IN_LOW_TEMP == true) {
            if (this.battLevel > LOW_BATTERY_WARNING_LEVEL && battTemp > -50) {
                if (mPluggedLowBatteryPopup != null && mPluggedLowBatteryPopup.isShowing()) {
                    mPluggedLowBatteryPopup.dismiss();
                }

                mPluggedLowBatteryPopup = null;

                if (mLowBatteryDisableFlashPopupDisplayed == true) {
                    mLowBatteryDisableFlashPopupDisplayed = false;
                    getMenuDimController().setFlashState(0, false);
                    getMenuDimController().refreshButtonDim(2, getOCRSettings().getCameraFlashMode(), false);
                }
            }
        } else {
            if (this.battLevel > LOW_BATTERY_WARNING_LEVEL) {
                if (mPluggedLowBatteryPopup != null && mPluggedLowBatteryPopup.isShowing()) {
                    mPluggedLowBatteryPopup.dismiss();
                }

                mPluggedLowBatteryPopup = null;

                if (mLowBatteryDisableFlashPopupDisplayed == true) {
                    mLowBatteryDisableFlashPopupDisplayed = false;
                    getMenuDimController().setFlashState(0, false);
                    getMenuDimController().refreshButtonDim(2, getOCRSettings().getCameraFlashMode(), false);
                }
            }
        }

        if (Feature.CAMERA_ENABLE_STATUS_BAR == false) {
            // Normalises the raw level to a percentage. Example: level 40 on scale 200 gives 20. A
            // battery intent reporting scale 0 would divide by zero here.
            mBatteryLevel = (this.battLevel * 100) / this.battScale;

            bIsCharging = false;
            if ((battPlugged == BatteryManager.BATTERY_PLUGGED_AC) || (battPlugged == BatteryManager.BATTERY_PLUGGED_USB)) {
                bIsCharging = true;
            }
        }
    }

    private boolean isPopupAvailable() {
        boolean ret = false;

        if (getOCRSettings() == null || mOCREngine == null) {
            return false;
        }

        // Popups are shown only when idle, focused, not zooming and not in mode 2.
        ret = (!bOCRCapturingState && bWindowFocusState && getOCRSettings().getOCRFuncMode() != 2 && !bOCRZoomingState);

        return ret;
    }

    // Preview recognition may start only when the action state is neither 0 nor 2
    private boolean isPrevRecogAvailableExceptFocus() {
        boolean ret = false;

        if (!(getOCRSettings() == null || mOCREngine == null)) {
            if (bOCRCapturingState) {
                ret = false;
            } else if (bWindowFocusState == false) {
                ret = false;
                Log.i("OCR", "[OCR] isPrevRecogAvailable:false(" + "winFocus:" + bWindowFocusState + ")");
            } else if ((getOCRActionState() == 2) || (getOCRActionState() == 0)) {
                ret = false;
                Log.i("OCR", "[OCR] isPrevRecogAvailable:false(" + "ocrActionState:" + getOCRActionState() + ")");
            } else if (bOCRZoomingState != false) {
                ret = false;
                Log.i("OCR", "[OCR] isPrevRecogAvailable:false(" + "zooming state:" + bOCRZoomingState + ")");
            } else if (getOCRSettings().getOCRFuncMode() == 2) {
                ret = false;
                Log.i("OCR", "[OCR] isPrevRecogAvailable:false(detect text mode)");
            } else {
                ret = true;
            }
        } else {
            Log.i("OCR", "[OCR] isPrevRecogAvailable:getOCRSettings(" + getOCRSettings() + ") or " + "mOCREngine(" + mOCREngine + ") is null");
        }

        return ret;
    }

    private boolean isPrevRecogAvailable() {
        return isPrevRecogAvailableExceptFocus();
    }

    @Override
    public void onFocusStateChanged(int state) {
        Log.v("OCR", "[OCR] onFocusStateChanged : " + state);
        if (!bIsDestroying) {
            if (getOCRActionState() == 0) {
                Log.v("OCR", "[OCR] onFocusStateChanged : OCR state is idle => skip");
            }

            // State 0 ends any touch autofocus in progress. This still runs while the action state
            // is idle; the idle check only logs.
            if (state == 0) {
                if (mOCREngine != null && mOCREngine.isTouchAutoFocusing() == true) {
                    mOCREngine.stopTouchAutoFocus();
                }
                setTouchAutoFocusActive(false);
            }
        }
    }

    @Override
    public void onErrorCallback(int errorCode) {
        Log.e("OCR", "onErrorCallback [Error code: " + errorCode + "]");

        // Only nonzero codes are forwarded to the main handler, as message 12.
        if (errorCode != 0) {
            if (mMainHandler != null) {
                mMainHandler.sendEmptyMessageDelayed(12, 0L);
            }
        }
    }

    /**
     * Rotates the current preview frame into mPreviewRotateTemp for the given orientation and
     * records the sensor size, margins and detect area used. Returns false when there is no engine
     * or preview data, otherwise the result of the rotate call.
     */
    public boolean setOCROrientationPreviewBuf(int orient, int marginleft, int margintop, int marginright, int marginbottom) {
        boolean res_bool = false;
        Log.v("OCR", "[OCR] OCR setOCROrientationPreviewBuf++ : " + orient);
        if (mOCREngine != null && mOCREngine.mPreviewData != null) {
            int buf_len = mOCREngine.mPreviewData.length;

            if (buf_len > 0) {
                // The rotate scratch buffer is reused across frames and only reallocated when the
                // preview buffer length changes, avoiding an allocation per frame. If the preview
                // data is empty it is left as it was, possibly null.
                if (mPreviewRotateTemp == null || buf_len != mPreviewRotateTemp.length) {
                    mPreviewRotateTemp = new byte[buf_len];
                }
            }

            // At 90 degrees the sensor dimensions are swapped, so width takes the preview height;
            // any other value than 90 or 180 is treated as 0 degrees.
            if (orient == 90) {
                nOCRPreviewSensorWidth = mOCREngine.mPreviewHeight;
                nOCRPreviewSensorHeight = mOCREngine.mPreviewWidth;

                nOCRPreviewWidth = mOCREngine.mPreviewHeight;
                nOCRPreviewHeight = mOCREngine.mPreviewWidth;
                // Both widths come from the same value, so this check is always true and the
                // caller's margins are used as given.
                if (nOCRPreviewSensorWidth == nOCRPreviewWidth) {
                    nOCRPreviewMarginLeft = marginleft;
                    nOCRPreviewMarginTop = margintop;
                    nOCRPreviewMarginRight = marginright;
                    nOCRPreviewMarginBottom = marginbottom;
                } else {
                    // The width assigned from mPreviewHeight above is also assigned to
                    // nOCRPreviewWidth, so this scaling branch never runs; margins always pass
                    // through unscaled. A zero preview size here would divide by zero if it ran.
                    nOCRPreviewMarginLeft = (nOCRPreviewSensorWidth * marginleft) / nOCRPreviewWidth;
                    nOCRPreviewMarginTop = (nOCRPreviewSensorWidth * margintop) / nOCRPreviewWidth;
                    nOCRPreviewMarginRight = (nOCRPreviewSensorWidth * marginright) / nOCRPreviewWidth;
                    nOCRPreviewMarginBottom = (nOCRPreviewSensorWidth * marginbottom) / nOCRPreviewWidth;
                }

                res_bool = OCRByteArrayRotate90(mOCREngine.mPreviewData, buf_len, mPreviewRotateTemp, mOCREngine.mPreviewWidth, mOCREngine.mPreviewHeight, nOCRPreviewMarginLeft,
                        nOCRPreviewMarginTop, nOCRPreviewMarginRight, nOCRPreviewMarginBottom);
            } else if (orient == 180) {
                nOCRPreviewSensorWidth = mOCREngine.mPreviewWidth;
                nOCRPreviewSensorHeight = mOCREngine.mPreviewHeight;

                nOCRPreviewWidth = mOCREngine.mPreviewWidth;
                nOCRPreviewHeight = mOCREngine.mPreviewHeight;

                if (nOCRPreviewSensorWidth == nOCRPreviewWidth) {
                    nOCRPreviewMarginLeft = marginleft;
                    nOCRPreviewMarginTop = margintop;
                    nOCRPreviewMarginRight = marginright;
                    nOCRPreviewMarginBottom = marginbottom;
                } else {
                    nOCRPreviewMarginLeft = (nOCRPreviewSensorWidth * marginleft) / nOCRPreviewWidth;
                    nOCRPreviewMarginTop = (nOCRPreviewSensorWidth * margintop) / nOCRPreviewWidth;
                    nOCRPreviewMarginRight = (nOCRPreviewSensorWidth * marginright) / nOCRPreviewWidth;
                    nOCRPreviewMarginBottom = (nOCRPreviewSensorWidth * marginbottom) / nOCRPreviewWidth;
                }

                res_bool = OCRByteArrayRotate180(mOCREngine.mPreviewData, buf_len, mPreviewRotateTemp, mOCREngine.mPreviewWidth, mOCREngine.mPreviewHeight, nOCRPreviewMarginLeft,
                        nOCRPreviewMarginTop, nOCRPreviewMarginRight, nOCRPreviewMarginBottom);
            } else {
                nOCRPreviewSensorWidth = mOCREngine.mPreviewWidth;
                nOCRPreviewSensorHeight = mOCREngine.mPreviewHeight;

                nOCRPreviewWidth = mOCREngine.mPreviewWidth;
                nOCRPreviewHeight = mOCREngine.mPreviewHeight;

                if (nOCRPreviewSensorWidth == nOCRPreviewWidth) {
                    nOCRPreviewMarginLeft = marginleft;
                    nOCRPreviewMarginTop = margintop;
                    nOCRPreviewMarginRight = marginright;
                    nOCRPreviewMarginBottom = marginbottom;
                } else {
                    nOCRPreviewMarginLeft = (nOCRPreviewSensorWidth * marginleft) / nOCRPreviewWidth;
                    nOCRPreviewMarginTop = (nOCRPreviewSensorWidth * margintop) / nOCRPreviewWidth;
                    nOCRPreviewMarginRight = (nOCRPreviewSensorWidth * marginright) / nOCRPreviewWidth;
                    nOCRPreviewMarginBottom = (nOCRPreviewSensorWidth * marginbottom) / nOCRPreviewWidth;
                }

                res_bool = OCRByteArrayRotate0(mOCREngine.mPreviewData, buf_len, mPreviewRotateTemp, mOCREngine.mPreviewWidth, mOCREngine.mPreviewHeight, nOCRPreviewMarginLeft,
                        nOCRPreviewMarginTop, nOCRPreviewMarginRight, nOCRPreviewMarginBottom);
            }
            // Detect size subtracts the caller's original margins, not the scaled ones, so it
            // stays correct only while no scaling happens. Example: sensor 720x1280 with margins
            // 40/100/40/100 gives a 640x1080 detect area.
            nOCRPreviewSensorDetectWidth = nOCRPreviewSensorWidth - marginleft - marginright;
            nOCRPreviewSensorDetectHeight = nOCRPreviewSensorHeight - margintop - marginbottom;

            Log.v("OCR", "[OCR] OCR setOCROrientationPreviewBuf--");
        }

        return res_bool;
    }
}
