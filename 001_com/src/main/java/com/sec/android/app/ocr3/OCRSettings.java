/*
 * Holds the OCR camera's settings, keeping some in fields and others in the default
 * SharedPreferences, and reports changes to registered SettingListener objects. A setter that sees
 * a new value posts a message with a key and that value to SettingsHandler. The handler calls
 * notifyListeners later on its looper thread, so listeners hear of a change only after the setter
 * has returned. Several setters also call straight into the context cast to OCR, which requires
 * that context to be an OCR instance. applySettings settles focus, storage and camera id from
 * feature flags and the camera factory, and release clears listeners and drops the context.
 */
package com.sec.android.app.ocr3;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OCRSettings {
    /**
     * Same value as the initial zoomValue.
     */
    public static final int DEFAULT_VALUE = FeatureSettings.DEFAULT_ZOOM_VALUE;
    /**
     * Untyped list of SettingListener objects; add, remove, clear and dispatch all synchronize on
     * the list itself.
     */
    protected List listeners = new ArrayList();
    protected Context context;
    // mode.
    private int mode = 0;
    /**
     * Like mode, realMode and funcMode each post their own key when changed: 0 for mode, 200 for
     * realMode, 201 for funcMode.
     */
    private int realMode = 0;
    private int funcMode = 0;

    private int lastMode = 0;
    private int cameraId = 0;

    /**
     * Public, so a direct write skips the change message and the OCR callback that
     * applyShootingMode sends.
     */
    public int shootingMode = 0;

    /**
     * Resolution and zoom live only in memory and are never written to preferences here.
     */
    private int resolution = FeatureSettings.DEFAULT_RESOLUTION_INDEX;
    /**
     * Flash, storage and light modes are refreshed from preferences at the start of their setters;
     * their getters read preferences, not these fields.
     */
    private int flashMode;
    private int zoomValue = FeatureSettings.DEFAULT_ZOOM_VALUE;
    private int focusMode;
    private int storageMode;
    private int lightMode;
    private int voiceCommand;

    // Boundary of the cropped image.
    private Rect cropRect;
    /**
     * Filled by setLabelInfo, while cropRect comes from setImageInfo.
     */
    private Rect frameRect;

    // Information of image captured.
    private int imageId = 0;

    private String imagePath = null;
    private int imageOrientation = 0;
    private boolean imageMirrored = false;

    // label info
    private int layoutMode = 0;
    private String labelText = null;
    private CharSequence titleText = null;
    private CharSequence hintText = null;

    // Language
    private String engineLanguage = "";

    protected SharedPreferences preferences;
    /**
     * Created in a field initializer, so the no-argument Handler binds to the looper of the thread
     * that constructs OCRSettings; that thread must have a looper.
     */
    protected SettingsHandler handler = new SettingsHandler(this);

    public OCRSettings(Context applicationContext) {
        context = applicationContext;

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void applySettings() {
        initCameraSettings();
    }

    /**
     * Persists a focus mode the hardware can use, forces storage when it can't be chosen, and
     * selects the factory's default camera.
     */
    private void initCameraSettings() {

        if (!FeatureSettings.AUTO_FOCUS_SUPPORTED) {
            // Without auto focus the mode is pinned to 0, which getFocusModeName turns into
            // "infinity" or "fixed".
            focusMode = 0;

            final SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("pref_camera_focus_key", focusMode);
            editor.commit();
        } else {
            // When nothing is stored, getFocusMode already returns the default (1 or 5), so this
            // branch runs only when a 0 was stored earlier.
            if (getFocusMode() == 0) {
                focusMode = getDefaultFocusMode();

                final SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("pref_camera_focus_key", focusMode);
                editor.commit();
            }
        }

        if (!FeatureSettings.STORAGE_SELECTION_SUPPORTED) {
            // setStorage writes only when the stored value differs, so repeated calls don't
            // rewrite preferences.
            setStorage(1);
        }

        setCameraId(CameraFactory.getInstance().getDefaultCameraId() );
    }

    public int getCameraId() {
        return cameraId;
    }

    /**
     * An id of -1 is logged and ignored, leaving both the field and the stored preference
     * unchanged.
     */
    public void setCameraId(int id) {
        if (id == -1) {
            Log.e("OCRSettings", "setCameraId - wrong camera id : " + id);
        } else {
            final SharedPreferences.Editor editor = preferences.edit();
            // Stored as a string, unlike the other int preferences; apply writes to disk
            // asynchronously, whereas the other setters use commit.
            editor.putString("pref_camera_id_key", Integer.toString(id));
            editor.apply();

            cameraId = id;
        }
    }

    public boolean isDefaultCamera() {
        return getCameraId() == CameraFactory.getInstance().getDefaultCameraId();
    }

    /**
     * Posts key 0 only when the mode actually changes, so setting the same mode twice notifies
     * nobody.
     */
    public void setMode(int m) {
        if (mode != m) {
            Log.v("OCRSettings", "setMode " + m);
            mode = m;
            sendMessageToHandler(0, mode);
        }
    }

    public void setOCRRealMode(int mode) {
        if (realMode != mode) {
            Log.v("OCRSettings", "setOCRRealMode : " + mode);
            realMode = mode;
            sendMessageToHandler(200, realMode);
        }
    }

    public int getOCRFuncMode() {
        return funcMode;
    }

    /**
     * Unlike the other setters, this always posts key 201, even when the mode is unchanged; the
     * OCR callback runs only when notifyChange is true.
     */
    public void setOCRFuncMode(int mode, boolean notifyChange) {
        Log.v("OCRSettings", "setOCRFuncMode : " + getOCRFuncMode() + " -> " + mode);
        funcMode = mode;
        sendMessageToHandler(201, mode);

        if (notifyChange) {
            ((OCR) context).handleFuncModeChanged(mode);
        }
    }

    public void setLastMode(int lm) {
        lastMode = lm;
    }

    /**
     * Stores the captured image's details together so they are read back as one set.
     */
    public void setImageInfo(int id, String path, Rect rect, int orientation, boolean mirrored) {
        imageId = id;
        imagePath = path;
        cropRect = rect;
        imageOrientation = orientation;
        imageMirrored = mirrored;
    }

    public int getImageId() {
        return imageId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public Rect getCropRect() {
        return cropRect;
    }

    public int getImageOrientation() {
        return imageOrientation;
    }

    public boolean isImageMirrored() {
        return imageMirrored;
    }

    /**
     * Also overwrites imageMirrored, the flag setImageInfo stores, so whichever of the two ran
     * last decides isImageMirrored.
     */
    public void setLabelInfo(String l, CharSequence t, CharSequence h, Rect rect, int mode, boolean mirrored) {
        labelText = l;
        titleText = t;
        hintText = h;
        frameRect = rect;
        layoutMode = mode;
        imageMirrored = mirrored;
    }

    public Rect getFrameRect() {
        return frameRect;
    }

    public int getShootingMode() {
        return shootingMode;
    }

    public void setShootingMode(int shootingMode_) {
        applyShootingMode(shootingMode_, false);
    }

    /**
     * Posts key 1 on a real change; skipNotify suppresses only the direct OCR callback, never the
     * listener message.
     */
    public void applyShootingMode(int shootingMode_, boolean skipNotify) {
        if (shootingMode != shootingMode_) {
            Log.v("OCRSettings", "setShootingMode " + shootingMode_);
            shootingMode = shootingMode_;
            sendMessageToHandler(1, shootingMode);

            if (!skipNotify)
                ((OCR) context).handleShootingModeChanged(shootingMode_);
        }
    }

    public int getFlashMode() {
        return preferences.getInt("pref_camera_flash_key", getDefaultFlashMode());
    }

    public int getDefaultFlashMode() {
        return 0;
    }

    /**
     * Compares against the persisted value, not the field; force re-saves and re-posts key 3 even
     * when equal. The OCR callback runs in every case, even without a change.
     */
    public void setFlashMode(int f, boolean force) {
        flashMode = preferences.getInt("pref_camera_flash_key", getDefaultFlashMode());
        if (flashMode != f || force) {
            Log.v("OCRSettings", "setCameraFlashMode " + f);
            flashMode = f;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("pref_camera_flash_key", flashMode);
            editor.commit();
            sendMessageToHandler(3, f);
        }
        ((OCR) context).handleFlashModeChanged(f);
    }

    public int getFocusMode() {
        return preferences.getInt("pref_camera_focus_key", getDefaultFocusMode());
    }

    /**
     * KZOOM models default to mode 1 ("auto"); all others default to 5 ("continuous-picture") per
     * getFocusModeName.
     */
    public int getDefaultFocusMode() {
        if ("KZOOM".equals(FeatureSettings.cameraModel)) {
            return 1;
        } else {
            return 5;
        }
    }

    public int getResolution() {
        return resolution;
    }

    /**
     * Returns true only when the value differed; for example 2 then 2 returns false the second
     * time and posts nothing.
     */
    public boolean setResolution(int resolution) {
        Log.d("OCRSettings", "mResolution : " + this.resolution + " resolution : " + resolution);

        boolean changed = false;
        if (this.resolution != resolution) {
            Log.v("OCRSettings", "setCameraResolution " + resolution);
            this.resolution = resolution;
            changed = true;
            sendMessageToHandler(4, resolution);
        }

        return changed;
    }

    public int getCameraQuality() {
        return preferences.getInt("pref_camera_quality_key", getDefaultQuality());
    }

    public int getZoomValue() {
        return zoomValue;
    }

    public void setZoomValue(int val) {
        if (zoomValue != val) {
            Log.v("OCRSettings", "setZoomValue " + val);
            zoomValue = val;
            sendMessageToHandler(18, zoomValue);
        }
    }

    public int getDefaultQuality() {
        return 0;
    }

    public int getDefaultStorage() {
        return 0;
    }

    public int getStorage() {
        return preferences.getInt("pref_setup_storage_key", getDefaultStorage());
    }

    /**
     * The new value is always persisted on change, but key 22 is posted only while mode is 0.
     */
    public void setStorage(int storage) {
        storageMode = preferences.getInt("pref_setup_storage_key", getDefaultStorage());
        if (storageMode != storage) {
            Log.v("OCRSettings", "setStorage " + storage);
            storageMode = storage;

            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("pref_setup_storage_key", storageMode);
            editor.commit();

            if (mode == 0)
                sendMessageToHandler(22, storage);
        }
    }

    public void addListener(SettingListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeListener(SettingListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Packs the setting into a what-0 Message, with arg1 as the key and arg2 as the value, which
     * SettingsHandler unpacks.
     */
    protected void sendMessageToHandler(int key, int value) {
        Message msg = Message.obtain(handler, 0, key, value);
        handler.sendMessage(msg);
    }

    /**
     * Holds the list lock during dispatch, so add or remove calls from other threads wait until
     * every listener has been called.
     */
    protected void notifyListeners(int key, int value) {
        synchronized (listeners) {
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                SettingListener listener = (SettingListener) it.next();
                listener.onSettingChanged(key, value);
            }
        }
    }

    /**
     * Names match the keys some setters post: 1 from shooting mode, 3 from flash, 4 from
     * resolution, 18 from zoom; key 5 is named but never posted here.
     */
    public static String getShotModeName(int shotMode) {
        String shotModeName;

        switch (shotMode) {
            case 1:
                shotModeName = "shot-mode";
                break;
            case 3:
                shotModeName = "flash-mode";
                break;
            case 10:
                shotModeName = "iso";
                break;
            case 4:
                shotModeName = "picture-size";
                break;
            case 16:
                shotModeName = "jpeg-quality";
                break;
            case 18:
                shotModeName = "zoom";
                break;
            case 5:
                shotModeName = "focus-mode";
                break;
            default:
                shotModeName = "unknown";
        }
        return shotModeName;
    }

    /**
     * Any value outside 0, 1, 2 and 4 falls back to "auto".
     */
    public static String getFlashModeName(int flashMode) {
        String flashModeName;

        switch (flashMode) {
            case 1:
                flashModeName = "on";
                break;
            case 0:
                flashModeName = "off";
                break;
            case 2:
                flashModeName = "auto";
                break;
            case 4:
                flashModeName = "torch";
                break;
            default:
                flashModeName = "auto";
                break;
        }

        return flashModeName;
    }

    /**
     * Mode 0 depends on infinity focus support; unknown modes fall back to "auto".
     */
    public static String getFocusModeName(int focusMode) {
        String focusModeName;

        switch (focusMode) {
            case 0:
                if (FeatureSettings.INFINITY_FOCUS_SUPPORTED) {
                    focusModeName = "infinity";
                } else {
                    focusModeName = "fixed";
                }
                break;
            case 1:
                focusModeName = "auto";
                break;
            case 2:
                focusModeName = "macro";
                break;
            case 4:
                focusModeName = "continuous-video";
                break;
            case 5:
                focusModeName = "continuous-picture";
                break;
            case 6:
                focusModeName = "continuous-picture-macro";
                break;
            case 3:
                focusModeName = "face-priority";
                break;
            default:
                focusModeName = "auto";
        }

        return focusModeName;
    }

    /**
     * Ignores its argument and always answers "auto".
     */
    public static String getDefaultIsoName(int iso) {
        return "auto";
    }

    public static int getDefaultCameraType() {
        return FeatureSettings.DEFAULT_CAMERA_TYPE;
    }

    public void clearListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    /**
     * After this, isSystemLocaleChanged returns false and getEngineLanguage skips its
     * context-based update.
     */
    public void release() {
        clearListeners();
        context = null;
    }

    public int getLightMode() {
        return preferences.getInt("pref_light_mode_key", 0);
    }

    /**
     * Persists the light mode but posts no message, so listeners aren't told of it.
     */
    public void setLightMode(int lightMode_) {
        lightMode = getLightMode();

        if (lightMode != lightMode_) {
            Log.v("OCRSettings", "setLightMode " + lightMode_);
            lightMode = lightMode_;

            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("pref_light_mode_key", lightMode);
            editor.commit();
        }
    }

    /**
     * Returns the stored engine language, which may be empty; with check it first resets a
     * selection left over from a different system locale, then falls back to the default languages
     * when empty.
     */
    public String getEngineLanguage(boolean check) {
        String lang = preferences.getString("pref_engine_selected_language_key", "");

        if (check) {
            if (isSystemLocaleChanged()) {
                // A locale change discards the user's choice: the stored selection is emptied and
                // the current display language is recorded, so the next check sees no change.
                lang = LanguageUtils.getDefaultLanguages(context);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("pref_engine_selected_language_key", "");
                if (context != null) {
                    String systemLanguage = context.getResources().getConfiguration().locale.getDisplayLanguage();
                    if (systemLanguage != null) {
                        editor.putString("pref_curr_phoneLang_key", systemLanguage);
                    } else {
                        Log.e("OCRSettings", "getEngineSelectedLanguage : system lang is null !!");
                    }
                }
                editor.commit();
            }

            if (lang.equals("")) {
                lang = LanguageUtils.getDefaultLanguages(context);
            }
        }

        return lang;
    }

    /**
     * True when no display language has been stored yet or when the stored one differs from the
     * current locale's; false when the context or the current language is missing.
     */
    private boolean isSystemLocaleChanged() {
        if (context == null) {
            Log.e("OCRSettings", "checkSystemLocale : context is null !!");
            return false;
        }

        String storedSystemLanguage = preferences.getString("pref_curr_phoneLang_key", "");
        String systemLanguage = context.getResources().getConfiguration().locale.getDisplayLanguage();

        boolean localeChanged = true;
        if (systemLanguage == null) {
            Log.e("OCRSettings", "checkSystemLocale : systemLanguage is null !!");
            localeChanged = false;
        } else if (storedSystemLanguage != null && !"".equals(storedSystemLanguage)) {
            if (storedSystemLanguage.equals(systemLanguage)) {
                localeChanged = false;
            }
        }

        return localeChanged;
    }

    /**
     * Compares against the raw stored value; null or equal input writes nothing. Storing the
     * current display language with the choice keeps getEngineLanguage(true) from resetting it
     * right away.
     */
    public void setEngineLanguage(String s) {
        engineLanguage = getEngineLanguage(false);

        if ((s != null) && !s.equals(engineLanguage)) {
            Log.v("OCRSettings", "setEngineSelectedLanguage " + s);
            engineLanguage = s;

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("pref_engine_selected_language_key", engineLanguage);
            if (context != null) {
                String systemLanguage = context.getResources().getConfiguration().locale.getDisplayLanguage();
                if (systemLanguage != null) {
                    editor.putString("pref_curr_phoneLang_key", systemLanguage);
                }
            }
            editor.commit();
        }
    }

    public int getDictionarySrcId() {
        int srcId = 0;
        return preferences.getInt("pref_dictionary_src_id", srcId);
    }

    public int getDictionaryDstId() {
        // The default destination comes from a resource integer, so it can differ by locale or
        // device configuration.
        int defaultValue = context.getResources().getInteger(R.integer.ocr_current_phone_lang);
        return preferences.getInt("pref_dictionary_dst_id", defaultValue);
    }


    /**
     * Values 0 and 1 become 1 on the default camera and 0 on any other; every other value becomes
     * 0. For example, 0 with the default camera gives 1.
     */
    public int getVoiceModeValue(int value) {
        switch (value) {
            case 0:
            case 1:
                if (isDefaultCamera())
                    value = 1;
                else
                    value = 0;
                break;
            default:
                value = 0;
                break;

        }
        return value;
    }

    public void setVoiceCommand(int voiceCommand_) {
        applyVoiceCommand(voiceCommand_, false);
    }

    /**
     * Derives the current state from two system settings: 1 only when both the global and the OCR
     * voice controls are 1.
     */
    public void applyVoiceCommand(int voiceCommand_, boolean notifyChange) {
        if ((Settings.System.getInt(context.getContentResolver(),
                "voice_input_control", 0) == 1)
                && (Settings.System
                        .getInt(context.getContentResolver(),
                                "voice_input_control_ocr", 0) == 1)) {
            voiceCommand = 1;
        } else {
            voiceCommand = 0;
        }


        // On a change, voiceCommand takes the requested value before the system settings are
        // touched, so it keeps that value even on the early returns below.
        if (voiceCommand != voiceCommand_) {
            voiceCommand = voiceCommand_;

            if (voiceCommand == 1) {
                if (FeatureSettings.VOICE_BARGEIN_SUPPORTED) {

                    // With barge-in support and the global control off, the barge-in settings
                    // screen is opened instead of writing the settings directly.
                    if (Settings.System.getInt(context.getContentResolver(),
                            "voice_input_control", 0) == 0) {

                        if (OcrUtil
                                .isPackageEnabled(context, FeatureSettings.voicePackage)) {
                            Intent i = new Intent();
                            i.setAction("android.intent.action.VOICE_SETTING_BARGEIN");
                            context.startActivity(i);

                            // When the mic is off, returns before posting key 41; when it is on,
                            // key 41 is posted although neither system setting was written.
                            if (((OCR) context).isMicEnabled() != true) {
                                Log.i("OCRSettings",
                                        "###### isBisMicrophoneEnabled false");
                                return;
                            }
                        } else {
                            ((OCR) context).showDisabledAppPopup(FeatureSettings.voicePackage);
                            return;
                        }
                    } else {
                        // The global control is already on, so only the OCR flag being off
                        // requires both settings to be set to 1.
                        if (Settings.System.getInt(context.getContentResolver(),
                                "voice_input_control_ocr", 0) == 0) {
                            Log.v("OCRSettings", "###### setCameraVoiceCommand ON");
                            Settings.System.putInt(context.getContentResolver(),
                                    "voice_input_control", 1);
                            Settings.System.putInt(context.getContentResolver(),
                                    "voice_input_control_ocr", 1);
                        }
                    }
                } else {
                    Log.v("OCRSettings", "###### setCameraVoiceCommand ON");
                    Settings.System.putInt(context.getContentResolver(),
                            "voice_input_control", 1);
                    Settings.System.putInt(context.getContentResolver(),
                            "voice_input_control_ocr", 1);
                }
            } else {
                // Turning off clears only the OCR flag and leaves the global voice control as it
                // was.
                Log.v("OCRSettings", "###### setCameraVoiceCommand OFF");
                Settings.System.putInt(context.getContentResolver(),
                        "voice_input_control_ocr", 0);
                ((OCR) context).stopVoiceRecognition();
            }

            // Reached on every change except the early returns above, and carries the requested
            // value.
            sendMessageToHandler(41, voiceCommand_);
        }
    }
    private int dockWidth;
    private int sipType;
    private int sipOption;

    /** Preview width to use while the phone sits in its dock. */
    public void setDockWidth(int width) {
        dockWidth = width;
    }

    /** Input type and option of the keyboard (SIP) that asked for text. */
    public void setSipType(int type) {
        sipType = type;
    }

    public void setSipOption(int option) {
        sipOption = option;
    }
}
