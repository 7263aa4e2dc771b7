/*
 * Holds build-wide camera and OCR settings as public static fields; none is final, so any code in
 * the process can reassign one at run time and every later reader sees the new value. The values
 * fall into on/off feature switches, focus and frame timing numbers, resolution strings in
 * width-x-height form, colour strings, package and activity names of other apps, and numeric
 * limits. Two fields are copied from sibling fields while the class initialises, so they keep the
 * value those siblings had at that moment.
 */
package com.sec.android.app.ocrseg;

public class CommonFeature
{
    public static boolean SUPPORT_CAMERA_FIRMWARE = true;
    public static boolean CAMERA_BACK_KEY = true;
    public static boolean CAMERA_HALF_SHUTTER = false;
	public static boolean CAMERA_HARD_KEY = false;
	public static boolean CAMERA_HAS_KEYPAD = false;
	public static boolean CAMERA_FLASH = true;
	public static boolean OCR_LIGHTMODE_RESTORE = false;
	public static boolean CAMERA_FLASH_LIMITATION_IN_LOW_TEMP = true;
	public static boolean CAMERA_LIMITATION_IN_LOW_TEMP = false;
	public static boolean CAMERA_FOCUS = true;
	public static boolean CAMERA_FOCUS_INFINITY = true;
	
	public static boolean USE_CAMERA_FOCUS_ADVANCED = false;
	public static boolean CAMERA_FOCUS_ADVANCED_AUTO = true;
	
	public static boolean CAMERA_FOCUS_SUPPORT_CAF_UP = false;
	public static boolean CAMERA_FOCUS_SET_AREA_FOR_TOUCH_FOCUS = false;
	public static boolean ADVANCED_FOCUS_DIS = false;
	/**
	 * The advanced focus timings are a general restart value, a short unrecognised value and two
	 * restart delays, the capture mode delay being 300 against 1000 for the default.
	 */
	public static long ADVANCED_FOCUS_RESTART_TIME = 1500;
	public static long ADVANCED_FOCUS_UNRECOG_TIME = 10;  	
	public static long ADVANCED_FOCUS_RESTART_DELAY_TIME = 1000;	
	public static long ADVANCED_FOCUS_RESTART_DELAY_TIME_CAPTUREMODE = 300;
	/**
	 * Blur and flat thresholds come in preview and capture pairs; blur uses 80 in both modes while
	 * the flat threshold doubles from 5 to 10 in capture mode.
	 */
	public static int ADVANCED_FOCUS_BLUR_THRESHOLD_PREVIEWMODE = 80;
    public static int ADVANCED_FOCUS_BLUR_THRESHOLD_CAPTUREMODE = 80;  	
    public static int ADVANCED_FOCUS_FLAT_THRESHOLD_PREVIEWMODE = 5;
    public static int ADVANCED_FOCUS_FLAT_THRESHOLD_CAPTUREMODE = 10;


	/**
	 * All three back camera sizes share a 16:9 shape, for example 5312 / 2988 and 1280 / 720 both
	 * give about 1.778, matching WIDE_SCREEN_RATIO below.
	 */
	public static String BACK_CAMERA_PREVIEW_RESOLUTION = "1280x720";
	public static String BACK_CAMERA_PICTURE_DEFAULT_RESOLUTION = "3264x1836";
	public static String BACK_CAMERA_PICTURE_MAX_RESOLUTION = "5312x2988";
    public static boolean IS_USE_CAMERA_PREVIEW_RESOLUTION = true;
    public static int BACK_CAMERA_DEFAULT_ZOOM_VALUE = 0;
    	
    public static int REALTIMEMODE_DEFAULT_ZOOM_VALUE = 0;
    public static int CAPTUREMODE_DEFAULT_ZOOM_VALUE = 0;
    
    public static String PANORAMA_RESOLUTION = "1920x1080";
    
    // Touch AF with center auto focus
    public static boolean CAMERA_FIXED_CENTER_TOUCH_AF = true;
    public static boolean CAMERA_TOUCH_AF = true;
	public static boolean CAMERA_SUPPORT_TOUCH_FOCUSMODE = true;
	public static boolean CAMERA_CONTINUOUS_AF = true;
	public static int OCR_CAMERA_QUALITY = 100;
	
