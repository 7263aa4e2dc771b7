package com.sec.android.app.ocr3;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.DVFSHelper;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.GateConfig;
import android.util.Log;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.welrelio.ocr.SecMOCR;
import com.sec.android.app.CscFeature;
import com.sec.android.app.ocr3.module.ModuleHelper;
import com.sec.android.app.ocr3.widget.ZoomIndicatorView;
import com.sec.android.hardware.SecHardwareInterface;
import com.sec.barcode.QrCodeRecognizer;

/**
 * Camera text-recognition screen; it drives the preview, the recognition engine, the restriction
 * checks and the mode-specific guide texts across the activity lifecycle.
 */
public class OCR extends AbstractOcrActivity
    implements ScaleGestureDetector.OnScaleGestureListener, ErrorListener,
        IntValueListener, FrameListener, StateListener {

    public static boolean recognizing = false;

    public static int sipType = 0;

    public static int maxCount = 9;

    private HistoryDbAdapter historyDb;

    public String lastResultText;

    public boolean dicDownloadShown;

    private boolean windowFocused;

    public boolean pausedFlag;

    ImageButton flashButton;
    ImageButton moreOptionsButton;
    ImageButton colorPatternIcon;
    ImageButton settingButton;

    private ImageButton historyButton;

    public PopupWindow popupWindow;
    public boolean directLinkFound;

    String pendingText;
    private AlertDialog dialogD;
    private AlertDialog dialogE;
    private AlertDialog dialogF;

    boolean[] enabledFlags;
    int[] commandIconsA;
    int[] commandIconsB;
    AlertDialog alertDialog3;
    ProgressDialog progressDialog;
    String[] labelsA;
    String[] commandLabels;
    String[] commandValues;
    EditText inputField;
    public String sipText;
    public TextView focusHelpText;

    public Handler handlerA;

    protected DVFSHelper dvfsHelper = null;

    Runnable hideZoomRunnable;

    private boolean micEnabled;
    protected boolean cameraDuringCall;

    private boolean captureWaited;

    AlertDialog dialogA;
    private AlertDialog dialogB;
    private ZoomIndicatorView overlayView = null;

    private boolean focusLost;

    private boolean previewFlag = false;

    boolean destroyed = false;

    private int[] focusWindowA = new int[6];

    private BroadcastReceiver dockReceiver;
    private BroadcastReceiver surfaceInvisibleReceiver;

    private AlertDialog dismissDialog;

    private AudioManager audioManager2;

    private int batteryCheckFlag = 0;

    private int lastMode;

    private int counter = 0;

    Rect clipRect;
    protected AlertDialog alertDialog4;
    protected boolean lowBatteryPopupShown;
    protected AudioManager.OnAudioFocusChangeListener audioFocusListener;

    public final int maxRetries;

    boolean ignoreFocus;
    public final int initialOrientation;
    private Uri fileUri;
    private Toast cameraToast;
    Handler captureHandler;

    private SoundPool soundPoolA;
    private SoundPool soundPoolB;

    int countB;
    private long lastTimestamp;

    private static int detectDuration = HoverSettings.detectTime;
    private static int detectDurationShort = HoverSettings.shortDetectTime;
    private static Toast sharedToast = null;

    private int funcMode;
    boolean previewRunning;
    public TextView captureGuideText;

    ProgressDialogHelper dataHelper;
    private MainHandler2 mainHandler2;

    protected int previewWidth;
    protected int previewHeight2;
    protected boolean capturing;
    int captureMode;
    boolean captureBusy;
    boolean cameraReadyFlag;
    private ImageView focusCrossView;
    private ImageView focusBracketView;
    BroadcastReceiver batteryReceiver;
    private Thread captureThread;

    private byte[] frameBuffer;

    int[] engineLanguages;
    private String pendingTitle;
    Boolean languagePopupShown;

    public SecMOCR mocr;
    public TextToSpeechHelper cameraHelper;
    public ModuleHelper moduleHelper;
    PreviewView previewView;
    View cameraView;
    private Thread prevRecognizeThread;
    private AlertDialog dialogC;
    private String cachedResult;
    private String lastDetectedText;

    ConnectThread controller;
    int lastPointY;

    @Override
    protected void onResume() {

        ignoreFocus = false;

        // While the progress dialog from the helper is still up, only the base resume runs and a
        // sound is queued; the camera, policy and preview setup below are all skipped until a
        // later resume.
        if (dataHelper != null && dataHelper.isDialogShowing()) {
            super.onResume();

            // Checking for a pending message 3 keeps a second detecting sound from being queued
            // when the activity resumes repeatedly.
            if (!captureHandler.hasMessages(3))
                playDetectingSound(3);
            return;
        }

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(OCR.this);
        if (!sharedPrefs.getBoolean("setting_voice_control", false))
            engine.setVoiceControl(0);
        else
            engine.setVoiceControl(1);

        if (!OcrUtil.isTalkBackEnabled(this)) {
            if (engine.getShootingMode() == 1) {
                engine.setShootingMode(0);
                Log.i("OCR", "##### onResume , talkbackOff, shootingmodeChanged");

            }
        }

        Intent intent = this.getIntent();

        Log.v("OCR", "##### [OCR] onResume");

        if (getUiController() != null) {
            getUiController().refresh();
        }

        // The views are rebuilt only when the display mode differs from the recorded one, so an
        // unchanged mode keeps the existing view tree.
        if (lastMode != this.getDisplayMode()) {
            tearDownViews();
            rebuildViews();
        }
        // These durations are re-read on every resume so that hover settings changed while paused
        // take effect.
        detectDuration = HoverSettings.detectTime;
        detectDurationShort = HoverSettings.shortDetectTime;

        exiting = false;

        if (!OCRUtils.isOcrSupported(this)) {
            waitingForResult = false;

        } else {
            // Waiting for a result suppresses the preview start, orientation update and focus
            // start further down; it stays false when OCR is not supported.
            waitingForResult = true;

            if (!OCRUtils.isPackageInstalled(this, "com.sec.android.app.ocr32.dbinstaller")) {
                Log.i("OCR", "[OCR] DB copy : download DB data");
                this.showAdditionalFilesDialog();
            }
        }

        // A pending capture-wait flag is cleared so that a capture thread kept across the pause
        // does not stay blocked on the old state.
        if (captureThread != null) {
            if (captureWaited)
                captureWaited = false;
        }

        /**
         * If Restriction feature is enable and CAMERA feature is disable, finish the process.
         */
        if (CscFeature.getInstance().getEnableStatus("CscFeature_Camera_SecurityMdmService")) {

            // Finishing here does not return, so the rest of resume still runs against a finishing
            // activity.
            if (this.isCameraLocked()) {
                Log.d("OCR", "onResume CAMERA disable(0)");
                // A single toast instance is reused by all three camera-restriction checks, so
                // repeated denials do not stack toasts.
                if (cameraToast == null) {
                    cameraToast = Toast.makeText(this, R.string.camera_security_enter,
                            Toast.LENGTH_SHORT);
                }
                cameraToast.show();

                this.finish();
            }
        }

        sendBroadcast(new Intent("com.sec.android.app.voicerecorder.rec_save"));

        setPausedState(false);
        setActionState(0);
        previewRunning = true;
        focusLost = false;

        if (!enabled) {
            enablePreviewButtons();
        }

        if (!isCapturing()) {
            setCaptureState(0);
        }

        this.dicDownloadShown = sharedPrefs.getBoolean("ocr_prev_dic_download_info_shown", false);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String check = intent.getComponent().getClassName();
        if (check.equals(this.getClass().getName())) {
            Log.v("OCR", "[OCR] onResume:intentClass.equals(getClass().getName() : "
                    + intent.getComponent().getPackageName() + "," + check);
        } else {
            Log.v("OCR", "[OCR] onResume:intent Class = " + check);
        }

        // A value of -1 means the launching intent carried no SIP type, and the engine's SIP setup
        // is then left unchanged.
        sipType = intent.getIntExtra("OCR_SIP_TYPE", -1);
        Log.i("OCR", "[OCR] intent OCR_SIP_TYPE(-) :  " + sipType);
        if (sipType != -1) {
            Log.i("OCR", "[OCR] intent OCR_SIP_TYPE(+) :  " + sipType);

            // Any value outside 1 to 3 becomes 4, which later selects SIP option 1, the generic
            // text guide and side menu 1. For example, 0 or 7 both map to 4.
            if (sipType < 1 || sipType > 3)
                sipType = 4;
            getEngine().setSipType(sipType);
            // Function mode 4 is the SIP mode checked again below to pick the capture and focus
            // guide strings.
            getEngine().setFuncMode(4, false);

            if (sipType == 4)
                getEngine().setSipOption(1);
            else
                getEngine().setSipOption(0);
            Log.i("OCR", "[OCR] intent OCR_SIP_TYPE(-) :  " + sipType);
        }

        this.loadLanguageSelection();
        this.updateEngineLanguages(0);

        previewView.setRectLocked(true);
        long time = System.currentTimeMillis();

        if (cameraHelper == null) {
            cameraHelper = new TextToSpeechHelper(this);
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (getUiController().isIndicatorShown(0)) {
            lowBatteryPopupShown = false;
            getUiController().setIndicatorShown(0, false);
            getUiController().updateIndicator(2, getEngine().getIndicatorLevel(), false);
        }

        if (CscFeature.getInstance().getEnableStatus("CscFeature_Camera_BatteryTemperatureCheck")) {
            registerBatteryReceiver2();
        }

        // A torch_light value of exactly 1 turns the flash indicator on; any other value,
        // including a missing setting read as 0, turns it off.
        int flashSetting = Settings.System.getInt(this.getContentResolver(), "torch_light", 0);
        boolean flashOn = flashSetting == 1;

        getUiController().setIndicatorShown(2, flashOn);

        getUiController().updateIndicator(2, getEngine().getIndicatorLevel(), false);

        if (screenRotation != null && !isCapturing()) {

            screenRotation.initialize();
            screenRotation.resetState();
            screenRotation.setMode(0);
        }

        // Knox restriction policy: camera
        Cursor sentIseCursor = null;
        Uri uri = Uri.parse("content://com.sec.knox.provider/RestrictionPolicy1");
        // The cursor position is not checked after moveToFirst, so an empty result or a missing
        // column makes the reads below fail.
        if (uri != null) {
            sentIseCursor = this.getContentResolver().query(uri, null, "isCameraEnabled",
                    new String[] {
                        "true"
                    }, null);
        }
        // The finally block makes sure the cursor is closed even when reading the column throws.
        if (sentIseCursor != null) {
            try {
                boolean request_result = false;
                sentIseCursor.moveToFirst();
                String Company = sentIseCursor.getString(sentIseCursor
                        .getColumnIndex("isCameraEnabled"));

                // Only the literal string "false" denies the camera; any other value leaves it
                // enabled.
                if (Company.equals("false"))
                    request_result = false;
                else
                    request_result = true;

                if (!request_result) {
                    Log.d("OCR", "onResume CAMERA disable(1)");
                    if (cameraToast == null) {
                        cameraToast = Toast.makeText(this, R.string.camera_security_enter,
                                Toast.LENGTH_SHORT);
                    }
                    cameraToast.show();

                    if (screenRotation != null) {
                        screenRotation.disableCamera();
                    }
                }

            } finally {

                sentIseCursor.close();
                sentIseCursor = null;
            }
        }

        // Knox restriction policy: microphone
        Cursor sentIseCursor1 = null;
        Uri uri2 = Uri.parse("content://com.sec.knox.provider/RestrictionPolicy2");
        if (uri2 != null) {
            sentIseCursor1 = this.getContentResolver().query(uri2, null, "isMicrophoneEnabled",
                    new String[] {
                        "false"
                    }, null);
        }
        if (sentIseCursor1 != null) {
            try {
                sentIseCursor1.moveToFirst();
                String Company = sentIseCursor1.getString(sentIseCursor1
                        .getColumnIndex("isMicrophoneEnabled"));
                // The microphone is treated as disabled only for the literal string "false", and
                // micEnabled keeps its old value when no cursor is returned.
                if (Company.equals("false")) {
                    Log.i("OCR", "###### onResume MICROPHONE disable");
                    micEnabled = false;
                } else {
                    micEnabled = true;
                }
            } finally {

                sentIseCursor1.close();
                sentIseCursor1 = null;
            }
        }

        DevicePolicyManager dpm = (DevicePolicyManager) this.getBaseContext().getSystemService(
                Context.DEVICE_POLICY_SERVICE);
        // Passing null asks whether any device admin has disabled the camera, not just one
        // component.
        boolean camDisabled = dpm.getCameraDisabled(null);
        if (camDisabled) {
            Log.d("OCR", "[OCR] onResume:CAMERA disable(2)");

            if (cameraToast == null) {
                cameraToast = Toast.makeText(this, R.string.camera_security_enter,
                        Toast.LENGTH_SHORT);
            }
            cameraToast.show();

            if (screenRotation != null) {
                screenRotation.disableCamera();
            }

        }

        // A timestamp of -1 marks that no frame has been handled since this resume.
        lastTimestamp = -1;

        this.setTouchAutoFocus(false);
        this.setContinuousAf(false);

        if (screenRotation != null && !isCapturing()) {
            screenRotation.prepare();
        }

        // The engine instance is created once and reused, while the languages and license paths
        // are pushed again on every resume.
        if (mocr == null) {
            mocr = SecMOCR.a();
        }

        if (mocr != null) {
            SecMOCR.a(engineLanguages);
            SecMOCR.a(getResources().getString(R.string.ocr_license_path));
            SecMOCR.b(getResources().getString(R.string.ocr_license_path));
        }

        this.registerMediaReceivers();

        // With call checking on, an active phone or VoIP call stops resume here unless the camera
        // is allowed during calls. A video call while busy also stops it. With call checking off,
        // any call stops resume. Each exit still updates the guide and calls the base resume.
        if (HoverSettings.callCheckEnabled) {
            if (checkPhoneCallState() || checkVoIPState()) {
                checkShutterSoundSetting();
                if (!cameraDuringCall) {
                    updateSipCaptureGuide();
                    super.onResume();
                    return;
                }
            }
            if (busy && checkVideoCall()) {
                updateSipCaptureGuide();
                super.onResume();
                return;
            }
        } else if (checkPhoneCallState() || checkVoIPState()) {
            updateSipCaptureGuide();
            super.onResume();
            return;
        }

        // When external storage is not mounted, the activity finishes but the rest of resume still
        // runs.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            Log.v("OCR", "[OCR] Camera is finished due to MEDIA_UNMOUNTED");
            // The toast is created with empty text only so it can be reused; the real message is
            // set just before it is shown.
            if (sharedToast == null)
                sharedToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            sharedToast.setText(R.string.close_camera_for_unmounted_memory);
            sharedToast.show();
            this.finish();
        } else {
            if (sharedToast != null)
                sharedToast.cancel();
            // Dropping the shared toast once storage is back lets the next unmounted event build a
            // fresh one.
            sharedToast = null;
        }

        // Unboxing this Boolean throws if it was never set.
        if (languagePopupShown) {
            this.onCaptureCancelled();
        }

        if (screenRotation != null && !isCapturing() && !waitingForResult) {

            // The fast path only restarts the existing preview when the activity was paused and
            // the keyguard is off; otherwise the camera is fully reopened and its settings
            // reapplied.
            if (HoverSettings.fastResumeEnabled) {
                if (paused && !isKeyguardLocked()) {
                    screenRotation.resumePreview();
                    screenRotation.restartPreview();
                } else {
                    screenRotation.openCamera();
                    screenRotation.applySettings();
                    screenRotation.startPreview();
                    screenRotation.setParameter(1, getEngine().getPreviewOption());
                }
            } else {
                screenRotation.openCamera();
                screenRotation.applySettings();
                screenRotation.startPreview();
                screenRotation.setParameter(1, getEngine().getPreviewOption());
            }

        }
        // Paused is cleared only after the fast-resume decision above, because that decision reads
        // it.
        paused = false;

        if (screenRotation != null && !isCapturing() && !waitingForResult) {

            if (getEngine() != null && isPortrait()) {
                this.onCaptureChanged(HoverSettings.portraitMode);
            }
            screenRotation.updateOrientation();
        }

        if (screenRotation != null && !isCapturing() && !waitingForResult) {

            screenRotation.startFocus();
        }

        if (screenRotation != null && getEngine() != null) {
            onOrientationChanged(getEngine().getFuncMode());
        }

        this.setupListeners();
        this.updateSipGuideWithButtons();
        // Function mode 4 shows the guide texts for the SIP type; type 4 gets the text guide
        // without a focus hint and side menu 1, while types 1 to 3 get side menu 2 with the focus
        // hint visible.
        if (getEngine().getFuncMode() == 4) {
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
            // History and color pattern controls are hidden in SIP mode.
            if (historyButton != null)
                historyButton.setVisibility(View.INVISIBLE);
            if (colorPatternIcon != null)
                colorPatternIcon.setVisibility(View.INVISIBLE);
        } else {
            setSideMenu(funcMode, 1, false, true);
        }
        if (GateConfig.isGateEnabled()) {
            Log.i("OCR", "[OCR] OnResume:<GATE-M>CAMERA</GATE-M>");
        }

        SecHardwareInterface.setBatteryADC("camera", true);

        capturing = false;
        if (previewView != null && getEngine().getFuncMode() == 4) {
            setPreviewPaused(false);
            resetRecognition(true);
        }

        // The database installer is launched only after a one second delay and only when enough
        // internal storage is free; otherwise a low-memory dialog is shown.
        if (waitingForResult) {
            if (OCRUtils.isPackageInstalled(this, "com.sec.android.app.ocr32.dbinstaller")) {
                if (StorageUtils.checkInternalLowDbStorage(this)) {
                    Handler handler = new Handler();
                    handler.postDelayed(new DbInstallerLauncher(this), 1000);
                } else {
                    showNotEnoughMemoryDialog();
                }
            }
        }

        showDocumentDisclaimer();

        // The base resume runs near the end so that all setup above is done first, and the preview
        // buttons are disabled after it.
        super.onResume();
        this.disablePreviewButtons();

        long endTime = System.currentTimeMillis();
        Log.e("AXLOG", "[OCR] onResume-End**End[" + endTime + "]**[" + (endTime - time) + "]**[]**");
        Log.i("VerificationLog", "Excuted");

    }

    /**
     * Runs the camera part of onResume again without the intent, policy and UI handling, and also
     * sets engine mode 0 before the license paths.
     */
    protected void restoreState() {

        if (!isCapturing()) {
            setCaptureState(0);
        }

        if (screenRotation != null && !isCapturing()) {

            screenRotation.initialize();
            screenRotation.resetState();
            screenRotation.setMode(0);
        }

        if (screenRotation != null && !isCapturing()) {
            screenRotation.prepare();
        }

        if (mocr == null) {
            mocr = SecMOCR.a();
        }
        if (mocr != null) {
            SecMOCR.a(engineLanguages);
            SecMOCR.a(0);
            SecMOCR.a(getResources().getString(R.string.ocr_license_path));
            SecMOCR.b(getResources().getString(R.string.ocr_license_path));
        }

        if (screenRotation != null && !isCapturing() && !waitingForResult) {

            if (HoverSettings.fastResumeEnabled) {
                if (paused && !isKeyguardLocked()) {
                    screenRotation.resumePreview();
                    screenRotation.restartPreview();
                } else {
                    screenRotation.openCamera();
                    screenRotation.applySettings();
                    screenRotation.startPreview();
                    screenRotation.setParameter(1, getEngine().getPreviewOption());
                }
            } else {
                screenRotation.openCamera();
                screenRotation.applySettings();
                screenRotation.startPreview();
                screenRotation.setParameter(1, getEngine().getPreviewOption());
            }

        }
        paused = false;

        if (screenRotation != null && !isCapturing() && !waitingForResult) {

            if (getEngine() != null && isPortrait()) {
                this.onCaptureChanged(HoverSettings.portraitMode);
            }
            screenRotation.updateOrientation();
        }

        if (screenRotation != null && !isCapturing() && !waitingForResult) {

            screenRotation.startFocus();
        }
        capturing = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // The focus state is recorded before the ignore check, so it stays current even while
        // focus changes are being ignored.
        windowFocused = hasFocus;

        if (!ignoreFocus) {

            if (!hasFocus) {
                if (previewView != null && previewView.isToastShowing()) {
                    previewView.hideToastPopUp2();
                }
                if (isVoiceInputControlEnabled()) {
                    this.stopVoiceRecognition();
                }
            } else {

                // In download mode, regaining focus after exiting was requested finishes the
                // activity. The base handler is called first because the method returns early.
                if (waitingForResult) {
                    if (exiting) {
                        Log.e("OCR", "[OCR] onWindowFocusChanged : download mode => finish");
                        super.onWindowFocusChanged(hasFocus);
                        this.finish();
                        return;
                    }
                }

                if (getEngine() != null) {

                    if (getEngine().getFuncMode() == 0) {
                        showToastPopup(R.string.preview_default_popup);
                        setFocusIndicatorState(0);

                    } else if (getEngine().getFuncMode() == 1) {

                        showToastPopup(R.string.traslate_default_popup);
                        setFocusIndicatorState(0);
                    }

                    // Recognition starts at once only if the previous recognition is available;
                    // otherwise a detect timer with code 5 is armed.
                    if (checkPrevRecogAvailable()) {
                        setActionState(2);
                        screenRotation.startRecognition();
                        this.setFocusIndicatorState(1);
                    } else {
                        startDetectTimer(true, 5);

                    }
                }

                if (isVoiceInputControlEnabled()) {
                    startVoiceRecognition();
                }
            }
        }

        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onDestroy() {
        destroyed = true;

        String version = "";
        try {

            // Flag 128 asks for meta-data along with the package info; a failed lookup only leaves
            // the logged version empty.
            version = getPackageManager().getPackageInfo(getPackageName(), 128).versionName;

        } catch (Exception e) {
        }
        Log.v("OCR", "[OCR] onDestroy(version:" + version + ")");

        /**
         * Free allocated objects.
         */
        OcrUtil.releaseView(this.getWindow().getDecorView());
        if (previewView != null) {
            previewView.hideSoftInput();
        }
        if (rootView != null) {
            rootView.removeAllViews();
            rootView = null;
        }
        if (dataHelper != null) {
            dataHelper.onDestroy();
            dataHelper = null;
        }
        if (dismissDialog != null) {
            dismissDialog.dismiss();
            dismissDialog = null;
        }

        getUiController();

        if (glRenderer != null) {
            glRenderer.release();
            glRenderer = null;
        }

        // The preview is stopped before the camera is released, and the listener is cleared so no
        // late callback reaches this finishing activity.
        if (screenRotation != null) {
            screenRotation.stopPreview();
            screenRotation.release();
            screenRotation.listener = null;
        }
        screenRotation = null;

        // Shared recognizer results and the temp capture file are cleared only when at most one
        // instance has been created, so another live instance keeps them.
        if (createCount <= 1) {
            QrCodeRecognizer.clearResults();
            Log.v("OCR", "[OCR] onDestroy:OCREngine is closed !!!");

            // Delete temp file
            this.deleteCapturedImage();
        }

        if (soundPoolA != null) {
            soundPoolA.release();
            soundPoolA = null;
        }
        if (soundPoolB != null) {
            soundPoolB.release();
            soundPoolB = null;
        }
        focusWindowA = null;

        mainHandler2 = null;
        handlerA = null;
        captureHandler = null;

        cachedResult = null;
        lastDetectedText = null;
        pendingTitle = null;
        cameraReadyFlag = false;

        getEngine();
        pausedFlag = false;
        directLinkFound = false;

        inputField = null;
        flashButton = null;
        sipText = null;
        if (dialogA != null) {
            dialogA.dismiss();
            dialogA = null;
        }

        if (dialogB != null) {
            dialogB.dismiss();
            dialogB = null;
        }

        if (dialogC != null) {
            dialogC.dismiss();
            dialogC = null;
        }

        colorPatternIcon = moreOptionsButton = null;
        flashButton = null;
        settingButton = null;
        historyButton = null;

        if (dialogD != null) {
            dialogD.dismiss();
            dialogD = null;
        }

        if (dialogE != null) {
            dialogE.dismiss();
            dialogE = null;
        }

        if (dialogF != null) {
            dialogF.dismiss();
            dialogF = null;
        }
        if (alertDialog4 != null) {
            alertDialog4.dismiss();
            alertDialog4 = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (alertDialog3 != null) {
            alertDialog3.dismiss();
            alertDialog3 = null;
        }

        commandLabels = null;
        commandValues = null;
        commandIconsA = null;
        commandIconsB = null;

        captureGuideText = null;
        focusHelpText = null;
        focusCrossView = null;
        focusBracketView = null;
        overlayView = null;

        if (previewView != null) {
            previewView.release();
            previewView.destroyDrawingCache();

            Log.d("OCR", "mPreviewView destroyDrawingCache");

            previewView = null;
        }

        if (prevRecognizeThread != null) {
            prevRecognizeThread = null;
        }

        if (controller != null) {
            controller = null;
        }

        rootView = null;
        fileUri = null;
        batteryReceiver = null;
        hideZoomRunnable = null;
        // Unregistering is guarded because the receiver may never have been registered; that case
        // throws IllegalArgumentException.
        if (HoverSettings.surfaceReceiverEnabled) {
            try {
                unregisterReceiver(surfaceInvisibleReceiver);
            } catch (IllegalArgumentException e) {
                Log.w("OCR", "mSurfaceInvisibleReceiver not registered : " + e);
            }
            surfaceInvisibleReceiver = null;
        }
        // Audio focus is abandoned with the same listener before that listener is dropped.
        if (audioManager2 != null) {
            audioManager2.abandonAudioFocus(audioFocusListener);
            audioFocusListener = null;
        }
        pendingText = null;
        clipRect = null;
        audioManager2 = null;

        if (historyDb != null) {
            historyDb.close();
        }

        if (HoverSettings.appHelperEnabled) {
            com.sec.android.helper.AppHelper.release();
        }

        if (cameraHelper != null) {
            cameraHelper.shutdown();
            cameraHelper = null;
        }

        if (frameBuffer != null) {
            frameBuffer = null;
        }

        if (dvfsHelper != null) {
            dvfsHelper.release();
            dvfsHelper = null;
        }

        if (dockReceiver != null) {
            Log.i("OCR", "##### mOCRDOCKBroadcastReceiver , unreg.");
            LocalBroadcastHelper.getInstance(this).unregisterReceiver(dockReceiver);
            dockReceiver = null;
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        cameraView = null;

        // Destroy waits for the capture thread to end before the base teardown; an interrupt is
        // only logged.
        if (captureThread != null) {
            try {
                captureThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        super.onDestroy();

    }

    private void loadSavedFuncMode() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(OCR.this);
        // Both keys default to 1, and a stored -1 also falls back to 1. Only modes 0 and 1 are
        // pushed to the engine, so other saved values change only the local field.
        int savedFuncMode = sharedPrefs.getInt("ocr_last_selected_funcmode", 1);
        int savedCaptureMode = sharedPrefs.getInt("ocr_last_selected_rightsidemenu_realmode", 1);

        if (savedFuncMode == -1) {
            funcMode = 1;
        } else {
            funcMode = savedFuncMode;
        }
        if (savedCaptureMode == -1) {
            this.captureMode = 1;
        } else {
            this.captureMode = savedCaptureMode;
        }
        if (savedFuncMode >= 0 && savedFuncMode <= 1) {
            getEngine().setFuncMode(savedFuncMode, false);
        }
    }

    private void saveFuncMode() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(OCR.this);
        SharedPreferences.Editor editor = sharedPrefs.edit();

        int engineMode = getEngine().getFuncMode();

        // Only modes 0 and 1 are saved, so SIP mode 4 never overwrites the last user-picked mode.
        if (engineMode >= 0 && engineMode <= 1) {
            editor.putInt("ocr_last_selected_funcmode", engineMode);
            editor.putInt("ocr_last_selected_rightsidemenu_realmode", this.captureMode);
            editor.commit();
        }
    }

    @Override
    public void onPreviewReady() {

        focusLost = false;

        if (getEngine() != null) {

            if (getEngine().getFuncMode() == 0) {
                showToastPopup(R.string.preview_default_popup);
                setFocusIndicatorState(0);

            } else if (getEngine().getFuncMode() == 1) {
                showToastPopup(R.string.traslate_default_popup);
                setFocusIndicatorState(0);
            }

            if (checkPrevRecogAvailable()) {
                setActionState(2);
                screenRotation.startRecognition();
                this.setFocusIndicatorState(1);
            } else {
                // Same start logic as on focus regain, but the detect timer uses code 6 so its
                // source can be told apart.
                startDetectTimer(true, 6);
            }
        }
    }

    /**
     * Marks focus as lost and hides the preview toast; the preview itself keeps running.
     */
    private void suspendPreview() {
        focusLost = true;

        if (previewView != null && previewView.isToastShowing()) {
            previewView.hideToastPopUp2();
        }
    }
}
