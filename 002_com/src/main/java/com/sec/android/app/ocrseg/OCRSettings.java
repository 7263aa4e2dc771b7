/*
 * Keeps the OCR camera's settings, with flash, focus, storage, selected mode, light mode and
 * camera id stored in the default SharedPreferences and the rest held only in fields. Setters that
 * change a value post a message to NotificationHandler. When the handler runs, it walks the
 * observer list under its lock and calls onOCRSettingsChanged with the menu id and the new value.
 * Several setters also cast the Context to OCR and call back into it directly, so the context must
 * be an OCR activity. Static helpers turn the int constants into camera parameter strings, and
 * getAntiBanding picks a flicker frequency from CSC features, the sales code or the network MCC.
 */
package com.sec.android.app.ocrseg;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.sec.android.app.CscFeature;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves one context; clear() detaches it, and after that any method that uses
 * mContext can no longer run.
 */
public class OCRSettings {
   
    protected static final String TAG = "OCRSettings";

    // Menu Identifier ///////////////
    public static final int MENUID_MODE = 0;
    public static final int MENUID_SHOOTINGMODE = 1;
	public static final int MENUID_FLASHMODE = 3;
	public static final int MENUID_RESOLUTION = 4;
	public static final int MENUID_FOCUSMODE = 5;
	public static final int MENUID_ISO = 10;
	public static final int MENUID_CAPTURE_MODE = 12;
	public static final int MENUID_QUALITY = 16;
	public static final int MENUID_ZOOM = 18;
	
	public static final int MENUID_SETTINGS =27;

    public static final int MENUID_STORAGE = 22;
    public static final int MENUID_OUTDOOR_VISIBILITY = 35;
    public static final int MENUID_VOICECOMMAND = 41;

    public static final int MENUID_OCR_REALMODE = 200;
    public static final int MENUID_OCR_FUNCMODE = 201;
    public static final int MENUID_OCR_DLPOPUP = 202;
    
	public static final int MODE_CAMERA = 0;

	public static final int MODE_FUNC_DIRECTLINK = 0;
	public static final int MODE_FUNC_TRANSLATOR = 1;
	public static final int MODE_FUNC_DETECTTEXT = 2;
	public static final int MODE_FUNC_TEXTSEARCH = 3;
	public static final int MODE_FUNC_SIPOCR = 4;
	public static final int MODE_FUNC_ALL = 5;
	public static final int MODE_FUNC_ADDTOCONTACT = 6;

	public static final int SHOOTINGMODE_SINGLE = 0;

    public static final int QUALITY_SUPERFINE = 0;
    public static final int QUALITY_FINE = 1;
    public static final int QUALITY_NORMAL = 2;

	public static final int FOCUSMODE_OFF = 0;
	public static final int FOCUSMODE_AF = 1;
	public static final int FOCUSMODE_MACRO = 2;
	public static final int FOCUSMODE_FACEDETECTION = 3;
	public static final int FOCUSMODE_CONTINUOUS_VIDEO = 4;
	public static final int FOCUSMODE_CONTINUOUS_PICTURE = 5;
	public static final int FOCUSMODE_CONTINUOUS_PICTURE_MACRO = 6;

	public static final int FLASHMODE_OFF = 0;
	public static final int FLASHMODE_ON = 1;
	public static final int FLASHMODE_AUTO = 2;
    public static final int FLASHMODE_REDEYE = 3;
    public static final int FLASHMODE_TORCH = 4;

    // To send and receive notification
    protected NotificationHandler mNotificationHandler;

    // Declare default values
    public static final int DEFAULT_ZOOM_VALUE = Feature.BACK_CAMERA_DEFAULT_ZOOM_VALUE;
    protected static final int DEFAULT_CAMERA_ID = 0;

    protected static final int DEFAULT_CAMERA_FLASH = 0;
    protected static final int DEFAULT_BACK_CAMERA_FOCUS = 5;
    protected static final int DEFAULT_BACK_CAMERA_FOCUS_FOR_KZOOM = 1;
    protected static final int DEFAULT_CAMERA_QUALITY = 0;
    protected static final int DEFAULT_LIGHT_MODE = 0;
    protected static final int DEFAULT_SETUP_STORAGE = 0;

    /**
     * Sentinel that getSettingValue returns for menu ids it does not map.
     */
    public static final int NO_VALUE = -65535;
    /**
     * Settings.System key read by getDefaultCameraFlashMode when the CSC camera feature is on.
     */
    protected static final String CSC_KEY_CAMERA_FLASH = "csc_pref_camera_flash_key";

    protected static final String KEY_SELECTED_MODE = "pref_selected_mode_key";
    protected static final String KEY_CAMERA_ID = "pref_camera_id_key";
    protected static final String KEY_CAMERA_FLASH = "pref_camera_flash_key";
    protected static final String KEY_CAMERA_FOCUS = "pref_camera_focus_key";
    protected static final String KEY_SETUP_STORAGE = "pref_setup_storage_key";    
    protected static final String KEY_SETUP_GUIDELINE = "pref_setup_guideline_key";

    protected static final String KEY_CAMERA_QUALITY = "pref_camera_quality_key";
    protected static final String KEY_LIGHT_MODE = "pref_light_mode_key";    

