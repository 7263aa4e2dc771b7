package com.sec.android.app.ocr3;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.DVFSHelper;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrelio.ocr.SecMOCR;
import com.sec.android.app.IWSpeechRecognizer.BargeInRecognizer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Camera-based text recognition screen: owns the preview, capture and recognition state, dialogs,
 * audio focus and dock handling, and listens to the settings engine for errors, values, frames and
 * state changes.
 */
public class OCR extends AbstractOcrActivity implements ScaleGestureDetector.OnScaleGestureListener, ErrorListener, IntValueListener, FrameListener, StateListener {
    public static int MODE_DEFAULT = 9;
    public static int MODE_TRANSLATE = 10;
    public static int MODE_DOCUMENT = 11;
    private static int STATE_IDLE = 0;
    private static int STATE_PRESSED = 1;
    private static int STATE_FOCUSING = 3;
    private static int STATE_RELEASED = 4;
    private static float TARGET_SCALE = 1.0F;
    private static int cachedPixelCount = 0;
    public static int sipType = 0;
    private static int previewSizeIndex = FeatureSettings.previewSizeIndex;
    private static int pictureSizeIndex = FeatureSettings.pictureSizeIndex;
    private static Toast sToast = null;
    private static String appTag = AppInfo.getTag();
    public static boolean recognizing = false;
    View cameraView;
    public PopupWindow popupWindow;
    public int previewWidth;
    public int previewHeight;
    public String resultText;
    boolean[] languageChecked;
    String[] voiceCommands;
    String[] languageNames;
    String[] languageCodes;
    int[] languageIds;
    int[] languageIcons;
    public int captureLeft;
    public int captureTop;
    public int captureRight;
    public int captureBottom;
    public int cropLeft;
    public int cropTop;
    public int cropRight;
    public int cropBottom;
    public TextView focusHelpText;
    public TextView captureHelpText;
    EditText popupTitleEdit;
    private float scaleFactor;
    private int scaleStep;
    private Uri imageUri;
    long captureStartTime;
    private long captureEndTime;
    long recognizeStartTime;
    private long recognizeEndTime;
    String imagePath;
    private TextView statusText;
    private Button captureButton;
    private TextView guideContentText;
    private RelativeLayout hintLayout;
    private TextView modeLabel;
    private RelativeLayout previewLayout;
    private TextView messageView;
    private SoundPool shutterSoundPool;
    private SoundPool focusSoundPool;
    ImageButton flashButton;
    private ImageButton colorPatternButton;
    ImageButton moreOptionsButton;
    ImageButton loadImageButton;
    ImageButton settingButton;
    private ImageButton historyButton;
    private ImageView focusBracket;
    private ImageView focusCross;
    private int captureState;
    private boolean audioPaused;
    private boolean audioFocusLost;
    private boolean musicWasPlaying;
    private boolean fmRadioWasPlaying;
    private HistoryDbAdapter historyDb;
    private UpdateCheckHandler updateCheckHandler;
    protected DVFSHelper dvfsHelper = null;
    boolean captureBusy = false;
    private final Lock captureLock = new ReentrantLock();
    private int lockCount = 0;
    boolean destroyed = false;
    boolean previewStarted = false;
    private boolean previewStopping = false;
    private int[] focusAreaX = new int[6];
    private int[] focusAreaY = new int[6];
    private int touchStartX = 0;
    private int touchStartY = 0;
    private int touchEndX = 0;
    private int touchEndY = 0;
    private boolean scaling = false;
    private com.sec.android.app.ocr3.widget.SettingPopup settingPopup = null;
    private int menuIndex = 0;
    private final int openSettingsCode;
    private int touchState;
    private long lastFocusTime;
    private long lastCaptureTime;
    private long focusDuration;
    private long captureDuration;
    private int recognitionMode;
    int recognitionType;
    private boolean autoFocusEnabled;
    private int zoomLevel;
    int zoomTarget;
    private boolean focusing;
    private boolean focused;
    public SecMOCR mocr;
    private byte[] imageData;
    int imageDataLength;
    private Thread saveThread;
    private Thread recognizeThread;
    private Thread prevRecogThread;
    private boolean threadRunning;
    private int magnetoHeight;
    private int triggerHeight;
    private float quickMenuItemRatio;
    private int magnetoLeftMargin;
    private int magnetoTopMargin;
    private int magnetoBottomMargin;
    private int magnetoOffset;
    Boolean previewActive;
    private Boolean recognizeActive;
    private String lastLanguage;
    private final int fastCaptureDelayMs;
    private final int fastCaptureRetryDelayMs;
    private final int quickDoubleTapMs;
    public boolean recognitionDone;
    private boolean magnetoOpen;
    public String resultPath;
    private CharSequence clipText;
    public int resultCount;
    private int savedCount;
    public int selectedIndex;
    public boolean fromGallery;
    public boolean fromCamera;
    ResultItem resultItem;
    private String fileName;
    private String filePath;
    private String mimeType;
    boolean saved;
    String savedPath;
    Rect cropRect;
    int rotation;
    public CaptureInfo captureInfo;
    private String language;
    protected int actionState;
    protected int stateStep;
    protected boolean capturing;
    protected boolean recognizeRequested;
    private boolean cameraReady;
    boolean previewRunning;
    private boolean firstLaunch;
    private boolean firstFocus;
    private boolean focusLocked;
    public Rect guideRect;
    private int guideWidth;
    private int guideHeight;
    PreviewView previewView;
    boolean previewReady;
    private int errorCount;
    AlertDialog alertDialog;
    private AlertDialog confirmDialog;
    private AlertDialog menuDialog;
    private AlertDialog cancelDialog;
    private AlertDialog settingsDialog;
    private AlertDialog storageDialog;
    private AlertDialog networkDialog;
    private AlertDialog saveDialog;
    private AlertDialog downloadDialog;
    private AlertDialog memoryDialog;
    private AlertDialog exitDialog;
    AlertDialog resultDialog;
    ProgressDialog progressDialog;
    private boolean dialogShowing;
    int recognitionTimeout;
    int recognitionInterval;
    int frameCount;
    private int[] focusModes;
    int[] supportedFocusModes;
    private int frameWidth;
    private int frameHeight;
    private int bufferSize;
    private int frameFormat;
    private int frameOffset;
    private int frameStride;
    private int frameRotation;
    private int frameIndex;
    ProgressDialogHelper dataHelper;
    private AudioManager audioManager2;
    public Object cameraLock;
    private int lockState;
    public final int stateInit;
    public final int stateSaving;
    public final int stateSaved;
    public final int stateRecognizing;
    public final int stateRecognized;
    public final int stateSendResult;
    public final int stateDone;
    private final String[] stateNames;
    String captureMode;
    String[] resultLines;
    private int[] resultConfidences;
    private String lastDialogText;
    private Toast infoToast;
    private Toast errorToast;
    protected boolean stopped;
    protected AlertDialog permissionDialog;
    protected boolean paused;
    protected boolean resumed;
    private int lastMode;
    private BroadcastReceiver dockReceiver;
    private boolean docked;
    private AlertDialog dockDialog;
    boolean dockDialogShown;
    private AlertDialog voiceDialog;
    private AlertDialog tutorialDialog;
    boolean voiceStarted;
    boolean voiceStopped;
    BargeInRecognizer bargeInRecognizer;
    private boolean bargeInEnabled;
    private final int commandNone;
    private final int tutorialCommand;
    private final int waitCommandClose;
    boolean commandPending;
    private boolean commandRunning;
    boolean commandDone;
    private BroadcastReceiver broadcastReceiver;
    BroadcastReceiver systemReceiver;
    protected AudioManager.OnAudioFocusChangeListener audioFocusListener;
    public Handler mainHandler;
    Runnable previewRunnable;
    private CaptureTask captureTask;
    public com.sec.android.app.ocr3.engine.OcrSession ocrSession;
    public Handler dialogHandler;
    public Handler toastHandler;
    Handler engineHandler;
    int pendingCount;