	/**
	 * The minimum must stay at or below the maximum; read on a thousand-times frame rate scale
	 * these two give 15 to 30 frames per second.
	 */
	public static int CAMERA_PREVIEW_FPS_MIN = 15000;
	public static int CAMERA_PREVIEW_FPS_MAX = 30000;
	public static int JPEG_THUMBNAIL_COMPRESS_LEVEL = 50;
	public static boolean CAMERA_FIX_PREVIEWFPSRANGE = false;
	public static boolean CAMERA_ZOOM_SUPPORT = true;
	public static boolean OCR_EXTERNAL_STORAGE_NOT_SUPPORT = true;
	public static boolean CAPTURE_ANIMATION_SUPPORT = true;
	
	/**
	 * The D suffix makes each division run in double arithmetic, giving 1.333... and 1.777...;
	 * written as 4/3 with plain integers the result would be 1.
	 */
	public static double NORMAL_RATIO = 4/3D;
	public static double WIDE_SCREEN_RATIO = 16/9D;
	public static boolean DUMP_CAMERA_PARAMETERS = false;
	// OCR debug level high,  Warning log level is lower
	public static boolean OCR_DEBUG_LEVEL_HIGH = false;
    
	// Camera CSC features
	public static boolean SUPPORT_CAMERA_CSC_FEATURE = true;
	
	/*****************************************************************/
	/* Camera resolution */
	public static int CAMERA_LCD_ORIENTATION_PORTRAIT = 0;
	public static int CAMERA_LCD_ORIENTATION_LANDSCAPE = 1;
	/**
	 * Copies the portrait value, 0, once at class load; assigning a new number to
	 * CAMERA_LCD_ORIENTATION_PORTRAIT afterwards does not change this field.
	 */
	public static int CAMERA_LCD_ORIENTATION = CAMERA_LCD_ORIENTATION_PORTRAIT;
	public static boolean CAMERA_SHOW_POST_PROGRESS_POPUP_DURING_PANORAMA = true;
	public static boolean CAMERA_ENABLE_STATUS_BAR = false;
	public static boolean CAMERA_START_ENGINE_SYNC = false;
	public static boolean CAMERA_REALIGN_720X480_PREVIEW_LAYOUT_FOR_TABLET = false;
	/*****************************************************************/
	public static boolean IMPROVEMENT_SCREEN_QUALITY = false;
	public static boolean SUPPORT_OUTDOOR_VISIBILITY = false;
	public static boolean AMOLED_DISPLAY = false;
	public static boolean INTERNAL_SD = true;
	public static boolean INSERT_MEDIA_DB_DIRECT = true;
	public static boolean SUPPORT_EXPLAIN_POPUP = false;
	public static boolean ENABLE_ENHANCE_SWITCHING_TIME = true;
	public static boolean PREVIEW_DUPLICATION_DETECTED_INDICATOR = true;
	public static boolean USE_PREVIEW_RECOG_FAST_MODE = false;
	
	
	/*****************************************************************/
	/* Constant String for OCR*/
    public static String PACKAGE_NAME_GALLERY3D = "com.sec.android.gallery3d";
    /**
     * Package and activity names are fully qualified strings, with an activity class kept beside
     * its package where a specific screen of that app is named.
     */
    public static String ACTIVITY_CLASS_NAME_GALLERY3D = "com.sec.android.gallery3d.app.Gallery";
    public static String PACKAGE_NAME_SVOICE = "com.vlingo.midas";
    public static String PACKAGE_NAME_SNOTE = "com.samsung.android.snote";
    public static String ACTIVITY_CLASS_NAME_SNOTE = "com.samsung.android.snote.control.ui.filemanager.fromotherapp.CheckExecutionActivity";
    
    /* Dropbox Path*/
    public static String DROPBOX_DIRECTORY_PATH = "cloudagent/cache/dropbox";
	
    /* For Camera View */
    public static boolean CAMERA_HVGA_UI_LAYOUT = false;

