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
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.p2p.WifiP2pManager;
import com.sec.android.app.CscFeature;
import com.sec.android.app.ocr3.base.AbstractBaseModel;
import com.sec.android.hardware.SecHardwareInterface;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.provider.Settings;
import android.util.GateConfig;
import com.sec.android.compat.SecMembers;
import com.sec.android.app.ocr3.widget.ZoomIndicatorView;
import com.sec.barcode.QrCodeRecognizer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import java.util.NoSuchElementException;
import android.os.BatteryManager;
import java.util.StringTokenizer;
import android.content.ActivityNotFoundException;
import android.provider.MediaStore;
import android.graphics.YuvImage;
import android.media.ExifInterface;
import android.os.Message;
import android.provider.MediaStore.Images.ImageColumns;
import android.text.format.Time;
import android.view.animation.AnimationUtils;
import com.sec.colorpatterndetector.ColorPatternDetectorLibs;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import android.content.res.Resources;
import com.sec.android.app.ocr.OcrDNR;
import android.os.Looper;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.os.IVoIPInterface;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import java.util.Locale;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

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
    private static String appTag = CustomerXmlParser.getDefaultPath();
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
    ImageButton moreOptionsButton;
    ImageButton loadImageButton;
    ImageButton settingButton;
    private ImageButton historyButton;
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
    private String fileName;
    private String filePath;
    private String mimeType;
    boolean saved;
    String savedPath;
    Rect cropRect;
    int rotation;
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
    /** Current capture mode (1=capture, 2=real-time auto mode) */
    int captureMode;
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
    protected AudioManager.OnAudioFocusChangeListener audioFocusListener;
    public Handler toastHandler;
    int pendingCount;

    // ════════════════════════════════════════════════════════════════════════
    // State flags and mode ids
    // ════════════════════════════════════════════════════════════════════════

    public int initialOrientation;
    protected boolean cameraReady2;
    protected boolean cameraDuringCall;
    protected boolean dockSeen;
    boolean ignoreFocus;
    boolean flashDimmed = false;
    private int counter = 0;

    // ════════════════════════════════════════════════════════════════════════
    // TTS and hints
    // ════════════════════════════════════════════════════════════════════════
    private TextView hintText;
    public TextView captureGuideText;
    public TextToSpeechHelper cameraHelper;
    Handler captureHandler;
    Runnable hideZoomRunnable;

    private MainHandler2 uiHandler;

    /** Selected side menu function */
    private int funcMode;
    private boolean sideMenuShown;
    private boolean guideRefreshPending;

    // ════════════════════════════════════════════════════════════════════════
    // Focus / Preview
    // ════════════════════════════════════════════════════════════════════════

    private boolean focusHidden;
    private byte[] frameBuffer;

    /** Previous recognize thread, waited on in onPause */
    private Thread prevRecognizeThread;
    /** Current capture thread, waited on in onPause */
    Thread captureThread;

    public int actionStateCode;
    /** True while the capture mode (not the real-time mode) is selected */
    private boolean autoKeyMode;

    // ════════════════════════════════════════════════════════════════════════
    // Focus indicator
    // ════════════════════════════════════════════════════════════════════════
    private ImageView focusBracketView;
    private ImageView focusCrossView;

    /** Current focus indicator state */
    private int bracketState;

    private AlertDialog alertDialog2;

    // ════════════════════════════════════════════════════════════════════════
    // Broadcast receivers
    // ════════════════════════════════════════════════════════════════════════

    BroadcastReceiver batteryReceiver;

    private BroadcastReceiver surfaceReceiver;
    ImageButton colorPatternIcon;

    int lastPointX;
    public AbstractBaseModel captureSettings;

    public static int maxCount = 9;

    public String lastResultText;

    public boolean dicDownloadShown;

    private boolean windowFocused;

    public boolean pausedFlag;
    public boolean directLinkFound;

    String pendingText;
    private AlertDialog dialogD;
    private AlertDialog dialogE;
    private AlertDialog dialogF;

    boolean[] enabledFlags;
    int[] commandIconsA;
    int[] commandIconsB;
    AlertDialog alertDialog3;
    String[] labelsA;
    String[] commandLabels;
    String[] commandValues;
    EditText inputField;
    public String sipText;

    public Handler handlerA;

    private boolean micEnabled;

    private boolean captureWaited;

    AlertDialog dialogA;
    private AlertDialog dialogB;
    private ZoomIndicatorView overlayView = null;

    private boolean focusLost;

    private boolean previewFlag = false;

    private int[] focusWindowA = new int[6];
    private BroadcastReceiver surfaceInvisibleReceiver;

    private AlertDialog dismissDialog;

    private int batteryCheckFlag = 0;

    Rect clipRect;
    protected AlertDialog alertDialog4;
    protected boolean lowBatteryPopupShown;

    public int maxRetries;
    private Uri fileUri;
    private Toast cameraToast;

    private SoundPool soundPoolA;
    private SoundPool soundPoolB;

    int countB;
    private long lastTimestamp;

    private static int detectDuration = FeatureSettings.detectTime;
    private static int detectDurationShort = FeatureSettings.shortDetectTime;
    private static Toast sharedToast = null;
    private MainHandler2 mainHandler2;
    protected int previewHeight2;
    boolean cameraReadyFlag;

    int[] engineLanguages;
    private String pendingTitle;
    Boolean languagePopupShown = false;
    private AlertDialog dialogC;
    private String cachedResult;
    private String lastDetectedText;

    ConnectThread controller;
    int lastPointY;

    public static int REQUEST_CAPTURE = 10;
    public static int REQUEST_GALLERY = 11;

    // hardware key states
    private static int KEY_STATE_IDLE = 0;
    private static int KEY_STATE_FOCUS_PRESSED = 1;
    private static int KEY_STATE_SHUTTER_PRESSED = 3;
    private static int KEY_STATE_SHUTTER_RELEASED = 4;

    View contentView;

    public int currentIndex;

    EditText inputText;
    private int zoomStartLevel;
    private Button guideButton;
    private TextView guideMessageText;
    private RelativeLayout guideLayout;
    boolean boostRequested = false;
    private final Lock stateLock = new ReentrantLock();
    private boolean touchAutoFocus = false;
    private int lastZoomDelta = 0;
    private int zoomOverflow = 0;
    private int lastZoomOverflow = 0;
    private int maxZoomLevel = 0;
    private boolean touchPressed = false;
    ZoomIndicatorView zoomIndicator = null;
    private int pointerCount = 0;
    private int currentMode;
    private boolean touchFocusPending;
    public boolean resultReady;
    String recognizedText;
    private String translatedText;
    boolean textSelected;
    protected boolean shutterReleased;
    public Rect captureRect = new Rect();
    private boolean continuousAf;
    protected boolean popupDismissed;
    int retryCount;

	protected static final String OCR_BUNDLE_MSG_INT_FUNCMODE = "OCR_BUNDLE_MSG_INT_FUNCMODE";
	private static final String OCR_BUNDLE_LANG_POPUP_SHOW = "OCR_BUNDLE_LANG_POPUP_SHOW";
	private static final String OCR_BUNDLE_FRAGMENT_LEFTSIDE_MODE = "OCR_BUNDLE_FRAGMENT_LEFTSIDE_MODE";
	private static final String OCR_BUNDLE_FRAGMENT_RIGHTSIDE_MODE = "OCR_BUNDLE_FRAGMENT_RIGHTSIDE_MODE";
	private static final String OCR_BUNDLE_SIDEMENU_SHOW_STATE = "OCR_BUNDLE_SIDEMENU_SHOW_STATE";
	private static final String OCR_BUNDLE_AUTO_MODE_HELP_POPUP_SHOW = "OCR_BUNDLE_AUTO_MODE_HELP_POPUP_SHOW";
	private static final String OCR_BUNDLE_OCRFLASH_MODE = "OCR_BUNDLE_OCRFLASH_MODE";
	private static final String OCR_BUNDLE_LOW_BATTERY_POPUP_SHOW = "OCR_BUNDLE_LOW_BATTERY_POPUP_SHOW";
	private static final String OCR_BUNDLE_FLASH_LOW_BATTERY_DIM = "OCR_BUNDLE_FLASH_LOW_BATTERY_DIM";
	private static final String OCR_BUNDLE_FLASH_HIGH_TEMPOTURE_DIM = "OCR_BUNDLE_FLASH_HIGH_TEMPOTURE_DIM";
	private static final String OCR_BUNDLE_FLASH_TORCH_LIGHT_DIM = "OCR_BUNDLE_FLASH_TORCH_LIGHT_DIM";
	private static final String OCR_BUNDLE_TUTORIAL_STEP = "OCR_BUNDLE_TUTORIAL_STEP";

	public static final int OCR_FUNC_MODE_CAMERA = 0;
	private static final int OCR_FUNC_MODE_TRASLATE = 1;
	private static final int OCR_FUNC_MODE_DETECT_WORD = 2;
	public int actionMode;


	boolean DEBUG = false;
	private int timerRepeatCnt = 0;
	boolean resumeFlag = false;
	private boolean touchAutoFocusEnabled = false;
	private int batteryScale;
	int batteryLevel;
	private boolean mAFtouchPositionRefresh;
	public SecMOCR mOCR;
	private int funcMode2;
	private Boolean autoModeHelpShown = false;
	boolean readyFlag;

	int selectedLanguageCount;
	private int[] langLists;
	private int tutorialStep;
	private static final String TAG = "OCR";
	private static final String AX_TAG = "AXLOG";
	private static final String TAG_AX_SHOT2SHOT_START = "[OCR] Total-Shot2Shot**StartU[";
	private static final String TAG_AX_SHOT2SHOT_END = "]**";
	private static final String TAG_AX_SHUTTER_KEY_PRESSED = "[OCR] ShutterKeyPressed**Point[";
	public int ocrCounter;
	public int captureWidth;
	public int captureHeight;
	public int captureWidth2;
	public int captureHeight2;

	private ResultLauncher colorPatternTask;

	private float touchDistance;
	private int[] focusRegionHistory = new int[6];
	private boolean ready = false;
    private static int sOcrDetectDuration = FeatureSettings.OCR_DETECT_DURATION;
    private static int sOcrRedetectDuration = FeatureSettings.OCR_REDETECT_DURATION;
    public int mPreviewWidth;
    public int mPreviewHeight;
    public int mViewWidth;
    public int mViewHeight;
    public int mAreaRight;
    public int mAreaBottom;
    public TextView mGuideTextView;
    public TextView mHintTextView;
    EditText mEditText;
    private Uri mUri;
    private TextView mPopupTextView;
    private RelativeLayout mPopupLayout;
    private TextView mResultTextView;
    private RelativeLayout mResultLayout;
    boolean mDebugLog = false;
    boolean mIsPaused = false;
    boolean mOcrActivity_Finishing = false;
    public boolean mIsSipMode;
    public String mSipPackage;
    public int mSipInputType;
    protected int mOCRActionState;
    private boolean mColorPatternRequested;
    ToastPopupController mToastPopup;
    private AlertDialog mDialogE;
    private AlertDialog mLoadImageDialog;
    private int mHistoryCategory;
    String mPatternName;
    String[] mColorNames;
    private int[] mColorRatios;
    private String mThumbnailPath;
    protected AlertDialog mLowBatteryDialog;
    private ResultLauncher mColorPatternLauncher;

    private static int minDistance = Integer.MAX_VALUE;
    private Thread finishThread;

    boolean debugEnabled = false;

    public Rect focusRect = new Rect();
    private long focusLockStartTime;
    private long lastQrReportTime;
    private long lastTimeD;
    public int popupMode;
    String lastResultText2;
    int focusSize;
	
	private int cropLeft2 = 0;
    private int cropTop2 = 0;
	
	private long lastPopupTime;
    private long lastDetectTime;

    private boolean recogSoundEnabled;
	private CharSequence dictionaryResult;

    private int popupIndex;

	private static float openAnimTargetScale = 1.0F;
	private int captureState2;
	private boolean flagOne;
	private boolean flagTwo;
	private int counterBy = 0;
	private float quickSettingsStartScale;
	private boolean quickSettingsOpen;
	boolean cameraLocked;
	boolean ocrStopRequested;

    int[] commandIcons;
    private int zoomIndex;

    // Swaps the preview width and height when the aspect ratio already fits
    boolean swapPreviewSize = false;
    private int pinchCount = 0;
    private int zoomStep = 0;
    private int zoomValue = 0;

    // dialog declaration
    private AlertDialog currentDialog;

    public Object lock_start_engine;

    public int modeNone;
    public int modeRecognize;
    public int modeSave;
    public int modeColorPattern;
    // dockOn variable
    boolean dockStartChecked;
    private AlertDialog colorPatternDialog;
    private AlertDialog documentDisclaimerDialog;
    boolean colorPatternChecked;
    boolean documentDisclaimerChecked;
    boolean flashOn;
    com.sec.android.app.ocr3.widget.BaseMenu baseMenu;
    boolean inCall;
    boolean inVoipCall;
    private boolean isFirstTime = true;
    boolean bIsCharging;
    int mDispBatteryPercent;
    RecognitionHandler recognitionHandler;
    long lastTimeA;
    long lastTimeC;
    int lastOrientation;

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
        fileName = null;
        filePath = null;
        mimeType = null;
        saved = false;
        savedPath = null;
        cropRect = null;
        rotation = -1;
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
        captureMode = 0;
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
        batteryReceiver = new SystemEventReceiver(this);
        audioFocusListener = new AudioFocusListener(this);
        uiHandler = new MainHandler2(this);
        captureHandler = new ActionResetHandler(this);
        recognitionHandler = new RecognitionHandler(this);
        engineLanguages = new int[5];
        langLists = new int[4];
        hideZoomRunnable = new HideZoomRunnable(this);
        toastHandler = new ToastHandler(this);
        pendingCount = 0;
    }

    /**
     * Requests transient audio focus on the music stream so other players pause during capture;
     * resumeAudioPlayback gives the focus back with the same listener.
     */
    public void pauseAudioPlayback() {
        Log.d("OCR", "pauseAudioPlayback called");
        audioManager2 = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager2 != null) {
            // Stream 3 is the music stream and duration 2 is transient focus, so focus is expected
            // to come back once it is abandoned.
            audioManager2.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            Log.d("OCR", "Audio focus requesed in pauseAudioPlayback");
        }
    }

    /**
     * Restarts only the players flagged as interrupted, then abandons focus. Each flag is cleared
     * after its broadcast, so a second call sends nothing unless a flag has been set again.
     */
    public void resumeAudioPlayback() {
        Log.d("OCR", "resumeAudioPlayback called");
        audioManager2 = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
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
        baseMenu = (com.sec.android.app.ocr3.widget.BaseMenu) mGLRenderer.menus.get(0);
        if (baseMenu == null) {
            baseMenu = new com.sec.android.app.ocr3.widget.BaseMenu(this, R.layout.base_menu, mRootView, mGLRenderer);
            mGLRenderer.menus.put(0, baseMenu);
        }
        baseMenu.refresh();
        clearPreviewResult(mEngine.getShootingMode());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        mainLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.sub_main, null);
        addContentView(mainLayout, params);
        // The preview view is added after mainLayout, so it sits above it in z-order.
        previewView = new PreviewView(this, mTransform);
        addContentView(previewView, params);
        ImageButton button = (ImageButton) mainLayout.findViewById(R.id.preview_capture_btn);
        if (button != null) {
            button.setContentDescription(getResources()
                    .getString(R.string.ocr_tts_preview_capture));
            button.setOnClickListener(new CaptureButtonClickListener(this));
        }
        if (captureButton != null) {
            captureButton.setOnClickListener(new GuidePopupClickListener(this));
        }
        colorPatternIcon = (ImageButton) mainLayout.findViewById(R.id.preview_icon_colorpattern);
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
        inputField = (EditText) previewView.popupContent.findViewById(R.id.preview_popup_title);
        focusCrossView = (ImageView) mainLayout.findViewById(R.id.focus_indicator_cross);
        focusBracketView = (ImageView) mainLayout.findViewById(R.id.focus_indicator_bracket);
        focusHelpText = (TextView) mainLayout.findViewById(R.id.focus_help_text);
        captureGuideText = (TextView) mainLayout.findViewById(R.id.capture_help_text);
        // When the quick-settings preference is on, the more-options panel opens and a delayed
        // runnable runs after 2 seconds; otherwise only the closed icon is shown.
        if (enabled) {
            showInitialMoreOptions();
        } else {
            moreOptionsButton.setBackgroundResource(R.drawable.ocr_ic_quick_menu_ic_more_open);
        }
    }

    private void showInitialMoreOptions() {
        startQuickOpenSetting();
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
        if (mGLRenderer != null) {
            mGLRenderer.release();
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
        hidePopupWindow();
        if (mTransform != null) {
            mTransform.detachSurface();
        }
        setDisplayMode(getApplicationContext().getResources().getConfiguration().orientation);
        setupPreviewViews();
        setCaptureState(0);
        setSideMenu(recognitionMode, recognitionType, false, true);
        updateEngineLanguages(0);
        this.cameraReady = false;
        previewRunning = true;
        enablePreviewButtons();
        if (mTransform != null && mTransform.isPaused()) {
            mTransform.setPaused(false);
        }
        handleFuncModeChanged(getEngine().getOCRFuncMode());
        updateSipGuideWithButtons();
        // Preview mode 4 restarts recognition from a clean state with the preview unpaused.
        if (previewView != null && getEngine().getOCRFuncMode() == 4) {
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
            flashDimmed = true;
            tearDownViews();
            rebuildViews();
        }
    }

    /**
     * Skipped when flash is unsupported or popup 2 is showing. With the torch setting in use, the
     * light mode is kept in step with the flash mode.
     */
    public void setFlashTorch(boolean on) {
        if (FeatureSettings.useFlash && (getUiController() == null || !getUiController().isPopupShowing(2))) {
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
                    mEngine.setLightMode(1);
                } else {
                    mEngine.setLightMode(0);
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
                .setNegativeButton(R.string.ocr_cancel, new FinishOnClickListener(this));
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
    void handleFlashModeChanged(int flashMode) {
        Log.v("OCR", "flashIcon / handleFlashModeChanged, flashMode = " + flashMode);
        if (FeatureSettings.useFlash && flashButton != null) {
            if (flashMode == 0) {
                flashButton.setBackgroundResource(R.drawable.ocr_ic_capture_light_off);
            } else {
                flashButton.setBackgroundResource(R.drawable.ocr_ic_capture_light_on);
            }
        }
    }

    /**
     * The order matters. The DVFS boost is set before super.onCreate; the settings engine and
     * listeners are created before flash state is read; setContentView comes before mRootView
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
            FeatureSettings.useTestMode = true;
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
        SecMembers.addMultiWindowFlags(attributes, 2);
        window.setAttributes(attributes);
        mEngine = new OCRSettings(this);
        // Clears earlier listeners first, so this activity is the only registered listener.
        mEngine.clearListeners();
        mEngine.addListener(this);

        mUiController = new UiController(this);
        mToastPopup = new ToastPopupController(this);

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
        if (FeatureSettings.useFlash && FeatureSettings.useTorchSetting) {
            if (mEngine.getLightMode() == 0)
                flashOn = false;
            else
                flashOn = true;

        } else {
            int mode = mEngine.getFlashMode();
            if (mode == 0)
                flashOn = false;
            else
                flashOn = true;
            getEngine().setFlashMode(mode, true);
        }

        setContentView(R.layout.main);
        this.mRootView = (ViewGroup) findViewById(R.id.base_layout);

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
        } else if (DockReceiver.started) {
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

        setDisplayMode(getApplicationContext().getResources().getConfiguration().orientation);

        Log.v("OCR", "[OCR] Activity orientation : " + getDisplayMode()
                + "(Landscape:2, Portrait:1), Engine Orientation : "
                + CameraEngine.previewRotation);

        loadSavedFuncMode();
        if (FeatureSettings.useMusicVolumeStream) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
        mTransform = new CameraEngine(this);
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

        getEngine().setOCRFuncMode(0, false);

        mGLRenderer = new GlRenderer(this);
        audioManager2 = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The quick-setting preference defaults to true on first launch; enabled starts with the
        // same value and drives showInitialMoreOptions.
        ready = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("quick_setting_opening_vi", true);
        enabled = ready;

        setupPreviewViews();
        getEngine().applySettings();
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
        mEngine.setDockWidth(width);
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
        mTransform.clearRequests();
        mTransform.setCameraDisplayOrientation();
        mTransform.detachSurface();
        mTransform.attachSurface();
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

        Log.v("OCR", "[OCR][mycheck] setFocusIndicatorAnim:mode:" + getEngine().getOCRFuncMode() + ", focus_state:" +
                focus_state);

        // Engine mode 2, or a hidden focus indicator, hides both views whatever state is passed,
        // and leaves the bracket layout untouched.
        if (getEngine().getOCRFuncMode() == 2 || focusHidden) {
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

    /** Detach the given state, or the default layer found in mRootView, and release it */
    private void detachCaptureTask(ActivityState state) {
        // A null state detaches and releases the layer with id 3 found under mRootView, if there is
        // one.
        if (state == null) {
            OverlayLayer layer = (OverlayLayer) mGLRenderer.menus.get(3);
            if (layer != null) {
                mGLRenderer.detach(layer);
                layer.release();
            }
        } else {
            mGLRenderer.detach(state);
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
        mTransform.setStateListener(this);
        mTransform.setResultListener(this);
        mTransform.setFocusListener(this);
        mTransform.setPreviewStateListener(this);
        // The listeners are attached to the engine before the initial storage check and the
        // scale detector are set up.
        onEngineStateChanged(StorageUtils.isStorageMounted(), false);
        mDetector = new ScaleGestureDetector(getApplicationContext(), this);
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
            stopRefreshTimer();
        }

        if (uiHandler != null) {
            uiHandler.removeMessages(0);
            uiHandler.removeMessages(1);
            uiHandler.removeMessages(2);
            uiHandler.removeMessages(3);
            uiHandler.removeMessages(4);
            uiHandler.removeMessages(10);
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
        stopOCRDetectTimer();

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
            if (mEngine.getShootingMode() == 0) {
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

        if (mTransform != null) {
            if (!mTransform.isPaused()) {
                hideWaitingDialog();
                mTransform.setPaused(true);
            }
        }

        if (mTransform != null) {
            mTransform.resetFocusState();
            mTransform.releaseTracker();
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
        if (mTransform != null) {
            // The camera state is read before setStage(7), so the close decision uses the state
            // the camera was in when the pause began. Stage 7 is set again after the release
            // steps, so it is the final stage before finish().
            int state = mTransform.getEngineState().getRequestCode();
            mTransform.changeEngineState(7);
            if (state != 0) {
                mTransform.closeCamera();
                mTransform.clearRequests();
                mTransform.doStopEngineSync();
                mTransform.changeEngineState(7);
            }
            mTransform.clearRequests();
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
        if (mTransform != null) {
            Log.v("OCR", "[OCR] onReStartPreview");

            setActionState(0);
            mTransform.resetFocusState();
            mTransform.releaseTracker();

            int state = mTransform.getEngineState().getRequestCode();
            if (state != 0) {
                mTransform.closeCamera();
                mTransform.clearRequests();
                mTransform.doStopEngineSync();
                mTransform.changeEngineState(0);
            }
            mTransform.attachSurface();
            mTransform.scheduleStartPreview();
            mTransform.notifyStateListener();
        }
    }

    /** Whether the real-time auto mode is active */
    public boolean isAutoModeActive() {
        // True only when captureMode is 2 and the engine is not in mode 2.
        return captureMode == 2 && getEngine().getOCRFuncMode() != 2;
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

                if (cameraReady2 && getActionState() == 1 && !isRecording() && mTransform.getEngineState().getRequestCode() != 0
                        && !mTransform.isPaused() && mTransform != null) {
                    mTransform.scheduleAutoFocus();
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
                        && getEngine().getOCRFuncMode() != 4) {
                    colorPatternIcon.setVisibility(View.VISIBLE);
                } else {
                    colorPatternIcon.setVisibility(View.GONE);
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
                if (mEngine.getShootingMode() == 0) {
                    ((TextView) mainLayout.findViewById(R.id.preview_text_mode)).setText(R.string.ocr_document);
                    ((TextView) mainLayout.findViewById(R.id.preview_text_mode)).setContentDescription(getResources().getString(R.string.ocr_document).replaceAll("/", "&"));
                    ((ImageButton) mainLayout.findViewById(R.id.preview_icon_colorpattern))
                            .setContentDescription(getResources().getString(R.string.ocr_colorandpattern).replaceAll("/", "&"));

                    if (getEngine().getOCRFuncMode() != 4) {
                        captureGuideText.setText(R.string.preview_document_guide);
                    }

                } else if (mEngine.getShootingMode() == 1) {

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

        // Real-time mode switches translate and word modes to the default mode; SIP mode 4 stays.
        if (!flashDimmed && getEngine() != null && (getEngine().getOCRFuncMode() == 2 || getEngine().getOCRFuncMode() == 1) && state == 2) {
            getEngine().setOCRFuncMode(0, true);
        }

        // When guide refresh is enabled, touch auto focus is turned off and the pending flag is
        // cleared before the layout is refreshed.
        if (FeatureSettings.useGuideRefresh) {
            if (mTransform != null) {
                setTouchAutoFocus(false);
                guideRefreshPending = false;
                mTransform.setCameraDisplayOrientation();
                mTransform.notifyStateListener();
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
        if (getEngine().getOCRFuncMode() == 4) {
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
        if (getEngine().getOCRFuncMode() == 4) {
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
            mEngine.setVoiceCommand(0);
        else
            mEngine.setVoiceCommand(1);

        if (!OcrUtil.isTalkBackEnabled(this)) {
            if (mEngine.getShootingMode() == 1) {
                mEngine.setShootingMode(0);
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
        detectDuration = FeatureSettings.detectTime;
        detectDurationShort = FeatureSettings.shortDetectTime;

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

        setPreviewPaused(false);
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
            getEngine().setOCRFuncMode(4, false);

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
            getUiController().updateIndicator(2, getEngine().getFlashMode(), false);
        }

        if (CscFeature.getInstance().getEnableStatus("CscFeature_Camera_BatteryTemperatureCheck")) {
            registerBatteryReceiver2();
        }

        // A torch_light value of exactly 1 turns the flash indicator on; any other value,
        // including a missing setting read as 0, turns it off.
        int flashSetting = Settings.System.getInt(this.getContentResolver(), "torch_light", 0);
        boolean flashOn = flashSetting == 1;

        getUiController().setIndicatorShown(2, flashOn);

        getUiController().updateIndicator(2, getEngine().getFlashMode(), false);

        if (mTransform != null && !isCapturing()) {

            mTransform.setPaused(false);
            mTransform.resetFocusState();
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

                    if (mTransform != null) {
                        mTransform.doStopEngineSync();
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

            if (mTransform != null) {
                mTransform.doStopEngineSync();
            }

        }

        // A timestamp of -1 marks that no frame has been handled since this resume.
        lastTimestamp = -1;

        this.setTouchAutoFocus(false);
        this.setContinuousAf(false);

        if (mTransform != null && !isCapturing()) {
            mTransform.attachSurface();
        }

        // The engine instance is created once and reused, while the languages and license paths
        // are pushed again on every resume.
        if (mocr == null) {
            mocr = SecMOCR.getInstance();
        }

        if (mocr != null) {
            SecMOCR.setRecognitionLanguage2(engineLanguages);
            SecMOCR.setDataPath(getResources().getString(R.string.ocr_license_path));
            SecMOCR.setExtraDataPath(getResources().getString(R.string.ocr_license_path));
        }

        this.registerMediaReceivers();

        // With call checking on, an active phone or VoIP call stops resume here unless the camera
        // is allowed during calls. A video call while busy also stops it. With call checking off,
        // any call stops resume. Each exit still updates the guide and calls the base resume.
        if (FeatureSettings.callCheckEnabled) {
            if (checkPhoneCallState() || checkVoIPState()) {
                checkShutterSoundSetting();
                if (!cameraDuringCall) {
                    updateSipCaptureGuide();
                    super.onResume();
                    return;
                }
            }
            if (mbBusy && checkVideoCall()) {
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

        if (mTransform != null && !isCapturing() && !waitingForResult) {

            // The fast path only restarts the existing preview when the activity was paused and
            // the keyguard is off; otherwise the camera is fully reopened and its settings
            // reapplied.
            if (FeatureSettings.fastResumeEnabled) {
                if (paused && !isKeyguardLocked()) {
                    mTransform.scheduleStartPreview();
                    mTransform.scheduleStartPreview();
                } else {
                    mTransform.scheduleStartEngine();
                    mTransform.scheduleSetAllParams();
                    mTransform.scheduleStartPreview();
                    mTransform.scheduleChangeParameter(1, getEngine().getShootingMode());
                }
            } else {
                mTransform.scheduleStartEngine();
                mTransform.scheduleSetAllParams();
                mTransform.scheduleStartPreview();
                mTransform.scheduleChangeParameter(1, getEngine().getShootingMode());
            }

        }
        // Paused is cleared only after the fast-resume decision above, because that decision reads
        // it.
        paused = false;

        if (mTransform != null && !isCapturing() && !waitingForResult) {

            if (getEngine() != null && isPortrait()) {
                this.onCaptureChanged(FeatureSettings.portraitMode);
            }
            mTransform.setCameraDisplayOrientation();
        }

        if (mTransform != null && !isCapturing() && !waitingForResult) {

            mTransform.scheduleAutoFocus();
        }

        if (mTransform != null && getEngine() != null) {
            onOrientationChanged(getEngine().getOCRFuncMode());
        }

        this.setupListeners();
        this.updateSipGuideWithButtons();
        // Function mode 4 shows the guide texts for the SIP type; type 4 gets the text guide
        // without a focus hint and side menu 1, while types 1 to 3 get side menu 2 with the focus
        // hint visible.
        if (getEngine().getOCRFuncMode() == 4) {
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
        if (previewView != null && getEngine().getOCRFuncMode() == 4) {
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

        if (mTransform != null && !isCapturing()) {

            mTransform.setPaused(false);
            mTransform.resetFocusState();
        }

        if (mTransform != null && !isCapturing()) {
            mTransform.attachSurface();
        }

        if (mocr == null) {
            mocr = SecMOCR.getInstance();
        }
        if (mocr != null) {
            SecMOCR.setRecognitionLanguage2(engineLanguages);
            SecMOCR.setRecogSourceType(0);
            SecMOCR.setDataPath(getResources().getString(R.string.ocr_license_path));
            SecMOCR.setExtraDataPath(getResources().getString(R.string.ocr_license_path));
        }

        if (mTransform != null && !isCapturing() && !waitingForResult) {

            if (FeatureSettings.fastResumeEnabled) {
                if (paused && !isKeyguardLocked()) {
                    mTransform.scheduleStartPreview();
                    mTransform.scheduleStartPreview();
                } else {
                    mTransform.scheduleStartEngine();
                    mTransform.scheduleSetAllParams();
                    mTransform.scheduleStartPreview();
                    mTransform.scheduleChangeParameter(1, getEngine().getShootingMode());
                }
            } else {
                mTransform.scheduleStartEngine();
                mTransform.scheduleSetAllParams();
                mTransform.scheduleStartPreview();
                mTransform.scheduleChangeParameter(1, getEngine().getShootingMode());
            }

        }
        paused = false;

        if (mTransform != null && !isCapturing() && !waitingForResult) {

            if (getEngine() != null && isPortrait()) {
                this.onCaptureChanged(FeatureSettings.portraitMode);
            }
            mTransform.setCameraDisplayOrientation();
        }

        if (mTransform != null && !isCapturing() && !waitingForResult) {

            mTransform.scheduleAutoFocus();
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

                    if (getEngine().getOCRFuncMode() == 0) {
                        showToastPopup(R.string.preview_default_popup);
                        setFocusIndicatorState(0);

                    } else if (getEngine().getOCRFuncMode() == 1) {

                        showToastPopup(R.string.traslate_default_popup);
                        setFocusIndicatorState(0);
                    }

                    // Recognition starts at once only if the previous recognition is available;
                    // otherwise a detect timer with code 5 is armed.
                    if (checkPrevRecogAvailable()) {
                        setActionState(2);
                        mTransform.startOneShotPreviewDetect();
                        this.setFocusIndicatorState(1);
                    } else {
                        startOCRDetectTimer(true, 5);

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
        if (mRootView != null) {
            mRootView.removeAllViews();
            mRootView = null;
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

        if (mGLRenderer != null) {
            mGLRenderer.release();
            mGLRenderer = null;
        }

        // The preview is stopped before the camera is released, and the listener is cleared so no
        // late callback reaches this finishing activity.
        if (mTransform != null) {
            mTransform.scheduleStopPreview();
            mTransform.detachSurface();
            mTransform.setFocusListener(null);
        }
        mTransform = null;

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

        mRootView = null;
        fileUri = null;
        batteryReceiver = null;
        hideZoomRunnable = null;
        // Unregistering is guarded because the receiver may never have been registered; that case
        // throws IllegalArgumentException.
        if (FeatureSettings.surfaceReceiverEnabled) {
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

        if (FeatureSettings.appHelperEnabled) {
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
            getEngine().setOCRFuncMode(savedFuncMode, false);
        }
    }

    private void saveFuncMode() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(OCR.this);
        SharedPreferences.Editor editor = sharedPrefs.edit();

        int engineMode = getEngine().getOCRFuncMode();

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

            if (getEngine().getOCRFuncMode() == 0) {
                showToastPopup(R.string.preview_default_popup);
                setFocusIndicatorState(0);

            } else if (getEngine().getOCRFuncMode() == 1) {
                showToastPopup(R.string.traslate_default_popup);
                setFocusIndicatorState(0);
            }

            if (checkPrevRecogAvailable()) {
                setActionState(2);
                mTransform.startOneShotPreviewDetect();
                this.setFocusIndicatorState(1);
            } else {
                // Same start logic as on focus regain, but the detect timer uses code 6 so its
                // source can be told apart.
                startOCRDetectTimer(true, 6);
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Log.d("OCR", "[OCR] onKeyDown()");

        // With no engine, every key is consumed and nothing reaches the framework.
        if (this.mTransform != null && getEngine() != null) {
            try {
                // The top activity state handles keys first. An empty stack throws
                // NoSuchElementException, which is ignored so normal handling goes on.
                if (mStateStack != null && event != null) {
                    if (((ActivityState) mStateStack.lastElement()).handleKeyDown(
                            keyCode, event) == true)
                        return true;
                }

            } catch (NoSuchElementException e) {
            }
            if (mTransform.isCapturing()) {
                return true;
            }

            if (isUsbMassStorageEnabled2())
                return true;

            // this key acts as the camera key unless hard keys are enabled
            if ((keyCode == 265) && (!FeatureSettings.hardKeyEnabled)) {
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
                // In shooting mode 1 the first press only starts focus or capture and sets mbLocked.
                // Later presses fall through to the normal shutter path.
                if (getEngine().getShootingMode() == 1) {
                    Log.e("OCR", "[OCR] ColorPatternMode1:press capture button");
                    if (!mbLocked) {
                        if ("KZOOM".equals(FeatureSettings.cameraModel)) {
                            setPreviewEnabled(true);
                        } else {
                            mbLocked = true;
                            setTouchAutoFocus(true);
                            mTransform.scheduleAutoFocus();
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

                if (mTransform.isFaceDetectionOn()) {

                    Log.e("OCR",
                            "[OCR] onKeyDown(): Parameter is changing...");
                    return true;
                }

                bx = mTransform.isStopped();
                if (!bx) {
                    Log.e("OCR", "[OCR] onKeyDown(): Preview is not ready...");
                    return true;
                }

                if (!FeatureSettings.skipOneShotWait && bx
                        && mTransform.isPreviewDetectActive() == false) {
                    Log.e("OCR",
                            "[OCR] onKeyDown(): One shot preview callback is not finished...");
                    return true;
                }

                if (mTransform.isCapturing()) {
                    Log.e("OCR", "[OCR] onKeyDown(): Camera is capturing...");
                    return true;
                }

                if (this.mnResourceState != 0) {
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
                previewView.setRectLocked(true);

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
                    if (!FeatureSettings.skipPreviewWait) {
                        if (FeatureSettings.useSoftKeyMode) {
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
                                if (mTransform.isAutoFocusEnabled()) {
                                    mTransform.scheduleAutoFocus();
                                }
                            }
                        }

                        if (isRecording()) {
                            if (mTransform.getFocusState() != 1) {
                                startRefreshTimer();
                            }
                        }

                    }
                    mTransform.handleShutterEvent();
                    return true;
                }

                if (event != null) {
                    if (!FeatureSettings.skipPreviewWait) {
                        if (mTransform.getFocusState() != 1) {
                            stopRefreshTimer();
                        }
                    }
                    if (event.getRepeatCount() > 0)
                        return true;

                    // Keys other than the camera key send only the press event. Only the camera
                    // key goes on to release right away on key-down.
                    if (KeyEvent.KEYCODE_CAMERA != keyCode) {
                        if (FeatureSettings.useSoftKeyMode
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
                            if (mTransform.isAutoFocusEnabled()
                                    && !mTransform.isFocusing()
                                    && mTransform.getFocusState() == 0) {
                                mTransform.scheduleAutoFocus();
                            }
                        }
                    }

                    if (isRecording()) {
                        if (mTransform.getFocusState() != 1) {
                            startRefreshTimer();
                        }
                    }

                    if (KeyEvent.KEYCODE_CAMERA != keyCode) {
                        mTransform.handleShutterEvent();
                        return true;
                    }

                    // The camera key is treated as press and release together. The key-up path
                    // ignores a real camera key event for this reason.
                    if (!handleShutterKeyReleased()) {
                        Log.i("OCR",
                                "[OCR] onKeyDown:handleShutterReleaseEvent");
                        shutterReleased = true;
                        if (getEngine().getOCRFuncMode() == 2) {
                            if (previewView.isToastShowing())
                                previewView
                                        .hideToastPopUp2();
                        } else if (getEngine().getOCRFuncMode() == 0) {
                            if (previewView.isToastShowing())
                                previewView
                                        .hideToastPopUp2();
                        } else if (getEngine().getOCRFuncMode() == 1) {
                            setPreviewPaused(false);
                            if (previewView.isToastShowing())
                                previewView
                                        .hideToastPopUp2();
                        } else if (getEngine().getOCRFuncMode() == 4) {
                            if (previewView.isToastShowing())
                                previewView
                                        .hideToastPopUp2();
                        }
                        setCaptureState(0);
                        mTransform.handleShutterReleaseEvent();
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
                    if (!FeatureSettings.skipPreviewWait) {
                        if (FeatureSettings.useSoftKeyMode && isPopupEnabled()) {
                            if (uiHandler != null) {
                                uiHandler.sendEmptyMessageDelayed(5, 350);
                            }
                            break;
                        }
                        if (!isRecording() && getEngine().getFocusMode() != 0
                                && mTransform.isAutoFocusEnabled()) {
                            mTransform.scheduleAutoFocus();
                        }
                        if (isRecording() && mTransform.getFocusState() != 1) {
                            startRefreshTimer();
                        }
                    }
                    mTransform.handleShutterEvent();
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
        if (this.mTransform == null) {
            return true;
        }

        // this key acts as the camera key unless hard keys are enabled
        if ((keyCode == 265) && (!FeatureSettings.hardKeyEnabled)) {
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
            if (!mTransform.isAutoFocusing() && !mTransform.getRequestQueue().hasRequest(4)
                    && (!mTransform.isCapturing())) {

                // When a result popup is showing, back closes it and resumes preview recognition
                // instead of leaving the state.
                if (this.previewView != null && this.previewView.isPopupShowing()) {
                    this.previewView.handleBackPress();
                    if (checkPrevRecogAvailable()) {
                        setActionState(2);

                        mTransform.startOneShotPreviewDetect();

                        setFocusIndicatorState(1);

                    } else {
                        startOCRDetectTimer(true, 20);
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

            if (true == mTransform.isFaceDetectionOn()) {
                return true;
            }

            if (!this.autoKeyMode) {
                Log.e("OCR", "[OCR] onKeyUp:now key auto mode returned...");
                return true;
            }

            if (!FeatureSettings.skipPreviewWait) {
                stopRefreshTimer();
            }
            if (isUsbMassStorageEnabled2()) {
                return true;
            }

            if (!mTransform.isStopped()) {
                Log.e("OCR", "[OCR] onKeyUp: Preview is not ready...");
                return true;
            }

            if (getActionState() == 0) {
                Log.e("OCR", "[OCR] onKeyUp: OCR Preview is not ready...");
                return true;
            }

            if (!FeatureSettings.skipOneShotWait
                    && !mTransform.isPreviewDetectActive()) {
                Log.e("OCR", "[OCR] onKeyUp: One shot preview callback"
                        + " is not finished...");
                return true;
            }

            if (mTransform.isCapturing()) {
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

            if (this.mnResourceState != 0) {
                showDialogById(0);
                return true;
            }

            if (!handleShutterKeyReleased()) {
                Log.i("OCR",
                        "[OCR] onKeyUp:handleShutterReleaseEvent");
                shutterReleased = true;
                if (getEngine().getOCRFuncMode() == 2) {
                    if (previewView.isToastShowing())
                        previewView.hideToastPopUp2();
                } else if (getEngine().getOCRFuncMode() == 0) {
                    if (previewView.isToastShowing())
                        previewView.hideToastPopUp2();
                } else if (getEngine().getOCRFuncMode() == 1) {
                    setPreviewPaused(false);
                    if (previewView.isToastShowing())
                        previewView.hideToastPopUp2();
                } else if (getEngine().getOCRFuncMode() == 4) {
                    if (previewView.isToastShowing())
                        previewView.hideToastPopUp2();
                }
                setCaptureState(0);
                mTransform.handleShutterReleaseEvent();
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
            } else if (mTransform.isCapturing() == false) {

                mTransform.cancelAutoFocus();
                mTransform.clearTouchFocus();
                mTransform.setFocusParameter(getEngine().getFocusMode());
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

        if (mTransform == null) {
            Log.v("OCR", "[OCR] touch return camera engine is null");
            return super.onTouchEvent(event);
        }

        try {
            if (mStateStack != null) {
                if (((ActivityState) mStateStack.lastElement()).handleTouchEvent(event) == true) {
                    Log.v("OCR", "[OCR] touch return view stack is ???");
                    startCapture();
                    return true;
                }
            }

        } catch (NoSuchElementException e) {
        }

        if (mTransform.isCapturing()) {
            Log.v("OCR", "[OCR] touch return camera engine is capturing...");
            return true;
        }

        // This must be stored before mDetector.onTouchEvent, because onScaleBegin, onScale and
        // onScaleEnd read it.
        pointerCount = event.getPointerCount();

        if (mDetector != null) {
            try {
                mDetector.onTouchEvent(event);
            } catch (IllegalArgumentException iae) {
            }
            // While a pinch is in progress, the event goes to zoom only and never triggers the
            // touch focus below.
            if (mDetector.isInProgress()) {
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

            if (FeatureSettings.useTouchFocus) {
                touchPressed = true;
                if (mTransform.isFocusing()) {
                    Log.v("OCR", "[OCR] is AF focusing");

                } else {
                    Log.v("OCR", "[OCR] is not AF focusing");
                    // Touch focus starts only when the touch falls horizontally inside the preview
                    // frame and the engine is in state 4. The vertical position is not checked.
                    if (this.canTouchFocus()
                            && (int) event.getX() >= mTransform.getPreviewView()
                                    .getLeft()
                            && (int) event.getX() <= mTransform.getPreviewView()
                                    .getRight()) {
                        Log.v("OCR", "[OCR] touch focus is Enabled");
                        if (mTransform.isInState(4)) {
                            Log.v("OCR", "[OCR] is preview");
                            setTouchAutoFocus(true);
                            this.handleTouchAutoFocusEvent(event, true);
                            touchFocusPending = true;

                            mTransform.scheduleAutoFocus();

                            startOCRDetectTimer(true, 8);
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

                if (getEngine().getOCRFuncMode() == 0
                        || getEngine().getOCRFuncMode() == 2) {
                    this.showToastPopup(R.string.preview_default_popup);
                    setFocusIndicatorState(0);

                } else if (getEngine().getOCRFuncMode() == 1) {
                    this.showToastPopup(R.string.traslate_default_popup);
                    setFocusIndicatorState(0);

                } else
                    setFocusIndicatorState(0);

                if (previewView.isPopupShowing())
                    previewView.hidePopupAndReset();

                if (checkPrevRecogAvailable()) {
                    setActionState(2);

                    mTransform.startOneShotPreviewDetect();
                    setFocusIndicatorState(1);

                } else {
                    startOCRDetectTimer(true, 19);
                }

            }
            return true;
        case MotionEvent.ACTION_UP:
            Log.v("OCR", "[OCR] onTouchEvent:MotionEvent2.ACTION_UP");

            if (FeatureSettings.useTouchFocus) {
                touchPressed = false;
            }

            if (captureMode == 2) {
                Log.v("OCR",
                        "[OCR] onTouchEvent:MotionEvent2.ACTION_UP realtime");
                focusHelpText.setVisibility(View.VISIBLE);
            }

            return true;
        case MotionEvent.ACTION_CANCEL:
            if (FeatureSettings.useTouchFocus) {
                touchPressed = false;

                mTransform.cancelAutoFocus();
                mTransform.clearTouchFocus();
                mTransform.setFocusParameter(getEngine().getFocusMode());
            }

            return true;
        default:
            return super.onTouchEvent(event);
        }

    }

    public void prepareTouchAutoFocus() {
        if (FeatureSettings.useTouchFocus) {
            if (mTransform != null) {
                mTransform.startTouchAutoFocus();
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
        if (FeatureSettings.useTouchFocus) {
            if (canTouchFocus()) {
                if (mTransform.isInState(4)) {
                    if (touchFocusPending == true) {
                        setTouchAutoFocus(true);
                        mTransform.scheduleAutoFocus();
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
            if (mTransform == null) {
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
            if (mTransform.getMaxZoom() > (mTransform.getZoomRatio() / zoom2)) {
                zoom1 *= zoom2;
            }

            // The pinch scale maps onto zoom steps logarithmically, so spreading the fingers to
            // twice the span and pinching to half the span move by equal and opposite amounts.
            // With a velocity of 30, a scale of 2.0 gives about +9 and 0.5 gives about -9.
            int delta = (int) (Math.log10(detector.getScaleFactor()) * zoom1);
            // Overflow is only recorded while the pinch keeps moving past the end. It then holds
            // its largest value, so pinching back in responds at once instead of first working off
            // the overshoot.
            if (zoomStartLevel + delta > mTransform.getMaxZoom() && lastZoomDelta < delta) {
                zoomOverflow = zoomStartLevel + delta - mTransform.getMaxZoom();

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

            this.getEngine().setZoomValue(t);
            zoomIndicator.setZoomLevel(t, maxZoomLevel,
                    mTransform.isZoomSupported());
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

        if (mTransform.isCapturing() == true) {
            startCapture();
        }

        suspendPreview();
        if (uiHandler != null) {
            uiHandler.removeCallbacks(hideZoomRunnable);
        }
        // The start level and the overflow trackers are reset at each pinch start. Every onScale
        // then works from this base plus the total delta since the pinch began.
        zoomStartLevel = getEngine().getZoomValue();
        zoomOverflow = 0;
        lastZoomOverflow = 0;
        lastZoomDelta = 0;
        // This caps the pinch at the indicator's maximum ratio, not at the device's highest step.
        maxZoomLevel = (int) calcMaxZoom(mTransform.getMaxZoom(), mTransform.getZoomRatio());
        Log.v("OCR", "[test] " + mTransform.getMaxZoom() + "," + mTransform.getZoomRatio());
        Log.v("OCR", "[test] maxzoom = " + calcMaxZoom(mTransform.getMaxZoom(), mTransform.getZoomRatio()));

        // Starting a pinch drops any touch focus area and pending touch focus, so a new touch
        // focus is needed afterwards.
        resetZoomState();

        // The indicator is created lazily and added over the window only once. reinitScaleDetector
        // clears the reference so the next pinch builds a new one.
        if (zoomIndicator == null) {
            zoomIndicator = new ZoomIndicatorView(getApplicationContext());

            zoomIndicator.setLastOrientation(mTransform
                    .getCameraRotation());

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

        zoomIndicator.setZoomLevel(this.getEngine().getZoomValue(), maxZoomLevel,
                mTransform.isZoomSupported());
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

        if (mTransform != null) {
            mTransform.clearTouchFocus();
            mTransform.setFocusParameter(getEngine().getFocusMode());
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
        mDetector = null;
        mDetector = new ScaleGestureDetector(getApplicationContext(), this);

        if (FeatureSettings.useSoftKeyMode) {
            startContinuousAutoFocus();
        }
    }

    public void setContinuousAf(boolean flag) {
        if (FeatureSettings.useContinuousAf) {
            this.continuousAf = flag;
        } else {
            this.continuousAf = false;
        }
    }

    @Override
    public boolean isReady() {
        if (FeatureSettings.useContinuousAf) {
            return this.continuousAf;
        } else
            return false;
    }

    /**
     * Any change to touch focus turns continuous AF off. When the feature is disabled, the flag
     * stays false.
     */
    public void setTouchAutoFocus(boolean flag) {
        if (FeatureSettings.useTouchFocus) {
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
        if (FeatureSettings.useTouchFocus) {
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

	public void handleTouchAutoFocusEvent(MotionEvent event, boolean isDown) {
		int x, y;
		int af_view_x = (int) getApplicationContext().getResources().getDimension(R.dimen.preview_focus_x);
		int af_view_y = (int) getApplicationContext().getResources().getDimension(R.dimen.preview_focus_y);

		if (FeatureSettings.previewScaleEnabled) {
			int pictureSize = ResolutionTable.getHeightForIndex(ResolutionTable.getIndexForSize(FeatureSettings.defaultPictureSize)) * 100;
			int previewSize = ResolutionTable.getHeightForIndex(ResolutionTable.getIndexForSize(FeatureSettings.defaultPreviewSize));
			// heightRatio is a percentage kept as an int to avoid floating point: a 1080 picture
			// height over a 720 preview gives 108000/720 = 150, so a focus point of 400 becomes
			// 600. A preview size whose index maps to height 0 would divide by zero here.
			int heightRatio = pictureSize/previewSize;

			af_view_x = (af_view_x * heightRatio) / 100;
			af_view_y = (af_view_y * heightRatio) / 100;
		}

		Log.v("OCR", "[OCR] handleTouchAutoFocusEvent");

		if (mTransform == null || !mTransform.isFocusModeSupported(4)
				|| FeatureSettings.useTouchFocus == false) {	//if touch AF is unavailable or turned off, just return.
			return;
		}

		if (FeatureSettings.focusAtCenter) {
			x = af_view_x;
			y = af_view_y;
		} else {
			x = (int) event.getX();
			y = (int) event.getY();
		}

		// Both half sizes come from af_touch_rect_width, so the touch rectangle is treated as a
		// square.
		int rectWidth = (int) getApplicationContext().getResources().getDimension(R.dimen.af_touch_rect_width) / 2;
		int rectHeight = (int) getApplicationContext().getResources().getDimension(R.dimen.af_touch_rect_width) / 2;

		int l, t, r, b;

		l = mTransform.getPreviewView().getLeft();
		r = mTransform.getPreviewView().getRight();
		t = mTransform.getPreviewView().getTop();
		b = mTransform.getPreviewView().getBottom();

		// Only x is tested against the focus area; a y outside it is not rejected but clamped
		// below.
		if (x < l || x > r) {	//if x is not in preview area, do nothing.
			return;
		} else {
			// Clamps the centre so the whole touch rectangle stays inside the focus area. With l =
			// 0 and a half width of 50, a touch at x = 20 becomes 50.
			if (x <= l + rectWidth) {
				x = l + rectWidth;
			} else if (x >= r - rectWidth) {
				x = r - rectWidth;
			}

			if (y <= t + rectHeight) {
				y = t + rectHeight;
			} else if (y >= b - rectHeight) {
				y = b - rectHeight;
			}
		}

		// Consider device orientation
		if (!ResolutionTable.isModeAllowed(getEngine().getResolution())) {
			x -= l;
			if (isDown) {
				mTransform.setTouchFocusArea(x, y);
			}
		} else {
			y -= t;
			if (isDown) {
				mTransform.setTouchFocusArea(x, y);
			}
		}

		// The focus is refreshed even when isDown is false, so a move or up event re-triggers
		// focus at the point already set.
		mTransform.startTouchAutoFocus();

		// Records that a touch position has been applied.
		mAFtouchPositionRefresh = true;
	}

	/**
	 * Same clamping and mapping as handleTouchAutoFocusEvent, but with no touch event: the focus
	 * point is the preview's focus centre.
	 */
	public void handleMacroFocusEvent(boolean isDown) {
		int af_view_x = (int) getApplicationContext().getResources().getDimension(R.dimen.preview_focus_x);
		int af_view_y = (int) getApplicationContext().getResources().getDimension(R.dimen.preview_focus_y);
		int x = 0, y = 0;

		if (FeatureSettings.previewScaleEnabled) {
			int pictureSize = ResolutionTable.getHeightForIndex(ResolutionTable.getIndexForSize(FeatureSettings.defaultPictureSize)) * 100;
			int previewSize = ResolutionTable.getHeightForIndex(ResolutionTable.getIndexForSize(FeatureSettings.defaultPreviewSize));
			int heightRatio = pictureSize/previewSize;

			af_view_x = (af_view_x * heightRatio) / 100;
			af_view_y = (af_view_y * heightRatio) / 100;
		}

		Log.v("OCR", "[OCR] handleMacroFocusEvent");

		if (mTransform == null || !mTransform.isFocusModeSupported(4)
				|| FeatureSettings.useTouchFocus == false) {	//if touch AF is unavailable or turned off, just return.
			return;
		}

		x = af_view_x;
		y = af_view_y;

		int rectWidth = (int) getApplicationContext().getResources().getDimension(R.dimen.af_touch_rect_width) / 2;
		int rectHeight = (int) getApplicationContext().getResources().getDimension(R.dimen.af_touch_rect_width) / 2;

		int l, t, r, b;

		l = mTransform.getPreviewView().getLeft();
		r = mTransform.getPreviewView().getRight();
		t = mTransform.getPreviewView().getTop();
		b = mTransform.getPreviewView().getBottom();

		if (x < l || x > r) {	//if x is not in preview area, do nothing.
			return;
		} else {
			if (x <= l + rectWidth) {
				x = l + rectWidth;
			} else if (x >= r - rectWidth) {
				x = r - rectWidth;
			}

			if (y <= t + rectHeight) {
				y = t + rectHeight;
			} else if (y >= b - rectHeight) {
				y = b - rectHeight;
			}
		}

		// Consider device orientation
		if (!ResolutionTable.isModeAllowed(getEngine().getResolution())) {
			x -= l;
			if (isDown) {
				mTransform.setTouchFocusArea(x, y);
			}
		} else {
			y -= t;
			if (isDown) {
				mTransform.setTouchFocusArea(x, y);
			}
		}

		mTransform.startTouchAutoFocus();

		mAFtouchPositionRefresh = true;
	}

	@Override
	public boolean isProcessing() {
		return capturing;
	}

	@Override
	public void onCaptureFinished() {
		Log.v("OCR", "[OCR] onOCRRealModeChange");

		// The recognition state is reset before the bracket state is reapplied, so the indicator
		// shows bracketState and not a value left over from the reset.
		resetRecognition(true);

		setFocusIndicatorState(bracketState);

		// The full preview rectangle uses inclusive bounds, which is why 1 is subtracted from the
		// screen width and height.
		previewView.setPreviewFullRect2(0, 0,
				(int) (getResources().getDimension(R.dimen.screen_width) - 1.0F),
				(int) getResources().getDimension(R.dimen.screen_height) - 1);

		previewView.setDrawingEnabled(false);

		// This only logs a pending request; it does not clear or wait for the queue.
		if (mTransform.getRequestQueue().peekRequest() != null) {
			Log.v("OCR", "[OCR] onOCRRealModeChange failed - queue is not empty");
		}
	}

	/**
	 * Slot 0 always holds the primary language mapped from param. The rest is filled from
	 * langLists in order, skipping 0 entries and duplicates of slot 0, until engineLanguages is
	 * full. Every slot is zeroed first, so stale entries never reach the engine.
	 */
	private void updateEngineLanguages(int param) {
		for (int i = 0; i < engineLanguages.length; i++) {
			engineLanguages[i] = 0;
		}

		engineLanguages[0] = LanguageUtils.mapLanguageIdToEngine(this, param);
		if (langLists != null) {
			int offset = 1;
			for (int i = 0; i < langLists.length; i++) {
				if (offset < engineLanguages.length) {
					if (langLists[i] != 0 && langLists[i] != engineLanguages[0]) {
						engineLanguages[offset] = langLists[i];
						offset++;
					}
				}
			}
		}

		SecMOCR.setRecognitionLanguage2(engineLanguages);
	}

	/**
	 * Takes up to three checked languages in resource order. Names are joined with '^' for
	 * storage, which is the separator loadLanguageSelection splits on. The options argument is not
	 * read; enabledFlags is used instead.
	 */
	void applyLanguageSelection(boolean[] options) {
		int index = 0;
		String[] langValues = getResources().getStringArray(R.array.ocrengine_language);
		int[] langIds = getResources().getIntArray(R.array.ocrengine_language_id);
		String langSummary = "";

		for (int i = 0; i < langLists.length; i++) {
			langLists[i] = 0;
		}

		for (int i = 0; i < enabledFlags.length; i++) {
			if (enabledFlags[i]) {
				if (langSummary.equals("")) {
					langSummary = langSummary +  langValues[i];
				} else {
					langSummary = langSummary +  "^" +langValues[i];
				}
				// The last slot of langLists is never written, so it stays 0 after the reset above
				// and can act as a terminator for the engine array.
				if (index < langLists.length - 1) {
					langLists[index] = langIds[i];
				}

				index++;
			}

			// The check runs after each item, so at most three languages are counted even when
			// more are checked.
			if (index >= 3) {
				break;
			}
		}

		getEngine().setEngineLanguage(langSummary);
		SecMOCR.setRecognitionLanguage2(langLists);
		Log.v("OCR", "[OCR] onOCRLanguageSelected : " + langSummary);
	}

	/**
	 * Rebuilds enabledFlags and langLists from the saved '^'-separated string. An empty string
	 * gives no tokens, so nothing is selected and selectedLanguageCount stays 0.
	 */
	public void loadLanguageSelection() {
		String[] langValues = getResources().getStringArray(R.array.ocrengine_language);
		int[] ids = getResources().getIntArray(R.array.ocrengine_language_id);
		int count;
		enabledFlags = new boolean[langValues.length];

		for (int i = 0; i < enabledFlags.length; i++) {
			enabledFlags[i] = false;
		}

		for (int i = 0; i < langLists.length; i++) {
			langLists[i] = 0;
		}

		String langString = getEngine().getEngineLanguage(true);
		StringTokenizer tokenizer = new StringTokenizer(langString, "^");

		// Only the first three saved tokens are read, which matches the limit in
		// applyLanguageSelection.
		if (tokenizer.countTokens() > 3) {
			count = 3;
		} else {
			count = tokenizer.countTokens();
		}

		selectedLanguageCount = 0;
		for (int i = 0; i < count; i++) {
			int index = LanguageUtils.findLanguageIndex(this, tokenizer.nextToken());

			// Names that are not found are skipped, so selectedLanguageCount can be lower than the
			// token count. langLists is indexed densely by that count, not by the token position.
			if (index >= 0 && index < enabledFlags.length) {
				enabledFlags[index] = true;
				langLists[selectedLanguageCount] = ids[index];
				selectedLanguageCount++;
			}
		}
	}

	@Override
	public void onCaptureCancelled() {
		// The selection is reloaded first so the dialog's checked items show the saved state.
		// enabledFlags is handed to the dialog, which updates it as items are toggled.
		loadLanguageSelection();
		languagePopupShown = true;

		// Any dialog already showing is dismissed so two language dialogs never stack.
		if (dialogA != null && dialogA.isShowing()) {
			dialogA.dismiss();
		}
		dialogA = null;

        dialogA = new AlertDialog.Builder(this, FeatureSettings.dialogTheme)
		    	.setTitle(R.string.ocr_settings_language_settings)
        		.setMultiChoiceItems(R.array.ocrengine_language, enabledFlags, new LanguageChoiceListener(this))
        		.setNegativeButton(R.string.ocr_cancel, new ResetFlagClickListener(this))
        		.setPositiveButton(R.string.ocr_ok, new SaveLanguageClickListener(this))
        		.setOnCancelListener(new ResetFlagCancelListener(this))
        		.show();
	}

	@Override
    protected void onSaveInstanceState(Bundle outState) {
		Log.v("OCR", "[OCR] onSaveInstanceState");
        super.onSaveInstanceState(outState);

        outState.putInt(OCR_BUNDLE_MSG_INT_FUNCMODE, getEngine().getOCRFuncMode());		//for FUNC MODE

        outState.putBoolean(OCR_BUNDLE_LANG_POPUP_SHOW, languagePopupShown);	 //for AlertDialog
        outState.putInt(OCR_BUNDLE_FRAGMENT_LEFTSIDE_MODE, funcMode);
        outState.putInt(OCR_BUNDLE_FRAGMENT_RIGHTSIDE_MODE, captureMode);
        outState.putBoolean(OCR_BUNDLE_SIDEMENU_SHOW_STATE, sideMenuShown);
        outState.putBoolean(OCR_BUNDLE_OCRFLASH_MODE, stopped);

        outState.putBoolean(OCR_BUNDLE_AUTO_MODE_HELP_POPUP_SHOW, autoModeHelpShown);
        outState.putBoolean(OCR_BUNDLE_LOW_BATTERY_POPUP_SHOW, lowBatteryPopupShown);	 //for battery check
        outState.putBoolean(OCR_BUNDLE_FLASH_LOW_BATTERY_DIM, AbstractHandler.isFlashDimmed(0));
        outState.putBoolean(OCR_BUNDLE_FLASH_HIGH_TEMPOTURE_DIM, AbstractHandler.isFlashDimmed(1));
        outState.putBoolean(OCR_BUNDLE_FLASH_TORCH_LIGHT_DIM, AbstractHandler.isFlashDimmed(2));
    }

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.v("OCR", "[OCR] onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);

		// Only func modes 0 to 4 are re-applied. Any other saved value leaves the engine's current
		// mode as it is.
		funcMode2 = savedInstanceState.getInt(OCR_BUNDLE_MSG_INT_FUNCMODE);
		if (funcMode2 == 0) {
			getEngine().setOCRFuncMode(0, false);
		} else if (funcMode2 == 3) {
			getEngine().setOCRFuncMode(3, false);
		} else if (funcMode2 == 1) {
			getEngine().setOCRFuncMode(1, false);
		} else if (funcMode2 == 2) {
			getEngine().setOCRFuncMode(2, false);
		} else if (funcMode2 == 4) {
			getEngine().setOCRFuncMode(4, false);
		}

		languagePopupShown = savedInstanceState.getBoolean(OCR_BUNDLE_LANG_POPUP_SHOW);
		funcMode = savedInstanceState.getInt(OCR_BUNDLE_FRAGMENT_LEFTSIDE_MODE);
		captureMode = savedInstanceState.getInt(OCR_BUNDLE_FRAGMENT_RIGHTSIDE_MODE);
		sideMenuShown = savedInstanceState.getBoolean(OCR_BUNDLE_SIDEMENU_SHOW_STATE);
		stopped = savedInstanceState.getBoolean(OCR_BUNDLE_OCRFLASH_MODE);
		AbstractHandler.setFlashDimmed(0, savedInstanceState.getBoolean(OCR_BUNDLE_FLASH_LOW_BATTERY_DIM));
		AbstractHandler.setFlashDimmed(1, savedInstanceState.getBoolean(OCR_BUNDLE_FLASH_HIGH_TEMPOTURE_DIM));
		AbstractHandler.setFlashDimmed(2, savedInstanceState.getBoolean(OCR_BUNDLE_FLASH_TORCH_LIGHT_DIM));

		// The UI mode is applied after the flash-dim flags are restored, so it is built from the
		// restored state.
		getUiController().setMode(2, getEngine().getFlashMode(), false);

		autoModeHelpShown = savedInstanceState.getBoolean(OCR_BUNDLE_AUTO_MODE_HELP_POPUP_SHOW);
		lowBatteryPopupShown = savedInstanceState.getBoolean(OCR_BUNDLE_LOW_BATTERY_POPUP_SHOW);
		// OCR_BUNDLE_TUTORIAL_STEP is never written in onSaveInstanceState, so this read always
		// falls back to 0 unless another writer sets the key.
		tutorialStep = savedInstanceState.getInt(OCR_BUNDLE_TUTORIAL_STEP, 0);
	}

	@Override
    public void onFrameChanged(int param) {
    	Log.v("OCR", "[OCR] onShootingModeChanged: " + param);

    	// A frame change is ignored until the preview has started and while a capture is running.
    	// In those cases the display mode is not saved either.
    	if (!isPreviewStarted()) {
            Log.v("OCR", "return isStartPreview..");
            return;
        }

    	if (isCapturing2()) {
    		Log.v("OCR", "return isCapturing..");
    		return;
    	}

    	startCapture();

    	getEngine().setShootingMode(param);
    }

	public void handleShootingModeChanged(int capturedSize) {
		Log.v("OCR", "[OCR] handleShootingModeChanged: " + capturedSize);
		mTransform.resetFocusState();
		mTransform.releaseTracker();
		clearPreviewResult(capturedSize);

		int index = ResolutionTable.getIndexForSize(FeatureSettings.captureSize);

		mTransform.scheduleChangeParameter(1, capturedSize);
		getEngine().setResolution(index);

	}

	private void clearPreviewResult(int capturedSize) {
		detachCaptureTask(null);
	}

	public void setPreviewPaused(boolean b) {
		if (b) {
			if (previewView != null) {
				previewView.showWordPopup();
			}
		} else {
			if (previewView != null && previewView.isPopupShowing()) {
				previewView.dismissPopup();
			}
		}
	}

	@Override
	public void onOrientationChanged(int orientation) {
		// Orientations 0 to 2 also end any capture before the engine is reconfigured. Case 4 only
		// reconfigures, and any other value is ignored.
		switch(orientation) {
		case 0:
			onCaptureFinished();
			SecMOCR.setRecogMode(1);
			SecMOCR.setRecognitionLanguage2(engineLanguages);
			break;
		case 1:
			onCaptureFinished();
			SecMOCR.setRecogMode(1);
			SecMOCR.setRecognitionLanguage2(engineLanguages);
			break;
		case 2:
			onCaptureFinished();
			SecMOCR.setRecogMode(1);
			SecMOCR.setRecognitionLanguage2(engineLanguages);
			break;
		case 4:
			SecMOCR.setRecogMode(1);
			SecMOCR.setRecognitionLanguage2(engineLanguages);
			break;
		default:
			break;
		}
	}

	public void handleFuncModeChanged(int funcMode) {
		Log.v("OCR", "[OCR] handleFuncModeChanged: " + funcMode);
		// The active mode is stopped before recognition is prepared and the buffers are cleared,
		// so the new func mode starts from empty buffers.
		mTransform.releaseTracker();

		resetRecognition(true);

		switch (funcMode) {
		case OCR_FUNC_MODE_CAMERA:
			setPreviewPaused(false);
			onCaptureFinished();
			SecMOCR.setRecogMode(1);
			SecMOCR.setRecognitionLanguage2(engineLanguages);
			updateFocusIndicator(false);
			showToastPopup(R.string.preview_default_popup);
			setFocusIndicatorState(0);

			detachCaptureTask(null);
			// Only camera mode discards cachedResult and the preview's last text. Translate mode
			// keeps them.
			cachedResult = null;
			lastDetectedText = null;
			pendingTitle = null;
			readyFlag = false;
			previewView.clearLastText();

			// When preview recognition can run, the session restarts immediately and the detect
			// timer is skipped. Otherwise the timer is started, with 9 in camera mode and 10 in
			// translate mode.
			if (checkPrevRecogAvailable()) {
				setActionState(2);
				mTransform.startOneShotPreviewDetect();
				setFocusIndicatorState(1);
				break;
			}
			startOCRDetectTimer(true, 9);
			break;
		case OCR_FUNC_MODE_TRASLATE:
			setPreviewPaused(false);
			onCaptureFinished();
			SecMOCR.setRecogMode(1);
			SecMOCR.setRecognitionLanguage2(engineLanguages);
			showToastPopup(R.string.traslate_default_popup);
			setFocusIndicatorState(0);
			updateFocusIndicator(false);
			detachCaptureTask(null);

			lastDetectedText = null;
			pendingTitle = null;
			readyFlag = false;

			if (checkPrevRecogAvailable()) {
				setActionState(2);
				mTransform.startOneShotPreviewDetect();
				setFocusIndicatorState(1);
				break;
			}
			startOCRDetectTimer(true, 10);
			break;
		case OCR_FUNC_MODE_DETECT_WORD:
			setPreviewPaused(false);
			onCaptureFinished();
			SecMOCR.setRecogMode(1);
			SecMOCR.setRecognitionLanguage2(engineLanguages);
			if (previewView.isToastShowing()) {
				previewView.hideToastPopUp2();
			}

			detachCaptureTask(null);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCaptureChanged(int param) {
		resetZoomState();
		getEngine().setOCRRealMode(param);
	}

	@Override
	public void onPreviewStopped() {
		Log.v("OCR", "[OCR] onStartingPreviewCompleted");
		registerBatteryReceiver();

		if (uiHandler != null) {
			// Pending messages 8 and 13 are removed first so repeated preview starts do not queue
			// duplicates. After that, 8 fires once at 800 ms and 13 once at 3 s.
			uiHandler.removeMessages(8);
			uiHandler.removeMessages(13);
			uiHandler.sendEmptyMessageDelayed(8, 800L);
			uiHandler.sendEmptyMessageDelayed(13, 3000L);
		}
	}

	public boolean isFeatureEnabled() {
		return FeatureSettings.featureEnabled;
	}

	private void registerBatteryReceiver2() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(batteryReceiver, filter);
	}

	void handleBatteryChanged(Intent intent) {
		int battStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
		batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, batteryScale);
		int battPlugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
		int battTemp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
		Log.v("OCR", "[OCR] handleBatteryChanged : " + "Level = " + batteryLevel + "/" + batteryScale
					+ ", Status = " + battStatus + ", battPlugged = " + battPlugged + ", battTemp = " + battTemp);

		if (CscFeature.getInstance().getEnableStatus("CscFeature_Camera_BatteryTemperatureCheck")) {
			// The first battery reading is checked against the overheatTempFirst threshold. Every
			// later reading is checked against overheatTemp.
			if (isFirstTime) {
				isFirstTime = false;
				if (battTemp >= FeatureSettings.overheatTempFirst) {
					showOverheatDialog();
				}
			} else {
				if (battTemp >= FeatureSettings.overheatTemp) {
					showOverheatDialog();
				}
			}
		}

		// cold operation status check

		if (FeatureSettings.coldCheckEnabled && battTemp <= -50 && batteryLevel <= AbstractOcrActivity.progressMax && !lowBatteryPopupShown) {
			showPluggedLowBatteryDialog(true);
		}

		// freeze operation status check
		if (FeatureSettings.freezeCheckEnabled && battTemp <= -100 && batteryLevel <= AbstractOcrActivity.progressMax) {
			if (alertDialog4 != null && alertDialog4.isShowing()) {
				alertDialog4.dismiss();
			}
			alertDialog4 = null;

			showLowBatteryDialog(true);
		}

		// low battery operation status check

		if (batteryLevel <= retryLimit ) {
			if (batteryLevel <= AbstractOcrActivity.retryDelay) {
				if (alertDialog4 != null && alertDialog4.isShowing()) {
					alertDialog4.dismiss();
				}
				alertDialog4 = null;

				showLowBatteryDialog(false);
			} else if (FeatureSettings.lowBatteryCheckEnabled && !lowBatteryPopupShown) {
				showPluggedLowBatteryDialog(false);
			}
		}

		// Recovery dismisses the dialog and restores the UI only when the level is back above
		// retryLimit, and in cold mode also when the temperature is above -50.
		if (FeatureSettings.coldCheckEnabled) {
			if (batteryLevel > retryLimit && battTemp > -50) {
				if (alertDialog4 != null && alertDialog4.isShowing()) {
					alertDialog4.dismiss();
				}
				alertDialog4 = null;

				if (lowBatteryPopupShown) {
					lowBatteryPopupShown = false;
			        getUiController().setFlag(0, false);
			        getUiController().setMode(2, getEngine().getFlashMode(), false);
				}
			}
		} else {
			if (batteryLevel > retryLimit) {
				if (alertDialog4 != null && alertDialog4.isShowing()) {
					alertDialog4.dismiss();
				}
				alertDialog4 = null;

				if (lowBatteryPopupShown) {
					lowBatteryPopupShown = false;
			        getUiController().setFlag(0, false);
			        getUiController().setMode(2, getEngine().getFlashMode(), false);
				}
			}
		}

		if (FeatureSettings.skipBatteryInfo) {
			return;
		}

		// Integer percentage, for example level 45 on scale 200 gives 22. A scale extra of 0 would
		// divide by zero.
		mDispBatteryPercent = batteryLevel * 100 / batteryScale;

		bIsCharging = false;
		// Only USB and AC count as charging; other plug types leave bIsCharging false.
		if ((battPlugged == BatteryManager.BATTERY_PLUGGED_USB) || (battPlugged == BatteryManager.BATTERY_PLUGGED_AC)) {
			bIsCharging = true;
		}
	}

	private boolean canStartRecognition() {
		if (previewView != null && getEngine() != null && mTransform != null
				&& capturing == false
				&& windowFocused
				&& !previewView.getIsPopUpTitleEditMode()
				&& getEngine().getOCRFuncMode() != OCR_FUNC_MODE_DETECT_WORD
				&& !focusLost) {
			return true;
		}
		return false;
	}

	/**
	 * Each check returns as soon as it fails and logs the reason, so the first blocking condition
	 * is what shows in the log.
	 */
	private boolean isPrevRecogAvailable() {
		if (previewView != null && getEngine() != null && mTransform != null) {
			if (waitingForResult == true) {
				Log.i("OCR", "[OCR] isPrevRecogAvailable:DB Download mode");
				return false;
			} else if (capturing == true) {
				return false;
			} else if (windowFocused == false) {
				Log.i("OCR", "[OCR] isPrevRecogAvailable:false(winFocus:" + windowFocused + ")");
				return false;
			} else if (getActionState() == 2 || getActionState() == 0) {
				Log.i("OCR", "[OCR] isPrevRecogAvailable:false(ocrActionState:" + getActionState() + ")");
				return false;
			} else if (previewView.getIsPopUpTitleEditMode()) {
				Log.i("OCR", "[OCR] isPrevRecogAvailable:false(PopupTitle EditMode:" + previewView.getIsPopUpTitleEditMode() + ")");
				return false;
			} else if (focusLost) {
				Log.i("OCR", "[OCR] isPrevRecogAvailable:false(zooming state:" + focusLost + ")");
				return false;
			} else if (getEngine().getOCRFuncMode() == OCR_FUNC_MODE_DETECT_WORD) {
				Log.i("OCR", "[OCR] isPrevRecogAvailable:false(detect text mode)");
				return false;
			} else if (funcMode == 2) {
				Log.i("OCR", "[OCR] isPrevRecogAvailable:false(Left sidemenu is selecting mode)");
				return false;
			} else if(popupWindow != null && popupWindow.isShowing()){
				Log.i("OCR", "[OCR] popup guide occured => foucs cancel !!");
				return false;
			} else {
				return true;
			}
		} else {
			Log.i("OCR", "[OCR] isPrevRecogAvailable:mPreviewView(" + previewView + "), getOCRSettings(" + getEngine() + ") or mOCREngine(" + mTransform + ") is null");
			return false;
		}
	}

	final boolean checkPrevRecogAvailable() {
		return isPrevRecogAvailable();
	}

	@Override
	public void onValue(int param) {
		Log.v("OCR", "[OCR] onFocusStateChanged : " + param);
		if (!destroyed) {
			// This only logs; the focus handling below still runs when the action state is idle.
			if(getActionState() == 0) {
				Log.v("OCR", "[OCR] onFocusStateChanged : OCR state is idle => skip");
			}

			// Value 0 cancels a locked focus and turns touch AF off. Other values are only logged.
			if (param == 0) {
				if (mTransform != null && mTransform.isTouchFocusActive()) {
					mTransform.cancelAutoFocus();
				}

				setTouchAutoFocus(false);
			}
		}
	}

	@Override
	public void onError(int param) {
		Log.e("OCR", "onErrorCallback [Error code: " + param + "]");

		// Error code 0 is ignored. Any other code posts message 11 at once.
		if (param != 0) {
			if(uiHandler != null) {
				uiHandler.sendEmptyMessageDelayed(11, 0L);
			}
		}
	}

	@Override
	public void onDimensionsChanged(int soundIndex, int loopCount) {
		// Plays one of the six sounds loaded by initCameraSound. Indices 0 to 2 are in soundPoolA
		// and 3 to 5 are in soundPoolB. The returned stream id is stored per index.
		if (soundPoolA == null || soundPoolB == null) {
			Log.e(TAG, "[OCR] playCameraSound - mSoundPool is null");
			return;
		}

		if (isBusy()) {
			Log.e(TAG, "Sound shouldn't be occured during call");
			return;
		}
		// This is the fallback volume when there is no audio manager or the index has no lookup.
		touchDistance = (float) 15.0;

		if (audioManager2 != null) {
			float fVolume;
			switch (soundIndex) {
			case 0:
			case 1:
				// Float.parseFloat throws if the parameter string is not a number, and nothing
				// here catches it.
				fVolume = Float.parseFloat(audioManager2
						.getParameters("situation=4;device=0"));
				touchDistance = fVolume;
				break;
			case 2:
				fVolume = Float.parseFloat(audioManager2
						.getParameters("situation=3;device=0"));
				touchDistance = fVolume;
				break;
			}
		}

		Log.e(TAG, "[OCR] playCameraSound:" + soundIndex);

		if (soundIndex < 3) {
			focusRegionHistory[soundIndex] = soundPoolA.play(focusWindowA[soundIndex],
					touchDistance, touchDistance, 0, loopCount, 1.0f);
		} else {
			focusRegionHistory[soundIndex] = soundPoolB.play(focusWindowA[soundIndex],
					touchDistance, touchDistance, 0, loopCount, 1.0f);
		}
	}

	public void initCameraSound() {
		Log.v(TAG, "[OCR] Initialize Camera Sound");

		// The array positions must match the index ranges used in onDimensionsChanged: 0 to 2 in
		// pool A, 3 to 5 in pool B.
		soundPoolA = new SoundPool(3, 7, 0);
		soundPoolB = new SoundPool(3, AudioManager.STREAM_SYSTEM, 0);

		focusWindowA[0] = soundPoolA.load(getBaseContext(),
				R.raw.autofocus_ok, 0);
		focusWindowA[1] = soundPoolA.load(getBaseContext(),
				R.raw.autofocus_error, 0); 
		focusWindowA[2] = soundPoolA.load(getBaseContext(),
				R.raw.camera_click, 0);
		focusWindowA[3] = soundPoolB.load(getBaseContext(),
				R.raw.ocr_processing, 0);
		focusWindowA[4] = soundPoolB.load(getBaseContext(),
				R.raw.ocr_recognition, 0);
		focusWindowA[5] = soundPoolB.load(getBaseContext(),
				R.raw.ocr_complete, 0);
	}
	
	/**
	 * Keeps the rotated crop in frameBuffer, which is reused and only reallocated when the frame
	 * length changes. If the frame is empty, frameBuffer keeps its old value and the rotate call
	 * returns false on its zero-length check.
	 */
	public boolean setOrientationPreviewBuf(int rotation, final int left, final int top, final int right, final int bottom) {
		Log.v(TAG, "[OCR] OCR setOCROrientationPreviewBuf++ : " + rotation);
		boolean ret = false;
		
		int srcSize = mTransform.jpegBuffer.length;
		// This only reallocates when the size changes, so a steady stream of frames of the same
		// size allocates once.
		if (srcSize > 0 && (frameBuffer == null || srcSize != frameBuffer.length))
			frameBuffer = new byte[srcSize];

		if (rotation == 90) {
			captureWidth2 = mTransform.previewHeight;
			captureHeight2 = mTransform.previewWidth;

			ocrCounter = mTransform.previewHeight;
			previewHeight = mTransform.previewWidth;

			// Both values were just set from the same frame dimension, so the ratio is always 1.
			// The borders pass through unchanged.
			if (captureWidth2 == ocrCounter) {
				cropLeft = left;
				cropTop = top;
				cropRight = right;
				cropBottom = bottom;
			} else {
				// This would scale the borders by captureWidth2/ocrCounter. For example, 640 * 40
				// / 320 = 80.
				cropLeft = captureWidth2 * left / ocrCounter;
				cropTop = captureWidth2 * top / ocrCounter;
				cropRight = captureWidth2 * right / ocrCounter;
				cropBottom = captureWidth2 * bottom / ocrCounter;
			}

			ret = rotateBuffer90(mTransform.jpegBuffer,
					srcSize,
					frameBuffer,
					mTransform.previewWidth,
					mTransform.previewHeight,
					(int) (cropLeft),
					(int) (cropTop),
					(int) (cropRight),
					(int) (cropBottom));
		} else if (rotation == 180) {
			captureWidth2 = mTransform.previewWidth;
			captureHeight2 = mTransform.previewHeight;

			ocrCounter = mTransform.previewWidth;
			previewHeight = mTransform.previewHeight;

			if (captureWidth2 == ocrCounter) {
				cropLeft = left;
				cropTop = top;
				cropRight = right;
				cropBottom = bottom;
			} else {
				cropLeft = captureWidth2 * left / ocrCounter;
				cropTop = captureWidth2 * top / ocrCounter;
				cropRight = captureWidth2 * right / ocrCounter;
				cropBottom = captureWidth2 * bottom / ocrCounter;
			}

			ret = rotateBuffer180(mTransform.jpegBuffer,
					srcSize,
					frameBuffer,
					mTransform.previewWidth,
					mTransform.previewHeight,
					(int) (cropLeft),
					(int) (cropTop),
					(int) (cropRight),
					(int) (cropBottom));
		} else {

			captureWidth2 = mTransform.previewWidth;
			captureHeight2 = mTransform.previewHeight;

			ocrCounter = mTransform.previewWidth;
			previewHeight = mTransform.previewHeight;

			if (captureWidth2 == ocrCounter) {
				cropLeft = left;
				cropTop = top;
				cropRight = right;
				cropBottom = bottom;
			} else {
				cropLeft = captureWidth2 * left / ocrCounter;
				cropTop = captureWidth2 * top / ocrCounter;
				cropRight = captureWidth2 * right / ocrCounter;
				cropBottom = captureWidth2 * bottom / ocrCounter;
			}
			ret = rotateBuffer0(mTransform.jpegBuffer,
					srcSize,
					frameBuffer,
					mTransform.previewWidth,
					mTransform.previewHeight,
					(int) (cropLeft),
					(int) (cropTop),
					(int) (cropRight),
					(int) (cropBottom));
		}

		// The crop size is taken from the unscaled borders passed in
		captureWidth = captureWidth2 - left - right;
		captureHeight = captureHeight2 - top - bottom;

		Log.v(TAG, "[OCR] OCR setOCROrientationPreviewBuf--");

		return ret;
	}


	/**
	 * Copies the bordered crop of a luminance plane into tempBuf, rotated 90 degrees. It then
	 * copies the result back over the start of srcBuf. Returns false without touching srcBuf on
	 * bad sizes, a null buffer, an out-of-range index, or when the action state is not 2.
	 */
	public boolean rotateBuffer90(
			byte[] srcBuf,
			int srcBufLength,
			byte[] tempBuf,
			int srcWidth,
			int srcHeight,
			int srcBorderLeft,
			int srcBorderTop,
			int srcBorderRight,
			int srcBorderBottom) {

		Log.i(TAG, "[OCR] OCRByteArrayRotate90 : "
				+ "OCRByteArrayRotate90");

		if (srcWidth == 0 || srcHeight == 0 || srcBufLength == 0) {
			Log.e(TAG, "[OCR] ===> OCRByteArrayRotate90 : width(" + srcWidth
					+ ") or height(" + srcHeight + ") is null");
			return false;
		}

		// The check only requires width*height bytes, although the message says 1.5 times that.
		if (srcBufLength < (srcWidth * srcHeight)) {
			Log.e(TAG, "[OCR] ===> OCRByteArrayRotate90 : srcBufLength("
					+ srcBufLength + ") should be bigger than "
					+ "width*height*1.5(" + (srcWidth * srcHeight * 1.5) + ")");
			return false;
		}

		if ((srcBuf == null) || (tempBuf == null)) {
			Log.e(TAG, "[OCR] ===> OCRByteArrayRotate90 : "
					+ "srcBuf or tempBuf is null");
			return false;
		}

		if ((srcBuf.length < srcBufLength) || (tempBuf.length < srcBufLength)) {
			Log.e(TAG, "[OCR] ===> OCRByteArrayRotate90 : srcBuf.length("
					+ srcBuf.length + ") or tempBuf.length(" + tempBuf.length
					+ ") should be bigger than srcBufLength(" + srcBufLength
					+ ")");
			return false;
		}

		int xStart = 0;
		int yStart = 0;
		int xEnd = 0;
		int yEnd = 0;
		int destWidth = 0;
		int destHeight = 0;

		// The borders are taken from the rotated view. The destination's top border trims source
		// columns, and its right border trims source rows.
		xStart = srcBorderTop;
		yStart = srcBorderRight;
		xEnd = srcWidth - srcBorderBottom;
		yEnd = srcHeight - srcBorderLeft;

		destWidth = srcWidth - srcBorderTop - srcBorderBottom;
		destHeight = srcHeight - srcBorderLeft - srcBorderRight;

		// These are swapped because the output is rotated.
		captureWidth = destHeight;
		captureHeight = destWidth;

		if (destWidth <= 0 || destHeight <= 0 || xEnd <= 0 || yEnd <= 0) {
			Log.e(TAG, "[OCR] ===> OCRByteArrayRotate90 : invalid param"
					+ " : cropWidth=" + destWidth + ", cropHeight="
					+ destHeight + ", xEnd=" + xEnd + ", yEnd=" + yEnd);
			return false;
		}

		try {
			if (FeatureSettings.halfSampling) {
				// Take every second pixel in both directions
				for (int i = yStart; i < yEnd; i += 2) {
					for (int j = xStart; j < xEnd; j += 2) {
						// Each source row i becomes a destination column, counted from the right,
						// and source column j selects the destination row. Example with a 4x3
						// source and no borders (destHeight 3): i=0, j=0 gives d = -1 + 1*3 = 2,
						// and i=2, j=0 gives d = 0.
						int d = (-1 - i + srcBorderLeft)
								+ (1 + (-1 * xStart) + j) * destHeight;
						// When every second pixel is taken in both directions, a quarter as many
						// bytes are written. The index is therefore divided by 4, and several
						// source positions can land on the same byte.
						tempBuf[d / 4] = srcBuf[(i * srcWidth) + j];
					}
				}
			} else {
				for (int i = yStart; i < yEnd; i++) {
					for (int j = xStart; j < xEnd; j++) {
						int s = (i * srcWidth) + j;
						int d = (-1 - i + srcBorderLeft)
								+ (1 + (-1 * xStart) + j) * destHeight;
						tempBuf[d] = srcBuf[s];
					}
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			Log.e(TAG, "[OCR] OCRByteArrayRotate90 : " + e + " => return");
			return false;
		}

		// The copy back happens only in action state 2. In any other state the result stays only
		// in tempBuf and the caller sees false.
		if (getActionState() != 2) {
			return false;
		}

		try {
			if (FeatureSettings.halfSampling) {
				// The length is the number of bytes the crop produced: a quarter of the crop area
				// when half sampling, otherwise the whole area.
				System.arraycopy(tempBuf, 0, srcBuf, 0, (destWidth * destHeight) / 4);
			} else {
				System.arraycopy(tempBuf, 0, srcBuf, 0, destWidth * destHeight);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "[OCR] ===> OCRByteArrayRotate90 : arraycopy error");
			return false;
		}

		return true;
	}

	/**
	 * Copies the bordered crop rotated 180 degrees by reading rows forward and writing from the
	 * end of the output backwards. The copy-back rules are the same as for the 90-degree rotation.
	 */
	public boolean rotateBuffer180(
			byte[] srcBuf,
			int srcBufLength,
			byte[] tempBuf,
			int srcWidth,
			int srcHeight,
			int srcBorderLeft,
			int srcBorderTop,
			int srcBorderRight,
			int srcBorderBottom) {

		Log.i(TAG, "[OCR] ===> OCRByteArrayRotate180 : "
				+ "OCRByteArrayRotate180");

		if (srcWidth == 0 || srcHeight == 0 || srcBufLength == 0) {
			Log.e(TAG, "[OCR] ===> OCRByteArrayRotate180 : width(" + srcWidth
					+ ") or height(" + srcHeight + ") is null");
			return false;
		}

		if (srcBufLength < (srcWidth * srcHeight)) {
			Log.e(TAG, "[OCR] ===> OCRByteArrayRotate180 : srcBufLength("
					+ srcBufLength + ") should be bigger than "
					+ "width*height*1.5(" + (srcWidth * srcHeight * 1.5) + ")");
			return false;
		}

		if ((srcBuf == null) || (tempBuf == null)) {
			Log.e(TAG, "[OCR] ===> OCRByteArrayRotate180 : srcBuf(" + srcBuf
					+ ") or tempBuf(" + tempBuf + ") is null");
			return false;
		}

		if ((srcBuf.length < srcBufLength) || (tempBuf.length < srcBufLength)) {
			Log.e(TAG, "[OCR] ===> OCRByteArrayRotate180 : srcBuf.length("
					+ srcBuf.length + ") or tempBuf.length(" + tempBuf.length
					+ ") should be bigger than srcBufLength(" + srcBufLength
					+ ")");
			return false;
		}

		int xStart = 0;
		int yStart = 0;
		int xEnd = 0;
		int yEnd = 0;
		int destWidth = 0;
		int destHeight = 0;

		// After a half turn the right and bottom borders lie at the start of the source.
		xStart = srcBorderRight;
		yStart = srcBorderBottom;
		xEnd = srcWidth - srcBorderLeft;
		yEnd = srcHeight - srcBorderTop;

		destWidth = srcWidth - srcBorderLeft - srcBorderRight;
		destHeight = srcHeight - srcBorderTop - srcBorderBottom;

		// Written from the last byte backwards
		int d = 0;
		if (FeatureSettings.halfSampling) {
			// The index starts at the last output byte. For example, a 4x2 crop starts at d = 7,
			// or at d = 1 when half sampling.
			d = ((destWidth * destHeight) / 4) - 1;
		} else {
			d = (destWidth * destHeight) - 1;
		}

		captureWidth = destWidth;
		captureHeight = destHeight;

		if (destWidth <= 0 || destHeight <= 0 || xEnd <= 0 || yEnd <= 0) {
			Log.e(TAG, "[OCR] ===> OCRByteArrayRotate180 : invalid param"
					+ " : cropWidth=" + destWidth + ", cropHeight="
					+ destHeight + ", xEnd=" + xEnd + ", yEnd=" + yEnd);
			return false;
		}

		try {
			if (FeatureSettings.halfSampling) {
				for (int i = yStart; i < yEnd; i += 2) {
					int s = i * srcWidth;
					for (int j = xStart; j < xEnd; j += 2) {
						tempBuf[d--] = srcBuf[s + j];
					}
				}
			} else {
				for (int i = yStart; i < yEnd; i++) {
					int s = i * srcWidth;
					for (int j = xStart; j < xEnd; j++) {
						tempBuf[d--] = srcBuf[s + j];
					}
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			Log.e(TAG, "[OCR] OCRByteArrayRotate180 : " + e + " => return");
			return false;
		}

		// The result is copied back to srcBuf only in action state 2.
		if (getActionState() != 2) {
			return false;
		}

		try {
			if (FeatureSettings.halfSampling) {
				System.arraycopy(tempBuf, 0, srcBuf, 0, (destWidth * destHeight) / 4);
			} else {
				System.arraycopy(tempBuf, 0, srcBuf, 0, destWidth * destHeight);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "[OCR] ===> OCRByteArrayRotate180 : arraycopy error");
			return false;
		}

		return true;
	}

	/**
	 * Copies the bordered crop without rotating it, row by row, into tempBuf, then back over
	 * srcBuf in action state 2.
	 */
	public boolean rotateBuffer0(
			byte[] srcBuf,
			int srcBufLength,
			byte[] tempBuf,
			int srcWidth,
			int srcHeight,
			int srcBorderLeft,
			int srcBorderTop,
			int srcBorderRight,
			int srcBorderBottom) {

		Log.i(TAG, "[OCR] ===> OCRImgRotate : OCRByteArrayRotate180");

		if (srcWidth == 0 || srcHeight == 0 || srcBufLength == 0) {
			Log.e(TAG, "[OCR] ===> OCRByteArrayRotate0 : width(" + srcWidth
					+ ") or height(" + srcHeight + ") is null");
			return false;
		}

		if (srcBufLength < (srcWidth * srcHeight)) {
			Log.e(TAG, "[OCR] ===> OCRByteArrayRotate0 : srcBufLength("
					+ srcBufLength + ") should be bigger than "
					+ "width*height*1.5(" + (srcWidth * srcHeight * 1.5) + ")");
			return false;
		}

		if ((srcBuf == null) || (tempBuf == null)) {
			Log.e(TAG, "[OCR] ===> OCRByteArrayRotate0 : srcBuf or "
					+ "tempBuf is null");
			return false;
		}

		if ((srcBuf.length < srcBufLength) || (tempBuf.length < srcBufLength)) {
			Log.e(TAG, "[OCR] ===> OCRByteArrayRotate0 : srcBuf.length("
					+ srcBuf.length + ") or tempBuf.length(" + tempBuf.length
					+ ") should be bigger than srcBufLength(" + srcBufLength
					+ ")");
			return false;
		}

		int xStart = 0;
		int yStart = 0;
		int xEnd = 0;
		int yEnd = 0;
		int cropWidth = 0;
		int cropHeight = 0;

		xStart = srcBorderLeft;
		yStart = srcBorderTop;
		xEnd = srcWidth - srcBorderRight;
		yEnd = srcHeight - srcBorderBottom;

		cropWidth = srcWidth - srcBorderLeft - srcBorderRight;
		cropHeight = srcHeight - srcBorderTop - srcBorderBottom;

		int d = 0;

		captureWidth = cropWidth;
		captureHeight = cropHeight;

		if (cropWidth <= 0 || cropHeight <= 0 || xEnd <= 0 || yEnd <= 0) {
			Log.e(TAG, "[OCR] ===> OCRByteArrayRotate0 : invalid param"
					+ " : cropWidth=" + cropWidth + ", cropHeight=" + cropHeight
					+ ", xEnd=" + xEnd + ", yEnd=" + yEnd);
			return false;
		}

		try {
			if (FeatureSettings.halfSampling) {
				for (int i = yStart; i < yEnd; i += 2) {
					int s = i * srcWidth;
					for (int j = xStart; j < xEnd; j += 2) {
						tempBuf[d++] = srcBuf[s + j];
					}
				}
			} else {
				for (int i = yStart; i < yEnd; i++) {
					int s = i * srcWidth;
					for (int j = xStart; j < xEnd; j++) {
						tempBuf[d++] = srcBuf[s + j];
					}
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			Log.e(TAG, "[OCR] OCRByteArrayRotate0 : " + e + " => return");
			return false;
		}

		if (getActionState() != 2) {
			return false;
		}

		try {
			// This always copies the full crop area, including when half sampling, where only a
			// quarter of it was written this call.
			System.arraycopy(tempBuf, 0, srcBuf, 0, cropWidth * cropHeight);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "[OCR] ===> OCRByteArrayRotate0 : arraycopy error");
			return false;
		}

		return true;
	}

	protected void onImageStoringCompleted() {
		Log.v(TAG, "[OCR] onImageStoringCompleted");
		// Once the activity is destroyed, a late storing callback no longer changes the capture
		// state.
		if (!destroyed) {
			setCaptureState(2);
		}
	}

	private boolean handleShutterKey() {
		Log.v(TAG, "[OCR] handleShutterKey");

		Log.e(AX_TAG, TAG_AX_SHOT2SHOT_START + System.currentTimeMillis() + TAG_AX_SHOT2SHOT_END);
		Log.e(AX_TAG, TAG_AX_SHUTTER_KEY_PRESSED + System.currentTimeMillis() + TAG_AX_SHOT2SHOT_END);

		// While the preview is starting (state 3) the key is not consumed. While capturing it is
		// consumed so that no second capture starts.
		if (mTransform.getEngineState().getRequestCode() == 3) {
			Log.e(TAG, "[OCR] handleShutterKey - CE_STATE_STARTING_PREVIEW");
			return false;
		}

		if (mTransform.isCapturing()) {
			Log.i(TAG, "[OCR] returning because it is capturing..");
			return true;
		}

		if (getEngine().getOCRFuncMode() != 0 &&
				getEngine().getOCRFuncMode() != 3 &&
				getEngine().getOCRFuncMode() != 2 &&
				getEngine().getOCRFuncMode() != 1
				) {
			getEngine().getOCRFuncMode();
		}
		return false;
	}

	private boolean handleShutterKeyReleased() {
		Log.v(TAG, "[OCR] handleShutterKeyReleased");

		if (mTransform.isCapturing()) {
			Log.i(TAG, "[OCR] handleShutterKeyReleased - returning because it is capturing..");
			return true;
		}

		if (getEngine().getOCRFuncMode() != 0 &&
				getEngine().getOCRFuncMode() != 3 &&
				getEngine().getOCRFuncMode() != 2 &&
				getEngine().getOCRFuncMode() != 1
				) {
			getEngine().getOCRFuncMode();
		}
		return false;
	}

	public void restartActivity() {
		Log.e(TAG, "OCR activity restart!!");
		Intent intent = getIntent();
		// The activity is finished either way. A new one is started with the same intent only if
		// the preview was running.
		finish();
		if (previewRunning) {
			Log.e(TAG, "OCR activity restart!! : preview restart ok");
			startActivity(intent);
		} else {
			Log.e(TAG, "OCR activity restart!! : PreviewState is false. preview start : skip!");
		}
	}

	public void launchPostForImage() {
		if (mTransform == null) {
			Log.e(TAG, "[OCR] onLaunchPostForImage: OCR Engine is null : restart");
			restartActivity();
			return;
		}

		String dataTag = mTransform.getLastSavedPath();

		int orientation = mTransform.toExifOrientation(mTransform.getJpegRotation());
		Log.v(TAG, "[OCR] onLaunchPostForImage: orient:" + orientation);

		boolean bFromApp = false;
		Intent data_intent = new Intent();
		data_intent.setClass(this, PostViewActivity.class);
		data_intent.putExtra("FILE_PATH", dataTag);
		data_intent.putExtra("LOAD_IMAGE", bFromApp);
		data_intent.putExtra("WHERE", "SELECT_AREA");
		data_intent.putExtra("IMAGE_ORIENT", orientation);
		data_intent.putExtra("THUMBNAIL_MODE", false);
		data_intent.putExtra("SIP_TYPE", sipType);

		if (mTransform.getLastSavedUri() != null) {
			data_intent.setData(mTransform.getLastSavedUri());
		} else {
			data_intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}

		try {
			// Only mode 4 waits for a result, under request code 2007. Every other mode just
			// starts the post view.
			if (getEngine().getOCRFuncMode() == 4) {
				startActivityForResult(data_intent, 2007);
			} else {
				startActivity(data_intent);
			}
		} catch (ActivityNotFoundException e) {
			// One retry is made. If it fails again, or anything else is thrown, the activity is
			// restarted.
			Log.e(TAG, "[OCR] onComplted: Error : Activity not found (retry)");

			try {
				if (getEngine().getOCRFuncMode() == 4) {
					startActivityForResult(data_intent, 2007);
				} else {
					startActivity(data_intent);
				}
			} catch (ActivityNotFoundException e1) {
				Log.e(TAG, "[OCR] onComplted: Activity not found : " + e1);
				restartActivity();
			} catch (Exception ee1) {
				Log.e(TAG, "[OCR] onComplted: Exception : " + ee1);
				restartActivity();
			}
		} catch (Exception ee) {
			Log.e(TAG, "[OCR] onComplted: Exception : " + ee);
			restartActivity();
		}
	}

	public void launchPost() {
		Log.v(TAG, "onLaunchPost");

		if (mTransform == null) {
			Log.e(TAG, "fatal:error:onLaunchPost - mOCREngine is null");
			restartActivity();
			return;
		}

		// The launcher is used once and then dropped, so cancelPost normally finds it null and
		// restarts the activity.
		colorPatternTask = new ResultLauncher(this);
		colorPatternTask.launchResult();
		colorPatternTask = null;
	}

	public void cancelPost() {
		if (colorPatternTask != null) {
			colorPatternTask.launchResult();
			colorPatternTask = null;
		} else {
			restartActivity();
		}
	}

	public boolean isReady2() {
		return ready;
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v("OCR", "[OCR] --onActivityResult--requestCode: " + requestCode);
        Log.v("OCR", "[OCR] --onActivityResult--resultCode: " + resultCode);
        Log.v("OCR", "[OCR] --onActivityResult--data: " + data);

        Bundle parameters = getIntent().getExtras();

        if (mUri == null && parameters != null) {
            mUri = (Uri) parameters.getParcelable(MediaStore.EXTRA_OUTPUT);
        }

        switch (requestCode) {
            case 1000:
                break;

            case 2007:
                // Case 2007 requires a saved path, and the temporary capture is deleted and media
                // scan is requested only when the delete succeeds. The text extra is read from
                // data without a null check, so this branch relies on a result intent being
                // present.
                if (resultCode == RESULT_OK && mTransform != null && mTransform.getLastSavedPath() != null) {
                    File deleteFile = new File(mTransform.getLastSavedPath());
                    if (deleteFile.exists() && deleteFile.delete()) {
                        sendBroadcast(new Intent("com.samsung.MEDIA_SCAN",
                                        Uri.fromFile(deleteFile)));
                    }
                    sipText = data.getStringExtra(Intent.EXTRA_TEXT);

                    Intent intent = new Intent("com.sec.android.app.ocr3.OCR_SIP_TEXT");
                    intent.putExtra("OCR_SIP_TYPE", sipType);
                    intent.putExtra("OCR_SIP_TEXT", sipText);
                    Log.v("OCR", "[OCR][SIP] replySIPOCRResult XXXX"
                        + " : type : " + sipType + ", mOCRSIPText : " + sipText);
                    sendBroadcast(intent);
                    // The activity finishes only after the broadcast has carried the text back to
                    // the input method.
                    finish();
                }
                return;

            case 2008:
                if (resultCode == RESULT_OK && data != null) {
                    if (data.getData() == null) {
                        Log.e("OCR", "[OCR] Something goes wrong!! Restart attach mode get data NULL");
                        return;
                    }

                    Uri imageUri = data.getData();
                    Cursor cursor = getContentResolver().query(imageUri, null, null, null, null);
                    // The album path comes from the DATA column of the picked row. If there is no
                    // row, the code logs and returns without showing the load dialog.
                    if (cursor != null && cursor.moveToFirst()) {
                        cursor.moveToFirst();
                        int idx = cursor.getColumnIndex(ImageColumns.DATA);
                        String myFile = cursor.getString(idx);
                        cursor.close();
                        Log.d("OCR", "[OCR] PICK_FROM_ALBUM myFile filepath:" + myFile);

                        Intent i = new Intent();
                        if (FeatureSettings.USE_POST_VIEW) {
                            i.setClass(this, PostViewActivity.class);
                            i.putExtra("THUMBNAIL_MODE", false);
                            i.putExtra("LOAD_IMAGE", true);
                            i.putExtra("WHERE", "SELECT_AREA");
                            i.putExtra("FILE_PATH", myFile);
                        } else {
                            i.setClass(this, GetTextActivity.class);
                            i.putExtra("OCR_GETTEXT_IMAGEPATH", myFile);
                            i.putExtra("LOAD_IMAGE_MODE", true);
                        }

                        i.putExtra("SIP_TYPE", sipType);
                        i.setData(data.getData());

                        // A new confirmation dialog replaces any earlier reference. The chosen
                        // image starts only when the user presses OK.
                        mLoadImageDialog = null;
                        mLoadImageDialog = new AlertDialog.Builder(this, FeatureSettings.dialogTheme)
                                .setTitle(R.string.ocr_settings_loadimage)
                                .setMessage(R.string.ocr_loadimage_message)
                                .setNegativeButton(R.string.ocr_cancel,
                                    new NoOpClickListener2(this))
                                .setPositiveButton(R.string.ocr_ok, new StartIntentClickListener(this, i))
                                .create();

                        if (mLoadImageDialog != null) {
                            mLoadImageDialog.show();
                        }
                        break;
                    }

                    Log.e("OCR", "[OCR] Something goes wrong!! Restart attach mode.");
                    if (cursor != null) {
                        cursor.close();
                    }
                    return;
                }
                // In case 2008 a cancel is only logged. The dialogs below are shown for the
                // request codes that break out of the switch, and here 2008 does, so a cancel
                // reaches them as well.
                if (resultCode == RESULT_CANCELED && data != null) {
                    Log.e("OCR", "[OCR] RESULT_CANCELED");
                    int result = data.getIntExtra("postview_result", -1);

                    if (result == 3) {
                        Log.e("OCR", "[OCR] RESULT_CANCELED and Size is too BIG BIG BIG BIG BIG BIG");
                    } else if (result == 4) {
                        Log.e("OCR", "[OCR] RESULT_CANCELED and unsupported image format");
                    }
                }
                break;

            case 2009:
                if (resultCode == RESULT_OK) {
                    Log.e("OCR", "[OCR] needDownloadDBData : DB copy result OK");
                    SharedPreferences.Editor editor =
                            PreferenceManager.getDefaultSharedPreferences(this).edit();
                    // This flag records that the asset database copy succeeded. The activity is
                    // then restarted with the same intent so that it starts up with the copied
                    // data.
                    editor.putBoolean("ocr_copied_asset_db_data_130519", true);
                    editor.commit();
                    Log.v("OCR", "[OCR] needDownloadDBData:Activity Restart");
                    Intent intent = getIntent();
                    finish();
                    startActivity(intent);
                    return;
                }
                if (resultCode == RESULT_CANCELED) {
                    Log.e("OCR", "[OCR] needDownloadDBData : DB copy result CANCEL");
                    finish();
                }
                return;

            default:
                return;
        }

        // Reports a failed image load from the camera or the album
        if (resultCode == RESULT_CANCELED && data != null) {
            Log.e("OCR", "[OCR] RESULT_CANCELED");
            int result = data.getIntExtra("postview_result", -1);

            if (result == 3) {
                Log.e("OCR", "[OCR] RESULT_CANCELED and Size is too BIG BIG BIG BIG BIG BIG");
                if (mDialogE != null) {
                    mDialogE.dismiss();
                }
                mDialogE = null;

                mDialogE = new AlertDialog.Builder(this, FeatureSettings.dialogTheme)
                        .setTitle(R.string.ocr_settings_loadimage)
                        .setMessage(R.string.ocr_the_image_is_too_large)
                        .setPositiveButton(R.string.ocr_ok, null)
                        .show();
            } else if (result == 4) {
                Log.e("OCR", "[OCR] RESULT_CANCELED and unsupported image format");
                if (mDialogE != null) {
                    mDialogE.dismiss();
                }
                mDialogE = null;
                mDialogE = new AlertDialog.Builder(this, FeatureSettings.dialogTheme)
                        .setTitle(R.string.ocr_settings_loadimage)
                        .setMessage(R.string.ocr_unsupported_image_format)
                        .setPositiveButton(R.string.ocr_ok, null)
                        .show();
            }
        }
    }

    @Override
    public void startCapture() {
        if (mTransform != null) {
            if (mTransform.isTouchFocusActive()) {
                mTransform.clearTouchFocus();
            }
            // Focus state 1 is taken here as an autofocus in progress, which is cancelled before
            // the state is reset.
            if (mTransform.getFocusState() == 1) {
                mTransform.cancelAutoFocus();
            }
            mTransform.resetFocusState();
            setTouchAutoFocus(false);
        }
    }

    public void updateEngineState() {
        long remaining = queryEngineStatus();

        // A value of -2 from queryEngineStatus sets state 2. Otherwise state 1 means free space
        // is at or below what one picture of the current resolution and location needs, and state
        // 0 means there is room.
        if (remaining == -2L) {
            mnResourceState = 2;
        } else if (remaining - StorageUtils.getRequiredBytes(getEngine().getStorage(),
                getEngine().getResolution()) <= 0L) {
            mnResourceState = 1;
        } else {
            mnResourceState = 0;
        }
    }

    public void onEngineStateChanged(boolean isRunning, boolean hasStatusMessage) {
        // Once in state 2, storage is not checked again here.
        if (mnResourceState != 2) {
            updateEngineState();
        }
        toggleWaitingDialog();
    }

    public boolean isCapturing() {

        boolean ret;

        if (mTransform == null) {
            Log.e("OCR", "[OCR] isCapturing - mOCREngine is null");
            ret = false;
        } else {
            ret = mTransform.isCapturing();
        }

        return ret;
    }

    public boolean isPreviewStarted() {

        boolean ret;

        if (mTransform == null) {
            Log.e("OCR", "[OCR] isPreviewStarted - mOCREngine is null");
            ret = false;
        } else {
            ret = mTransform.isStopped();
        }

        return ret;
    }

    @Override
    public synchronized void releaseResources() {
        ImageView animationView = (ImageView) findViewById(R.id.capture_animation_view);
        animationView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.capture_animation));
        animationView.setVisibility(View.VISIBLE);
    }

    public void showToastPopup(int code) {
        if (mToastPopup != null && getEngine() != null) {
            if (!canStartRecognition()) {
                Log.v("OCR", "[OCR] Toast popup is not available");
            } else if (getEngine().getOCRFuncMode() == 0 && mToastPopup.isPopupShowing()
                    || getEngine().getOCRFuncMode() == 2 && mToastPopup.isPopupShowing()
                    || getEngine().getOCRFuncMode() == 1 && mToastPopup.isPopupShowing()) {
                Log.v("OCR", "[OCR] Toast popup is not available because popup is shown");
            } else if (mToastPopup.isGettingResult()) {
                mToastPopup.showGettingResultToast();
            } else {
                mToastPopup.showGuideToast();
            }
        }
    }

    /**
     * This posts message 2 once after 300 ms. Any repeating is left to the handler.
     */
    private void startRefreshTimer() {
        Message message = Message.obtain();
        message.what = 2;
        if (uiHandler != null) {
            uiHandler.sendMessageDelayed(message, 300L);
        }
    }

    private void stopRefreshTimer() {
        if (uiHandler != null) {
            uiHandler.removeMessages(2);
        }
    }

    /**
     * Any pending detect message is removed first, so only one message 6 is queued.
     * useDetectDuration picks the first detect delay, while false picks the redetect delay.
     */
    void startOCRDetectTimer(boolean useDetectDuration, int caller) {
        if (mDebugLog) {
            Log.v("OCR", "[OCR][mycheck] startOCRDetectTimer("
                    + (useDetectDuration ? sOcrDetectDuration : sOcrRedetectDuration) + ") [" + caller + "]");
            Log.v("OCR", "[OCR][mycheck] OCR_DETECT_DURATION : " + sOcrDetectDuration);
        }
        Message message = Message.obtain();
        stopOCRDetectTimer();
        message.what = 6;
        if (uiHandler != null) {
            if (useDetectDuration) {
                uiHandler.sendMessageDelayed(message, sOcrDetectDuration);
            } else {
                uiHandler.sendMessageDelayed(message, sOcrRedetectDuration);
            }
        }
    }

    private void stopOCRDetectTimer() {
        if (mDebugLog) {
            Log.v("OCR", "[OCR][mycheck] stopOCRDetectTimer");
        }
        if (uiHandler != null) {
            uiHandler.removeMessages(6);
        }
    }

    public boolean isRecognitionBlocked() {
        return mOcrActivity_Finishing;
    }

    void showPluggedLowBatteryDialog(boolean isLowTemp) {
        Log.v("OCR", "[OCR] handlePluggedLowBattery");

        // A dialog that is already showing is not built again. Recognition is paused, the popup
        // state is set and the engine is put into mode 0 before the dialog appears. The dialog
        // cannot be cancelled, so it must be closed with its button or the key listener.
        if (mLowBatteryDialog == null || !mLowBatteryDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(R.string.warning_msg);
            builder.setMessage((isLowTemp) ? R.string.low_temp_msg : R.string.plugged_low_batt_msg);
            builder.setPositiveButton(R.string.close, new SetFlagClickListener(this));
            builder.setCancelable(false);
            builder.setOnKeyListener(new LowBatteryKeyListener(this));

            AbstractHandler.setFlashDimmed(0, true);

            getUiController().setPopupState(2, 0, false);

            if (getEngine().getFlashMode() != 0) {
                getEngine().setFlashMode(0, true);
            }

            mLowBatteryDialog = builder.create();

            mLowBatteryDialog.show();
        }
    }

    /**
     * Returning null makes any caller of these directories here see no external storage.
     */
    @Override
    public File getExternalCacheDir() {
        return null;
    }

    @Override
    public File getExternalFilesDir(String type) {
        return null;
    }

    public void startContinuousAutoFocus() {
        if (mTransform != null) {
            mTransform.startContinuousAF();
        }
    }

    /**
     * Popup mode 0 means popups are off, and any other value means they are on.
     */
    public boolean isPopupEnabled() {

        return FeatureSettings.popupEnabled;
    }

    /**
     * Both the global voice input setting and the per-feature voice input setting must be 1. A
     * missing setting counts as off.
     */
    public boolean isVoiceInputControlEnabled() {
        return (Settings.System.getInt(getContentResolver(),
                "voice_input_control",
                0) == 1)
                &&
                (Settings.System.getInt(getContentResolver(),
                        "voice_input_control_ocr",
                        0) == 1);
    }

    public int getActionState() {
        return mOCRActionState;
    }

    public void setActionState(int state) {
        Log.i("OCR", "[OCR] [mycheck]setOCRActionState(" + state + ")");
        mOCRActionState = state;

        // State 2 shows the getting-result toast only in engine modes 0, 1 and 2.
        if (state == 2) {
            if (getEngine().getOCRFuncMode() == 0) {
                mToastPopup.showGettingResultToast();
            } else if (getEngine().getOCRFuncMode() == 2) {
                mToastPopup.showGettingResultToast();
            } else if (getEngine().getOCRFuncMode() == 1) {
                mToastPopup.showGettingResultToast();
            }
        }
    }

    /**
     * This returns false only when the engine or its preview buffer is missing. It returns true
     * both after a recognition and when no colour pattern was requested, in which case the frame
     * is ignored.
     */
    synchronized boolean recognizeColorPatternPreview(byte[] previewData) {
        if (mTransform == null) {
            Log.e("OCR", "[OCR] [Recognition]colorpatternRecognizePreviewData : mOCREngine is null"
                    + " => skip recognition !!");
            return false;
        } else if (mTransform.jpegBuffer == null) {
            Log.e("OCR", "[OCR] [Recognition]colorpatternRecognizePreviewData : mOCREngine.mPreviewData is null"
                    + " => skip recognition !!");
            return false;
        }

        int orientation = CameraEngine.previewRotation;
        mPreviewWidth = mTransform.previewWidth;
        mPreviewHeight = mTransform.previewHeight;

        if (mColorPatternRequested) {
            Log.e("OCR", "[OCR] ColorPatternMode2:recog preview data");
            // The right and bottom edges are inclusive, so they are the size minus one. Example: a
            // 1280x720 preview gives the rectangle (0,0)-(1279,719).
            Rect recognitionRect = new Rect(0, 0, mPreviewWidth - 1, mPreviewHeight - 1);
            int[] colors = new int[10];
            int[] ratios = new int[10];
            // Each buffer holds ten entries, and colors.length is passed to the detector as the
            // capacity of the colour and ratio arrays.
            String[] colorNames = new String[10];
            int patternMode = isPortrait() ? 1 : 2;
            Log.i("OCR", "[OCR] colorpatternRecognizePreviewData: buffer:" + previewData + "," + mViewWidth + ","
                    + mViewHeight + "," + mPreviewWidth + "," + mPreviewHeight + ",0,0," + (mViewWidth - 1) + ","
                    + (mViewHeight - 1));
            // The arrays are cleared so that slots the detector leaves unwritten read as ratio 0
            // and stop the colour count below.
            for (int idx = 0; idx < colors.length; idx++) {
                colors[idx] = 0;
                ratios[idx] = 0;
            }
            Log.e("OCR", "[OCR] ColorPatternMode: preview buffer(" + mPreviewWidth + "x" + mPreviewHeight
                    + "), mRecognitionRect(" + recognitionRect.left + "," + recognitionRect.top + "-"
                    + recognitionRect.right + "," + recognitionRect.bottom + ")");
            // The preview callback is stopped before the slow native calls so that no new frame
            // arrives while this buffer is being read.
            mTransform.cameraDevice.setPreviewCallback(null);
            onDimensionsChanged(2, 0);
            Log.e("OCR", "[OCR] ColorPatternMode3:engine++");
            long startTime = System.currentTimeMillis();
            int pattern = ColorPatternDetectorLibs.GetDominantPatternInRect(previewData, mPreviewWidth,
                    mPreviewHeight, recognitionRect.left, recognitionRect.top, recognitionRect.right,
                    recognitionRect.bottom, patternMode);
            int dominantRatio = ColorPatternDetectorLibs.GetDominantColorAndRatioInRect(previewData,
                    mPreviewWidth, mPreviewHeight, recognitionRect.left, recognitionRect.top,
                    recognitionRect.right, recognitionRect.bottom, colors, ratios, colors.length, 3);
            Log.e("OCR", "[OCR] ColorPatternMode4:engine--(" + (System.currentTimeMillis() - startTime) + "ms)");

            // Up to three colours, each covering at least 2% of the frame
            int numColors = 0;
            // Colours are taken in order only while each covers at least 2 percent, so at most
            // three are kept and a colour under 2 percent ends the run even if a later one is
            // larger. Example: ratios 40, 1, 30 give one colour, not two.
            for (int idx = 0; idx < 3 && ratios[idx] >= 2; idx++) {
                numColors++;
                Log.i("OCR", "[OCR] ColorPatternMode : RecogColor(" + getColorName(colors[idx]) + ","
                        + ratios[idx] + "%)");
            }
            Log.i("OCR", "[OCR] ColorPatternMode : mRecogNumOfColor:" + numColors);

            // A dominant ratio above 60 reports only the first colour
            boolean singleColor = dominantRatio > 60;
            if (singleColor) {
                colorNames[0] = getColorName(colors[0]);
            } else {
                for (int idx = 0; idx < numColors; idx++) {
                    colorNames[idx] = getColorName(colors[idx]);
                }
            }
            mPatternName = getPatternName(pattern);
            mColorNames = new String[numColors];
            mColorRatios = new int[numColors];
            for (int idx = 0; idx < numColors; idx++) {
                mColorNames[idx] = colorNames[idx];
                mColorRatios[idx] = ratios[idx];
            }

            Log.e("OCR", "Make thumbnail image ++]");
            OutputStream stream = null;
            mThumbnailPath = null;
            long historyTime = System.currentTimeMillis();
            try {
                GregorianCalendar calendar = new GregorianCalendar();
                // The file name comes from the current time in the device time zone, so two
                // captures in the same time unit that createName uses get the same name and
                // overwrite one thread.
                calendar.setTimeZone(TimeZone.getTimeZone(new Time().timezone));
                long timeInMillis = calendar.getTimeInMillis();
                String fileName = ImageSavingUtils.formatDateTimeName(timeInMillis) + "_thumb.jpg";
                String thumbDir = getResources().getString(R.string.ocr_history_thumb_path);
                mThumbnailPath = thumbDir + "/" + fileName;
                File dir = new File(thumbDir);
                // The thumbnail directory is created on first use and made world readable and
                // traversable, so other processes can open files by path.
                if (!dir.exists()) {
                    dir.mkdirs();
                    dir.setReadable(true, false);
                    dir.setExecutable(true, false);
                }
                File file = new File(mThumbnailPath);
                // Format 17 is NV21, the default layout of camera preview frames. The JPEG crop
                // below uses the full size with exclusive edges, unlike the inclusive recognition
                // rectangle above.
                YuvImage image = new YuvImage(previewData, 17, mPreviewWidth, mPreviewHeight, null);
                stream = new FileOutputStream(file);
                if (image != null && stream != null) {
                    image.compressToJpeg(new Rect(0, 0, mPreviewWidth, mPreviewHeight),
                            FeatureSettings.jpegQuality, stream);
                    ExifInterface exif = new ExifInterface(mThumbnailPath);
                    if (exif != null) {
                        exif.setAttribute("Orientation",
                                Integer.toString(mTransform.toExifOrientation(orientation)));
                        exif.saveAttributes();
                    }
                    // Media scan is requested only after the EXIF orientation has been written, so
                    // the scanner sees the final file.
                    sendBroadcast(new Intent("com.samsung.MEDIA_SCAN", Uri.fromFile(file)));
                }
                file.setReadable(true, false);
                // The file time is set to the same instant used for the name, which keeps the name
                // and the modification time in step.
                file.setLastModified(timeInMillis);
            } catch (FileNotFoundException e) {
                // When the file cannot be opened, no thumbnail path is stored in history. Other
                // failures keep the path even if the file is incomplete.
                mThumbnailPath = null;
                Log.w("OCR", e);
            } catch (Exception e) {
                Log.w("OCR", e);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        Log.w("OCR", e);
                    }
                }
            }
            Log.e("OCR", "Make thumbnail image --]:" + mThumbnailPath);

            // Stored form is joined by '^', displayed form by ", "
            String historyData = mPatternName + "^";
            String historyText = mPatternName == null ? "" : mPatternName + "\n";
            if (mColorNames != null) {
                if (singleColor) {
                    historyData = historyData + mColorNames[0];
                    historyText = historyText + mColorNames[0];
                } else {
                    for (int idx = 0; idx < mColorNames.length; idx++) {
                        if (idx == mColorNames.length - 1) {
                            historyData = historyData + mColorNames[idx];
                            historyText = historyText + mColorNames[idx];
                        } else {
                            historyData = historyData + mColorNames[idx] + "^";
                            historyText = historyText + mColorNames[idx] + ", ";
                        }
                    }
                }
            }
            // A result of zero or less from the insert is only logged. Launching the result below
            // does not depend on the history write succeeding.
            if (historyDb != null && historyDb.insertHistory(2, 30, historyText, historyData,
                    mHistoryCategory, historyTime, mThumbnailPath) <= 0L) {
                Log.i("OCR", "[OCR] History DB insert : ignore (duplicate or ...) ");
            }

            // The launcher is used once and dropped. Clearing mColorPatternRequested means a later
            // preview frame will not be recognised until a new request sets it again.
            mColorPatternLauncher = new ResultLauncher(this);
            mColorPatternLauncher.launchResult();
            Log.e("OCR", "[OCR] ColorPatternMode5:after onComplete()");
            mColorPatternLauncher = null;
            mColorPatternRequested = false;
            // This log reads index 0 of both arrays, which exist only when at least one colour
            // passed the 2 percent test. When numColors is 0 the arrays are empty.
            Log.v("OCR", "[OCR] colorpatternRecognizePreviewData: " + mColorNames[0] + "% " + mColorRatios[0]
                    + " " + mPatternName);
        }
        return true;
    }

    // -----------------------------------------------------------------------
    // recognizePreviewData(byte[] previewData)
    // -----------------------------------------------------------------------

    synchronized boolean recognizePreviewData(byte[] previewData) {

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
        if (mainLayout == null) {
            Log.e("OCR", "[OCR] [Recognition]ocrRecognizePreviewData :  mSubMain is null => skip recognition !!");
        } else if (capturing) {
            Log.e("OCR", "[OCR] [Recognition]ocrRecognizePreviewData : Capturing...(1) => skip recognition !!");
        } else if (mTransform == null) {
            Log.e("OCR", "[OCR] [Recognition]ocrRecognizePreviewData : mOCREngine is null => skip recognition !!");
        } else if (mTransform.jpegBuffer == null) {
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
                    int mode = getEngine().getOCRFuncMode();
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
                        mTransform.jpegBuffer = null;
                        Log.e("OCR", "[OCR] [Recognition]buffer rotation fail ==> skip");
                    } else {

                        // ------------------------------------------------------------
                        // Focus validation
                        // ------------------------------------------------------------
                        if (FeatureSettings.checkPreviewFocus && !isFocusAcceptable()) {
                            // focus not good enough: skip this frame

                        } else if (capturing) {
                            Log.e("OCR", "[OCR] [Recognition]ocrRecognizePreviewData : Capturing...(3) => skip recognition !!");

                        } else {

                            // ------------------------------------------------------------
                            // QR code pre-check
                            // ------------------------------------------------------------
                            if (FeatureSettings.qrPreviewTest) {

                                long startTime = System.currentTimeMillis();

                                // This test pass reads the raw previewData, while the main pass
                                // below uses the rotated mTransform.jpegBuffer.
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

                                SecMOCR.setPreviewData(mTransform.jpegBuffer,
                                        captureWidth, captureHeight, captureWidth2, captureHeight2,
                                        ocrCounter, previewHeight,
                                        cropLeft, cropTop, cropRight, cropBottom,
                                        extraMarginLeft, extraMarginTop, extraMarginRight, extraMarginBottom, true);

                                QrCodeRecognizer.setPreviewData(mTransform.jpegBuffer,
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
                                mTransform.jpegBuffer = null;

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
        int macroSharpThresh = FeatureSettings.previewSharpnessThreshold;
        int macroFlatThresh = FeatureSettings.previewFlatThreshold;

        // Capture mode measures the whole buffer, while preview measures only the center, so the
        // two modes need separate thresholds.
        if (captureMode == 1) { // capture mode
            sharpThresh = FeatureSettings.captureSharpnessThreshold;
            flatThresh = FeatureSettings.captureFlatThreshold;

            lastPointX = OcrDNR.getGlobalSharpness(mTransform.jpegBuffer, captureWidth, captureHeight);
            lastPointY = OcrDNR.getGlobalStdDev(mTransform.jpegBuffer, captureWidth, captureHeight);
        } else {
            sharpThresh = FeatureSettings.previewSharpnessThreshold;
            flatThresh = FeatureSettings.previewFlatThreshold;

            lastPointX = OcrDNR.getCenterSharpness(mTransform.jpegBuffer, captureWidth, captureHeight);
            lastPointY = OcrDNR.getCenterStdDev(mTransform.jpegBuffer, captureWidth, captureHeight);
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

            if (mTransform == null) {

                Log.e("OCR", "[OCR] [Recognition]ocrRecognizeCaptureData : mOCREngine is null => skip recognition !!");

            } else if (CameraEngine.frameBuffer == null) {

                Log.e("OCR", "[OCR] [Recognition]ocrRecognizeCaptureData) : mOCREngine.myImageData is null => skip recognition !!");

            } else {

                if (previewView != null && focusRect != null) {

                    if (getEngine() == null) {

                        Log.e("OCR", "[OCR] [Recognition]ocrRecognizeCaptureData : getOCRSettings() is null => skip recognition !!");

                    } else {

                        focusRect.set(previewView.getCurrentRect());
                        // The QR snapshot region is shifted down by a side-menu dimension, while
                        // OCR receives the full thumbnail.
                        focusRect.top += (int) getApplicationContext().getResources().getDimension(R.dimen.preview_fragment_left_sidemenu_selected_funcmode_width_noshadow);

                        SecMOCR.setJpegData(CameraEngine.frameBuffer, CameraEngine.thumbWidth, CameraEngine.thumbHeight, 0, 0,
                                CameraEngine.thumbWidth - 1, CameraEngine.thumbHeight - 1);

                        QrCodeRecognizer.setJPEGDataQRcode(CameraEngine.frameBuffer, CameraEngine.thumbWidth,
                                CameraEngine.thumbHeight, focusRect.left, focusRect.top, focusRect.right, focusRect.bottom);

                        mocr.startRecognize2(getApplicationContext());

                        mocr.getSpecialWordResult();
                        mocr.getWholeWordResult();

                        mocr.MOCR_Close();
                        // Without the separate QR thread, QR runs inline and the shared frame
                        // buffer is released here. With the thread, the buffer stays for
                        // QrCodeRecognitionTask.
                        if (!FeatureSettings.useQrRecogThread) {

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
        if (mTransform == null) {

            Log.e("OCR", "[OCR] [Recognition]ocrRecognizeCaptureData : mOCREngine is null => skip recognition !!");

        } else if (CameraEngine.frameBuffer == null) {

            Log.e("OCR", "[OCR] [Recognition]ocrRecognizeCaptureData) : mOCREngine.myImageData is null => skip recognition !!");

        } else {

            if (previewView != null && focusRect != null) {
                if (QrCodeRecognizer.startQRcodeRecognition() && QrCodeRecognizer.results != null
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
        if (FeatureSettings.useQrRecogThread) {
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

        if (FeatureSettings.scaleFocusArea) {
            int previewIndex = ResolutionTable.getIndexForSize(FeatureSettings.defaultPreviewSize);
            int previewHeightOCR = ResolutionTable.getHeightForIndex(previewIndex);
            int captureIndex = ResolutionTable.getIndexForSize(FeatureSettings.captureSize);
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

        if (FeatureSettings.scaleFocusArea) {
            int previewIndex = ResolutionTable.getIndexForSize(FeatureSettings.defaultPreviewSize);
            int previewHeightOCR = ResolutionTable.getHeightForIndex(previewIndex);
            int captureIndex = ResolutionTable.getIndexForSize(FeatureSettings.captureSize);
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
        // The popup is kept while its title is being edited, so the user's input is not lost. A
        // preview pass calls this from its own thread; the popup is hidden on the main thread.
        if(previewView != null && previewView.getIsPopUpTitleEditMode() == false)
            runOnUiThread(previewView::hidePopupAndReset);
        runOnUiThread(() -> setPreviewPaused(false));

        // Cached texts are cleared only when preserveMode is true. Pausing is cleared in either
        // case.
        if (preserveMode) {
            cachedResult = null;
            lastDetectedText = null;
            pendingTitle = null;
            cameraReadyFlag = false;
        }
    }
    
 	public void sendSipResult() {
 		Intent sendSipOCRResult = new Intent( "com.sec.android.app.ocr3.OCR_SIP_TEXT");
 		sendSipOCRResult.putExtra("OCR_SIP_TYPE", sipType);
 		sendSipOCRResult.putExtra("OCR_SIP_TEXT", sipText);
 		Log.v("OCR","[OCR]ReplySIPOCRResult  : type : "+sipType+ ", mOCRSIPText : "+sipText);
 		sendBroadcast(sendSipOCRResult);
 		
 		finish();
    }
 	
 	/**
 	 * Returns the index into SecMOCR's special-word arrays whose rectangle lies nearest the focus
 	 * point, or -1. Only entries whose type fits the mode are considered. Once any entry
 	 * intersects the focus rectangle, entries that only touch the wider limit rectangle are no
 	 * longer accepted.
 	 */
 	public int findPopupIndex(int type) {
		int foundIndex=-1;
		// The best distance starts at minDistance and a hit must be strictly smaller.
		int bestDistance = minDistance;
		
		
		Resources resources = getApplicationContext().getResources();
        int focusL = (int) resources.getDimension(R.dimen.preview_focus_left);
        int focusT = (int) resources.getDimension(R.dimen.preview_focus_top);
        int focusR = (int) resources.getDimension(R.dimen.preview_focus_right);
        int focusB = (int) resources.getDimension(R.dimen.preview_focus_bottom);
        int rangeTopValue = (int) resources.getDimension(R.dimen.preview_focus_boundary_up);
        int rangeBottomValue = (int) resources.getDimension(R.dimen.preview_focus_boundary_down);
        int focusPointX = (int) resources.getDimension(R.dimen.preview_focus_x);
        int focusPointY = (int) resources.getDimension(R.dimen.preview_focus_y);
		
		if (FeatureSettings.scaledLayout) {
            // This is a percentage of preview pixels over picture pixels, computed in integer
            // math. For example, 1,000,000 preview pixels against 4,000,000 picture pixels gives
            // 25. Each coordinate is then multiplied by it and divided by 100. If the picture
            // pixel count is 0 this throws ArithmeticException.
            int ratioApi = ((ResolutionTable.getPixelCount(ResolutionTable.getIndexForSize(FeatureSettings.defaultPreviewSize)))*100) /(ResolutionTable.getPixelCount(ResolutionTable.getIndexForSize(FeatureSettings.defaultPictureSize)));
            
            focusL = (focusL*ratioApi)/100;
            focusT = (focusT*ratioApi)/100;
            focusR = (focusR*ratioApi)/100;
            focusB = (focusB*ratioApi)/100;
            rangeTopValue = (rangeTopValue*ratioApi)/100;
            rangeBottomValue = (rangeBottomValue*ratioApi)/100;
            
            focusPointX = (focusPointX*ratioApi)/100;
            focusPointY = (focusPointY*ratioApi)/100;
        }
        
        Rect focusRect=new Rect(focusL, focusT, focusR, focusB);
        // The limit rectangle has the same horizontal span as the focus rectangle. Vertically it
        // is stretched by rangeTopValue above and rangeBottomValue below.
        Rect limitRect=new Rect(focusL, focusT - rangeTopValue, focusR, focusB + rangeBottomValue);
        
        
        
        Log.v("OCR","[OCR]***getOCRSIPPopupIndex : rangeTopValue = "+rangeTopValue+", rangeBottomValue = "+rangeBottomValue);
        Log.v("OCR","[OCR]getOCRSIPPopupIndex : focus (left,top) - (right-bottom) : focusX,focusY => ("+focusL+","+focusT+") - ("+focusR+","+focusB+") : "+focusPointX+","+focusPointY);
        Log.v("OCR","[OCR]getOCRSIPPopupIndex : limit (left,top) - (right-bottom)  => ("+focusL+","+(focusT- rangeTopValue)+") - ("+focusR+","+(rangeBottomValue+focusB)+")");
        boolean bFound= false;
		for (int i =0;i<SecMOCR.specialWordNum;i++) {
			Log.v("OCR","[OCR]getOCRSIPPopupIndex : ["+ i +"] : Text = " + SecMOCR.specialWords[i] + ", mode = " + SecMOCR.specialWordTypes[i] + " ("+SecMOCR.specialWordRects[i].left +","+SecMOCR.specialWordRects[i].top +"),("+SecMOCR.specialWordRects[i].right +","+SecMOCR.specialWordRects[i].bottom +")");
			
			Log.v("OCR", "[OCR]getOCRSIPPopupIndex : mode = "+ type);

			// only entries whose type fits the requested mode are considered
			boolean match = false;
			if (type ==0) {
				if (   (SecMOCR.specialWordTypes[i] == 11) 
					|| (SecMOCR.specialWordTypes[i] == 12)
					|| (SecMOCR.specialWordTypes[i] == 13)
					|| (SecMOCR.specialWordTypes[i] == 14)
					|| (SecMOCR.specialWordTypes[i] == 15)
				) {
					match = true;
				}
			} else if (type ==1) {
				if (   (SecMOCR.specialWordTypes[i] == 15) 
				) {
					match = true;
				}
			} else if (type ==2) {
				if (   (SecMOCR.specialWordTypes[i] == 11) 
							|| (SecMOCR.specialWordTypes[i] == 12)
							|| (SecMOCR.specialWordTypes[i] == 13)
							) {
					match = true;
				}
			} else if (type ==3) {
				if (   (SecMOCR.specialWordTypes[i] == 14) 
					) {
					match = true;
				}
			} else {
				// any other mode accepts every entry
				match = true;
			}
			
			if (match) {
				boolean in = false; 
				if (Rect.intersects(focusRect,SecMOCR.specialWordRects[i] )) {
					if (!bFound) {
						// The first hit inside the focus rectangle resets the best distance. A
						// closer entry found earlier only through the limit rectangle can
						// therefore be replaced by any focus-rectangle entry.
						bestDistance = minDistance; // reset
						bFound = true;
					}
					in =true;
					Log.v("OCR", "[OCR]getOCRSIPPopupIndex : O ===> in Focus");
				} else if (!bFound&&Rect.intersects(limitRect,SecMOCR.specialWordRects[i] )) {
					in =true;
					Log.v("OCR", "[OCR]getOCRSIPPopupIndex : O ===> in LimitFocus");
				} else {
					Log.v("OCR", "[OCR]getOCRSIPPopupIndex : X");						
				}

				if (in) {
					int dx=0;
					int dy=0;
					// The distance on each axis is 0 when the focus point lies within the
					// rectangle's span, otherwise it is the gap to the nearer edge. For example,
					// with a span of 100..200 and a focus x of 250, dx is 50.
					if (focusPointX >= SecMOCR.specialWordRects[i].left && focusPointX<= SecMOCR.specialWordRects[i].right) {
						dx = 0;
					} else {
						dx = Math.min(Math.abs(SecMOCR.specialWordRects[i].left - focusPointX), Math.abs(SecMOCR.specialWordRects[i].right - focusPointX));
					}
					if (focusPointY >= SecMOCR.specialWordRects[i].top && focusPointY<= SecMOCR.specialWordRects[i].bottom) {
						dy = 0;
					} else {
						dy = Math.min(Math.abs(SecMOCR.specialWordRects[i].top - focusPointY), Math.abs(SecMOCR.specialWordRects[i].bottom - focusPointY));
					}

					// This is a Manhattan-style sum. Ties keep the earlier index because the
					// comparison is strict.
					int res = (dx+dy);					

					if (res < bestDistance) {
						foundIndex = i;
						bestDistance = res;
					}					
				}
				
			}
		}
		if (foundIndex >=0) {
			Log.v("OCR", "[OCR]getOCRSIPPopupIndex : popupData["+foundIndex+"] => string:"+SecMOCR.specialWords[foundIndex]);
			Log.v("OCR","[OCR]getOCRSIPPopupIndex : popupData["+foundIndex+"] => Rect:("+SecMOCR.specialWordRects[foundIndex].left +","+SecMOCR.specialWordRects[foundIndex].top +")-("+SecMOCR.specialWordRects[foundIndex].right +","+SecMOCR.specialWordRects[foundIndex].bottom +")");
		} else {
			Log.e("OCR", "[OCR]getOCRSIPPopupIndex : no match !!");
		}
		
	
		return foundIndex;		
	}
 	
 	/**
 	 * Returns false when nothing new should be shown. Returns true when a popup is already
 	 * showing, when a result was handled, or when a popup is held back by the timeout. The
 	 * renderer and the engine must exist, and the engine must be in state 4.
 	 */
 	public boolean updateSipDetect() {
 		Resources resources = getApplicationContext().getResources();
 		int focusPointY = (int) resources.getDimension(R.dimen.preview_focus_y);
        if (FeatureSettings.scaledLayout) {
            int ratioApi = ((ResolutionTable.getPixelCount(ResolutionTable.getIndexForSize(FeatureSettings.defaultPreviewSize)))*100) /(ResolutionTable.getPixelCount(ResolutionTable.getIndexForSize(FeatureSettings.defaultPictureSize)));
            
            focusPointY = (focusPointY*ratioApi)/100;
        }
 		
        String detected = null;
 		int type = -1;
 		
 		Rect rrsourceRect = null;
 		boolean duplicate = false;
 		
        boolean qrcode = false;
               
        int foundIndex = -1;
        
        // focusBracketView must already be inflated, because its layout params are read before any
        // null check.
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) focusBracketView.getLayoutParams();
       
        if (previewView!=null) {
        	previewView.setQrcodeExtraMargin(false);
        }
 		
		Log.i("OCR", "[OCR] onUpdateSIPOCRDetectChanged");

		if (this.mGLRenderer==null) {
			Log.v("OCR", "[OCR] onUpdateSIPOCRDetectChanged - mMenuResourceData is null");
			return false;
		} else if (getEngine()==null || mTransform.getEngineState().getRequestCode()!=4) {
			return false;
		} else if (previewView != null && previewView.isPopupShowing()) {
				return true;
		} else {
			if (SecMOCR.specialWordNum>0) {
				// Text results come first. The QR recognizer is only tried when no special word
				// matched.
				foundIndex = findPopupIndex(sipType);
			}
			if (foundIndex<0) {
				
				if (QrCodeRecognizer.startQRcodeRecognition()) {
					
					if (QrCodeRecognizer.results != null) {
						
						int qrPopupIndex = -1;

						if (QrCodeRecognizer.getQrRect()!=null) {
							
							String[] decodedTexts = QrCodeRecognizer.getDecodedTexts();
							Rect area = QrCodeRecognizer.getQrRect();
							int[] qrTypes = QrCodeRecognizer.getQrTypes();
							
							if (decodedTexts!=null && area!=null && qrTypes != null) {
								qrPopupIndex = findQRPopupIndex(area);
								if (qrPopupIndex != -1) {
								// A QR result is used only when exactly one code was found and its
								// type fits sipType. Each accepted QR type is mapped onto the
								// matching text type (14, 15 or 11), so later handling treats it
								// the same way.
								if (qrTypes.length == 1) { 
									
									if (sipType ==3 && qrTypes[0] == 2) {
										qrcode = true;
										type = 14;
										if (previewView!=null) {
						        			previewView.setQrcodeExtraMargin(true);
						        		}
									}
									else if (sipType ==1 && qrTypes[0] == 1) {
										qrcode = true;
										type = 15;
										if (previewView!=null) {
						        			previewView.setQrcodeExtraMargin(true);
						        		}
									}
									else if (sipType ==2 && qrTypes[0] == 3) {
										qrcode = true;
										type = 11;
										if (previewView!=null) {
						        			previewView.setQrcodeExtraMargin(true);
						        		}
									}
									
									
									if (qrcode) {
										detected = new String(decodedTexts[0]);
										
										// The area is copied because the phone-number margin below
										// shifts rrsourceRect in place.
										rrsourceRect = new Rect(area.left, area.top, area.right, area.bottom);
									}
								}
							}
						}
						}
						
					}
				}
				if (!qrcode) {
					return false;
				}
				
				
				
			} else {
				detected = SecMOCR.specialWords[foundIndex];
				type = SecMOCR.specialWordTypes[foundIndex];
				
				// This is the engine's own Rect, not a copy, so the phone-number offset below
				// changes SecMOCR.specialWordRects for that entry.
				rrsourceRect = SecMOCR.specialWordRects[foundIndex];
			}
			if (lastDetectedText!=null) {
				if (type==11 || type==12 || type==13) { // phone number
					// Phone numbers count as the same when their digits match, so "010-1234" and
					// "0101234" are duplicates.
					if (getDigitsOnly(lastDetectedText).equals(getDigitsOnly(detected))) {
						duplicate = true;
					}
				} else if (lastDetectedText.equals(detected)) {
					duplicate = true;
				}
				if (duplicate) {
					Log.e("OCR", "[OCR] onUpdateDirectLinkDetectChangedForAutoDetect : The recognized text is not changed (popup skip)");
					if (!FeatureSettings.allowDuplicateText) {
						return false;
					}
				}
				
			}

			// center of the bracket drawn last time
			int centerX = this.cropLeft2;
			int centerY = this.cropTop2;
			
			if (rrsourceRect !=null) {
				
				// 500 percent means the bracket is left alone while its last center lies within
				// five half-widths (and five half-heights) of the new rectangle's center.
				int PREVIEW_TEXTRECT_THRESH_HOLD_LENGTH_PERCENT = 500;
			
				int mDetectedWidth = (rrsourceRect.right - rrsourceRect.left) /2 ; 
				int mDetectedHeight = (rrsourceRect.bottom - rrsourceRect.top) /2;
				int mCenterXPointInPreview = (rrsourceRect.right + rrsourceRect.left) /2;
				int mCenterYPointInPreview = (rrsourceRect.bottom + rrsourceRect.top) /2;
				
				int threshholdX = (mDetectedWidth*PREVIEW_TEXTRECT_THRESH_HOLD_LENGTH_PERCENT)/100;
				int threshholdY = (mDetectedHeight*PREVIEW_TEXTRECT_THRESH_HOLD_LENGTH_PERCENT)/100;
			
				if (duplicate) {		

					boolean outX = (centerX>=mCenterXPointInPreview-threshholdX && centerX<=mCenterXPointInPreview+threshholdX) ? false : true ; 
					boolean outY = (centerY>=mCenterYPointInPreview-threshholdY && centerY<=mCenterYPointInPreview+threshholdY) ? false : true ; 


					// For a repeated text, the bracket is redrawn only if it is not in state 2 or
					// if the last center has moved outside that window. Either way the method
					// returns true without showing a popup.
					if (bracketState ==2 && !outX && !outY) {
						Log.e("OCR", "[OCR][braket] duplicate : no action");
					} else {
					
						if (FeatureSettings.scaledLayout) {
			                int ratioApi = ((ResolutionTable.getPixelCount(ResolutionTable.getIndexForSize(FeatureSettings.defaultPreviewSize)))*100) /(ResolutionTable.getPixelCount(ResolutionTable.getIndexForSize(FeatureSettings.defaultPictureSize)));
			                int scaledFocusPointY = (focusPointY*ratioApi)/100;
			            }
	            
	            
			            if (FeatureSettings.scaledLayout) {
		                    // This ratio is the inverse of ratioApi and maps preview coordinates
		                    // back to layout coordinates. The bracket is padded by one margin on
		                    // the left and half a margin on top, and widened by two margins and
		                    // heightened by one.
		                    int ratioPic = ((ResolutionTable.getPixelCount(ResolutionTable.getIndexForSize(FeatureSettings.defaultPictureSize)))*100) /(ResolutionTable.getPixelCount(ResolutionTable.getIndexForSize(FeatureSettings.defaultPreviewSize)));
		                    layoutParams2.leftMargin = ((rrsourceRect.left*ratioPic)/100) - (int)getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin);
		    	            layoutParams2.topMargin = ((rrsourceRect.top*ratioPic)/100) - (int)getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin)/2;
		    	            layoutParams2.width =((rrsourceRect.width()*ratioPic)/100) + (int)getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin) * 2;
		    	            layoutParams2.height = ((rrsourceRect.height()*ratioPic)/100)  + (int)getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin);
			            } else {
			            	layoutParams2.leftMargin = rrsourceRect.left - (int)getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin);
			    	        layoutParams2.topMargin = rrsourceRect.top - (int)getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin)/2;
			    	        layoutParams2.width = rrsourceRect.width() + (int)getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin) * 2 ;
			    	        layoutParams2.height = rrsourceRect.height()  + (int)getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin);
			            }
			            focusBracketView.setLayoutParams(layoutParams2);
					
			            this.cropLeft2  = mCenterXPointInPreview;
	                	this.cropTop2  = mCenterYPointInPreview;
					
			            Log.e("OCR", "[OCR][braket] duplicate : thresholdout");
					}
					
					return true;
				}
                
                if (FeatureSettings.scaledLayout) {
                    int ratioPic = ((ResolutionTable.getPixelCount(ResolutionTable.getIndexForSize(FeatureSettings.defaultPictureSize)))*100) /(ResolutionTable.getPixelCount(ResolutionTable.getIndexForSize(FeatureSettings.defaultPreviewSize)));
                    layoutParams2.leftMargin = ((rrsourceRect.left*ratioPic)/100) - (int)getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin);
                    layoutParams2.topMargin = ((rrsourceRect.top*ratioPic)/100) - (int)getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin)/2;
                    layoutParams2.width =((rrsourceRect.width()*ratioPic)/100) + (int)getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin) * 2;
                    layoutParams2.height = ((rrsourceRect.height()*ratioPic)/100)+ (int)getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin);
                } else {
                    layoutParams2.leftMargin = rrsourceRect.left - (int)getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin);
                    layoutParams2.topMargin = rrsourceRect.top - (int)getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin)/2;
                    layoutParams2.width = rrsourceRect.width() + (int)getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin) * 2;
                    layoutParams2.height = rrsourceRect.height()  + (int)getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin);
                }
                
                focusBracketView.setLayoutParams(layoutParams2);
				// The stored center is in preview coordinates, matching what the duplicate check
				// compares against.
				cropLeft2 = mCenterXPointInPreview;
		        cropTop2 = mCenterYPointInPreview;
				Log.e("OCR", "[OCR][braket] draw");
            }
			
	      	// While the time since the last popup is below FeatureSettings.duplicateTimeoutMs, the
	      	// bracket still moves but no result is shown. lastPopupTime starts at 0, so the first
	      	// call is not held back.
	      	long timeoutD =  System.currentTimeMillis()-lastPopupTime;
			if (timeoutD < FeatureSettings.duplicateTimeoutMs) {
     	         return true; // for popup pending
     		}
			
			if (!duplicate) {
				onDimensionsChanged(4, 0);
			}
			if (type==11 || type==12 || type==13) { // phone number
				int numberMargin = (int)getApplicationContext().getResources().getDimension(R.dimen.preview_detected_rect_phonenumber_addional_margin);
				// The rectangle is shifted down by the margin, not enlarged, because top and
				// bottom both move by the same amount.
				rrsourceRect.top 	= rrsourceRect.top + numberMargin;
				rrsourceRect.bottom   = numberMargin + rrsourceRect.bottom;
			}
            getEngine().setImageInfo(type, detected, rrsourceRect, focusPointY, qrcode);
        	lastDetectedText = new String(detected);
            sipText = new String(detected);
            lastPopupTime   = System.currentTimeMillis();
            
            // previewView is used here without a null check, unlike the calls above.
            previewView.updateTitleText();
            return true;
		}
		
	}
	
	/**
	 * Replaces any open dialog with one that lists the first num entries of temp, each prefixed by
	 * a space, under setText. num must not exceed temp.length.
	 */
	private String showDialog2(String[] temp, int num, String setText) {
		
		if (alertDialog2 != null && alertDialog2.isShowing()) {
    		
            alertDialog2.dismiss();
            
    	}
		 
		alertDialog2 = null;
		
		String msg = "";
		if (setText!=null && !setText.equals("")) msg += setText + "\n";
		for (int i=0;i<num;i++) {
			msg += " "+temp[i];
		}
		
		
		
		alertDialog2 =  new AlertDialog.Builder(this, FeatureSettings.dialogTheme)
        .setTitle(R.string.gettext_menu_title)
        .setMessage(msg)
        .setNegativeButton(R.string.ocr_retry, new DummyClickListener (this))
        .setOnDismissListener(new AvDismissListener (this)).create();
		if (alertDialog2 != null) {
			alertDialog2.show();
		}
		// the history database is not written; every insert is reported as ignored
		if (lastDialogText != null) {
			// A message is only logged when it differs from the one shown last. The first message
			// is logged whenever historyDb exists.
			if (!lastDialogText.equals(msg)) {
			   	if (historyDb!=null) {
				   	long rowId = 0;
				   	if (rowId>0) {
			   			Log.i("OCR","[OCR] History DB inserted : rowId("+rowId+")");
			   		} else {
			   			Log.i("OCR","[OCR] History DB insert(1,"+msg+") : ignore (duplicate or ...) ");
			   			}
			   } else {
			   	Log.e("OCR", "[OCR] showPreviewDialog : History DB is null");
			   }
				
			}
			
		} else {
			if (msg!=null&&historyDb!=null) {
				
				long rowId = 0;
		   		if (rowId>0) {
		   			Log.i("OCR","[OCR] History DB inserted : rowId("+rowId+")");
		   		} else {
		   			Log.i("OCR","[OCR] History DB insert(1,"+msg+") : ignore (duplicate or ...) ");
		   			}
			}
		}
		lastDialogText = msg;
		
		return msg;
	}
	/**
	 * Strips every character except ASCII 0-9. Null or empty input gives an empty string.
	 */
	public String getDigitsOnly(String orinStr) {
		String digits = "";

		if (orinStr == null || orinStr.length() < 1) {
			Log.e("OCR", "getTextRemovedSpecialChar:orinStr is null");
		} else {
			digits = orinStr.replaceAll("[^0-9]", "");
		}

		return digits;
	}

	
	/**
	 * Returns false only when the text repeats and duplicates are not allowed. Otherwise it
	 * returns true, even when nothing could be shown.
	 */
	public boolean updateDirectLink(int type, String detected, Rect detectArea, boolean usePopup) {
 		Resources resources = getApplicationContext().getResources();
 		int focusPointY = (int) resources.getDimension(R.dimen.preview_focus_y);
        if (FeatureSettings.scaledLayout) {
            int ratioApi = ((ResolutionTable.getPixelCount(ResolutionTable.getIndexForSize(FeatureSettings.defaultPreviewSize)))*100) /(ResolutionTable.getPixelCount(ResolutionTable.getIndexForSize(FeatureSettings.defaultPictureSize)));
            
            focusPointY = (focusPointY*ratioApi)/100;
        }
        
        
        boolean needSkip = false;
        
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) focusBracketView.getLayoutParams();
        
        
        Log.i("OCR","[OCR] onUpdateDirectLinkDetectChangedForAutoDetect");
        
        if (lastDetectedText != null) {
        	if (type == 11 || type == 12 || type == 13) {
        		if (getDigitsOnly(lastDetectedText).equals(getDigitsOnly(detected))) {
        			needSkip = true;
        		}
        	} else if (lastDetectedText.equals(detected)) {
        		needSkip = true;
        	}
        	if (needSkip) {
        		Log.e("OCR","[OCR] onUpdateDirectLinkDetectChangedForAutoDetect : The recognized text is not changed (popup skip)");
        		if (!FeatureSettings.allowDuplicateText) {
        			return false;
        		}
        	}

        }
        

        if (detectArea !=null) {
         
        // The center is computed before scaling, so cropLeft2 and cropTop2 stay in preview
        // coordinates.
        int centerX = (detectArea.right + detectArea.left) /2;
        int centerY = (detectArea.bottom + detectArea.top) /2;
        
        int margin = (int)getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin);
        if (FeatureSettings.scaledLayout) {
            int ratioPic = ((ResolutionTable.getPixelCount(ResolutionTable.getIndexForSize(FeatureSettings.defaultPictureSize)))*100) /(ResolutionTable.getPixelCount(ResolutionTable.getIndexForSize(FeatureSettings.defaultPreviewSize)));
            layoutParams2.leftMargin = ((detectArea.left*ratioPic)/100) - margin;
            layoutParams2.topMargin = ((detectArea.top*ratioPic)/100) - margin;
            // Unlike updateSipDetect, the margin is subtracted from the width and height here, so
            // the bracket is smaller than the scaled area.
            layoutParams2.width =((detectArea.width()*ratioPic)/100) - margin;
            layoutParams2.height = ((detectArea.height()*ratioPic)/100) - margin;
        } else {
            layoutParams2.leftMargin = detectArea.left - margin;
            layoutParams2.topMargin = detectArea.top - margin;
            layoutParams2.width = detectArea.width() - margin;
            layoutParams2.height = detectArea.height() - margin;
        }
        focusBracketView.setLayoutParams(layoutParams2);
        
        this.cropLeft2 = centerX;
        this.cropTop2 = centerY;
      
        

        }
        Log.e("OCR", "[OCR][braket] draw");

        
      	long timeoutD =  System.currentTimeMillis()-lastPopupTime;
		if (timeoutD < FeatureSettings.duplicateTimeoutMs) {
 	         return true; // for popup pending
 		}
 		
     	onDimensionsChanged(4,0);
		// Types 31 and 32 with a popup requested fill the translator popup, labelled as contact
		// information for 32 or as QR code otherwise. Every other type goes through the plain
		// showResult path below.
		if (usePopup && (type ==31||type ==32)) {
			  if (detectArea !=null) {
				// A result is shown only while the window has focus and recognition may start.
				// Otherwise the bracket has moved but lastPopupTime is not renewed.
				if (windowFocused && canStartRecognition()) {
					previewView.hideToastPopUp2();
					
					// previewView and its popupContent must be non-null on this path.
					TextView tv = ((TextView)(previewView.popupContent.findViewById(R.id.translator_popup_word)));
					
					getEngine().setLabelInfo(detected, detected, detected, detectArea, type, true);
					
					if (inputField!=null && tv!=null && detected !=null) {
						if (type == 32) {
							inputField.setText(getResources().getString(R.string.ocr_contact_information));
						} else {
							inputField.setText(getResources().getString(R.string.ocr_qr_code));
						}
						tv.setText(detected);
					}
					// detected must be non-null here, because new String(null) throws
					// NullPointerException.
					lastDetectedText = new String(detected);
					if (lastResultText == null || !lastResultText.equals(detected)) {
						lastResultText = new String(detected);
					}
					
					lastPopupTime  = System.currentTimeMillis();
					
					if (previewView.isPopupShowing()) {
						previewView.dismissPopup();
						focusHelpText.setVisibility(View.VISIBLE);
					}
					showDialog2(SecMOCR.wholeWords, SecMOCR.wholeWordNum, detected);
				} else {
		        	Log.v("OCR", "[OCR] onUpdateAutoDetectChanged : Popup is not available");
		        }
		      }
	} else if (getEngine()!=null && canStartRecognition() && previewView!=null && detectArea != null) {
		lastDetectedText = new String(detected);
		if (type==11 || type==12 || type==13) { // phone number
			int numberMargin = (int)getApplicationContext().getResources().getDimension(R.dimen.preview_detected_rect_phonenumber_addional_margin);
			// This moves the caller's Rect in place, so the caller sees the shifted coordinates.
			detectArea.top 	= detectArea.top + numberMargin;
			detectArea.bottom   = detectArea.bottom + numberMargin;
    	}
		getEngine().setImageInfo(type, detected, detectArea, focusPointY, false);
		previewView.syncFromOcr();
		if (previewView.isPopupShowing()) {
			previewView.dismissPopup();
			focusHelpText.setVisibility(View.VISIBLE);
		}
		showDialog2(SecMOCR.wholeWords, SecMOCR.wholeWordNum, detected);
	} else {
    	Log.v("OCR", "[OCR] onUpdateDirectLinkDetectChangedForAutoDetect : Popup is not available");
	}
		return true;
	}
	
 	/**
 	 * Joins the non-null entries with the platform line separator. The last entry gets no trailing
 	 * separator. However, if the final array entry is null, the string ends with a separator. A
 	 * null array returns null.
 	 */
 	private String joinLines(String[] words) {
		if (words==null) {
			return null;
		}
        String s = "";
		for (int i=0;i<words.length;i++) {
			if (words[i]!=null) {
				if (i==words.length-1) {
					s = s + words[i];
				} else {
					s = s + words[i] + System.getProperty("line.separator");
				}
			}
		}
        return s;
    }

	/**
	 * Handles one recognition result. The first match wins: a QR code when no usable word exists,
	 * then a direct link in the focus, then the special brand word, then the focused word for the
	 * translator. Returns true when the frame was consumed or is being tracked, false when nothing
	 * was shown.
	 */
	public boolean updateAutoDetect() {
		Log.i("OCR", "[OCR] onUpdateAutoDetectChanged");
		boolean sameText = false;
		boolean noLinkText = false;
		directLinkFound = false;

		RelativeLayout.LayoutParams bracketParams = (RelativeLayout.LayoutParams) this.focusBracketView.getLayoutParams();
		this.previewView.setQrcodeExtraMargin(false);
		this.cameraReadyFlag = false;

		if (this.mGLRenderer == null) {
			Log.e("OCR", "[OCR] onUpdateAutoDetectChanged - mMenuResourceData is null");
			return false;
		}

		if (getEngine() == null) {
			Log.e("OCR", "[OCR] onUpdateAutoDetectChanged - OCRSettings is null");
			return false;
		}
		
		// With no words at all, only a QR code can be shown. Otherwise the default toast appears,
		// unless a popup is already up.
		if (SecMOCR.wholeWordNum < 1) {
			Log.e("OCR", "[OCR] onUpdateDirectLinkDetectChanged : NO LINK TEXT in directlink");
			if (QrCodeRecognizer.startQRcodeRecognition() && QrCodeRecognizer.results != null && QrCodeRecognizer.getQrRect() != null) {
				int qrType;
				directLinkFound = true;
				String[] decodedTexts = QrCodeRecognizer.getDecodedTexts();
				Rect qrRect = QrCodeRecognizer.getQrRect();
				int[] qrTypes = QrCodeRecognizer.getQrTypes();
				// The QR result is used only when every part is present and the QR rect maps to a
				// popup index.
				if (!(decodedTexts == null || qrRect == null || qrTypes == null || findQRPopupIndex(qrRect) == -1)) {
					String qrText;
					this.previewView.setQrcodeExtraMargin(true);
					// A single code maps its type to a direct-link type. Unknown types fall back
					// to 31.
					if (qrTypes.length == 1) {
						switch (qrTypes[0]) {
						case 1:
							qrType = 15;
							break;
						case 2:
							qrType = 14;
							break;
						case 3:
							qrType = 11;
							break;
						default:
							qrType = 31;
							break;
						}
					} else {
						// Several codes: when two or more have types 1 to 4 the result is 32,
						// otherwise 31. An empty type array also ends here and gives 31.
						int qrTextCount = 0;
						for (int index = 0; index < qrTypes.length; index++) {
							if (qrTypes[index] == 2 || qrTypes[index] == 1 || qrTypes[index] == 3 || qrTypes[index] == 4) {
								qrTextCount++;
							}
						}
						if (qrTextCount >= 2) {
							qrType = 32;
						} else {
							qrType = 31;
						}
					}
					// Types 31 and 32 show all decoded texts joined. Single-type results use only
					// the first text.
					if (qrType == 31 || qrType == 32) {
						qrText = joinLines(decodedTexts);
					} else {
						qrText = new String(decodedTexts[0]);
					}
					// The rect is copied, so the link is not tied to the recognizer's own Rect
					// object.
					Rect qrWordRect = new Rect(qrRect.left, qrRect.top, qrRect.right, qrRect.bottom);
					Log.e("OCR", "[OCR] onUpdateAutoDetectChanged : QRCode found");
					this.popupMode = 0;
					return updateDirectLink(qrType, qrText, qrWordRect, true);
				}
			}

			if (!this.previewView.isPopupShowing()){
				this.showToastPopup(R.string.traslate_default_popup);
			}
			return false;
		}

		int linkIndex = findDLPopupIndex();

		if (linkIndex >= 0) {
			this.popupMode = 0;
			return updateDirectLink(SecMOCR.specialWordTypes[linkIndex], 
					SecMOCR.specialWords[linkIndex], SecMOCR.specialWordRects[linkIndex], false);
		}

		this.popupIndex = findFocusedPopupIndex();
		// A focused word of one character or less is treated as no text and a QR code is tried. If
		// no QR code is shown, the word is still used below as long as the index is valid.
		if (this.popupIndex < 0 || (SecMOCR.wholeWords[this.popupIndex] != null && SecMOCR.wholeWords[this.popupIndex].length() <= 1)) {
			noLinkText = true;
			Log.e("OCR", "[OCR] onUpdateDirectLinkDetectChanged : NO LINK TEXT in directlink");
			if (QrCodeRecognizer.startQRcodeRecognition() && QrCodeRecognizer.results != null && QrCodeRecognizer.getQrRect() != null) {
				int qrType;
				directLinkFound = true;
				String[] decodedTexts = QrCodeRecognizer.getDecodedTexts();
				Rect qrRect = QrCodeRecognizer.getQrRect();
				int[] qrTypes = QrCodeRecognizer.getQrTypes();
				if (!(decodedTexts == null || qrRect == null || qrTypes == null || findQRPopupIndex(qrRect) == -1)) {
					String qrText;
					this.previewView.setQrcodeExtraMargin(true);
					if (qrTypes.length == 1) {
						switch (qrTypes[0]) {
						case 1:
							qrType = 15;
							break;
						case 2:
							qrType = 14;
							break;
						case 3:
							qrType = 11;
							break;
						default:
							qrType = 31;
							break;
						}
					} else {
						int qrTextCount = 0;
						for (int index = 0; index < qrTypes.length; index++) {
							if (qrTypes[index] == 2 || qrTypes[index] == 1 || qrTypes[index] == 3 || qrTypes[index] == 4) {
								qrTextCount++;
							}
						}
						if (qrTextCount >= 2) {
							qrType = 32;
						} else {
							qrType = 31;
						}
					}
					if (qrType == 31 || qrType == 32) {
						qrText = joinLines(decodedTexts);
					} else {
						qrText = new String(decodedTexts[0]);
					}
					Rect qrWordRect = new Rect(qrRect.left, qrRect.top, qrRect.right, qrRect.bottom);
					Log.e("OCR", "[OCR] onUpdateAutoDetectChanged : QRCode found");
					this.popupMode = 0;
					return updateDirectLink(qrType, qrText, qrWordRect, true);
				}
			}
		}

		if (this.popupIndex < 0) {
			Log.v("OCR", "[OCR] onUpdateAutoDetectChanged : not found word and QR code");
			return false;
		}

		this.popupMode = 1;

		if (this.popupIndex < 0) {
			Log.e("OCR", "[OCR] NO TEXT in translator");
			if (!this.previewView.isPopupShowing()) {
				this.showToastPopup(R.string.traslate_default_popup);
			}
			return false;
		}
		String strText = SecMOCR.wholeWords[this.popupIndex];
		Rect rect = SecMOCR.wholeWordRects[this.popupIndex];

		// With the brand-link feature on, this word opens a direct link instead of the translator.
		if (FeatureSettings.brandLinkEnabled && strText.equalsIgnoreCase("SAMSUNG")) {
			this.popupMode = 0;
			return updateDirectLink(14, strText, rect, false);
		}

		this.lastDetectTime = System.currentTimeMillis();
		// Repeating the word seen last only tracks the bracket. When it also equals pendingTitle,
		// cameraReadyFlag is set and the method returns false below. Unless allowSameWord is set,
		// a repeat returns at once.
		if (this.lastDetectedText != null && this.lastDetectedText.equals(strText)) {
			sameText = true;
			if (this.pendingTitle != null && this.pendingTitle.equals(strText)) {
				this.cameraReadyFlag = true;
			}
			if (!FeatureSettings.allowSameWord) {
				return false;
			}
		}
		int lastCenterX = this.cropLeft2;
		int lastCenterY = this.cropTop2;
		if (rect != null) {
			int halfWidth = (rect.right - rect.left) / 2;
			int halfHeight = (rect.bottom - rect.top) / 2;
			int centerX = (rect.right + rect.left) / 2;
			int centerY = (rect.bottom + rect.top) / 2;
			// The tolerance box is five half-sizes around the word centre. For a 100x40 rect,
			// boundaryX = 250 and boundaryY = 100.
			int boundaryX = (halfWidth * 500) / 100;
			int boundaryY = (halfHeight * 500) / 100;
			int maxBoundaryY = (halfHeight * 50) / 100;
			if (sameText) {
				// the same word again: only move the bracket when it has drifted away from the last position
				boolean farCenter;
				if (lastCenterY >= centerY - boundaryY && lastCenterY <= centerY + boundaryY &&
						lastCenterX >= centerX - boundaryX && lastCenterX <= centerX + boundaryX) {
					farCenter = false;
				} else {
					farCenter = true;
				}
				// In bracket states 2 and 4, a word still inside the tolerance box leaves the
				// bracket where it is.
				if ((this.bracketState == 2 || this.bracketState == 4) && !farCenter) {
					Log.e("OCR", "[OCR][braket] duplicate : no action");
				} else {
					if (rect != null) {
						int ratio;
						if (FeatureSettings.useResolutionScaling) {
							ratio = (ResolutionTable.getWidthForIndex(ResolutionTable.getIndexForSize(FeatureSettings.screenResolution)) * 
									100) / ResolutionTable.getWidthForIndex(ResolutionTable.getIndexForSize(FeatureSettings.previewResolution));
							// The bracket is widened by the margin on both sides and heightened by
							// one margin, with half of it above. For a rect at (100,50) of size
							// 200x40 and a margin of 10: left 90, top 45, width 220, height 50.
							bracketParams.leftMargin = (rect.left * ratio / 100) - (int) getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin);
							bracketParams.topMargin = ((rect.top * ratio / 100) - ((int) getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin) / 2));
							bracketParams.width = (rect.width() * ratio / 100) + (((int) getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin)) * 2);
							bracketParams.height = ((rect.height() * ratio / 100) + ((int) getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin)));
						} else {
							bracketParams.leftMargin = rect.left - (int) getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin);
							bracketParams.topMargin = (rect.top - ((int) getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin) / 2));
							bracketParams.width = (rect.width() + (((int) getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin)) * 2));
							bracketParams.height = ((rect.height() + ((int) getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin))));
						}
						this.focusBracketView.setLayoutParams(bracketParams);
						// The new centre is stored, so the next repeat is measured against where
						// the bracket now is.
						this.cropLeft2 = centerX;
						this.cropTop2 = centerY;
					}
					Log.e("OCR", "[OCR][braket] duplicate : thresholdout");
				}
				// For a repeat, true means "still tracking". It is false only when cameraReadyFlag
				// was set above.
				if (!this.cameraReadyFlag) {
					return true;
				}
				return false;
			}
			Log.e("OCR", "[OCR][braket] draw");
		}
		TextView popupWord = (TextView) this.previewView.popupContent.findViewById(R.id.translator_popup_word);
		if (FeatureSettings.debugMode) {
			Log.e("OCR", "[OCR] onOCRFuncModeTranslatorChangeSelected : Translator : " + strText);
		}

		this.dictionaryResult = null;

		if (this.dictionaryResult != null) {
			this.actionStateCode = 2;
		} else if (!noLinkText && this.dictionaryResult == null) {
			Log.e("OCR", "[OCR]onUpdateAutoDetectChanged : not int the dictionary (diodic and w2w)");
			Log.v("OCR", "[OCR]onUpdateAutoDetectChanged : QR ++");
			Log.v("OCR", "[OCR]onUpdateAutoDetectChanged : QR --");
		}
		if (rect != null) {
			int margin = (int) getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin);
			if (FeatureSettings.useResolutionScaling) {
				// The ratio is screen width over preview width, so preview-space rects are scaled
				// up to screen space. With a 1280 preview and a 1920 screen, ratio = 150.
				int ratio = (ResolutionTable.getWidthForIndex(ResolutionTable.getIndexForSize(FeatureSettings.screenResolution)) * 100) / ResolutionTable.getWidthForIndex(ResolutionTable.getIndexForSize(FeatureSettings.previewResolution));
				bracketParams.leftMargin = rect.left * ratio / 100 - margin;
				bracketParams.topMargin = rect.top * ratio / 100 - margin / 2;
				bracketParams.width = rect.width() * ratio / 100 + margin * 2;
				bracketParams.height = margin + ratio * rect.height() / 100;
			} else {
				bracketParams.leftMargin = rect.left - margin;
				bracketParams.topMargin = rect.top - margin / 2;
				bracketParams.width = rect.width() + margin * 2;
				bracketParams.height = margin + rect.height();
			}
			this.focusBracketView.setLayoutParams(bracketParams);
			this.cropLeft2 = (rect.right + rect.left) / 2;
			this.cropTop2 = (rect.bottom + rect.top) / 2;
		}
		// Popups are throttled: within popupInterval milliseconds of the last popup only the
		// bracket moves, yet the frame still counts as handled.
		if (System.currentTimeMillis() - this.lastPopupTime < FeatureSettings.popupInterval) {
			return true;
		}
		if (sameText) {
			return true;
		}
		onDimensionsChanged(4, 0);
		if (getEngine() == null) {
			Log.e("OCR", "[OCR] onUpdateAutoDetectChanged : Setting is null !!");
		}
		if (rect != null) {
			// The popup is shown only while the window has focus and recognition may start.
			// Otherwise the word is not recorded as detected.
			if (this.windowFocused && canStartRecognition()) {
				this.previewView.hideToastPopUp2();
				
				getEngine().setLabelInfo(strText, this.dictionaryResult, this.dictionaryResult, rect, 30, false);

				if (this.inputField != null && popupWord != null) {
					this.inputField.setText(strText);
					popupWord.setText(this.dictionaryResult);
				}

				// The word is remembered here and compared on the next frame to detect repeats.
				this.lastDetectedText = new String(strText);
				if (this.lastResultText == null || !this.lastResultText.equals(strText)) {
					this.lastResultText = new String(strText);
				}
				// The throttle window starts from the moment this popup is shown.
				this.lastPopupTime = System.currentTimeMillis();
				if (this.previewView.isPopupShowing()) {
					this.previewView.dismissPopup();
					this.focusHelpText.setVisibility(View.VISIBLE);
				}
				showDialog2(SecMOCR.wholeWords, SecMOCR.wholeWordNum, null);
			} else {
				Log.v("OCR", "[OCR] onUpdateAutoDetectChanged : Popup is not available");
			}
		} else {
			Log.e("OCR", "[OCR] onUpdateAutoDetectChanged : rect is null!!");
		}
		return true;
	}

	public int findFocusedPopupIndex() {
		// minDistance is the starting "best so far" value: a candidate is taken only when its
		// distance is strictly below the current best.
		int currentNearestValue = minDistance;
		int focusL = (int) getApplicationContext().getResources().getDimension(R.dimen.preview_focus_left);
		int focusT = (int) getApplicationContext().getResources().getDimension(R.dimen.preview_focus_top);
		int focusR = (int) getApplicationContext().getResources().getDimension(R.dimen.preview_focus_right);
		int focusB = (int) getApplicationContext().getResources().getDimension(R.dimen.preview_focus_bottom);
		int rangeTopValue = (int) getApplicationContext().getResources().getDimension(R.dimen.preview_focus_boundary_up);
		int rangeBottomValue = (int) getApplicationContext().getResources().getDimension(R.dimen.preview_focus_boundary_down);
		int focusX = (int) getApplicationContext().getResources().getDimension(R.dimen.preview_focus_x);
		int focusY = (int) getApplicationContext().getResources().getDimension(R.dimen.preview_focus_y);
		// This ratio is preview width over screen width, the inverse of the one in
		// updateAutoDetect, because the focus dimensions are in screen units and the word rects
		// are in preview units. With a 1280 preview and a 1920 screen, ratio = 66, so a focusL of
		// 300 becomes 198.
		if (FeatureSettings.useResolutionScaling) {
			int ratio = (ResolutionTable.getWidthForIndex(ResolutionTable.getIndexForSize(FeatureSettings.previewResolution)) * 100) / ResolutionTable.getWidthForIndex(ResolutionTable.getIndexForSize(FeatureSettings.screenResolution));
			focusL = (focusL * ratio) / 100;
			focusT = (focusT * ratio) / 100;
			focusR = (focusR * ratio) / 100;
			focusB = (focusB * ratio) / 100;
			rangeTopValue = (rangeTopValue * ratio) / 100;
			rangeBottomValue = (rangeBottomValue * ratio) / 100;
			focusX = (focusX * ratio) / 100;
			focusY = (focusY * ratio) / 100;
		}
		
		Rect focusArea = new Rect(focusL, focusT, focusR, focusB);
		// Same horizontal span as the focus area, stretched upward and downward by the boundary
		// values.
		Rect focusExtra = new Rect(focusL, focusT - rangeTopValue, focusR, focusB + rangeBottomValue);
		Log.v("OCR", "[OCR]***getOCRTRPopupIndex : rangeTopValue = " + rangeTopValue + ", rangeBottomValue = " + rangeBottomValue);
		Log.v("OCR", "[OCR]getOCRTRPopupIndex : focus (left,top) - (right-bottom) : focusX,focusY => (" + focusL + "," + focusT + ") - (" + focusR + "," + focusB + ") : " + focusX + "," + focusY);
		Log.v("OCR", "[OCR]getOCRTRPopupIndex : limit (left,top) - (right-bottom)  => (" + focusL + "," + (focusT - rangeTopValue) + ") - (" + focusR + "," + (focusB + rangeBottomValue) + ")");

		boolean filled = false;
		int index2 = -1;
		for (int i2 = 0; i2 < SecMOCR.wholeWordNum; i2++) {
			if (this.debugEnabled) {
				Log.v("OCR", "[OCR]getOCRTRPopupIndex : [" + i2 + "] : Text = " + SecMOCR.wholeWords[i2] + ", mode = " + SecMOCR.wholeWordTypes[i2] + " (" + SecMOCR.wholeWordRects[i2].left + "," + SecMOCR.wholeWordRects[i2].top + "),(" + SecMOCR.wholeWordRects[i2].right + "," + SecMOCR.wholeWordRects[i2].bottom + ")");
			}

			boolean candidate = false;
			if (Rect.intersects(SecMOCR.wholeWordRects[i2], focusArea)) {
				candidate = true;
				if (!filled) {
					// the first word inside the focus area restarts the nearest-word search
					currentNearestValue = minDistance;
					filled = true;
				}
				if (this.debugEnabled) {
					Log.v("OCR", "[OCR]getOCRTRPopupIndex : O ===> in Focus");
				}
			} else if (!filled && Rect.intersects(SecMOCR.wholeWordRects[i2], focusExtra)) {
				candidate = true;
				if (this.debugEnabled) {
					Log.v("OCR", "[OCR]getOCRTRPopupIndex : O ===> in LimitFocus");
				}
			} else {
				if (this.debugEnabled) {
					Log.v("OCR", "[OCR]getOCRTRPopupIndex : X");
				}
			}

			if (candidate) {
				// The distance on each axis is 0 when the focus point lies within the word's span,
				// otherwise the gap to the nearer edge. For a word spanning x 100..200, focusX 250
				// gives 50 and focusX 150 gives 0.
				int distanceX = (focusX < SecMOCR.wholeWordRects[i2].left || focusX > SecMOCR.wholeWordRects[i2].right) ?
						Math.min(Math.abs(SecMOCR.wholeWordRects[i2].left - focusX), Math.abs(SecMOCR.wholeWordRects[i2].right - focusX)) : 0;
				int distanceY;
				if (focusY < SecMOCR.wholeWordRects[i2].top || focusY > SecMOCR.wholeWordRects[i2].bottom) {
					distanceY = Math.min(Math.abs(SecMOCR.wholeWordRects[i2].top - focusY), Math.abs(SecMOCR.wholeWordRects[i2].bottom - focusY));
				} else {
					distanceY = 0;
				}
				// Sum of the two axis gaps. For gaps of 50 and 10 it is 60.
				int distance = distanceX + distanceY;
				// Strict comparison: on a tie, the earlier word wins.
				if (distance < currentNearestValue) {
					currentNearestValue = distance;
					index2 = i2;
				}
			}
		}

		if (index2 >= 0 && FeatureSettings.debugMode) {
			Log.e("OCR", "[OCR] getOCRTRPopupIndex : popupData[" + index2 + "] => string:" + SecMOCR.wholeWords[index2]);
			Log.e("OCR", "[OCR] getOCRTRPopupIndex : popupData[" + index2 + "] => Rect:(" + SecMOCR.wholeWordRects[index2].left + "," + SecMOCR.wholeWordRects[index2].top
					+ ")-(" + SecMOCR.wholeWordRects[index2].right + "," + SecMOCR.wholeWordRects[index2].bottom + ")");
		} else {
			Log.e("OCR", "[OCR] getOCRTRPopupIndex : no match !!");
		}
		// -1 when no candidate beat the starting value.
		return index2;
	}

	/**
	 * @param isFinalResult whether to show the detected counts in a toast
	 **/
	public void showDetectedResult(final boolean isFinalResult) {
		Log.i("OCR", "[OCR] ShowOCRDetectedResult");
		String strOCRSpecialData = "";
		Log.e("OCR", "[OCR] OCR Link Detected Num: " + SecMOCR.specialWordNum + "\n");
		for (int i = 0; i < SecMOCR.specialWordNum; i++) {
			if (this.debugEnabled) {
				Log.e("OCR",
						"[OCR] [" + i + "]  type:" + SecMOCR.specialWordTypes[i] + "," + "rect:(" + SecMOCR.specialWordRects[i].left + "," + SecMOCR.specialWordRects[i].top + ")~("
								+ (SecMOCR.specialWordRects[i].right) + "," + (SecMOCR.specialWordRects[i].bottom) + ")" + ", text:" + SecMOCR.specialWords[i]);
				strOCRSpecialData += ("\n  [" + i + "]  type:" + SecMOCR.specialWordTypes[i] + "," + "rect:(" + SecMOCR.specialWordRects[i].left + ","
					+ SecMOCR.specialWordRects[i].top + ")~(" + (SecMOCR.specialWordRects[i].right) + "," + (SecMOCR.specialWordRects[i].bottom) + ")" + ", text:" + SecMOCR.specialWords[i]);
			}
		}

		Log.e("OCR", "[OCR] OCR Text Detected Num: " + SecMOCR.wholeWordNum + "\n");
		String strOCRWholeData = strOCRSpecialData + "\nOCR Text Detected Num:" + SecMOCR.wholeWordNum;
		if (this.debugEnabled) {
			if (SecMOCR.originalWholeWordNum > 0) {
				for (int j = 0; j < SecMOCR.originalWholeWordNum; j++) {
					Log.e("OCR", "[OCR] [" + j + "]  whole orin rect:(" + SecMOCR.originalWordRects[j].left + "," + SecMOCR.originalWordRects[j].top + ")~(" + SecMOCR.originalWordRects[j].right + ","
							+ SecMOCR.originalWordRects[j].bottom + ")" + ", text:" + SecMOCR.originalWholeWords[j]);
				}
			}
			if (SecMOCR.wholeWordNum > 0) {
				for (int j = 0; j < SecMOCR.wholeWordNum; j++) {
					Log.e("OCR", "[OCR] [" + j + "]  whole rect:(" + SecMOCR.wholeWordRects[j].left + "," + SecMOCR.wholeWordRects[j].top + ")~(" + SecMOCR.wholeWordRects[j].right
							+ "," + SecMOCR.wholeWordRects[j].bottom + ")" + ", text:" + SecMOCR.wholeWords[j]);
				}
			}
		}

		if (isFinalResult) {
			Toast.makeText(OCR.this, "Detected Num: " + SecMOCR.specialWordNum + "\n" + strOCRWholeData, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Calls must be paired: every "on" takes the lock once more and every "off" releases one hold.
	 * The counter mirrors the hold count for logging. A ReentrantLock must be released by the
	 * thread that took it, and releasing a lock that is not held throws
	 * IllegalMonitorStateException.
	 */
	void setRecognizeLock(boolean on) {
		if (on) {
			this.batteryCheckFlag++;
			Log.v("OCR", "[OCR] [Recognition] Set RecognizeLock[" + this.batteryCheckFlag + "] ++");
			this.stateLock.lock();
			return;
		}
		Log.v("OCR", "[OCR] [Recognition] Set RecognizeLock[" + this.batteryCheckFlag + "] --");
		this.batteryCheckFlag--;
		this.stateLock.unlock();
	}

	/**
	 * Nothing happens when captureHandler is null. Type 5 (stop) removes a pending message 3 and
	 * posts 5 without checking recogSoundEnabled. Other types play only while recognition sound is
	 * enabled.
	 */
	final void playDetectingSound(int soundType) {
		if (this.captureHandler != null) {
			if (soundType == 5) {
				if (this.captureHandler.hasMessages(3)) {
					this.captureHandler.removeMessages(3);
				}
				this.captureHandler.sendEmptyMessageDelayed(5, 0);
			} else if (!this.recogSoundEnabled) {
				Log.e("OCR", "[OCR] playOCRDetectingSound : recog sound state:" + this.recogSoundEnabled + ", ignore");
			} else {
				boolean isTalkBackEnabled;
				// When TalkBack is on, only the first sound after countB is reset waits 2000 ms,
				// presumably to let speech output go first. Later sounds start at once.
				if (!OcrUtil.isTalkBackEnabled(this) || this.countB != 0) {
					isTalkBackEnabled = false;
				} else {
					isTalkBackEnabled = true;
				}
				new Handler(Looper.getMainLooper()).postDelayed(new DelayedMessageTask(this), isTalkBackEnabled ? 2000 : 0);
				this.countB++;
			}
		}
	}

	public void startRecognition() {
		// The flag is set before the sound request, so the start sound passes the
		// recogSoundEnabled check.
		this.recogSoundEnabled = true;
		Message msg = Message.obtain();
		msg.what = 9;
		if (this.uiHandler != null) {
			this.uiHandler.sendMessageDelayed(msg, 0);
		}
		playDetectingSound(3);
	}

	private void stopRecognition() {
		Message msg = Message.obtain();
		msg.what = 10;
		if (this.uiHandler != null) {
			this.uiHandler.sendMessageDelayed(msg, 0);
		}
		// The stop sound is sent while the flag is still set. Type 5 skips that check anyway. The
		// flag is cleared afterwards, so later non-stop sounds are ignored.
		playDetectingSound(5);
		this.recogSoundEnabled = false;
	}

	/**
	 * The bracket view is hidden in both branches, so only the cross view's visibility follows the
	 * flag. Here 4 is View.INVISIBLE and 0 is View.VISIBLE.
	 */
	private void updateFocusIndicator(boolean hidden) {
		if (hidden) {
			Log.v("OCR", "[OCR] Focus hide");
			focusCrossView.setVisibility(View.INVISIBLE);
			focusBracketView.setVisibility(View.INVISIBLE);
			focusHidden = hidden;
		} else {
			Log.v("OCR", "[OCR] Focus Show");
			focusCrossView.setVisibility(View.VISIBLE);
			focusBracketView.setVisibility(View.INVISIBLE);
			focusHidden = hidden;
		}
	}

	/**
	 * Does nothing when the file is missing. The media store entry is removed only after the file
	 * itself was deleted, so a failed delete leaves both in place.
	 */
	private void deleteCapturedImage() {
		String directory = (getEngine().getStorage() == 0) ? ImageSavingUtils.dcimDirectory : 
			ImageSavingUtils.dcimDirectoryAlt;
		String path = new StringBuilder(String.valueOf(directory)).append("/")
				.append("CapturedImage.jpg").toString();
		File file = new File(path);
		if (file.exists()) {
			if (file.delete()) {
				OCRUtils.deleteMediaStoreEntryFromStorage(this, false, file);
				Log.v("OCR", "[OCR]file delete Success " + path + ", URI : "
						+ Uri.fromFile(file));
			} else {
				Log.e("OCR", "[OCR]file delete Fail " + path + ", URI : "
						+ Uri.fromFile(file));
			}
		}
	}

	/**
	 * All or nothing: if any button or the capture button cannot be found, none of them change
	 * clickability.
	 */
	public void enablePreviewButtons() {
		if ((flashButton == null) || (colorPatternIcon == null)
				|| (settingButton == null) || (moreOptionsButton == null)
				|| (historyButton == null) || (mainLayout == null)
				|| (mainLayout.findViewById(R.id.preview_capture_btn) == null)) {
			Log.e("OCR", "setPreviewButtonEnable : icons is null");
			return;
		}
		flashButton.setClickable(true);
		colorPatternIcon.setClickable(true);
		settingButton.setClickable(true);
		moreOptionsButton.setClickable(true);
		historyButton.setClickable(true);
		mainLayout.findViewById(R.id.preview_capture_btn).setClickable(true);
	}

	/**
	 * Mirrors enablePreviewButtons with the same all-or-nothing rule.
	 */
	public void disablePreviewButtons() {
		if ((flashButton == null) || (colorPatternIcon == null)
				|| (settingButton == null) || (moreOptionsButton == null)
				|| (historyButton == null) || (mainLayout == null)
				|| (mainLayout.findViewById(R.id.preview_capture_btn) == null)) {
			Log.e("OCR", "setPreviewButtonDisable : icons is null");
			return;
		}
		flashButton.setClickable(false);
		colorPatternIcon.setClickable(false);
		settingButton.setClickable(false);
		moreOptionsButton.setClickable(false);
		historyButton.setClickable(false);
		mainLayout.findViewById(R.id.preview_capture_btn).setClickable(false);
	}

	@Override
	public Dialog onCreateDialog(int paramInt) {
		Log.e("OCR", new StringBuilder("onCreateDialog : ").append(paramInt)
				.append(", ").append(mnResourceState).toString());
		AlertDialog.Builder localBuilder;
		switch (paramInt) {
		default:
			return null;
		case 0:
			localBuilder = new AlertDialog.Builder(this);
			localBuilder.setTitle(R.string.warning_msg)
					.setMessage(R.string.insert_mmc_msg).setCancelable(false)
					.setPositiveButton(R.string.close,
							new CameraSwitchClickListener(this));
			localBuilder.setOnKeyListener(new FinishKeyListener(this));
			return localBuilder.create();
		case 1:
			localBuilder = new AlertDialog.Builder(this);
			localBuilder.setMessage(R.string.cannot_start_camera_msg);
			localBuilder.setTitle(R.string.warning_msg).setCancelable(false)
					.setPositiveButton(R.string.close, new CheckCallClickListener(this));
			localBuilder.setOnKeyListener(new CheckCallKeyListener(this));
			return localBuilder.create();
		}
	}

	@Override
	public void onPrepareDialog(int paramInt, Dialog paramDialog) {
		Log.e("OCR", new StringBuilder("onPrepareDialog : ").append(paramInt)
				.append(", ").append(mnResourceState).toString());
		switch (paramInt) {
		default:
			break;
		case 0:
			String str = getString(R.string.insert_mmc_msg);
			// When mnResourceState is 1, it suggests the other storage if that storage has room, and
			// otherwise reports lack of space. With any other state the default insert-card text
			// stays.
			if (mnResourceState == 1) {
				if ((getEngine().getStorage() == 0)
						&& (StorageUtils.isStorageMounted())
						&& (checkAvailability(1) == 0)) {
					Log.e("OCR", "change_to_card_memory");
					str = getString(R.string.change_to_card_memory);
				} else if ((getEngine().getStorage() == 1)
						&& (checkAvailability(0) == 0)) {
					Log.e("OCR", "change_to_phone_memory");
					str = getString(R.string.change_to_phone_memory);
				} else {
					Log.e("OCR", "not_enough_space");
					str = getString(R.string.not_enough_space);
				}
			}
			((AlertDialog) paramDialog).setMessage(str);
		}
	}

	/**
	 * Returns true while a macro focus pass is pending or was just started, and false when the
	 * call is skipped by the timing gates. Both lastTimestamp and focusLockStartTime use -1 to
	 * mean "not armed".
	 */
	public boolean doMacroFocus(long paramLong) {
		long l1 = 0L;
		boolean bool = false;
		long l2;
		long l3;
		if (mTransform != null) {
			if (FeatureSettings.advancedFocusEnabled) {
				Log.d("OCR", "ADV_FOCUS/ doMacroFocus");
				if (FeatureSettings.focusTimeTracking) {
					l1 = mTransform.getLastAfTime();
				}
				// With time tracking off, l1 stays 0, so l2 is simply paramLong.
				l2 = paramLong - l1;
				// The first call after a reset anchors the reference, so l3 starts at 0 and grows
				// on later calls.
				if (lastTimestamp == -1L) {
					lastTimestamp = paramLong;
				}
				l3 = paramLong - lastTimestamp;
				Log.v("OCR", new StringBuilder("ADV_FOCUS/ doMacroFocus time diff1=").append(l2).append(" ,diff2=").append(l3).toString());
				// Skips only when tracking is on, no last focus time is recorded, and too little
				// time has passed since the anchor.
				if ((FeatureSettings.focusTimeTracking) && (l1 == -1L) && (l3 < FeatureSettings.unrecognizedSkipTime)) {
					Log.v("OCR", "[OCR] check camera focus : ADV_FOCUS/  : skip (unrecog_time)");
					return false;
				}
				// Clearing the anchor makes the next skip window start from the next call.
				lastTimestamp = -1L;
				Log.d("OCR", "ADV_FOCUS/ doMacroFocus ###S");
				if (l2 > FeatureSettings.focusRestartTime) {
					Log.v("OCR", "ADV_FOCUS/ check");
					// If the camera is busy focusing or cannot take touch focus, nothing is
					// started, yet the method still returns true below.
					if ((!mTransform.isFocusing()) && (canTouchFocus()) && (mTransform.isFocusModeSupported(4))) {
						long l4 = FeatureSettings.macroFocusHoldTime;
						if (captureMode == 1) {
							l4 = FeatureSettings.macroModeFocusHoldTime;
						}
						// Hold example: with a hold time of 500 and a first call at 1000, the call
						// arms the lock. A call at 1300 returns true without acting. A call at
						// 1600 starts focus.
						if (focusLockStartTime == -1L) {
							focusLockStartTime = paramLong;
							bool = true;
							return bool;
						}
						if (paramLong - focusLockStartTime < l4) {
							bool = true;
							return bool;
						}
						if (FeatureSettings.focusTimeTracking) {
							// Setting -1 here makes the unrecognized-time skip above apply to the
							// calls that follow.
							mTransform.setLastAfTime(-1L);
						}
						setTouchAutoFocus(true);
						setContinuousAf(true);
						handleMacroFocusEvent(true);
						guideRefreshPending = true;
						mTransform.scheduleAutoFocus();
						startOCRDetectTimer(true, 8);
						// Re-arms the hold, so the next macro focus waits the full hold time
						// again.
						focusLockStartTime = -1L;
						Log.d("OCR", "ADV_FOCUS/ doMacroFocus done!");
					}

					bool = true;
					return bool;
				}
				Log.v("OCR", "[OCR] check camera focus : ADV_FOCUS/  : skip (restart time)");
				return false;
			}
		}
		return bool;
	}

	/**
	 * Blocks the caller until the recognize thread ends. Interruptions and other exceptions are
	 * only logged.
	 */
	public void joinWorkerThread() {
		if (prevRecognizeThread != null)
			try {
				prevRecognizeThread.join();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	public void waitForCaptureThreads() {
		if (captureThread != null)
			try {
				captureThread.wait();
				captureWaited = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		if (finishThread != null)
			try {
				finishThread.join();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * Both the current and the new state must be valid indices into stateNames, or building
	 * the log text throws. Only a real change is logged.
	 */
	public void setCaptureState(int paramInt) {
		if (captureState2 != paramInt) {
			Log.d("OCR", new StringBuilder("CaptureState changed(")
					.append(stateNames[captureState2]).append(" -> ")
					.append(stateNames[paramInt]).append(")").toString());
			captureState2 = paramInt;
		}
	}

	public int getCaptureState() {
		return captureState2;
	}

	/**
	 * True only when the engine state is 0 and the capture state is neither 0 nor 6.
	 */
	public boolean isCapturing2() {
		boolean captured = true;
		if ((mTransform.getEngineState().getRequestCode() != 0) || (getCaptureState() == 0)
				|| (getCaptureState() == 6))
			captured = false;
		return captured;
	}

	/**
	 * When QR recognition is off, the QR flag is preset to true, so finishIfModesReady waits only
	 * for Text.
	 */
	private void resetFocusFlags() {
		flagOne = false;
		if (FeatureSettings.qrCodeRecognitionEnabled) {
			flagTwo = false;
			return;
		}
		flagTwo = true;
	}

	/**
	 * Names other than "Text" and "QRCode" are ignored. A null name throws.
	 */
	void setModeReady(String paramString, boolean ready) {
		if (paramString.equals("Text"))
			flagOne = ready;
		else if (paramString.equals("QRCode"))
			flagTwo = ready;
	}

	/**
	 * Has no effect when no engine instance exists.
	 */
	public void stopOcrEngine() {
		if (mocr != null) {
			SecMOCR.setBusy(true);
			ocrStopRequested = true;
		}
	}

	/**
	 * Polls itself through message 20 every 100 ms until both modes report ready. On completion
	 * the pending poll is removed before stopping, and the flags are cleared so the next round
	 * starts fresh.
	 */
	final void finishIfModesReady() {
		if ((flagOne) && (flagTwo)) {
			setCaptureState(4);
			// The shared frame buffer is dropped unless settings ask to keep it.
			if ((!FeatureSettings.keepFrameBuffer) && (CameraEngine.frameBuffer != null))
				CameraEngine.frameBuffer = null;
			flagTwo = false;
			flagOne = false;
			if (uiHandler != null)
				uiHandler.removeMessages(20);
			stopRecognition();
			Message message = Message.obtain();
			message.what = 21;
			if (uiHandler != null)
				uiHandler.sendMessageDelayed(message, 0L);
		} else {
			Message message = Message.obtain();
			message.what = 20;
			if (uiHandler != null)
				uiHandler.sendMessageDelayed(message, 100L);
		}
	}

	/**
	 * The result is kept in dockSeen, which applyCallState reads together with the voice and VoIP
	 * call flags.
	 */
	public boolean checkVideoCall() {
		this.dockSeen = false;
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(
				"phone");
		if (telephonyManager != null)
			this.dockSeen = SecMembers.isVideoCall(telephonyManager);
		return this.dockSeen;
	}

	public void applyCallState() {
		if ((inCall) || (inVoipCall) || this.dockSeen)
			showDialogById(1);
		else
			dismissDialogById(1);
	}

	/**
	 * States 1 and 2 are TelephonyManager's ringing and off-hook states, so idle counts as not in
	 * a call.
	 */
	public boolean checkPhoneCallState() {
		boolean callState = false;
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(
				"phone");
		if (telephonyManager != null) {
			if ((telephonyManager.getCallState() == 1)
					|| (telephonyManager.getCallState() == 2))
				callState = true;
			inCall = callState;
		} else {
			inCall = false;
		}
		return callState;
	}

	/**
	 * A missing VoIP service, or a RemoteException, leaves the VoIP flag false.
	 */
	public boolean checkVoIPState() {
		boolean stateValue = false;
		inVoipCall = false;
		try {
			IVoIPInterface tempInterface = IVoIPInterface.Stub
					.asInterface(ServiceManager.checkService("voip"));
			if (tempInterface != null) {
				inVoipCall = !tempInterface.isVoIPIdle();
				stateValue = inVoipCall;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return stateValue;
	}

	/**
	 * Only the exact value "camera_lock.enabled" counts as locked.
	 */
	public boolean isCameraLocked() {
		return "camera_lock.enabled".equals(SystemProperties.get(
				"persist.sys.camera_lock"));
	}

	/**
	 * cameraDuringCall ends up true only when the feature is enabled and the customer setting does
	 * not turn the shutter sound "on". Locale.ENGLISH keeps the lowercase comparison independent
	 * of the device locale.
	 */
	protected void checkShutterSoundSetting() {
		if (CscFeature.getInstance().getEnableStatus(
				"CscFeature_Camera_EnableCameraDuringCall", true)) {
			this.cameraDuringCall = true;
			CustomerXmlParser appData = new CustomerXmlParser(appTag);
			if ((appData != null)
					&& (appData.getValue("Settings.Multimedia") != null)) {
				String paramString = appData.getValue(
						"Settings.Multimedia.Camera.ShutterSound");
				if ((paramString != null)
						&& (paramString.toLowerCase(Locale.ENGLISH).equals(
								"on")))
					this.cameraDuringCall = false;
			}
		} else {
			this.cameraDuringCall = false;
		}
	}

	public boolean isMacroFocusMode() {
		return this.captureMode == 1;
	}

	@Override
	public int getResultCode() {
		return sipType;
	}

	@Override
	public void stopCapture() {
		if (getUiController() == null) {
			Log.d("OCR", "can not refresh menu-button");
			return;
		}
		if ((this.flashButton != null) && (FeatureSettings.useFlash)) {
			if (this.flashButton.getVisibility() == 8) {
				this.flashButton.setEnabled(false);
				return;
			}
			this.flashButton.setEnabled(true);
		}
	}

	@Override
	public void onSettingChanged(int id, int value) {
		switch (id) {
		case 1:
			// For value 0 the labels change only in auto key mode. Value 1 switches to color and
			// pattern. Any other value shows wide capture and hides the guide text.
			if (value == 0) {
				// Slashes are replaced with "&" in the spoken descriptions.
				if (this.autoKeyMode) {
					((TextView) this.mainLayout
							.findViewById(R.id.preview_text_mode))
							.setText(R.string.ocr_document);
					((TextView) this.mainLayout
							.findViewById(R.id.preview_text_mode))
							.setContentDescription(getResources()
									.getString(R.string.ocr_document)
									.replaceAll("/", "&"));
					((ImageButton) this.mainLayout
							.findViewById(R.id.preview_icon_colorpattern))
							.setBackgroundResource(R.drawable.camera_main_btn_02_color_pattern);
					this.captureGuideText
							.setText(R.string.preview_document_guide);
					this.captureGuideText.setVisibility(View.VISIBLE);
					((ImageButton) this.mainLayout
							.findViewById(R.id.preview_icon_colorpattern))
							.setContentDescription(getResources()
									.getString(R.string.ocr_colorandpattern)
									.replaceAll("/", "&"));
				}
			} else {
				if (value == 1) {
					((TextView) this.mainLayout
							.findViewById(R.id.preview_text_mode))
							.setText(R.string.ocr_colorandpattern);
					((TextView) this.mainLayout
							.findViewById(R.id.preview_text_mode))
							.setContentDescription(getResources()
									.getString(R.string.ocr_colorandpattern)
									.replaceAll("/", "&"));
					this.colorPatternIcon
							.findViewById(R.id.preview_icon_colorpattern)
							.setBackgroundResource(R.drawable.camera_main_btn_02_doc);
					this.captureGuideText
							.setText(R.string.preview_color_and_pattern_guide);
					this.captureGuideText.setVisibility(View.VISIBLE);
					this.colorPatternIcon
							.findViewById(R.id.preview_icon_colorpattern)
							.setContentDescription(
									getResources().getString(
											R.string.ocr_document));
					return;
				}
				((TextView) this.mainLayout
						.findViewById(R.id.preview_text_mode))
						.setText(R.string.ocr_widecapture);
				this.captureGuideText.setText(R.string.preview_wide_capture_guide);
				this.captureGuideText.setVisibility(View.INVISIBLE);
				return;
			}
			break;
		case 22:
			resetStatus();
			break;
		case 41:
			Log.i("OCR", "###### onOCRSettingsChanged, MENUID_VOICECOMMAND , modeid : "
					+ value);
			break;
		}
	}

	/**
	 * Returns null for a null view, or if building the animation throws. Each index delays the
	 * start by 133 ms, so index 2 starts at 266 ms.
	 */
	public Animation getOpenAnimation(View paramView, int paramInt) {
		Animation animation;
		AnimationSet localAnimationSet;
		if (paramView == null) {
			Log.e("OCR", "getOpenAnimation:view is null");
			return null;
		}
		localAnimationSet = new AnimationSet(false);
		animation = localAnimationSet;
		try {
			int i = paramInt * 133;
			if ((moreOptionsButton != null)
					&& (paramView.equals(moreOptionsButton))) {
				// The more-options button rotates about its centre from 180 to 0 degrees over 400
				// ms. setFillAfter keeps the final angle once the animation ends.
				animation = new RotateAnimation(180.0F, 0.0F, 0,
						paramView.getWidth() / 2, 0, paramView.getHeight() / 2);
				if (animation != null) {
					animation.initialize(paramView.getWidth(), paramView.getHeight(),
							paramView.getWidth(), paramView.getHeight());
					animation.setInterpolator(new DecelerateInterpolator());
					animation.setFillAfter(true);
					animation.setDuration(400L);
				}
			} else {
				Animation translateAnimation;
				Animation alphaAnimation;
				// In portrait the view slides in from one width to the right; in landscape it
				// slides down from one height above.
				if (isPortrait())
					translateAnimation = new TranslateAnimation(paramView.getWidth(),
							0.0F, 0.0F, 0.0F);
				else {
					translateAnimation = new TranslateAnimation(0.0F, 0.0F,
							-paramView.getHeight(), 0.0F);
				}
				if (translateAnimation != null) {
					translateAnimation.initialize(paramView.getWidth(),
							paramView.getHeight(), paramView.getWidth(),
							paramView.getHeight());
					translateAnimation.setDuration(100);
					translateAnimation.setInterpolator(new DecelerateInterpolator());
					translateAnimation.setStartOffset(i);
					localAnimationSet.addAnimation(translateAnimation);
				}
				alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
				if (alphaAnimation != null) {
					alphaAnimation.setDuration(100);
					alphaAnimation.setInterpolator(new AccelerateInterpolator());
					alphaAnimation.setStartOffset(i);
					localAnimationSet.addAnimation(alphaAnimation);
				}
			}
		} catch (NullPointerException localNullPointerException) {
			Log.e("OCR", new StringBuilder("getOpenAnimation:")
					.append(localNullPointerException).toString());
			animation = null;
		}

		return animation;
	}

	/**
	 * Shows the quick setting buttons at once. The color pattern icon stays hidden in OCR mode 4.
	 */
	public void startQuickOpenSetting() {
		if ((this.settingButton == null) || (this.flashButton == null)
				|| (this.colorPatternIcon == null)
				|| (this.moreOptionsButton == null)
				|| (getUiController() == null) || (getEngine() == null)) {
			Log.e("OCR", "startQuickOpenSetting:icons is null");
			return;
		}
		this.quickSettingsOpen = true;
		this.moreOptionsButton
				.setBackgroundResource(R.drawable.ocr_ic_quick_menu_ic_more);
		if (getEngine().getOCRFuncMode() != 4)
			this.colorPatternIcon.setVisibility(View.VISIBLE);
		this.flashButton.setVisibility(View.VISIBLE);
		this.settingButton.setVisibility(View.VISIBLE);
		getUiController().updateMenuItem(2, getEngine().getFlashMode(), false);
		this.moreOptionsButton.setContentDescription(getResources().getString(
				R.string.ocr_close_quick_settings));
		ValueAnimator.ofFloat(new float[] {
				this.quickSettingsStartScale, openAnimTargetScale });
	}

	/**
	 * Same visibility rules as startQuickOpenSetting, but with staggered entry animations at
	 * indices 0, 1 and 2. The scale animator drives the transition through
	 * QuickSettingAnimatorListener.
	 */
	public void startOpenSettingAnimation() {
		if ((this.settingButton == null) || (this.flashButton == null)
				|| (this.colorPatternIcon == null)
				|| (this.moreOptionsButton == null)
				|| (getUiController() == null) || (getEngine() == null)) {
			Log.e("OCR", "startOpenSettingAnimation:icons is null");
			return;
		}
		this.quickSettingsOpen = true;
		try {
			this.moreOptionsButton
					.setBackgroundResource(R.drawable.ocr_ic_quick_menu_ic_more);
			if ((getEngine() != null) && (getEngine().getOCRFuncMode() != 4))
				this.colorPatternIcon.setVisibility(View.VISIBLE);
			this.flashButton.setVisibility(View.VISIBLE);
			this.settingButton.setVisibility(View.VISIBLE);
			getUiController().updateMenuItem(2, getEngine().getFlashMode(), false);
			if ((getEngine() != null) && (getEngine().getOCRFuncMode() != 4))
				this.colorPatternIcon.startAnimation(getOpenAnimation(
						this.colorPatternIcon, 0));
			this.flashButton
					.startAnimation(getOpenAnimation(this.flashButton, 1));
			this.settingButton
					.startAnimation(getOpenAnimation(this.settingButton, 2));
			this.moreOptionsButton.startAnimation(getOpenAnimation(
					this.moreOptionsButton, 0));
			this.moreOptionsButton.setContentDescription(getResources()
					.getString(R.string.ocr_close_quick_settings));
			ValueAnimator localValueAnimator = ValueAnimator.ofFloat(new float[] {
							this.quickSettingsStartScale, openAnimTargetScale });
			localValueAnimator.setDuration(400L);
			localValueAnimator.addListener(new QuickSettingAnimatorListener(this));
			localValueAnimator.start();
		} catch (NullPointerException localNullPointerException) {
			Log.e("OCR", new StringBuilder(
					"startOpenSettingAnimation:").append(
					localNullPointerException).toString());
		}
	}

	/**
	 * Reverse of getOpenAnimation with the same 133 ms stagger per index and the same null
	 * returns. The button rotates from 0 to 180 degrees, and the other views slide out the way
	 * they came in while fading out.
	 */
	public Animation getCloseAnimation(View paramView, int paramInt) {
		Animation animation;
		if (paramView == null) {
			Log.e("OCR", "getCloseAnimation:view is null");
			return null;
		}
		AnimationSet localAnimationSet = new AnimationSet(false);
		animation = localAnimationSet;
		try {
			int i = paramInt * 133;
			if ((moreOptionsButton != null)
					&& (paramView.equals(moreOptionsButton))) {
				animation = new RotateAnimation(0.0F, 180.0F, 0,
						paramView.getWidth() / 2, 0, paramView.getHeight() / 2);
				if (animation != null) {
					animation.initialize(paramView.getWidth(), paramView.getHeight(),
							paramView.getWidth(), paramView.getHeight());
					animation.setInterpolator(new DecelerateInterpolator());
					animation.setFillAfter(true);
					animation.setDuration(400L);
				}
			} else {
				Animation translateAnimation;
				Animation alphaAnimation;
				if (isPortrait())
					translateAnimation = new TranslateAnimation(0.0F,
							paramView.getWidth(), 0.0F, 0.0F);
				else {
					translateAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F,
							-paramView.getHeight());
				}
				if (translateAnimation != null) {
					translateAnimation.initialize(paramView.getWidth(),
							paramView.getHeight(), paramView.getWidth(),
							paramView.getHeight());
					translateAnimation.setDuration(100);
					translateAnimation.setInterpolator(new AccelerateInterpolator());
					translateAnimation.setStartOffset(i);
					localAnimationSet.addAnimation(translateAnimation);
				}
				alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
				if (alphaAnimation != null) {
					alphaAnimation.setDuration(100);
					alphaAnimation.setInterpolator(new DecelerateInterpolator());
					alphaAnimation.setStartOffset(i);
					localAnimationSet.addAnimation(alphaAnimation);
				}
			}
		} catch (NullPointerException localNullPointerException) {
			Log.e("OCR", new StringBuilder("getCloseAnimation:")
					.append(localNullPointerException).toString());
			animation = null;
		}
		return animation;
	}

    public void startCloseSettingAnimation() {
        // All four quick-setting buttons must exist before anything is animated; otherwise only an
        // error is logged and quickSettingsOpen is left unchanged.
        if (loadImageButton != null && settingButton != null && flashButton != null && moreOptionsButton != null) {
            quickSettingsOpen = false;
            try {
                loadImageButton.startAnimation(getCloseAnimation(loadImageButton, 0));
                loadImageButton.setVisibility(View.INVISIBLE);
                settingButton.startAnimation(getCloseAnimation(settingButton, 1));
                // Camera type 4 never animates the flash button, and a null camera settings object
                // skips it as well.
                if (getEngine() != null && getEngine().getCameraId() != 4) {
                    flashButton.startAnimation(getCloseAnimation(flashButton, 2));
                }
                moreOptionsButton.startAnimation(getCloseAnimation(moreOptionsButton, 0));
                moreOptionsButton.setContentDescription(getResources().getString(R.string.ocr_open_quick_settings));
                // Animates the scale back from the open target to the scale saved when the quick
                // settings were opened; CloseSettingAnimatorListener runs when the 400 ms
                // animation ends.
                ValueAnimator animator = ValueAnimator.ofFloat(openAnimTargetScale, quickSettingsStartScale);
                if (animator == null) {
                    Log.e("OCR", "startCloseSettingAnimation:ani is null");
                } else {
                    animator.setDuration(400L);
                    animator.addListener(new SettingAnimationListener(this));
                    animator.start();
                }
            } catch (NullPointerException e) {
                Log.e("OCR", "startCloseSettingAnimation:" + e);
            }
        } else {
            Log.e("OCR", "startCloseSettingAnimation:icons is null");
        }
    }

    public void onClickEvent(View view) {
        boolean talkBackEnabled = OcrUtil.isTalkBackEnabled(this);
        switch (view.getId()) {
            case R.id.preview_more_options_button:
                // The quick-setting hint is shown only until the first tap on the more-options
                // button. It is cleared both in memory and in preferences, so it does not come
                // back after a restart.
                if (ready) {
                    ready = false;
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                            .putBoolean("quick_setting_opening_vi", false).commit();
                }
                if (!quickSettingsOpen) {
                    startOpenSettingAnimation();
                    break;
                }
                // The close animation hides only the load-image button. The setting and flash
                // buttons are hidden here so all three disappear together.
                startCloseSettingAnimation();
                settingButton.setVisibility(View.INVISIBLE);
                flashButton.setVisibility(View.INVISIBLE);
                loadImageButton.setVisibility(View.INVISIBLE);
                break;
            case R.id.preview_more_options_load_image: {
                Log.i("OCR", "[OCR] option_menu_loadimage");
                int enabledSetting = getPackageManager().getApplicationEnabledSetting(FeatureSettings.galleryPackage);
                try {
                    // When the user has disabled the gallery, the system popup is opened in its
                    // place to offer enabling it, with request code 0. Otherwise the gallery
                    // picker opens with request code 2008, which the result handler tells apart
                    // from the popup.
                    if (enabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
                        // The gallery was disabled by the user; ask to enable it
                        Intent intent = new Intent();
                        intent.setClassName("com.sec.android.app.popupuireceiver",
                                "com.sec.android.app.popupuireceiver.DisableApp");
                        intent.putExtra("app_package_name", FeatureSettings.galleryPackage);
                        startActivityForResult(intent, 0);
                    } else {
                        Intent intent = new Intent("android.intent.action.GET_CONTENT");
                        intent.setClassName(FeatureSettings.galleryPackage, FeatureSettings.galleryActivity);
                        intent.setType("image/*");
                        startActivityForResult(intent, 2008);
                    }
                } catch (ActivityNotFoundException e) {
                    Log.e("OCR", "[OCR] option_menu_loadimage : Album ActivityNotFoundException (" + e + ")");
                }
                break;
            }
            case R.id.preview_more_options_flash_icon:
                flashOn = !flashOn;
                setFlashTorch(flashOn);
                if (OcrUtil.isTalkBackEnabled(this)) {
                    cameraHelper.speak(getResources().getConfiguration().locale,
                            getString(R.string.ocr_tts_preview_flash) + " "
                                    + getString(flashOn ? R.string.ocr_settings_on : R.string.ocr_settings_off));
                }
                break;
            case R.id.preview_more_options_setting_icon: {
                Intent intent = new Intent();
                intent.setClass(this, SettingsActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.preview_capture_btn:
                if (!isBackAllowed()) {
                    // Pops states on this UI thread until isBackAllowed() turns true and never
                    // captures; the tap that finds it true goes on to the capture below.
                    while (!isBackAllowed()) {
                        popState();
                    }
                    break;
                }
                // Posts a camera key down and up so the tap capture runs through the same key
                // handlers as a hardware camera key press.
                onKeyDown(KeyEvent.KEYCODE_CAMERA, null);
                onKeyUp(KeyEvent.KEYCODE_CAMERA, null);
                break;
            case R.id.preview_icon_colorpattern:
                // The colour-and-pattern mode stays locked until its disclaimer has been confirmed
                // once; until then a tap only shows the disclaimer.
                if (!PreferenceManager.getDefaultSharedPreferences(this)
                        .getBoolean("key_ocr_colorpattern_start_check", false)) {
                    showColorPatternDisclaimer();
                } else {
                    // Toggles between recognition modes 0 and 1. TalkBack then reads the new mode
                    // aloud, and "/" is replaced with "&" so the speech engine does not speak a
                    // slash.
                    getEngine().setShootingMode(getEngine().getShootingMode() == 0 ? 1 : 0);
                    if (talkBackEnabled && mEngine != null && cameraHelper != null) {
                        if (mEngine.getShootingMode() == 1) {
                            cameraHelper.speak(getResources().getConfiguration().locale,
                                    getString(R.string.ocr_colorandpattern).replaceAll("/", "&"));
                        } else {
                            cameraHelper.speak(getResources().getConfiguration().locale,
                                    getString(R.string.ocr_document));
                        }
                    }
                }
                // Voice recognition is restarted after each tap on this button, whether the
                // disclaimer was shown or the mode was switched.
                if (isVoiceInputControlEnabled()) {
                    startVoiceRecognition();
                }
                break;
            case R.id.preview_history_btn: {
                Intent intent = new Intent();
                intent.setClass(this, History.class);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    // Resizes the camera preview so its aspect ratio matches the selected preview size
    public void adjustPreviewLayout() {
        SurfaceView preview = (SurfaceView) findViewById(R.id.camera_preview);
        float viewRatio;
        if (preview.getWidth() > preview.getHeight() && isPortrait()) {
            viewRatio = (float) preview.getWidth() / preview.getHeight();
        } else {
            viewRatio = (float) preview.getHeight() / preview.getWidth();
        }
        if (Float.isNaN(viewRatio)) {
            viewRatio = 0.0F;
        }
        float previewRatio = (float) ResolutionTable.getWidthForIndex(mEngine.getResolution())
                / ResolutionTable.getHeightForIndex(mEngine.getResolution());
        // The view is only resized when its aspect ratio differs from the preview size ratio by
        // more than 0.1. For example, a 1080x1920 view gives 1.78 against a 4:3 preview of 1.33,
        // so it is resized. A view with zero width gives NaN, which is forced to 0 above, so it
        // always counts as a mismatch.
        if (Math.abs(viewRatio - previewRatio) > 0.1F) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) preview.getLayoutParams();
            int width = (int) getResources().getDimension(R.dimen.screen_width);
            int height = (int) getResources().getDimension(R.dimen.screen_height);
            // In orientation 1 the ratio is applied along the height, and otherwise along the
            // width. One of the screen dimensions is kept and the other is scaled from it, so the
            // preview fills at least the screen and may run past its edges.
            if (AbstractOcrActivity.getDisplayMode() == 1) {
                if (viewRatio < previewRatio) {
                    height = (int) (width * previewRatio);
                } else if (viewRatio > previewRatio) {
                    width = (int) (height / previewRatio);
                }
            } else if (viewRatio < previewRatio) {
                width = (int) (height * previewRatio);
            } else if (viewRatio > previewRatio) {
                height = (int) (width / previewRatio);
            }
            layoutParams.width = width;
            layoutParams.height = height;
            preview.setLayoutParams(layoutParams);
            ImageView captureView = (ImageView) findViewById(R.id.capture_animation_view);
            if (captureView != null) {
                // Gravity 17 centres the capture view, which gets the same size as the preview so
                // the capture animation covers exactly the preview area.
                captureView.setLayoutParams(new FrameLayout.LayoutParams(width, height, 17));
            }
        } else if (swapPreviewSize) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) preview.getLayoutParams();
            layoutParams.width = preview.getHeight();
            layoutParams.height = preview.getWidth();
            preview.setLayoutParams(layoutParams);
            ImageView captureView = (ImageView) findViewById(R.id.capture_animation_view);
            if (captureView != null) {
                captureView.setLayoutParams(new FrameLayout.LayoutParams(preview.getHeight(), preview.getWidth(), 17));
            }
        }
    }

    public void showDisabledAppPopup(String packageName) {
        Intent intent = new Intent();
        intent.setClassName("com.sec.android.app.popupuireceiver", "com.sec.android.app.popupuireceiver.DisableApp");
        intent.putExtra("app_package_name", packageName);
        startActivityForResult(intent, 0);
    }

    public void startVoiceRecognition() {
        // The recognizer is created lazily and dropped again in stopVoiceRecognition, so each
        // start after a stop uses a new instance.
        if (bargeInRecognizer == null) {
            bargeInRecognizer = new BargeInRecognizer();
            bargeInRecognizer.InitBargeInRecognizer(new VoiceRecognitionListener(this));
        }
        if (bargeInRecognizer != null) {
            Log.i("OCR", "###### start voice recognition");
            // With a fixed voice language the single-argument start is used and the locale is not
            // read. Otherwise the locale is mapped to the recognizer's language code.
            if (!FeatureSettings.voiceLanguageFixed) {
                String language = "";
                String country = "";
                if (getResources() != null && getResources().getConfiguration() != null
                        && getResources().getConfiguration().locale != null) {
                    language = getResources().getConfiguration().locale.getLanguage().toLowerCase(Locale.ENGLISH);
                    country = getResources().getConfiguration().locale.getCountry().toLowerCase(Locale.ENGLISH);
                }
                // Language code expected by the barge-in recognizer; English is the fallback
                int languageCode;
                if ("ko".equals(language)) {
                    languageCode = 0;
                } else if ("en".equals(language)) {
                    // English defaults to code 1, with British English as 10. Chinese gets code 2
                    // only on a China model with the CN country; every other case, and any
                    // unlisted language, falls back to code 1.
                    languageCode = "gb".equals(country) ? 10 : 1;
                } else if ("zh".equals(language)) {
                    languageCode = FeatureManager.isChinaRegion() && "cn".equals(country) ? 2 : 1;
                } else if ("es".equals(language)) {
                    languageCode = 3;
                } else if ("fr".equals(language)) {
                    languageCode = 4;
                } else if ("de".equals(language)) {
                    languageCode = 5;
                } else if ("it".equals(language)) {
                    languageCode = 6;
                } else if ("ja".equals(language)) {
                    languageCode = 7;
                } else if ("ru".equals(language)) {
                    languageCode = 8;
                } else if ("pt".equals(language)) {
                    languageCode = 9;
                } else {
                    languageCode = 1;
                }
                // Two start methods are tried in turn. A NoSuchMethodError means the recognizer
                // has no two-argument start and is only logged, so recognition does not start. Any
                // other exception retries with the single-argument start.
                try {
                    bargeInRecognizer.startBargeIn(7, languageCode);
                } catch (NoSuchMethodError e) {
                    Log.e("OCR", "NoSuchMethodError:" + e);
                } catch (Exception e) {
                    e.printStackTrace();
                    bargeInRecognizer.startBargeIn(7);
                }
            } else {
                try {
                    bargeInRecognizer.startBargeIn(7);
                } catch (NoSuchMethodError e) {
                    Log.e("OCR", "NoSuchMethodError:" + e);
                }
            }
        }
    }

    public void stopVoiceRecognition() {
        if (bargeInRecognizer != null) {
            Log.i("OCR", "###### stop voice recognition");
            bargeInRecognizer.stopBargeIn();
        }
        // The reference is cleared even when it was already null, so the next start always builds
        // a new recognizer.
        bargeInRecognizer = null;
    }

    public boolean isMicEnabled() {
        return micEnabled;
    }

    private void showDockPopup() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Loads the saved dock state first, so the checkbox listeners start from the stored value.
        dockStartChecked = prefs.getBoolean("key_ocr_dock_start_check", false);

        String message = getString(R.string.ocr_dock_start_message, getString(R.string.app_name));
        dismissDialog = null;
        LinearLayout dialogL = (LinearLayout) View.inflate(this, R.layout.ocr_dock_on_pupup, null);

        TextView msg = (TextView) dialogL.findViewById(R.id.popup_text);
        msg.setText(message);
        CheckBox dcb = (CheckBox) dialogL.findViewById(R.id.popup_check);
        dcb.setOnClickListener(new NoOpViewClickListener(this));
        dcb.setOnCheckedChangeListener(new CheckBoxCheckedListener2(this, dcb));
        TextView cb_text = (TextView) dialogL.findViewById(R.id.popup_check_text);
        cb_text.setOnClickListener(new CheckBoxToggleClickListener(this, dcb));
        cb_text.setOnTouchListener(new CheckBoxPressTouchListener(this, dcb));

        // Cancel and back both go to finish listeners, while only OK continues; the checkbox
        // choice is written by saveDockPreferences.
        dismissDialog = new AlertDialog.Builder(this, FeatureSettings.dialogTheme)
                .setTitle(R.string.warning_msg)
                .setView(dialogL)
                .setPositiveButton(R.string.ocr_ok, new ActionClickListener(this))
                .setNegativeButton(R.string.ocr_cancel, new FinishOnClickListener2(this))
                .setOnCancelListener(new FinishOnCancelListener(this))
                .show();
    }

    private void showColorPatternDisclaimer() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The stored flag is read before the dialog is shown, and the confirm listener decides
        // whether the mode stays locked.
        colorPatternChecked = prefs.getBoolean("key_ocr_colorpattern_start_check", false);

        String message = getString(R.string.ocr_disclaimer_msg);
        colorPatternDialog = null;

        LinearLayout dialogL = (LinearLayout) View.inflate(this, R.layout.disclaimer_popup, null);
        TextView msg = (TextView) dialogL.findViewById(R.id.colorpattern_disclaimer_popup_text);
        msg.setText(message);

        colorPatternDialog = new AlertDialog.Builder(this, FeatureSettings.dialogTheme)
                .setTitle(R.string.ocr_disclaimer)
                .setView(dialogL)
                .setPositiveButton(R.string.ocr_confirm, new ColorPatternDialogClickListener(this))
                .setOnCancelListener(new NoOpCancelListener2(this))
                .show();
    }

    private void showDocumentDisclaimer() {
        documentDisclaimerChecked = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("key_ocr_document_disclaimer_check", false);

        // Shown only while the document disclaimer has not been confirmed; once confirmed, this
        // method does nothing.
        if (documentDisclaimerChecked == false) {
            String message = getString(R.string.ocr_document_disclaimer_msg);
            documentDisclaimerDialog = null;
            LinearLayout dialogL = (LinearLayout) View.inflate(this, R.layout.disclaimer_popup, null);
            TextView msg = (TextView) dialogL.findViewById(R.id.colorpattern_disclaimer_popup_text);
            msg.setText(message);
            documentDisclaimerDialog = new AlertDialog.Builder(this, FeatureSettings.dialogTheme)
                    .setTitle(R.string.ocr_disclaimer)
                    .setView(dialogL)
                    .setPositiveButton(R.string.ocr_confirm, new ConfirmDialogClickListener(this))
                    .setOnCancelListener(new DisclaimerCancelListener(this))
                    .show();
        }
    }

    /**
     * Writes the dock and colour-pattern flags together. Both must be set in memory before the
     * call, because each call overwrites both keys.
     */
    final void saveDockPreferences() {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("key_ocr_dock_start_check", dockStartChecked);
        ed.putBoolean("key_ocr_colorpattern_start_check", colorPatternChecked);
        ed.commit();
    }

    final void saveDocumentDisclaimerPreference() {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("key_ocr_document_disclaimer_check", documentDisclaimerChecked);
        ed.commit();
    }

    @Override
    public void setFocusMode(boolean v) {
        if (cameraHelper != null && mainLayout != null) {
            if (v) {
                cameraHelper.speak(getResources().getConfiguration().locale, mainLayout.getResources().getString(R.string.ocr_tts_auto_focus));
            } else {
                cameraHelper.speak(getResources().getConfiguration().locale, mainLayout.getResources().getString(R.string.ocr_tts_auto_focus_failed));
            }
        }
    }

    @Override
    public AlertDialog getCurrentDialog() {
        return currentDialog;
    }

    /**
     * Maps the engine's colour index from 0 to 32 to a localized name. Any other index returns
     * null, so callers must handle null.
     */
    String getColorName(int index) {

        String colorName = null;
        switch (index) {
            case 0:
                colorName = getResources().getString(R.string.ocr_color_brown);
                break;
            case 1:
                colorName = getResources().getString(R.string.ocr_color_Incarnadine);
                break;
            case 2:
                colorName = getResources().getString(R.string.ocr_color_sky_blue);
                break;
            case 3:
                colorName = getResources().getString(R.string.ocr_color_foliage);
                break;
            case 4:
                colorName = getResources().getString(R.string.ocr_color_light_purple);
                break;
            case 5:
                colorName = getResources().getString(R.string.ocr_color_bluish_green);
                break;
            case 6:
                colorName = getResources().getString(R.string.ocr_color_orange);
                break;
            case 7:
                colorName = getResources().getString(R.string.ocr_color_purplish_blue);
                break;
            case 8:
                colorName = getResources().getString(R.string.ocr_color_light_red);
                break;
            case 9:
                colorName = getResources().getString(R.string.ocr_color_purple);
                break;
            case 10:
                colorName = getResources().getString(R.string.ocr_color_chartreuse);
                break;
            case 11:
                colorName = getResources().getString(R.string.ocr_color_light_orange);
                break;
            case 12:
                colorName = getResources().getString(R.string.ocr_color_blue);
                break;
            case 13:
                colorName = getResources().getString(R.string.ocr_color_green);
                break;
            case 14:
                colorName = getResources().getString(R.string.ocr_color_red);
                break;
            case 15:
                colorName = getResources().getString(R.string.ocr_color_yellow);
                break;
            case 16:
                colorName = getResources().getString(R.string.ocr_color_magenta);
                break;
            case 17:
                colorName = getResources().getString(R.string.ocr_color_cyan);
                break;
            case 18:
                colorName = getResources().getString(R.string.ocr_color_white);
                break;
            case 19:
                colorName = getResources().getString(R.string.ocr_color_silver);
                break;
            case 20:
                colorName = getResources().getString(R.string.ocr_color_light_grey);
                break;
            case 21:
                colorName = getResources().getString(R.string.ocr_color_grey);
                break;
            case 22:
                colorName = getResources().getString(R.string.ocr_color_dark_grey);
                break;
            case 23:
                colorName = getResources().getString(R.string.ocr_color_black);
                break;
            case 24:
                colorName = getResources().getString(R.string.ocr_color_dark_orange);
                break;
            case 25:
                colorName = getResources().getString(R.string.ocr_color_dark_yellow);
                break;
            case 26:
                colorName = getResources().getString(R.string.ocr_color_dark_brown);
                break;
            case 27:
                colorName = getResources().getString(R.string.ocr_color_dark_green);
                break;
            case 28:
                colorName = getResources().getString(R.string.ocr_color_dark_blue);
                break;
            case 29:
                colorName = getResources().getString(R.string.ocr_color_dark_turquoise);
                break;
            case 30:
                colorName = getResources().getString(R.string.ocr_color_reddish_orange);
                break;
            case 31:
                colorName = getResources().getString(R.string.ocr_color_dark_red);
                break;
            case 32:
                colorName = getResources().getString(R.string.ocr_color_dark_pink);
                break;
            default:
                break;
        }
        return colorName;
    }

    /**
     * Only indexes 1 and 3 to 7 have pattern names. Index 2, 0 and any other value return null.
     */
    String getPatternName(int index) {

        String patternName = null;
        switch (index) {
            case 1:
                patternName = getResources().getString(R.string.ocr_pattern_solid);
                break;
            case 3:
                patternName = getResources().getString(R.string.ocr_pattern_horizontal_stripe);
                break;
            case 4:
                patternName = getResources().getString(R.string.ocr_pattern_vertical_stripe);
                break;
            case 5:
                patternName = getResources().getString(R.string.ocr_pattern_diagonal_stripe);
                break;
            case 6:
                patternName = getResources().getString(R.string.ocr_pattern_check);
                break;
            case 7:
                patternName = getResources().getString(R.string.ocr_pattern_other_pattern);
                break;
            default:
                break;
        }
        return patternName;

    }

    @Override
    public void setPreviewEnabled(boolean stateEnabled) {
        this.mColorPatternRequested = stateEnabled;
    }

    void logContextFeature(String strAppID, String strFeature) {
        int contextProviderVersion = getContextProviderVersion();

        // Feature usage is logged only when the context provider is installed at version 2 or
        // above. A missing provider reports -1, and insert failures are only logged, so logging
        // never interrupts the caller.
        if (contextProviderVersion >= 2) {
            final Uri uridiag = Uri.parse("content://com.samsung.android.providers.context.log.use_app_feature_survey");

            try {
                ContentResolver resolver = getContentResolver();
                ContentValues values = new ContentValues();
                values.put("app_id", strAppID);
                values.put("feature", strFeature);
                resolver.insert(uridiag, values);

                Log.d("OCR", "ContextProvider insertion operation is performed.");
            } catch (Exception e) {
                Log.e("OCR", "Error while using the ContextProvider");
                Log.e("OCR", e.toString());
            }
        }
    }

    int getContextProviderVersion() {
        try {
            PackageInfo pi = getPackageManager().getPackageInfo("com.samsung.android.providers.context", PackageManager.GET_META_DATA);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("OCR", "[SW] Could not find ContextProvider");
        }

        // -1 marks a missing provider package and is below every version threshold.
        return -1;
    }
}
