package com.sec.android.app.ocr3;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.sec.android.app.IWSpeechRecognizer.BargeInRecognizer;
import java.util.Locale;

public class OCR extends AbstractOcrActivity implements
        ScaleGestureDetector.OnScaleGestureListener, ErrorListener, IntValueListener,
        FrameListener, StateListener {

    public static int MODE_TRANSLATE = 10;
    private static float openAnimTargetScale = 1.0f;

    int[] commandIcons;
    private float touchDistance;
    private int zoomIndex;

    ImageButton settingButton;
    ImageButton moreOptionsButton;
    ImageButton flashButton;
    ImageButton loadImageButton;

    // Swaps the preview width and height when the aspect ratio already fits
    boolean swapPreviewSize = false;
    private int pinchCount = 0;
    private int zoomStep = 0;
    private int zoomValue = 0;

    private float quickSettingsStartScale;
    private boolean quickSettingsOpen;
    public String lastResultText;
    public TextToSpeechHelper cameraHelper;
    private boolean stateEnabled;

    // dialog declaration
    private AlertDialog currentDialog;

    public Object lock_start_engine;

    public final int modeNone;
    public final int modeRecognize;
    public final int modeSave;
    public final int modeColorPattern;
    public final int initialOrientation;

    private AlertDialog dismissDialog;
    // dockOn variable
    boolean dockStartChecked;
    private AlertDialog colorPatternDialog;
    private AlertDialog documentDisclaimerDialog;
    boolean colorPatternChecked;
    boolean documentDisclaimerChecked;

    BargeInRecognizer bargeInRecognizer;
    private boolean micEnabled = false;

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
                if (getCameraSettings() != null && getCameraSettings().getCameraType() != 4) {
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
                    animator.addListener(new CloseSettingAnimatorListener(this));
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
        boolean talkBackEnabled = AccessibilityUtil.isTalkBackEnabled(this);
        switch (view.getId()) {
            case R.id.preview_more_options_button:
                // The quick-setting hint is shown only until the first tap on the more-options
                // button. It is cleared both in memory and in preferences, so it does not come
                // back after a restart.
                if (quickSettingHintPending) {
                    quickSettingHintPending = false;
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
                setFlashMode(flashOn);
                if (AccessibilityUtil.isTalkBackEnabled(this)) {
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
                if (!isCameraReady()) {
                    // Loops on this UI thread until isCameraReady() turns true and never captures;
                    // the tap that finds the camera ready goes on to the capture below.
                    while (!isCameraReady()) {
                        prepareCamera();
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
                    setRecognitionMode(getCameraSettings().getRecognitionMode() == 0 ? 1 : 0);
                    if (talkBackEnabled && cameraSettings != null && cameraHelper != null) {
                        if (cameraSettings.getRecognitionMode() == 1) {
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
        float previewRatio = (float) ResolutionUtil.getWidth(cameraSettings.getPreviewSizeIndex())
                / ResolutionUtil.getHeight(cameraSettings.getPreviewSizeIndex());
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
            if (AbstractOcrActivity.getScreenOrientation() == 1) {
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
            bargeInRecognizer.InitBargeInRecognizer(new BargeInResultListener(this));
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
                    languageCode = RegionUtil.isChinaModel() && "cn".equals(country) ? 2 : 1;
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
    public void setStateEnabled(boolean stateEnabled) {
        this.stateEnabled = stateEnabled;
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
