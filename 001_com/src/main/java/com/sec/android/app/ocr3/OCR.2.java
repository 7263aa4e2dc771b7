package com.sec.android.app.ocr3;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.DVFSHelper;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.sec.android.app.CscFeature;
import com.sec.android.app.ocr3.base.AbstractBaseModel;
import com.sec.android.app.ocr3.widget.OverlayView;
import com.sec.android.hardware.SecHardwareInterface;

public class OCR extends AbstractOcrActivity implements ScaleGestureDetector.OnScaleGestureListener, ErrorListener, IntValueListener, FrameListener, StateListener {

    // ════════════════════════════════════════════════════════════════════════
    // Static fields
    // ════════════════════════════════════════════════════════════════════════

    /** SIP input type: 1=e-mail, 2=phone number, 3=URL, 4=capture only, other=text */
    public static int sipType = 0;
    public static boolean recognizing = false;

    // ════════════════════════════════════════════════════════════════════════
    // State flags and mode ids
    // ════════════════════════════════════════════════════════════════════════

    public final int initialOrientation;
    protected boolean capturing;
    protected boolean cameraReady2;
    protected boolean cameraDuringCall;
    protected boolean dockSeen;
    boolean previewRunning;
    boolean ignoreFocus;
    boolean flashDimmed = false;
    private int counter = 0;

    // ════════════════════════════════════════════════════════════════════════
    // DVFS (CPU frequency)
    // ════════════════════════════════════════════════════════════════════════

    protected DVFSHelper dvfsHelper = null;

    // ════════════════════════════════════════════════════════════════════════
    // TTS and hints
    // ════════════════════════════════════════════════════════════════════════
    private RelativeLayout hintLayout;
    private TextView hintText;
    public TextView captureGuideText;
    public TextView focusHelpText;
    public TextToSpeechHelper cameraHelper;
    Handler captureHandler;
    Runnable hideZoomRunnable;

    private MainHandler2 uiHandler;

    /** Selected side menu function */
    private int funcMode;
    /** Current capture mode (1=capture, 2=real-time auto mode) */
    int captureMode;
    private boolean sideMenuShown;
    private boolean docked;
    private boolean guideRefreshPending;

    // ════════════════════════════════════════════════════════════════════════
    // Focus / Preview
    // ════════════════════════════════════════════════════════════════════════

    private boolean focusHidden;
    private byte[] frameBuffer;

    /** Previous recognize thread, waited on in onPause */
    private Thread prevRecognizeThread;
    /** Current capture thread, waited on in onPause */
    private Thread captureThread;

    public int actionStateCode;

    private int lastMode;
    /** True while the capture mode (not the real-time mode) is selected */
    private boolean autoKeyMode;

    // ════════════════════════════════════════════════════════════════════════
    // Focus indicator
    // ════════════════════════════════════════════════════════════════════════

    PreviewView previewView;
    private ImageButton colorPatternButton;
    private ImageButton historyButton;
    private ImageView focusBracketView;
    private ImageView focusCrossView;
    private OverlayView overlayView = null;

    /** Current focus indicator state */
    private int bracketState;

    private AlertDialog alertDialog2;
    protected AudioManager.OnAudioFocusChangeListener audioFocusListener;

    public Handler mainHandler;

    // ════════════════════════════════════════════════════════════════════════
    // Broadcast receivers
    // ════════════════════════════════════════════════════════════════════════

    BroadcastReceiver batteryReceiver;

    private BroadcastReceiver surfaceReceiver;

    private BroadcastReceiver dockReceiver;
    ImageButton colorPatternIcon;

    int lastPointX;
    public AbstractBaseModel captureSettings;
    public int cropBottom;
    public PopupWindow popupWindow;

    final void hidePopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    // ════════════════════════════════════════════════════════════════════════
    // Dock reset / orientation
    // ════════════════════════════════════════════════════════════════════════

    /** Apply the engine width setting for the docked or undocked state */
    public void applyDockSetting(boolean docked) {
        // The index depends on the docked state; ResolutionTable turns it into the width passed to
        // the engine.
        int width;
        if (docked) {
            width = ResolutionTable.getWidthForIndex(FeatureSettings.dockWidthIndexOn);
        } else {
            width = ResolutionTable.getWidthForIndex(FeatureSettings.dockWidthIndexOff);
        }
        engine.setDockWidth(width);
    }

