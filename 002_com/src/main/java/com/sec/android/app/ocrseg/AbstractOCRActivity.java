/*
 * Base activity for the OCR camera screens. It keeps a stack of MenuBase overlays ordered by
 * z-order, forwards lifecycle events to the top overlay, and finishes the activity after two
 * minutes without user interaction. onResume turns on display and performance hints (frame-rate
 * and SSRM broadcasts, an auto-brightness limit, mDNIe mode), and onPause turns them back off.
 * Popups for low battery, overheat and errors are built on demand and released in onPause or
 * onDestroy. Storage checks go through CheckMemory and feed mStorageStatus and the storage dialog,
 * while subclasses supply camera state, sound and focus behaviour through the abstract methods.
 */
package com.sec.android.app.ocrseg;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.DVFSHelper;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.sec.android.app.ocrseg.command.CommandIdMap;
import com.sec.android.app.ocrseg.widget.TwBaseMenu;
import com.sec.android.hardware.SecHardwareInterface;

import java.util.EmptyStackException;
import java.util.NoSuchElementException;
import java.util.Stack;

/**
 * Subclasses implement the abstract state and camera hooks below; onDestroy unregisters this
 * activity from mOCRSettings as a settings observer.
 */
public abstract class AbstractOCRActivity extends Activity
   implements OCRSettings.OnOCRSettingsChangedObserver {
    
    private static final String TAG = "AbstractOCRActivity";

    /**
     * Menus ordered bottom to top. pushMenu first pops every menu whose z-order is at least the
     * new one's, so z-orders rise strictly from bottom to top when all pushes go through it.
     * onDestroy sets this to null.
     */
    protected Stack<MenuBase> mViewStack = new Stack<MenuBase>();
    protected MenuResourceDepot mMenuResourceDepot = null;

    protected static final int NUM_OF_DLG = 2;
    protected static final boolean DLG_HIDE = false;
    protected static final boolean DLG_SHOW = true;
    /**
     * Shown flags indexed by dialog id, with STORAGE_STATUS_DLG = 0 and CHECK_CALL_DLG = 1 as the
     * two ids. hideDlg and hideAllDlg dismiss only ids flagged here, and onResume clears all of
     * them.
     */
    private boolean[] mDlgStatus = new boolean[NUM_OF_DLG];
    /**
     * Static, so every live instance shares one value. It starts at 2, which is neither
     * ORIENTATION_PORTRAIT nor ORIENTATION_LANDSCAPE, until setOCRActivityOrientation is called.
     */
    private static int mOrientation = 2;
    public static final int ORIENTATION_PORTRAIT = 0;
    public static final int ORIENTATION_LANDSCAPE = 1;

    protected int mBatteryLevel;
    protected boolean bIsCharging;

    protected static final int OCR_SOUND_AF_SUCCESS = 0;
    protected static final int OCR_SOUND_AF_FAIL = 1;
    protected static final int OCR_SOUND_CAPTURE = 2;
    protected static final int OCR_SOUND_PROCESSING = 3;
    protected static final int OCR_SOUND_COMPLETE = 4;
    
    protected static final int MDNIE_UI_MODE = 0;
    protected static final int MDNIE_CAMERA_MODE = 4;
    
    protected static final int STORAGE_STATUS_OK = 0;
    protected static final int STORAGE_STATUS_LOW = 1;
    protected static final int STORAGE_STATUS_NONE = 2;
    protected static final int STORAGE_STATUS_DLG = 0;
    
    protected static final int CAM_AVAILABLE_LOW_TEMP = -100;
    protected static final int CAM_FLASH_AVAILABLE_TEMP = -50;
    
    protected boolean bFlagOverheat;
    
    public static final int REQUEST_OCR_DB_INSTALL = 2009;

    // Timer messages
    protected static final int INACTIVITY_TIMER_EXPIRED = 1;
    protected static final int OVERHEAT_TIMER_EXPIRED = 2;
    /**
     * Multiplied by MILLIS_IN_SEC: 120 * 1000 = 120000 ms before the inactivity message fires, and
     * 5 * 1000 = 5000 ms for the overheat message.
     */
    protected static final int INACTIVITY_TIMEOUT = 120; // 2min
    protected static final int OVERHEAT_TIMEOUT = 5; // 5 sec
    protected static final int MILLIS_IN_SEC    =  1000;
    
    protected Dialog mSpinnerDialog;
    protected RelativeLayout mHelpView; 
    protected ViewGroup mBaseLayout;
    protected RelativeLayout mSubMain;

    protected OCREngine mOCREngine;
    protected OCRSettings mOCRSettings;

    protected ScaleGestureDetector mScaleGestureDetector;
    
    protected final float FLT_EPSILON = 0.00001f;
    /**
     * Only the getAvailableStorage methods move this to STORAGE_STATUS_NONE, and only
     * resetStorageMedia or setDefaultStorageStatus move it back to OK. checkStorageLow(int)
     * returns LOW without storing it.
     */
    protected int mStorageStatus = STORAGE_STATUS_OK;
    protected boolean mCheckCalling = false;
    
    protected boolean mUsbMassStorageEnabled = false;
    
    protected boolean mCheckVoIPCalling = false;
    
    protected static final int CHECK_CALL_DLG = 1;
    
    /**
     * onCreate increments this and onDestroy decrements it without going below zero. Because it is
     * static, it counts across all instances in the process.
     */
    protected static int mOCRContextNum = 0; // number of live OCR activities
    protected static int LOW_BATTERY_WARNING_LEVEL = 15;
    protected static int LOW_BATTERY_THRESHOLD_VALUE = 5;
    protected static int LOW_TEMP_FLASH_THRESHOLD_VALUE = 100;
    
    // INTENT TYPE CODE
    public static final int ONLY_FILEPATH = 1000;
    public static final int PICK_FROM_ALBUM = 2008;
    public static final int OCR_FROM_SIP = 2007;
    public static final int OCR_FROM_SNOTE = 2010;

    protected TwBaseMenu mBaseMenu = null;

    private MediaMetadataRetriever mMediaMetadataRetriever = new MediaMetadataRetriever();    
    protected MenuDimController mMenuDimController = null;

    protected boolean bOCRCapturingState = false; //OCR has own capturing state flag.
    
    /**
     * mLowBatteryPopup, mPluggedLowBatteryPopup and mOverheatPopup are dismissed and nulled in
     * onPause; the error, open-failed, recording-failed and buffer popups are cancelled in
     * onDestroy.
     */
    protected AlertDialog mLowBatteryPopup=null;
    protected AlertDialog mOverheatPopup=null;
    protected AlertDialog mOpenFailedPopup=null;
    protected AlertDialog mRecordingFailedPopup=null;
    protected AlertDialog mBufferOverFlowPopup=null;
    protected AlertDialog mErrorPopup=null;
    protected AlertDialog mPluggedLowBatteryPopup=null;
    
    protected boolean bTurnOnScrAB = false;
    
    /**
     * Set true in onPause and false in onCreate; read through isNeedToStartEngineSync.
     */
    protected boolean mbNeedToStartEngineSync = false;
    
    protected AudioManager mAudioManager = null;
    
    protected boolean mOCRFlashModeOn = false;
    
    /**
     * Holds the orientation last requested by onOrientationLock, or SCREEN_ORIENTATION_UNSPECIFIED
     * when unlocked.
     */
    protected int mScreenLockOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private DVFSHelper mDVFSHelperForMax = null;
    private DVFSHelper mDVFSHelperForMaxCore = null;
    private int[] supportedCPUFreqTable;
    private int[] supportedCPUCoreTable;
    /**
     * Set in onResume when the keyguard is locked; cleared once the window gains focus, or in
     * onPause.
     */
    protected boolean mOnResumePending = false;
    
    /**
     * Created while the activity is constructed, so its messages run on that thread's looper. An
     * INACTIVITY_TIMER_EXPIRED message finishes the activity; other codes are ignored.
     */
    protected Handler mMainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INACTIVITY_TIMER_EXPIRED:
                    Log.i(TAG, "Inactivity timer is expired. finish.");
                    finish();
                    break;
                    
                default:
                    break;
            }
        }
    };

    /**
     * Separate handler used by handleBatteryOverheat, which queues INACTIVITY_TIMER_EXPIRED here
     * to finish the activity.
     */
    protected Handler mInactivityPopupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INACTIVITY_TIMER_EXPIRED:
                    Log.i(TAG, "Overheat popup timer is expired. finish.");
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

    protected CommandIdMap mCommandIdMap = new CommandIdMap();

    /**
     * State and camera hooks the subclass provides; nothing in this class calls them.
     */
    public abstract boolean isCapturing();

    public abstract void checkStorageLow();

    public abstract boolean isShutterPressed();

    public abstract boolean isActivityDestoying();

    public abstract boolean isAutoFocusing();
    
    public abstract boolean isPreviewStarted();

    public abstract void playCameraSound(int nCameraSoundType, int nLoop);
    
    public abstract void playCameraSoundForTalkback(boolean isEnablePlayingSound);
    
    public abstract void stopCameraSound(int nCameraSoundType);

    public abstract void refreshButtonMenu();

    public abstract void resetTouchFocus();

    public abstract void showFocusIndicator(int focusState);

    public abstract void startCaptureAnimation();

    public abstract void startShutterSoundNCaptureAnimation();

    public abstract void stopContinuousAF();
    
    public abstract void startContinuousAF();

    public abstract int getRemainStorage();
    
    public abstract boolean getTouchAutoFocusActive();
    
    public abstract boolean getAdvancedMacroFocusActive();
    
    public abstract boolean isMediaScannerScanning();
    
    /**
     * No-op defaults that subclasses override as needed.
     */
    public void setZoomValue(int keyCode) {
    }

    public void hideZoomBarAction() {
    }    
    
    /**
     * Delays the spinner by 200 ms. If hideWaitingAnimation runs within that time it removes the
     * pending show runnable, so work that ends in under 200 ms never shows the dialog. Does
     * nothing once onDestroy has cleared mMainHandler.
     */
    public void showWaitingAnimation() {
        if (mMainHandler != null) {
            mMainHandler.postDelayed(mShowWaitingAnimationRunnable, 200);
        }
    }    
    
    /**
     * Cancels a show that is still pending, then posts the hide. A show that already ran is
     * therefore hidden on the handler's thread, in order after it.
     */
    public void hideWaitingAnimation() {
        if (mMainHandler != null) {
            mMainHandler.removeCallbacks(mShowWaitingAnimationRunnable);
            mMainHandler.post(mHideWaitingAnimationRunnable);
        }
    }
    public void initFuncMode(int mSelectFuncMode){        
    }
    
    public void onDirectlinkPopupSelect(int nAppID) {}
    
    public void onStartingPreviewCompleted() {}
    
    public void onOCRRealModeChange(){}
    
    public void onOCRHistorySelected(){}
    
    public void onOCRFuncModeDirectlinkChangeSelected(){}
    public void onOCRFuncModeTextsearchChangeSelected(){}
    public void onOCRFuncModeTranslatorChangeSelected(){}
    public void onOCRFuncModeDetecttextChangeSelected(){}    
        
        
    /**
     * Builds the spinner dialog from the waiting layout, with an indeterminate progress bar and no
     * title bar. The title feature is requested before setContentView, as Dialog requires.
     */
    protected void inflateWaitingView() {
        
        mSpinnerDialog = new Dialog(this);
        LayoutInflater mInflater = LayoutInflater.from(this);        
        View v = mInflater.inflate(R.layout.watingview, null);
        ProgressBar pBar4 = (ProgressBar) v.findViewById(R.id.ProgressBar01);
        pBar4.setIndeterminate(true);

        mSpinnerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSpinnerDialog.setContentView(v);

    }
    
    public void setLastContentUri(Uri uri) {}
    
    public void setLastCapturedTitle(String mTitle) {}

    /**
     * Example: with z-orders [0, 1, 3] on the stack, pushing a z 2 menu first pops and hides the z
     * 3 menu, leaving [0, 1]. If the new menu is full-screen the z 1 menu is hidden too, and the
     * stack becomes [0, 1, 2]. On an empty stack lastElement throws and the menu is simply pushed.
     */
    public void pushMenu(MenuBase menu) {
        try {
            popMenu(menu.getZorder());
            if (menu.isFullScreen()) {
                mViewStack.lastElement().hideMenu();
            }
        } catch (NoSuchElementException e) { // nothing to do }
        }
        mViewStack.push(menu);
    }

    /**
     * With no menu open, the activity finishes unless it is already finishing. Otherwise the top
     * menu is popped, hidden and sent onBack, and the menu now on top is asked to restore itself.
     */
    public void processBack() {
        MenuBase view = null;
        try {
            view = mViewStack.pop();
        } catch (EmptyStackException e) {
            if(!isFinishing()){
                finish();
            }
        }
        if (view != null) {
            view.hideMenu();
            view.onBack();
            // lastElement throws NoSuchElementException when the popped menu was the last one; in
            // that case nothing is restored.
            try {
                if (mViewStack.lastElement() != null) {
                    mViewStack.lastElement().restoreMenu();
                }
            } catch (NoSuchElementException e) {

            }
        }
    }
    
    /**
     * Pops and hides menus from the top while their z-order is at least zOrder. When the stack
     * empties, the caught NoSuchElementException ends the loop. Example: [0, 2, 5] with zOrder 2
     * leaves [0].
     */
    public void popMenu(int zOrder) {
        try {
            while (mViewStack.lastElement() != null && mViewStack.lastElement().getZorder() >= zOrder) {
                mViewStack.pop().hideMenu();
            }
        } catch (NoSuchElementException e) {

        }
    }
    
    /**
     * Removes the first matching entry wherever it sits, without hiding it or restoring the menu
     * below.
     */
    public void removeMenu(MenuBase menu) {
        try {
            mViewStack.remove(menu);
        } catch (NoSuchElementException e) {

        }
    }
    
    /**
     * Z-order of the top menu, or 0 when the stack is empty.
     */
    public int getDepth() {
        int depth = 0;
        try {
            depth = mViewStack.lastElement().getZorder();
        } catch (NoSuchElementException e) {

        }
        return depth;
    }
    
    /**
     * False when no menu is open.
     */
    public boolean isPreviewTouchEnabled() {
        boolean enable = false;
        try {
            enable = mViewStack.lastElement().isPreviewTouchEnabled();
        } catch (NoSuchElementException e) {

        }
        return enable;
    }
    
    /**
     * True when no menu is open, including after onDestroy has set the stack to null; otherwise
     * the top menu decides.
     */
    public boolean isCaptureEnabled() {
        boolean enable = true;
        if (mViewStack != null && mViewStack.size() > 0) {
            enable = false;
            try {
                enable = mViewStack.lastElement().isCaptureEnabled();
            } catch (NoSuchElementException e) {

            }
        }
        return enable;
    }
    
    public boolean isOCRCapturingState() { //If OCR has own capturing.
        return bOCRCapturingState;
    }
    
    /**
     * One line per entry from bottom to top, for example 0 => class name(Z:1,C:true,P:false) for a
     * z 1 menu with capture enabled and preview touch disabled.
     */
    public String dumpViewStack() {
        StringBuilder log = new StringBuilder();
        int viewSize = mViewStack.size();
        MenuBase view;
        for (int i = 0; i < viewSize; i++) {
            view = mViewStack.elementAt(i);
            log.append(i).append(" => ").append(view.getClass().getName()).append("(Z:")
                                .append(view.getZorder()).append(",C:").append(view.isCaptureEnabled())
                                .append(",P:").append(view.isPreviewTouchEnabled()).append(")\n");    
        }
        return log.toString();
    }
    
    public ViewGroup getBaseLayout() {
        return mBaseLayout;
    }
    public RelativeLayout getSubMain() {
        return mSubMain;
    }
    
    public CommandIdMap getCommandIdMap() {
        return mCommandIdMap;
    }

    /**
     * Queues INACTIVITY_TIMER_EXPIRED for 120000 ms later. Calling this alone can leave an earlier
     * message pending; restartInactivityTimer removes it first.
     */
    public void startInactivityTimer() {
        if (mMainHandler != null) {
            mMainHandler.sendEmptyMessageDelayed(INACTIVITY_TIMER_EXPIRED,
                    INACTIVITY_TIMEOUT * MILLIS_IN_SEC);
        }
    }

    /**
     * Removing before adding keeps a single pending expiry, so each call moves the finish deadline
     * two minutes ahead.
     */
    public void restartInactivityTimer() {
        stopInactivityTimer();
        startInactivityTimer();
    }

    /**
     * Goes through getMainHandler rather than the field, so an override of getMainHandler decides
     * which handler is cleared.
     */
    public void stopInactivityTimer() {
        if (getMainHandler() != null) {
            getMainHandler().removeMessages(INACTIVITY_TIMER_EXPIRED);
        }
    }

    /**
     * Queues OVERHEAT_TIMER_EXPIRED on the popup handler 5000 ms later; stopOverheatTimer removes
     * only that message code.
     */
    protected void startOverheatTimer() {
        if (mInactivityPopupHandler != null) {
            mInactivityPopupHandler.sendEmptyMessageDelayed(OVERHEAT_TIMER_EXPIRED,
                    OVERHEAT_TIMEOUT * MILLIS_IN_SEC);
        }
    }

    protected void stopOverheatTimer() {
        if (mInactivityPopupHandler != null) {
            mInactivityPopupHandler.removeMessages(OVERHEAT_TIMER_EXPIRED);
        }
    }

    /**
     * Any touch or key on the activity pushes the inactivity deadline back before the framework
     * handles it.
     */
    public void onUserInteraction() {
        restartInactivityTimer();
        super.onUserInteraction();
    }

    public MenuDimController getMenuDimController() {
        return mMenuDimController;
    }
    
    public OCREngine getOCREngine() {
        return mOCREngine;
    }

    public OCRSettings getOCRSettings() {
        return mOCRSettings;
    }
    
    /**
     * Writes the static field, so the value is seen by every instance and by
     * getOCRActivityOrientation.
     */
    public void setOCRActivityOrientation(int state) {
        mOrientation = state;
    }
    
    public static int getOCRActivityOrientation(){
        return mOrientation;
    }

    public ScaleGestureDetector getScaleGestureDetector() {
        return mScaleGestureDetector;
    }

    public Handler getMainHandler() {
        return mMainHandler;
    }
    
    public MenuResourceDepot getMenuResourceDepot() {
        return mMenuResourceDepot;
    }
    
    public MediaMetadataRetriever getMediaMetadataRetriever() {
        return mMediaMetadataRetriever;
    }
    
    /**
     * Returns false when the keyguard service is unavailable.
     */
    public boolean isKeyguardLocked() {
        KeyguardManager kgm = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        if (kgm != null) {
            Log.v(TAG, "kgm.isKeyguardLocked()=" + kgm.isKeyguardLocked());
        }
        return kgm != null && kgm.isKeyguardLocked();
    }
    
    /**
     * Inflates the dialog on first use, so both show and hide work even if inflateWaitingView has
     * not been called yet.
     */
    private Runnable mShowWaitingAnimationRunnable = new Runnable() {
        public void run() {
            if (mSpinnerDialog == null) {
                inflateWaitingView();
            }
            if (mSpinnerDialog != null) {
                mSpinnerDialog.show();
            }
        }
    };

    private Runnable mHideWaitingAnimationRunnable = new Runnable() {
        public void run() {
            if (mSpinnerDialog == null) {
                inflateWaitingView();
            }
            if (mSpinnerDialog != null) {
                mSpinnerDialog.hide();
            }
        }
    };
    
    /**
     * Restores what onPause undoes: per-resume state first (dialog flags, keyguard flag, top menu,
     * inactivity timer), then display and performance hints, with super.onResume last.
     */
    protected void onResume() {
        
        // Pairs with the false request for the same status name in onPause.
        setLcdBrightness("Camera_preview", true); 

        Log.v(TAG, "onResume hasWindowFocus()="+hasWindowFocus());
        // Clears every shown flag, so hideDlg and hideAllDlg skip all dialog ids until showDlg
        // sets them again.
        for (int i = 0; i < NUM_OF_DLG; i++) {
            mDlgStatus[i] = false;
        }
        // A locked keyguard marks the resume as pending; onWindowFocusChanged or onPause clears
        // the flag.
        if (isKeyguardLocked()) {
            Log.v(TAG, "onResume. mOnResumePending=true");
            mOnResumePending = true;
        }
        try {
            if (mViewStack.lastElement() != null) {
                mViewStack.lastElement().onResume();
            }
        } catch (NoSuchElementException e) {

        }
        restartInactivityTimer();
        
        if(mBaseLayout != null) {
            mBaseLayout.setVisibility(View.VISIBLE);
        }
        
        Intent dvfsLockIntent;
        // Defaults to SCREEN_BRIGHTNESS_MODE_AUTOMATIC (value 1), so a missing brightness-mode
        // setting counts as automatic.
        int mAutomatic = Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        try {
            mAutomatic = Settings.System.getInt(getBaseContext().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Settings.SettingNotFoundException e) {
            Log.e(TAG, "to get SCREEN_BRIGHTNESS_MODE failed", e);
        }

        // In automatic mode, the brightness limit comes from persist.sys.default_brightness (120
        // when unset). bTurnOnScrAB records this so onPause lifts the limit again with -1.
        if(mAutomatic == 1){            
            bTurnOnScrAB = true;            
            PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
            int defBrightness = SystemProperties.getInt("persist.sys.default_brightness",
                                                        0x78);//0x78 = 120(mid)
            if (pm != null) {
                try {
                    com.sec.android.compat.SecMembers.setAutoBrightnessLimit(pm, defBrightness, -1);
                } catch (Exception e) {
                    Log.e(TAG, "set brightness limit : error("+e+")");
                }
            }
            
        }else{
            bTurnOnScrAB = false;
        }
        Log.i(TAG, "onResume : SCREEN_BRIGHTNESS_MODE - mAutomatic:"+mAutomatic+" bTurnOnScrAB:"+bTurnOnScrAB);
        
        // Camera mDNIe mode applies only without IMPROVEMENT_SCREEN_QUALITY; onPause restores
        // MDNIE_UI_MODE under the same condition.
        if (!Feature.IMPROVEMENT_SCREEN_QUALITY){
            SecHardwareInterface.setmDNIeUIMode(MDNIE_CAMERA_MODE);
        }

        if (Feature.AMOLED_DISPLAY && Feature.IMPROVEMENT_SCREEN_QUALITY) {
            try {
                SecHardwareInterface.setAmoledVideoGamma(true);
            } catch (Exception e) {

            }
        }

        // Refreshes mUsbMassStorageEnabled on every resume.
        getUsbMassStorageEnabledStatus();
        
        // Requests a frame rate of 40 while resumed; onPause sends 60.
        dvfsLockIntent = new Intent();
        dvfsLockIntent.setAction("com.sec.android.intent.action.DVFS_LCD_FRAME_RATE");
        dvfsLockIntent.putExtra("RATE", "40");
        sendBroadcast(dvfsLockIntent);
 
        // Forces the soft keyboard hidden when an InputMethodManager instance is available.
        InputMethodManager imm = InputMethodManager.peekInstance();        
        if (imm != null) {      
            com.sec.android.compat.SecMembers.forceHideSoftInput(imm);
        }
        super.onResume();
    }

    /**
     * Gaining focus restarts the inactivity timer and clears the pending-resume flag set when the
     * keyguard was locked.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.v(TAG, "onWindowFocusChanged : " + hasFocus);
        if(hasFocus){
            restartInactivityTimer();
            if(mOnResumePending){
                mOnResumePending = false;
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }
    
    /**
     * Forwards onPause to the top menu only; does nothing with an empty stack.
     */
    protected void notifyOnPause() {
        try {
            if (mViewStack.lastElement() != null) {
                mViewStack.lastElement().onPause();
            }
        } catch (NoSuchElementException e) {

        }
    }
    
    /**
     * Undoes onResume's display and performance hints, drops the battery and overheat popups,
     * stops both timers and hides the base layout.
     */
    protected void onPause() {
        Log.v(TAG, "onPause");
        
        setLcdBrightness("Camera_preview", false);

        sendBroadcast(new Intent("com.sec.android.app.ocrseg.ACTION_STOP_CAMERA"));
        
        if(mMenuResourceDepot != null) {
            mMenuResourceDepot.clearInvisibleViews();
        }
        
        Log.v(TAG, "GL Cleared!");
        // Reports through isNeedToStartEngineSync that a pause has happened since onCreate.
        mbNeedToStartEngineSync = true;
        // Cancels a pending spinner show so it cannot appear while paused.
        if (mMainHandler != null) {
            mMainHandler.removeCallbacks(mShowWaitingAnimationRunnable);
        }
        
        Log.i(TAG, "onPause : SCREEN_BRIGHTNESS_MODE - bTurnOnScrAB:"+bTurnOnScrAB);
        // Lifts the brightness limit only if onResume set it.
        if(bTurnOnScrAB){
            PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
            if (pm != null) {
                try {
                    com.sec.android.compat.SecMembers.setAutoBrightnessLimit(pm, -1, -1);
                } catch (Exception e) {
                    Log.e(TAG, "set brightness limit : error("+e+")");
                }
            }
        }
                
        if (!Feature.IMPROVEMENT_SCREEN_QUALITY){
            SecHardwareInterface.setmDNIeUIMode(MDNIE_UI_MODE);
        }
        
        // On devices with outdoor visibility support, also turns outdoor mode off and sets UI
        // mode, ignoring any exception.
        if (Feature.SUPPORT_OUTDOOR_VISIBILITY) {
            try {
                SecHardwareInterface.setmDNIeOutDoor(false);
                SecHardwareInterface.setmDNIeUIMode(MDNIE_UI_MODE);
            } catch (Exception e) {

            }
        }
        
        if (Feature.IMPROVEMENT_SCREEN_QUALITY) {
            try {
                SecHardwareInterface.setAmoledVideoGamma(false);
            } catch (Exception e) {

            }
        }
                
        // The popups are dismissed and nulled, so handleLowBattery and handleBatteryOverheat build
        // new ones next time.
        if (mLowBatteryPopup != null) {
            if(mLowBatteryPopup.isShowing()) {
                mLowBatteryPopup.dismiss();
            }
            mLowBatteryPopup = null;
        }

        if (mPluggedLowBatteryPopup != null) {
            if(mPluggedLowBatteryPopup.isShowing()) {
                mPluggedLowBatteryPopup.dismiss();
            }
            mPluggedLowBatteryPopup = null;
        }

        if (mOverheatPopup != null) {
            if(mOverheatPopup.isShowing()) {
                mOverheatPopup.dismiss();
            }
            mOverheatPopup = null;
        }
        
        stopInactivityTimer();
        stopOverheatTimer();
        if(mBaseLayout != null) {
            mBaseLayout.setVisibility(View.GONE);
        }
        
        Intent dvfsLockIntent;
        dvfsLockIntent = new Intent();
        dvfsLockIntent.setAction("com.sec.android.intent.action.DVFS_LCD_FRAME_RATE");
        dvfsLockIntent.putExtra("RATE", "60");
        sendBroadcast(dvfsLockIntent);      
        
        super.onPause();
        // Cleared after super.onPause, so a later resume starts without a pending flag.
        mOnResumePending = false;
    }

    /**
     * Counts this instance, initialises features, and arms bFlagOverheat, which onStop clears. The
     * status icon is hidden unless CAMERA_ENABLE_STATUS_BAR is set.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOCRContextNum++;
        Log.v(TAG, "onCreate+(" + mOCRContextNum + ")");
        
        FeatureManage.initFeature(this);

        bFlagOverheat = true;
        
        mbNeedToStartEngineSync = false;
        
        if( !Feature.CAMERA_ENABLE_STATUS_BAR ) {
            hideStatusIcon();
        }
    }
    
    /**
     * Forwards onStop to the top menu, stops both timers and clears bFlagOverheat.
     */
    protected void onStop() {
        try {
            if (mViewStack.lastElement() != null) {
                mViewStack.lastElement().onStop();
            }
        } catch (NoSuchElementException e) {

        }
        stopInactivityTimer();
        stopOverheatTimer();
        bFlagOverheat = false;
        
        super.onStop();
    }

    /**
     * Releases the dim controller, settings, spinner and error popups, then nulls the handlers,
     * runnables, metadata retriever and menu stack. Among the stack methods, only isCaptureEnabled
     * checks mViewStack for null.
     */
    protected void onDestroy() {
        Log.v(TAG, "onDestroy("+mOCRContextNum+")");
        
        if(mMenuDimController != null) {
            mMenuDimController.clear();
            mMenuDimController = null;
        }
        
        // Unregisters this activity as an observer before the settings are cleared and dropped.
        if(mOCRSettings != null){
            mOCRSettings.unregisterOCRSettingsChangedObserver(this);
            mOCRSettings.clear();
            mOCRSettings = null;
        }
        
        if (mSpinnerDialog != null) {
            mSpinnerDialog.cancel();
            mSpinnerDialog = null;
        }
                
        if (mErrorPopup != null) {
            mErrorPopup.cancel();
            mErrorPopup = null;
        }        
        if (mOpenFailedPopup != null) {
            mOpenFailedPopup.cancel();
            mOpenFailedPopup = null;
        }        
        if (mRecordingFailedPopup != null) {
            mRecordingFailedPopup.cancel();
            mRecordingFailedPopup = null;
        }       
        if (mBufferOverFlowPopup != null) {
            mBufferOverFlowPopup.cancel();
            mBufferOverFlowPopup = null;
        }
        
        mCommandIdMap = null;
        mHideWaitingAnimationRunnable = null;
        mShowWaitingAnimationRunnable = null;
        mInactivityPopupHandler = null;
        mMainHandler = null;
        mMediaMetadataRetriever = null;
        mViewStack = null;
        
        // The guard keeps the shared counter from going below zero.
        if (mOCRContextNum >= 1 ) {
            mOCRContextNum--;
        }
        
            
        super.onDestroy();
    }

    /**
     * Shows a non-cancelable error dialog chosen by errorType, unless the activity is already
     * finishing.
     */
    public void finishOnError(int errorType) {
        
        Log.e(TAG, "finishOnError [Error type: " + errorType + "]");        
        
        if (isFinishing()){
            Log.e(TAG, "OCR is finished [Error type: " + errorType + "]");
            return;
        }
        
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(false);
        
        // Codes -1 to -3, -5 and -8 show an OK button that finishes the activity. Code -7 lets the
        // user continue with Yes or finish with No. Any other code shows the hardware-open message
        // with no button.
        switch(errorType) {
            case -1:
            case -2:
            case -3:
                dialog.setMessage(R.string.open_hw_failed_msg);
                dialog.setPositiveButton(R.string.ocr_ok, new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which){
                        finish();                     
                    }
                });
                break;
            case -5: //Unknown callback
                dialog.setMessage(R.string.unknown_error_callback_msg);
                dialog.setPositiveButton(R.string.ocr_ok, new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which){
                        finish();                     
                    }
                });
                break;
            case -7: // Firmware is not the latest
                dialog.setMessage("The firmware is not latest.\nDo you want to continue?");
                dialog.setPositiveButton(R.string.Dialog_Yes, null);
                dialog.setNegativeButton(R.string.Dialog_No, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                break;
            case -8: // Media server died
                dialog.setMessage(R.string.media_server_died_msg);
                dialog.setPositiveButton(R.string.ocr_ok, new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which){
                        finish();                     
                    }
                });
                break; 
            default:
                dialog.setMessage(R.string.open_hw_failed_msg);
                break;
        }
        
        // If the dialog cannot be created or shown, the activity finishes at once.
        try {

            mErrorPopup = dialog.create();
            mErrorPopup.show();
        } catch (Exception e) {
            finish();

        }
    }

    /**
     * Shows dialog id 0 for any status other than OK; otherwise hides it if it was flagged as
     * shown.
     */
    public void mediaStorageDialog() {
        if (mStorageStatus != STORAGE_STATUS_OK) {
            showDlg(STORAGE_STATUS_DLG);
        } else {
            hideDlg(STORAGE_STATUS_DLG);
        }
    }

    /**
     * Selects storage 0 in the settings and marks storage OK.
     */
    public void resetStorageMedia() {
        if (mOCRSettings != null) {
            mOCRSettings.setStorage(0);
        }
        mStorageStatus = STORAGE_STATUS_OK;
    }

    /**
     * Returns a status without storing it. Example: 3,000,000 available against a largest image
     * size of 3,500,000 for the current resolution and quality gives -500,000, so LOW; equal
     * values also give LOW. A value of -2 from CheckMemory means NONE and also sets mStorageStatus
     * to NONE through getAvailableStorage(int).
     */
    public int checkStorageLow(int nStorageType) {
        long lAvailableStorage = getAvailableStorage(nStorageType);
        int nStatus = STORAGE_STATUS_OK;

        if (lAvailableStorage == -2) {
            nStatus = STORAGE_STATUS_NONE;
        } else if ((lAvailableStorage
                - CheckMemory.getMaxSizeOfImage(
                        getOCRSettings().getCameraResolution(),
                        getOCRSettings().getCameraQuality())) <= 0) {
            nStatus = STORAGE_STATUS_LOW;
        }
        return nStatus;
    }

    /**
     * Queries the storage chosen in mOCRSettings, so settings must be non-null. A result of -2
     * marks the status NONE; other values leave the status as it was.
     */
    public long getAvailableStorage() {
        long lAvailableStorage = CheckMemory.getAvailableStorage(mOCRSettings.getStorage());
        if(lAvailableStorage == -2) {
            mStorageStatus = STORAGE_STATUS_NONE;
        }
        return lAvailableStorage;
    }

    /**
     * Same as the overload above, for an explicit storage type instead of the one in settings.
     */
    public long getAvailableStorage(int nStorageType) {
        long lAvailableStorage = CheckMemory.getAvailableStorage(nStorageType);
        if(lAvailableStorage == -2) {
            mStorageStatus = STORAGE_STATUS_NONE;
        }
        return lAvailableStorage;
    }

    public void setDefaultStorageStatus() {
        mStorageStatus = STORAGE_STATUS_OK;
    }

    /**
     * nId must be below NUM_OF_DLG. The flag is set only when showDialog reports success.
     */
    public void showDlg(int nId) {
        boolean result = showDialog(nId, null);
        if (result) {
            mDlgStatus[nId] = true;
        } else {
            Log.e(TAG, "show dialog (" + nId + ") is failed");
        }
    }

    /**
     * Dismisses only a flagged id and clears the flag first; an IllegalArgumentException from
     * dismissDialog is logged.
     */
    public void hideDlg(int nId) {
        if (mDlgStatus[nId]) {
            mDlgStatus[nId] = false;
            try {
                dismissDialog(nId);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Dialog id(" + nId + ") was not ever shown via showDialog");
            }               
        }
    }

    /**
     * Skipped while finishing, which leaves the flags set; otherwise every flagged dialog id is
     * dismissed and unflagged.
     */
    public void hideAllDlg() {
        
        if(isFinishing()) {
            Log.i(TAG, "hideAllDlg:isFinishing");
            return;
        }
    
        for (int i = 0; i < NUM_OF_DLG; i++) {
            if (mDlgStatus[i]) {
                mDlgStatus[i] = false;
                try {
                    dismissDialog(i);
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "Dialog id(" + i + ") was not ever shown via showDialog");
                }                
            }
        }
    }

    public int getMemoryStatus() {
        return mStorageStatus;
    }
    
    /**
     * Does nothing while the low-battery popup is showing, so repeated battery events do not stack
     * popups. bStopCamera only picks the message.
     */
    protected void handleLowBattery(final boolean bStopCamera) {
        Log.v(TAG, "handleLowBattery");
        
        if(mLowBatteryPopup == null || mLowBatteryPopup.isShowing() == false)
        {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this, Feature.OCR_DIALOG_DEVICE_DEFAULT_THEME);
            dialog.setTitle(R.string.warning_msg);
            dialog.setMessage(bStopCamera ? R.string.battery_low : R.string.low_batt_msg);
            
    
            dialog.setPositiveButton(R.string.close, new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which){
                    finish();
                }
            });
    
            dialog.setCancelable(false);
            // A back, menu or D-pad center key-down finishes the activity, and the search key is
            // consumed. All other events, including key-ups of those keys, are dispatched to the
            // activity window.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean result = true;
                    if((event.getAction() == KeyEvent.ACTION_DOWN) && ((keyCode == KeyEvent.KEYCODE_BACK) ||
                        (keyCode == KeyEvent.KEYCODE_MENU) || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)))
                        finish();
                    else if(keyCode != KeyEvent.KEYCODE_SEARCH){
                        result = getWindow().superDispatchKeyEvent(event);
                    }
                    return result;
                }
            });
            mLowBatteryPopup = dialog.create();
            mLowBatteryPopup.show();
            
            // After showing, updates the menu dim controller's flash state and refreshes the
            // button dim with the current flash mode. Both the dim controller and the settings
            // must be non-null here.
            getMenuDimController().setFlashState(0, true);
            getMenuDimController().refreshButtonDim(2, getOCRSettings().getCameraFlashMode(), false);
        }
    }

    /**
     * Uses the same duplicate guard as handleLowBattery. Only a back key-down is handled, by
     * finishing; other keys return false.
     */
    protected void handleBatteryOverheat() {
        
        Log.v(TAG, "handleBatteryOverheat");
        
        if(mOverheatPopup == null || mOverheatPopup.isShowing() == false) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this, Feature.OCR_DIALOG_DEVICE_DEFAULT_THEME);
            dialog.setTitle(R.string.warning_msg);
            dialog.setMessage(R.string.battery_overheat);
                    
            dialog.setPositiveButton(R.string.close, new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which){
                    finish();
                }
            });
    
            dialog.setCancelable(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean result = false;
                    if((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                        finish();
                        result = true;
                    }
                    return result;
                }
            });
            mOverheatPopup = dialog.create();
            mOverheatPopup.show();
            
            
            // Finishes the activity 5000 ms after the popup appears, through
            // mInactivityPopupHandler, even without any input.
            if (mInactivityPopupHandler != null) {
                mInactivityPopupHandler.sendEmptyMessageDelayed(INACTIVITY_TIMER_EXPIRED,
                        5 * 1000);
            }
        }
    }
    
    public int getBatteryLevel() {
        return mBatteryLevel;
    }

    public boolean isBatteryCharging() {
        return bIsCharging;
    }
    
    public boolean isUsbMassStorageEnabled() {
        return mUsbMassStorageEnabled;
    }
    
    /**
     * Returns nothing; the result goes into mUsbMassStorageEnabled, which isUsbMassStorageEnabled
     * reads.
     */
    public void getUsbMassStorageEnabledStatus() {
        StorageManager mStorageManager = (StorageManager)getSystemService(STORAGE_SERVICE);
        mUsbMassStorageEnabled = mStorageManager.isUsbMassStorageEnabled();
        Log.i(TAG, "mUsbMassStorageEnabled = " + mUsbMassStorageEnabled);
    }

    /**
     * Writes systemUiVisibility 1 into the window attributes; showStatusIcon writes 0 back.
     */
    public void hideStatusIcon() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.systemUiVisibility = 1;
        getWindow().setAttributes(params);
    }
    
    public void showStatusIcon() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.systemUiVisibility = 0;
        getWindow().setAttributes(params);
    }
    
    public boolean isNeedToStartEngineSync() {
        return mbNeedToStartEngineSync;
    }
    
    public boolean getLightMode(){
        return mOCRFlashModeOn;
    }

    /**
     * Locks the requested orientation to the current display rotation, for example ROTATION_90 to
     * landscape and ROTATION_180 to reverse portrait. If the WindowManager or display is missing,
     * nothing is locked and mScreenLockOrientation keeps its value. The local mOrientation shadows
     * the static field, which stays unchanged.
     */
    public void onOrientationLock(boolean bEnable) {
        if (bEnable) {
            int mOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
            if (wm == null) {
                Log.e(TAG, "onOrientationLock:WindowManager is null");
            } else {
                Display display = wm.getDefaultDisplay();
                if (display == null) {
                    Log.e(TAG, "onOrientationLock:display is null");
                } else {
                    int rotation = display.getRotation();
                    switch (rotation) {
                        case Surface.ROTATION_0:    //portrait
                            Log.i(TAG, "onOrientationLock:portrait");
                            mOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                            break;
                        case Surface.ROTATION_90:   //landscape
                            Log.i(TAG, "onOrientationLock:landscape");
                            mOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                            break;
                        case Surface.ROTATION_180:  //reverse portrait 
                            Log.i(TAG, "onOrientationLock:reverse portrait");
                            mOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                            break;
                        case Surface.ROTATION_270:  //reverse landscape
                            Log.i(TAG, "onOrientationLock:reverse landscape");
                            mOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                            break;
                     }
                    mScreenLockOrientation = mOrientation;
                    setRequestedOrientation(mOrientation);
                }
            }
        } else {    //Unlock
            Log.i(TAG, "onOrientationLock:unlock");
            mScreenLockOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }
    
    /**
     * True when either a regular call or a VoIP call has been flagged.
     */
    public boolean isCalling() {
        return (mCheckCalling || mCheckVoIPCalling) ? true : false;
    }
    
    /**
     * Broadcasts an SSRM request carrying the status name, the on/off value, the package name and
     * the process id. onResume sends true and onPause false for Camera_preview.
     */
    public void setLcdBrightness(String sLcdStatus, boolean bOnOff) {       

        Intent boostIntent = new Intent();


        boostIntent.setAction("com.sec.android.intent.action.SSRM_REQUEST");
        boostIntent.putExtra("SSRM_STATUS_NAME", sLcdStatus);
        boostIntent.putExtra("SSRM_STATUS_VALUE", bOnOff);
        boostIntent.putExtra("PackageName", getApplicationContext().getPackageName());
        boostIntent.putExtra("PID", android.os.Process.myPid());

        getApplicationContext().sendBroadcast(boostIntent);

    }
    
    /**
     * Creates each helper once and sets its extra option from the first entry of its supported
     * table, logging an error and skipping the option when the table is null. Every call then
     * acquires both helpers for nTimeOut.
     */
    public void acquireDVFSMax (int nTimeOut) {

        if (mDVFSHelperForMax == null) {
            mDVFSHelperForMax = new DVFSHelper(this, 12);
            supportedCPUFreqTable = mDVFSHelperForMax.getSupportedCPUFrequencyForSSRM();
            if (supportedCPUFreqTable != null) {
                mDVFSHelperForMax.addExtraOption("CPU", supportedCPUFreqTable[0]);
                Log.v(TAG, "supportedCPUFreqTable is : " + supportedCPUFreqTable[0]);
            } else {
                Log.e(TAG, "supportedCPUFreqTable is null");
            }
        }

        if (mDVFSHelperForMaxCore == null) {
            mDVFSHelperForMaxCore = new DVFSHelper(this, 14);
            supportedCPUCoreTable = mDVFSHelperForMaxCore.getSupportedCPUCoreNum();
            if (supportedCPUCoreTable != null) {
                mDVFSHelperForMaxCore.addExtraOption("CORE_NUM", supportedCPUCoreTable[0]);
                Log.v(TAG, "supportedCPUCoreTable is : " + supportedCPUCoreTable[0]);
            } else {
                Log.e(TAG, "supportedCPUCoreTable is null");
            }
        }

        if (mDVFSHelperForMax != null) {
            mDVFSHelperForMax.acquire(nTimeOut);
            Log.v(TAG, "mDVFSHelperForMax.acquire : " + nTimeOut);
        }

        if (mDVFSHelperForMaxCore != null) {
            mDVFSHelperForMaxCore.acquire(nTimeOut);
            Log.v(TAG, "mDVFSHelperCore.acquire : " + nTimeOut);
        }
    }
    
  
}
