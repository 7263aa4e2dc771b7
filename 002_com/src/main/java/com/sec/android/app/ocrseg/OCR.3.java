package com.sec.android.app.ocrseg;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.GateConfig;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewManager;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;
import com.sec.android.app.CscFeature;
import com.sec.android.app.ocrseg.widget.TwScaleZoomRect;
import com.sec.android.hardware.SecHardwareInterface;

/**
 * Camera-based text capture screen; receives engine focus, error and recognition callbacks,
 * pinch-zoom gestures and popup menu clicks.
 */
public class OCR extends AbstractOCRActivity implements OCREngine.OnFocusStateChangedListener, OCREngine.OnErrorCallbackListener, ScaleGestureDetector.OnScaleGestureListener, OCREngine.OnRecognitionStateChangedListener, PopupMenu.OnMenuItemClickListener {

    private Toast mStorageToast = null;
    private Toast mSecurityToast = null;
    private Thread mPreviewRecogThread = null;
    private OrientationEventListener mOrientationListener = null;
    private boolean bIsSnoteImageMode = false;

    private boolean bisMicrophoneEnabled = true;

    private boolean bIsPause = false;
    private boolean bOCRZoomingState = false;
    private boolean bOCRPreviewState = false;
    private boolean bOCRCaptureMode = true;
    protected boolean bEnableDuringCall = false;

    /**
     * Orientation captured in onPause; -1 means no pause has happened yet, so the first onResume
     * always runs the rotate clear/resume pair.
     */
    private int mRotateOnPaused = -1;

    private TwScaleZoomRect mScaleZoomRect = null;
    private long mFocusTime2 = -1L;

    public boolean mPreviewPerspectiveValid = false;
    private boolean mPreviewPerspectiveLastDrawnValid = false;
    private byte[] mPreviewRotateTemp = null;

    public TextToSpeechAssist _tts = null;

    private PreviewView mPreviewView = null;
    private GuidelinePreviewView mGuidelineView = null;
    ;
    private ProgressDialogHelper mProgressBar = null;

    protected boolean mLowBatteryDisableFlashPopupDisplayed = false;

    private MainHandler mMainHandler = null;
    OCRSoundHandler mOCRSoundHandler = null;
    OCRHandler mOCRHandler = null;

    private FrameLayout mCapturePersAniLayout = null;
    private ImageView mEdgeCaptureAniView = null;
    Animation mAni_capture_translate = null;
    Animation mAni_capture_hide = null;
    Animation mAni_circle_show = null;
    Animation mAni_edge_perspective = null;
    Animation mAni_pers_img_fadein = null;
    Animation mAni_previewview_edge_hide = null;

    /**
     * Posted on mMainHandler to hide the zoom rectangle after a pinch; onPause removes it so it
     * cannot fire on a paused activity. A NullPointerException from resetting the scale detector
     * is swallowed so the zoom bar is still hidden.
     */
    Runnable mHideScaleZoomRect = new Runnable() {
        @Override
        public void run() {
            try {
                OCR.this.resetScaleDetector();
            } catch (NullPointerException e) {
            }
            OCR.this.hideZoomBarAction();
        }
    };


    /********************************* Lifecycle callback methods *********************************/