    public OCR() {
        openSettingsCode = 265;
        touchState = STATE_IDLE;
        lastFocusTime = -1L;
        lastCaptureTime = -1L;
        focusDuration = 0L;
        captureDuration = 0L;
        recognitionMode = 1;
        recognitionType = 1;
        autoFocusEnabled = true;
        zoomLevel = 100;
        zoomTarget = 100;
        focusing = false;
        focused = false;
        mocr = null;
        imageData = null;
        imageDataLength = 0;
        saveThread = null;
        recognizeThread = null;
        prevRecogThread = null;
        threadRunning = false;
        magnetoHeight = 1440;
        triggerHeight = 180;
        // Ratio of one quick-menu item to the whole menu: 180 / 1440 gives 0.125. It is computed
        // from the field defaults here and is not recomputed when onCreate loads the dimension
        // resources into these fields.
        quickMenuItemRatio = (float) triggerHeight / magnetoHeight;
        magnetoLeftMargin = 48;
        magnetoTopMargin = 52;
        magnetoBottomMargin = 52;
        magnetoOffset = 0;
        previewActive = false;
        recognizeActive = false;
        lastLanguage = null;
        fastCaptureDelayMs = 500;
        fastCaptureRetryDelayMs = 500;
        quickDoubleTapMs = 50;
        recognitionDone = false;
        magnetoOpen = false;
        resultPath = null;
        clipText = null;
        resultCount = 0;
        savedCount = 0;
        selectedIndex = 0;
        fromGallery = false;
        fromCamera = false;
        resultItem = null;
        fileName = null;
        filePath = null;
        mimeType = null;
        saved = false;
        savedPath = null;
        cropRect = null;
        rotation = -1;
        captureInfo = null;
        language = null;
        actionState = 0;
        stateStep = 1;
        capturing = false;
        recognizeRequested = false;
        cameraReady = false;
        previewRunning = false;
        firstLaunch = true;
        firstFocus = true;
        focusLocked = false;
        // The guide starts as a 640x720 area, with inclusive edges from x 320 to 959 and y 0 to
        // 719.
        guideRect = new Rect(320, 0, 959, 719);
        guideWidth = 0;
        guideHeight = 0;
        previewView = null;
        previewReady = false;
        errorCount = 0;
        alertDialog = null;
        confirmDialog = null;
        menuDialog = null;
        cancelDialog = null;
        settingsDialog = null;
        storageDialog = null;
        networkDialog = null;
        saveDialog = null;
        downloadDialog = null;
        memoryDialog = null;
        exitDialog = null;
        resultDialog = null;
        progressDialog = null;
        dialogShowing = false;
        recognitionTimeout = 500;
        recognitionInterval = 100;
        frameCount = 0;
        // Only the first slot is set and the remaining four stay 0.
        int[] modes = new int[5];
        modes[0] = 16;
        focusModes = modes;
        int[] supportedModes = new int[5];
        supportedModes[0] = 16;
        supportedFocusModes = supportedModes;
        frameWidth = 0;
        frameHeight = 0;
        bufferSize = 256;
        frameFormat = 0;
        frameOffset = 0;
        frameStride = 0;
        frameRotation = 0;
        frameIndex = 0;
        dataHelper = null;
        audioManager2 = null;
        cameraLock = new Object();
        lockState = 0;
        stateInit = 0;
        stateSaving = 1;
        stateSaved = 2;
        stateRecognizing = 3;
        stateRecognized = 4;
        stateSendResult = 5;
        stateDone = 6;
        // Labels are indexed by the state constants above, so index 0 is "init" and index 6 is
        // "done"; the two must stay in the same order and length.
        stateNames = new String[]{"init", "saving...", "saved", "recognizing...", "recognized", "sendresult", "done"};
        captureMode = null;
        resultLines = null;
        resultConfidences = null;
        lastDialogText = null;
        infoToast = null;
        errorToast = null;
        stopped = false;
        permissionDialog = null;
        paused = false;
        resumed = false;
        lastMode = -1;
        dockReceiver = null;
        docked = false;
        dockDialog = null;
        dockDialogShown = false;
        voiceDialog = null;
        tutorialDialog = null;
        voiceStarted = false;
        voiceStopped = false;
        bargeInRecognizer = null;
        bargeInEnabled = true;
        commandNone = 0;
        tutorialCommand = 1;
        waitCommandClose = 101;
        commandPending = false;
        commandRunning = false;
        commandDone = false;
        // The receivers, the audio focus listener and the handlers are built once per activity
        // instance and hold a reference to it.
        broadcastReceiver = new OcrBroadcastReceiver(this);
        systemReceiver = new SystemEventReceiver(this);
        audioFocusListener = new AudioFocusListener(this);
        mainHandler = new MainHandler(this);
        previewRunnable = new PreviewRunnable(this);
        captureTask = null;
        ocrSession = null;
        dialogHandler = new DialogHandler(this);
        toastHandler = new ToastHandler(this);
        engineHandler = new EngineHandler(this);
        pendingCount = 0;
    }