    /**
     * On the x10 scale 510 stands for 51.0 and 480 for 48.0, so the limit sits three whole units
     * above the level at which use is allowed again.
     */
    public static int CAMERA_OVERHEAT_LIMITATION_TEMP = 510; // temp x10
    public static int CAMERA_OVERHEAT_AVAILABLE_TEMP = 480; // temp x10
    // Multi Thread
    public static boolean OCR_SUPPORT_MULTI_THREAD_TO_RECOGNIZE = false;	
    public static boolean USE_CHECK_SAMSUNG_TEXT = true;
	public static boolean USE_SAVE_DETECTED_TEXT_FOR_TEST = true;
	
	public static boolean OCR_SUPPORT_VOLUME_CONTROL_FOR_SPEAK = true;
	public static boolean OCR_SUPPORT_SENTENCE_TRANSLATE_MODE = false;
	/**
	 * Both detect durations are 10, so the long and normal variants give the same value wherever
	 * they are read.
	 */
	public static int OCR_DETECT_DURATION = 10;
	public static int OCR_DETECT_DURATION_LONG = 10;
	public static int OCR_DIALOG_DEVICE_DEFAULT_THEME = 5;
	/**
	 * Colours here and below are #RRGGBB hex strings.
	 */
	public static String OCR_POPUP_TITLE_EDIT_COLOR = "#F5F5F5";
	public static String OCR_POPUP_TITLE_COLOR = "#007990";
	public static boolean OCR_WIDE_CAPTURE_SUPPORT = false;
	
	public static boolean OCR_DB_FORCE_COPY = false;
	
	public static String OCR_FEATURE_NAME = "UnKnown";
	
    // Preload Sqlite Database
    public static boolean PRELOAD_DB = false;
    
    public static boolean OCR_CAMERA_RESIZE_PREVIEW_SUPPORT = false;
    
    public static int OCR_RECOG_MINIMUM_TIME = 1000;
	
	// for OCR_TTS Background color
	public static String OCR_TTS_BACKGROUND_COLOR_BLACK_THEME = "#0000FF";
	public static String OCR_TTS_BACKGROUND_COLOR_WHITE_THEME = "#a5cbd2";
	/**
	 * Copies the white theme colour at class load, so that is the default; reassigning either
	 * theme field afterwards does not change this one.
	 */
	public static String OCR_TTS_BACKGROUND_COLOR = OCR_TTS_BACKGROUND_COLOR_WHITE_THEME;
	
	public static boolean IS_VOICE_COMMAND_LOCALE_SAME_SVOICE = true;
	
	// S Voice Command
	public static boolean IS_VOICE_COMMAND_SUPPORT = true;
	
	public static boolean IS_PREVIEW_PERSPECTIVE_DETECT_ENABLED = true;
	
	public static boolean IS_PREVIEW_PERSPECTIVE_ENHANCE_ENABLED = true;
	
	public static boolean IS_SNAPNOTE_NEW_VI_ENABLED = true;
	
	public static boolean IS_POSTVIEW_BLUR_ANI_ENABLED = true;
	
	/**
	 * An int rather than a flag, so the separation segment style can hold more than two choices;
	 * it starts at 0.
	 */
	public static int IS_IMAGE_TEXT_SEPARATION_SEGMENT_STYLE = 0;
	
	public static boolean IS_ORIGIN_CROP_IMAGE_SAVE_ENABLED = false;
	
	public static boolean IS_CORNER_PICKING_PERSPECTIVE_ANI_ENABLED = false;
	
	public static boolean IS_DEIVCE_HAVE_EXTENDED_SCREEN = false;
	
	public static boolean OCR_USE_APPLICTAION_CAPTURE_SOUND = true;
	
	public static boolean IS_SURFACE_INVISIBLE_AFTER_CAPTURING_ENABLED = true;
	
	public static int MAXIMUM_NUMBER_OF_SEPARATION = 30;
	
	public static boolean ADVANCED_TTS_LOCALE_OPTION = false;
	
	public static String OCR_CAMERA_ENGINE_TYPE = "COMMON";
	public static boolean OCR_FEATURE_HOVERING = false;	
}