    @Override
    protected void onResume() {

        Log.v("OCR", "[OCR] onResume");

        bIsPause = false;

        // Cancels any post-view processing left running before preview restarts.
        PostViewActivity.HSProcess_Cancel();

        // Perspective state is cleared on every resume so a stale detection from before the pause
        // is not drawn over the new preview.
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

            // The capture animation layout is detached from its parent and dropped, so a resume
            // after an interrupted capture never shows a frozen animation frame; the next capture
            // has to build it again.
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
            // Reached only when the new capture visuals are enabled; mEdgeCaptureAniView must
            // already exist here or this throws.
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

        // A progress dialog still showing means recognition from before the pause is in progress;
        // the engine restart and preview setup below are skipped so that work is not torn down,
        // and only the detecting sound is restarted if it is not already queued.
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

        // When the orientation differs from the one saved in onPause, the layout is rebuilt for
        // the new rotation before anything else touches the views.
        if (mRotateOnPaused != getOCRActivityOrientation()) {
            onRotateClear();
            onRotateResume();
        }

        // Carrier security check; when it blocks the camera the activity finishes, yet the rest of
        // onResume still runs in this call.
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

        // Rotation follows the sensor again after onOrientationLock(false); mOrientationListener
        // must be non-null by now.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        mOrientationListener.enable();
        if (!isRecognizing())
            setCaptureStates(0);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // getComponent() is assumed non-null for the launching intent; the class name is used only
        // for logging.
        String intentClass = intent.getComponent().getClassName();
        if (intentClass.equals(getClass().getName())) {
            Log.v("OCR", "[OCR] onResume:intentClass.equals(getClass().getName() : " + intent.getComponent().getPackageName() + "," + intentClass);
        } else {
            Log.v("OCR", "[OCR] onResume:intent Class = " + intentClass);
        }
        bIsSnoteImageMode = intent.getBooleanExtra("is_image_mode", false);

        // Start of the resume timing reported in the AXLOG line at the end.
        long _axtime_st_1 = System.currentTimeMillis();
        if (_tts == null) {
            _tts = new TextToSpeechAssist(this);
        }

        Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // A flash forced off by a low-battery state is re-enabled on resume, and the warning popup
        // flag is reset so the popup can show again.
        if (getMenuDimController().getFlashState(0)) {
            mLowBatteryDisableFlashPopupDisplayed = false;
            getMenuDimController().setFlashState(0, false);
            getMenuDimController().refreshButtonDim(2, getOCRSettings().getCameraFlashMode(), false);
        }

        onFlashModeSelect((getOCRSettings().getCameraFlashMode() == 0) ? false : true);

        if (CscFeature.getInstance().getEnableStatus("CscFeature_Camera_BatteryTemperatureCheck")) {
            checkBatteryStatus();
        }

        // Torch mode in system settings dims the flash button, since the camera flash cannot be
        // used while the torch holds it.
        boolean bTorchLight = (Settings.System.getInt(getContentResolver(), "torch_light", 0) == 1) ? true : false;
        getMenuDimController().setFlashState(2, bTorchLight);
        getMenuDimController().refreshButtonDim(2, getOCRSettings().getCameraFlashMode(), false);

        // Engine calls here and below are all skipped while a recognition is running, so resuming
        // never restarts an engine that is busy with a picture.
        if (mOCREngine != null && !isRecognizing()) {
            mOCREngine.onResume();
            mOCREngine.clearRequest();
            mOCREngine.changeEngineState(0);
        }

        // To find out camera disable policy.
        Uri uri1 = Uri.parse("content://com.sec.knox.provider/RestrictionPolicy1");
        // The policy provider may be absent, so a null cursor just means no restriction. The
        // selection string and column come from the provider's contract; a blocked camera leaves
        // the engine scheduled to go back rather than finishing at once.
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
        // Microphone policy only updates bisMicrophoneEnabled when the provider answers; with no
        // cursor the previous value is kept.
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

        // Device admin camera policy, checked across all admins via the null component.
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

        // During a voice or VoIP call, or a VT call when mCheckCalling is set, resume stops after
        // the error popup is set up; super.onResume() is still called on each early return because
        // the framework requires it.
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

        // Without mounted external storage captures cannot be saved, so the activity finishes; a
        // toast left from an earlier unmount is cancelled once storage is back.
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
            // The synchronous start is used only once per flag set and never on the lock screen;
            // otherwise start, post-init, parameters and shooting mode are queued in that order.
            // The flag is cleared either way.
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
        // Paired with the false call in onPause so the battery reading knows when the camera is
        // active.
        SecHardwareInterface.setBatteryADC("camera", true);
        bOCRCapturingState = false;
        initIndicator();

        // While the help overlay exists the sub layout stays disabled so its buttons cannot be
        // pressed through the overlay.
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

        // CPU boost for the teardown below, which waits on engine and recognition threads.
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

        // All pending UI, sound and engine messages are removed so none runs after the activity is
        // paused.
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

        // Saved so onResume can tell whether the device rotated while paused.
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

        // In preview recognition mode the background recognition thread is joined before the
        // engine stops, so it does not read preview data that is being released.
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

        // Engine start, preview start and picture saving are allowed to finish first, so stopping
        // below does not race those threads.
        if (mOCREngine != null) {
            mOCREngine.waitForEngineStartingThread();
            mOCREngine.waitForStartPreviewThreadComplete();
            mOCREngine.waitForCurrentPictureSaving();
        }

        // Unregistering a receiver that was never registered throws IllegalArgumentException,
        // which is ignored here.
        try {
            if (mBroadcastReceiver != null)
                unregisterReceiver(mBroadcastReceiver);
        } catch (IllegalArgumentException e) {
        }

        if (Feature.IS_VOICE_COMMAND_SUPPORT)
            stopVoiceRecognizer();
        onFocusStateChanged(0);
        hideAllDlg();
        // State 7 is set before the stop. A full preview and engine stop runs only when the
        // previous state was not 0, and 7 is set again after clearRequest so queued requests do
        // not move the state.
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

}