    /**
     * Requests transient audio focus on the music stream so other players pause during capture;
     * resumeAudioPlayback gives the focus back with the same listener.
     */
    public void pauseAudioPlayback() {
        Log.d("OCR", "pauseAudioPlayback called");
        audioManager2 = (AudioManager) getSystemService("audio");
        if (audioManager2 != null) {
            // Stream 3 is the music stream and duration 2 is transient focus, so focus is expected
            // to come back once it is abandoned.
            audioManager2.requestAudioFocus(audioFocusListener, 3, 2);
            Log.d("OCR", "Audio focus requesed in pauseAudioPlayback");
        }
    }

    /**
     * Restarts only the players flagged as interrupted, then abandons focus. Each flag is cleared
     * after its broadcast, so a second call sends nothing unless a flag has been set again.
     */
    public void resumeAudioPlayback() {
        Log.d("OCR", "resumeAudioPlayback called");
        audioManager2 = (AudioManager) getSystemService("audio");
        if (audioManager2 != null) {
            // Restart the players that were interrupted when the focus was taken
            if (musicWasPlaying) {
                Intent intent = new Intent("com.android.music.musicservicecommand");
                intent.putExtra("command", "play");
                sendBroadcast(intent);
                musicWasPlaying = false;
            }
            if (fmRadioWasPlaying) {
                sendBroadcast(new Intent("com.android.fm.player.on"));
                fmRadioWasPlaying = false;
            }
            audioManager2.abandonAudioFocus(audioFocusListener);
            Log.d("OCR", "Audio focus abandoned in resumeAudioPlayback");
        }
    }