    protected static final String KEY_DICTIONARY_SRC_ID = "pref_dictionary_src_id";    
    protected static final String KEY_DICTIONARY_DST_ID = "pref_dictionary_dst_id"; 
    protected static final String KEY_VOICE_INPUT_CONTROL = "voice_input_control"; 
    protected static final String KEY_VOICE_INPUT_CONTROL_CAMERA = "voice_input_control_ocr";
    /**
     * Used as the default value 0 when reading voice_input_control, so a missing setting counts as
     * voice control off.
     */
    protected static final int CAMERA_SETTINGS_NOTOFICATION = 0;

    /**
     * Recomputed from the two system voice settings at the start of every setCameraVoiceCommand
     * call, so an earlier value never carries over.
     */
    private int mVoiceCommand;
    
    private int mMode = MODE_CAMERA;

	/**
	 * These initializers use constants declared further down, which is legal because they are
	 * compile-time static finals.
	 */
	private int mOCRRealMode = MODE_REAL_REALTIME;
	private int mOCRFuncMode = MODE_FUNC_DIRECTLINK;
	private int mOCRSIPType = OCR_SIP_TYPE_LINK;

    private int mCameraId = DEFAULT_CAMERA_ID;
    public int mShootingMode = SHOOTINGMODE_SINGLE;
    /**
     * mSelectedMode, mFlashMode, mFocusMode, mStorage and mLightMode are scratch copies reloaded
     * from preferences inside their setters; their getters read preferences directly, so the
     * stored preference is the value that counts.
     */
    private int mSelectedMode;
    private int mFlashMode;
    private int mFocusMode;
    /**
     * Resolution starts from the feature's default back-camera picture size and is never
     * persisted, so it resets with each new instance.
     */
    private int mResolution = CameraResolution.getResolutionID(Feature.BACK_CAMERA_PICTURE_DEFAULT_RESOLUTION);
    private int mZoomValue = DEFAULT_ZOOM_VALUE;
    private int mStorage;
    private int mLightMode;

	public static final int CALL_POSTVIEW_FROM_HISTORY = 1;

	public static final String CAMERA_ANTI_BANDING_50HZ = "50hz";
	public static final String CAMERA_ANTI_BANDING_60HZ = "60hz";
	public static final String CAMERA_ANTI_BANDING_AUTO = "auto";
	public static final String CAMERA_ANTI_BANDING_OFF = "off";


	/**
	 * Guarded by synchronizing on the list itself in register, unregister, reset and
	 * handleNotification.
	 */
	protected List<OnOCRSettingsChangedObserver> mObservers =
	     new ArrayList<OnOCRSettingsChangedObserver>();

    protected SharedPreferences mPreferences;


    protected Context mContext;

    /**
     * Direct-link popup state, all written together by setOCRDLPopupValue; mbQRMode is also
     * written by setOCRTRPopupValue, so whichever popup setter ran last decides it.
     */
    private int mDLPopupType = 0;
    private String mDLPopupStr = null;
    private Rect mDLPopupRect;
    private int mFocusY = 0;
    private boolean mbQRMode = false;
    
    /**
     * Translator popup state, written together by setOCRTRPopupValue.
     */
    private int mTRPopupType = 0;
    private String mTRPopupStr = null;
    private CharSequence mTRPopupSimpleMeanStr = null;
    private CharSequence mTRPopupFullMeanStr = null;
    private Rect mTRPopupRect;
    
	public static final int MODE_REAL_REALTIME = 0;
	public static final int MODE_REAL_CAPTURE = 1;
	public static final int MODE_REAL_TOGGLE = 2;
	public static final int MODE_REAL_RESTORE = 3;

    public static final int OCR_SIP_TYPE_LINK = 0;
	public static final int OCR_SIP_TYPE_EMAIL = 1;
    public static final int OCR_SIP_TYPE_PHONENUM = 2;
    public static final int OCR_SIP_TYPE_URL = 3;
    public static final int OCR_SIP_TYPE_MULTITEXT = 4;
    
    public static final int OCR_DIRECTLINK_POPUP_CONTACT = 0;
	public static final int OCR_DIRECTLINK_POPUP_EMAIL = 1;
    public static final int OCR_DIRECTLINK_POPUP_MESSAGE = 2;
    public static final int OCR_DIRECTLINK_POPUP_CALL = 3;
    public static final int OCR_DIRECTLINK_POPUP_BROWSER = 4;
    public static final int OCR_DIRECTLINK_POPUP_COPY = 5;
    
	public static final int OCR_DIRECTLINK_POPUPTYPE_NAME = 0;
	public static final int OCR_DIRECTLINK_POPUPTYPE_FIRSTNAME = 1;
	public static final int OCR_DIRECTLINK_POPUPTYPE_LASTNAME = 2;
	public static final int OCR_DIRECTLINK_POPUPTYPE_TITLE = 3;
	public static final int OCR_DIRECTLINK_POPUPTYPE_DEPARTMENT = 4;
	public static final int OCR_DIRECTLINK_POPUPTYPE_COMPANY = 5;
	public static final int OCR_DIRECTLINK_POPUPTYPE_ADDRESS = 6;
	public static final int OCR_DIRECTLINK_POPUPTYPE_POSTCODE = 7;
	public static final int OCR_DIRECTLINK_POPUPTYPE_COUNTRY = 8;
	public static final int OCR_DIRECTLINK_POPUPTYPE_CITY = 9;
	public static final int OCR_DIRECTLINK_POPUPTYPE_STREET = 10;
	public static final int OCR_DIRECTLINK_POPUPTYPE_PHONENUM = 11;
	public static final int OCR_DIRECTLINK_POPUPTYPE_FAX = 12;
	public static final int OCR_DIRECTLINK_POPUPTYPE_MOBILE = 13;
	public static final int OCR_DIRECTLINK_POPUPTYPE_URL = 14;
	public static final int OCR_DIRECTLINK_POPUPTYPE_EMAIL = 15;
    public static final int OCR_DIRECTLINK_POPUPTYPE_OTHER = 16;
    public static final int OCR_DIRECTLINK_POPUPTYPE_WORD = 30;
    
