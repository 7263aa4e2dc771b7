/*
 * Runs a camera screen that finds a document outline in live preview frames, captures a photo or
 * takes one picked from the gallery, animates the capture, and opens a follow-up activity with the
 * image path and corner data. An OCREngine owns the camera; its callbacks and worker threads reach
 * the UI thread through weakly held Handlers keyed by integer codes. Detection runs as a loop:
 * detect timer (code 3), engine detect start, onRecognitionStateChanged, a worker running
 * ocrRecognizePreviewData, then a re-armed timer. The action state (0 idle, 1 ready, 2 detecting),
 * the capture state and the eight-int corner arrays are shared with the PreviewView drawing code.
 */
package com.sec.android.app.ocrseg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.DVFSHelper;
import android.os.Environment;
import android.os.Handler;
import android.os.IVoIPInterface;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.telephony.TelephonyManager;
import android.util.GateConfig;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.samsung.android.feature.FloatingFeature;
import com.sec.android.app.CscFeature;
import com.sec.android.app.IWSpeechRecognizer.BargeInRecognizer;
import com.sec.android.app.IWSpeechRecognizer.IWSpeechRecognizerListener;
import com.sec.android.app.ocr.OcrDNR;
import com.sec.android.app.ocrseg.command.MenuCommand;
import com.sec.android.app.ocrseg.widget.TwBaseMenu;
import com.sec.android.app.ocrseg.widget.TwScaleZoomRect;
import com.sec.android.easing.SineInOut80;
import com.sec.android.hardware.SecHardwareInterface;
import com.sec.cidt.HSPrep;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class OCR extends AbstractOCRActivity  implements OCREngine.OnFocusStateChangedListener, OCREngine.OnErrorCallbackListener, ScaleGestureDetector.OnScaleGestureListener, OCREngine.OnRecognitionStateChangedListener, PopupMenu.OnMenuItemClickListener
{

    /**
     * Forwards main-thread messages to handleMessage1 through a WeakReference, so a delayed
     * message left in the queue cannot keep a finished activity reachable; once the activity is
     * collected the message is dropped. Codes include 2 for an overlay redraw, 3 for the detect
     * timer, 5 for capture completion and 20 for opening the follow-up screen.
     */
    static class MainHandler extends Handler {
        private final WeakReference<OCR> mOCRActivity;
        
        MainHandler(OCR instance) {
            mOCRActivity = new WeakReference<OCR>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            OCR ocrActivity = mOCRActivity.get();
            if(ocrActivity != null) {
                ocrActivity.handleMessage1(msg);
            }
        }
    };

    /**
     * Same weak-reference forwarding for the recognition sound loop: code 3 plays the processing
     * sound and re-arms itself, code 4 plays the end sound; both go to handleMessage3, which drops
     * them while paused.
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
     * Delivers recognition follow-ups to handleMessage4: code 1 closes a preview recognition
     * round, codes 2 and 3 mark text and QR recognition as finished.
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

    /**
     * Sentinel for "no time recorded yet" in mFocusTime2 and mFocusRestart_DelayTime; doMacroFocus
     * and onResume test and assign the literal -1 with the same meaning.
     */
    private static final long ADVANCED_FOCUS_INITIAL_TIME = -1L;
    /**
     * Main-handler codes and delays for focus timing: startAFHideRectTimer posts code 10 after 500
     * ms to hide the focus indicator, and startAFWaitTimer posts code 9, which cancels and
     * restarts touch auto focus; both use the literal values rather than these names.
     */
    private static final int AF_HIDE_RECT_TIMER = 10;
    private static final int AF_HIDE_RECT_TIMER_DURATION = 500;
    private static final int AF_WAIT_TIMER_EXPIRED = 9;
    /**
     * makePerspectiveImg passes 25 as the blur radius to fastblur, which hands it to
     * ScriptIntrinsicBlur; that intrinsic accepts radii up to 25, so this is its strongest
     * setting.
     */
    private static final int BLUR_EFFECT_STRENGTH_FOR_CIRCLE_BLUR = 25;
    /**
     * Step of the capture dim animation: each PreviewView draw adds 20 to the percentage, so
     * moving the dim outline from 0 to 100 takes six frames.
     */
    private static final int CAPTURE_DIM_PERSPECTIVE_PERCENT_PER_TICK = 20;
    /**
     * Values kept in mHardKeyStatus: onKeyDown stores 3 for shutter keys, onKeyUp stores 4, the
     * focus key may store 1 when capture is disabled, and a focus key release resets 1 or 4 back
     * to 0 while capture stays disabled.
     */
    private static final int CA_HARDKEY_FULL_PRESS = 3;
    private static final int CA_HARDKEY_FULL_UP = 4;
    private static final int CA_HARDKEY_HALF_PRESS = 1;
    private static final int CA_HARDKEY_NONE = 0;
    /**
     * onFinishRecognitionThread re-posts code 6 every 100 ms until both recognition flags are set.
     */
    private static final int CHECK_FINISH_THREAD_DURATION = 100;
    /**
     * onStartingPreviewCompleted posts codes 13 and 14 after 800 ms and 3000 ms; both run the same
     * orientation check in handleMessage1, so the later one repeats the setup with whatever
     * rotation the display has by then.
     */
    private static final int CHECK_ORIENT_DURATION = 800;
    private static final int CHECK_ORIENT_DURATION_LONG = 3000;
    private static final int CHECK_ORIENT_EXPIRED = 13;
    private static final int CHECK_ORIENT_EXPIRED_LONG = 14;
    private static final int DELAY_TIME_IMMEDIATELY = 0;
    /**
     * Delay before code 11 (set auto focus mode and schedule one focus) when a shutter key is
     * pressed with continuous AF on; onKeyUp removes a code 11 that is still pending.
     */
    private static final int DELAY_TIME_TO_START_AUTO_FOCUS = 350;
    /**
     * The DCMO_SET broadcast carries CAMERA_ON; a value of 0, matching DM_CAMERA_OFF, makes the
     * receiver finish the activity.
     */
    private static final int DM_CAMERA_OFF = 0;
    private static final int DM_CAMERA_ON = 1;
    /**
     * Code 12 is posted by onErrorCallback for any non-zero engine error and restarts engine and
     * preview through onReStartPreview.
     */
    private static final int FORCE_CAMERA_RESTART = 12;
    public static final boolean GLOBAL_CONFIG_SYSTEM_HIGH_TEMP_CHARGING_OFF = true;
    /**
     * Same 300 ms delay that startAFWaitTimer uses before code 9.
     */
    private static final int HALF_SHUTTER_DURATION = 300;
    private static final int HANDLER_ACTIVITY_FINISH = 16;

    /**
     * The receiver matches this action by literal string and only logs it; initIntentFilter
     * registers it in a filter of its own.
     */
    private final static String INTENT_MSG_SECURITY = "android.app.action.DEVICE_POLICY_MANAGER_STATE_CHANGED";

    protected static final String KEY_BCR_DIALOG_USE_MOBILE_NETWORK_MESSAGE = "bcr_dialog_use_mobile_network_message";
    protected static final String KEY_BCR_DIALOG_USE_WIFI_MESSAGE = "bcr_dialog_use_wifi_message";
    protected static final String KEY_DETECT_TEXT_ADD_TO_CONTACT_INFO_CHECK = "detect_text_add_to_contact_info_checked";
    /**
     * Preference keys for the help overlay, the perspective auto/manual mode and the guideline
     * grid; this class reads and writes them through literal strings, so a key renamed here must
     * also change at those call sites.
     */
    protected static final String KEY_OCR_HELP_POPUP = "pref_setup_help_overlay_key";
    protected static final String KEY_OCR_PERSPECTIVE_OPT = "perspective_opt";
    protected static final String KEY_SETUP_GUIDELINE = "pref_setup_guideline_key";
    /**
     * Names of the two Settings.System switches read by isVoiceInputSettingOn; both must be 1 for
     * voice control.
     */
    private static final String KEY_VOICE_INPUT_CONTROL = "voice_input_control";
    private static final String KEY_VOICE_INPUT_CONTROL_CAMERA = "voice_input_control_ocr";
    /**
     * Code posted after a gallery pick when the new capture visuals are on; handleMessage1 opens
     * the follow-up screen for it directly, with no capture animation.
     */
    private static final int LOAD_IMAGE_SELECTED_EXPIRED = 19;
    /**
     * onScaleBegin, onScale and onScaleEnd act only when exactly two pointers are down, tested
     * against the literal 2.
     */
    private static final int NUM_POINTER_ALLOWED_FOR_PINCH = 2;

    /**
     * mSoundPoolId and mStreamId hold twice this many entries, six slots indexed by the Sound
     * argument: 0 to 2 are the focus-ok, focus-error and click sounds, 3 to 5 the processing,
     * recognition and completion sounds.
     */
    private static final int NUM_SHUTTERSOUND_CHANNELS = 3;

    /**
     * Values of mOCRRecogState: it starts at 1 and a recognition thread sets 2 while
     * ocrRecognizePreviewData runs, so a second thread that sees 2 skips its pass.
     */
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
    private static final int OCR_PREVIEW_VIEW_UPDATE = 2;
    private static final int OCR_PREV_RECOGNITION = 1;
    private static final int OCR_QRCODE_RECOGNITION = 3;
    private static final int OCR_RECOG_SOUND_PLAY = 1;
    private static final int OCR_START_CAPTURE_ANIMATION = 21;
    private static final int OCR_START_PERSPECTIVE_CORRECTION_ANIMATION = 23;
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
    private static String DEFAULT_CSC_FILE = CscParser.getCustomerPath();
    public static Bitmap mCapturedBitmap = null;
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
    public int[] mPerspectiveCornerPtAtCapture = new int[8];
    public int[] mPerspectiveCaptureAniCorner = new int[8];
    public int[] mPerspectiveCornerPt = new int[8];
    public int[] mPerspectiveCornerPt_lastDrawn = new int[8];
    private int PREVIEW_SAME_EDGE_AREA_MARGIN = 0;
    public int[] mPerspectiveCornerPt_temp = new int[8];
    protected int mOCRActionState = 0;
    protected int mOCRRecogState = 1;
    protected DVFSHelper mDvfsHelper = null;
    private final Lock mRecogLock = new ReentrantLock();
    private boolean mIsTouchDown = false;
    private TwScaleZoomRect mScaleZoomRect = null;
    private long mFocusTime2 = ADVANCED_FOCUS_INITIAL_TIME;

    private long mFocusRestart_DelayTime = ADVANCED_FOCUS_INITIAL_TIME;

    public boolean mPreviewPerspectiveValid = false;

    private boolean mPreviewPerspectiveValidAtCapture;

    private boolean mPreviewPerspectiveLastDrawnValid = false;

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

    private BroadcastReceiver mSurfaceInvisibleReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // hide the preview surfaces once, unless the activity is in the foreground
            if(isResumed()) {
                Log.d(TAG, "do not invisible surfaceView because activity is resumed");
            }
            else if (!mIsSurfaceInvisible) {
                if (mOCREngine != null && mOCREngine.getSurfaceView() != null) {
                    Log.d(TAG, "mSurfaceInvisibleReceiver : invisible surfaceView after capturing");
                    mOCREngine.getSurfaceView().setVisibility(View.INVISIBLE);
                }
                if(mPreviewView != null) {
                    mPreviewView.setVisibility(View.INVISIBLE);
                }
                mIsSurfaceInvisible = true;
            }
        }
    };

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.v("OCR", "[OCR] onReceive ["+action+"]");

            if (bIsDestroying) {
                Log.e("OCR", "[OCR] onReceive - camera is destroying");
                return ;
            }
            /*
             Temperature limit of hardDevice is implemented
             */
            if ("android.intent.action.SIOP_LEVEL_CHANGED".equals(action)) {
                if (intent.getExtras() != null) {
                    boolean bLimitFlash = intent.getExtras().getBoolean("flash_led_disable", false);
                    boolean bPrevFlashState = getMenuDimController().getFlashState(1);
                    Log.e("OCR", "[OCR] bLimitFlash - " + bLimitFlash);

                    if (bLimitFlash && !bPrevFlashState) {// Disable Flash control
                        Log.e("OCR", "[OCR] bLimitFlash - so hot, flash is turned off");
                        onFlashModeSelect(false);
                        getMenuDimController().setFlashState(1, true);
                        getMenuDimController().refreshButtonDim(2,
                                                                getOCRSettings().getCameraFlashMode(), false);

                        Toast.makeText(OCR.this, R.string.temperature_too_high_flash_off,
                                       Toast.LENGTH_SHORT).show();
                    } else if (!bLimitFlash && bPrevFlashState) { // Enable flash control
                        Log.e("OCR", "[OCR] bLimitFlash - so cool, flash is available");
                        getMenuDimController().setFlashState(1, false);

                        onFlashModeSelect(getLightMode());
                    }
                } else {
                    Log.e("OCR", "intent Extras is null");
                }
            }

            /*
             Flash quickpannel state
             */
            if ("android.intent.action.ACTION_ASSISTIVE_WIDGET_STATE_CHANGE".equals(action)) {
                Log.d("OCR", "intent come in");
                if ("quicktool".equals(intent.getStringExtra("from"))) {
                    if (mPreviewIconFlash != null) {
                        boolean torchOn = intent.getBooleanExtra("value", false);
                        Log.d("OCR", "torchOn - " + torchOn);

                        getMenuDimController().setFlashState(2, torchOn);
                        getMenuDimController().refreshButtonDim(2,
                                                                getOCRSettings().getCameraFlashMode(), false);

                    }
                }
            }
            if ("android.intent.action.MEDIA_UNMOUNTED".equals(action)
                || "android.intent.action.MEDIA_EJECT".equals(action)
                || "android.intent.action.MEDIA_REMOVED".equals(action)) {
                if (!Feature.OCR_EXTERNAL_STORAGE_NOT_SUPPORT) {
                }
            } else if ("android.intent.action.MEDIA_MOUNTED".equals(action)
                       || "android.intent.action.MEDIA_SCAN".equals(action)) {
                if (!Feature.OCR_EXTERNAL_STORAGE_NOT_SUPPORT) {
                    Log.d("OCR", "GD/ Test");
                    checkStorage(CheckMemory.isStorageMounted(), false);
                }
            } else if ("android.intent.action.MEDIA_SCANNER_FINISHED".equals(action)) {
                // nothing to do
            } else if ("android.intent.action.BATTERY_CHANGED".equals(action)) {
                handleBatteryChanged(intent);
            } else if ("android.intent.action.BATTERY_LOW".equals(action)) {
                if (battLevel <= LOW_BATTERY_THRESHOLD_VALUE) {
                    handleLowBattery(false);
                } else {
                    if (Feature.CAMERA_FLASH && !mLowBatteryDisableFlashPopupDisplayed) {
                        handlePluggedLowBattery(false); // In this case, Plugged low battery popup is displayed.
                    }
                }
            } else if ("android.intent.action.ACTION_POWER_CONNECTED".equals(action)) { // If power connected, low battiery popup and plugged low battery popup are handled by level.
                if (battLevel <= LOW_BATTERY_WARNING_LEVEL) {
                    if (battLevel <= LOW_BATTERY_THRESHOLD_VALUE) {
                        if (mPluggedLowBatteryPopup != null && mPluggedLowBatteryPopup.isShowing()) {
                            mPluggedLowBatteryPopup.dismiss();
                        }
                        handleLowBattery(false); // In this case, low battery popup is displayed.
                    } else {
                        if (Feature.CAMERA_FLASH) {
                            if (mLowBatteryPopup != null && mLowBatteryPopup.isShowing()) {
                                mLowBatteryPopup.dismiss();
                            }
                            mLowBatteryPopup = null;

                            handlePluggedLowBattery(false); // In this case, plugged low battery popup is displayed.
                        }
                    }
                } else {
                    if (mLowBatteryPopup != null && mLowBatteryPopup.isShowing()) {
                        mLowBatteryPopup.dismiss();
                    }

                    mLowBatteryPopup = null;
                }
            } else if ("android.app.action.DEVICE_POLICY_MANAGER_STATE_CHANGED".equals(action)) {
                Log.v("OCR", "[OCR] INTENT_MSG_SECURITY");
            } else if ("POWER_OFF_ANIMATION_START".equals(action)) {
                Log.v("OCR", "[OCR] onReceive shutdown");
            }

            if ("com.sec.android.sidesync.source.SIDESYNC_CHANGE_SINK_WORK".equals(action)) {
                Log.d("OCR", "intent is comming from com.sec.android.sidesync.source.SIDESYNC_CHANGE_SINK_WORK");

                Toast.makeText(getApplicationContext(),
                               R.string.unable_launch_camera_while_sidesync, Toast.LENGTH_LONG).show();
                finish();
            }

            if (CscFeature.getInstance().getEnableStatus("CscFeature_Camera_SecurityMdmService")
                && "com.sktelecom.dmc.intent.action.DCMO_SET".equals(action)) {
                int cameraEnable =
                    intent.getIntExtra("CAMERA_ON", 1);
                if (cameraEnable == 0) {
                    Log.d("OCR", "[OCR] INTENT_MSG_DCMO");
                    finish();
                }
            }
        }
    };

    protected AudioManager.OnAudioFocusChangeListener mAudioFocusListener =
    new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.d("OCR", "AudioFocusChanged");
        }
    };

    Runnable mHideScaleZoomRect = new Runnable() {
        public void run() {
            try {
                resetScaleDetector();
            } catch (java.lang.NullPointerException e) {
            }
            hideZoomBarAction();
        };
    };

    private LastContentUriCallback mLastContentUriCallback = null;
    public MenuCommand devcommand = null;
    int loopingSound = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String version = "";
        try {
            PackageInfo i = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            version = i.versionName;
        } catch (Exception ignored) {
        }
        Log.i("VerificationLog", "OnCreate(version:" + version + ")");
        setDvfsBooster(2000);

        super.onCreate(savedInstanceState);

        Log.v("OCR", "[OCR] onCreate:" + mOCRContextNum);
        Util.setResource(this);

        Intent intent = super.getIntent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if ((mOCRContextNum == 1) && (System.currentTimeMillis() - PostViewActivity.mPostViewLastSaveCropImgTime > 10 * 60 * 1000)) {
            Log.v("OCR", "[OCR] Remove temp files");
            OCRUtils.deleteFiles(getResources().getString(R.string.ocr_snap_file_path));
        }

        setOCRActionState(0);
        mMainHandler = new MainHandler(this);
        Log.e("AXLOG", "[OCR] Total-CameraPreviewLoading**StartU[" + System.currentTimeMillis() + "]**");
        long _axtime_st_1 = System.currentTimeMillis();

        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        com.sec.android.compat.SecMembers.addMultiWindowFlags(lp, 2);
        win.setAttributes(lp);

        bIsRetailMode = intent.getBooleanExtra("from_experience_kit", false);
        if (bIsRetailMode) {
            Feature.BACK_CAMERA_PICTURE_DEFAULT_RESOLUTION = "2048x1152";
        }
        mOCRSettings = new OCRSettings(this);
        mOCRSettings.resetObservers();
        mOCRSettings.registerOCRSettingsChangedObserver(this);

        mMenuDimController = new MenuDimController(this);

        setContentView(R.layout.main);

        mBaseLayout = (ViewGroup) findViewById(R.id.base_layout);
        mBaseLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        if (Feature.IS_SNAPNOTE_NEW_VI_ENABLED) {
            mEdgeCaptureAniView = (ImageView) findViewById(R.id.edge_capture_animation_view);
        }

        PREVIEW_SAME_EDGE_AREA_MARGIN = (int) getResources().getDimension(R.dimen.preview_same_edge_area_margin);
        mSecondScreenMargin = (int) getResources().getDimension(R.dimen.second_screen_margin);

        setOCRActivityOrientation(getApplicationContext().getResources().getConfiguration().orientation);

        setOrientationListener();
        mOrientationListener.enable();
        Log.v("OCR", "[OCR] Activity orientation : " + getOCRActivityOrientation() + "(Landscape:2, Portrait:1), Engine Orientation : " + OCREngine.mOrientDegree);

        if (Feature.OCR_SUPPORT_VOLUME_CONTROL_FOR_SPEAK) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }


        mOCREngine = new OCREngine(this);


        mProgressBar = new ProgressDialogHelper(this);

        setCaptureStates(0);
        getOCRSettings().setMode(0);

        mMenuResourceDepot = new MenuResourceDepot(this);

        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        focus_position_x = getResources().getDimension(R.dimen.preview_focus_x);
        if (Feature.IS_DEIVCE_HAVE_EXTENDED_SCREEN) {
            focus_position_y = getResources().getDimension(R.dimen.preview_focus_y_extended_width);
        } else {
            focus_position_y = getResources().getDimension(R.dimen.preview_focus_y);
        }

        initLayout(true);

        getOCRSettings().initializeCamera();
        initCameraSound();

        mOCRSoundHandler = new OCRSoundHandler(this);
        mOCRHandler = new OCRHandler(this);

        if (sobject == null) {
            sobject = new Object();
        }

        long _axtime_ed_1 = System.currentTimeMillis();
        Log.e("AXLOG", "[OCR] onCreate-End**End[" + _axtime_ed_1 + "]**[" + (_axtime_ed_1 - _axtime_st_1) + "]**[]**");

        if (mRotateOnPaused == -1) {
            mRotateOnPaused = getOCRActivityOrientation();
        }

    }


    /********************************* Lifecycle callback methods *********************************/

    @Override
    protected void onResume() {

        Log.v("OCR", "[OCR] onResume");

        bIsPause = false;

        PostViewActivity.HSProcess_Cancel();

        if (Feature.IS_PREVIEW_PERSPECTIVE_DETECT_ENABLED) {
            mPreviewPerspectiveValid = false;
            if (Feature.IS_PREVIEW_PERSPECTIVE_ENHANCE_ENABLED) {
                mPreviewPerspectiveLastDrawnValid = false;
            }
            if (mPreviewView != null) {
                mPreviewView.setVisibility(View.VISIBLE);
            }
        }
        if (mGuidelineView != null) {
            mGuidelineView.setVisibility(View.VISIBLE);
        }

        if (Feature.IS_SNAPNOTE_NEW_VI_ENABLED) {

            mPreviewPerspectiveValid = false;
            mPreviewPerspectiveLastDrawnValid = false;

            if (findViewById(R.id.camera_preview) != null) {
                findViewById(R.id.camera_preview).setVisibility(View.VISIBLE);
            }

            if (mCapturePersAniLayout != null) {
                Util.unbindView(mCapturePersAniLayout);
                mCapturePersAniLayout.removeAllViews();
                ((ViewManager) mCapturePersAniLayout.getParent()).removeView(mCapturePersAniLayout);
                mCapturePersAniLayout = null;
                if (mPreviewView != null) {
                    mPreviewView.setCapturePersDimAniState(false);
                }
            }

            mSubMain.findViewById(R.id.sub_layout1).setVisibility(View.VISIBLE);
            mSubMain.findViewById(R.id.sub_layout2).setVisibility(View.VISIBLE);
            mSubMain.findViewById(R.id.preview_capture_btn).setVisibility(View.VISIBLE);
            mEdgeCaptureAniView.setVisibility(View.GONE);
        }

        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(this);

        boolean mOCRHelpLaunchon = prefer.getBoolean("pref_setup_help_overlay_key", true);
        if (mOCRHelpLaunchon) {
            if (mHelpView != null)
                mHelpView.findViewById(R.id.overlay_help_layout).setVisibility(View.VISIBLE);
        } else {
            if (mHelpView != null)
                mHelpView.findViewById(R.id.overlay_help_layout).setVisibility(View.GONE);
        }

        boolean is_progress_showing = false;

        if (mProgressBar != null && mProgressBar.isShowing() == true)
            is_progress_showing = true;

        if (is_progress_showing == true) {
            super.onResume();

            if (!mOCRSoundHandler.hasMessages(3)) {

                playOCRDetectingSound(3);
            }
            return;
        }

        if (mMainHandler != null) {
            mMainHandler.sendEmptyMessageDelayed(2, 0);
        }
        if (mGuidelineView != null) {
            mGuidelineView.invalidate();
        }
        Intent intent = getIntent();

        Log.v("OCR", "##### [OCR] onResume");

        if (getMenuDimController() != null) {
            getMenuDimController().restore();
        }

        if (mRotateOnPaused != getOCRActivityOrientation()) {
            onRotateClear();
            onRotateResume();
        }

        if (CscFeature.getInstance().getEnableStatus("CscFeature_Camera_SecurityMdmService")) {
            if (checkCameraStartCondition_Security()) {
                Log.d("OCR", "onResume CAMERA disable(0)");
                if (mSecurityToast == null) {
                    mSecurityToast = Toast.makeText(this, R.string.camera_security_enter, Toast.LENGTH_SHORT);
                }
                mSecurityToast.show();
                finish();
            }
        }

        sendBroadcast(new Intent("com.sec.android.app.voicerecorder.rec_save"));
        initTalkbackTTSForVoiceControl();
        initTalkbackTTSForFlash();

        onOrientationLock(false);
        setOCRActionState(0);
        bOCRZoomingState = false;
        bOCRPreviewState = true;
        setPreviewButtonEnable();
        setOCRActivityOrientation(getApplicationContext().getResources().getConfiguration().orientation);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        mOrientationListener.enable();
        if (!isRecognizing())
            setCaptureStates(0);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String intentClass = intent.getComponent().getClassName();
        if (intentClass.equals(getClass().getName())) {
            Log.v("OCR", "[OCR] onResume:intentClass.equals(getClass().getName() : " + intent.getComponent().getPackageName() + "," + intentClass);
        } else {
            Log.v("OCR", "[OCR] onResume:intent Class = " + intentClass);
        }
        bIsSnoteImageMode = intent.getBooleanExtra("is_image_mode", false);

        long _axtime_st_1 = System.currentTimeMillis();
        if (_tts == null) {
            _tts = new TextToSpeechAssist(this);
        }

        Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (getMenuDimController().getFlashState(0)) {
            mLowBatteryDisableFlashPopupDisplayed = false;
            getMenuDimController().setFlashState(0, false);
            getMenuDimController().refreshButtonDim(2, getOCRSettings().getCameraFlashMode(), false);
        }

        onFlashModeSelect((getOCRSettings().getCameraFlashMode() == 0) ? false : true);

        if (CscFeature.getInstance().getEnableStatus("CscFeature_Camera_BatteryTemperatureCheck")) {
            checkBatteryStatus();
        }

        boolean bTorchLight = (Settings.System.getInt(getContentResolver(), "torch_light", 0) == 1) ? true : false;
        getMenuDimController().setFlashState(2, bTorchLight);
        getMenuDimController().refreshButtonDim(2, getOCRSettings().getCameraFlashMode(), false);

        if (mOCREngine != null && !isRecognizing()) {
            mOCREngine.onResume();
            mOCREngine.clearRequest();
            mOCREngine.changeEngineState(0);
        }

        // To find out camera disable policy.
        Uri uri1 = Uri.parse("content://com.sec.knox.provider/RestrictionPolicy1");
        Cursor cr1 = null;
        if (uri1 != null) {
            cr1 = getContentResolver().query(uri1, null, "isCameraEnabled", new String[]{"true"}, null);
        }
        if (cr1 != null) {
            try {
                cr1.moveToFirst();
                if ((cr1.getString(cr1.getColumnIndex("isCameraEnabled"))).equals("false")) {
                    Log.d("OCR", "onResume CAMERA disable(1)");
                    if (mSecurityToast == null) {
                        mSecurityToast = Toast.makeText(this, R.string.camera_security_enter, Toast.LENGTH_SHORT);
                    }
                    mSecurityToast.show();
                    if (mOCREngine != null) {
                        mOCREngine.scheduleProcessBack();
                    }
                }
            } finally {
                cr1.close();
            }
        }

        // To find out microphone disable policy.
        Uri uri2 = Uri.parse("content://com.sec.knox.provider/RestrictionPolicy2");
        Cursor cr2 = null;
        if (uri2 != null) {
            cr2 = getContentResolver().query(uri2, null, "isMicrophoneEnabled", new String[]{"true"}, null);
        }
        if (cr2 != null) {
            try {
                cr2.moveToFirst();
                if ((cr2.getString(cr2.getColumnIndex("isMicrophoneEnabled"))).equals("false")) {
                    Log.i("OCR", "###### onResume MICROPHONE disable");
                    bisMicrophoneEnabled = false;
                } else {
                    bisMicrophoneEnabled = true;
                }
            } finally {
                cr2.close();
            }
        }

        DevicePolicyManager mDPM = (DevicePolicyManager) getBaseContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (mDPM.getCameraDisabled(null)) {
            Log.d("OCR", "[OCR] onResume:CAMERA disable(2)");
            if (mSecurityToast == null) {
                mSecurityToast = Toast.makeText(this, R.string.camera_security_enter, Toast.LENGTH_SHORT);
            }
            mSecurityToast.show();
            if (mOCREngine != null) {
                mOCREngine.scheduleProcessBack();
            }
        }

        mFocusTime2 = -1;
        setTouchAutoFocusActive(false);
        setAdvancedMacroFocusActive(false);
        if (mOCREngine != null && !isRecognizing()) {
            mOCREngine.clearFocusState();
        }

        initIntentFilter();

        if (Feature.SUPPORT_CAMERA_CSC_FEATURE) {
            if (checkCameraStartCondition_Call() || checkCameraStartCondition_VoIPCall()) {
                checkCameraDuringCall();

                if (!bEnableDuringCall) {
                    initSettingForErrorPopup();
                    super.onResume();
                    return;
                }
            }

            if (mCheckCalling) {
                if (checkCameraStartCondition_VT()) {
                    initSettingForErrorPopup();
                    super.onResume();
                    return;
                }
            }
        } else {
            if (checkCameraStartCondition_Call() || checkCameraStartCondition_VoIPCall()) {
                initSettingForErrorPopup();
                super.onResume();
                return;
            }
        }

        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {

            Log.v("OCR", "[OCR] Camera is finished due to MEDIA_UNMOUNTED");
            if (mStorageToast == null) {
                mStorageToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            mStorageToast.setText(R.string.close_camera_for_unmounted_memory);
            mStorageToast.show();
            finish();
        } else {
            if (mStorageToast != null) {
                mStorageToast.cancel();
            }
            mStorageToast = null;
        }

        if (mOCREngine != null && !isRecognizing()) {
            if (Feature.CAMERA_START_ENGINE_SYNC) {
                if (mbNeedToStartEngineSync && !isKeyguardLocked()) {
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
        mbNeedToStartEngineSync = false;

        if (mOCREngine != null && !isRecognizing()) {
            mOCREngine.scheduleStartPreview();
        }

        if (mOCREngine != null && !isRecognizing()) {
            mOCREngine.updateStorage();
        }

        initRemains();

        if (GateConfig.isGateEnabled()) {
            Log.i("OCR", "[OCR] OnResume:<GATE-M>CAMERA</GATE-M>");
        }
        SecHardwareInterface.setBatteryADC("camera", true);
        bOCRCapturingState = false;
        initIndicator();

        if (mHelpView != null) {
            setSublayoutDisable();
        } else {
            setSublayoutEnable();
        }

        super.onResume();

        long _axtime_ed_1 = System.currentTimeMillis();

        Log.e("AXLOG", "[OCR] onResume-End**End[" + _axtime_ed_1 + "]**[" + (_axtime_ed_1 - _axtime_st_1) + "]**[]**");

        Log.i("VerificationLog", "Excuted");
    }

    @Override
    protected void onPause() {
        Log.v("OCR", "[OCR] onPause");
        bIsPause = true;

        setDvfsBooster(2000);

        if (Feature.IS_SNAPNOTE_NEW_VI_ENABLED) {

            if (mAni_pers_img_fadein != null)
                mAni_pers_img_fadein.cancel();

            if (mAni_capture_translate != null)
                mAni_capture_translate.cancel();

            if (mAni_edge_perspective != null)
                mAni_edge_perspective.cancel();

            if (mAni_circle_show != null)
                mAni_circle_show.cancel();

            if (mAni_capture_hide != null)
                mAni_capture_hide.cancel();

            if (mAni_previewview_edge_hide != null)
                mAni_previewview_edge_hide.cancel();

        }

        if (mMainHandler != null) {
            mMainHandler.removeCallbacks(mHideScaleZoomRect);
            mMainHandler.removeMessages(9);
            mMainHandler.removeMessages(11);
            mMainHandler.removeMessages(4);
            mMainHandler.removeMessages(13);
            mMainHandler.removeMessages(14);
            mMainHandler.removeMessages(7);
            mMainHandler.removeMessages(8);
            mMainHandler.removeMessages(12);
            mMainHandler.removeMessages(6);
            mMainHandler.removeMessages(5);
            stopAFWaitTimer();
        }

        if (mOCRSoundHandler != null) {
            mOCRSoundHandler.removeMessages(3);
            mOCRSoundHandler.removeMessages(4);
        }

        if (mOCRHandler != null) {
            mOCRHandler.removeMessages(1);
            mOCRHandler.removeMessages(2);
            mOCRHandler.removeMessages(3);
        }

        resumeAudioPlayback();

        mRotateOnPaused = getOCRActivityOrientation();
        notifyOnPause();

        mOrientationListener.disable();
        setOCRActionState(0);
        bOCRPreviewState = false;
        stopOCRDetectTimer();
        setCaptureStates(0);
        Window win = getWindow();
        if (win.getDecorView() != null)
            win.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (!bOCRCaptureMode) {
            Log.e("OCR", "waitForPrevRecognizeThread+++" + mPreviewRecogThread);
            waitForPrevRecognizeThread();
            Log.e("OCR", "waitForPrevRecognizeThread---" + mPreviewRecogThread);
        }

        if (_tts != null) {
            _tts.stop();
        }

        if (mScaleZoomRect != null && mScaleZoomRect.getVisibility() == View.VISIBLE) {
            mScaleZoomRect.setVisibility(View.INVISIBLE);
        }

        if (mOCREngine != null && mOCREngine.IsWaitingAnimation()) {
            hideWaitingAnimation();
            mOCREngine.setWaitingAnimation(false);
        }

        if (mOCREngine != null) {
            mOCREngine.waitForEngineStartingThread();
            mOCREngine.waitForStartPreviewThreadComplete();
            mOCREngine.waitForCurrentPictureSaving();
        }

        try {
            if (mBroadcastReceiver != null)
                unregisterReceiver(mBroadcastReceiver);
        } catch (IllegalArgumentException e) {
        }

        if (Feature.IS_VOICE_COMMAND_SUPPORT)
            stopVoiceRecognizer();
        onFocusStateChanged(0);
        hideAllDlg();
        if (mOCREngine != null) {
            int oldState = mOCREngine.mCurrentState.getId();
            mOCREngine.changeEngineState(7);
            if (oldState != 0) {
                mOCREngine.doStopPreviewSync();
                mOCREngine.doStopEngineSync();
                mOCREngine.clearRequest();
                mOCREngine.changeEngineState(7);
            }
            mOCREngine.onPause();
        }
        SecHardwareInterface.setBatteryADC("camera", false);
        if (mPreviewRotateTemp != null) {
            mPreviewRotateTemp = null;
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.v("OCR", "[OCR] onDestroy:" + mOCRContextNum);

        bIsDestroying = true;
        if (mPreviewView != null) {
            Log.i("OCR", "mPreviewView:" + mPreviewView + ",mPreviewView.getParent:" + mPreviewView.getParent());
            ((ViewManager) mPreviewView.getParent()).removeView(mPreviewView);
            mPreviewView.destroyDrawingCache();
            mPreviewView = null;
        }

        if (mCapturedBitmap != null) {
            mCapturedBitmap.recycle();
            mCapturedBitmap = null;
        }
        if (blurBarSize != null) {
            blurBarSize = null;
        }

        destroyGuideLineView();
        if (mCapturePersAniLayout != null) {
            Util.unbindView(mCapturePersAniLayout);
            mCapturePersAniLayout.removeAllViews();
            ((ViewManager) mCapturePersAniLayout.getParent()).removeView(mCapturePersAniLayout);
            mCapturePersAniLayout = null;
        }
        if (mEdgeCaptureAniView != null) {
            mEdgeCaptureAniView.setImageDrawable(null);
            mEdgeCaptureAniView = null;
        }
        if (mPersCorrectedBitmap != null) {
            mPersCorrectedBitmap.recycle();
            mPersCorrectedBitmap = null;
        }
        if (mCapturePerspectiveCorrectionImg != null) {
            mCapturePerspectiveCorrectionImg.setImageBitmap(null);
            mCapturePerspectiveCorrectionImg = null;
        }
        if (Feature.IS_SURFACE_INVISIBLE_AFTER_CAPTURING_ENABLED) {
            try {
                unregisterReceiver(mSurfaceInvisibleReceiver);
            } catch (IllegalArgumentException e) {
                Log.w("OCR", "mSurfaceInvisibleReceiver not registered : " + e);
            }
            mSurfaceInvisibleReceiver = null;
        }

        Util.unbindView(getWindow().getDecorView());

        if (mBaseLayout != null) {
            mBaseLayout.removeAllViews();
            mBaseLayout = null;
        }

        if (mProgressBar != null) {
            mProgressBar.onDestroy();
            mProgressBar = null;
        }

        if (mMenuResourceDepot != null) {
            mMenuResourceDepot.onDestroy();
            mMenuResourceDepot = null;
        }
        if (mOCREngine != null) {
            mOCREngine.clearCaptureImageData();
            mOCREngine.closeCamera();
            mOCREngine.mPreviewData = null;
        }
        mOCREngine = null;
        if (mOCRContextNum <= 1) {
            Log.v("OCR", "[OCR] onDestroy:OCREngine is closed !!!");

            deleteOCRTempFile();
        }

        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
        mSoundPoolId = null;
        mMainHandler = null;
        mOCRSoundHandler = null;
        mOCRHandler = null;
        mPreviewIconFlash = null;
        mPreviewVoiceControl = null;
        if (mLoadImageCanceled != null) {
            mLoadImageCanceled.dismiss();
            mLoadImageCanceled = null;
        }
        if (mPluggedLowBatteryPopup != null) {
            mPluggedLowBatteryPopup.dismiss();
            mPluggedLowBatteryPopup = null;
        }
        if (mUpdateServerConnectingProgDialog != null) {
            mUpdateServerConnectingProgDialog.dismiss();
            mUpdateServerConnectingProgDialog = null;
        }

        if (mConnectingUpdateServerDialog != null) {
            mConnectingUpdateServerDialog.dismiss();
            mConnectingUpdateServerDialog = null;
        }

        mScaleZoomRect = null;

        if (mPreviewRecogThread != null) {
            mPreviewRecogThread = null;
        }

        if (mUpdateCheckThread != null) {
            mUpdateCheckThread = null;
        }
        mBaseLayout = null;
        mSaveUri = null;
        mBroadcastReceiver = null;
        mHideScaleZoomRect = null;

        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(mAudioFocusListener);
            mAudioFocusListener = null;
        }
        mAudioManager = null;

        if (_tts != null) {
            _tts.shutdown();
            _tts = null;
        }
        if (mPreviewRotateTemp != null) {
            mPreviewRotateTemp = null;
        }
        if (mDvfsHelper != null) {
            mDvfsHelper.release();
            mDvfsHelper = null;
        }
        mOrientationListener = null;

        // The superclass teardown runs last, after every resource owned by this activity has been
        // released.
        super.onDestroy();
    }

    void startAniHidePreviewItems() {
        final Animation ani_fadeout = AnimationUtils.loadAnimation(this, R.anim.fade_out_150_ms);
        ani_fadeout.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mSubMain == null || mSubMain.findViewById(R.id.sub_layout1) == null || mSubMain.findViewById(R.id.sub_layout2) == null) {
                    return;
                }

                mSubMain.findViewById(R.id.sub_layout1).setVisibility(View.GONE);
                mSubMain.findViewById(R.id.sub_layout2).setVisibility(View.GONE);

            }
        });
        if (mSubMain != null && mSubMain.findViewById(R.id.sub_layout1) != null && mSubMain.findViewById(R.id.sub_layout2) != null) {
            mSubMain.findViewById(R.id.sub_layout1).startAnimation(ani_fadeout);
            mSubMain.findViewById(R.id.sub_layout2).startAnimation(ani_fadeout);

        }
    }

    private void handleMessage1(Message msg) {
        if (DEBUG)
            Log.v("OCR", "[OCR] handleMessage :: msg.what = " + msg.what);
        switch (msg.what) {
            // play sound
            case 1:
                playCameraSound(2, 0);
                break;

            // update preview view
            case 2:
                if (mPreviewView != null) {
                    mPreviewView.invalidate();
                }
                if (!Feature.IS_PREVIEW_PERSPECTIVE_ENHANCE_ENABLED) {
                    if (mPreviewPerspectiveValid) {
                        mPreviewPerspectiveGuideText.setText(R.string.ocrseg_preview_toast_detect_edge);
                    } else if (bIsAutoMode) {
                        mPreviewPerspectiveGuideText.setText(R.string.ocrseg_preview_toast_unable_detect_edge);
                    } else {
                        mPreviewPerspectiveGuideText.setText(null);
                    }
                }
                break;

            // OCR detect expired
            case 3:
                if (DEBUG)
                    Log.i("OCR", "[mycheck]" + "0. OCR_DETECT_EXPIRED : in");
                if (bOCRPreviewState == false) {
                    Log.i("OCR", "[OCR] MainHandler(OCR_DETECT_EXPIRED) : Detect state : false => cancel recognition !!");
                    break;
                }
                if (bOCRCapturingState) {
                    Log.i("OCR", "[OCR] MainHandler(OCR_DETECT_EXPIRED) : Capturing... => cancel recognition !!");
                    break;
                }
                if (mOCREngine == null) {
                    Log.i("OCR", "[OCR] MainHandler(OCR_DETECT_EXPIRED) : mOCREngine is null => cancel recognition !!");
                    break;
                }

                if (isPrevRecogAvailable()) {
                    setOCRActionState(2);
                    mOCREngine.setOCRPreviewDetectStart();
                    Log.i("OCR", "[OCR] OCR_DETECT_EXPIRED : OCRPreviewDetectStart");
                } else {
                    startOCRDetectTimer(true, 2);
                }
                break;

            case 4:
                onLaunchPost();
                break;

            // capture expired: run the capture animation before launching
            case 5:
                if (bIsCancelRecognising) {
                    bIsCancelRecognising = false;
                    setCaptureStates(6);
                    restartPreview();
                    break;
                }
                if (Feature.IS_SNAPNOTE_NEW_VI_ENABLED) {
                    captureAnimationOn = true;
                    if (mPreviewPerspectiveValidAtCapture && bIsAutoMode) {
                        if (mCapturePerspectiveCorrectionImg != null) {
                            mCapturePerspectiveCorrectionImg.setImageBitmap(null);
                            mCapturePerspectiveCorrectionImg = null;
                        }

                        makePerspectiveImg();
                    }
                    if (bIsAutoMode) {
                        FrameLayout.LayoutParams frame_params = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        mCapturePersAniLayout = (FrameLayout) getLayoutInflater()
                                .inflate(R.layout.main_capture_perspective_ani, mBaseLayout, false);
                        addContentView(mCapturePersAniLayout, frame_params);
                    }
                    if (bIsAutoMode && mCapturePersAniLayout != null) {
                        mAni_capture_translate = new TranslateAnimation(
                                getResources().getDimension(R.dimen.perview_capture_button_x_trans_start_offset), 0.0f,
                                getResources().getDimension(R.dimen.perview_capture_button_y_trans_start_offset), 0.0f);
                        mAni_capture_translate.setDuration(800);
                        mAni_capture_translate.setStartOffset(0);
                        mAni_capture_translate.setInterpolator(new SineInOut80());
                        mAni_capture_translate.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                if (mSubMain != null && mSubMain.findViewById(R.id.preview_capture_btn) != null) {
                                    mSubMain.findViewById(R.id.preview_capture_btn).setVisibility(View.GONE);
                                }
                                if (mCapturePersAniLayout != null) {
                                    mCapturePersAniLayout.findViewById(R.id.blur_animation_center_capture_img)
                                            .setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if (mCapturePersAniLayout != null
                                        && mCapturePersAniLayout.findViewById(R.id.blur_animation_center_circle_img) != null
                                        && mCapturePersAniLayout.findViewById(R.id.blur_animation_center_capture_img) != null) {
                                    mCapturePersAniLayout.findViewById(R.id.blur_animation_center_circle_img)
                                            .startAnimation(mAni_circle_show);
                                    mCapturePersAniLayout.findViewById(R.id.blur_animation_center_capture_img)
                                            .startAnimation(mAni_capture_hide);
                                } else {
                                    goCaptureLaunch();
                                }
                            }
                        });

                        mAni_capture_hide = new AlphaAnimation(1.0f, 0.0f);
                        mAni_capture_hide.setDuration(100);
                        mAni_capture_hide.setStartOffset(0);

                        mAni_circle_show = new AlphaAnimation(0.0f, 1.0f);
                        mAni_circle_show.setDuration(100);
                        mAni_circle_show.setStartOffset(0);
                        mAni_circle_show.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                if (mCapturePersAniLayout != null) {
                                    mCapturePersAniLayout.findViewById(R.id.blur_animation_center_circle_img)
                                            .setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if (mCapturePersAniLayout != null
                                        && mCapturePersAniLayout.findViewById(R.id.blur_animation_center_capture_img) != null) {
                                    mCapturePersAniLayout.findViewById(R.id.blur_animation_center_capture_img)
                                            .setVisibility(View.GONE);
                                }
                                if (mPreviewPerspectiveValidAtCapture && bIsAutoMode) {
                                    if (mPersCorrectedBitmap != null && mPreviewView != null) {
                                        if (mEdgeCaptureAniView != null) {
                                            mEdgeCaptureAniView.setVisibility(View.GONE);
                                        }
                                        mPreviewView.setCapturePersDimAniState(true);
                                        mPreviewView.invalidate();
                                        Message msg2 = Message.obtain();
                                        msg2.what = 24;
                                        if (mMainHandler != null) {
                                            mMainHandler.sendMessageDelayed(msg2, 1500);
                                        }
                                    } else {
                                        mPreviewPerspectiveValidAtCapture = false;
                                        goCaptureLaunch();
                                    }
                                } else if (captureAnimationOn) {
                                    goCaptureLaunch();
                                }
                            }
                        });

                        mAni_pers_img_fadein = new AlphaAnimation(0.0f, 1.0f);
                        mAni_pers_img_fadein.setDuration(300);
                        mAni_pers_img_fadein.setStartOffset(0);
                        mAni_pers_img_fadein.setInterpolator(new SineInOut80());
                        mAni_pers_img_fadein.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if (mPreviewView != null) {
                                    mPreviewView.setVisibility(View.GONE);
                                }
                                if (findViewById(R.id.camera_preview) != null) {
                                    findViewById(R.id.camera_preview).setVisibility(View.INVISIBLE);
                                }
                                goCaptureLaunch();
                            }
                        });

                        if (mCapturePersAniLayout.findViewById(R.id.blur_animation_center_capture_img) != null) {
                            mCapturePersAniLayout.findViewById(R.id.blur_animation_center_capture_img)
                                    .startAnimation(mAni_capture_translate);
                        }
                    } else {
                        goCaptureLaunch();
                    }
                } else {
                    goCaptureLaunch();
                }
                break;

            case 6: {
                Log.v("OCR", "[OCR] handleMessage :: wait for finishing thread");
                onFinishRecognitionThread();
                break;
            }
            case 7: {
                if (mProgressBar != null)
                    mProgressBar.onStart();
                break;
            }
            case 8: {
                if (mProgressBar != null)
                    mProgressBar.onStop();
                break;
            }
            case 9:
                cancelTouchAutoFocus();
                restartTouchAutoFocus();
                break;

            // hide focus rect
            case 10: {
                if (mFocus_indicator != null) {
                    mFocus_indicator_base.setVisibility(View.INVISIBLE);
                    mFocus_indicator.setVisibility(View.INVISIBLE);
                }
                stopAFHideRectTimer();
                break;
            }

            // start auto focus
            case 11: {
                if (mOCREngine == null) {
                    Log.e("OCR", "[OCR] MainHandler(START_AUTO_FOCUS) : mOCREngine is null => skip !!");
                    break;
                }
                mOCREngine.setFocusModeAuto();
                mOCREngine.scheduleAutoFocus();
                break;
            }

            // force camera restart
            case 12:
                Log.v("OCR", "[OCR] Force camera restart");
                bOCROrientDetectState = false;
                setOCRActionState(0);
                onReStartPreview();
                break;

            // orientation check expired
            case 13:
            case 14: {
                if (isActivityDestoying())
                    break;
                if (mOCREngine == null) {
                    Log.e("OCR", "[OCR] MainHandler(CHECK_ORIENT_EXPIRED) : mOCREngine is null => skip !!");
                    break;
                }
                if (bOCRCapturingState) {
                    Log.e("OCR", "[OCR] MainHandler(CHECK_ORIENT_EXPIRED) : bOCRCapturingState => skip !!");
                    break;
                }

                int nOrientation = getWindowManager().getDefaultDisplay().getRotation();
                Log.v("OCR", "[OCR] CHECK_ORIENT_EXPIRED : last orientation : " + mOCROrientation
                        + ", current orientation : " + nOrientation);
                if (mOCROrientation != nOrientation) {
                    mOCROrientation = nOrientation;
                }
                onFlashModeSelect(getOCRSettings().getCameraFlashMode() != 0);
                if ("KZOOM".equals(Feature.OCR_CAMERA_ENGINE_TYPE)
                        && getOCRSettings() != null && !getTouchAutoFocusActive() &&
                            getOCRSettings().getCameraFocusMode() != 0 && getOCRSettings().isBackCamera()) {
                    mOCREngine.scheduleAutoFocus();
                }

                bIsConfigurationChanged = false;
                mOCREngine.setCameraDisplayOrientation();

                bOCROrientDetectState = true;

                setOCRActionState(1);
                startOCRDetectTimer(true, 0);
                mOCREngine.setPreviewCallback();
                Log.i("OCR", "[mycheck]" + "CHECK_ORIENT_EXPIRED : preview start complete");
                break;
            }

            case 15: {
                OCRVoiceIndicator(0, true);
                break;
            }

            // animate the detected edge outline at capture
            case 17: {
                int screenDir = getScreenDirection();
                int viewfinderWidth;
                int viewfinderHeight;
                if (screenDir != 90 && screenDir != 270) {
                    if (mOCREngine.mOriginalViewFinderWidth >= mOCREngine.mOriginalViewFinderHeight) {
                        viewfinderWidth = mOCREngine.mOriginalViewFinderWidth;
                        viewfinderHeight = mOCREngine.mOriginalViewFinderHeight;
                    } else {
                        viewfinderWidth = mOCREngine.mOriginalViewFinderHeight;
                        viewfinderHeight = mOCREngine.mOriginalViewFinderWidth;
                    }
                } else if (mOCREngine.mOriginalViewFinderWidth >= mOCREngine.mOriginalViewFinderHeight) {
                    viewfinderWidth = mOCREngine.mOriginalViewFinderHeight;
                    viewfinderHeight = mOCREngine.mOriginalViewFinderWidth;
                } else {
                    viewfinderWidth = mOCREngine.mOriginalViewFinderWidth;
                    viewfinderHeight = mOCREngine.mOriginalViewFinderHeight;
                }

                int effect_stroke_width = (int) getResources().getDimension(R.dimen.capture_anim_rect_line_width);
                int margin = effect_stroke_width / 2;
                int secondScreenMarginWidth = 0;
                int secondScreenMarginHeight = 0;
                Path mPath = new Path();
                if (Feature.IS_DEIVCE_HAVE_EXTENDED_SCREEN) {
                    if (isPortrait()) {
                        secondScreenMarginWidth = mSecondScreenMargin;
                    } else {
                        secondScreenMarginHeight = mSecondScreenMargin;
                    }
                }
                mPath.moveTo(mPerspectiveCornerPtAtCapture[0] + margin, mPerspectiveCornerPtAtCapture[1] + margin);
                mPath.lineTo(mPerspectiveCornerPtAtCapture[2] - margin + secondScreenMarginWidth,
                        mPerspectiveCornerPtAtCapture[3] + margin);
                mPath.lineTo(mPerspectiveCornerPtAtCapture[4] - margin + secondScreenMarginWidth,
                        mPerspectiveCornerPtAtCapture[5] - margin + secondScreenMarginHeight);
                mPath.lineTo(mPerspectiveCornerPtAtCapture[6] + margin,
                        mPerspectiveCornerPtAtCapture[7] - margin + secondScreenMarginHeight);
                mPath.lineTo(mPerspectiveCornerPtAtCapture[0] + margin, mPerspectiveCornerPtAtCapture[1] + margin);

                ShapeDrawable path = new ShapeDrawable(new PathShape(mPath, viewfinderWidth, viewfinderHeight));
                path.setIntrinsicHeight(viewfinderHeight);
                path.setIntrinsicWidth(viewfinderWidth);
                path.getPaint().setColor(-1);
                path.getPaint().setStyle(Paint.Style.STROKE);
                path.getPaint().setStrokeWidth(effect_stroke_width);

                Animation ani_edge = AnimationUtils.loadAnimation(this, R.anim.capture_animation);
                ani_edge.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mEdgeCaptureAniView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (mEdgeCaptureAniView != null) {
                            mEdgeCaptureAniView.setVisibility(View.GONE);
                        }
                        Message msg = Message.obtain();
                        msg.what = 18;
                        if (mMainHandler != null) {
                            mMainHandler.sendMessageDelayed(msg, 0);
                        }
                    }
                });
                mEdgeCaptureAniView.setImageDrawable(path);
                mEdgeCaptureAniView.startAnimation(ani_edge);
                break;
            }

            // hide preview items
            case 18:
                startAniHidePreviewItems();
                break;

            // capture launch (recycle)
            case 19:
                if (bIsCancelRecognising) {
                    bIsCancelRecognising = false;
                    setCaptureStates(6);
                    restartPreview();
                    break;
                }
                setCaptureStates(5);

                if (!bIsLoadImage && mOCREngine != null) {
                    mRecogFilePath = mOCREngine.getLastCapturedFileName();
                }
                onLaunchPost();
                break;

            // capture launch
            case 20: {
                if (waitCaptureLanunch) {

                    waitCaptureLanunch = false;
                    captureAnimationOn = false;
                    this.setCaptureStates(5);

                    if (!bIsLoadImage && mOCREngine != null) {
                        mRecogFilePath = mOCREngine.getLastCapturedFileName();
                    }
                    onLaunchPost();
                } else {
                    Log.v("OCR", "[OCR] handleMessage :: OCR_CAPTURE_LAUNCH(duplicated) : ignore");
                }
                break;
            }

            // capture animation
            case 21:
                startCaptureAnimation();
                break;

            // show the perspective corrected image after the dim animation
            case 23:
                if (mPreviewView != null) {
                    mPreviewView.isWaitCapturePersDimAniComplete = false;
                    mPreviewView.changeCaptureAniPercent(100);

                    if (mPersCorrectedBitmap != null && mAni_pers_img_fadein != null) {
                        mPreviewPerspectiveValidAtCapture = true;

                        if (mCapturePersAniLayout != null) {
                            mCapturePerspectiveCorrectionImg = (ImageView) mCapturePersAniLayout
                                    .findViewById(R.id.perspective_correction_img);
                        }
                        if (mCapturePerspectiveCorrectionImg != null) {
                            mCapturePerspectiveCorrectionImg.setScaleType(ImageView.ScaleType.FIT_XY);
                            mCapturePerspectiveCorrectionImg.setImageBitmap(mPersCorrectedBitmap);
                            mCapturePerspectiveCorrectionImg.setVisibility(View.VISIBLE);
                            mCapturePerspectiveCorrectionImg.startAnimation(mAni_pers_img_fadein);
                        } else {
                            goCaptureLaunch();
                        }
                    } else {
                        mPreviewPerspectiveValidAtCapture = false;

                        if (captureAnimationOn) {
                            goCaptureLaunch();
                        }
                    }
                }
                break;

            // dim animation finished: schedule the corrected image
            case 24:
                if (mPreviewView != null && mPreviewView.isWaitCapturePersDimAniComplete) {
                    mPreviewView.isWaitCapturePersDimAniComplete = false;
                    mPreviewView.changeCaptureAniPercent(100);
                    Message msg2 = Message.obtain();
                    msg2.what = 23;
                    if (mMainHandler != null) {
                        if (mMainHandler.hasMessages(23)) {
                            mMainHandler.removeMessages(23);
                        }
                        mMainHandler.sendMessageDelayed(msg2, 0);
                    }
                }
                break;

            default:
                break;
        }
    }

    private void destroyGuideLineView() {
        if (mGuidelineView != null) {
            Log.i("OCR", "mGuidelineView:" + mGuidelineView + ",mGuidelineView.getParent:"
                    + mGuidelineView.getParent());
            ViewParent parent = mGuidelineView.getParent();

            ViewManager viewParent = (ViewManager) parent;
            viewParent.removeView(mGuidelineView);
            mGuidelineView.destroyDrawingCache();
            mGuidelineView = null;
        }
    }

    private void createGuideLineView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mGuidelineView = new GuidelinePreviewView(this);

        addContentView(mGuidelineView, params);
    }

    private void goCaptureLaunch() {

        if (mPreviewView != null) {
            mPreviewView.setCapturePersDimAniState(false);
        }

        captureAnimationOn = false;

        Message msg = Message.obtain();
        msg.what = 20;

        if (mMainHandler != null) {
            mMainHandler.sendMessageDelayed(msg, 0);
        } else {
            Log.e("OCR", "[OCR] goCaptureLaunch : main handler is null");
        }

    }
    private static final String LOG_TAG = "OCR";
	
	private void handleMessage2(Message msg) {
		Log.i(LOG_TAG, "[OCR] updateCheckHandler Message: what= " + msg.what);

		if(mUpdateCheckThread == null || mUpdateCheckThread.isRunning() == false)
    	{
    		 Log.e(LOG_TAG, "[OCR] updateCheckHandler Message: updateCheck thread is not running");
    		 return;
    	}

        switch (msg.what) {

        case 0:
        case 1:
        case 3:
    	   if(mUpdateServerConnectingProgDialog != null && mUpdateServerConnectingProgDialog.isShowing())
    	   {
    		   mUpdateServerConnectingProgDialog.dismiss();
    	   }
    	   mUpdateServerConnectingProgDialog = null;

    		if(mConnectingUpdateServerDialog != null && mConnectingUpdateServerDialog.isShowing())
			   mConnectingUpdateServerDialog.dismiss();
		   
		   mConnectingUpdateServerDialog = null;
		   
		   mConnectingUpdateServerDialog = new AlertDialog.Builder(OCR.this, Feature.OCR_DIALOG_DEVICE_DEFAULT_THEME)
		    .setTitle(R.string.ocr_settings_update)
		    .setMessage(R.string.ocr_sw_update_latest_version)
		    .setNegativeButton(R.string.ocr_ok, new AlertDialog.OnClickListener() {
		        public void onClick(DialogInterface dialog, int position) {
		        }
		    })
		    .show();
            break;
        case 4:
        	Toast.makeText(this, R.string.ocr_update_unable_network, Toast.LENGTH_SHORT).show();
            break;        	
        case 10:

      	   if(mUpdateServerConnectingProgDialog != null && mUpdateServerConnectingProgDialog.isShowing())
      	   {
      		   mUpdateServerConnectingProgDialog.dismiss();
      	   }
      	   mUpdateServerConnectingProgDialog = null;     	
      	   mUpdateServerConnectingProgDialog = new ProgressDialog(this, Feature.OCR_DIALOG_DEVICE_DEFAULT_THEME);
      	   mUpdateServerConnectingProgDialog.setTitle(R.string.ocr_settings_update); 
      	   mUpdateServerConnectingProgDialog.setMessage(getString(R.string.ocr_update_connecting_to_server));
      	   mUpdateServerConnectingProgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	  		     public void onCancel(DialogInterface dialog)
	  		     {
	
	  		     }
	  		  });      	   
      	   mUpdateServerConnectingProgDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.ocr_cancel), new DialogInterface.OnClickListener() {
    		   public void onClick(DialogInterface dialog, int whichButton) 
    		   {
    			   if(mUpdateCheckThread != null)
    			   {
    				   mUpdateCheckThread.cancel();
        		       mUpdateCheckThread.interrupt();
    			   }
    		   }
    	   });     	   

      	    mUpdateServerConnectingProgDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
			{

				public void onDismiss(DialogInterface dialogInterface) {

				}

			});      	   
      	  
			mUpdateServerConnectingProgDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
			{

				public boolean onKey(DialogInterface dialog, int keycode, KeyEvent event)
				{   
					boolean retVal = false;
					
					Log.e(LOG_TAG, "back connect :  " + keycode);
					
					if (keycode == KeyEvent.KEYCODE_BACK) 
					{
						if(mUpdateCheckThread != null)
			   			{
							mUpdateCheckThread.cancel();
							mUpdateCheckThread.interrupt();
			   			}							            		   
	            			    new Handler().postDelayed(new Runnable()
			            	   {
			            	    	  public void run() {
			            	    		  if(mUpdateServerConnectingProgDialog != null && mUpdateServerConnectingProgDialog.isShowing())
			                    		   mUpdateServerConnectingProgDialog.dismiss();
			            	    	  }
			            	  }, 200);
						
						retVal = true;
					}														

					return retVal;
				}

			});   
      	   
        	mUpdateServerConnectingProgDialog.show();
        	break;
        default:
        	Log.e(LOG_TAG, "updateCheckHandler : Unknown message : " + msg.what);
        	break;
        }

    }	

	private void handleMessage3(Message msg) {
		if (bIsPause) {
			return;
		}

		switch (msg.what) {
			case 3:
			{
				playCameraSound(3, 0);
				playOCRDetectingSound(3);
			}
			break;
			case 4:
			{
				playCameraSound(4, 0);
				loopingSound = 0;
			}
			break;
			default:
			break;
		}
    }    

	private void handleMessage4(Message msg)
	{
		Log.i(LOG_TAG, "[OCR] OCRHandler Message: what= " + msg.what);

		switch (msg.what) {

		case 1:
			if(DEBUG)
				Log.e(LOG_TAG, "[mycheck]detect 5 : OCRHandler(OCR_PREV_RECOGNITION) ++");
			    		    
    		if( (mOCREngine == null) )
    		{
    			Log.e(LOG_TAG, "[OCR] [Recognition]OCRHandler(OCR_PREV_RECOGNITION) : mOCR or mOCREngine is null => skip recognition !!");
    			setOCRActionState(1);

    			return;
    		}

    		if( bOCRCapturingState )
    		{
    			Log.e(LOG_TAG, "[OCR] [Recognition]OCRHandler(OCR_PREV_RECOGNITION) : Capturing... => skip !!");
    			setOCRActionState(1);

    			return;
    		}

    		if(DEBUG)
    			Log.e(LOG_TAG, "[OCR] [Recognition]OCRHandler(OCR_PREV_RECOGNITION) : Capture mode => skip !!");

    		setOCRActionState(1);

    		startOCRDetectTimer(true, 13);
			
			break;
        case 2:
        	onChangeRecognitionThread("Text", true);
    		onFinishRecognitionThread();
        	break;
			case 3: {
				if (Feature.OCR_SUPPORT_MULTI_THREAD_TO_RECOGNIZE) {
					onChangeRecognitionThread("QRCode", true);
					onFinishRecognitionThread();
				}
			}
			break;            	
		}
	}

	public void pauseAudioPlayback() { 
	
		Log.d(LOG_TAG, "pauseAudioPlayback called");
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if(mAudioManager != null) {
			mAudioManager.requestAudioFocus(mAudioFocusListener,
							AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);			
			Log.d(LOG_TAG, "Audio focus requesed in pauseAudioPlayback");
		}
	}

	public void resumeAudioPlayback() { 
		
		Log.d(LOG_TAG, "resumeAudioPlayback called");
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if(mAudioManager != null) {
			
			if(bIsMusicPlaying)
			{
				Intent playMusic = new Intent("com.android.music.musicservicecommand");
				playMusic.putExtra("command", "play");
				sendBroadcast(playMusic);
				bIsMusicPlaying = false;
			}
			
			if(bIsFMPlaying)
			{
				Intent playIntent = new Intent("com.android.fm.player.on");
				sendBroadcast(playIntent);
				
				bIsFMPlaying = true;
			}			
			
			mAudioManager.abandonAudioFocus(mAudioFocusListener);
			Log.d(LOG_TAG, "Audio focus abandoned in resumeAudioPlayback");
		}
	}
	
	private void initLayout(boolean createPreviewView)
	{
		mBaseMenu = (TwBaseMenu)mMenuResourceDepot.mMenus.get(0);
		if (mBaseMenu == null)
		{
		    mBaseMenu = new TwBaseMenu(this, R.layout.base_menu, mBaseLayout, mMenuResourceDepot);

		    mMenuResourceDepot.mMenus.put(0, mBaseMenu);
		}
		mBaseMenu.showMenu();
		
		showShootingMenu(mOCRSettings.getShootingMode());

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT , RelativeLayout.LayoutParams.FILL_PARENT);

		if(Feature.IS_PREVIEW_PERSPECTIVE_DETECT_ENABLED && createPreviewView)
		{
			mPreviewView = new PreviewView(this);
			addContentView(mPreviewView, params);
		}
		
		mSubMain = (RelativeLayout) this.getLayoutInflater().inflate(R.layout.sub_main, mBaseLayout, false);
		
		addContentView(mSubMain, params);
		
		SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(this);
		
		boolean mOCRHelpLaunchon = prefer.getBoolean("pref_setup_help_overlay_key", true);

		if(mOCRHelpLaunchon)
		{	
			mHelpView = (RelativeLayout)this.getLayoutInflater().inflate(R.layout.overlay_help_view, mBaseLayout, false);
			addContentView(mHelpView, params);
		}
		else
		{
			if (mHelpView != null)
			{
				mHelpView.findViewById(R.id.overlay_help_layout).setVisibility(View.GONE);
				mHelpView = null;
			}    	
	
		}

		if( Feature.OCR_CAMERA_RESIZE_PREVIEW_SUPPORT )
		{
			resizePreviewAspectRatio();
		}

		captureButton = (ImageButton)mSubMain.findViewById(R.id.preview_capture_btn);

		if (captureButton != null)
		{
			captureButton.setContentDescription(getResources().getString(R.string.ocr_tts_preview_capture));
			captureButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(isCaptureEnabled()) {
						Log.e("SLOG", "ocr onCaptureButton Down called["+System.currentTimeMillis()+"]**");
			            acquireDVFSMax(5000);					
			            OCR.this.onKeyDown(KeyEvent.KEYCODE_CAMERA, null);
			            OCR.this.onKeyUp(KeyEvent.KEYCODE_CAMERA, null);
			            
			            if(bIsAutoMode)
			            {
			            	OCR.this.insertLog("com.sec.android.app.ocrseg", "OCRS", "Auto");
			            }
			            else
			            {
				            OCR.this.insertLog("com.sec.android.app.ocrseg", "OCRS", "Manual");			            	
			            }
					} else {
						while(!isCaptureEnabled()) {
							OCR.this.processBack();
						}
					}
				}
			});
		}

		mPreviewIconFlash = (ImageButton)mSubMain.findViewById(R.id.preview_icon_flash);
		if (!Feature.CAMERA_FLASH && mPreviewIconFlash != null)
		{
			mPreviewIconFlash.setVisibility(View.INVISIBLE);
		}
		
		
		if(!getMenuDimController().getDim(2)) {
			if (mOCRFlashModeOn) {
				mPreviewIconFlash.setBackgroundResource(R.drawable.selector_flash_on);
			}
		}

		mPreviewIconPerspectiveOption = (ImageButton)mSubMain.findViewById(R.id.preview_perspective_option);
		mPreviewIconGuideline = (ImageButton)mSubMain.findViewById(R.id.preview_guideline);		
		
		mTitleText = (TextView)mSubMain.findViewById(R.id.title_text);
		mTitleText.setText(R.string.app_name);
		com.sec.android.compat.SecMembers.enableMultiSelection(mTitleText, false);		
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);		
		
		if (preferences.getBoolean("perspective_opt", true) == false && !bIsRetailMode)
		{	
			
			mPreviewIconPerspectiveOption.setBackgroundResource(R.drawable.selector_perspective_manual);
			bIsAutoMode = false;
		}
		else 									
		{
			mPreviewIconPerspectiveOption.setBackgroundResource(R.drawable.selector_perspective_auto);			      			
			bIsAutoMode = true;
		}
		
		if(bIsRetailMode)
		{
			mPreviewIconPerspectiveOption.setEnabled(false);
		}			
		
		mPreviewVoiceControl = (ImageButton)mSubMain.findViewById(R.id.preview_voice_control);
		
		mPreviewVoiceControl.setVisibility(View.GONE);
								
		if(Feature.IS_VOICE_COMMAND_SUPPORT)
		{
			if(isVoiceInputSettingOn())
			{
				mPreviewVoiceControl.setBackgroundResource(R.drawable.selector_voice_on);
			}
			else
			{
				mPreviewVoiceControl.setBackgroundResource(R.drawable.selector_voice_off);
			}			
		}

		mPreviewIconLoadImage = (ImageButton)mSubMain.findViewById(R.id.preview_load_image);
		if (preferences.getBoolean("pref_setup_guideline_key", false))
		{
			mPreviewIconGuideline.setBackgroundResource(R.drawable.selector_guideline_on);
			
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("pref_setup_guideline_key", true);
			editor.commit();
			
			createGuideLineView();
		}
		else
		{
			mPreviewIconGuideline.setBackgroundResource(R.drawable.selector_guideline_off);
			
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("pref_setup_guideline_key", false);
			editor.commit();			
		
			destroyGuideLineView();
		}

		mFocus_indicator = (ImageView)mSubMain.findViewById(R.id.focus_indicator);
		mFocus_indicator_base = (ImageView)mSubMain.findViewById(R.id.focus_indicator_base);
		
		mPreviewPerspectiveGuideText = (TextView)mSubMain.findViewById(R.id.preview_perspective_guide_text);
		com.sec.android.compat.SecMembers.enableMultiSelection(mPreviewPerspectiveGuideText, false);
		
		if(!bIsAutoMode)
		{
			mPreviewPerspectiveGuideText.setText(null);
		}
		
		if(prefer.getBoolean("pref_setup_help_overlay_key", true))
		{
			setSublayoutDisable();
			
			Button img = (Button)mHelpView.findViewById(R.id.help_ok_btn);
			img.setOnClickListener(new View.OnClickListener() { 
				 public void onClick(View arg0)
				 {
					 if (mHelpView != null)
					 {
						 mHelpView.setVisibility(View.GONE);
						 mHelpView = null;
					 }

					 setSublayoutEnable();

					 SharedPreferences.Editor prefEditor = prefer.edit();
					 prefEditor.putBoolean("pref_setup_help_overlay_key", false);
					 prefEditor.commit();
				 }
			});
		}
		else
		{
			if (mHelpView != null)
			{
				mHelpView.setVisibility(View.GONE);
				mHelpView = null;
			}
		}
		
		com.sec.android.compat.SecMembers.setHoverPopupType(mPreviewIconFlash, 0);
		com.sec.android.compat.SecMembers.setHoverPopupType(mPreviewIconLoadImage, 0);
		com.sec.android.compat.SecMembers.setHoverPopupType(mPreviewIconGuideline, 0);
		com.sec.android.compat.SecMembers.setHoverPopupType(mPreviewIconPerspectiveOption, 0);
		com.sec.android.compat.SecMembers.setHoverPopupType(captureButton, 0);
	}
	
	public void setSublayoutDisable() {
		
		mPreviewIconFlash.setEnabled(false);
		mPreviewIconGuideline.setEnabled(false);
		mPreviewIconLoadImage.setEnabled(false);
		mPreviewIconPerspectiveOption.setEnabled(false);
		captureButton.setEnabled(false);
		
		mTitleText.setVisibility(View.INVISIBLE);
	}
	
	public void setSublayoutEnable() {
		
		if(mPreviewIconFlash != null && Feature.CAMERA_FLASH) {
			
			mPreviewIconFlash.setVisibility(getMenuDimController().getVisibility(2));
			
			if(mPreviewIconFlash.getVisibility() == View.GONE) {
				mPreviewIconFlash.setEnabled(false);
				mPreviewIconFlash.setVisibility(View.VISIBLE);
			} else {
				mPreviewIconFlash.setEnabled(true);				
			}
		}
		
		mTitleText.setVisibility(View.VISIBLE);
		
		mPreviewIconLoadImage.setEnabled(true);
		mPreviewIconGuideline.setEnabled(true);
		mPreviewIconPerspectiveOption.setEnabled(true);
		captureButton.setEnabled(true);
	}
	
	private void initIndicator()
	{
		checkBatteryStatus();
		if (mSubMain == null)
		{
		    return;
		}
	}
	
	private void onRotateClear()
	{
		if (mMenuResourceDepot != null)
		{
			mMenuResourceDepot.clearAllMenusForRotate();
		}

		destroyGuideLineView();

		if (mSubMain != null)
		{
		    Util.unbindView(mSubMain);

		    mSubMain.removeAllViews();
		    ((ViewManager)mSubMain.getParent()).removeView(mSubMain);
		    mSubMain = null;
		}
		if (mHelpView != null)
		{
		    Util.unbindView(mHelpView);
		    
		    mHelpView.removeAllViews();
		    ((ViewManager)mHelpView.getParent()).removeView(mHelpView);
		    mHelpView = null;
		}
	}
	
	private void onRotateResume()
	{
		restartInactivityTimer();

		if(mOCREngine != null)
		{
			mOCREngine.setCameraDisplayOrientation();
		}

		if(Feature.IS_PREVIEW_PERSPECTIVE_DETECT_ENABLED) 
    	{
	        mPreviewPerspectiveValid = false;
	        if(Feature.IS_PREVIEW_PERSPECTIVE_ENHANCE_ENABLED) 
	        {
	            mPreviewPerspectiveLastDrawnValid = false;
	        }
	    }

	    setOCRActivityOrientation(getApplicationContext().getResources().getConfiguration().orientation);
	    
	    initLayout(false);	    
	    
	    initIndicator();

	    setCaptureStates(0);

	    bOCRZoomingState = false;
	    bOCRPreviewState = true;
	    
	    setPreviewButtonEnable();

        if (mOCREngine != null && mOCREngine.isPreviewStarted()) {
           mOCREngine.clearRequest();
        }
	    
	    if( mHelpView != null )
	    {
	    	setSublayoutDisable();
		}
	    else
	    {
	    	setSublayoutEnable();
	    }
	    
	    bOCRCapturingState = false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	    Log.v(LOG_TAG, "[OCR] onConfigurationChanged : "
	            + (newConfig != null ? newConfig.orientation : ""));
		
		if(Feature.IS_SNAPNOTE_NEW_VI_ENABLED)
		{
			if(mAni_pers_img_fadein != null) {
				mAni_pers_img_fadein.cancel();
		    }
		    if(mAni_capture_translate != null) {
		    	mAni_capture_translate.cancel();
		    }
		    if(mAni_edge_perspective != null) {
		    	mAni_edge_perspective.cancel();
		    }
		    if(mAni_circle_show != null) {
		    	mAni_circle_show.cancel();
		    }
		    
		    if(mAni_capture_hide != null) {
		    	mAni_capture_hide.cancel();
		    }
		    
		    if(mAni_capture_hide != null) {
		    	mAni_capture_hide.cancel();
		    }
		    
		    if(mAni_previewview_edge_hide != null) {
		    	mAni_previewview_edge_hide.cancel();
		    }
		    
    		mPreviewPerspectiveValid = false;
            mPreviewPerspectiveLastDrawnValid = false;
            
		    if(mPreviewView != null) {
		    	mPreviewView.invalidate();	
		    }
		}
	    
	    if (AbstractOCRActivity.getOCRActivityOrientation() != newConfig.orientation) {
	        	bIsConfigurationChanged = true;
	        	onRotateClear();	            
	        	onRotateResume();    		
	    }
	    
	    if(Feature.IS_SNAPNOTE_NEW_VI_ENABLED && captureAnimationOn)
		{
	    	goCaptureLaunch();
		}
	    
	}	

	// Snaps a sensor angle to the nearest multiple of 90 degrees.
	private int roundOrientation(final int orientationInput) {
		int orientation = orientationInput;
		int retVal;

		if (orientation == -1) {
			orientation = 0;
		}

		orientation %= 360;
		if (orientation < 45) {
			retVal = 0;
		} else if (orientation < (45 + 90)) {
			retVal = 90;
		} else if (orientation < (45 + 180)) {
			retVal = 180;
		} else if (orientation < (45 + 270)) {
			retVal = 270;
		} else {
			retVal = 0;
		}
		return retVal;
	}

	private void setOrientationListener() {

		if (mOrientationListener == null) {
			mOrientationListener = new OrientationEventListener(
					getApplicationContext()) {

				public void onOrientationChanged(int orientation) {
					if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
						int sensorOrientation = roundOrientation(orientation);
						int CamOrientation = sensorOrientation + 90;
						if (CamOrientation >= 360)
							CamOrientation -= 360;

						if (mLastOrientation != CamOrientation) {
							mLastOrientation = CamOrientation;

							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

							if(mOCREngine != null)
							{
								mOCREngine.setCameraDisplayOrientation();
							}
						}
					}
				}
			};
		}
	}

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

        if (mNetworkStateDialog != null) {
            mNetworkStateDialog.dismiss();
        }
        mNetworkStateDialog = null;
        mNetworkStateDialog = new AlertDialog.Builder(this,
                Feature.OCR_DIALOG_DEVICE_DEFAULT_THEME).setTitle(title).setView(checkBoxLayout)
                .setPositiveButton(R.string.ocr_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mUpdateCheckThread = new UpdateCheckThread(getBaseContext(),
                                new updateCheckHandler(OCR.this));
                        mUpdateCheckThread.start();

                        if (checkBox.isChecked()) {
                            SharedPreferences.Editor prefEditor = PreferenceManager
                                    .getDefaultSharedPreferences(getApplicationContext()).edit();
                            prefEditor.putBoolean(preferenceKey, true);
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
            if (getMenuDimController() == null || !getMenuDimController().getDim(2)) {
                mOCRFlashModeOn = onoff;
                int flashMode;
                if (onoff) {
                    flashMode = 1;
                } else {
                    flashMode = 0;
                }
                getOCRSettings().setCameraFlashMode(flashMode, false);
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

        checkStorage(CheckMemory.isStorageMounted(), false);

        mScaleGestureDetector = new ScaleGestureDetector(getApplicationContext(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    private void onReStartPreview() {
        if (mOCREngine != null) {
            Log.v("OCR", "[OCR] onReStartPreview");
            setOCRActionState(0);
            mOCREngine.waitForEngineStartingThread();
            mOCREngine.waitForStartPreviewThreadComplete();
            mOCREngine.waitForCurrentPictureSaving();

            int oldState = mOCREngine.mCurrentState.getId();

            if (oldState != 0) {
                mOCREngine.doStopPreviewSync();
                mOCREngine.doStopEngineSync();
                mOCREngine.clearRequest();
                mOCREngine.changeEngineState(0);
            }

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

        mbNeedToStartEngineSync = false;

        if ((mOCREngine != null) && !isRecognizing()) {
            mOCREngine.scheduleStartPreview();
        }

        if ((mOCREngine != null) && !isRecognizing()) {
            mOCREngine.updateStorage();
        }
        bOCRCapturingState = false;
    }

    /** Called when the window focus changes. */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {

        bWindowFocusState = hasWindowFocus;
        if (!bIsPause) {
            if (!hasWindowFocus) {
                if (Feature.IS_VOICE_COMMAND_SUPPORT && isVoiceInputSettingOn()) {
                    stopVoiceRecognizer();
                }
            } else {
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

        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public void hideZoomBarAction() {

        bOCRZoomingState = false;

        if (getOCRSettings() != null) {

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

        if ((mOCREngine == null) || (getOCRSettings() == null)) {
            return handleKey;
        }
        try {
            if ((mViewStack != null) && (event != null)) {
                ret = mViewStack.lastElement().onKeyDown(keyCode, event);
                if (ret) {
                    return true;
                }
            }
        } catch (NoSuchElementException e) {
            // do nothing
        }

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
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_POWER:
                return true;

            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_ENTER: {
                mHardKeyStatus = 3;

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

                try {
                    handleKey = handleShutterKey();
                } catch (NullPointerException ne) {
                    ne.printStackTrace();
                }

                if (handleKey == false && event == null) {
                    if (!Feature.CAMERA_HALF_SHUTTER) {
                        if (Feature.CAMERA_CONTINUOUS_AF && isContinuousAFEnabled()) {
                            if (mMainHandler != null) {
                                mMainHandler.sendEmptyMessageDelayed(11, 350L);
                            }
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
                        if (!handleShutterKeyReleased()) {
                            if (mOrientationListener != null) {
                                mOrientationListener.disable();
                            }
                            onOrientationLock(true);
                            
                            bOCRCapturingState = true;
                            mPreviewViewfinderWidthAtCapture = -1;
                            mWaitCapturePerspectiveCheck = false;
                        
                            if (Feature.IS_PREVIEW_PERSPECTIVE_DETECT_ENABLED) {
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

                    if (event != null && event.getRepeatCount() == 0) {
                        if (isCaptureEnabled() != true) {
                            mHardKeyStatus = 1;
                        }
                        return true;
                    }
                    break;
                }
            }
            case KeyEvent.KEYCODE_MENU:
                return false;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                return false;
            default:
                break;
        }
        if (event != null) {
            ret = super.onKeyDown(keyCode, event);
        } else {
            ret = true;
        }
        return ret;
    }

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
                if((keyCode == KeyEvent.KEYCODE_CAMERA) && (event != null)) {
                    Log.e("OCR", "[OCR] onKeyUp: Hard Key (ignore)...");
                    break;
                }
                if(mStorageStatus != 0) {
                    showDlg(0);
                    break;
                }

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
                if ((event != null && event.getRepeatCount() > 0) || getOCRSettings().getCameraFocusMode() == 0) {
                    break;
                }
                if(!mOCREngine.isCapturing()) {
                    mOCREngine.cancelAutoFocus();
                    mOCREngine.clearFocusState();
                    mOCREngine.updateFocusIndicator();
                }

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
                        if (isTouchAutoFocusEnabled() == true  && (int)event.getX() >= mOCREngine.getSurfaceView().getLeft() && (int)event.getX() <= mOCREngine.getSurfaceView().getRight()) {
                            Log.v("OCR", "[OCR] touch focus is Enabled");
                            if(mOCREngine.isCurrentState(4)){
                                Log.v("OCR", "[OCR] is preview");
                                setTouchAutoFocusActive(true);
                                handleTouchAutoFocusEvent(event, true);
                                bChkAllowFocusTouch = true;
                                mOCREngine.scheduleAutoFocus();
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

    public double ocrZoomRatio(int len, double maxZoomRatio) {
        double zoomRatioDelta = Math.pow((maxZoomRatio/100), (double)1/len);
        int maxZooomRatio = TwScaleZoomRect.MAX_ZOOM_RATIO/100;

        return Math.ceil(Math.log((double)maxZooomRatio)/Math.log(zoomRatioDelta));
    }

    @Override
    public boolean onScale(ScaleGestureDetector s) {
        if(mScaleZoomRect.getVisibility() == View.VISIBLE && (mNumberOfPointer == 2)) {
            if(mOCREngine != null) {
                int currentCallbackValue = 0;
                int zoomVelocity = getApplicationContext().getResources().getInteger(R.integer.zoom_velocity);
                int zoomDivideFactor = getApplicationContext().getResources().getInteger(R.integer.zoom_divide_factor);

                if(mOCREngine.getMaxZoomLevel() > (mOCREngine.getMaxZoomRatio()/zoomDivideFactor))
                    zoomVelocity = zoomVelocity * zoomDivideFactor;

                currentCallbackValue  = (int)(Math.log10(s.getScaleFactor()) * zoomVelocity);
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

                if(newZoomValue < 0) {
                    newZoomValue = 0;
                }

                if(newZoomValue > mMaxZoomRatioForOCR) {
                    newZoomValue = mMaxZoomRatioForOCR;
                }
                Log.d("OCR", "[OCR] onScale:" + newZoomValue);

                getOCRSettings().setZoomValue(newZoomValue); // record

                mScaleZoomRect.setZoomValue(newZoomValue, mMaxZoomRatioForOCR, mOCREngine.isConstantGrowthRateZoomSupported());
                mScaleZoomRect.invalidate();

                if(mMainHandler != null) {
                    mMainHandler.removeCallbacks(mHideScaleZoomRect);
                    mMainHandler.postDelayed(mHideScaleZoomRect, 1000);
                }

            }
        }

        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector arg0) {
        Log.v("OCR", "[OCR] onScaleBegin");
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

        mInitialZoomValueOnScaleBegin = getOCRSettings().getZoomValue();
        mOverValue = 0;
        mPreOvervalue = 0;
        mPreviousCallbackValue = 0;

        mMaxZoomRatioForOCR = (int)ocrZoomRatio(mOCREngine.getMaxZoomLevel(), mOCREngine.getMaxZoomRatio());

        resetFocusDueToZoom();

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

                if (CameraResolution.isWideResolution(getOCRSettings().getCameraResolution()) == false) {
                    int NormalPtX = PtX-leftMargin;
                    if(SendEvent)
                        mOCREngine.setTouchFocusPosition(NormalPtX, PtY);
                } else {
                    int WidePtY = PtY-topMargin;
                    if(SendEvent)
                        mOCREngine.setTouchFocusPosition(PtX, WidePtY);
                }

                mOCREngine.startTouchAutoFocus();
                bChkAllowFocusTouch = true;
            }
        }
    }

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

        mOCREngine.scheduleStopPreview();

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

            mMainHandler.sendEmptyMessageDelayed(13, 800L);
            mMainHandler.sendEmptyMessageDelayed(14, 3000L);
        }
    }

    private void checkBatteryStatus() {
        IntentFilter battFilter = new IntentFilter();
        battFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(mBroadcastReceiver, battFilter);
    }

    private void handleBatteryChanged(Intent intent) {
        int battStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        this.battScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        this.battLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, this.battScale);
        int battPlugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        int battTemp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        Log.v("OCR", "[OCR] handleBatteryChanged : Level = " + this.battLevel + "/" + this.battScale + ", Status = " + battStatus + ", battPlugged = " + battPlugged + ", battTemp = " + battTemp);

        if (CscFeature.getInstance().getEnableStatus("CscFeature_Camera_BatteryTemperatureCheck")) {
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

        if (Feature.CAMERA_FLASH_LIMITATION_IN_LOW_TEMP == true && battTemp <= -50
                && this.battLevel <= LOW_TEMP_FLASH_THRESHOLD_VALUE) {

            if (mLowBatteryDisableFlashPopupDisplayed == false) {
                handlePluggedLowBattery(true);
            }
        }

        if (Feature.CAMERA_LIMITATION_IN_LOW_TEMP == true && battTemp <= -100
                && this.battLevel <= LOW_TEMP_FLASH_THRESHOLD_VALUE) {
            if (mPluggedLowBatteryPopup != null && mPluggedLowBatteryPopup.isShowing()) {
                mPluggedLowBatteryPopup.dismiss();
            }

            mPluggedLowBatteryPopup = null;

            handleLowBattery(true);
        }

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

        if (errorCode != 0) {
            if (mMainHandler != null) {
                mMainHandler.sendEmptyMessageDelayed(12, 0L);
            }
        }
    }

    public boolean setOCROrientationPreviewBuf(int orient, int marginleft, int margintop, int marginright, int marginbottom) {
        boolean res_bool = false;
        Log.v("OCR", "[OCR] OCR setOCROrientationPreviewBuf++ : " + orient);
        if (mOCREngine != null && mOCREngine.mPreviewData != null) {
            int buf_len = mOCREngine.mPreviewData.length;

            if (buf_len > 0) {
                if (mPreviewRotateTemp == null || buf_len != mPreviewRotateTemp.length) {
                    mPreviewRotateTemp = new byte[buf_len];
                }
            }

            if (orient == 90) {
                nOCRPreviewSensorWidth = mOCREngine.mPreviewHeight;
                nOCRPreviewSensorHeight = mOCREngine.mPreviewWidth;

                nOCRPreviewWidth = mOCREngine.mPreviewHeight;
                nOCRPreviewHeight = mOCREngine.mPreviewWidth;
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
            nOCRPreviewSensorDetectWidth = nOCRPreviewSensorWidth - marginleft - marginright;
            nOCRPreviewSensorDetectHeight = nOCRPreviewSensorHeight - margintop - marginbottom;

            Log.v("OCR", "[OCR] OCR setOCROrientationPreviewBuf--");
        }

        return res_bool;
    }

	public boolean OCRByteArrayRotate90(byte[] buf, int length, byte[] buf2,
			int nWidth, int nHeight, int nStartX, int nStartY, int nEndX,
			int nEndY) {
		/******************************************************
		 Rotate byte array 90 Degree

		 [Input]
		 buf = Input Source Array
		 length = input buffer length, at least nWidth * nHeight
		 buf2 = Temp buffer
		 nWidth = Preview Width or Input Source Width
		 nHeight = Preview Height or Input Source Height
		 nStartX = left margin
		 nStartY = top margin
		 nEndX = right margin
		 nEndY = bottom margin

		 [Output]
		 buf = Rotated OCRSrc

		 ********************************************************/
		Log.i("OCR", "[OCR] OCRByteArrayRotate90 : OCRByteArrayRotate90");
		boolean result = true;

		// Check zero sizes
		if (nWidth == 0 || nHeight == 0 || length == 0) {
			Log.e("OCR", "[OCR] ===> OCRByteArrayRotate90 : width(" + nWidth
					+ ") or height(" + nHeight + ") is null");
			result = false;
		} else if (length < (nWidth * nHeight)) {
			// check buffer size
			Log.e("OCR", "[OCR] ===> OCRByteArrayRotate90 : srcBufLength("
					+ length + ") should be bigger than width*height*1.5("
					+ (nWidth * nHeight * 1.5) + ")");
			result = false;
		} else if (buf == null || buf2 == null) {
			Log.e("OCR", "[OCR] ===> OCRByteArrayRotate90 : srcBuf or tempBuf"
					+ " is null");
			result = false;
		} else if ((length > buf.length) || (length > buf2.length)) {
			Log.e("OCR", "[OCR] ===> OCRByteArrayRotate90 : srcBuf.length("
					+ buf.length + ") or tempBuf.length(" + buf2.length
					+ ") should be bigger than srcBufLength(" + length + ")");
			result = false;
		} else {
			int nSubHeight = nHeight - nStartX;
			int nSubWidth = nWidth - nEndY;
			int nOffsetHeight = nHeight - nStartX - nEndX;
			int nOffsetWidth = nWidth - nStartY - nEndY;
			int nCropWidth = nOffsetHeight, nCropHeight = nOffsetWidth;

			nOCRPreviewSensorDetectWidth = nOffsetHeight;
			nOCRPreviewSensorDetectHeight = nOffsetWidth;

			if ((nOffsetWidth <= 0) || (nOffsetHeight <= 0)
					|| (nSubWidth <= 0) || (nSubHeight <= 0)) {
				// OCR : Invalid OCR Preview Mode Size!
				Log.e("OCR", "[OCR] ===> OCRByteArrayRotate90 : "
						+ "invalid param : cropWidth=" + nOffsetWidth
						+ ", cropHeight=" + nOffsetHeight + ", xEnd="
						+ nSubWidth + ", yEnd=" + nSubHeight);
				return false;
			}

			// Each source row j becomes a column of buf2, written from the right
			if (Feature.USE_PREVIEW_RECOG_FAST_MODE) {
				for (int j = nEndX; j < nSubHeight; j += 2) {
					int nShiftI = nStartY * -1 + 1;
					int nShiftJ = -1 - j + nStartX;
					for (int i = nStartY; i < nSubWidth; i += 2)
						buf2[((i + nShiftI) * nOffsetHeight + nShiftJ) / 4] = buf[j
								* nWidth + i];
				}
			} else {
				for (int j = nEndX; j < nSubHeight; j++) {
					int nShiftI = nStartY * -1 + 1;
					int nShiftJ = -1 - j + nStartX;
					for (int i = nStartY; i < nSubWidth; i++)
						buf2[(i + nShiftI) * nOffsetHeight + nShiftJ] = buf[j
								* nWidth + i];
				}
			}

			// Check Available Image Size
			if (getOCRActionState() != 2) {
				// OCR : Image isn't available full-frame state.
				result = false;
			} else {
				try {
					if (Feature.USE_PREVIEW_RECOG_FAST_MODE) {
						System.arraycopy(buf2, 0, buf, 0, (nCropWidth
								* nCropHeight / 4));
					} else {
						System.arraycopy(buf2, 0, buf, 0, (nCropWidth
								* nCropHeight));
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
					// OCR : arraycopy error
					Log.e("OCR", "[OCR] ===> OCRByteArrayRotate90 : "
							+ "arraycopy error");
				}
			}
		}

		return result;
	}

	public boolean OCRByteArrayRotate180(byte[] buf, int length, byte[] buf2,
			int nWidth, int nHeight, int nStartX, int nStartY, int nEndX,
			int nEndY) {
		/*****************************************************
		 Rotate byte array 180 Degree

		 [Input]
		 buf = Input Source Array
		 length = input buffer length, at least nWidth * nHeight
		 buf2 = Temp buffer
		 nWidth = Preview Width or Input Source Width
		 nHeight = Preview Height or Input Source Height
		 nStartX = left margin
		 nStartY = top margin
		 nEndX = right margin
		 nEndY = bottom margin

		 [Output]
		 buf = Rotated OCRSrc

		 ********************************************************/
		Log.i("OCR", "[OCR] ===> OCRByteArrayRotate180 : OCRByteArrayRotate180");
		boolean result = true;

		// Check zero sizes
		if (nWidth == 0 || nHeight == 0 || length == 0) {
			Log.e("OCR", "[OCR] ===> OCRByteArrayRotate180 : width(" + nWidth
					+ ") or height(" + nHeight + ") is null");
			result = false;
		} else if (length < (nWidth * nHeight)) {
			// check buffer size
			Log.e("OCR", "[OCR] ===> OCRByteArrayRotate180 : srcBufLength("
					+ length + ") should be bigger than width*height*1.5("
					+ (nWidth * nHeight * 1.5) + ")");
			result = false;
		} else if (buf == null || buf2 == null) {
			Log.e("OCR", "[OCR] ===> OCRByteArrayRotate180 : srcBuf(" + buf
					+ ") or tempBuf(" + buf2 + ") is null");
			result = false;
		} else if ((length > buf.length) || (length > buf2.length)) {
			Log.e("OCR", "[OCR] ===> OCRByteArrayRotate180 : srcBuf.length("
					+ buf.length + ") or tempBuf.length(" + buf2.length
					+ ") should be bigger than srcBufLength(" + length + ")");
			result = false;
		} else {
			int nOffsetWidth = nWidth - nEndX - nStartX;
			int nOffsetHeight = nHeight - nEndY - nStartY;
			int nCropWidth = nOffsetWidth, nCropHeight = nOffsetHeight;
			int nSubWidth = nWidth - nStartX;
			int nSubHeight = nHeight - nStartY;
			int n = -1;
			if (Feature.USE_PREVIEW_RECOG_FAST_MODE) {
				n += ((nOffsetWidth * nOffsetHeight) / 4);
			} else {
				n += (nOffsetWidth * nOffsetHeight);
			}

			nOCRPreviewSensorDetectWidth = nOffsetWidth;
			nOCRPreviewSensorDetectHeight = nOffsetHeight;

			if ((nOffsetWidth <= 0) || (nOffsetHeight <= 0)
					|| (nSubWidth <= 0) || (nSubHeight <= 0)) {
				// OCR : Invalid OCR Preview mode size!
				Log.e("OCR", "[OCR] ===> OCRByteArrayRotate180"
						+ " : invalid param : cropWidth=" + nCropWidth
						+ ", cropHeight=" + nCropHeight + ", xEnd="
						+ nSubWidth + ", yEnd=" + nSubHeight);
				return false;
			}

			if (Feature.USE_PREVIEW_RECOG_FAST_MODE) {
				for (int i = nEndY; i < nSubHeight; i += 2) {
					int j = i * nWidth;
					for (int i2 = nEndX; i2 < nSubWidth; i2 += 2)
						buf2[n--] = buf[j + i2];
				}
			} else {
				for (int i = nEndY; i < nSubHeight; i++) {
					int  j = i * nWidth;
					for (int i2 = nEndX; i2 < nSubWidth; i2++)
						buf2[n--] = buf[j + i2];
				}
			}

			if (getOCRActionState() != 2) {
				// OCR : Image isn't available full-frame state.
				result = false;
			} else {
				try {
					if (Feature.USE_PREVIEW_RECOG_FAST_MODE) {
						System.arraycopy(buf2, 0, buf, 0, (nCropWidth
								* nCropHeight / 4));
					} else {
						System.arraycopy(buf2, 0, buf, 0, (nCropWidth
								* nCropHeight));
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
					Log.e("OCR", "[OCR] ===> OCRByteArrayRotate180"
							+ " : arraycopy error");
				}
			}
		}
		return result;
	}

	public boolean OCRByteArrayRotate0(byte[] buf, int length, byte[] buf2,
			int nWidth, int nHeight, int nStartX, int nStartY, int nEndX,
			int nEndY) {
		/*****************************************************
		 Rotate byte array 0 Degree- This is not rotated byte array. only crop

		 [Input]
		 buf = Input Source Array
		 length = input buffer length, at least nWidth * nHeight
		 buf2 = Temp buffer
		 nWidth = Preview Width or Input Source Width
		 nHeight = Preview Height or Input Source Height
		 nStartX = left margin
		 nStartY = top margin
		 nEndX = right margin
		 nEndY = bottom margin

		 [Output]
		 buf = Rotated OCRSrc

		 ********************************************************/

		Log.i("OCR", "[OCR] ===> OCRImgRotate : OCRByteArrayRotate180");
		boolean result = true;

		// Check zero sizes
		if (nWidth == 0 || nHeight == 0 || length == 0) {
			Log.e("OCR", "[OCR] ===> OCRByteArrayRotate0 : width(" + nWidth
					+ ") or height(" + nHeight + ") is null");
			result = false;
		} else if (length < (nWidth * nHeight)) {
			// check buffer size
			Log.e("OCR", "[OCR] ===> OCRByteArrayRotate0 : srcBufLength("
					+ length + ") should be bigger than width*height*1.5("
					+ (nWidth * nHeight * 1.5) + ")");
			result = false;
		} else if (buf == null || buf2 == null) {
			Log.e("OCR", "[OCR] ===> OCRByteArrayRotate0 : srcBuf or tempBuf"
					+ " is null");
			result = false;
		} else if ((length > buf.length) || (length > buf2.length)) {
			Log.e("OCR", "[OCR] ===> OCRByteArrayRotate0 : srcBuf.length("
					+ buf.length + ") or tempBuf.length(" + buf2.length
					+ ") should be bigger than srcBufLength(" + length + ")");
			result = false;
		} else {
			int nSubWidth = nWidth - nEndX;
			int nSubHeight = nHeight - nEndY;
			int nOffsetWidth = nWidth - nStartX - nEndX;
			int nOffsetHeight = nHeight - nStartY - nEndY;
			int nCropWidth = nOffsetWidth, nCropHeight = nOffsetHeight;
			int n = 0;

			nOCRPreviewSensorDetectWidth = nOffsetWidth;
			nOCRPreviewSensorDetectHeight = nOffsetHeight;

			if ((nOffsetWidth <= 0) || (nOffsetHeight <= 0)
					|| (nSubWidth <= 0) || (nSubHeight <= 0)) {
				// OCR : Invalid OCR Preview mode size!
				Log.e("OCR", "[OCR] ===> OCRByteArrayRotate0 : invalid"
						+ " param : cropWidth=" + nCropWidth
						+ ", cropHeight=" + nCropHeight + ", xEnd="
						+ nSubWidth + ", yEnd=" + nSubHeight);
				return false;
			}

			if (Feature.USE_PREVIEW_RECOG_FAST_MODE) {
				for (int i = nStartY; i < nSubHeight; i += 2) {
					int j = i * nWidth;
					for (int i2 = nStartX; i2 < nSubWidth; i2 += 2)
						buf2[n++] = buf[j + i2];
				}
			} else {
				for (int i = nStartY; i < nSubHeight; i++) {
					int j = i * nWidth;
					for (int i2 = nStartX; i2 < nSubWidth; i2++)
						buf2[n++] = buf[j + i2];
				}
			}

			// Check Available Image Size
			if (getOCRActionState() != 2) {
				// OCR : Image isn't available full-frame state.
				result = false;
			} else {
				int nTemp = (nCropWidth * nCropHeight);
				try {
					System.arraycopy(buf2, 0, buf, 0, nTemp);
				} catch (Exception e) {
					result = false;
					e.printStackTrace();
					Log.e("OCR",
							"[OCR] "
									+ "===> OCRByteArrayRotate0"
									+ " : arraycopy error");
				}
			}
		}

		return result;
	}

	protected void onImageStoringCompleted() {
		Log.v("OCR", "[OCR] onImageStoringCompleted");

		if (!bIsDestroying)
			setCaptureStates(2);
	}

	public void onTextSearchPreviewCancelled() {
	}

	public void onTranslatorPreviewCancelled() {
	}

	public void onDirectLinkPreviewCancelled() {
	}

	public void initCameraSound() {
		Log.v("OCR", "[OCR] Initialize Camera Sound");

		// Up to 3 streams at once
		mSoundPool = new SoundPool(3, 7, 0);
		mSoundPoolId[0] = mSoundPool.load(getBaseContext(),
				R.raw.autofocus_ok, 0);
		mSoundPoolId[1] = mSoundPool.load(getBaseContext(),
				R.raw.autofocus_error, 0);
		mSoundPoolId[2] = mSoundPool.load(
				getBaseContext(), R.raw.camera_click, 0);

		mSoundPoolId[3] = mSoundPool.load(getBaseContext(),
				R.raw.ocr_processing, 0);
		mSoundPoolId[4] = mSoundPool.load(getBaseContext(),
				R.raw.ocr_recognition, 0);
		mSoundPoolId[5] = mSoundPool.load(getBaseContext(),
				R.raw.ocr_complete, 0);
	}

	@Override
	public void playCameraSound(int Sound, int loop) {
		if (mSoundPool == null) {
			Log.e("OCR", "[OCR] playCameraSound - mSoundPool is null");
			return;
		}

		if (isCalling()) {
			Log.e("OCR", "Sound shouldn't be occured during call");
			return;
		}

		mStreamVolume = 15.0f;

		if (mAudioManager != null) {
			// parsing volume information
			switch (Sound) {
			case 0:
			case 1:
				mStreamVolume = Float.parseFloat(mAudioManager.getParameters(
						"situation=4;device=0"));
				break;

			case 2:
				mStreamVolume = Float.parseFloat(mAudioManager.getParameters(
						"situation=3;device=0"));
				break;
			}
		}

		Log.e("OCR", "[OCR] playCameraSound:" + Sound);

		// play effect sound
		mStreamId[Sound] = mSoundPool.play(mSoundPoolId[Sound], mStreamVolume,
				mStreamVolume, 0, loop, 1.0f);
	}

	@Override
	public void stopCameraSound(int Sound) {
		if (mSoundPool == null) {
			Log.e("OCR", "[OCR] stopCameraSound - mSoundPool is null");
			return;
		}

		if (mStreamId == null) {
			Log.e("OCR", "[OCR] stopCameraSound - mStreamId is null");
			return;
		}

		mSoundPool.stop(mStreamId[Sound]);
	}

	private boolean handleShutterKey() throws NullPointerException {
		Log.v("OCR", "[OCR] handleShutterKey");
		Log.e("AXLOG", "[OCR] Total-Shot2Shot**StartU["
				+ System.currentTimeMillis() + "]**");
		Log.e("AXLOG", "[OCR] ShutterKeyPressed**Point["
				+ System.currentTimeMillis() + "]**");

		if (mOCREngine.mCurrentState.getId() == 3) {
			Log.e("OCR", "[OCR] handleShutterKey - CE_STATE_STARTING_PREVIEW");
			return false;
		}

		if (mOCREngine.isCapturing()) {
			Log.i("OCR", "[OCR] returning because it is capturing..");
			return true;
		}

		return false;
	}

	private boolean handleShutterKeyReleased() {
		Log.v("OCR", "[OCR] handleShutterKeyReleased");

		if (mOCREngine.isCapturing()) {
			Log.i("OCR",
					"[OCR] handleShutterKeyReleased - returning because it is capturing..");
			return true;
		}

		return false;
	}

	public void onOCRRestart() {
		Log.e("OCR", "OCR activity restart!!");

		Intent intent = getIntent();
		finish();

		if (bOCRPreviewState) {
			Log.e("OCR", "OCR activity restart!! : preview restart ok");
			startActivity(intent);
		} else {
			Log.e("OCR",
					"OCR activity restart!! : PreviewState is false. preview start : skip!");
		}
	}

	public void onLaunchPost() {
		Log.v("OCR", "onLaunchPost");
		if (mOCREngine == null) {
			Log.e("OCR", "fatal:error:onLaunchPost - mOCREngine is null");
			onOCRRestart();
			return;
		}

		mLastContentUriCallback = new LastContentUriCallback();
		mLastContentUriCallback.onCompleted();
		mLastContentUriCallback = null;
	}

	public void onSearchingLastContentUriCompleted() {
		if (mLastContentUriCallback != null) {
			mLastContentUriCallback.onCompleted();
			mLastContentUriCallback = null;
		} else {
			onOCRRestart();
		}
	}

	@Override
	public void setLastContentUri(Uri Uri) {
		mOCREngine.setLastContentUri(Uri);
	}

	public boolean isTouchDown() {
		return mIsTouchDown;
	}

	@Override
	public void setLastCapturedTitle(String Title) {
		mOCREngine.setLastCapturedTitle(Title);
	}

	public boolean saveDataToFile(String filePath, byte[] data) {

		FileOutputStream f = null;
		boolean result = true;
		try {
			f = new FileOutputStream(filePath);
			f.write(data);
		} catch (IOException e) {
			result = false;
		} finally {
			if (f != null) {
				try {
					f.close();
				} catch (IOException e) {
				}
			}
		}

		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("OCR", "[OCR] --onActivityResult--requestCode: " + requestCode);
		Log.v("OCR", "[OCR] --onActivityResult--resultCode: " + resultCode);
		Log.v("OCR", "[OCR] --onActivityResult--data: " + data);

		Bundle extras = getIntent().getExtras();
		if (mSaveUri == null && extras != null) {
			mSaveUri = (Uri) extras.getParcelable(MediaStore.EXTRA_OUTPUT);
		}

		switch (requestCode) {

		case 1000:
			break;
		case 2008:
			if ((resultCode == RESULT_OK) && (data != null)) {
				if (data.getData() == null)
				{
					Log.e("OCR", "[OCR] Something goes wrong!!"
							+ " Restart attach mode get data NULL");
					return;
				}
				Uri mImageCaptureUri = data.getData();

				Cursor c = getContentResolver().query(mImageCaptureUri, null,
						null, null, null);

				if (c != null && c.moveToFirst())
				{
					c.moveToFirst();
					String filepath = c.getString(c
							.getColumnIndex(MediaStore.MediaColumns.DATA));
					bIsLoadImage = true;

					mRecogFilePath = filepath;

					c.close();
					Log.d("OCR", "[OCR] PICK_FROM_ALBUM myFile filepath:"
							+ filepath);
					Intent intent = new Intent();
					intent.setClass(OCR.this, PostViewActivity.class);
					intent.putExtra("FILE_PATH", filepath);
					intent.putExtra("WHERE", "SHOW_IMAGE");
					intent.setData(data.getData());
					bIsLoadImage = true;
					bOCRCapturingState = true;
					waitCaptureLanunch = true;

					Message msg = Message.obtain();
					if (Feature.IS_SNAPNOTE_NEW_VI_ENABLED) {
						msg.what = 19;
					} else {
						msg.what = 5;
					}
					if (mMainHandler != null) {
						mMainHandler.sendMessageDelayed(msg, 0);
					}

				} else {
					Log.e("OCR", "[OCR] Something goes wrong!!"
							+ " Restart attach mode.");
					if (c != null) {
						c.close();
					}
					return;
				}
			}

			if ((resultCode == RESULT_CANCELED) && (data != null)) {
				Log.e("OCR", "[OCR] RESULT_CANCELED");
				int result2 = data.getIntExtra("postview_result", -1);
				if (result2 == 3) {
					Log.e("OCR",
							"[OCR] RESULT_CANCELED and Size is too BIG BIG BIG BIG BIG BIG");
				} else if (result2 == 4) {
					Log.e("OCR",
							"[OCR] RESULT_CANCELED and unsupported image format");
				}
			}

			break;
		case 2010:

			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK, data);
				finish();
			}
			return;
		default:
			return;
		}

		if ((resultCode == RESULT_CANCELED) && (data != null)) {
			Log.e("OCR", "[OCR] RESULT_CANCELED");
			int result = data.getIntExtra("postview_result", -1);
			if (result == 3) {
				Log.e("OCR",
						"[OCR] RESULT_CANCELED and Size is too BIG BIG BIG BIG BIG BIG");
				if (mLoadImageCanceled != null) {
					mLoadImageCanceled.dismiss();
				}
				mLoadImageCanceled = null;
				mLoadImageCanceled = new AlertDialog.Builder(this,
						Feature.OCR_DIALOG_DEVICE_DEFAULT_THEME)
						.setTitle(R.string.ocr_settings_loadimage)
						.setMessage(R.string.ocr_the_image_is_too_large)
						.setPositiveButton(R.string.ocr_ok, null).show();
			} else if (result == 4) {
				Log.e("OCR",
						"[OCR] RESULT_CANCELED and unsupported image format");
				if (mLoadImageCanceled != null) {
					mLoadImageCanceled.dismiss();
				}
				mLoadImageCanceled = null;
				mLoadImageCanceled = new AlertDialog.Builder(this,
						Feature.OCR_DIALOG_DEVICE_DEFAULT_THEME)
						.setTitle(R.string.ocr_settings_loadimage)
						.setMessage(
								R.string.ocr_unsupported_image_format)
						.setPositiveButton(R.string.ocr_ok, null).show();
			}
		}
	}

	@Override
	public void resetTouchFocus() {
		if (mOCREngine != null) {
			if (mOCREngine.isTouchAutoFocusing()) {
				mOCREngine.stopTouchAutoFocus();
				if (Feature.CAMERA_TOUCH_AF) {
					mOCREngine.cancelAutoFocus();
				}
			}
			if (mOCREngine.getFocusState() == 1) {
				mOCREngine.cancelAutoFocus();
			}
			mOCREngine.clearFocusState();
			setTouchAutoFocusActive(false);
		}
	}

    @Override
    public int getRemainStorage() {
        int nRemainCount = 0;

        if (mStorageStatus != 2) {
            checkStorageLow();

            if (mStorageStatus == 0) {
                nRemainCount = CheckMemory.getRemainCount(
                        getOCRSettings().getStorage(),
                        getOCRSettings().getCameraResolution(),
                        getOCRSettings().getCameraQuality());

                if (nRemainCount == -1)
                    mStorageStatus = 2;
            }
        }

        if (mStorageStatus != 0)
            nRemainCount = 0;

        return nRemainCount;
    }

    @Override
    public void checkStorageLow() {
        long lAvailableStorage = this.getAvailableStorage();

        if (lAvailableStorage == -2L) {
            mStorageStatus = 2;

            return;
        }

        lAvailableStorage = lAvailableStorage
                - CheckMemory
                .getMaxSizeOfImage(getOCRSettings().getCameraResolution(),
                        getOCRSettings().getCameraQuality());

        if (lAvailableStorage <= 0)
            mStorageStatus = 1;
        else
            mStorageStatus = 0;
    }

    public void checkStorage(boolean bMediaStorage, boolean bBroadcastReceiver) {
        if (mStorageStatus != 2) {
            checkStorageLow();
        }

        mediaStorageDialog();
    }

    @Override
    public boolean isCapturing() {
        boolean bResult;

        if (mOCREngine == null) {
            Log.e("OCR", "[OCR] isCapturing - mOCREngine is null");
            bResult = false;
        } else
            bResult = mOCREngine.isCapturing();

        return bResult;
    }

    @Override
    public boolean isPreviewStarted() {
        boolean bResult;

        if (mOCREngine == null) {
            Log.e("OCR", "[OCR] isPreviewStarted - mOCREngine is null");
            bResult = false;
        } else
            bResult = mOCREngine.isPreviewStarted();

        return bResult;
    }

    @Override
    public synchronized void startShutterSoundNCaptureAnimation() {
        mWaitCapturePerspectiveCheck = true;

        Log.e("OCR", "startShutterSoundNCaptureAnimation");
        Message msg = Message.obtain();
        msg.what = 22;

        if (mMainHandler != null) {
            mMainHandler.sendMessageDelayed(msg, 0);
        }

    }

    @Override
    public synchronized void startCaptureAnimation() {
        ImageView view;
        Animation capture_ani;

        Log.e("OCR", "startCaptureAnimation:" + mPreviewPerspectiveValid);

        mWaitCapturePerspectiveCheck = false;

        if (mPreviewView != null)
            mPreviewView.invalidate();

        if (Feature.OCR_USE_APPLICTAION_CAPTURE_SOUND)
            playCameraSound(2, 0);

        if (Feature.IS_SNAPNOTE_NEW_VI_ENABLED) {
            if (mPreviewPerspectiveValidAtCapture
                    && mPerspectiveCornerPtAtCapture != null && bIsAutoMode) {
                Message msg = Message.obtain();
                msg.what = 17;

                if (mMainHandler != null) {
                    mMainHandler.sendMessageDelayed(msg, 0);
                }
            } else {
                view = (ImageView) findViewById(R.id.capture_animation_view);
                capture_ani = AnimationUtils.loadAnimation(this, R.anim.capture_animation);
                if (mPreviewView != null)
                    mPreviewView.setVisibility(View.GONE);
                view.startAnimation(capture_ani);
                view.setVisibility(View.VISIBLE);
            }
        } else {
            view = (ImageView) findViewById(R.id.capture_animation_view);
            capture_ani = AnimationUtils.loadAnimation(this, R.anim.capture_animation);
            if (mPreviewView != null)
                mPreviewView.setVisibility(View.GONE);
            view.startAnimation(capture_ani);
            view.setVisibility(View.VISIBLE);
        }
    }

    public void showToastPopup(int resource) {
        if (getOCRSettings() != null && !isPopupAvailable()) {
            Log.v("OCR", "[OCR] Toast popup is not available");
            return;
        }
    }

    public boolean getChkSideMenuItemsShow() {
        return false;
    }

    private void startAFWaitTimer() {
        pauseAudioPlayback();

        Message msg = Message.obtain();
        msg.what = 9;

        if (mMainHandler != null) {
            mMainHandler.sendMessageDelayed(msg, 300L);
        }
    }

    private void stopAFWaitTimer() {
        resumeAudioPlayback();

        if (mMainHandler != null) {
            mMainHandler.removeMessages(9);
        }
    }

    private void startOCRDetectTimer(boolean short_dur, int num) {
        if (DEBUG) {
            if (short_dur) {
                Log.v("OCR", "[OCR][mycheck] startOCRDetectTimer(" +
                        OCR_DETECT_DURATION + ") [" + num + "]");
            } else {
                Log.v("OCR", "[OCR][mycheck] startOCRDetectTimer(" +
                        OCR_DETECT_DURATION_LONG + ") [" + num + "]");
            }
            Log.v("OCR", "[OCR][mycheck] " +
                    "OCR_DETECT_DURATION : " + OCR_DETECT_DURATION);

        }
        Message msg = Message.obtain();

        stopOCRDetectTimer();

        msg.what = 3;

        if (mMainHandler != null) {
            if (short_dur) {
                mMainHandler.sendMessageDelayed(msg, OCR_DETECT_DURATION);
            } else {
                mMainHandler.sendMessageDelayed(msg, OCR_DETECT_DURATION_LONG);
            }
        }
    }

    private void stopOCRDetectTimer() {
        if (DEBUG)
            Log.v("OCR", "[OCR][mycheck] stopOCRDetectTimer");

        if (mMainHandler != null) {
            mMainHandler.removeMessages(3);
        }
    }

    @Override
    public boolean isActivityDestoying() {
        return bIsDestroying;
    }

    public void shutterButtonCancelAction() {
        Log.e("OCR", "[OCR] shutterButtonCancelAction");

        stopAFWaitTimer();

        if (mMainHandler != null) {
            mMainHandler.removeMessages(11);
        }

        mOCREngine.cancelAutoFocus();
        mOCREngine.clearFocusState();
        mOCREngine.updateFocusIndicator();
    }

    private void handlePluggedLowBattery(boolean lowtemp) {
        Log.v("OCR", "[OCR] handlePluggedLowBattery");

        AlertDialog plugged_low_batt_popup = null;
        AlertDialog.Builder dialog = null;

        if (mPluggedLowBatteryPopup == null
                || !mPluggedLowBatteryPopup.isShowing()) {
            dialog = new AlertDialog.Builder(this);

            dialog.setTitle(R.string.warning_msg);
            dialog.setMessage(lowtemp ? R.string.low_temp_msg : R.string.plugged_low_batt_msg);
            dialog.setPositiveButton(R.string.close,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(
                                DialogInterface dialog,
                                int which) {
                            mLowBatteryDisableFlashPopupDisplayed = true;
                        }
                    });

            dialog.setCancelable(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface Interface, int keyCode,
                        KeyEvent event) {
                    boolean result = true;
                    if (event.getAction() == KeyEvent.ACTION_DOWN
                            && (keyCode == KeyEvent.KEYCODE_MENU
                            || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                        mLowBatteryDisableFlashPopupDisplayed = true;
                    } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        mLowBatteryDisableFlashPopupDisplayed = true;
                        result = false;
                    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mLowBatteryDisableFlashPopupDisplayed = true;
                    } else {
                        result = getWindow().superDispatchKeyEvent(event);
                    }
                    return result;
                }
            });

            mMenuDimController.setFlashState(0,
                    true);
            getMenuDimController().refreshButtonDim(
                    2, 0,
                    false);

            int camera_flash = mOCRSettings.getCameraFlashMode();
            if (camera_flash != 0) {
                getOCRSettings().setCameraFlashMode(
                        0, true);
            }

            plugged_low_batt_popup = dialog.create();
            mPluggedLowBatteryPopup = plugged_low_batt_popup;
            plugged_low_batt_popup.show();
        }
    }

    public synchronized void refreshDeviceList() {
        Log.i("OCR", "[OCR] refreshDeviceList");
    }

    @Override
    public File getExternalCacheDir() {
        return null;
    }

    @Override
    public File getExternalFilesDir(String s) {
        return null;
    }

    @Override
    public void startContinuousAF() {
        if (mOCREngine != null)
            mOCREngine.startContinuousAF();
    }

    @Override
    public void stopContinuousAF() {
        if (mOCREngine != null)
            mOCREngine.stopContinuousAF();
    }

    public boolean isContinuousAFEnabled() {
        return getOCRSettings().getCameraFocusMode() != 0;
    }

    public boolean isVoiceInputSettingOn() {
        return (Settings.System.getInt(getContentResolver(), "voice_input_control", 0) == 1)
                && (Settings.System.getInt(getContentResolver(), "voice_input_control_ocr", 1) == 1);
    }

    @Override
    public boolean isMediaScannerScanning() {
        return mOCREngine.isMediaScannerScanning(this);
    }

    public int getOCRActionState() {
        return mOCRActionState;
    }

    public void setOCRActionState(int actionstate) {
        Log.i("OCR", "[OCR] [mycheck]setOCRActionState(" + actionstate + ")");
        mOCRActionState = actionstate;
    }

    public void savePreviewData(byte[] buff, String name) {
        Log.e("OCR", "[OCR] ColorPatternMode: savePreviewData++ : buff:" + buff + ", name:" + name);

        if (buff != null) {
            OutputStream out = null;
            try {
                out = new FileOutputStream(name);
                out.write(buff);
            } catch (IOException e) {
                Log.e("OCR", "[OCR] ColorPatternMode: savePreviewData++ : " + e);
            } finally {
                try {
                    if (out != null)
                        out.close();
                } catch (Exception e) {
                }
            }

            Log.e("OCR", "[OCR] ColorPatternMode: savePreviewData--");
        }
    }

    private int getScreenDirection() {
        int ret_angle = 0;

        Context appContext = this.getApplicationContext();
        WindowManager wm = (WindowManager) appContext.getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int rotation = display.getRotation();

        switch (rotation) {
            case Surface.ROTATION_0:
                ret_angle = 90;
                break;
            case Surface.ROTATION_90:
                ret_angle = 0;
                break;
            case Surface.ROTATION_180:
                ret_angle = 270;
                break;
            case Surface.ROTATION_270:
                ret_angle = 180;
                break;
            default:
                break;
        }

        return ret_angle;
    }

    private synchronized boolean ocrRecognizePreviewData(byte[] src_nv21_buf) {
        boolean is_decoder_working = false;
        int orientation_in = getOCRActivityOrientation();
        Resources res = this.getApplicationContext().getResources();
        boolean isCapturePerspectiveCheck =
                mWaitCapturePerspectiveCheck;

        Log.i("OCR", "[OCR] [Recognition]ocrRecognizePreviewData: "
                + nOCRPreviewSensorWidth + ","
                + nOCRPreviewSensorHeight + ","
                + nOCRPreviewWidth + ","
                + nOCRPreviewHeight + ","
                + "0" + ","
                + "0" + ","
                + (nOCRPreviewSensorWidth - 1) + ","
                + (nOCRPreviewSensorHeight - 1) + ","
                + bOCRCapturingState);

        if (mSubMain == null) {
            Log.e("OCR", "[OCR] [Recognition]ocrRecognizePreviewData :  mSubMain is null => skip recognition !!");
            return is_decoder_working;
        }

        if (bOCRCapturingState && !isCapturePerspectiveCheck) {
            Log.v("OCR", "[OCR] [Recognition]ocrRecognizePreviewData : Capturing & LastDrawnValid is false : skip reognition!!");
            return is_decoder_working;
        }

        if (mOCREngine == null) {
            Log.e("OCR", "[OCR] [Recognition]ocrRecognizePreviewData : mOCREngine is null => skip recognition !!");
            return is_decoder_working;
        }

        if (mOCREngine.mPreviewData == null) {
            Log.e("OCR", "[OCR] [Recognition]ocrRecognizePreviewData : mOCREngine.mPreviewData is null => skip recognition !!");
            return is_decoder_working;
        }

        if (DEBUG)
            Log.e("OCR", "[mycheck]detect 3-1 : setOCROrientationPreviewBuf ++");

        int orientation = OCREngine.mOrientDegree;

        if (DEBUG)
            Log.e("OCR", "[mycheck]detect 3-2 : setOCROrientationPreviewBuf --");

        if (res == null) {
            Log.e("OCR", "[OCR] [Recognition]getApplicationContext().getResources() is null !!");
            return is_decoder_working;
        }

        int margin_left = (int) (res.getDimension(R.dimen.preview_detected_area_margin_left));
        int margin_right = (int) (res.getDimension(R.dimen.preview_detected_area_margin_right));
        int margin_top = (int) (res.getDimension(R.dimen.preview_detected_area_margin_top));
        int margin_bottom = (int) (res.getDimension(R.dimen.preview_detected_area_margin_bottom));

        if (Feature.IS_PREVIEW_PERSPECTIVE_DETECT_ENABLED) {

            float[] stateoutPt = new float[3];
            int sizeRat = 2;
            int rotAngle = getScreenDirection();
            int result = 0;
            int width = 0;
            int height = 0;
            int viewfinder_width = 0;
            int viewfinder_height = 0;

            width = mOCREngine.mPreviewWidth;
            height = mOCREngine.mPreviewHeight;

            if (mOCREngine.mOriginalViewFinderWidth >= mOCREngine.mOriginalViewFinderHeight) {
                viewfinder_width = mOCREngine.mOriginalViewFinderWidth;
                viewfinder_height = mOCREngine.mOriginalViewFinderHeight;
            } else {
                viewfinder_width = mOCREngine.mOriginalViewFinderHeight;
                viewfinder_height = mOCREngine.mOriginalViewFinderWidth;
            }

            Log.i("OCR", "TBTest mPreviewWidth, mPreviewHeight :" + width + " , " + height);


            result = HSPrep.PreviewPerspectiveDetect(src_nv21_buf, width, height,
                    rotAngle, sizeRat, mPerspectiveCornerPt_temp, stateoutPt);

            Log.v("OCR", "[OCR] [perspective] state out = "
                    + stateoutPt[0] + "," + stateoutPt[1] + "," + stateoutPt[2]);

            if (bOCRCapturingState && !isCapturePerspectiveCheck) {
                Log.v("OCR", "[OCR] [Recognition]ocrRecognizePreviewData : Capturing & LastDrawnValid is false : skip reognition!!");
                return is_decoder_working;
            }

            if (orientation_in != getOCRActivityOrientation()) {
                Log.v("OCR", "[OCR] [Recognition]ocrRecognizePreviewData : Orientation is changed : return!!");
                return is_decoder_working;
            }

            Log.i("OCR", "TBTest ViewFinderWidth :" + viewfinder_width);

            if (width > 0 && viewfinder_width > 0 && mPerspectiveCornerPt != null && mPerspectiveCornerPt_temp != null) {
                for (int i = 0; i < mPerspectiveCornerPt.length; i++) {
                    mPerspectiveCornerPt[i] = mPerspectiveCornerPt_temp[i] * viewfinder_width / width;
                }

                mPreviewViewfinderWidth = viewfinder_width;

                if (rotAngle == 90 || rotAngle == 270) {
                    mPreviewViewfinderWidth = viewfinder_height;
                    mPreviewViewfinderHeight = viewfinder_width;
                } else {
                    mPreviewViewfinderWidth = viewfinder_width;
                    mPreviewViewfinderHeight = viewfinder_height;
                }
            }

            if (result == 4 && stateoutPt[0] >= 80.0f) {
                if (stateoutPt[2] >= 20.0f) {
                    mPreviewPerspectiveState = 2;
                } else {
                    mPreviewPerspectiveState = 1;
                }
                mPreviewPerspectiveValid = true;
            } else {
                mPreviewPerspectiveState = 0;
                mPreviewPerspectiveValid = false;
            }

            if (mMainHandler != null) {
                mMainHandler.sendEmptyMessageDelayed(2, 0);
            }

            Log.v("OCR", "[OCR] [perspective] result : " + result + ", valid : " + mPreviewPerspectiveValid);
        }

        if (bOCRCapturingState) {
            Log.v("OCR", "[OCR] [preview] caturing state : " + isCapturePerspectiveCheck);

            if (isCapturePerspectiveCheck && Feature.IS_SNAPNOTE_NEW_VI_ENABLED) {
                mWaitCapturePerspectiveCheck = false;
                mPreviewPerspectiveValidAtCapture = mPreviewPerspectiveValid;
                mPreviewViewfinderWidthAtCapture = mPreviewViewfinderWidth;

                if (mPreviewPerspectiveValidAtCapture) {
                    if (bIsAutoMode) {
                        if (mPerspectiveCornerPtAtCapture != null && mPerspectiveCornerPt != null) {
                            for (int i = 0; i < mPerspectiveCornerPtAtCapture.length; i++) {
                                mPerspectiveCornerPtAtCapture[i] = mPerspectiveCornerPt[i];
                            }
                        }
                    } else {
                        int mCaptureWidth = 0;

                        int resID = CameraResolution.getResolutionID(Feature.BACK_CAMERA_PICTURE_DEFAULT_RESOLUTION);
                        mCaptureWidth = CameraResolution.getIntWidth(resID);


                        for (int i = 0; i < mPerspectiveCornerPtAtCapture.length; i++) {
                             mPerspectiveCorner_CapturedImg[i] = mPerspectiveCornerPtAtCapture[i] * mCaptureWidth / mPreviewViewfinderWidthAtCapture ;
                        }
                    }
                }
            }

            Log.v("OCR", "[OCR] [Recognition]ocrRecognizePreviewData : Capturing...(2) ");
            return is_decoder_working;
        }

        // don't recognize when Light mode is ON
        if (Feature.USE_CAMERA_FOCUS_ADVANCED && !getLightMode()) {
            if (mOCREngine != null && !setOCROrientationPreviewBuf(orientation, margin_left, margin_top,
                    margin_right, margin_bottom)) {
                mOCREngine.mPreviewData = null;
                is_decoder_working = false;
                Log.e("OCR", "[OCR] [Recognition]buffer rotation fail ==> skip");
                return is_decoder_working;
            }

            doAdvancedFocus();
        }

        return is_decoder_working;
    }

    @Override
    public void onRecognitionStateChanged() {
        Log.i("OCR", "[OCR] [Recognition] onRecognitionStateChanged:");
        if(!bIsConfigurationChanged && (bOCRCapturingState || (getOCRActionState() == 2))){
            mFocusTime1 = System.currentTimeMillis();

            mPreviewRecogThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.i("OCR", "[OCR] [Recognition] previewRecogThread +++");
                    boolean RecogStatus = false;
                    if (bIsConfigurationChanged) {
                        Log.e("OCR", "[OCR] [Recognition] error!! now ConfigurationChanging....");
                        return;
                    } else if ( mOCRRecogState == 2 ) {
                        Log.e("OCR", "[OCR] [Recognition] error!! now processing....");
                    } else {
                        SetRecognizeLock(true);

                        mOCRRecogState = 2;
                        if(DEBUG)Log.e("OCR", "[mycheck]detect 3 : ocrRecognizePreviewData ++");
                        RecogStatus = ocrRecognizePreviewData(mOCREngine.mPreviewData);

                        if(DEBUG)Log.e("OCR", "[mycheck]detect 4 : ocrRecognizePreviewData --");

                        mOCRRecogState = 1;
                        if(!RecogStatus){
                            Log.e("OCR", "[OCR] [Recognition] previewRecogThread: recog skip !");
                            setOCRActionState(1);
                        }

                        SetRecognizeLock(false);

                        if(RecogStatus) {
                            if (mOCRHandler != null) {
                                mOCRHandler.sendEmptyMessage(1);
                            }
                        }else{
                            startOCRDetectTimer(true, 12);
                        }
                        Log.i("OCR", "[OCR] [Recognition] previewRecogThread ---");
                    }
                }
            });

            mPreviewRecogThread.setName("previewRecogThread");
            mPreviewRecogThread.start();
        }
    }

    private void makeCapturedBuffer(byte[] data) {
        final int noDownScaleMaxWidth = 2048;
        boolean recycleFlag = false;
        int original_width;
        int original_height;

        if (data != null ) {
            if(mCapturedBitmap != null){
                mCapturedBitmap.recycle();
                mCapturedBitmap = null;
            }

            BitmapFactory.Options captureOptions = new BitmapFactory.Options();
            captureOptions.inJustDecodeBounds = true; //Only decode bounds.Don't make the bitmap!
            captureOptions.inMutable = true;

            Bitmap decodedbitmap = BitmapFactory.decodeByteArray(data, 0, data.length, captureOptions);
            captureOptions.inJustDecodeBounds = false;

            original_width = captureOptions.outWidth;
            original_height = captureOptions.outHeight;

            if( original_width > noDownScaleMaxWidth || original_height > noDownScaleMaxWidth ){
                Log.i("OCR", "makeCapturedBuffer:original:" + original_width + "x" + original_height + "(downscale)");
                captureOptions.inSampleSize = 2;
            }else{
                captureOptions.inSampleSize = 1;
            }

            captureOptions.inPurgeable = true; //Tell to gc that whether it needs free memory, the bitmap can be cleared

            try {
                decodedbitmap = BitmapFactory.decodeByteArray(data, 0, data.length, captureOptions);
            } catch (OutOfMemoryError e) {
                if(recycleFlag){
                    decodedbitmap.recycle();
                    decodedbitmap = null;
                }
            }

            if( decodedbitmap == null ){
                Log.e("OCR", "[makePerspectiveImg() : decodedBitmap is null !");
            }else{
                DecodeImageUtils mRotate = new DecodeImageUtils();
                mRotate.setBitmap(decodedbitmap);
                mRotate.setRotation(mOCREngine.getOrientationOnTake());
                if (mRotate.rotateBitmap() && mRotate.getRotateBitmap()!= null) {
                    mCapturedBitmap = mRotate.getRotateBitmap();
                } else {
                    Log.e("OCR", "[makePerspectiveImg() : rotation is failed !");
                    mRotate.recycle();
                }
            }
        }
    }

    private void makePerspectiveImg(){
        Bitmap persCorrectedBitmap_temp = null;
        if (mPersCorrectedBitmap != null) {
            mPersCorrectedBitmap.recycle();
            mPersCorrectedBitmap = null;
        }

        if (mCapturedBitmap != null){
            if(!mPreviewPerspectiveValidAtCapture || mPerspectiveCornerPtAtCapture == null || mPerspectiveCorner_CapturedImg == null){
                mPreviewPerspectiveValidAtCapture = false;
                Log.e("OCR","makePerspectiveImg : invalid state");
            }else{
                // scale the preview corners to the captured image size
                for(int i = 0; i < mPerspectiveCornerPtAtCapture.length; i++){
                    mPerspectiveCorner_CapturedImg[i] = mPerspectiveCornerPtAtCapture[i]*mCapturedBitmap.getWidth()/mPreviewViewfinderWidthAtCapture;
                }

                if(blurBarSize == null)
                    blurBarSize = new int[8];

                if(mPerspectiveCaptureAniCorner == null)
                    mPerspectiveCaptureAniCorner = new int[8];

                try {
                    persCorrectedBitmap_temp = HSPrep.PerspectiveMatrixTransAreaFillColor(mCapturedBitmap, mPerspectiveCorner_CapturedImg, blurBarSize, 1f*100, 0, 0, Color.parseColor("#f6f5ef") );

                    for(int i = 0; i < mPerspectiveCaptureAniCorner.length; i++){
                        mPerspectiveCaptureAniCorner[i] = blurBarSize[i]*mPreviewViewfinderWidth/mCapturedBitmap.getWidth();
                    }
                } catch (OutOfMemoryError e) {
                    Log.e("OCR", "make Perspective img : Out of memory :" + e);
                    if(persCorrectedBitmap_temp != null) {
                        persCorrectedBitmap_temp.recycle();
                        persCorrectedBitmap_temp = null;
                    }
                }

                if(persCorrectedBitmap_temp != null) {
                    mPersCorrectedBitmap = fastblur(this,persCorrectedBitmap_temp,25);
                    if( mCapturedBitmap != null){
                        mCapturedBitmap.recycle();
                        mCapturedBitmap = null;
                    }
                    mCapturedBitmap = persCorrectedBitmap_temp;
                }else{
                    mPersCorrectedBitmap = fastblur(this,mCapturedBitmap,25);
                }
            }
        }
    }

    private Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
        Bitmap bitmap = null;
        Bitmap clipped_bitmap =null;

        boolean recycleFlag = false;
        boolean recycleFlag_clip = false;

        Log.e("OCR", "fastblur++");

        if (sentBitmap == null) {
            return null;
        } else {

            if(blurBarSize != null) {
                try {
                    bitmap = sentBitmap.copy(sentBitmap.getConfig(), true);

                    clipped_bitmap = Bitmap.createBitmap(bitmap, blurBarSize[0], blurBarSize[1], (blurBarSize[4]-blurBarSize[0]), (blurBarSize[5]-blurBarSize[1]));
                    if (bitmap == null) {
                        return null;
                    }
                    if (clipped_bitmap == null){
                        return null;
                    }
                } catch (OutOfMemoryError oome) {
                    Log.e("OCR", "fastblur : Out of memory :" + oome);
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    if(recycleFlag_clip){
                        clipped_bitmap.recycle();
                        clipped_bitmap = null;
                        blurBarSize = null;
                    }
                    return null;
                } catch (IllegalArgumentException iae) {
                    Log.e("OCR", "fastblur : " + iae);
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    if(recycleFlag_clip){
                        clipped_bitmap.recycle();
                        clipped_bitmap = null;
                        blurBarSize = null;
                    }

                    return null;
                }
                RenderScript rs = RenderScript.create(context);

                Allocation input = Allocation.createFromBitmap(
                        rs, clipped_bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);

                Allocation output = Allocation.createTyped(rs, input.getType());
                ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                script.setRadius(radius);
                script.setInput(input);
                script.forEach(output);
                output.copyTo(clipped_bitmap);

                Canvas canvas = new Canvas(clipped_bitmap);
                canvas.drawBitmap(clipped_bitmap, new Matrix(), null);
                canvas.drawColor(0x65000000);

                // paste the blurred area back onto the full bitmap
                Canvas canvas_base = new Canvas(bitmap);
                canvas_base.drawBitmap(bitmap, new Matrix(), null);
                Rect rect1 = new Rect(0,0, clipped_bitmap.getWidth()-1, clipped_bitmap.getHeight()-1);
                Rect rect2 = new Rect(blurBarSize[0], blurBarSize[1], blurBarSize[4], blurBarSize[5]);

                canvas_base.drawBitmap(clipped_bitmap, rect1, rect2, null);

                if(clipped_bitmap != null){
                    clipped_bitmap.recycle();
                    clipped_bitmap = null;
                }
            }else {
                try {
                    bitmap = sentBitmap.copy(sentBitmap.getConfig(), true);
                    if (bitmap == null) {
                        return null;
                    }
                } catch (OutOfMemoryError oome) {
                    Log.e("OCR", "fastblur : Out of memory :" + oome);
                    if (recycleFlag) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                    return null;
                }
                RenderScript rs = RenderScript.create(context);
                Allocation input = Allocation.createFromBitmap(
                        rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
                Allocation output = Allocation.createTyped(rs, input.getType());
                ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                script.setRadius(radius);
                script.setInput(input);
                script.forEach(output);
                output.copyTo(bitmap);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawBitmap(bitmap, new Matrix(), null);
                canvas.drawColor(0x65000000);

                Canvas canvas_base = new Canvas(bitmap);
                canvas_base.drawBitmap(bitmap, new Matrix(), null);
            }
            Log.e("OCR", "fastblur--");
            return bitmap;
        }
    }

    @Override
    public void onStartCaptureAnimation() {
        Message m = Message.obtain();
        m.what = 21;

        if (mMainHandler != null) {
            mMainHandler.sendMessageDelayed(m, 0);
        }
    }

	@Override
	public void onRecognitionStateChangedForJPEG(byte data[]) {
        Log.i("OCR", "[OCR] [Recognition] onRecognitionStateChangedForJPEG");

        bIsLoadImage = false;
        waitCaptureLanunch = true;
        setCaptureStates(4);
        mOCRRecogState = 1;
        setOCRActionState(1);

        if(Feature.IS_SNAPNOTE_NEW_VI_ENABLED){
            if (mPreviewViewfinderWidthAtCapture <= 0){
                mPreviewPerspectiveValidAtCapture = mPreviewPerspectiveValid;
                mPreviewViewfinderWidthAtCapture = mPreviewViewfinderWidth;

                if(mPreviewPerspectiveValidAtCapture){
                    if (bIsAutoMode)   {
                        //setPerspectiveCornerAtCapture
                        if(mPerspectiveCornerPtAtCapture != null && mPerspectiveCornerPt != null) {

                            for (int i = 0; i < mPerspectiveCornerPtAtCapture.length; i++){
                                mPerspectiveCornerPtAtCapture[i] = mPerspectiveCornerPt[i];
                            }
                        }
                        makeCapturedBuffer(data);

                    }else{
                        int capturedImageWidth = CameraResolution.getIntWidth(CameraResolution.getResolutionID(Feature.BACK_CAMERA_PICTURE_DEFAULT_RESOLUTION));
                        for(int i = 0; i < mPerspectiveCornerPtAtCapture.length; i++){
                            mPerspectiveCorner_CapturedImg[i] = mPerspectiveCornerPtAtCapture[i]*capturedImageWidth/mPreviewViewfinderWidthAtCapture;
                        }
                    }
                }
            }else{
                if(mPreviewPerspectiveValidAtCapture && bIsAutoMode) {
                    makeCapturedBuffer(data);
                }
            }
        }

        Message m = Message.obtain();
        m.what = 5;

        if (mMainHandler != null) {
            mMainHandler.sendMessageDelayed(m, 0);
        }
	}

    public boolean onUpdateAutoDetectChanged() {
        return false;
    }
    public boolean onUpdateDirectLinkDetectChanged() {
        return false;
    }
    private void SetRecognizeLock(boolean Lock){
        if(Lock){
            mRecogLockNum++;
            Log.v("OCR", "[OCR] [Recognition] Set RecognizeLock["+mRecogLockNum+"] ++");
            mRecogLock.lock();
        }else{
            Log.v("OCR", "[OCR] [Recognition] Set RecognizeLock["+mRecogLockNum+"] --");
            mRecogLockNum--;
            mRecogLock.unlock();
        }
    }
    private void playOCRDetectingSound(final int mode) {
        boolean needDelay = false;
        if (mOCRSoundHandler != null) {
            switch (mode) {
                case 4: {
                    if (mOCRSoundHandler.hasMessages(3)) {
                        mOCRSoundHandler.removeMessages(3);
                    }
                    mOCRSoundHandler.sendEmptyMessageDelayed(4, 0);
                    break;
                }
                case 3:
                default: {
                    if (!mCaptureRecogSoundState) {
                        Log.e("OCR", "[OCR] playOCRDetectingSound : recog sound state:" + mCaptureRecogSoundState + ", ignore");
                        break;
                    }

                    // delay the first sound while TalkBack is speaking
                    if (Util.isTalkBackEnabled(this)) {
                        if( loopingSound == 0)
                            needDelay = true;
                    }

                    (new Handler(Looper.getMainLooper())).postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    if (mOCRSoundHandler != null) {
                                        mOCRSoundHandler.sendEmptyMessageDelayed(3, 1*1000);
                                    }
                                }
                            }, needDelay?2*1000:0);
                    loopingSound++;

                    break;
                }
            }
        }
    }

    public void showCaptureProgressTimer() {
        mCaptureRecogSoundState = true;

        Message msg = Message.obtain();
        msg.what = 7;
        if (mMainHandler != null) {
            mMainHandler.sendMessageDelayed(msg, 0);
        }

        playOCRDetectingSound(3);
    }
    private void hideCaptureProgressTimer() {
        Message msg = Message.obtain();
        msg.what = 8;
        if (mMainHandler != null) {
            mMainHandler.sendMessageDelayed(msg, 0);
        }

        playOCRDetectingSound(4);

        mCaptureRecogSoundState = false;
    }

    private void deleteOCRTempFile() {
        String StoragePath;
        if(getOCRSettings().getStorage() == 0){
            StoragePath = ImageSavingUtils.CAMERA_IMAGE_BUCKET_NAME_PHONE;
        }else{
            StoragePath = ImageSavingUtils.CAMERA_IMAGE_BUCKET_NAME_MMC;
        }
        String mFilePath = StoragePath+"/"+"CapturedImage.jpg";

        File temp_file = new File(mFilePath);
        if(temp_file.exists()){
            if(temp_file.delete()){
                OCRUtils.deleteInfoMediaImage(this, false, temp_file);
                Log.v("OCR", "[OCR]file delete Success "+mFilePath +", URI : "+ Uri.fromFile(temp_file));
            }else{
                Log.e("OCR", "[OCR]file delete Fail "+mFilePath +", URI : "+ Uri.fromFile(temp_file));
            }
        }
    }

    private boolean doAdvancedFocus() {
        boolean bRestartAutoFocus = false;
        final int blur_threshold = Feature.ADVANCED_FOCUS_BLUR_THRESHOLD_CAPTUREMODE;
        final int flat_threshold = Feature.ADVANCED_FOCUS_FLAT_THRESHOLD_CAPTUREMODE;
        // 1. Blur or not
        // collect focus measure data when AF is completed
        prev_sharpness = OcrDNR.getGlobalSharpness(mOCREngine.mPreviewData, nOCRPreviewSensorDetectWidth, nOCRPreviewSensorDetectHeight);
        // 2. color flat or not
        prev_flat = OcrDNR.getGlobalStdDev(mOCREngine.mPreviewData, nOCRPreviewSensorDetectWidth, nOCRPreviewSensorDetectHeight);
        Log.v("OCR","ADV_FOCUS/ check camera focus :  sharpnes="+ prev_sharpness + ", prev_flat="+ prev_flat);

        if (bOCRCapturingState) {
            Log.e("OCR", "[OCR] [Recognition]ocrRecognizePreviewData : Capturing...(3) => skip recognition !!");
        } else {
            if ((prev_sharpness < blur_threshold) && (prev_flat > flat_threshold)) {
                Log.v("OCR","ADV_FOCUS/ macroFocusCondition matched");
                doMacroFocus(mFocusTime1);
            } else {
                // initimate focusedStill state
                if (prev_sharpness >= blur_threshold)
                    mFocusRestart_DelayTime = -1L;
                // recog again
                bRestartAutoFocus = true;
            }
        }
        return bRestartAutoFocus;
    }

    public void setPreviewButtonEnable(){
        mSubMain.findViewById(R.id.preview_icon_flash).setClickable(true);
        mSubMain.findViewById(R.id.preview_capture_btn).setClickable(true);
        mSubMain.findViewById(R.id.preview_guideline).setClickable(true);
        mSubMain.findViewById(R.id.preview_load_image).setClickable(true);
        mSubMain.findViewById(R.id.preview_perspective_option).setClickable(true);
    }
    public void setPreviewButtonDisable(){
        mSubMain.findViewById(R.id.preview_icon_flash).setClickable(false);
        mSubMain.findViewById(R.id.preview_capture_btn).setClickable(false);
        mSubMain.findViewById(R.id.preview_guideline).setClickable(false);
        mSubMain.findViewById(R.id.preview_load_image).setClickable(false);
        mSubMain.findViewById(R.id.preview_perspective_option).setClickable(false);
    }

    public void waitForPrevRecognizeThread() {
        if (mPreviewRecogThread != null) {
            try {
                mPreviewRecogThread.join();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public void waitForUpdateCheckThread() {
        if (mUpdateCheckThread != null) {
            try {
                mUpdateCheckThread.join();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public void setCaptureStates(int state) {
        if (mCaptureStates != state) { // no more trigger with same state
            Log.d("OCR", "CaptureState changed(" + mStrCaptureStates[mCaptureStates] + " -> " + mStrCaptureStates[state] + ")");
            mCaptureStates = state;
        }
    }
    public int getCaptureStates() {
        return mCaptureStates;
    }
    public boolean isRecognizing() {
        // capture states 0 and 6 are "init" and "done"
        if (mOCRSettings.getShootingMode() == 0 && (getCaptureStates() != 0 && getCaptureStates() != 6)) {
            return true;
        }
        return false;
    }
    public boolean isDoneCRSR() {
        if (getCaptureStates() != 0 && getCaptureStates() != 6) {
            return true;
        }
        return false;
    }

    public boolean doMacroFocus(long recognizedTime) {
        if (mOCREngine == null) {
            return false;
        }
        if (Feature.USE_CAMERA_FOCUS_ADVANCED) {
            Log.d("OCR", "ADV_FOCUS/ doMacroFocus");

            long cafStartTime = 0;
            if (Feature.CAMERA_CONTINUOUS_AF) {
                cafStartTime = mOCREngine.getCAFStartTime();
            }
                
            long lTimeDiff = (recognizedTime - cafStartTime);

            if (mFocusTime2 == -1) {
                mFocusTime2 = recognizedTime;
            }
            long lTimeDiff2 = (recognizedTime - mFocusTime2);

            Log.v("OCR", "ADV_FOCUS/ doMacroFocus time diff1=" + lTimeDiff + " ,diff2=" + lTimeDiff2);

            if (Feature.CAMERA_CONTINUOUS_AF && cafStartTime == -1 && lTimeDiff2 < Feature.ADVANCED_FOCUS_UNRECOG_TIME) {
                Log.v("OCR", "[OCR] check camera focus : ADV_FOCUS/  : skip (unrecog_time)");
                return false;
            }
            mFocusTime2 = -1;

            Log.d("OCR", "ADV_FOCUS/ doMacroFocus ###S");
            if (lTimeDiff > Feature.ADVANCED_FOCUS_RESTART_TIME) {
                Log.v("OCR", "ADV_FOCUS/ check");
                if (!mOCREngine.isAutoFocusing() && isTouchAutoFocusEnabled() && mOCREngine.isCurrentState(4)) {

                    long delaytime = Feature.ADVANCED_FOCUS_RESTART_DELAY_TIME_CAPTUREMODE;

                    if (mFocusRestart_DelayTime == -1) {
                        mFocusRestart_DelayTime = recognizedTime;
                        return true;
                    } else {
                        if (recognizedTime - mFocusRestart_DelayTime < delaytime) {
                            return true;
                        }
                    }
                    if (Feature.CAMERA_CONTINUOUS_AF) {
                        mOCREngine.setCAFStartTime(-1);
                    }
                    setTouchAutoFocusActive(true);
                    setAdvancedMacroFocusActive(true);
                    handleMacroFocus(true);
                    bChkAllowFocusTouch = true;
                    mOCREngine.scheduleAutoFocus();
                    startOCRDetectTimer(true, 8);
                    mFocusRestart_DelayTime = -1;
                    Log.d("OCR", "ADV_FOCUS/ doMacroFocus done!");
                }
                return true;
            } else {
                Log.v("OCR", "[OCR] check camera focus : ADV_FOCUS/  : skip (restart time)");
            }
        }
        return false;
    }

    private void onChangeRecognitionThread(final String type, final boolean ret) {
        if (type.equals("Text")) {
            bTextRecognition = ret;
        } else if (type.equals("QRCode")) {
            bQRCodeRecognition = ret;
        }
    }

    public void cancelRecognising() {
        bIsCancelRecognising = true;
    }

    private void onFinishRecognitionThread() {

        if (!bTextRecognition || !bQRCodeRecognition) {
            // check again later until both recognitions are done
            Message msg = Message.obtain();
            msg.what = 6;

            if (mMainHandler != null) {
                mMainHandler.sendMessageDelayed(msg, 100);
            }
        } else {
            setCaptureStates(4);
            bTextRecognition = false;
            bQRCodeRecognition = false;

            if (mMainHandler != null) {
                mMainHandler.removeMessages(6);
            }
            hideCaptureProgressTimer();

            Message msg = Message.obtain();
            msg.what = 5;

            if (mMainHandler != null) {
                mMainHandler.sendMessageDelayed(msg, 0);
            }
        }
    }


    @Override
    public Dialog onCreateDialog(int id) {
        Log.e("OCR", "onCreateDialog : " + id + ", " + mStorageStatus);
        Dialog dialog = null;
        AlertDialog.Builder builder = null;
        switch (id) {
        case 0:
            builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.warning_msg).setMessage(R.string.insert_mmc_msg).setCancelable(false).setPositiveButton(R.string.close,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getOCRSettings() != null) {
                            hideDlg(0);
                            if (getOCRSettings().getStorage() == 1 && checkStorageLow(0) == 0) {
                                getOCRSettings().setStorage(0);
                            } else {
                                finish();
                            }
                        }
                    }
                });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean eventConsumed = false;
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                        case KeyEvent.KEYCODE_MENU:
                        case KeyEvent.KEYCODE_SEARCH:
                            finish();
                            eventConsumed = true;
                        break;
                        default:
                        break;
                        }
                    }
                    return eventConsumed;
                }
            });

            dialog = builder.create();
            break;
        case 1:
            builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.cannot_start_camera_msg);
            builder.setTitle(R.string.warning_msg).setCancelable(false).setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.e("OCR", "CHECK_CALL_DLG onClick");
                    finish();
                }
            });

            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean eventConsumed = false;
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                        case KeyEvent.KEYCODE_MENU:
                        case KeyEvent.KEYCODE_SEARCH:
                            finish();
                            eventConsumed = true;
                        break;
                        default:
                        break;
                        }
                    }
                    return eventConsumed;
                }
            });

            dialog = builder.create();

            break;
        }
        return dialog;
    }


    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        Log.e("OCR", "onPrepareDialog : " + id + ", " + mStorageStatus);
        String message = null;
        AlertDialog alert = null;
        switch (id) {
        case 0:
            message = getString(R.string.insert_mmc_msg);
            if (mStorageStatus == 1) {
                if (getOCRSettings().getStorage() == 1 && checkStorageLow(0) == 0) {
                    Log.e("OCR", "change_to_phone_memory");
                    message = getString(R.string.change_to_phone_memory);
                } else {
                    Log.e("OCR", "not_enough_space");
                    message = getString(R.string.not_enough_space);
                }
            }
            alert = (AlertDialog) dialog;
            alert.setMessage(message);
            break;
        }
    }

    public boolean checkCameraStartCondition_VT() {
        bCheckVTCalling = false;

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            bCheckVTCalling = com.sec.android.compat.SecMembers.isVideoCall(tm);
            return bCheckVTCalling;
        }

        return false;
    }
    
    public void CannotStartCamera() {
        if (mCheckCalling || mCheckVoIPCalling || bCheckVTCalling) {
            showDlg(1);
        } else {
            hideDlg(1);
        }
    }
    protected boolean isRmsConnected() {
        int connectedValue = -1;
        Cursor c = null;

        try {
            ContentResolver cr = getContentResolver();
            if (cr != null) {
                c = cr.query(Uri.parse("content://com.lguplus.rms/service"), null, null, null, null);

                if (c != null && c.moveToNext()) {
                    connectedValue = c.getInt(c.getColumnIndex("connected"));
                }
            }
        } catch (Exception e) {
            Log.e("RMS", Log.getStackTraceString(e));
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        return (connectedValue == 1);
    }
    public boolean checkCameraStartCondition_Call() {
        TelephonyManager tm;

        tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            if (tm.getCallState() == TelephonyManager.CALL_STATE_RINGING || tm.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
                mCheckCalling = true;
            } else {
                mCheckCalling = false;
            }
        } else {
            mCheckCalling = false;
        }
        return mCheckCalling;
    }

    public boolean checkCameraStartCondition_VoIPCall() {
        mCheckVoIPCalling = false;
        try {
            IVoIPInterface voipInterfaceService = IVoIPInterface.Stub.asInterface(ServiceManager.checkService("voip"));
            if (voipInterfaceService != null) {
                mCheckVoIPCalling = !voipInterfaceService.isVoIPIdle();
                return mCheckVoIPCalling;
            }
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }
        return false;
    }
    public boolean checkCameraStartCondition_Security() {
        String dev_camera_lock_state = SystemProperties.get("persist.sys.camera_lock");
        return "camera_lock.enabled".equals(dev_camera_lock_state);
    }

    protected void checkCameraDuringCall() {
        if (CscFeature.getInstance().getEnableStatus("CscFeature_Camera_EnableCameraDuringCall", true)) {
            bEnableDuringCall = true;
            CscParser parser = new CscParser(DEFAULT_CSC_FILE);
            if (parser != null && parser.get("Settings.Multimedia") != null) {
                String strValue = parser.get("Settings.Multimedia.Camera.ShutterSound");
                if (strValue != null && strValue.toLowerCase(Locale.ENGLISH).equals("on")) {
                    bEnableDuringCall = false;
                }
            }
        } else {
            bEnableDuringCall = false;
        }
    }
    @Override
    public void refreshButtonMenu() {
        if (getMenuDimController() == null) {
            Log.d("OCR", "can not refresh menu-button");
            return;
        }
        if (mPreviewIconFlash != null) {
            if (Feature.CAMERA_FLASH) {
                mPreviewIconFlash.setVisibility(getMenuDimController().getVisibility(2));
                if (mPreviewIconFlash.getVisibility() == View.GONE) {
                    mPreviewIconFlash.setEnabled(false);
                    mPreviewIconFlash.setVisibility(View.VISIBLE);
                } else {
                    mPreviewIconFlash.setEnabled(true);
                }
            }
        }
    }
    @Override
    public void onOCRSettingsChanged(int menuid, int modeid) {
        switch (menuid) {
        case 22:
            setDefaultStorageStatus();
        break;
        case 41:
            Log.i("OCR", "###### onOCRSettingsChanged, MENUID_VOICECOMMAND , modeid : " + modeid);
            OCRVoiceIndicator(0, (modeid == 1) ? true : false);
        break;
        default:
        break;
        }
    }

    public void onClickEvent(View v) {
        boolean talkbackEnabled = Util.isTalkBackEnabled(this);
        if (mHelpView != null) {
            return;
        } 
        switch (v.getId()) {

        case R.id.preview_perspective_option:
        {
            Log.i("OCR", "[OCR] " + "preview_perspective_option");
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            boolean mOCRAutoPerspectiveOn = preferences.getBoolean("perspective_opt", true);

            if (mOCRAutoPerspectiveOn) {
                SharedPreferences.Editor prefEditor = preferences.edit();
                prefEditor.putBoolean("perspective_opt", false);
                prefEditor.commit();
                mPreviewIconPerspectiveOption.setBackgroundResource(R.drawable.selector_perspective_manual);
                bIsAutoMode = false;
            } else {
                SharedPreferences.Editor prefEditor = preferences.edit();
                prefEditor.putBoolean("perspective_opt", true);
                prefEditor.commit();
                mPreviewIconPerspectiveOption.setBackgroundResource(R.drawable.selector_perspective_auto);
                bIsAutoMode = true;
            }

            if (mOCRAutoPerspectiveOn) {
                if (talkbackEnabled) {
                    _tts.speak(getResources().getConfiguration().locale, getString(R.string.ocrseg_setting_manual) + " " + getString(R.string.ocr_tts_perspective_mode));
                }
            } else {
                if (talkbackEnabled) {
                    _tts.speak(getResources().getConfiguration().locale, getString(R.string.ocrseg_setting_auto) + " " + getString(R.string.ocr_tts_perspective_mode));
                }
            }
        }
        break;
        case R.id.preview_icon_flash:
                onFlashModeSelect(!mOCRFlashModeOn);
                mOCREngine.setNeedRestartAFForFlash(true);
                if (mOCRFlashModeOn) {
                    if (talkbackEnabled) {
                        _tts.speak(getResources().getConfiguration().locale, getString(R.string.ocr_tts_preview_flash) + " " + getString(R.string.ocr_settings_on));
                    }
                } else {
                    if (talkbackEnabled) {
                        _tts.speak(getResources().getConfiguration().locale, getString(R.string.ocr_tts_preview_flash) + " " + getString(R.string.ocr_settings_off));
                    }
                }
        break;
        case R.id.preview_load_image:
        {
            Log.i("OCR", "[OCR] preview_load_image");
            mPreviewIconLoadImage.setEnabled(false);


            PackageManager pm = getPackageManager();
            int applicationEnabledSetting = pm.getApplicationEnabledSetting(Feature.PACKAGE_NAME_GALLERY3D);

            try {
                if (applicationEnabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
                    Intent intent = new Intent();
                    intent.setClassName("com.sec.android.app.popupuireceiver", "com.sec.android.app.popupuireceiver.DisableApp");
                    intent.putExtra("app_package_name", Feature.PACKAGE_NAME_GALLERY3D);
                    startActivityForResult(intent, 0);

                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setClassName(Feature.PACKAGE_NAME_GALLERY3D, Feature.ACTIVITY_CLASS_NAME_GALLERY3D);
                    intent.setType("image/*");
                    startActivityForResult(intent, 2008);
                }
            } catch (ActivityNotFoundException e) {
                Log.e("OCR", "[OCR] " + "preview_load_image : Album ActivityNotFoundException (" + e + ")");
            }
        }
        break;
        case R.id.preview_guideline:
        {
            Log.i("OCR", "[OCR] " + "preview_guideline");
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            boolean mOCRGuidelineOn = preferences.getBoolean("pref_setup_guideline_key", false);

            if (mOCRGuidelineOn) {
                destroyGuideLineView();
                SharedPreferences.Editor prefEditor = preferences.edit();
                prefEditor.putBoolean("pref_setup_guideline_key", false);
                prefEditor.commit();
                mPreviewIconGuideline.setBackgroundResource(R.drawable.selector_guideline_off);
            } else {
                createGuideLineView();
                SharedPreferences.Editor prefEditor = preferences.edit();
                prefEditor.putBoolean("pref_setup_guideline_key", true);
                prefEditor.commit();
                mPreviewIconGuideline.setBackgroundResource(R.drawable.selector_guideline_on);
            }

            if (mOCRGuidelineOn) {
                if (talkbackEnabled) {
                    _tts.speak(getResources().getConfiguration().locale, getString(R.string.ocrseg_setting_guideline) + " " + getString(R.string.ocr_settings_off));
                }
            } else {
                if (talkbackEnabled) {
                    _tts.speak(getResources().getConfiguration().locale, getString(R.string.ocrseg_setting_guideline) + " " + getString(R.string.ocr_settings_on));
                }
            }
        }
        break;
        case R.id.preview_capture_btn:
        {
            if (!isCaptureEnabled()) {
                while (!isCaptureEnabled()) {
                    processBack();
                }
            } else {
                Log.e("SLOG", "btnPressed**StartU[" + System.currentTimeMillis() + "]**");
                onKeyDown(KeyEvent.KEYCODE_CAMERA, null);
                onKeyUp(KeyEvent.KEYCODE_CAMERA, null);
            }
        }
        break;
        }
    }

    public void startAFHideRectTimer() {
        Message msg = Message.obtain();
        msg.what = 10;
        if (mMainHandler != null) {
            mMainHandler.sendMessageDelayed(msg, 500);
        }
    }
    public void stopAFHideRectTimer() {
        if (mMainHandler != null) {
            mMainHandler.removeMessages(10);
        }
        
    }
    
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return onOptionsItemSelected(item); 
    }

	void insertLog(String appId, String feature, String extra) {
		if (!FloatingFeature.getInstance().getEnableStatus("SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE")) {
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put("app_id", appId);
		cv.put("feature", feature);
		cv.put("extra", extra);
		Intent broadcastIntent = new Intent() ;
		broadcastIntent.setAction("com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY");
		broadcastIntent.putExtra("data", cv);
		broadcastIntent.setPackage("com.samsung.android.providers.context");

		sendBroadcast(broadcastIntent);
	}

	int getVersionOfContextProviders() {

		int version = -1;

		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo("com.samsung.android.providers.context", PackageManager.GET_META_DATA);

			version = pInfo.versionCode ;
		} catch(PackageManager.NameNotFoundException e) {
			Log.d("OCR", "[SW] Could not find ContextProvider");
		}

		return version ;
	}

	private class LastContentUriCallback {
		public LastContentUriCallback() {
		}

		public void onCompleted() {

			if(mOCREngine==null)
			{
				Log.e("OCR", "[OCR] onCompleted: mCameraEnine null, mOCR null");
				onOCRRestart();
				return;
			}

			SharedPreferences mPref;
			mPref= PreferenceManager.getDefaultSharedPreferences(OCR.this);
			boolean bAutoPespectiveCorner = mPref.getBoolean("perspective_opt", true);

			Intent intent = new Intent();
			if (mPreviewPerspectiveValidAtCapture && (mPerspectiveCorner_CapturedImg != null))
			{
			    if (bIsAutoMode && mCapturedBitmap == null)
			    {
				    Log.e("OCR", "[OCR] onCompleted: auto mode & pers state : mCapturedBitmap is null => pers state false");
			        intent.putExtra("IS_CAPTURE_PERSPECTIVE_STATE", false);
			    }
			    else
			    {
				    intent.putExtra("IS_CAPTURE_PERSPECTIVE_STATE", true);
			    }
			}
			else {
				intent.putExtra("IS_CAPTURE_PERSPECTIVE_STATE", false);
			}


			if((bAutoPespectiveCorner && !bIsLoadImage) || bIsRetailMode)
			{
				intent.setClass(OCR.this, PostViewActivity.class);
				intent.putExtra("IS_PERSPECTIVE_MODE_AUTO", true);
				if(mScreenLockOrientation != -1)
				{
					intent.putExtra("IS_SCREEN_LOCKED", mScreenLockOrientation);
				}
				if(bIsRetailMode)
				{
					intent.putExtra("IS_RETAIL_MODE", true);
					bAutoPespectiveCorner = true;
				}
			}
			else
			{
				intent.setClass(OCR.this, CornerPickingActivity.class);
				intent.putExtra("IS_PERSPECTIVE_MODE_AUTO", false);
				bAutoPespectiveCorner = false;
			}

			if (!bIsLoadImage)
			{
				if(mOCREngine.getLastContentUri() != null)
				{
					intent.setData(mOCREngine.getLastContentUri());
				}
			}
			else
			{
				intent.putExtra("IS_CAPTURE_PERSPECTIVE_STATE", true);
			}

			intent.setAction("android.intent.action.VIEW");
			intent.putExtra("FILE_PATH", mRecogFilePath);
			intent.putExtra("IS_IMAGE_MODE", bIsSnoteImageMode);
			intent.putExtra("IS_PERSPECTIVE_IMG", bIsPerspectiveImg);
			intent.putExtra("MAKE_PERSPECTIVE_CORNER", bAutoPespectiveCorner);


			if(bIsLoadImage)
			{
				intent.putExtra("WHERE","ONLYFILEPATH");
			}
			else
			{
				intent.putExtra("WHERE","SHOW_IMAGE");							
			}

			setCaptureStates(6);
			// Hide the preview perspective overlay before launching the next screen.
			if (Feature.IS_PREVIEW_PERSPECTIVE_DETECT_ENABLED
					&& (!Feature.IS_SURFACE_INVISIBLE_AFTER_CAPTURING_ENABLED || !mPreviewPerspectiveValidAtCapture)
					&& mPreviewView != null)
			{
				mPreviewView.setVisibility(View.INVISIBLE);
			}
			try {
				startActivityForResult(intent,2010);
			} catch (ActivityNotFoundException e) {
				Log.e("OCR", "[OCR] onComplted: Error : Activity not found (retry)");
				try {
					startActivityForResult(intent,2010);
				} catch (ActivityNotFoundException e1) {
					Log.e("OCR", "[OCR] onComplted: Activity not found : "+e1);
					onOCRRestart();
				} catch (Exception e1)
				{
					Log.e("OCR", "[OCR] onComplted: Exception : "+e1);
					onOCRRestart();
				}
			} catch (Exception e) {
				Log.e("OCR", "[OCR] onComplted: Exception : "+e);
				onOCRRestart();
			}
		}
	}

	@Override
	public void showFocusIndicator(int status) {
		if (mFocus_indicator == null) {
			Log.i("OCR", "mFocus_indicator = null");
		} else {

			mFocus_indicator_base.setVisibility(View.INVISIBLE);

			if (status == 1) {

				mFocus_indicator_base.setVisibility(View.VISIBLE);
				mFocus_indicator.setBackgroundResource(
						R.drawable.s_name_card_af_control);
				mFocus_indicator.setVisibility(View.VISIBLE);

				//animation for focus indicator
				Animation anim_base =  new ScaleAnimation(1.0f,
						0.9f,
						1.0f,
						0.9f,
						Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				anim_base.setDuration(300);
				Animation anim = new RotateAnimation(0, 90,
						Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				anim.setDuration(200);

				mFocus_indicator.startAnimation(anim);
				mFocus_indicator_base.startAnimation(anim_base);

			} else if (status == 2) {
				mFocus_indicator.setBackgroundResource(
						R.drawable.s_name_card_af_green);
				mFocus_indicator.setVisibility(View.VISIBLE);
				startAFHideRectTimer();

				Log.v("OCR", "[OCR] check camera focus : showFocusIndicator success, mIsAdvanceFocusFocusing : " + mIsAdvanceFocusFocusing);
				if (mIsAdvanceFocusFocusing) {
					mIsAdvanceFocusFocusing = false;
				}
			} else if (status == 3) {
				mFocus_indicator.setBackgroundResource(
						R.drawable.s_name_card_af_red);
				startAFHideRectTimer();

				Log.v("OCR", "[OCR] check camera focus : showFocusIndicator success, mIsAdvanceFocusFocusing : " + mIsAdvanceFocusFocusing);
				if (mIsAdvanceFocusFocusing) {
					mIsAdvanceFocusFocusing = false;
				}

			}
		}
	}

	public void resizePreviewAspectRatio() {
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.camera_preview);
		FrameLayout.LayoutParams params;

		float previousRatio;

		if (surfaceView.getWidth() > surfaceView.getHeight()
				&& this.isPortrait())
		{
			previousRatio= (float) surfaceView.getWidth() / (float) surfaceView.getHeight();

		}
		else
		{
			previousRatio= (float) surfaceView.getHeight() / (float) surfaceView.getWidth();
		}

		if (Float.isNaN(previousRatio)) previousRatio =0;

		float ratio= (float)CameraResolution.getIntWidth(mOCRSettings.getCameraResolution())/
				(float)CameraResolution.getIntHeight(mOCRSettings.getCameraResolution());


		if (Math.abs(previousRatio - ratio) > 0.1f) {

			params=(FrameLayout.LayoutParams)surfaceView.getLayoutParams();

			int width, height;
			width = (int)getResources().getDimension(R.dimen.screen_width);
			height = (int)getResources().getDimension(R.dimen.screen_height);

			if (getOCRActivityOrientation()==Configuration.ORIENTATION_PORTRAIT)
			{

				if (previousRatio < ratio)
				{
					height = (int) ((float) width * ratio);
				}
				else if (previousRatio > ratio)
				{
					width = (int) ((float) height / ratio);
				}

			}
			else
			{

				if (previousRatio < ratio)
				{
					width = (int) ((float) height * ratio);
				}
				else if (previousRatio > ratio)
				{
					height = (int) ((float) width / ratio);
				}

			}

			params.width=width;
			params.height=height;

			surfaceView.setLayoutParams(params);

			// Considering capture animation
			ImageView captureAnim = (ImageView) findViewById(R.id.capture_animation_view);
			if (captureAnim != null) {
				FrameLayout.LayoutParams captureAnimParams = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
				captureAnim.setLayoutParams(captureAnimParams);
			}
		}
		else if (bIsConfigurationChanged) {
			params=(FrameLayout.LayoutParams)surfaceView.getLayoutParams();

			params.width = surfaceView.getHeight();
			params.height = surfaceView.getWidth();

			surfaceView.setLayoutParams(params);

			// Considering capture animation
			ImageView captureAnim = (ImageView) findViewById(R.id.capture_animation_view);
			if (captureAnim != null) {
				FrameLayout.LayoutParams captureAnimParams = new FrameLayout.LayoutParams(surfaceView.getHeight(),
						surfaceView.getWidth(), Gravity.CENTER);
				captureAnim.setLayoutParams(captureAnimParams);
			}

		}	

	}

	private class PreviewView extends View {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Path mPath = new Path();
		int indicator_size = 120;
		int x = (int)focus_position_x;
		int y = (int)focus_position_y;
		int[] refPt = new int[8];
		float ratio;
		int width;
		int height;
		boolean animationOn = false;
		boolean isCapturePersDimAniState = false;
		boolean isWaitCapturePersDimAniComplete = false;
		int currentCapturePersDimAni = 0;
		long startTime = System.currentTimeMillis();
		long detectTime;

		public PreviewView(Context context) {
			super(context);
		}

		@Override
		protected void onAnimationEnd() {
			animationOn = false;
			Log.v("OCR", "[perspective] Fade out animation end");
			mPreviewPerspectiveLastDrawnValid = false;

			super.onAnimationEnd();
		}

        @Override
        protected void onAnimationStart() {
            Log.v("OCR", "[perspective] Fade out animation start");
            super.onAnimationStart();

        }

        public void setCapturePersDimAniState(boolean bState) {
            Log.v("OCR", "[PreviewView] setCapturePersDimAniState:" + bState);
            isCapturePersDimAniState = bState;
            if (isCapturePersDimAniState) {
                changeCaptureAniPercent(0);
                isWaitCapturePersDimAniComplete = true;
            }else {
                isWaitCapturePersDimAniComplete = false;
            }
        }

        public void changeCaptureAniPercent(int i) {
            if (i < 0) {
                i = 0;
            }else if (i > 100) {
                i = 100;
            }
            currentCapturePersDimAni = i;
        }

        public int getCaptureAniPercent() {
            return currentCapturePersDimAni;
        }

        public void onDrawCapturePerspectiveDimAni(Canvas canvas) {
            Log.v("OCR", "[OCR] onDrawCapturePerspectiveDimAni++ : " + getCaptureAniPercent());
            float pointPt[] = new float[8];
            if (canvas == null || mPerspectiveCornerPtAtCapture == null || mPerspectiveCaptureAniCorner == null) {
                if (isWaitCapturePersDimAniComplete) {
                    changeCaptureAniPercent(100);
                    isWaitCapturePersDimAniComplete = false;
                    Message message = Message.obtain();
                    message.what = 23;
                    if (mMainHandler != null) {
                        Handler handler2 = mMainHandler;
                        handler2.sendMessageDelayed(message, 0);
                    }
                }else {
                    changeCaptureAniPercent(getCaptureAniPercent() + 20);
                    invalidate();
                }
                return;
            }

            //calculate path between perspective points and capture dimAni corners
            if (getCaptureAniPercent() == 0) {
                for (int i = 0; i < pointPt.length; i++) {
                    pointPt[i] = mPerspectiveCornerPtAtCapture[i];
                }
            } else if (getCaptureAniPercent() >= 100) {
                changeCaptureAniPercent(100);
                for (int i = 0; i < pointPt.length; i++) {
                    pointPt[i] = mPerspectiveCaptureAniCorner[i];
                }
            } else {
                for (int i = 0; i < pointPt.length; i++) {
                    pointPt[i] = mPerspectiveCornerPtAtCapture[i] + ((mPerspectiveCaptureAniCorner[i] - mPerspectiveCornerPtAtCapture[i]) * getCaptureAniPercent()/100.f);
                }
            }

            mPath.reset();
            mPath.moveTo(pointPt[0], pointPt[1]);
            mPath.lineTo(pointPt[2], pointPt[3]);
            mPath.lineTo(pointPt[4], pointPt[5]);
            mPath.lineTo(pointPt[6], pointPt[7]);
            mPath.lineTo(pointPt[0], pointPt[1]);

            mPath.close();

            mPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x65000000);//translucent black dim
            canvas.drawPath(mPath, paint);

            //invalidate only the area around the path
            int PATH_WIDTH_MARGIN = (int)Math.max(Math.max(Math.max(Math.max(Math.abs(refPt[0] - mPerspectiveCornerPtAtCapture[0]), Math.abs(refPt[2] - mPerspectiveCornerPtAtCapture[2]))
                    , Math.abs(refPt[4] - mPerspectiveCornerPtAtCapture[4])), Math.abs(refPt[6] - mPerspectiveCornerPtAtCapture[6])) * 0.3, canvas.getWidth()*0.1);
            int PATH_HEIGHT_MARGIN = (int)Math.max(Math.max(Math.max(Math.max(Math.abs(refPt[1] - mPerspectiveCornerPtAtCapture[1]), Math.abs(refPt[3] - mPerspectiveCornerPtAtCapture[3]))
                    , Math.abs(refPt[5] - mPerspectiveCornerPtAtCapture[5])), Math.abs(refPt[7] - mPerspectiveCornerPtAtCapture[7])) * 0.3, canvas.getHeight()*0.1);
            int leftX = (int) Math.max(0, Math.min(Math.min(pointPt[0], refPt[0]), Math.min(pointPt[6], refPt[6])) - PATH_WIDTH_MARGIN);
            int topY = (int) Math.max(0, Math.min(Math.min(pointPt[1], refPt[1]), Math.min(pointPt[3], refPt[3])) - PATH_HEIGHT_MARGIN);
            int rightX = (int) Math.min(canvas.getWidth(), Math.max(Math.max(pointPt[2], refPt[2]), Math.max(pointPt[4], refPt[4])) + PATH_WIDTH_MARGIN);
            int bottomY = (int) Math.min(canvas.getHeight(), Math.max(Math.max(pointPt[5], refPt[5]), Math.max(pointPt[7], refPt[7])) + PATH_HEIGHT_MARGIN);

            if (getCaptureAniPercent() < 100) {
                changeCaptureAniPercent(getCaptureAniPercent() + 20);
                invalidate(leftX, topY, rightX, bottomY);
            }else {
                if (isWaitCapturePersDimAniComplete) {
                    changeCaptureAniPercent(100);
                    isWaitCapturePersDimAniComplete = false;
                    Message message = Message.obtain();
                    message.what = 23;
                    if (mMainHandler != null) {
                        Handler handler = mMainHandler;
                        handler.sendMessageDelayed(message, 0);
                    }
                }
            }
        }

        private void onDrawEdge(Canvas canvas, int perspectiveCornerPt[]) {

            float pointPt[] = new float[8];
            if (canvas == null || perspectiveCornerPt == null || refPt == null)
                return;

            mPath.reset();
            width = isPortrait() ? y : x;
            height = isPortrait() ? x : y;
            if(refPt[0] == width - indicator_size){
                ratio = (float) (System.currentTimeMillis() - detectTime)/600;
            }else{
                ratio = (float) (System.currentTimeMillis() - detectTime)/400;
            }

            if (bOCRCapturingState) {
                ratio = 1.0f;
            }else {
                if (refPt[0] == width - indicator_size) {
                    if (ratio < 0.5f) {
                        ratio = (float) (ratio * 2.2);
                    } else {
                        ratio = Math.max(1 + (1 - ratio) / 5.0f, 1.0f);
                    }
                } else {
                    ratio = Math.min(ratio, 1.0f);
                }
            }

            for (int i = 0; i < 8; i++) {
                pointPt[i] = refPt[i] +  ratio * (perspectiveCornerPt[i] - refPt[i]);
            }
            if (Feature.IS_DEIVCE_HAVE_EXTENDED_SCREEN) {
                if (isPortrait()) {
                    pointPt[2] = pointPt[2] + mSecondScreenMargin;
                    pointPt[4] = pointPt[4] + mSecondScreenMargin;
                } else {
                    pointPt[5] = pointPt[5] + mSecondScreenMargin;
                    pointPt[7] = pointPt[7] + mSecondScreenMargin;
                }
            }

            mPath.moveTo(pointPt[0], pointPt[1]);
            mPath.lineTo(pointPt[2], pointPt[3]);
            mPath.lineTo(pointPt[4], pointPt[5]);
            mPath.lineTo(pointPt[6], pointPt[7]);
            mPath.lineTo(pointPt[0], pointPt[1]);
            mPath.close();

            mPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x65000000);//translucent black dim
            canvas.drawPath(mPath, paint);

            if (Feature.IS_SNAPNOTE_NEW_VI_ENABLED) {
                mPath.reset();
                final int length_ratio = 20;//line length ratio, 20 % of line length

                int line_length_01_23 = (int)Math.sqrt(Math.pow((double)(pointPt[0]-pointPt[2]), 2) + Math.pow((double)(pointPt[1]-pointPt[3]),2));
                int line_length_23_45 = (int)Math.sqrt(Math.pow((double)(pointPt[2]-pointPt[4]), 2) + Math.pow((double)(pointPt[3]-pointPt[5]),2));
                int line_length_45_67 = (int)Math.sqrt(Math.pow((double)(pointPt[4]-pointPt[6]), 2) + Math.pow((double)(pointPt[5]-pointPt[7]),2));
                int line_length_01_67 = (int)Math.sqrt(Math.pow((double)(pointPt[0]-pointPt[6]), 2) + Math.pow((double)(pointPt[1]-pointPt[7]),2));

                int min01 = line_length_01_23< line_length_01_67 ? line_length_01_23 : line_length_01_67;
                int edge_length_01 = min01*length_ratio/100;

                int min23 = line_length_01_23< line_length_23_45 ? line_length_01_23 : line_length_23_45;
                int edge_length_23 = min23*length_ratio/100;

                int min45 = line_length_23_45< line_length_45_67 ? line_length_23_45 : line_length_45_67;
                int edge_length_45 = min45*length_ratio/100;

                int min67 = line_length_01_67< line_length_45_67 ? line_length_01_67 : line_length_45_67;
                int edge_length_67 = min67*length_ratio/100;

                mPath.moveTo(pointPt[0], pointPt[1]);
                mPath.lineTo(pointPt[0] + (pointPt[2]-pointPt[0])*(edge_length_01*100/line_length_01_23)/100, pointPt[1] + (pointPt[3]-pointPt[1])*(edge_length_01*100/line_length_01_23)/100);
                mPath.moveTo(pointPt[2] - (pointPt[2]-pointPt[0])*(edge_length_23*100/line_length_01_23)/100, pointPt[3] - (pointPt[3]-pointPt[1])*(edge_length_23*100/line_length_01_23)/100);
                mPath.lineTo(pointPt[2], pointPt[3]);

                mPath.lineTo(pointPt[2] + (pointPt[4]-pointPt[2])*(edge_length_23*100/line_length_23_45)/100, pointPt[3] + (pointPt[5]-pointPt[3])*(edge_length_23*100/line_length_23_45)/100);
                mPath.moveTo(pointPt[4] - (pointPt[4]-pointPt[2])*(edge_length_45*100/line_length_23_45)/100, pointPt[5] - (pointPt[5]-pointPt[3])*(edge_length_45*100/line_length_23_45)/100);
                mPath.lineTo(pointPt[4], pointPt[5]);

                mPath.lineTo(pointPt[4] + (pointPt[6]-pointPt[4])*(edge_length_45*100/line_length_45_67)/100, pointPt[5] + (pointPt[7]-pointPt[5])*(edge_length_45*100/line_length_45_67)/100);
                mPath.moveTo(pointPt[6] - (pointPt[6]-pointPt[4])*(edge_length_67*100/line_length_45_67)/100, pointPt[7] - (pointPt[7]-pointPt[5])*(edge_length_67*100/line_length_45_67)/100);
                mPath.lineTo(pointPt[6], pointPt[7]);

                mPath.lineTo(pointPt[6] + (pointPt[0]-pointPt[6])*(edge_length_67*100/line_length_01_67)/100, pointPt[7] + (pointPt[1]-pointPt[7])*(edge_length_67*100/line_length_01_67)/100);
                mPath.moveTo(pointPt[0] - (pointPt[0]-pointPt[6])*(edge_length_01*100/line_length_01_67)/100, pointPt[1] - (pointPt[1]-pointPt[7])*(edge_length_01*100/line_length_01_67)/100);
                mPath.lineTo(pointPt[0], Math.max(pointPt[1] - getResources().getDimension(R.dimen.preview_perspective_line_width)/2, 0));
                mPath.close();

            }

            paint.setStyle(Paint.Style.STROKE);

            paint.setStrokeWidth(getResources().getDimension(R.dimen.preview_perspective_stroke_line_width));
            paint.setColor(Color.TRANSPARENT);//transparent color
            paint.setAlpha(30);
            mPath.setFillType(Path.FillType.EVEN_ODD);
            canvas.drawPath(mPath, paint);

            if (mPreviewPerspectiveState == 2) {
                paint.setColor(getResources().getColor(R.color.preview_perspective_high_color));
            } else {
                paint.setColor(getResources().getColor(R.color.preview_perspective_low_color));
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(getResources().getDimension(R.dimen.preview_perspective_line_width));
            mPath.setFillType(Path.FillType.EVEN_ODD);
            canvas.drawPath(mPath, paint);

            //invalidate only the area around the path
            int PATH_WIDTH_MARGIN = (int)Math.max(Math.max(Math.max(Math.max(Math.abs(refPt[0] - perspectiveCornerPt[0]), Math.abs(refPt[2] - perspectiveCornerPt[2]))
                    , Math.abs(refPt[4] - perspectiveCornerPt[4])), Math.abs(refPt[6] - perspectiveCornerPt[6])) * 0.3, canvas.getWidth()*0.1);
            int PATH_HEIGHT_MARGIN = (int)Math.max(Math.max(Math.max(Math.max(Math.abs(refPt[1] - perspectiveCornerPt[1]), Math.abs(refPt[3] - perspectiveCornerPt[3]))
                    , Math.abs(refPt[5] - perspectiveCornerPt[5])), Math.abs(refPt[7] - perspectiveCornerPt[7])) * 0.3, canvas.getHeight()*0.1);
            int leftX = (int) Math.max(0, Math.min(Math.min(pointPt[0], refPt[0]), Math.min(pointPt[6], refPt[6])) - PATH_WIDTH_MARGIN);
            int topY = (int) Math.max(0, Math.min(Math.min(pointPt[1], refPt[1]), Math.min(pointPt[3], refPt[3])) - PATH_HEIGHT_MARGIN);
            int rightX = (int) Math.min(canvas.getWidth(), Math.max(Math.max(pointPt[2], refPt[2]), Math.max(pointPt[4], refPt[4])) + PATH_WIDTH_MARGIN);
            int bottomY = (int) Math.min(canvas.getHeight(), Math.max(Math.max(pointPt[5], refPt[5]), Math.max(pointPt[7], refPt[7])) + PATH_HEIGHT_MARGIN);
            if (Math.abs(ratio - 1.0f) > 0.00001f) {
                invalidate(leftX, topY, rightX, bottomY);
                startTime = System.currentTimeMillis();
            } else{
                Log.e("OCR", "onDrawEdgeradio : radio:1 ");
                System.arraycopy(perspectiveCornerPt, 0, refPt, 0, refPt.length);
            }
        }

        private boolean isEdgeChanged(int[] perspectiveCornerPt, int[] perspectiveCornerPt_lastDrawn) {
            boolean isChanged = false;
            if (mPerspectiveCornerPt == null || mPerspectiveCornerPt_lastDrawn == null) {
                return isChanged;
            }

            int topLineLength = Math.abs(perspectiveCornerPt[2] - perspectiveCornerPt[0]);    //p0->p1
            int bottomLineLength = Math.abs(perspectiveCornerPt[4] - perspectiveCornerPt[6]); //p2->p3
            int leftLineLength = Math.abs(perspectiveCornerPt[7] - perspectiveCornerPt[1]);   //p0->p3
            int rightLineLength = Math.abs(perspectiveCornerPt[5] - perspectiveCornerPt[3]);  //p1->p2

            int topLineLength_lastDrawn = Math.abs(perspectiveCornerPt_lastDrawn[2] - perspectiveCornerPt_lastDrawn[0]);    //p0->p1
            int bottomLineLength_lastDrawn = Math.abs(perspectiveCornerPt_lastDrawn[4] - perspectiveCornerPt_lastDrawn[6]); //p2->p3
            int leftLineLength_lastDrawn = Math.abs(perspectiveCornerPt_lastDrawn[7] - perspectiveCornerPt_lastDrawn[1]);   //p0->p3
            int rightLineLength_lastDrawn = Math.abs(perspectiveCornerPt_lastDrawn[5] - perspectiveCornerPt_lastDrawn[3]);  //p1->p2

            if (topLineLength_lastDrawn == 0 || bottomLineLength_lastDrawn == 0 || leftLineLength_lastDrawn == 0 || rightLineLength_lastDrawn == 0) {
                return isChanged;
            }
            if (topLineLength == 0 || bottomLineLength == 0 || leftLineLength == 0 || rightLineLength == 0) {
                return isChanged;
            }

            int ratioA = (topLineLength * 100) / bottomLineLength;
            int ratioA_drawn = (topLineLength_lastDrawn * 100) / bottomLineLength_lastDrawn;
            int ratioB = (leftLineLength * 100) / rightLineLength;
            int ratioB_drawn = (leftLineLength_lastDrawn * 100) / rightLineLength_lastDrawn;
            int ratioC = (leftLineLength * 100) / topLineLength;
            int ratioC_drawn = (leftLineLength_lastDrawn * 100) / topLineLength_lastDrawn;

            int threshold = 20;                                                               //use difference method
            if (Math.abs(ratioA - ratioA_drawn) > threshold) {
                isChanged = true;
            } else if (Math.abs(ratioB - ratioB_drawn) > threshold) {
                isChanged = true;
            } else if (Math.abs(ratioC - ratioC_drawn) > threshold) {
                isChanged = true;
            }

            return isChanged;
        }

        private boolean isEdgeSame(int perspectiveCornerPt[], int[] perspectiveCornerPt_lastDrawn) {
            if (mPerspectiveCornerPt == null || mPerspectiveCornerPt_lastDrawn == null) {
                return false;
            }

            if(Math.abs(perspectiveCornerPt[0] - perspectiveCornerPt_lastDrawn[0]) <= PREVIEW_SAME_EDGE_AREA_MARGIN && Math.abs(perspectiveCornerPt[1] - perspectiveCornerPt_lastDrawn[1]) <= PREVIEW_SAME_EDGE_AREA_MARGIN
                    && Math.abs(perspectiveCornerPt[2] - perspectiveCornerPt_lastDrawn[2]) <= PREVIEW_SAME_EDGE_AREA_MARGIN && Math.abs(perspectiveCornerPt[3] - perspectiveCornerPt_lastDrawn[3]) <= PREVIEW_SAME_EDGE_AREA_MARGIN
                    && Math.abs(perspectiveCornerPt[4] - perspectiveCornerPt_lastDrawn[4]) <= PREVIEW_SAME_EDGE_AREA_MARGIN && Math.abs(perspectiveCornerPt[5] - perspectiveCornerPt_lastDrawn[5]) <= PREVIEW_SAME_EDGE_AREA_MARGIN
                    && Math.abs(perspectiveCornerPt[6] - perspectiveCornerPt_lastDrawn[6]) <= PREVIEW_SAME_EDGE_AREA_MARGIN && Math.abs(perspectiveCornerPt[7] - perspectiveCornerPt_lastDrawn[7]) <= PREVIEW_SAME_EDGE_AREA_MARGIN)
                return true;

            return false;
        }

		@Override
		protected void onDraw(Canvas canvas) {
			if (isCapturePersDimAniState) {
				onDrawCapturePerspectiveDimAni(canvas);
				return;
			}
			long elapsedTime = System.currentTimeMillis() - startTime;

			if (!Feature.IS_PREVIEW_PERSPECTIVE_DETECT_ENABLED) {
				return;
			}

			// for Perspective recognition
			if ((mPreviewPerspectiveValid) && (mPerspectiveCornerPt != null)) {
				Log.v("OCR", "[perspective] update");

				// Only refresh the stored edge when the preview ratio is 1.
				if ((Math.abs(ratio - 1) < 0.00001)) {

					if (Feature.IS_PREVIEW_PERSPECTIVE_ENHANCE_ENABLED) {
						// Ignore a single changed edge and keep showing the last drawn one.
						if ((mSame_edge_ignore_count < 1)
								&& (mPreviewPerspectiveLastDrawnValid) && (isEdgeChanged(mPerspectiveCornerPt, mPerspectiveCornerPt_lastDrawn))
								&& (bOCRCapturingState != true)) {
							Log.v("OCR", "[perspective] The Edge object was changed:skip(< UPDATE COUNT)");
							onDrawEdge(canvas, mPerspectiveCornerPt_lastDrawn);
							mSame_edge_ignore_count++;
							return;
						}
						if ((mPreviewPerspectiveLastDrawnValid) && (isEdgeSame(mPerspectiveCornerPt, mPerspectiveCornerPt_lastDrawn))
								&& ((System.currentTimeMillis() - time_edge_updated) < 1000L)
								&& (bOCRCapturingState != true)) {
							Log.v("OCR", "[perspective] The Edge object was not changed:skip(< UPDATE TIME)");
							onDrawEdge(canvas, mPerspectiveCornerPt_lastDrawn);
							return;
						}
					}
					detectTime = System.currentTimeMillis();

					if (Feature.IS_PREVIEW_PERSPECTIVE_ENHANCE_ENABLED) {
						if (mPreviewPerspectiveGuideText != null) {
							mPreviewPerspectiveGuideText.setText(R.string.ocrseg_preview_toast_detect_edge);
						}
						// Save Perspective coord.
						if ((mPerspectiveCornerPt != null) && (mPerspectiveCornerPt_lastDrawn != null)
								&& (mPerspectiveCornerPt.length == mPerspectiveCornerPt_lastDrawn.length)) {
							for (int i = 0; i < mPerspectiveCornerPt.length; i++) {
								mPerspectiveCornerPt_lastDrawn[i] = mPerspectiveCornerPt[i];
							}
							mPreviewPerspectiveLastDrawnValid = true;
						}
					}
				}

				if (mPreviewPerspectiveLastDrawnValid) {
					onDrawEdge(canvas, mPerspectiveCornerPt_lastDrawn);
				} else {
					onDrawEdge(canvas, mPerspectiveCornerPt);
					time_edge_updated = System.currentTimeMillis();
					mSame_edge_ignore_count = 0;
				}
			} else {

				// To keep min time continue to show Perspect edge after
				// finding.
				if ((Feature.IS_PREVIEW_PERSPECTIVE_ENHANCE_ENABLED) && (mPreviewPerspectiveLastDrawnValid)
						&& ((System.currentTimeMillis() - time_edge_updated) < 1000L)
						&& (bOCRCapturingState != true)) {
					Log.e("OCR", "[perspective] < min time(" + (System.currentTimeMillis() - time_edge_updated) + "ms) : skip");
					onDrawEdge(canvas, mPerspectiveCornerPt_lastDrawn);
				}

				else if (animationOn && mPreviewPerspectiveLastDrawnValid && (bOCRCapturingState != true)) {
					onDrawEdge(canvas, mPerspectiveCornerPt_lastDrawn);

					if ((System.currentTimeMillis() - time_edge_hide_ani_start) > 1500) {
						if (mAni_previewview_edge_hide != null) {
							mAni_previewview_edge_hide.cancel();
						}
						animationOn = false;
						mPreviewPerspectiveLastDrawnValid = false;
					}
				} else {
					time_edge_updated = 0;

					if (bOCRCapturingState) {
						if (animationOn) {
							if (mAni_previewview_edge_hide != null) {
								mAni_previewview_edge_hide.cancel();
							}
						}

						detectTime = System.currentTimeMillis();

						if (Feature.IS_PREVIEW_PERSPECTIVE_ENHANCE_ENABLED) {
							mPreviewPerspectiveLastDrawnValid = false;
							if (mPreviewPerspectiveGuideText != null) {
								if (bIsAutoMode)
									mPreviewPerspectiveGuideText.setText(R.string.ocrseg_preview_toast_unable_detect_edge);
								else {
									mPreviewPerspectiveGuideText.setText(null);
								}
							}
							mSame_edge_ignore_count = 0;
						}

						postInvalidateDelayed(0);

						return;
					}

					// Finishing drawing Perspect, then remove edge with
					// fade_out animation.
					if (mPreviewPerspectiveLastDrawnValid && (!animationOn || ((System.currentTimeMillis() - time_edge_hide_ani_start) > 1500))) {

						Log.v("OCR", "[perspective]onDraw:edge hide animation:start");
						if (animationOn) {
							if (mAni_previewview_edge_hide != null) {
								mAni_previewview_edge_hide.cancel();
							}
						}

						time_edge_hide_ani_start = System.currentTimeMillis();
						onDrawEdge(canvas, mPerspectiveCornerPt_lastDrawn);
						animationOn = true;
						mAni_previewview_edge_hide = AnimationUtils.loadAnimation(OCR.this, R.anim.fade_out);
						mPreviewView.startAnimation(mAni_previewview_edge_hide);
					} else {

						mPath.reset();
						if ((elapsedTime / 200) % 4 < 2) {
							if (indicator_size < 130)
								indicator_size++;
						} else {
							if (indicator_size > 115)
								indicator_size--;
						}
						width = isPortrait() ? y : x;
						height = isPortrait() ? x : y;
						// draw box
						mPath.moveTo(width - indicator_size, height - indicator_size);
						mPath.lineTo(width + indicator_size, height - indicator_size);
						mPath.lineTo(width + indicator_size, height + indicator_size);
						mPath.lineTo(width - indicator_size, height + indicator_size);
						mPath.lineTo(width - indicator_size, height - indicator_size);
						mPath.close();

						mPath.setFillType(Path.FillType.EVEN_ODD);

						refPt[0] = width - indicator_size;
						refPt[1] = height - indicator_size;

						refPt[2] = width + indicator_size;
						refPt[3] = height - indicator_size;

						refPt[4] = width + indicator_size;
						refPt[5] = height + indicator_size;

						refPt[6] = width - indicator_size;
						refPt[7] = height + indicator_size;

						paint.setStyle(Paint.Style.STROKE);
						paint.setStrokeWidth(getResources().getDimension(R.dimen.preview_perspective_stroke_line_width));
						paint.setColor(0xFF415259);
						paint.setAlpha(60);
						canvas.drawPath(mPath, paint);

						paint.setStyle(Paint.Style.STROKE);
						paint.setStrokeWidth(getResources().getDimension(R.dimen.preview_perspective_line_width));
						paint.setColor(0xFFFFFFFF);

						canvas.drawPath(mPath, paint);

						detectTime = System.currentTimeMillis();

						if (Feature.IS_PREVIEW_PERSPECTIVE_ENHANCE_ENABLED) {
							mPreviewPerspectiveLastDrawnValid = false;
							if (mPreviewPerspectiveGuideText != null) {
								if (bIsAutoMode)
									mPreviewPerspectiveGuideText.setText(R.string.ocrseg_preview_toast_unable_detect_edge);
								else {
									mPreviewPerspectiveGuideText.setText(null);
								}
							}
							mSame_edge_ignore_count = 0;
						}
						postInvalidateDelayed(0);
					}
				}
			}
		}
	}

	private class GuidelinePreviewView extends View {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		public GuidelinePreviewView(Context context) {
			super(context);
		}

		private void onDrawGuideline(Canvas canvas) {
			Point outSize = new Point();

			final int NUMBER_OF_GUIDELINES_X = 12;
			final int NUMBER_OF_GUIDELINES_Y = 20;

			Display display = getWindowManager().getDefaultDisplay();
			display.getSize(outSize);

			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(getResources().getDimension(R.dimen.preview_guideline_line_width));
			paint.setAlpha(20);

			int xlimit, ylimit;
			int screenWidth = outSize.x;
			int screenHeight = outSize.y;

			xlimit = isPortrait() ? NUMBER_OF_GUIDELINES_X : NUMBER_OF_GUIDELINES_Y;
			ylimit = isPortrait() ? NUMBER_OF_GUIDELINES_Y : NUMBER_OF_GUIDELINES_X;

			for (int i = 1; i < xlimit; i++) {
				canvas.drawLine(screenWidth / xlimit * i,0, screenWidth / xlimit * i, screenHeight, paint);
			}

			for (int i = 1; i < ylimit; i++) {
				canvas.drawLine(0,screenHeight / ylimit * i, screenWidth, screenHeight / ylimit * i, paint);
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (getOCRSettings().getGuideline()) {
				onDrawGuideline(canvas);
			}
		}
	}

	public void showApplicationDisabledPopup(String packageName) {
		Intent intent = new Intent();
		intent.setClassName("com.sec.android.app.popupuireceiver", "com.sec.android.app.popupuireceiver.DisableApp");
		intent.putExtra("app_package_name", packageName);
		startActivityForResult(intent, 0);
	}

	public boolean checkSideSyncConnected() {

		boolean isSideSyncConnected = false;
		int isDeliverSideSyncPackage = Settings.System.getInt(getContentResolver(), "sidesync_source_connect", 0);

		if (isDeliverSideSyncPackage == 1)	{
			isSideSyncConnected = true;
		}

		return isSideSyncConnected;
	}

	private void initTalkbackTTSForVoiceControl() {

		ImageButton mPreviewVoiceControlChangeBtn = (ImageButton) mSubMain.findViewById(R.id.preview_voice_control);
		mPreviewVoiceControlChangeBtn.setAccessibilityDelegate(new View.AccessibilityDelegate() {
			@Override
			public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {

				super.onInitializeAccessibilityNodeInfo(host, info);
				if (info.isAccessibilityFocused()) {

					int focusOverlayMode = 0;

					if (isVoiceInputSettingOn()){
						focusOverlayMode = R.string.ocr_settings_on;	
					}
					else {
						focusOverlayMode = R.string.ocr_settings_off;
					}

					_tts.speak(getResources().getConfiguration().locale, mSubMain.getResources().getString(focusOverlayMode));
				}
			}
		});
	}

	private void initTalkbackTTSForFlash() {

		ImageButton mPreviewFlashChangeBtn = (ImageButton) mSubMain.findViewById(R.id.preview_icon_flash);
		mPreviewFlashChangeBtn.setAccessibilityDelegate(new View.AccessibilityDelegate() {
			@Override
			public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {

				super.onInitializeAccessibilityNodeInfo(host, info);
				if (info.isAccessibilityFocused()) {

					int focusOverlayMode = 0;

					if (mOCRSettings.getCameraFlashMode() == 1){
						focusOverlayMode = R.string.ocr_settings_on;	
					}
					else {
						focusOverlayMode = R.string.ocr_settings_off;
					}

					_tts.speak(getResources().getConfiguration().locale, mSubMain.getResources().getString(focusOverlayMode));
				}
			}
		});
	}

	public void startVoiceRecognizer() {
		if (mBargeInRecognizer == null) {
			mBargeInRecognizer = new BargeInRecognizer();
			mBargeInRecognizer.InitBargeInRecognizer(new VoiceRecognizer());
		}
		if (mBargeInRecognizer != null) {
			Log.i("OCR", "###### start voice recognition");

			if (!Feature.IS_VOICE_COMMAND_LOCALE_SAME_SVOICE) {
				int useLanguage = 1;
				String language = "";
				String country = "";
				if (getResources() != null && getResources().getConfiguration() != null && getResources().getConfiguration().locale != null) {
					language = getResources().getConfiguration().locale.getLanguage().toLowerCase(Locale.ENGLISH);
					country = getResources().getConfiguration().locale.getCountry().toLowerCase(Locale.ENGLISH);
				}
				if ("ko".equals(language)) {
					useLanguage = 0;
				}
				else if ("en".equals(language)) {
					if ("gb".equals(country)) {
						useLanguage = 10;
					}
					else {
						useLanguage = 1;
					}
				}
				else if ("zh".equals(language)) {
					String ContryCode = SystemProperties.get("ro.csc.country_code");
					if (ContryCode != null && ContryCode.toLowerCase(Locale.ENGLISH).equals("china")
							&& "cn".equals(country)) {
						useLanguage = 2;
					}
					else {
						useLanguage = 1;
					}
				}
				else if ("es".equals(language)) {
					useLanguage = 3;
				}
				else if ("fr".equals(language)) {
					useLanguage = 4;
				}
				else if ("de".equals(language)) {
					useLanguage = 5;
				}
				else if ("it".equals(language)) {
					useLanguage = 6;
				}
				else if ("ja".equals(language)) {
					useLanguage = 7;
				}
				else if ("ru".equals(language)) {
					useLanguage = 8;
				}
				else if ("pt".equals(language)) {
					useLanguage = 9;
				}
				else {
					useLanguage = 1;
				}
				try {
					mBargeInRecognizer.startBargeIn(7, useLanguage);
				} catch (NoSuchMethodError ne1) {
					Log.e("OCR", "NoSuchMethodError:" + ne1);
				} catch (Exception e){
					e.printStackTrace();
					mBargeInRecognizer.startBargeIn(7);
				}
			} else {
				try {
				mBargeInRecognizer.startBargeIn(7);
				} catch (NoSuchMethodError ne2) {
					  Log.e("OCR", "NoSuchMethodError:" + ne2);
				}
			}
		}
	}

	public void stopVoiceRecognizer() {
		if (mBargeInRecognizer != null) {
			Log.i("OCR", "###### stop voice recognition");
			mBargeInRecognizer.stopBargeIn();
		}
		mBargeInRecognizer= null;
	}

	public void OCRVoiceIndicator(int status, boolean isStandbyState) {
		if (mPreviewVoiceControl == null) {
			Log.i("OCR", "OCRVoiceIndicator, VoiceIndicator NULL");
		}
		else if(!Feature.IS_VOICE_COMMAND_SUPPORT) {
			Log.i("OCR", "OCRVoiceIndicator, voice command is not support");
		}
		else {
			if (!isStandbyState) {
				mPreviewVoiceControl.setBackgroundResource(R.drawable.selector_voice_off);
				mPreviewVoiceControl.setVisibility(View.VISIBLE);
			}
			else {
				if (status == 0) {
					Log.i("OCR", "###### OCRVoiceIndicator, VOICE_STANDBY ");
					mPreviewVoiceControl
					.setBackgroundResource(R.drawable.selector_voice_on);
					mPreviewVoiceControl.setVisibility(View.VISIBLE);
				}
				else if (status == 1) {
					Log.i("OCR", "###### OCRVoiceIndicator, VOICE_FAIL ");
				}
			}
		}
	}

	public boolean isBisMicrophoneEnabled() {
		return bisMicrophoneEnabled;
	}


	@Override
	public void playCameraSoundForTalkback(boolean bSuccess) {

		if(_tts == null)
		{
			return;
		}
		if(mSubMain == null)
		{
			return;
		}
		if (bSuccess) {
			_tts.speak(getResources().getConfiguration().locale, mSubMain.getResources().getString(R.string.ocr_tts_auto_focus));
		}
		else {
			_tts.speak(getResources().getConfiguration().locale, mSubMain.getResources().getString(R.string.ocr_tts_auto_focus_failed));
		}
	}

	private class VoiceRecognizer implements IWSpeechRecognizerListener {
		@Override
		public void onResults(String[] strResult) {
			int result = -1;

			if (mBargeInRecognizer != null) {
				result = mBargeInRecognizer.getIntBargeInResult();
			}
			Log.i("OCR", "###### VoiceRecognition result string : " + strResult[0] + " , result : " + result);
			if (result != -1) {
				switch (result) {

				case 1:
					break;

				case 2:
				case 5:
					break;

				case 3:
				case 4:
					restartInactivityTimer();
					if (isCaptureEnabled()) {
						onKeyDown(KeyEvent.KEYCODE_CAMERA, null);
						onKeyUp(KeyEvent.KEYCODE_CAMERA, null);
					} else {
						while (isCaptureEnabled() != true) {
							processBack();
						}
					}
					break;

				default:
					Log.i("OCR", "###### VoiceRecognizer, VOICE_FAIL ");
					OCRVoiceIndicator(1, true);
					break;

				}
			} else {
				Log.i("OCR", "###### VoiceRecognizer, VOICE_FAIL ");
				OCRVoiceIndicator(1, true);

			}
		}

	}
}
