package com.sec.android.app.ocrseg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.IVoIPInterface;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import com.sec.android.app.CscFeature;
import java.util.Locale;

public class OCR extends AbstractOCRActivity implements OCREngine.OnFocusStateChangedListener, OCREngine.OnErrorCallbackListener, ScaleGestureDetector.OnScaleGestureListener, OCREngine.OnRecognitionStateChangedListener, PopupMenu.OnMenuItemClickListener {

    private static String DEFAULT_CSC_FILE = CscParser.getCustomerPath();

    private final String[] mStrCaptureStates = {
        "init", "saving...", "saved", "recognizing...", "recognized", "sendresult", "done" };

    private boolean bIsAutoMode = false;
    protected boolean bEnableDuringCall = false;
    protected boolean bCheckVTCalling = false;
    private int mCaptureStates;
    private boolean bTextRecognition;
    private boolean bQRCodeRecognition;

    /**
     * Blocks the calling thread until the preview recognition thread ends. It returns at once if
     * no thread was started. An interruption is only printed, not rethrown.
     */
    public void waitForPrevRecognizeThread() {
        if (mPreviewRecogThread != null) {
            try {
                mPreviewRecogThread.join();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Same as waitForPrevRecognizeThread, but for the update check thread.
     */
    public void waitForUpdateCheckThread() {
        if (mUpdateCheckThread != null) {
            try {
                mUpdateCheckThread.join();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Repeating the current state is ignored, so the log line only shows real transitions. state
     * must index mStrCaptureStates, which is 0..6; a larger value throws from the array lookup.
     */
    public void setCaptureStates(int state) {
        if (mCaptureStates != state) { // no more trigger with same state
            Log.d("OCR", "CaptureState changed(" + mStrCaptureStates[mCaptureStates] + " -> " + mStrCaptureStates[state] + ")");
            mCaptureStates = state;
        }
    }
    public int getCaptureStates() {
        return mCaptureStates;
    }
    /**
     * True only in shooting mode 0 while the capture is between "init" and "done".
     */
    public boolean isRecognizing() {
        // capture states 0 and 6 are "init" and "done"
        if (mOCRSettings.getShootingMode() == 0 && (getCaptureStates() != 0 && getCaptureStates() != 6)) {
            return true;
        }
        return false;
    }
    /**
     * Same state test as isRecognizing but without the shooting-mode condition.
     */
    public boolean isDoneCRSR() {
        if (getCaptureStates() != 0 && getCaptureStates() != 6) {
            return true;
        }
        return false;
    }
    private Thread mPreviewRecogThread = null;

    private ImageButton mPreviewIconFlash = null;
    private ImageButton mPreviewIconPerspectiveOption = null;
    private ImageButton mPreviewIconLoadImage = null;
    private ImageButton mPreviewIconGuideline = null;

    private boolean bIsCancelRecognising = false;
    private boolean bChkAllowFocusTouch = false;

    private long mFocusTime2 = -1;
    private long mFocusRestart_DelayTime = -1;

    /**
     * Returns true when the caller should treat focus as handled, including while a restart is
     * waiting out its delay. Returns false when there is no engine, advanced focus is off, or the
     * restart time has not yet passed.
     */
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
                
            // If continuous AF is off, cafStartTime stays 0, so this is the time since zero. The
            // restart check below then passes for any positive timestamp.
            long lTimeDiff = (recognizedTime - cafStartTime);

            // The first call after a reset records a baseline, so lTimeDiff2 is 0 on that call and
            // grows on later calls.
            if (mFocusTime2 == -1) {
                mFocusTime2 = recognizedTime;
            }
            long lTimeDiff2 = (recognizedTime - mFocusTime2);

            Log.v("OCR", "ADV_FOCUS/ doMacroFocus time diff1=" + lTimeDiff + " ,diff2=" + lTimeDiff2);

            // A CAF start time of -1 means it was cleared when the last macro focus fired. Until
            // ADVANCED_FOCUS_UNRECOG_TIME has passed since the baseline, focus is not retried. The
            // baseline is kept so the wait keeps counting.
            if (Feature.CAMERA_CONTINUOUS_AF && cafStartTime == -1 && lTimeDiff2 < Feature.ADVANCED_FOCUS_UNRECOG_TIME) {
                Log.v("OCR", "[OCR] check camera focus : ADV_FOCUS/  : skip (unrecog_time)");
                return false;
            }
            // Past the wait, the baseline is cleared so the next wait starts from a fresh
            // timestamp.
            mFocusTime2 = -1;

            Log.d("OCR", "ADV_FOCUS/ doMacroFocus ###S");
            if (lTimeDiff > Feature.ADVANCED_FOCUS_RESTART_TIME) {
                Log.v("OCR", "ADV_FOCUS/ check");
                if (!mOCREngine.isAutoFocusing() && isTouchAutoFocusEnabled() && mOCREngine.isCurrentState(4)) {

                    long delaytime = Feature.ADVANCED_FOCUS_RESTART_DELAY_TIME_CAPTUREMODE;

                    // The first qualifying call only starts the delay window and returns. Focus
                    // fires on a later call, once the delay has passed. For example, with a delay
                    // of 500 and a first call at 1000, calls before 1500 return true without
                    // focusing.
                    if (mFocusRestart_DelayTime == -1) {
                        mFocusRestart_DelayTime = recognizedTime;
                        return true;
                    } else {
                        if (recognizedTime - mFocusRestart_DelayTime < delaytime) {
                            return true;
                        }
                    }
                    if (Feature.CAMERA_CONTINUOUS_AF) {
                        // Clearing the CAF start time to -1 enables the unrecog_time wait above on
                        // the following calls.
                        mOCREngine.setCAFStartTime(-1);
                    }
                    setTouchAutoFocusActive(true);
                    setAdvancedMacroFocusActive(true);
                    handleMacroFocus(true);
                    bChkAllowFocusTouch = true;
                    mOCREngine.scheduleAutoFocus();
                    startOCRDetectTimer(true, 8);
                    // Resetting the window means the next restart must wait out the full delay
                    // again.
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

    /**
     * Records the completion flag for one recognizer. A type other than "Text" or "QRCode" is
     * ignored.
     */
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

    /**
     * Both the text and the QR code flags must be set before the result is moved on. Until then,
     * this reposts message 6 every 100 ms. The flags are reset afterwards, so the next capture
     * starts with neither done.
     */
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
                // Any pending recheck is dropped so that it cannot run again after the state has
                // reached "recognized".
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
            // On close, the app switches to storage 0 if storage 1 is selected and storage 0 is
            // not low. Otherwise it finishes the activity.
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
            // The dialog is not cancelable, so Back, Menu and Search are used here to leave the
            // activity instead of just closing the dialog.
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

    /**
     * Resets the flag on every call, so a missing TelephonyManager leaves it false.
     */
    public boolean checkCameraStartCondition_VT() {
        bCheckVTCalling = false;

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            bCheckVTCalling = tm.isVideoCall();
            return bCheckVTCalling;
        }

        return false;
    }
    
    /**
     * Shows dialog 1 while any call flag is set and hides it otherwise. The check methods must run
     * first to refresh these flags.
     */
    public void CannotStartCamera() {
        if (mCheckCalling || mCheckVoIPCalling || bCheckVTCalling) {
            showDlg(1);
        } else {
            hideDlg(1);
        }
    }
    /**
     * Returns true only when the first row's "connected" column is 1. If the provider is missing,
     * any query error, or there are no rows, the result is false. The cursor is always closed.
     */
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
            // Both ringing and off-hook count as being in a call.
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
            // If no "voip" service is registered, this returns false and the flag stays cleared.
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
        // Even when the feature allows the camera during a call, a CSC setting that turns the
        // shutter sound "on" (in any letter case) turns it back off. If the CSC file has no
        // Settings.Multimedia section, the feature value is kept.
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
        // When the dim controller reports GONE, the flash button is kept visible but disabled, so
        // the layout does not shift.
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
        // All clicks are ignored while the help view is shown.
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

            // The spoken text follows the new mode: the old value being on means the mode is now
            // manual.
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
                // The flash is toggled first, so mOCRFlashModeOn below already holds the new
                // value. AF is flagged to restart so that focus is redone under the new lighting.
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
            // The button is disabled to prevent a second launch while the picker opens. Nothing in
            // this method re-enables it.
            mPreviewIconLoadImage.setEnabled(false);


            PackageManager pm = getPackageManager();
            int applicationEnabledSetting = pm.getApplicationEnabledSetting(Feature.PACKAGE_NAME_GALLERY3D);

            try {
                // If the gallery app was disabled by the user, a prompt to enable it is shown
                // instead of the picker.
                if (applicationEnabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
                    Intent intent = new Intent();
                    intent.setClassName("com.sec.android.app.popupuireceiver", "com.sec.android.app.popupuireceiver.DisableApp");
                    intent.putExtra("app_package_name", Feature.PACKAGE_NAME_GALLERY3D);
                    startActivityForResult(intent, 0);

                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setClassName(Feature.PACKAGE_NAME_GALLERY3D, Feature.ACTIVITY_CLASS_NAME_GALLERY3D);
                    intent.setType("image/*");
                    // Result code 2008 marks the image picked from the gallery.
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

            // Destroy or create the view before saving the preference, so the saved value matches
            // what is shown.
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
                // A button press is fed through the camera key path, so it behaves the same as the
                // hardware key.
                onKeyDown(KeyEvent.KEYCODE_CAMERA, null);
                onKeyUp(KeyEvent.KEYCODE_CAMERA, null);
            }
        }
        break;
        }
    }

    /**
     * Posts message 10 after 500 ms. stopAFHideRectTimer removes it if it is still pending.
     */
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
    
    UpdateCheckThread mUpdateCheckThread = null;
    public TextToSpeechAssist _tts = null;

    private MainHandler mMainHandler = null;
}