    /** Reset preview after dock change */
    public void resetPreviewOnDockChange() {
        Log.v("OCR", "##### [OCR] OCRDockChangedResetPreview");

        // A dock change is ignored when no preview is running or a capture is in progress.
        if (!isPreviewStarted()) {
            Log.v("OCR", "return isStartPreview..");
            return;
        }
        if (isCapturing2()) {
            Log.v("OCR", "return isCapturing..");
            return;
        }

        startCapture();
        screenRotation.reset();
        screenRotation.refreshLayout();
        screenRotation.clearSurface();
        screenRotation.refresh();
    }

    /** True when the Activity is currently in portrait orientation */
    public boolean isPortrait() {
        Configuration config = getResources().getConfiguration();
        return config.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /** Register the local dock change receiver */
    private void registerDockReceiver() {
        Log.i("OCR", "##### [OCR] initIntentFilterOCRDock");
        dockReceiver = new DockChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sec.android.app.ocr3.dockchanged");
        LocalBroadcastHelper.getInstance(this).registerReceiver(dockReceiver, filter);
    }

    /** Handle dock state change (from DockChangeReceiver) */
    private void onDockStateChanged(boolean docked) {
        this.docked = docked;
        if (docked) {
            // The dock popup appears only while this preference is false, and it is not set here.
            // The docked width applies whether or not the popup is shown.
            boolean alreadyShown = PreferenceManager.getDefaultSharedPreferences(this)
                    .getBoolean("key_ocr_dock_start_check", false);
            if (!alreadyShown) {
                showDockPopup();
            }
            applyDockSetting(true);
        } else {
            applyDockSetting(false);
        }
    }

    // ════════════════════════════════════════════════════════════════════════
    // Focus indicator
    // ════════════════════════════════════════════════════════════════════════

    /**
     * Update the focus indicator visual state.
     * @param focus_state new focus state
     */
    public void setFocusIndicatorState(int focus_state) {
        // The state is stored before the early return, so it is recorded even when the engine or
        // the bracket view is not available yet.
        bracketState = focus_state;
        if (getEngine() == null || focusBracketView == null) {
            return;
        }

        Log.v("OCR", "[OCR][mycheck] setFocusIndicatorAnim:mode:" + getEngine().getMode() + ", focus_state:" +
                focus_state);

        // Engine mode 2, or a hidden focus indicator, hides both views whatever state is passed,
        // and leaves the bracket layout untouched.
        if (getEngine().getMode() == 2 || focusHidden) {
            focusCrossView.setVisibility(View.INVISIBLE);
            focusBracketView.setVisibility(View.INVISIBLE);
            return;
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) focusBracketView.getLayoutParams();

        // States 0, 1 and 3 reset the bracket to its default dimensions and show only the cross.
        // States 2 and 4 show the bracket pressed, differing only in whether it is enabled. Any
        // other value leaves the views unchanged.
        switch (focus_state) {
        case 0:
        case 1:
        case 3:
            layoutParams.topMargin = (int) getApplicationContext().getResources().getDimension(
                    R.dimen.focus_indicator_bracket_margin_top);

            layoutParams.leftMargin = (int) getApplicationContext().getResources().getDimension(
                    R.dimen.focus_indicator_bracket_margin_left);

            layoutParams.width = (int) getApplicationContext().getResources().getDimension(
                    R.dimen.focus_indicator_bracket_width);

            layoutParams.height = (int) getApplicationContext().getResources().getDimension(
                    R.dimen.focus_indicator_bracket_height);

            focusBracketView.setLayoutParams(layoutParams);

            focusBracketView.setPressed(false);

            focusBracketView.setVisibility(View.INVISIBLE);
            focusCrossView.setVisibility(View.VISIBLE);
            focusCrossView.setPressed(true);
            break;
        case 2:
            focusCrossView.setVisibility(View.VISIBLE);
            focusCrossView.setPressed(false);

            focusBracketView.setPressed(true);
            focusBracketView.setEnabled(true);
            focusBracketView.setVisibility(View.VISIBLE);
            break;
        case 4:
            focusCrossView.setVisibility(View.VISIBLE);
            focusCrossView.setPressed(false);

            focusBracketView.setPressed(true);
            focusBracketView.setEnabled(false);
            focusBracketView.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }

    /** Detach the given state, or the default layer found in rootView, and release it */
    private void detachCaptureTask(ActivityState state) {
        // A null state detaches and releases the layer with id 3 found under rootView, if there is
        // one.
        if (state == null) {
            OverlayLayer layer = (OverlayLayer) DialogCancelListener.findLayer(3, rootView);
            if (layer != null) {
                overlay.detach(layer);
                layer.release();
            }
        } else {
            overlay.detach(state);
            state.release();
        }
    }

    // ════════════════════════════════════════════════════════════════════════
    // Receivers and listeners
    // ════════════════════════════════════════════════════════════════════════

    /**
     * Register the media receiver and other system-event broadcast receivers.
     * Also registers CSC feature-gated receivers for SMS and the security MDM service.
     */
    private void registerMediaReceivers() {
        IntentFilter filter;

        // Media + storage mount/unmount
        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction("com.samsung.MEDIA_SCAN");
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        // With a "file" data scheme, this filter matches only intents that carry a file URI. That
        // is why the policy, SMS, thermal, shutdown and other actions get filters of their own,
        // without a data scheme.
        filter.addDataScheme("file");
        registerReceiver(batteryReceiver, filter);

        // Device policy state changed
        filter = new IntentFilter();
        filter.addAction("android.app.action.DEVICE_POLICY_MANAGER_STATE_CHANGED");
        registerReceiver(batteryReceiver, filter);

        // SMS / MMS received (CSC-gated)
        if (CscFeature.getInstance().getEnableStatus("CscFeature_Camera_EnableSmsNotiPopup")) {
            filter = new IntentFilter();
            filter.addAction("com.sec.mms.intent.action.SMS_RECEIVED");
            filter.addAction("com.sec.mms.intent.action.MMS_RECEIVED");
            filter.addAction("com.sec.mms.intent.action.PUSHSMS_RECEIVED");
            registerReceiver(batteryReceiver, filter);
        }

        // SecurityMdm service (CSC-gated)
        if (CscFeature.getInstance().getEnableStatus("CscFeature_Camera_SecurityMdmService")) {
            filter = new IntentFilter();
            filter.addAction("com.sktelecom.dmc.intent.action.DCMO_SET");
            registerReceiver(batteryReceiver, filter);
        }

        // ShootShare
        filter = new IntentFilter();
        filter.addAction("com.android.shoot.userchanged");
        filter.addAction("com.android.shootshare.recvfile");
        registerReceiver(batteryReceiver, filter);

        // WiFi Direct
        filter = new IntentFilter();
        filter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        registerReceiver(batteryReceiver, filter);

        // Thermal / SIOP
        filter = new IntentFilter();
        filter.addAction("android.intent.action.SIOP_LEVEL_CHANGED");
        registerReceiver(batteryReceiver, filter);

        // Assistive off
        filter = new IntentFilter();
        filter.addAction("android.intent.action.ACTION_ASSISTIVE_OFF");
        registerReceiver(batteryReceiver, filter);

        // Cover open
        filter = new IntentFilter();
        filter.addAction("com.samsung.cover.OPEN");
        registerReceiver(batteryReceiver, filter);

        // Shutdown
        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SHUTDOWN);
        filter.addAction("POWER_OFF_ANIMATION_START");
        registerReceiver(batteryReceiver, filter);

        // SideSync
        filter = new IntentFilter();
        filter.addAction("com.sec.android.sidesync.source.SIDESYNC_CHANGE_SINK_WORK");
        registerReceiver(batteryReceiver, filter);

        // Transparent surface
        if (FeatureSettings.useTransparentSurface) {
            filter = new IntentFilter();
            filter.addAction("SurfaceInvisibleAfterCapturing");
            registerReceiver(surfaceReceiver, filter);
            recognizing = false;
        }

        // Stop app-in-app windows
        Intent stopIntent = new Intent("intent.stop.app-in-app");
        sendBroadcast(stopIntent);
    }

    /** Register battery receiver for ACTION_BATTERY_CHANGED, LOW, POWER_CONNECTED */
    private void registerBatteryReceiver() {
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state as soon as it is registered.
        IntentFilter batteryFilter = new IntentFilter();
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        batteryFilter.addAction(Intent.ACTION_BATTERY_LOW);
        batteryFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        registerReceiver(batteryReceiver, batteryFilter);
    }

    private void setupListeners() {
        screenRotation.addValueListener(this);
        screenRotation.addErrorListener(this);
        screenRotation.addFrameListener(this);
        screenRotation.addStateListener(this);
        // The listeners are attached to screenRotation before the initial touch state and the
        // scale detector are set up.
        processTouchEvent(TouchEvents.create(), false);
        scaleDetector = new ScaleGestureDetector(getApplicationContext(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes later getIntent() calls return it instead of the launch
        // intent.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        Log.v("OCR", "[OCR] onPause");

        // This flag is raised at the start of the pause, before the camera and the views are torn
        // down.
        ignoreFocus = true;

        if (previewView != null) {
            previewView.hideSoftInput();
        }

        // Boost the CPU for 2000 ms while pausing
        setDvfsBooster(2000);

        // Remove all pending messages
        if (uiHandler != null) {
            // The hide-zoom runnable and the pending UI messages are removed, so none of them runs
            // after the pause.
            uiHandler.removeCallbacks(hideZoomRunnable);
            uiHandler.removeMessages(2);
            uiHandler.removeMessages(5);
            uiHandler.removeMessages(7);
            uiHandler.removeMessages(8);
            uiHandler.removeMessages(13);
            uiHandler.removeMessages(9);
            uiHandler.removeMessages(10);
            uiHandler.removeMessages(11);
            uiHandler.removeMessages(12);
            uiHandler.removeMessages(20);
            uiHandler.removeMessages(21);
            cancelDelayedMessage();
        }

        if (mainHandler != null) {
            mainHandler.removeMessages(0);
            mainHandler.removeMessages(1);
            mainHandler.removeMessages(2);
            mainHandler.removeMessages(3);
            mainHandler.removeMessages(4);
            mainHandler.removeMessages(10);
        }

        if (captureHandler != null) {
            captureHandler.removeMessages(3);
            captureHandler.removeMessages(5);
        }

        if (FeatureSettings.useTransparentSurface) {
            // The window background is set to transparent while pausing when the transparent
            // surface is used.
            getWindow().setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
        }

        resumeAudioPlayback();

        // Store the current mode
        lastMode = getDisplayMode();

        pauseTopState();

        setActionState(0);

        previewRunning = false;
        stopDetectTimer();

        saveFuncMode();

        setCaptureState(0);

        // Clear KEEP_SCREEN_ON
        Window window = getWindow();
        // The keep-screen-on flag is cleared only once a decor view exists.
        if (window.getDecorView() != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Wait for the recognize threads to complete
        if (autoKeyMode) {
            if (engine.getDocumentMode() == 0) {
                Log.e("OCR", "waitForRecognizeThread+++" + captureThread);
                waitForCaptureThreads();
                Log.e("OCR", "waitForRecognizeThread---" + captureThread);
            }
        } else {
            Log.e("OCR", "waitForPrevRecognizeThread+++" + prevRecognizeThread);
            joinWorkerThread();
            Log.e("OCR", "waitForPrevRecognizeThread---" + prevRecognizeThread);
        }

        // Stop TTS
        if (cameraHelper != null) {
            cameraHelper.stopSpeaking();
        }

        if (overlayView != null) {
            if (overlayView.getVisibility() == View.VISIBLE) {
                overlayView.setVisibility(View.INVISIBLE);
            }
        }

        if (screenRotation != null) {
            if (screenRotation.isActive()) {
                hideWaitingDialog();
                screenRotation.setActive(false);
            }
        }

        if (screenRotation != null) {
            screenRotation.clearState();
            screenRotation.resetCounters();
            screenRotation.resetFlags();
            screenRotation.resetBuffers();
        }

        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered.
        // The exception is swallowed so the rest of the pause teardown still runs.
        try {
            if (batteryReceiver != null) {
                unregisterReceiver(batteryReceiver);
            }
        } catch (IllegalArgumentException e) {
        }

        stopVoiceRecognition();

        onValue(0);
        hideAllDialogs();

        // Close the camera if it is open
        if (screenRotation != null) {
            // The camera state is read before setStage(7), so the close decision uses the state
            // the camera was in when the pause began. Stage 7 is set again after the release
            // steps, so it is the final stage before finish().
            int state = screenRotation.cameraState.getValue();
            screenRotation.setStage(7);
            if (state != 0) {
                screenRotation.closeCamera();
                screenRotation.closeSession();
                screenRotation.releaseCamera();
                screenRotation.setStage(7);
            }
            screenRotation.finish();
        }

        SecHardwareInterface.setBatteryADC("camera", false);

        // Dropping the frame buffer reference lets it be collected while paused.
        if (frameBuffer != null) {
            frameBuffer = null;
        }

        if (alertDialog2 != null && alertDialog2.isShowing()) {
            alertDialog2.dismiss();
        }

        // The superclass pause runs last, after every handler, thread, receiver and camera step
        // above has finished.
        super.onPause();
    }

    // ════════════════════════════════════════════════════════════════════════
    // Preview restart, side menu state and DVFS booster
    // ════════════════════════════════════════════════════════════════════════
    final void restartPreview() {
        if (screenRotation != null) {
            Log.v("OCR", "[OCR] onReStartPreview");

            setActionState(0);
            screenRotation.clearState();
            screenRotation.resetCounters();
            screenRotation.resetFlags();
            screenRotation.resetBuffers();

            int state = screenRotation.cameraState.getValue();
            if (state != 0) {
                screenRotation.closeCamera();
                screenRotation.closeSession();
                screenRotation.releaseCamera();
                screenRotation.setStage(0);
            }
            screenRotation.prepare();
            screenRotation.startPreview();
            screenRotation.notifyViews();
            screenRotation.refresh();
        }
    }

    /** Whether the real-time auto mode is active */
    public boolean isAutoModeActive() {
        // True only when captureMode is 2 and the engine is not in mode 2.
        return captureMode == 2 && getEngine().getMode() != 2;
    }

    /**
     * Select the side menu function and capture mode, and update the preview UI accordingly.
     *
     * @param mode side menu function
     * @param state 0=keep current capture mode, 1=capture mode, 2=real-time auto mode
     * @param keyEvent only logged
     * @param capture_keyevent false closes the side menu
     */
    public void setSideMenu(int mode, int state, boolean keyEvent, boolean capture_keyevent) {
        Log.v("OCR", "[OCR] setSideMenu : " + mode + ", " + state + ", " + keyEvent + ", " + capture_keyevent);

        if (getEngine() == null) {
            return;
        }

        // sideMenuShown always mirrors capture_keyevent, even when mode is neither 1 nor 2.
        sideMenuShown = capture_keyevent;

        if (capture_keyevent) {
            // funcMode changes only for modes 1 and 2, and only while the menu is opened. Auto
            // focus is triggered only when the camera is ready, the action state is 1, nothing is
            // recording, and the engine is running with a non-zero state.
            if (mode == 1) {
                funcMode = mode;

                if (cameraReady2 && getActionState() == 1 && !isRecording() && getEngine().getState() != 0
                        && getEngine().isRunning() && screenRotation != null) {
                    screenRotation.triggerAutoFocus();
                }

            } else if (mode == 2) {
                this.funcMode = mode;
            }
        }

        // Closing the menu hides the mode text, the capture button, the popup and both guide
        // texts, and reports state 0 with the current captureMode.
        if (!capture_keyevent) {
            // Closing side menu
            mainLayout.findViewById(R.id.preview_text_mode).setVisibility(View.GONE);
            mainLayout.findViewById(R.id.preview_capture_btn).setVisibility(View.GONE);
            previewView.hidePopupAndReset();
            focusHelpText.setVisibility(View.GONE);
            captureGuideText.setVisibility(View.GONE);

            updateFocusIndicator(true);
            getUiController().setSideMenuState(0, captureMode, true);
        } else {
            // Opening side menu or selecting mode
            if (state == 1 || (state == 0 && captureMode == 1)) {

                if (previewView != null && previewView.isPopupShowing()) {
                    previewView.dismissPopup();
                }

                if (OcrUtil.isTalkBackEnabled(this)
                        && getEngine().getMode() != 4) {
                    colorPatternButton.setVisibility(View.VISIBLE);
                } else {
                    colorPatternButton.setVisibility(View.GONE);
                }

                focusHelpText.setVisibility(View.INVISIBLE);

                captureGuideText.setVisibility(View.VISIBLE);
                mainLayout.findViewById(R.id.preview_capture_btn).setVisibility(View.VISIBLE);

                if (OcrUtil.isTalkBackEnabled(this)) {
                    mainLayout.findViewById(R.id.preview_text_mode).setVisibility(View.VISIBLE);
                } else {
                    mainLayout.findViewById(R.id.preview_text_mode).setVisibility(View.GONE);
                }
                // Document mode 0 shows the document label; mode 1 shows color and pattern and
                // swaps the icon. Any other mode changes the label only when wide capture is
                // enabled.
                if (engine.getDocumentMode() == 0) {
                    ((TextView) mainLayout.findViewById(R.id.preview_text_mode)).setText(R.string.ocr_document);
                    ((TextView) mainLayout.findViewById(R.id.preview_text_mode)).setContentDescription(getResources().getString(R.string.ocr_document).replaceAll("/", "&"));
                    ((ImageButton) mainLayout.findViewById(R.id.preview_icon_colorpattern))
                            .setContentDescription(getResources().getString(R.string.ocr_colorandpattern).replaceAll("/", "&"));

                    if (getEngine().getMode() != 4) {
                        captureGuideText.setText(R.string.preview_document_guide);
                    }

                } else if (engine.getDocumentMode() == 1) {

                    ((TextView) mainLayout.findViewById(R.id.preview_text_mode)).setText(R.string.ocr_colorandpattern);
                    ((TextView) mainLayout.findViewById(R.id.preview_text_mode)).setContentDescription(getResources().getString(R.string.ocr_colorandpattern).replaceAll("/", "&"));
                    ((ImageButton) mainLayout.findViewById(R.id.preview_icon_colorpattern)).setBackgroundResource(R.drawable.camera_main_btn_02_doc);
                    captureGuideText.setText(R.string.preview_color_and_pattern_guide);
                    captureGuideText.setVisibility(View.VISIBLE);
                    ((ImageButton) mainLayout.findViewById(R.id.preview_icon_colorpattern))
                            .setContentDescription(getResources().getString(R.string.ocr_document));
                } else {
                    if (FeatureSettings.wideCaptureEnabled) {
                        ((TextView) mainLayout.findViewById(R.id.preview_text_mode)).setText(R.string.ocr_widecapture);
                        captureGuideText.setVisibility(View.INVISIBLE);
                    }
                }

                autoKeyMode = true;

                updateFocusIndicator(true);
                // captureMode changes only after autoKeyMode and the focus indicator are updated
                // for capture mode.
                captureMode = 1;
            } else if (state == 2 || (state == 0 && captureMode == 2)) {

                mainLayout.findViewById(R.id.preview_capture_btn).setVisibility(View.INVISIBLE);
                mainLayout.findViewById(R.id.preview_icon_colorpattern).setVisibility(View.GONE);
                focusHelpText.setVisibility(View.VISIBLE);

                captureGuideText.setVisibility(View.INVISIBLE);

                // In real-time mode the capture button stays INVISIBLE rather than GONE, so the
                // layout keeps its space, and the color pattern icon is removed.
                captureMode = 2;
                ((TextView) mainLayout.findViewById(R.id.preview_text_mode)).setText(R.string.ocr_tts_preview_automode);
                mainLayout.findViewById(R.id.preview_text_mode).setVisibility(View.VISIBLE);

                autoKeyMode = false;

                updateFocusIndicator(false);
                focusCrossView.setPressed(true);
            }
            getUiController().setSideMenuState(0, captureMode, false);
        }

        // This condition holds only when state is 2, so only a request for the real-time auto
        // mode, while the flash is not dimmed, switches the engine to the default mode.
        if (!flashDimmed && getEngine() != null && (state == 2 || state == 1) && state == 2) {
            setMode(FeatureSettings.defaultModeName);
        }

        // When guide refresh is enabled, touch auto focus is turned off and the pending flag is
        // cleared before the layout is refreshed.
        if (FeatureSettings.useGuideRefresh) {
            if (screenRotation != null) {
                setTouchAutoFocus(false);
                guideRefreshPending = false;
                screenRotation.refreshLayout();
                screenRotation.notifyFrameDone();
            }

        }
    }

    /** Boost the CPU frequency via DVFSHelper, created on first use */
    public void setDvfsBooster(int i) {
        Log.e("OCR", "[OCR] setDvfsBooster " + i);

        // The helper is created once, on first use, and reused afterwards. The argument is the
        // boost time in milliseconds, so 2000 boosts for two seconds.
        if (dvfsHelper == null) {
            dvfsHelper = new DVFSHelper(this, 1, 10L);
        }
        dvfsHelper.acquire(i);
    }

    // ════════════════════════════════════════════════════════════════════════
    // SIP capture guide
    // ════════════════════════════════════════════════════════════════════════

    /**
     * Update the SIP capture guide and reapply the side menu.
     */
    private void updateSipCaptureGuide() {
        // Preview pausing is lifted and the call state applied before the guide is chosen.
        setPreviewPaused(false);
        applyCallState();

        // Outside engine mode 4 the side menu is always set to capture mode. SIP type 4 also uses
        // the text guide but forces capture mode; every other type selects real-time mode and
        // shows the focus help.
        if (getEngine().getMode() == 4) {
            if (sipType == 1) {
                captureGuideText.setText(R.string.preview_sip_email_capture_guilde_tts);
                focusHelpText.setText(R.string.preview_sip_email_realtime_guilde);
            } else if (sipType == 2) {
                captureGuideText.setText(R.string.preview_sip_phonenumber_capture_guilde_tts);
                focusHelpText.setText(R.string.preview_sip_phonenumber_realtime_guilde);
            } else if (sipType == 3) {
                captureGuideText.setText(R.string.preview_sip_url_capture_guilde);
                focusHelpText.setText(R.string.preview_sip_url_realtime_guilde2);
            } else {
                captureGuideText.setText(R.string.preview_sip_text_capture_guilde);
            }

            if (sipType == 4) {
                setSideMenu(funcMode, 1, false, true);
            } else {
                setSideMenu(funcMode, 2, false, true);
                focusHelpText.setVisibility(View.VISIBLE);
            }
        } else {
            setSideMenu(funcMode, 1, false, true);
        }
    }

    /**
     * Update the SIP capture guide and hide the extra buttons.
     */
    private void updateSipGuideWithButtons() {
        if (getEngine().getMode() == 4) {
            if (sipType == 1) {
                captureGuideText.setText(R.string.preview_sip_email_capture_guilde_tts);
                focusHelpText.setText(R.string.preview_sip_email_realtime_guilde);
            } else if (sipType == 2) {
                captureGuideText.setText(R.string.preview_sip_phonenumber_capture_guilde_tts);
                focusHelpText.setText(R.string.preview_sip_phonenumber_realtime_guilde);
            } else if (sipType == 3) {
                captureGuideText.setText(R.string.preview_sip_url_capture_guilde);
                focusHelpText.setText(R.string.preview_sip_url_realtime_guilde2);
            } else {
                captureGuideText.setText(R.string.preview_sip_text_capture_guilde);
            }

            if (sipType == 4) {
                setSideMenu(funcMode, 1, false, true);
            } else {
                setSideMenu(funcMode, 2, false, true);
                focusHelpText.setVisibility(View.VISIBLE);
            }

            // The same SIP guide is applied, and the history and color pattern buttons are hidden
            // only in engine mode 4, when those buttons exist.
            if (historyButton != null) {
                historyButton.setVisibility(View.INVISIBLE);
            }
            if (colorPatternIcon != null) {
                colorPatternIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            setSideMenu(funcMode, 1, false, true);
        }
    }

}
