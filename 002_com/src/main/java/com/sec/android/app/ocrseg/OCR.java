package com.sec.android.app.ocrseg;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.DVFSHelper;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;
import com.sec.android.app.IWSpeechRecognizer.BargeInRecognizer;
import com.sec.android.app.ocrseg.widget.TwScaleZoomRect;
import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class OCR extends AbstractOCRActivity  implements OCREngine.OnFocusStateChangedListener, OCREngine.OnErrorCallbackListener, ScaleGestureDetector.OnScaleGestureListener, OCREngine.OnRecognitionStateChangedListener, PopupMenu.OnMenuItemClickListener
{

    /**
     * Message sink for the main handler. It holds the activity only through a WeakReference so
     * that queued messages do not keep a finished activity alive. Messages that arrive after the
     * activity has been collected are dropped.
     */
    static class MainHandler extends Handler {
        private final WeakReference<OCR> mOCRActivity;
        
        MainHandler(OCR instance) {
            mOCRActivity = new WeakReference<OCR>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            // get() returns null once the activity has been garbage collected, so the result must
            // be checked before each use and never cached in a field.
            OCR ocrActivity = mOCRActivity.get();
            if(ocrActivity != null) {
                ocrActivity.handleMessage1(msg);
            }
        }
    };

    /**
     * Same weak-reference pattern as MainHandler, but it routes to handleMessage3. The three
     * handlers are kept separate so that each message code space is dispatched to its own method.
     */
    static class OCRSoundHandler extends Handler {
        private final WeakReference<OCR> mOCRActivity;
        
        OCRSoundHandler(OCR instance) {
            mOCRActivity = new WeakReference<OCR>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            OCR ocrActivity = mOCRActivity.get();
            if(ocrActivity != null) {
                ocrActivity.handleMessage3(msg);
            }
        }
    };

    /**
     * Same weak-reference pattern again, routed to handleMessage4. Message codes that are
     * numerically equal in different handlers do not collide, because each handler dispatches
     * separately.
     */
    static class OCRHandler extends Handler {
        private final WeakReference<OCR> mOCRActivity;
        
        OCRHandler(OCR instance) {
            mOCRActivity = new WeakReference<OCR>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            OCR ocrActivity = mOCRActivity.get();
            if(ocrActivity != null) {
                ocrActivity.handleMessage4(msg);
            }
        }
    };

    private static final long ADVANCED_FOCUS_INITIAL_TIME = -1L;
    private static final int AF_HIDE_RECT_TIMER = 10;
    private static final int AF_HIDE_RECT_TIMER_DURATION = 500;
    private static final int AF_WAIT_TIMER_EXPIRED = 9;
    private static final int BLUR_EFFECT_STRENGTH_FOR_CIRCLE_BLUR = 25;
    private static final int CAPTURE_DIM_PERSPECTIVE_PERCENT_PER_TICK = 20;
    private static final int CA_HARDKEY_FULL_PRESS = 3;
    private static final int CA_HARDKEY_FULL_UP = 4;
    private static final int CA_HARDKEY_HALF_PRESS = 1;
    private static final int CA_HARDKEY_NONE = 0;
    private static final int CHECK_FINISH_THREAD_DURATION = 100;
    private static final int CHECK_ORIENT_DURATION = 800;
    private static final int CHECK_ORIENT_DURATION_LONG = 3000;
    private static final int CHECK_ORIENT_EXPIRED = 13;
    private static final int CHECK_ORIENT_EXPIRED_LONG = 14;
    private static final int DELAY_TIME_IMMEDIATELY = 0;
    private static final int DELAY_TIME_TO_START_AUTO_FOCUS = 350;
    private static final int DM_CAMERA_OFF = 0;
    private static final int DM_CAMERA_ON = 1;
    private static final int FORCE_CAMERA_RESTART = 12;
    public static final boolean GLOBAL_CONFIG_SYSTEM_HIGH_TEMP_CHARGING_OFF = true;
    private static final int HALF_SHUTTER_DURATION = 300;
    private static final int HANDLER_ACTIVITY_FINISH = 16;

    private final static String INTENT_MSG_SECURITY = "android.app.action.DEVICE_POLICY_MANAGER_STATE_CHANGED";

    protected static final String KEY_BCR_DIALOG_USE_MOBILE_NETWORK_MESSAGE = "bcr_dialog_use_mobile_network_message";
    protected static final String KEY_BCR_DIALOG_USE_WIFI_MESSAGE = "bcr_dialog_use_wifi_message";
    protected static final String KEY_DETECT_TEXT_ADD_TO_CONTACT_INFO_CHECK = "detect_text_add_to_contact_info_checked";
    protected static final String KEY_OCR_HELP_POPUP = "pref_setup_help_overlay_key";
    protected static final String KEY_OCR_PERSPECTIVE_OPT = "perspective_opt";
    protected static final String KEY_SETUP_GUIDELINE = "pref_setup_guideline_key";
    private static final String KEY_VOICE_INPUT_CONTROL = "voice_input_control";
    private static final String KEY_VOICE_INPUT_CONTROL_CAMERA = "voice_input_control_ocr";
    private static final int LOAD_IMAGE_SELECTED_EXPIRED = 19;
    private static final int NUM_POINTER_ALLOWED_FOR_PINCH = 2;

    private static final int NUM_SHUTTERSOUND_CHANNELS = 3;

    public static final int OCRSTATE_IDLE = 0;
    public static final int OCRSTATE_INITIALIZED = 1;
    public static final int OCRSTATE_REGOGNIZE_PROCESSING = 2;
    private static final String OCR_BUNDLE_FLASH_HIGH_TEMPOTURE_DIM = "OCR_BUNDLE_FLASH_HIGH_TEMPOTURE_DIM";
    private static final String OCR_BUNDLE_FLASH_LOW_BATTERY_DIM = "OCR_BUNDLE_FLASH_LOW_BATTERY_DIM";
    private static final String OCR_BUNDLE_FLASH_TORCH_LIGHT_DIM = "OCR_BUNDLE_FLASH_TORCH_LIGHT_DIM";

    private static final String OCR_BUNDLE_LOW_BATTERY_POPUP_SHOW = "OCR_BUNDLE_LOW_BATTERY_POPUP_SHOW";
    private static final String OCR_BUNDLE_MSG_INT_FUNCMODE = "OCR_BUNDLE_MSG_INT_FUNCMODE";

    private static final String OCR_BUNDLE_OCRFLASH_MODE = "OCR_BUNDLE_OCRFLASH_MODE";
    private static final int OCR_CAPTURE_HARDKEY = 265;
    private static final int OCR_CAPTURE_LAUNCH = 20;
    private static final int OCR_CAPTURE_PERSECTIVE_ANI_LIMIT_EXPIRED = 24;
    private static final int OCR_DETECT_EXPIRED = 3;
    private static final int OCR_DUMMY_MESSAGE = 22;
    private static final int OCR_EDGE_CAPTURE_ANIMATION_UPDATE = 17;
    private static final int OCR_HIDE_PREVIEW_ITEMS_ANIMATION_UPDATE = 18;
    private static final int OCR_JPEG_RECOGNITION = 2;
    /**
     * Shares the value 2 with OCR_JPEG_RECOGNITION and OCR_STATE_CAPTURE_IMGSAVED. These constants
     * are only distinct within their own handler or state space, so never send one on a handler
     * that expects the other.
     */
    private static final int OCR_PREVIEW_VIEW_UPDATE = 2;
    private static final int OCR_PREV_RECOGNITION = 1;
    private static final int OCR_QRCODE_RECOGNITION = 3;
    /**
     * Shares the value 1 with OCR_PREV_RECOGNITION and VOICE_FAIL. As with the codes above, the
     * meaning depends on which handler or field receives it.
     */
    private static final int OCR_RECOG_SOUND_PLAY = 1;
    private static final int OCR_START_CAPTURE_ANIMATION = 21;
    private static final int OCR_START_PERSPECTIVE_CORRECTION_ANIMATION = 23;
    /**
     * Capture states index mStrCaptureStates. For example, state 4 (recognized) maps to
     * "recognized" and 6 to "done", so new states must keep that array in step.
     */
    private static final int OCR_STATE_CAPTURE_DONE = 6;
    private static final int OCR_STATE_CAPTURE_IMGSAVED = 2;
    private static final int OCR_STATE_CAPTURE_INIT = 0;
    private static final int OCR_STATE_CAPTURE_RECOGNIZED = 4;
    private static final int OCR_STATE_CAPTURE_SENDRESULT = 5;
    private static final int OCR_VOICE_SET_STANDBY = 15;
    protected static final String PERSPECTIVE_IMAGE_BG = "#f6f5ef";
    private static final int PREVIEW_EDGE_CHANGE_MIN_DURATION = 1000;
    private static final int PREVIEW_EDGE_MIN_DIFF_POINT = 20;
    private static final int PREVIEW_EDGE_NOT_SAME_OBJECT_IGNORE_COUNT = 1;
    private static final int PREVIEW_EDGE_SAME_MAX_DURATION = 1000;
    private static final int PREVIEW_PERSPECTIVE_CONFIDENCE_VALUE = 80;
    public static final int PREVIEW_PERS_BG_COLOR = 1694498816;
    private static final int PREVIEW_PERS_HIGH_VALUE = 20;
    private static final int PREVIEW_PERS_STATE_HIGH = 2;
    private static final int PREVIEW_PERS_STATE_LOW = 1;
    private static final int PREVIEW_PERS_STATE_NONE = 0;
    private static final int RECOGNITION_THREAD_FINISHED = 5;
    private static final int RECOGNITION_THREAD_WAIT_TIMER_EXPIRED = 6;
    private static final int SCAN_WAIT_TIMER_EXPIRED = 4;
    public static final int SHUTTER_SOUND_PANORAMA_END = 10;
    public static final int SHUTTER_SOUND_PANORAMA_START = 9;
    public static final int SHUTTER_SOUND_PANORAMA_WARNING = 11;
    public static final int SOLUTION_TYPE_IMAGE_TEXT_SEPERATION = 1;
    public static final int SOLUTION_TYPE_NONE = 0;
    private static final int START_AUTO_FOCUS = 11;
    private static final int START_CAPTURE_PROGRESS_TIMER_EXPIRED = 7;
    private static final int STOP_CAPTURE_PROGRESS_TIMER_EXPIRED = 8;
    protected static final String TAG = "OCR";
    private static final String TAG_BASE = "Settings.Multimedia";
    private static final String TAG_CAMERA = "Settings.Multimedia.Camera";
    private static final String TAG_CAMERA_SHUTTER = "ShutterSound";
    private static final int VOICE_FAIL = 1;
    private static final int VOICE_STANDBY = 0;
    private static final int OCR_DETECT_DURATION = Feature.OCR_DETECT_DURATION;
    private static final int OCR_DETECT_DURATION_LONG = Feature.OCR_DETECT_DURATION_LONG;
    /**
     * Resolved once when the class loads and shared by all instances of the activity.
     */
    private static String DEFAULT_CSC_FILE = CscParser.getCustomerPath();
    /**
     * Static, so the bitmap outlives any single activity instance. Whoever replaces it must decide
     * whether the previous bitmap is still referenced elsewhere.
     */
    public static Bitmap mCapturedBitmap = null;
    /**
     * Eight ints hold four corner points as x,y pairs. The field is static, so it is shared by
     * every instance of the activity and survives recreation.
     */
    public static int[] mPerspectiveCorner_CapturedImg = new int[8];
    public static int[] blurBarSize = null;

    private boolean bIsFMPlaying;
    private boolean bIsMusicPlaying;
    private boolean bQRCodeRecognition;
    private boolean bTextRecognition;
    private int mCaptureStates;
    private long mFocusTime1;
    private int mInitialZoomValueOnScaleBegin;
    public int mPreviewViewfinderHeight;
    public int mPreviewViewfinderWidth;
    private int mPreviewViewfinderWidthAtCapture;
    private String mRecogFilePath;
    private Uri mSaveUri;

    // audio stream id tracking
    private SoundPool mSoundPool = null;
    /**
     * Two slots are reserved per shutter-sound channel: 3 channels × 2 = 6 entries. mStreamId uses
     * the same indexing as mSoundPoolId, so both arrays must stay the same length.
     */
    private int mSoundPoolId[] = new int[NUM_SHUTTERSOUND_CHANNELS * 2];
    private int mStreamId[] = new int[NUM_SHUTTERSOUND_CHANNELS * 2];

    private float mStreamVolume;

    private boolean mWaitCapturePerspectiveCheck;
    public int nOCRPreviewHeight;
    public int nOCRPreviewMarginBottom;
    public int nOCRPreviewMarginLeft;
    public int nOCRPreviewMarginRight;
    public int nOCRPreviewMarginTop;
    public int nOCRPreviewSensorDetectHeight;
    public int nOCRPreviewSensorDetectWidth;
    public int nOCRPreviewSensorHeight;
    public int nOCRPreviewSensorWidth;
    public int nOCRPreviewWidth;

    private AlertDialog mNetworkStateDialog = null;

    private AlertDialog mLoadImageCanceled = null;

    private AlertDialog mConnectingUpdateServerDialog = null;

    private Toast mStorageToast = null;

    private Toast mSecurityToast = null;
    private Toast mNotSupportZoomToast = null;

    private Thread mPreviewRecogThread = null;

    private ImageButton mPreviewVoiceControl = null;

    private ImageButton mPreviewIconFlash = null;

    private ImageButton mPreviewIconPerspectiveOption = null;

    private ImageButton mPreviewIconLoadImage = null;

    private ImageButton mPreviewIconGuideline = null;

    private ImageButton captureButton = null;
    private ImageView mFocus_indicator = null;
    private ImageView mFocus_indicator_base = null;

    private TextView mPreviewPerspectiveGuideText = null;
    private TextView mTitleText = null;

    public int mLastOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
    private OrientationEventListener mOrientationListener = null;
    private boolean bIsSnoteImageMode = false;
    private boolean bisMicrophoneEnabled = true;
    private boolean bIsCancelRecognising = false;
    private boolean bIsPause = false;
    private boolean bOCRZoomingState = false;
    private boolean bOCRPreviewState = false;
    private boolean bWindowFocusState = true;
    private boolean bOCRCaptureMode = true;

    private boolean bChkAllowFocusTouch = false;

    private boolean bIsLoadImage = false;

    private boolean bIsPerspectiveImg = false;

    private boolean bIsConfigurationChanged = false;

    private boolean bIsDestroying = false;
    private boolean bTouchAutoFocusActive = false;
    private boolean bIsAutoMode = false;
    private boolean bIsRetailMode = false;
    private boolean DEBUG = false;
    protected boolean bEnableDuringCall = false;

    protected boolean bCheckVTCalling = false;

    protected boolean bOCROrientDetectState = false;

    private boolean mIsSurfaceInvisible = false;
    private boolean mAdvancedMacroFocusActive = false;
    private boolean mIsAdvanceFocusFocusing = false;

    private int mRecogLockNum = 0;
    private int mNumberOfPointer = 0;
    private int mHardKeyStatus = 0;
    private int battScale = 100;
    private int battLevel = 100;
    private int mOCROrientation = 0;
    private int prev_sharpness = 500;
    private int prev_flat = 100;
    private int mRotateOnPaused = -1;
    private int mSecondScreenMargin = 0;
    private int mPreviewPerspectiveState = 0;
    /**
     * Each perspective array holds four corners as x,y pairs (8 ints). Code that copies between
     * these arrays relies on them having the same length.
     */
    public int[] mPerspectiveCornerPtAtCapture = new int[8];
    public int[] mPerspectiveCaptureAniCorner = new int[8];
    public int[] mPerspectiveCornerPt = new int[8];
    public int[] mPerspectiveCornerPt_lastDrawn = new int[8];
    private int PREVIEW_SAME_EDGE_AREA_MARGIN = 0;
    public int[] mPerspectiveCornerPt_temp = new int[8];
    protected int mOCRActionState = 0;
    /**
     * Starts at 1, which equals OCRSTATE_INITIALIZED, not OCRSTATE_IDLE.
     */
    protected int mOCRRecogState = 1;
    protected DVFSHelper mDvfsHelper = null;
    /**
     * Reentrant, so a thread that already holds the lock can take it again. Every lock() call
     * needs a matching unlock(), including on exception paths.
     */
    private final Lock mRecogLock = new ReentrantLock();
    private boolean mIsTouchDown = false;
    private TwScaleZoomRect mScaleZoomRect = null;
    /**
     * -1 marks "no focus time recorded yet". Any elapsed-time calculation must test for this value
     * before subtracting.
     */
    private long mFocusTime2 = ADVANCED_FOCUS_INITIAL_TIME;

    private long mFocusRestart_DelayTime = ADVANCED_FOCUS_INITIAL_TIME;

    public boolean mPreviewPerspectiveValid = false;

    private boolean mPreviewPerspectiveValidAtCapture;

    private boolean mPreviewPerspectiveLastDrawnValid = false;

    /**
     * Initialised at construction, so the first edge-change comparison measures time from the
     * moment the activity object is created.
     */
    long time_edge_updated = System.currentTimeMillis();
    long time_edge_hide_ani_start = System.currentTimeMillis();
    int mSame_edge_ignore_count = 0;

    private byte[] mPreviewRotateTemp = null;

    private boolean mCaptureRecogSoundState = false;

    UpdateCheckThread mUpdateCheckThread = null;
    
    // class for Voice Assist
    public TextToSpeechAssist _tts = null;

    private PreviewView mPreviewView = null;
    private GuidelinePreviewView mGuidelineView = null;
    private ProgressDialog mUpdateServerConnectingProgDialog = null;
    private ProgressDialogHelper mProgressBar = null;
    private AudioManager mAudioManager = null;
    public Object sobject = new Object();

    /**
     * Indexed by mCaptureStates, values 0 to 6. A state outside that range would throw an
     * ArrayIndexOutOfBoundsException when it is looked up here.
     */
    private final String[] mStrCaptureStates = {
            "init", "saving...", "saved", "recognizing...", "recognized", "sendresult", "done"
    };

    /* Low Battery protection */
    protected boolean mLowBatteryDisableFlashPopupDisplayed = false;

    /* for Voice Input */
    private BargeInRecognizer mBargeInRecognizer = null;

    private MainHandler mMainHandler = null;
    OCRSoundHandler mOCRSoundHandler = null;
    OCRHandler mOCRHandler = null;
    private boolean captureAnimationOn = false;
    private boolean waitCaptureLanunch = false;
    private Bitmap mPersCorrectedBitmap = null;
    private FrameLayout mCapturePersAniLayout = null;
    private ImageView mEdgeCaptureAniView = null;
    private ImageView mCapturePerspectiveCorrectionImg = null;
    private float focus_position_x = 0.0F;
    private float focus_position_y = 0.0F;
    Animation mAni_capture_translate = null;
    Animation mAni_capture_hide = null;
    Animation mAni_circle_show = null;
    Animation mAni_edge_perspective = null;
    Animation mAni_pers_img_fadein = null;
    Animation mAni_previewview_edge_hide = null;
    private int mPreviousCallbackValue = 0;
    private int mOverValue = 0;
    private int mPreOvervalue = 0;
    private int mMaxZoomRatioForOCR = 0;

    /**
     * This receiver can fire while the activity is paused or stopped. It touches the views only
     * when the activity is not resumed, and only once, until mIsSurfaceInvisible is cleared
     * elsewhere.
     */
    private BroadcastReceiver mSurfaceInvisibleReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // hide the preview surfaces once, unless the activity is in the foreground
            if(isResumed()) {
                Log.d(TAG, "do not invisible surfaceView because activity is resumed");
            }
            else if (!mIsSurfaceInvisible) {
                // Both the engine and its surface view can be null here, for example before setup
                // or after teardown, so each one is checked before setVisibility is called.
                if (mOCREngine != null && mOCREngine.getSurfaceView() != null) {
                    Log.d(TAG, "mSurfaceInvisibleReceiver : invisible surfaceView after capturing");
                    mOCREngine.getSurfaceView().setVisibility(View.INVISIBLE);
                }
                if(mPreviewView != null) {
                    mPreviewView.setVisibility(View.INVISIBLE);
                }
                // The flag is set even when neither view existed, so later broadcasts do nothing
                // until it is reset.
                mIsSurfaceInvisible = true;
            }
        }
    };
}