    public static final int OCR_DIRECTLINK_POPUPTYPE_QRCONTACT = 32;
    public static final int OCR_DIRECTLINK_POPUPTYPE_QRSTR = 31;
    public static final int OCR_DIRECTLINK_POPUPTYPE_QRPHONENUM = 33;
    public static final int OCR_DIRECTLINK_POPUPTYPE_QRURL = 34;
    public static final int OCR_DIRECTLINK_POPUPTYPE_QREMAIL = 35;

	public static final int STORAGE_PHONE = 0;
	public static final int STORAGE_MMC = 1;

    public static final int VOICECOMMAND_OFF = 0;
    public static final int VOICECOMMAND_ON = 1;    

    	public static final int ISO_AUTO = 0;

    	protected static final int LIGHT_MODE_OFF = 0;
    	protected static final int LIGHT_MODE_ON = 1;

    	protected static final String FOCUSMODE_TOUCH = "touch";
    	protected static final String FOCUSMODE_MULTI = "multi";
    	protected static final String FOCUSMODE_FIXED = "fixed";
    	protected static final String FOCUSMODE_FACE_DETECTION = "face-detection";
    	protected static final String FOCUSMODE_CONTINUOUS_AF = "continuous";
    
    /**
     * The no-argument Handler binds to the looper of the constructing thread, so build this on a
     * looper thread such as the UI thread; observer callbacks are delivered there.
     */
    public OCRSettings(Context context) {
        mNotificationHandler = new NotificationHandler();
        
        mContext = context;

        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    /**
     * Initialize the camera.
     */
    public void initializeCamera() {
    	// Only the back camera is set up; there is no front-camera path.
    	initializeBackCamera();
    }


    /**
     * Initialize the back camera.
     */
    private void initializeBackCamera() {

        // Focus
        if (Feature.CAMERA_FOCUS == false) {
            // set the focus mode to FOCUSMODE_OFF
            mFocusMode = FOCUSMODE_OFF;
            // commit writes synchronously, so a getCameraFocusMode call right after sees
            // FOCUSMODE_OFF.
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putInt(KEY_CAMERA_FOCUS, mFocusMode);
            editor.commit();
        }
        else {
            // A stored OFF, for example one saved while focus was unsupported, is replaced by the
            // engine default: 1 (AF) for the KZOOM engine, otherwise 5 (continuous picture).
            if (getCameraFocusMode() == FOCUSMODE_OFF) {
                mFocusMode = getDefaultCameraFocusMode();
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putInt(KEY_CAMERA_FOCUS, mFocusMode);
                editor.commit();
            }
        }
        // without internal storage, store on the memory card
        if (!Feature.INTERNAL_SD) {
            // setStorage writes and notifies only if the stored value differs from STORAGE_MMC.
            setStorage(STORAGE_MMC);
        }

        // use the back camera
        setCameraId(CameraHolder.instance().getBackCameraId());
    }


    /**
     * Get CameraId
     */
    public int getCameraId() {   
        return mCameraId;
    }

    public void setCameraId(int id) {
        // -1 is rejected: the previous id and the stored preference stay unchanged.
        if (id == -1) {
            Log.e(TAG, "setCameraId - wrong camera id : " + id);
            return;
        }

        SharedPreferences.Editor editor = mPreferences.edit();
        // The id is stored as a String, unlike the other int preferences, so it must be read back
        // with getString.
        editor.putString(KEY_CAMERA_ID, Integer.toString(id));
        // apply writes asynchronously; the field is updated at once either way.
        editor.apply();

        mCameraId = id;
    }

    public boolean isBackCamera() {
        // Compares with the holder's current back camera id each time rather than a cached one.
        return (getCameraId() == CameraHolder.instance().getBackCameraId() ? true : false);
    }	// isBackCamera


    /*****************************************************************************************************************
     *  Getting Values
     ******************************************************************************************************************/

    /**
     * Get Mode
     */
    public int getMode() {
        return mMode;
    }

    public void setMode(int value) {
 
        // Mode lives only in the field and is not persisted; observers are notified only on a real
        // change.
        if (mMode != value) {
            Log.v(TAG, "setMode " + value);
            mMode = value;

            notifyOCRSettingsChanged(MENUID_MODE, value);
        }
    }

    /**
     * Get SelectedMode
     */
    public int getSelectedMode() {
        // Falls back to MODE_CAMERA when nothing has been saved.
        return mPreferences.getInt(KEY_SELECTED_MODE, MODE_CAMERA);
    }

    public void setSelectedMode(int mode) {
        // Reloads the stored value first so a stale field cannot skip the write.
        mSelectedMode = mPreferences.getInt(KEY_SELECTED_MODE, MODE_CAMERA);
        if (mSelectedMode != mode) {
            Log.v(TAG, "setSelectedMode " + mode);
            mSelectedMode = mode;

            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putInt(KEY_SELECTED_MODE, mSelectedMode);
            editor.commit();
        }
    }
    
	public int getOCRRealMode() {
		return mOCRRealMode;
	}
    public void setOCRRealMode(int mode) {
        if (mOCRRealMode != mode) {
            Log.v(TAG, "setOCRRealMode : " + mode);
            mOCRRealMode = mode;

            // Not persisted; a new instance starts again at MODE_REAL_REALTIME.
            notifyOCRSettingsChanged(MENUID_OCR_REALMODE, mOCRRealMode);
        }
	}

	public int getOCRFuncMode() {
		return mOCRFuncMode;
	}
    public void setOCRFuncMode(int mode) {
        setOCRFuncMode(mode, true);
        
    }
    
    /**
     * Unlike most setters there is no equality check: observers are notified even when the mode is
     * unchanged. The OCR callback runs synchronously, before the posted notification reaches
     * observers; passing false skips that callback.
     */
    public void setOCRFuncMode(int mode, boolean bhandleChange) {
        Log.v(TAG, "setOCRFuncMode : " + getOCRFuncMode() + " -> " + mode);
        mOCRFuncMode = mode;

        notifyOCRSettingsChanged(MENUID_OCR_FUNCMODE, mode);
        
        if (bhandleChange) {
            ((OCR)mContext).handleFuncModeChanged(mode);
        }
    }

	public int getOCRSIPType() {
		return mOCRSIPType;
	}

	/**
	 * Sets the field only, with no notification and no persistence.
	 */
	public void setOCRSIPType(int type) {
		mOCRSIPType = type;
	}
	
	/**
	 * The Rect reference is stored as given, so later changes to that Rect by the caller show
	 * through getOCRDLPopupRect.
	 */
	public void setOCRDLPopupValue(int manualType, String value, Rect rect, int focusY, boolean bQRMode)
	{
	    mDLPopupType = manualType;
	    mDLPopupStr = value;
	    mDLPopupRect = rect;
	    mFocusY = focusY;
	    mbQRMode = bQRMode;
	}
	
	public int getOCRDLPopupType()
	{
	    return mDLPopupType;
	}
	
	public String getOCRDLPopupString()
	{
	    return mDLPopupStr;
	}
	
	public Rect getOCRDLPopupRect()
	{
	    return mDLPopupRect;
	}

	public int getOCRFocusY()
	{
	    return mFocusY;
	}

	public boolean isOCRQRPopup()
	{
	    return mbQRMode;
	}

	/**
	 * Also overwrites mbQRMode, the flag that isOCRQRPopup reports for the direct-link popup too.
	 */
	public void setOCRTRPopupValue(String text, CharSequence simpleMean, CharSequence mean, Rect rect, int manualtype, boolean bQRMode)
	{
	    mTRPopupStr = text;
	    mTRPopupSimpleMeanStr = simpleMean;
	    mTRPopupFullMeanStr = mean;
	    mTRPopupRect = rect;
	    mTRPopupType = manualtype;
	    mbQRMode = bQRMode;
	}
	
	public String getOCRTRPopupString()
	{
	    return mTRPopupStr;
	}
	
	public CharSequence getOCRTRPopupSimpleMean() {
	    return mTRPopupSimpleMeanStr;
	}
	
	public CharSequence getOCRTRPopupFullMean() {
        return mTRPopupFullMeanStr;
    }
	
	public Rect getOCRTRPopupRect()
	{
	    return mTRPopupRect;
	}

	public int getOCRTRPopupType()
	{
	    return mTRPopupType;
	}
	
    /**
     * Get ShootingMode
     */
    public int getShootingMode() {
        return mShootingMode;
    }

    public void setShootingMode(int value) {
    	setShootingMode(value, false);
    }

    /**
     * exiting true still notifies observers but skips OCR.handleShootingModeChanged.
     */
    public void setShootingMode(int value, boolean exiting) {

        if (mShootingMode != value) {
            Log.v(TAG, "setShootingMode " + value);
            mShootingMode = value;

            notifyOCRSettingsChanged(MENUID_SHOOTINGMODE, value);
            if (exiting == false)
            	((OCR)mContext).handleShootingModeChanged(value);
        }
    }


    /**
     * Get CameraFlashMode
     */
    public int getCameraFlashMode() {
        // Reads the stored flash mode, falling back to the CSC-derived default when none is saved.
        return mPreferences.getInt(KEY_CAMERA_FLASH, getDefaultCameraFlashMode());
    }
    
    /**
     * The result is OFF unless the CSC feature is on and a context is attached. Then
     * Settings.System is read, and only ON (1) or TORCH (4) are kept. Any other value, for example
     * AUTO (2), becomes DEFAULT_CAMERA_FLASH 0, which is OFF.
     */
    public int getDefaultCameraFlashMode() {
        int cscValue = FLASHMODE_OFF;
        
        if (Feature.SUPPORT_CAMERA_CSC_FEATURE) {
			 if (mContext != null) {
				 cscValue = Settings.System.getInt(mContext.getContentResolver(), CSC_KEY_CAMERA_FLASH, DEFAULT_CAMERA_FLASH);
				 
				 Log.v(TAG, "getDefaultCameraFlashMode: " + cscValue);
				 // only ON and TORCH are accepted from CSC
				 if (cscValue != FLASHMODE_ON && cscValue != FLASHMODE_TORCH) {
					 	cscValue = DEFAULT_CAMERA_FLASH;
				 }
			 }
		}
		
        return cscValue;
    }

    public void setCameraFlashMode(int value) {
    	setCameraFlashMode(value, false);
    }

    /**
     * bForceSetting rewrites and notifies even when the value is unchanged;
     * OCR.handleFlashModeChanged runs on every call, changed or not.
     */
    public void setCameraFlashMode(int value, boolean bForceSetting) {
        mFlashMode = mPreferences.getInt(KEY_CAMERA_FLASH, getDefaultCameraFlashMode());

        if (mFlashMode != value || bForceSetting == true) {
            Log.v(TAG, "setCameraFlashMode " + value);
            mFlashMode = value;
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putInt(KEY_CAMERA_FLASH, mFlashMode);
            editor.commit();

            // Notification happens only inside this branch, while the OCR callback after it runs
            // on every call.
            notifyOCRSettingsChanged(MENUID_FLASHMODE, value);
        }
        ((OCR)mContext).handleFlashModeChanged(value);
    }


    /**
     * Get Guideline
     */
    public boolean getGuideline() {
        // Guideline is off until a preference stores true.
        return mPreferences.getBoolean(KEY_SETUP_GUIDELINE, false);
    }

    /**
     * Get CameraFocusMode
     */
    public int getCameraFocusMode() {
        return mPreferences.getInt(KEY_CAMERA_FOCUS, getDefaultCameraFocusMode());
    }

    public int getDefaultCameraFocusMode() {
        // The KZOOM engine gets FOCUSMODE_AF (1); any other engine string, including null, gets
        // FOCUSMODE_CONTINUOUS_PICTURE (5).
        return ("KZOOM".equals(Feature.OCR_CAMERA_ENGINE_TYPE)) ? DEFAULT_BACK_CAMERA_FOCUS_FOR_KZOOM : DEFAULT_BACK_CAMERA_FOCUS;
    }

    public void setCameraFocusMode(int value) {
        // Reloads from preferences so the comparison uses the stored value rather than the field.
        mFocusMode = mPreferences.getInt(KEY_CAMERA_FOCUS, getDefaultCameraFocusMode());
        if (mFocusMode != value) {
            Log.v(TAG, "setCameraFocusMode " + value);
            mFocusMode = value;
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putInt(KEY_CAMERA_FOCUS, mFocusMode);
            editor.commit();

            notifyOCRSettingsChanged(MENUID_FOCUSMODE, value);
        }
    }


    /**
     * Get CameraResolution
     */
    public int getCameraResolution() {
        return mResolution;
    }


    /**
     * Returns true only when the value changed, telling the caller the camera must restart; the
     * resolution is not persisted.
     */
    public boolean setCameraResolution(int value) {
        Log.d(TAG, "mResolution : " + mResolution + " resolution : " + value);

        boolean needToRestartCamera = false;

        if (mResolution != value) {
            Log.v(TAG, "setCameraResolution " + value);
            mResolution = value;

            notifyOCRSettingsChanged(MENUID_RESOLUTION, value);
            needToRestartCamera = true;
        }

        return needToRestartCamera;
    }

    public int getCameraQuality() {
        // Quality is only read here; it defaults to QUALITY_SUPERFINE (0) when unset.
        return mPreferences.getInt(KEY_CAMERA_QUALITY, getDefaultCameraQuality());
    }

    public int getZoomValue() {
        return mZoomValue;
    }

    /**
     * Zoom is held only in the field, starting from the feature's back-camera default.
     */
    public void setZoomValue(int value) {
        if (mZoomValue != value) {
            Log.v(TAG, "setZoomValue " + value);
            mZoomValue = value;
            notifyOCRSettingsChanged(MENUID_ZOOM, value);
        }
    }

    public int getDefaultCameraQuality() {
        return DEFAULT_CAMERA_QUALITY;
    }

    public int getDefaultStorage() {
        return DEFAULT_SETUP_STORAGE;
    }

    public int getStorage() {
        return mPreferences.getInt(KEY_SETUP_STORAGE, getDefaultStorage());
    }

    public void setStorage(int value) {
        mStorage = mPreferences.getInt(KEY_SETUP_STORAGE, getDefaultStorage());
        // The new storage value is always persisted, but observers hear of it only while mMode is
        // MODE_CAMERA.
        if (mStorage != value) {
            Log.v(TAG, "setStorage " + value);
            mStorage = value;
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putInt(KEY_SETUP_STORAGE, mStorage);
            editor.commit();

            if (mMode==MODE_CAMERA) {
                notifyOCRSettingsChanged(MENUID_STORAGE, value);
            }
        }
    }

	/**
	 * Returns "50hz" when the CSC feature is off. With the feature on and a Latin sales code, the
	 * result depends on the MCC. Otherwise it comes from the CscFeature flicker string. Example:
	 * sales code TPA on MCC 722 gives "50hz"; a non-Latin code with flicker "60hz" gives "60hz".
	 */
	public String getAntiBanding() {
		String antiBanding;
		if (Feature.SUPPORT_CAMERA_CSC_FEATURE) {
			if (isCSCUsedInManyCountriesForLatin()) {
				String antiband;
				
				antiband = getAntibandingByMCCForLatin();
				// getAntibandingByMCCForLatin only returns 50hz or 60hz, so the else branch is
				// effectively the 60hz case.
				if (antiband.equals(CAMERA_ANTI_BANDING_50HZ))
					antiBanding = CAMERA_ANTI_BANDING_50HZ;
				else
					antiBanding = CAMERA_ANTI_BANDING_60HZ;
			} else {
				// A null or unrecognized flicker string falls back to "50hz".
				String flicker = CscFeature.getInstance().getString("CscFeature_Camera_CameraFlicker");
				if (flicker != null) {
					if (flicker.equals(CAMERA_ANTI_BANDING_50HZ))
						antiBanding = CAMERA_ANTI_BANDING_50HZ;
					else if (flicker.equals(CAMERA_ANTI_BANDING_60HZ))
						antiBanding = CAMERA_ANTI_BANDING_60HZ;
					else if (flicker.equals(CAMERA_ANTI_BANDING_AUTO))
						antiBanding = CAMERA_ANTI_BANDING_AUTO;
					else if (flicker.equals(CAMERA_ANTI_BANDING_OFF))
						antiBanding = CAMERA_ANTI_BANDING_OFF;
					else
						antiBanding = CAMERA_ANTI_BANDING_50HZ;
				} else {
					antiBanding = CAMERA_ANTI_BANDING_50HZ;
				}
			}
		} else {
			antiBanding = CAMERA_ANTI_BANDING_50HZ;
		}

		return antiBanding;
	}

    public void registerOCRSettingsChangedObserver(OnOCRSettingsChangedObserver o) {
    	// Duplicates are not filtered, so registering an observer twice makes it receive each
    	// change twice.
    	synchronized (mObservers) {
    		mObservers.add(o);
    	}
    }

    public void unregisterOCRSettingsChangedObserver(OnOCRSettingsChangedObserver o) {
    	synchronized (mObservers) {       
    		mObservers.remove(o);
    	}
    }

    protected void notifyOCRSettingsChanged(int menuid, int modeid) {
    	// what 0 routes to handleNotification; arg1 carries the menu id and arg2 the value.
    	// Delivery happens later on the handler's thread, never inside the setter call.
    	mNotificationHandler.sendMessage(
    			Message.obtain(mNotificationHandler, 0, menuid, modeid));
    }

    /**
     * syncmode true calls the observers immediately on the caller's thread instead of posting to
     * the handler.
     */
    protected void notifyOCRSettingsChanged(int menuid, int modeid, boolean syncmode) {
        if(syncmode) {
            handleNotification(menuid, modeid);
        }
        else {
            notifyOCRSettingsChanged(menuid, modeid);
        }
    }

    protected void handleNotification(int menuid, int modeid) {     
        synchronized (mObservers) {
            // The lock is held while observers run, so a callback must not register or unregister
            // observers, as the list is being iterated.
            for (OnOCRSettingsChangedObserver o: mObservers) {
                o.onOCRSettingsChanged(menuid, modeid);
            }
        }
    }

    /**
     * Maps a menu id to its camera parameter key; any id without a case, such as MENUID_STORAGE,
     * gives "unknown".
     */
    public static String getModeString(int mode) {

    	String modeStr;

    	switch (mode) {
    	case OCRSettings.MENUID_ISO:
    		modeStr = "iso";
    		break;
    	case OCRSettings.MENUID_FLASHMODE:
    		modeStr = "flash-mode";
    		break;
    	case OCRSettings.MENUID_RESOLUTION:
    		modeStr = "picture-size";
    		break;
    	case OCRSettings.MENUID_SHOOTINGMODE:
    		modeStr = "shot-mode";
    		break;
    	case OCRSettings.MENUID_FOCUSMODE:
    		modeStr = "focus-mode";
    		break;
    	case OCRSettings.MENUID_ZOOM:
    		modeStr = "zoom";
    		break;
    	case OCRSettings.MENUID_QUALITY:
    		modeStr = "jpeg-quality";
    		break;
    	default:
    		modeStr = "unknown";
    		break;
    	}
    	
    	return modeStr;

    }

    /**
     * REDEYE (3) and any unlisted value fall back to "auto".
     */
    public static String getFlashModeString(int mode) {

    	String modeStr = "auto";

    	switch (mode) {
    	case OCRSettings.FLASHMODE_OFF:
    		modeStr = "off";
    		break;
    	case OCRSettings.FLASHMODE_ON:
    		modeStr = "on";
    		break;
    	case OCRSettings.FLASHMODE_AUTO:
    		modeStr = "auto";
    		break;
    	case OCRSettings.FLASHMODE_TORCH:
    		modeStr = "torch";
    		break;
    	default:
            modeStr = "auto";
            break;
    	}
    	
    	return modeStr;
    }

    /**
     * FOCUSMODE_OFF becomes "infinity" or "fixed" depending on the CAMERA_FOCUS_INFINITY feature;
     * unlisted values become "auto".
     */
    public static String getFocusModeString(int mode) {

    	String modeStr = "auto";

    	switch (mode) {
    	case OCRSettings.FOCUSMODE_AF:
    		modeStr = "auto";
    		break;
    	case OCRSettings.FOCUSMODE_CONTINUOUS_PICTURE:
    		modeStr = "continuous-picture";
    		break;
    	case OCRSettings.FOCUSMODE_FACEDETECTION:
    		modeStr = "face-priority";
    		break;
    	case OCRSettings.FOCUSMODE_MACRO:
    		modeStr = "macro";
    		break;
    	case OCRSettings.FOCUSMODE_OFF:
    		if (Feature.CAMERA_FOCUS_INFINITY) {
    			modeStr = "infinity";
    		} else {
    			modeStr = "fixed";
    		}
    		break;
    	case OCRSettings.FOCUSMODE_CONTINUOUS_PICTURE_MACRO:
    		modeStr = "continuous-picture-macro";
    		break;
    	case OCRSettings.FOCUSMODE_CONTINUOUS_VIDEO:
    		modeStr = "continuous-video";
    		break;
    	default:
    		modeStr = "auto";
    		break;
    	}
    	
    	return modeStr;
    }

    /**
     * Every input, including ISO_AUTO, returns "auto".
     */
    public static String getIsoString(int mode) {

    	String modeStr;

    	switch (mode) {
    	case OCRSettings.ISO_AUTO:
    		modeStr = "auto";
    		break;
    	default:
    	    modeStr = "auto";
    	    break;
    	}
    	
    	return modeStr;
    }

    public static int getQualityValue() {
    	return Feature.OCR_CAMERA_QUALITY;
    }

    /**
     * Both branches return the app name, so the mode argument does not change the result.
     */
    public String getModeResourceString(int mode) {

        String modeStr;

        switch (mode) {
        case OCRSettings.MODE_CAMERA:
            modeStr = mContext.getString(R.string.app_name);
            break;
        default:
        	modeStr = mContext.getString(R.string.app_name);
    		break;
        }

        return modeStr;    
    }

    public interface OnOCRSettingsChangedObserver {
        public void onOCRSettingsChanged(int menuid, int modeid);
    }
    
    /**
     * Observers are dropped before the context is released. Messages already posted are still
     * handled, but they reach an empty list.
     */
    public void clear()
    {
        resetObservers();
        mContext = null;
    }
    
    public void resetObservers() {
        synchronized (mObservers) {
            mObservers.clear();
        }
    }
    
    /**
     * Routes a menu id to its getter. MENUID_OUTDOOR_VISIBILITY always gives 0, and unmapped ids
     * such as MENUID_ISO (10) give NO_VALUE (-65535).
     */
    public int getSettingValue(int menuid) {

        int value = NO_VALUE;

        switch (menuid) {
            case OCRSettings.MENUID_MODE:
            value = getMode();
            break;

            case OCRSettings.MENUID_OCR_REALMODE:
            value = getOCRRealMode();
            break;

            case OCRSettings.MENUID_OCR_FUNCMODE:
            value = getOCRFuncMode();
            break;

            case OCRSettings.MENUID_SHOOTINGMODE:
            value = getShootingMode();
            break;

            case OCRSettings.MENUID_FLASHMODE:
            value = getCameraFlashMode();
            break;

            case OCRSettings.MENUID_RESOLUTION:
            value = getCameraResolution();
            break;

           case OCRSettings.MENUID_QUALITY:
            value = getCameraQuality();
            break;            

            case OCRSettings.MENUID_FOCUSMODE:
            value = getCameraFocusMode();
            break;
            
            case OCRSettings.MENUID_ZOOM:
                value = getZoomValue();
            break;
            
            case OCRSettings.MENUID_STORAGE:
                value = getStorage();
            break;

            
            case OCRSettings.MENUID_OUTDOOR_VISIBILITY:
            value = 0;
            break;

            default:
            break;
        }
        
        return value;
    }    

    /**
     * Reads the sales code system property and returns true only for the five codes listed in the
     * comment below.
     */
    public boolean isCSCUsedInManyCountriesForLatin() {
        boolean bcheck = false;
        String sSalesCode;

        /* TFG, TPA, TTT, JDI, PCI manyCountries */
        sSalesCode = SystemProperties.get("ro.csc.sales_code");
        if ("TFG".equals(sSalesCode) 
            || "TPA".equals(sSalesCode) 
            || "TTT".equals(sSalesCode) 
            || "JDI".equals(sSalesCode) 
            || "PCI".equals(sSalesCode)) {
                Log.d(TAG, "isCSCUsedInManyCountriesForLatin : SalesCode = TFG, TPA, TTT, JDI, PCI ");
                bcheck = true;
        } else {
            bcheck = false;
        }
        return bcheck;
    }

    public String getAntibandingByMCCForLatin() {
        String antiBanding;
        String mccMNC;

        // The operator numeric string is MCC followed by MNC, and the first three digits are the
        // MCC.
        mccMNC = SystemProperties.get("gsm.operator.numeric");
        String tempMCC = "000";

        // Strings of four characters or fewer, or an empty one, keep "000", which is not in the
        // 50Hz list and so gives "60hz". Example: "72207" gives MCC "722", which gives "50hz".
        if (mccMNC != null && mccMNC.length() > 4) {
            tempMCC = mccMNC.substring(0, 3);// :MCC
            Log.d(TAG, "getAntibandingByMCCForLatin : mcc " + tempMCC);
        }

        if(tempMCC.equals("338") || /* JAMAICA */
            tempMCC.equals("722") || /* ARGENTINA*/
            tempMCC.equals("730") || /* CHILE*/
            tempMCC.equals("744") || /* PARAGUAY*/
            tempMCC.equals("748")    /* URUGUAY*/
           )  /* 50Hz mcc country code */{
            antiBanding = CAMERA_ANTI_BANDING_50HZ;
        } else {
            antiBanding = CAMERA_ANTI_BANDING_60HZ;
        }
        
        return antiBanding;

    }
    	
    /**
     * Light mode defaults to LIGHT_MODE_OFF (0) when unset.
     */
    public int getLightMode() {
        return mPreferences.getInt(KEY_LIGHT_MODE, DEFAULT_LIGHT_MODE);
    }

    public void setLightMode(int value) {
        // Reloads from preferences before comparing, like the other persisted setters; there is no
        // notification here.
        mLightMode = getLightMode();
        if (mLightMode != value) {
            Log.v(TAG, "setLightMode " + value);
            mLightMode = value;
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putInt(KEY_LIGHT_MODE, mLightMode);
            editor.commit();
        }
    }
    
    /**
     * Returns 1 for the back camera and 0 otherwise, whatever mode is passed.
     */
    public int getShootingModeValueForISPset(int mode) {
        int value = 0;

        if (isBackCamera()) {
            value = 1;
        } else {
            value = 0;
        }
        return value;
    }
    
    /**
     * Voice command is ON only when both system settings are 1; voice_input_control defaults to 0
     * and voice_input_control_ocr defaults to 1.
     */
    public int getCameraVoiceCommand() {
        int command = VOICECOMMAND_ON;

        int checkPSVoice = Settings.System.getInt(mContext.getContentResolver(), KEY_VOICE_INPUT_CONTROL, CAMERA_SETTINGS_NOTOFICATION);
        int shareOn = Settings.System.getInt(mContext.getContentResolver(), KEY_VOICE_INPUT_CONTROL_CAMERA, 1);

       if ((checkPSVoice == 1) && (shareOn == 1)) {
                Log.i(TAG, "Voice command ON");
                command = VOICECOMMAND_ON;
        } else {
                Log.i(TAG, "Voice command OFF");
                command = VOICECOMMAND_OFF;
        }

        return command;
    }

    public void setCameraVoiceCommand(int value) {
    	setCameraVoiceCommand(value, false);
    }

    /**
     * Derives the current state from the two settings and acts only when value differs from it.
     * Turning ON may show a disabled-app popup or open the barge-in settings and return without
     * notifying. When the global setting is already on, both keys are written only if the camera
     * key is 0. Without the same-locale feature, both keys are always written.
     */
    public void setCameraVoiceCommand(int value, boolean showHelpPopup) {
        int voiceStatus = Settings.System.getInt(mContext.getContentResolver(), KEY_VOICE_INPUT_CONTROL, CAMERA_SETTINGS_NOTOFICATION);
        int voiceOCRStatus = Settings.System.getInt(mContext.getContentResolver(), KEY_VOICE_INPUT_CONTROL_CAMERA, 1);
        if ((voiceStatus == 1) && (voiceOCRStatus == 1)) {
            mVoiceCommand = VOICECOMMAND_ON;
        } else {
            mVoiceCommand = VOICECOMMAND_OFF;
        }
        
        if (mVoiceCommand != value) {
            mVoiceCommand = value;

            if (mVoiceCommand == VOICECOMMAND_ON) {	
				if (Feature.IS_VOICE_COMMAND_LOCALE_SAME_SVOICE) {
					// The global voice control is off. A disabled package shows a popup and ends
					// here; otherwise the barge-in settings activity starts and the method ends if
					// the microphone is not enabled.
					if (Settings.System.getInt(mContext.getContentResolver(), KEY_VOICE_INPUT_CONTROL,
									CAMERA_SETTINGS_NOTOFICATION) == 0) {
						if (!Util.isPkgEnabled(mContext, Feature.PACKAGE_NAME_SVOICE)) {
							((OCR) mContext).showApplicationDisabledPopup(Feature.PACKAGE_NAME_SVOICE);
							return;
						} else {
							Intent inBargeIn = new Intent();
							inBargeIn.setAction("android.intent.action.VOICE_SETTING_BARGEIN");
							mContext.startActivity(inBargeIn);
							
							// If the microphone is enabled the method falls through to notify,
							// even though neither system setting was written in this branch.
							if (((OCR) mContext).isBisMicrophoneEnabled() == false ) {
								Log.i(TAG, "###### isBisMicrophoneEnabled false");
								return;
							}							
						}
					} else {
						// The global control is already on, so only a camera key of 0 needs both
						// keys switched on.
						if (Settings.System.getInt(mContext.getContentResolver(), KEY_VOICE_INPUT_CONTROL_CAMERA,
										1) == 0) {
							Log.v(TAG, "###### setCameraVoiceCommand ON");
							Settings.System.putInt(mContext.getContentResolver(), KEY_VOICE_INPUT_CONTROL, 1);

							Settings.System.putInt(mContext.getContentResolver(), KEY_VOICE_INPUT_CONTROL_CAMERA, 1);
						}
					}
				} else {
					Log.v(TAG, "###### setCameraVoiceCommand ON");
					Settings.System.putInt(mContext.getContentResolver(), KEY_VOICE_INPUT_CONTROL, 1);

					Settings.System.putInt(mContext.getContentResolver(), KEY_VOICE_INPUT_CONTROL_CAMERA, 1);
				}
			} else {
				Log.v(TAG, "###### setCameraVoiceCommand OFF");
				
				// Only the camera-specific key is cleared; the global voice input setting is left
				// as it was.
				Settings.System.putInt(mContext.getContentResolver(), KEY_VOICE_INPUT_CONTROL_CAMERA, 0);
				((OCR) mContext).stopVoiceRecognizer();
			}
			// Observers hear of every accepted change, whether ON or OFF, unless an early return
			// above ended the call.
			notifyOCRSettingsChanged(MENUID_VOICECOMMAND, value);
		}
	}

	/**
	 * Runs on the looper the handler was created on, so observer callbacks from posted
	 * notifications always arrive on that thread.
	 */
	protected class NotificationHandler extends Handler {

        @Override
		public void handleMessage(Message msg) {
			// Only what 0, the value notifyOCRSettingsChanged posts, is handled; any other message
			// is ignored.
			switch (msg.what) {
			case 0:
				handleNotification(msg.arg1, msg.arg2);
				break;
			}
		}
    }	
}
