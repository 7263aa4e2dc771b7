package com.sec.android.app.ocrseg;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.DVFSHelper;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.OrientationEventListener;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;
import com.sec.android.app.CscFeature;
import java.lang.ref.WeakReference;
import java.util.NoSuchElementException;

public class OCR extends AbstractOCRActivity implements OCREngine.OnFocusStateChangedListener,
        OCREngine.OnErrorCallbackListener,
        ScaleGestureDetector.OnScaleGestureListener,
        OCREngine.OnRecognitionStateChangedListener,
        PopupMenu.OnMenuItemClickListener {
    private AlertDialog mNetworkStateDialog = null;

    private ImageButton mPreviewIconFlash = null;
    private OrientationEventListener mOrientationListener = null;
    private boolean bIsPause = false;
    private boolean bOCRZoomingState = false; // is using zoom bar?
    private boolean bWindowFocusState = true;
    private boolean mIsSurfaceInvisible = false;
    private int mHardKeyStatus = 0;
    protected DVFSHelper mDvfsHelper = null;

    private int mPreviewViewfinderWidthAtCapture;

    long time_edge_updated = System.currentTimeMillis();
    private boolean mWaitCapturePerspectiveCheck;
    UpdateCheckThread mUpdateCheckThread = null;

    /**
     * Static nested class holding the activity through a WeakReference, so a queued message does
     * not keep a finished OCR activity in memory. Once the activity has been collected, messages
     * are dropped silently.
     */
    static class updateCheckHandler extends Handler {
        private final WeakReference<OCR> mOCRActivity;

        updateCheckHandler(OCR activity) {
            mOCRActivity = new WeakReference<OCR>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            OCR activity = mOCRActivity.get();
            if (activity != null) {
                activity.handleMessage2(msg);
            }
        }
    }

    private PreviewView mPreviewView = null;
    private MainHandler mMainHandler = null;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    /**
     * Show the alerting dialog
     */
    public void showNetworkStateDialog(int title, int message, String preferenceKey) {
        LayoutInflater lf = getLayoutInflater();
        View checkBoxLayout = lf.inflate(R.layout.checkbox_only, mBaseLayout, false);
        TextView messageView = (TextView) checkBoxLayout.findViewById(R.id.dialog_message);
        CheckBox checkBox = (CheckBox) checkBoxLayout.findViewById(R.id.do_not_show_again);
        messageView.setText(message);

        // Dismiss any dialog still showing before building a new one, so only one network-state
        // dialog is ever on screen and the old one does not leak its window.
        if (mNetworkStateDialog != null) {
            mNetworkStateDialog.dismiss();
        }
        mNetworkStateDialog = null;
        mNetworkStateDialog = new AlertDialog.Builder(this,
                Feature.OCR_DIALOG_DEVICE_DEFAULT_THEME).setTitle(title).setView(checkBoxLayout)
                .setPositiveButton(R.string.ocr_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each press of OK starts a new UpdateCheckThread and overwrites the
                        // field. A thread started by an earlier press is not stopped here.
                        mUpdateCheckThread = new UpdateCheckThread(getBaseContext(),
                                new updateCheckHandler(OCR.this));
                        mUpdateCheckThread.start();

                        // The "do not show again" choice is saved only when OK is pressed. Cancel
                        // leaves the preference untouched, so the dialog can appear again.
                        if (checkBox.isChecked()) {
                            SharedPreferences.Editor prefEditor = PreferenceManager
                                    .getDefaultSharedPreferences(getApplicationContext()).edit();
                            prefEditor.putBoolean(preferenceKey, true);
                            // commit() writes synchronously, so the flag is on disk before this
                            // click handler returns.
                            prefEditor.commit();
                        }
                    }
                }).setNegativeButton(R.string.ocr_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                    }
                }).show();
    }

    public void onFlashModeSelect(boolean onoff) {
        if (Feature.CAMERA_FLASH) {
            // A dimmed entry 2 in the menu blocks the change entirely. Neither mOCRFlashModeOn nor
            // the camera setting is touched then. With no dim controller, the change always goes
            // through.
            if (getMenuDimController() == null || !getMenuDimController().getDim(2)) {
                mOCRFlashModeOn = onoff;
                int flashMode;
                if (onoff) {
                    flashMode = 1;
                } else {
                    flashMode = 0;
                }
                getOCRSettings().setCameraFlashMode(flashMode, false);
                // When light-mode restore is enabled, the light mode follows the flash state:
                // flash mode 1 gives light mode 1, and flash mode 0 gives light mode 0.
                if (Feature.OCR_LIGHTMODE_RESTORE) {
                    if (flashMode != 0) {
                        mOCRSettings.setLightMode(1);
                    } else {
                        mOCRSettings.setLightMode(0);
                    }
                }
            }
        }
    }

    protected void handleFlashModeChanged(int flashMode) {
        if (Feature.CAMERA_FLASH) {
            if (mPreviewIconFlash != null) {
                if (flashMode == 0) {
                    mPreviewIconFlash.setBackgroundResource(R.drawable.selector_flash_off);
                } else {
                    mPreviewIconFlash.setBackgroundResource(R.drawable.selector_flash_on);
                }
            }
        }
    }

    public void setOCRCameraSurface() {

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.camera_preview);

        // Both branches read the width of the back camera preview resolution. In portrait that
        // value becomes the surface height, and in landscape the surface width. The other
        // dimension wraps its content.
        if (isPortrait()) {
            int serfaceHeight = CameraResolution
                    .getIntWidth(CameraResolution
                            .getResolutionID(Feature.BACK_CAMERA_PREVIEW_RESOLUTION));
            Log.i("OCR", "##### setOCRCameraSurface, Port, height : " + serfaceHeight);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, // w
                    serfaceHeight, // h
                    Gravity.CENTER // gravity
                    );
            surfaceView.setLayoutParams(params);
        } else {
            int serfaceWidth = CameraResolution
                    .getIntWidth(CameraResolution
                            .getResolutionID(Feature.BACK_CAMERA_PREVIEW_RESOLUTION));
            Log.i("OCR", "##### setOCRCameraSurface, Land, width : " + serfaceWidth);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    serfaceWidth, // w
                    ViewGroup.LayoutParams.WRAP_CONTENT, // h
                    Gravity.CENTER // gravity
                    );
            surfaceView.setLayoutParams(params);
        }

    }

    public boolean isPortrait() {
        Configuration configuration = getResources().getConfiguration();

        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null view falls back to the empty view from the resource depot. If that also returns null,
     * the base menu is left unchanged.
     */
    private void setImmutableView(MenuBase view) {
        if (view == null) {
            EmptyView emptyview = (EmptyView) mMenuResourceDepot.getMenuByLayoutId(
                    3, mBaseLayout);
            if (emptyview != null) {
                mBaseMenu.setChild(emptyview);
                emptyview.showMenu();
            }
        } else {
            mBaseMenu.setChild(view);
            view.showMenu();
        }
    }

    private void initIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction("android.intent.action.MEDIA_SCAN");
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        // With a data scheme added, this filter matches only intents that carry a file: URI. That
        // is why the actions without data are registered through separate filters below.
        intentFilter.addDataScheme("file");
        registerReceiver(mBroadcastReceiver, intentFilter);

        IntentFilter intentFilter_mdm = new IntentFilter();
        intentFilter_mdm.addAction("android.app.action.DEVICE_POLICY_MANAGER_STATE_CHANGED");
        registerReceiver(mBroadcastReceiver, intentFilter_mdm);

        if (CscFeature.getInstance().getEnableStatus("CscFeature_Camera_EnableSmsNotiPopup")) {
            IntentFilter smsReceives = new IntentFilter();
            smsReceives.addAction("com.sec.mms.intent.action.SMS_RECEIVED");
            smsReceives.addAction("com.sec.mms.intent.action.MMS_RECEIVED");
            smsReceives.addAction("com.sec.mms.intent.action.PUSHSMS_RECEIVED");
            registerReceiver(mBroadcastReceiver, smsReceives);
        }

        if (CscFeature.getInstance().getEnableStatus(
                "CscFeature_Camera_SecurityMdmService")) {
            IntentFilter dcmoFilter = new IntentFilter();
            dcmoFilter.addAction("com.sktelecom.dmc.intent.action.DCMO_SET");
            registerReceiver(mBroadcastReceiver, dcmoFilter);
        }

        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("com.android.shoot.userchanged");
        filter2.addAction("com.android.shootshare.recvfile");
        registerReceiver(mBroadcastReceiver, filter2);

        IntentFilter wifiDirectFilter = new IntentFilter();
        wifiDirectFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        wifiDirectFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        registerReceiver(mBroadcastReceiver, wifiDirectFilter);

        IntentFilter siopFilter = new IntentFilter();
        siopFilter.addAction("android.intent.action.SIOP_LEVEL_CHANGED");
        registerReceiver(mBroadcastReceiver, siopFilter);

        IntentFilter IAssistantOffFilter = new IntentFilter();
        IAssistantOffFilter.addAction("android.intent.action.ACTION_ASSISTIVE_OFF");
        IAssistantOffFilter.addAction("android.intent.action.ACTION_ASSISTIVE_WIDGET_STATE_CHANGE");
        registerReceiver(mBroadcastReceiver, IAssistantOffFilter);

        IntentFilter smartcoverFilter = new IntentFilter();
        smartcoverFilter.addAction("com.samsung.cover.OPEN");
        registerReceiver(mBroadcastReceiver, smartcoverFilter);

        IntentFilter intentPowerOff = new IntentFilter();
        intentPowerOff.addAction("android.intent.action.ACTION_SHUTDOWN");
        intentPowerOff.addAction("POWER_OFF_ANIMATION_START");
        registerReceiver(mBroadcastReceiver, intentPowerOff);

        IntentFilter filter4 = new IntentFilter(); // SideSync
        filter4.addAction("com.sec.android.sidesync.source.SIDESYNC_CHANGE_SINK_WORK");
        registerReceiver(mBroadcastReceiver, filter4);

        if (Feature.IS_SURFACE_INVISIBLE_AFTER_CAPTURING_ENABLED) {
            IntentFilter surfaceInVisible = new IntentFilter();
            surfaceInVisible.addAction("SurfaceInvisibleAfterCapturing");
            registerReceiver(mSurfaceInvisibleReceiver, surfaceInVisible);
            // Reset on every registration so the surface starts out visible until the receiver
            // reports otherwise.
            mIsSurfaceInvisible = false;
        }

        sendBroadcast(new Intent("intent.stop.app-in-app"));
    }

    private void initIntentFilterBattery() {
        IntentFilter intentFilterBattery = new IntentFilter();
        intentFilterBattery.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilterBattery.addAction(Intent.ACTION_BATTERY_LOW);
        intentFilterBattery.addAction(Intent.ACTION_POWER_CONNECTED);
        registerReceiver(mBroadcastReceiver, intentFilterBattery);
    }

    private void initRemains() {
        mOCREngine.setOnFocusStateChangedListener(this);
        mOCREngine.setOnErrorCallbackListener(this);
        mOCREngine.setOnRecognitionStateChangedListener(this);

        // Storage is checked once at init so that mStorageStatus is set before the first shutter
        // key press.
        checkStorage(CheckMemory.isStorageMounted(), false);

        mScaleGestureDetector = new ScaleGestureDetector(getApplicationContext(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    // Stops a running engine and preview, then schedules a fresh start of both.
    private void onReStartPreview() {
        // Stops a running engine and preview, then schedules a fresh start of both.
        if (mOCREngine != null) {
            Log.v("OCR", "[OCR] onReStartPreview");
            setOCRActionState(0);
            // Wait for the engine-start thread, the preview-start thread and any picture save to
            // finish before the state is read. Otherwise oldState could describe a transition that
            // is still in progress, and a stop could race with it.
            mOCREngine.waitForEngineStartingThread();
            mOCREngine.waitForStartPreviewThreadComplete();
            mOCREngine.waitForCurrentPictureSaving();

            int oldState = mOCREngine.mCurrentState.getId();

            // State 0 means nothing is running, so the synchronous stops are skipped. When they do
            // run, the preview is stopped before the engine.
            if (oldState != 0) {
                mOCREngine.doStopPreviewSync();
                mOCREngine.doStopEngineSync();
                mOCREngine.clearRequest();
                mOCREngine.changeEngineState(0);
            }

            // The order matters: engine start, then post-init, then all parameters, then preview.
            // Each step depends on the one before it.
            mOCREngine.scheduleStartEngine();
            mOCREngine.schedulePostInit();
            mOCREngine.scheduleSetAllParams();
            mOCREngine.scheduleStartPreview();
        }
    }

    public void setDvfsBooster(int num) {
        Log.e("OCR", "[OCR] setDvfsBooster " + num);
        if (mDvfsHelper == null)
            mDvfsHelper = new DVFSHelper(this, 1, 10L);
        mDvfsHelper.acquire(num);
    }

    private void initSettingForErrorPopup() {
        CannotStartCamera();
    }

    protected void restartPreview() {
        // Every step below is skipped while recognition is running, so an ongoing recognition is
        // never reset by a restart.
        if (!isRecognizing()) {
            setCaptureStates(0);
        }

        if ((mOCREngine != null) && !isRecognizing()) {
            mOCREngine.onResume();
            mOCREngine.clearRequest();
            mOCREngine.changeEngineState(0);
        }

        if ((mOCREngine != null) && !isRecognizing()) {
            mOCREngine.clearFocusState();
        }

        if ((mOCREngine != null) && !isRecognizing()) {
            if (Feature.CAMERA_START_ENGINE_SYNC) {
                // The synchronous start is used only once it has been requested and the keyguard
                // is not locked. In every other case the same sequence is scheduled
                // asynchronously.
                if ((mbNeedToStartEngineSync == true) && !isKeyguardLocked()) {
                    mOCREngine.doStartEngineAsync();
                    mOCREngine.doSetAllParamsSync();
                } else {
                    mOCREngine.scheduleStartEngine();
                    mOCREngine.schedulePostInit();
                    mOCREngine.scheduleSetAllParams();
                    mOCREngine.scheduleChangeParameter(1, getOCRSettings().getShootingMode());
                }
            } else {
                mOCREngine.scheduleStartEngine();
                mOCREngine.schedulePostInit();
                mOCREngine.scheduleSetAllParams();
                mOCREngine.scheduleChangeParameter(1, getOCRSettings().getShootingMode());
            }
        }

        // Cleared on every call, even when recognition skipped the start. A requested synchronous
        // start is honoured at most once.
        mbNeedToStartEngineSync = false;

        if ((mOCREngine != null) && !isRecognizing()) {
            mOCREngine.scheduleStartPreview();
        }

        if ((mOCREngine != null) && !isRecognizing()) {
            mOCREngine.updateStorage();
        }
        // Cleared unconditionally, even while recognizing.
        bOCRCapturingState = false;
    }

    /** Called when the window focus changes. */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {

        // The focus state is recorded even while paused. The detection and voice handling below
        // run only when not paused.
        bWindowFocusState = hasWindowFocus;
        if (!bIsPause) {
            if (!hasWindowFocus) {
                if (Feature.IS_VOICE_COMMAND_SUPPORT && isVoiceInputSettingOn()) {
                    stopVoiceRecognizer();
                }
            } else {
                // When preview recognition is available, detection restarts at once. Otherwise it
                // is deferred through the detect timer, with 5 as the reason code.
                if (isPrevRecogAvailable()) {
                    setOCRActionState(2);
                    mOCREngine.setOCRPreviewDetectStart();
                } else {
                    startOCRDetectTimer(true, 5);
                }
            }

            // Start Voice recognizer
            if (Feature.IS_VOICE_COMMAND_SUPPORT && isVoiceInputSettingOn()) {
                startVoiceRecognizer();
            }
        }

        // super is called last, after the OCR-specific handling.
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public void hideZoomBarAction() {

        bOCRZoomingState = false;

        if (getOCRSettings() != null) {

            // Same restart as on regaining focus, but with 6 as the timer reason code.
            if (isPrevRecogAvailable()) {
                setOCRActionState(2);
                mOCREngine.setOCRPreviewDetectStart();
            } else {
                startOCRDetectTimer(true, 6);
            }

        }
    }

    private void showZoomBarAction() {
        bOCRZoomingState = true;
    }

    /** Called when a key was pressed down and not handled by any of activity */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("OCR", "[OCR] onKeyDown()");
        boolean ret;
        boolean handleKey = true;

        // With no engine or settings, every key is reported as consumed, so nothing reaches the
        // default handling.
        if ((mOCREngine == null) || (getOCRSettings() == null)) {
            return handleKey;
        }
        try {
            // The top view on the stack gets the key first. lastElement() throws on an empty
            // stack, which the catch treats as "not handled".
            if ((mViewStack != null) && (event != null)) {
                ret = mViewStack.lastElement().onKeyDown(keyCode, event);
                if (ret) {
                    return true;
                }
            }
        } catch (NoSuchElementException e) {
            // do nothing
        }

        // Every key is swallowed while a capture is in progress.
        if (mOCREngine.isCapturing()) {
            return true;
        }

        if (isUsbMassStorageEnabled()) {
            return true;
        }

        // handled the same way as the camera key
        if (keyCode == 265) {
            keyCode = KeyEvent.KEYCODE_CAMERA;
        }

        Log.v("OCR", "[OCR] onKeyDown():handling onKeyDown event from Activity class");
        switch (keyCode) {
            // Back and power are consumed here, so they never reach the default activity handling.
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_POWER:
                return true;

            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_ENTER: {
                mHardKeyStatus = 3;

                // The guards are checked in order, and the first failing one consumes the key
                // without capturing. A storage problem is the only one that also shows a dialog.
                if (!isCaptureEnabled()) {
                    Log.e("OCR", "[OCR] onKeyDown(): Capture is disabled...");
                    return true;
                } else if (mOCREngine.isParamChanging()) {
                    Log.e("OCR", "[OCR] onKeyDown(): Parameter is changing...");
                    return true;
                } else if (!mOCREngine.isPreviewStarted()) {
                    Log.e("OCR", "[OCR] onKeyDown(): Preview is not ready...");
                    return true;
                } else if (!Feature.CAMERA_FOCUS && !mOCREngine.isFinishOneShotPreviewCallback()) {
                    Log.e("OCR", "[OCR] onKeyDown(): One shot preview callback is not finished...");
                    return true;
                } else if (mOCREngine.isCapturing()) {
                    // Already captured. previous shot isn't finished yet.
                    Log.e("OCR", "[OCR] onKeyDown(): Camera is capturing...");
                    return true;
                } else if (mStorageStatus != 0) {
                    // Storage is not available
                    showDlg(0);
                    return true;
                } else if (event != null && event.getRepeatCount() > 0) {
                    Log.e("OCR", "[OCR] onKeyDown(): repeat...");
                    return true;
                }

                // If handleShutterKey throws, handleKey keeps its initial true value and the
                // null-event branch below is skipped.
                try {
                    handleKey = handleShutterKey();
                } catch (NullPointerException ne) {
                    ne.printStackTrace();
                }

                // A null event marks a call that did not come from a real key press. On this path
                // the shutter fires at once after focusing is arranged.
                if (handleKey == false && event == null) {
                    if (!Feature.CAMERA_HALF_SHUTTER) {
                        if (Feature.CAMERA_CONTINUOUS_AF && isContinuousAFEnabled()) {
                            if (mMainHandler != null) {
                                mMainHandler.sendEmptyMessageDelayed(11, 350L);
                            }
                            // This break leads to the end of the method, which returns true when
                            // the event is null.
                            break;
                        }
                        if (!getTouchAutoFocusActive()) {
                            if ((getOCRSettings().getCameraFocusMode() != 0)
                                    && getOCRSettings().isBackCamera()) {
                                mOCREngine.scheduleAutoFocus();
                            }
                        }
                        if (getTouchAutoFocusActive()) {
                            if (mOCREngine.getFocusState() != 1) {
                                startAFWaitTimer();
                            }
                        }
                    }
                    mOCREngine.handleShutterEvent();
                    return true;
                }
                if (event != null) {
                    if (!Feature.CAMERA_HALF_SHUTTER) {
                        if (mOCREngine.getFocusState() != 1) {
                            stopAFWaitTimer();
                        }
                    }
                    if (event.getRepeatCount() > 0) {
                        return true;
                    }

                    // The camera key is excluded from this continuous-AF shortcut so that it
                    // reaches the release-capture path below.
                    if ((KeyEvent.KEYCODE_CAMERA != keyCode) && Feature.CAMERA_CONTINUOUS_AF
                            && isContinuousAFEnabled()) {
                        if (!getTouchAutoFocusActive()) {
                            if (mMainHandler != null) {
                                mMainHandler.sendEmptyMessageDelayed(11, 350L);
                            }
                            return true;
                        }
                    }
                    if (!getTouchAutoFocusActive()) {
                        if ((getOCRSettings().getCameraFocusMode() != 0)
                                && getOCRSettings().isBackCamera()) {
                            // Autofocus is not scheduled again while one is already running or the
                            // focus state is not 0.
                            if (!mOCREngine.isAutoFocusing()
                                    && (mOCREngine.getFocusState() == 0)) {
                                mOCREngine.scheduleAutoFocus();
                            }
                        }
                    }
                    if (getTouchAutoFocusActive()) {
                        if (mOCREngine.getFocusState() != 1) {
                            startAFWaitTimer();
                        }
                    }
                    if (KeyEvent.KEYCODE_CAMERA != keyCode) {
                        mOCREngine.handleShutterEvent();
                    } else {
                        // The camera key triggers the capture through the release event.
                        // Orientation is locked first so the result is not rotated during the
                        // capture.
                        if (!handleShutterKeyReleased()) {
                            if (mOrientationListener != null) {
                                mOrientationListener.disable();
                            }
                            onOrientationLock(true);
                            
                            bOCRCapturingState = true;
                            // -1 marks the viewfinder width as not yet recorded for this capture.
                            mPreviewViewfinderWidthAtCapture = -1;
                            mWaitCapturePerspectiveCheck = false;
                        
                            if (Feature.IS_PREVIEW_PERSPECTIVE_DETECT_ENABLED) {
                                // Setting the timestamp to 0 invalidates the edge data, and the
                                // redraw picks up the change.
                                time_edge_updated = 0; // reset flag to invalidate
                                 if ( mPreviewView != null) {
                                     mPreviewView.invalidate();
                                 }
                            }

                            mOCREngine.handleShutterReleaseEvent();
                        }
                    }
                }
                return true;
            }

            case KeyEvent.KEYCODE_FOCUS: {
                if (event != null && event.getRepeatCount() > 0) {
                    Log.e("OCR", "[OCR] onKeyDown():KEYCODE_FOCUS is pressed. repeat...");
                    return true;
                } else if (!isCaptureEnabled()) {
                    Log.e("OCR", "[OCR] onKeyDown():KEYCODE_FOCUS is pressed. Capture is disabled...");
                    return true;
                } else {
                    boolean ret1 = handleShutterKey();
                    if (!ret1) {
                        if (!Feature.CAMERA_HALF_SHUTTER) {
                            if (Feature.CAMERA_CONTINUOUS_AF && isContinuousAFEnabled()) {
                                if (mMainHandler != null) {
                                    mMainHandler.sendEmptyMessageDelayed(11, 350L);
                                }
                                // Unlike the camera-key case, this break goes on to
                                // super.onKeyDown when an event is present.
                                break;
                            }
                            if (!getTouchAutoFocusActive()) {
                                if ((getOCRSettings().getCameraFocusMode() != 0)
                                        && getOCRSettings().isBackCamera()) {
                                    mOCREngine.scheduleAutoFocus();
                                }
                            }
                            if (getTouchAutoFocusActive()) {
                                if (mOCREngine.getFocusState() != 1) {
                                    startAFWaitTimer();
                                }
                            }
                        }
                        mOCREngine.handleShutterEvent();
                    }

                    // A first press is always consumed. mHardKeyStatus becomes 1 only when capture
                    // is disabled at this point.
                    if (event != null && event.getRepeatCount() == 0) {
                        if (isCaptureEnabled() != true) {
                            mHardKeyStatus = 1;
                        }
                        return true;
                    }
                    break;
                }
            }
            // Returning false leaves the menu and media keys to the system.
            case KeyEvent.KEYCODE_MENU:
                return false;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                return false;
            default:
                break;
        }
        // A null event cannot be passed to super, so it counts as handled.
        if (event != null) {
            ret = super.onKeyDown(keyCode, event);
        } else {
            ret = true;
        }
        return ret;
    }

}
