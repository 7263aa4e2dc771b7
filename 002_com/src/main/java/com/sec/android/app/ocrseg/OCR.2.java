package com.sec.android.app.ocrseg;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;
import com.sec.android.app.CscFeature;
import com.sec.android.app.ocrseg.command.MenuCommand;
import java.lang.ref.WeakReference;

public class OCR extends AbstractOCRActivity implements
                                               OCREngine.OnFocusStateChangedListener,
                                               OCREngine.OnErrorCallbackListener,
                                               ScaleGestureDetector.OnScaleGestureListener,
                                               OCREngine.OnRecognitionStateChangedListener,
                                               PopupMenu.OnMenuItemClickListener {
    private ImageButton mPreviewIconFlash = null;
    private OrientationEventListener mOrientationListener = null;

    private boolean bIsDestroying = false;
    private boolean bIsRetailMode = false;

    private int battLevel = 100;
    private int mRotateOnPaused = -1;

    private int mSecondScreenMargin = 0;
    private int PREVIEW_SAME_EDGE_AREA_MARGIN = 0;

    private ProgressDialogHelper mProgressBar = null;
    private AudioManager mAudioManager = null;
    public Object sobject = new Object();
    protected boolean mLowBatteryDisableFlashPopupDisplayed = false;

    private MainHandler mMainHandler = null;
    OCRSoundHandler mOCRSoundHandler = null;
    OCRHandler mOCRHandler = null;
    private ImageView mEdgeCaptureAniView = null;
    private float focus_position_x = 0;
    private float focus_position_y = 0;

    /**
     * Holds the activity through a WeakReference so a queued message cannot keep a finished
     * activity alive; messages that arrive after it is collected are dropped.
     */
    static class MainHandler extends Handler {
        private final WeakReference<OCR> mOCRActivity;

        MainHandler(OCR activity) {
            mOCRActivity = new WeakReference<OCR>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The referent can be cleared between posting and delivery, so null is checked on
            // every message.
            OCR activity = mOCRActivity.get();
            if (activity != null) {
                activity.handleMessage1(msg);
            }
        }
    }

    /**
     * Same weak-reference pattern as MainHandler, but messages go to handleMessage4.
     */
    static class OCRHandler extends Handler {
        private final WeakReference<OCR> mOCRActivity;

        OCRHandler(OCR activity) {
            mOCRActivity = new WeakReference<OCR>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            OCR activity = mOCRActivity.get();
            if (activity != null) {
                activity.handleMessage4(msg);
            }
        }
    }

    /**
     * Same weak-reference pattern, dispatching to handleMessage3.
     */
    static class OCRSoundHandler extends Handler {
        private final WeakReference<OCR> mOCRActivity;

        OCRSoundHandler(OCR activity) {
            mOCRActivity = new WeakReference<OCR>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            OCR activity = mOCRActivity.get();
            if (activity != null) {
                activity.handleMessage3(msg);
            }
        }
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.v("OCR", "[OCR] onReceive ["+action+"]");

            // Once the activity is tearing down, every broadcast is ignored so that no popup,
            // toast or finish() runs against a dying activity.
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

                    // Flash is only forced off on the transition into the limited state, so
                    // repeated hot broadcasts do not show the toast again.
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
                // Only updates coming from the quick tool are applied, and only once the flash
                // icon exists.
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
                // A low-battery broadcast at or below the threshold shows the low battery popup;
                // above it, with a flash present, the plugged variant is shown at most once,
                // guarded by mLowBatteryDisableFlashPopupDisplayed.
                if (battLevel <= LOW_BATTERY_THRESHOLD_VALUE) {
                    handleLowBattery(false);
                } else {
                    if (Feature.CAMERA_FLASH && !mLowBatteryDisableFlashPopupDisplayed) {
                        handlePluggedLowBattery(false); // In this case, Plugged low battery popup is displayed.
                    }
                }
            } else if ("android.intent.action.ACTION_POWER_CONNECTED".equals(action)) { // If power connected, low battiery popup and plugged low battery popup are handled by level.
                // With power connected the popup choice depends only on level: at or below the
                // threshold the plugged popup is dismissed and the low battery popup shown;
                // between threshold and warning level the low battery popup is dropped and the
                // plugged one shown; above the warning level any low battery popup is cleared.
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
                            // The reference is cleared even if the popup was not showing, so a
                            // later check creates a fresh one.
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

            // This check stands apart from the else-if chain above, so it runs for any action that
            // falls through it.
            if ("com.sec.android.sidesync.source.SIDESYNC_CHANGE_SINK_WORK".equals(action)) {
                Log.d("OCR", "intent is comming from com.sec.android.sidesync.source.SIDESYNC_CHANGE_SINK_WORK");

                Toast.makeText(getApplicationContext(),
                               R.string.unable_launch_camera_while_sidesync, Toast.LENGTH_LONG).show();
                finish();
            }

            // The DCMO broadcast only closes the activity when the CSC feature is on and CAMERA_ON
            // is 0; a missing extra defaults to 1 and leaves the activity open.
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
            // A NullPointerException from resetting the scale detector is swallowed so the zoom
            // bar is still hidden.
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
        // Any failure reading the package info leaves the version empty; it only feeds the log
        // line.
        try {
            PackageInfo i = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            version = i.versionName;
        } catch (Exception ignored) {
        }
        Log.i("VerificationLog", "OnCreate(version:" + version + ")");
        // The booster is requested before super.onCreate so the boost also covers base-class
        // setup.
        setDvfsBooster(2000);

        super.onCreate(savedInstanceState);

        Log.v("OCR", "[OCR] onCreate:" + mOCRContextNum);
        Util.setResource(this);

        Intent intent = super.getIntent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Temporary snapshot files are removed only for the first context and only when the last
        // crop save was over ten minutes ago (10 * 60 * 1000 = 600000 ms), so recent crops stay
        // available.
        if ((mOCRContextNum == 1) && (System.currentTimeMillis() - PostViewActivity.mPostViewLastSaveCropImgTime > 10 * 60 * 1000)) {
            Log.v("OCR", "[OCR] Remove temp files");
            OCRUtils.deleteFiles(getResources().getString(R.string.ocr_snap_file_path));
        }

        setOCRActionState(0);
        // The main handler is created early, before the layout and engine that may post to it.
        mMainHandler = new MainHandler(this);
        Log.e("AXLOG", "[OCR] Total-CameraPreviewLoading**StartU[" + System.currentTimeMillis() + "]**");
        long _axtime_st_1 = System.currentTimeMillis();

        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        // Bit 2 is ORed into the existing multi-window flags so other flags are kept.
        lp.multiWindowFlags |= 2;
        win.setAttributes(lp);

        bIsRetailMode = intent.getBooleanExtra("from_experience_kit", false);
        // Launching with from_experience_kit overwrites the shared default back-camera resolution;
        // the change is static and is not undone here.
        if (bIsRetailMode) {
            Feature.BACK_CAMERA_PICTURE_DEFAULT_RESOLUTION = "2048x1152";
        }
        mOCRSettings = new OCRSettings(this);
        // Observers are reset before this activity registers so observers left by an earlier
        // instance are dropped.
        mOCRSettings.resetObservers();
        mOCRSettings.registerOCRSettingsChangedObserver(this);

        mMenuDimController = new MenuDimController(this);

        setContentView(R.layout.main);

        mBaseLayout = (ViewGroup) findViewById(R.id.base_layout);
        // A hardware layer is set on the root layout right after inflation.
        mBaseLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        if (Feature.IS_SNAPNOTE_NEW_VI_ENABLED) {
            mEdgeCaptureAniView = (ImageView) findViewById(R.id.edge_capture_animation_view);
        }

        PREVIEW_SAME_EDGE_AREA_MARGIN = (int) getResources().getDimension(R.dimen.preview_same_edge_area_margin);
        mSecondScreenMargin = (int) getResources().getDimension(R.dimen.second_screen_margin);

        // The orientation is taken from the current configuration before the listener starts, so
        // it is valid before the first sensor callback.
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
        // The vertical focus position uses a separate dimension on devices with an extended
        // screen.
        if (Feature.IS_DEIVCE_HAVE_EXTENDED_SCREEN) {
            focus_position_y = getResources().getDimension(R.dimen.preview_focus_y_extended_width);
        } else {
            focus_position_y = getResources().getDimension(R.dimen.preview_focus_y);
        }

        // Layout is initialised after settings, dim controller, engine and resource depot exist,
        // since all are created before it here.
        initLayout(true);

        // The camera is initialised only after the layout, followed by the camera sounds.
        getOCRSettings().initializeCamera();
        initCameraSound();

        mOCRSoundHandler = new OCRSoundHandler(this);
        mOCRHandler = new OCRHandler(this);

        // Guards against sobject having been set to null; in a fresh instance its field
        // initialiser has already set it.
        if (sobject == null) {
            sobject = new Object();
        }

        long _axtime_ed_1 = System.currentTimeMillis();
        Log.e("AXLOG", "[OCR] onCreate-End**End[" + _axtime_ed_1 + "]**[" + (_axtime_ed_1 - _axtime_st_1) + "]**[]**");

        // -1 marks the orientation on pause as unset; it is seeded with the current orientation
        // only on the first create.
        if (mRotateOnPaused == -1) {
            mRotateOnPaused = getOCRActivityOrientation();
        }

    }

}