    /**
     * Builds the preview UI on top of the base layout. The base menu is reused from the renderer's
     * menu map at key 0 and is only created and stored when that slot is empty. This runs both on
     * create and after a rotation rebuild, so it must be paired with tearDownViews to avoid
     * stacking duplicate content views.
     */
    private void setupPreviewViews() {
        baseMenu = (com.sec.android.app.ocr3.widget.BaseMenu) glRenderer.menus.get(0);
        if (baseMenu == null) {
            baseMenu = new com.sec.android.app.ocr3.widget.BaseMenu(this, R.layout.base_menu, baseLayout, glRenderer);
            glRenderer.menus.put(0, baseMenu);
        }
        baseMenu.refresh();
        updateMenuMode(engine.getMenuMode());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        mainLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.sub_main, null);
        addContentView(mainLayout, params);
        // The preview view is added after mainLayout, so it sits above it in z-order.
        previewView = new PreviewView(this, screenRotation);
        addContentView(previewView, params);
        if (FeatureSettings.showPreviewExtras) {
            addPreviewExtras();
        }
        ImageButton button = (ImageButton) mainLayout.findViewById(R.id.preview_capture_btn);
        if (button != null) {
            button.setContentDescription(getResources()
                    .getString(R.string.ocr_tts_preview_capture));
            button.setOnClickListener(new CaptureClickListener(this));
        }
        if (captureButton != null) {
            captureButton.setOnClickListener(new GuidePopupClickListener(this));
        }
        colorPatternButton = (ImageButton) mainLayout.findViewById(R.id.preview_icon_colorpattern);
        moreOptionsButton = (ImageButton) mainLayout.findViewById(R.id.preview_more_options_button);
        loadImageButton = (ImageButton) mainLayout.findViewById(R.id.preview_more_options_load_image);
        flashButton = (ImageButton) mainLayout.findViewById(R.id.preview_more_options_flash_icon);
        // The icon follows flashOn, which onCreate sets before the first call here.
        flashButton.setBackgroundResource(flashOn ? R.drawable.ocr_ic_capture_light_on
                : R.drawable.ocr_ic_capture_light_off);
        settingButton = (ImageButton) mainLayout.findViewById(R.id.preview_more_options_setting_icon);
        historyButton = (ImageButton) mainLayout.findViewById(R.id.preview_history_btn);
        // popupView must already exist when the PreviewView constructor returns, or this line
        // throws.
        popupTitleEdit = (EditText) previewView.popupView.findViewById(R.id.preview_popup_title);
        focusCross = (ImageView) mainLayout.findViewById(R.id.focus_indicator_cross);
        focusBracket = (ImageView) mainLayout.findViewById(R.id.focus_indicator_bracket);
        focusHelpText = (TextView) mainLayout.findViewById(R.id.focus_help_text);
        captureHelpText = (TextView) mainLayout.findViewById(R.id.capture_help_text);
        // When the quick-settings preference is on, the more-options panel opens and a delayed
        // runnable runs after 2 seconds; otherwise only the closed icon is shown.
        if (enabled) {
            showInitialMoreOptions();
        } else {
            moreOptionsButton.setBackgroundResource(R.drawable.ocr_ic_quick_menu_ic_more_open);
        }
    }

    private void showInitialMoreOptions() {
        showMoreOptions();
        // Posts the runnable to a new Handler on the calling thread. The runnable is not cancelled
        // if the views are torn down before the 2 seconds pass.
        new Handler().postDelayed(new MoreOptionsRunnable(this), 2000L);
    }

    /**
     * Releases and detaches the renderer, the menu dialog, the preview view and mainLayout, and
     * nulls the view fields so rebuildViews can inflate them again. Recognition is reset before
     * the preview view is released.
     */
    private void tearDownViews() {
        if (glRenderer != null) {
            glRenderer.release();
        }
        if (menuDialog != null) {
            menuDialog.dismiss();
        }
        menuDialog = null;
        if (previewView != null) {
            resetRecognition(true);
            previewView.release();
            previewView.destroyDrawingCache();
            Log.d("OCR", "mPreviewView destroyDrawingCache");
            // Assumes the view is still attached; a null parent would throw here.
            ViewManager viewManager = (ViewManager) previewView.getParent();
            viewManager.removeView(previewView);
            previewView = null;
        }
        if (cancelDialog != null && cancelDialog.isShowing()) {
            // 128: clear the accessibility focus of the negative button
            cancelDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performAccessibilityAction(128, null);
        }
        if (mainLayout != null) {
            OcrUtil.releaseView(mainLayout);
            mainLayout.removeAllViews();
            ViewManager viewManager = (ViewManager) mainLayout.getParent();
            viewManager.removeView(mainLayout);
            mainLayout = null;
        }
    }

    /**
     * Recreates the preview UI after tearDownViews for the new orientation. The camera orientation
     * is updated before the views are built, so the new PreviewView sees it. Menu mode, language
     * and preview mode are then applied to the fresh views.
     */
    private void rebuildViews() {
        hideAllPopups();
        if (screenRotation != null) {
            screenRotation.resetPreview();
        }
        updateCameraOrientation(getApplicationContext().getResources().getConfiguration().orientation);
        setupPreviewViews();
        setCaptureState(0);
        updateRecognitionMode(recognitionMode, recognitionType, false, true);
        updateEngineLanguages(0);
        this.cameraReady = false;
        previewRunning = true;
        enablePreviewButtons();
        if (screenRotation != null && screenRotation.isPaused()) {
            screenRotation.resume();
        }
        applyPreviewMode(getEngine().getPreviewMode());
        updateSipGuideWithButtons();
        // Preview mode 4 restarts recognition from a clean state with the preview unpaused.
        if (previewView != null && getEngine().getPreviewMode() == 4) {
            setPreviewPaused(false);
            resetRecognition(true);
        }
        capturing = false;
    }

    /**
     * On a real orientation change, the views are torn down and rebuilt instead of letting the
     * activity restart. The quick menu is always marked closed, even when the orientation is
     * unchanged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.magnetoOpen = false;
        if (AbstractOcrActivity.getDisplayMode() != newConfig.orientation) {
            destroyed = true;
            tearDownViews();
            rebuildViews();
        }
    }

    /**
     * Skipped when flash is unsupported or popup 2 is showing. With the torch setting in use, the
     * light mode is kept in step with the flash mode.
     */
    public void setFlashTorch(boolean on) {
        if (FeatureSettings.supportsFlash && (getUiController() == null || !getUiController().isPopupShowing(2))) {
            // 4 keeps the light on, 0 turns it off
            int flashMode;
            if (on) {
                flashMode = 4;
            } else {
                flashMode = 0;
            }
            getEngine().setFlashMode(flashMode, false);
            if (FeatureSettings.useTorchSetting) {
                if (flashMode != 0) {
                    engine.setLightMode(1);
                } else {
                    engine.setLightMode(0);
                }
            }
        }
    }

    /**
     * Sets exiting before showing the dialog. Any previous dialog is dismissed and replaced, so
     * only one instance is ever kept.
     */
    public void showAdditionalFilesDialog() {
        exiting = true;
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
        downloadDialog = null;

        AlertDialog.Builder b = new AlertDialog.Builder(this, FeatureSettings.dialogTheme).setTitle(R.string.ocr_information)
                .setMessage(R.string.ocr_additional_files_download)
                .setNegativeButton(R.string.ocr_cancel, new DownloadCancelListener(this));
        b.setPositiveButton(R.string.ocr_ok, new DownloadConfirmListener(this));
        downloadDialog = b.create();
        if (downloadDialog != null)
            downloadDialog.show();
    }

    /**
     * Sets exiting and offers only an OK button, whose listener is named FinishOnClickListener.
     * The application name is filled into the message.
     */
    public void showNotEnoughMemoryDialog() {
        exiting = true;
        if (memoryDialog != null && memoryDialog.isShowing()) {
            memoryDialog.dismiss();
        }
        memoryDialog = null;

        memoryDialog = new AlertDialog.Builder(this, FeatureSettings.dialogTheme).setTitle(R.string.ocr_information)
                .setMessage(
                        getString(R.string.unable_open_for_not_enough_memory, getString(R.string.app_name)))
                .setNegativeButton(R.string.ocr_ok, new FinishOnClickListener(this)).create();

        if (memoryDialog != null)
            memoryDialog.show();

    }

    /**
     * A flash mode of 0 shows the off icon; any other value shows the on icon.
     */
    protected void handleFlashModeChanged(int flashMode) {
        Log.v("OCR", "flashIcon / handleFlashModeChanged, flashMode = " + flashMode);
        if (FeatureSettings.supportsFlash && flashButton != null) {
            if (flashMode == 0) {
                flashButton.setBackgroundResource(R.drawable.ocr_ic_capture_light_off);
            } else {
                flashButton.setBackgroundResource(R.drawable.ocr_ic_capture_light_on);
            }
        }
    }

    /**
     * The order matters. The DVFS boost is set before super.onCreate; the settings engine and
     * listeners are created before flash state is read; setContentView comes before baseLayout
     * lookup; and orientation, the CameraEngine, the renderer and the quick-setting flag all come
     * before setupPreviewViews, which uses them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        String versionName = "";
        try {
            versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_META_DATA).versionName;
        } catch (Exception e) {}
        Log.i("VerificationLog", "OnCreate(version:" + versionName + ")");
        setDvfsBooster(2000);
        super.onCreate(savedInstanceState);
        OcrUtil.initResources(this);
        Intent intent = super.getIntent();
        // setFlags replaces every existing flag on the launch intent rather than adding to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Log.v("OCR", "[OCR] onCreate");
        if (FeatureSettings.checkTestMode && OCRUtils.isTestMode(this)) {
            FeatureSettings.testMode = true;
            FeatureSettings.productionMode = false;
        }
        setActionState(0);
        updateCheckHandler = new UpdateCheckHandler(this);
        voiceCommands = getResources().getStringArray(R.array.ocr_voice_commands);

        Log.e("AXLOG", "[OCR] Total-CameraPreviewLoading**StartU[" + System.currentTimeMillis()
                + "]**");
        final long startTime = System.currentTimeMillis();

        final Window window = getWindow();
        final WindowManager.LayoutParams attributes = window.getAttributes();
        // Adds bit 2 to the window's multi-window flags and keeps the others.
        attributes.multiWindowFlags = attributes.multiWindowFlags | 2;
        window.setAttributes(attributes);
        engine = new OCRSettings(this);
        // Clears earlier listeners first, so this activity is the only registered listener.
        engine.clearListeners();
        engine.addListener(this);

        uiController = new UiController(this);

        cameraView = View.inflate(this, R.layout.guidepopup, null);
        popupWindow = new PopupWindow(cameraView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        statusText = (TextView) cameraView.findViewById(R.id.guide_popup_title_text);
        captureButton = (Button) cameraView.findViewById(R.id.guide_popup_title_button);
        guideContentText = (TextView) cameraView.findViewById(R.id.guide_popup_content_text);

        previewLayout = (RelativeLayout) cameraView.findViewById(R.id.voice_command_content_title);
        messageView = (TextView) cameraView.findViewById(R.id.voice_command_content_title_text);
        hintLayout = (RelativeLayout) cameraView.findViewById(R.id.voice_command_content);
        modeLabel = (TextView) cameraView.findViewById(R.id.voice_command_content_text);

        // With the torch setting, flashOn follows the light mode. Otherwise it follows the flash
        // mode, which is also written back to the engine.
        if (FeatureSettings.supportsFlash && FeatureSettings.useTorchSetting) {
            if (engine.getLightMode() == 0)
                flashOn = false;
            else
                flashOn = true;

        } else {
            int mode = engine.getFlashMode();
            if (mode == 0)
                flashOn = false;
            else
                flashOn = true;
            getEngine().setFlashMode(mode, true);
        }

        setContentView(R.layout.main);
        this.baseLayout = (ViewGroup) findViewById(R.id.base_layout);

        // Load config
        magnetoHeight = (int) getResources().getDimension(R.dimen.quickmenu_height);
        triggerHeight = (int) getResources().getDimension(R.dimen.quickmenu_item_height);
        magnetoLeftMargin = (int) getResources().getDimension(R.dimen.quickmenu_left_margin);
        magnetoTopMargin = (int) getResources().getDimension(R.dimen.quickmenu_top_margin);
        magnetoBottomMargin = (int) getResources().getDimension(R.dimen.quickmenu_bottom_margin);

        // Docking can be signalled either by the launch intent or by the static dock receiver
        // flag. The receiver is registered at most once.
        if ("com.sec.android.app.ocr3.dockchanged".equals(intent.getAction())) {
            if (intent.getBooleanExtra("dockchanged", false)) {
                Log.i("OCR", "##### [OCR] intent dockchanged true");

                onDockStateChanged(true);
                if (dockReceiver == null) {
                    registerDockReceiver();
                }
            }
        } else if (OCRDockReceiver.started) {
            Log.i("OCR", "##### [OCR] OCRDockReceiver.mOCRAttached true");
            onDockStateChanged(true);
            if (dockReceiver == null) {
                registerDockReceiver();
            }
        }

        // Caches the pixel count of the configured capture size in a static, so it is shared by
        // every instance.
        if (FeatureSettings.useHighResolution) {
            cachedPixelCount = ResolutionTable.getPixelCount(ResolutionTable
                    .getIndexForSize(FeatureSettings.highResolution));
        } else {
            cachedPixelCount = ResolutionTable.getPixelCount(ResolutionTable
                    .getIndexForSize(FeatureSettings.normalResolution));
        }

        updateCameraOrientation(getApplicationContext().getResources().getConfiguration().orientation);

        Log.v("OCR", "[OCR] Activity orientation : " + getDisplayMode()
                + "(Landscape:2, Portrait:1), Engine Orientation : "
                + CameraEngine.orientation);

        loadSavedFuncMode();
        if (FeatureSettings.useMusicVolumeStream) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
        screenRotation = new CameraEngine(this);
        OCRUtils.copyDatabaseFromAssets(this);
        this.historyDb = new HistoryDbAdapter(this);
        // Always true right after the constructor call, so the error branch below is never taken.
        if (historyDb != null) {
            historyDb.open();
        } else {
            Log.e("OCR", "[OCR] onCreate : mHistoryDB is null");
        }

        this.dataHelper = new ProgressDialogHelper(this);
        setCaptureState(0);

        getEngine().setPreviewMode(0);

        glRenderer = new GlRenderer(this);
        audioManager2 = (AudioManager) getSystemService("audio");
        // The quick-setting preference defaults to true on first launch; enabled starts with the
        // same value and drives showInitialMoreOptions.
        ready = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("quick_setting_opening_vi", true);
        enabled = ready;

        setupPreviewViews();
        getEngine().initialize();
        initCameraSound();

        // Never true, because the constructor always assigns cameraLock.
        if (cameraLock == null) {
            cameraLock = new Object();
        }

        final long endTime = System.currentTimeMillis();
        Log.e("AXLOG", "[OCR] onCreate-End**End[" + endTime + "]**["
                + (endTime - startTime) + "]**[]**");

        // Records the display mode only on the first creation of this instance.
        if (lastMode == -1) {
            lastMode = getDisplayMode();
        }
    }
}
