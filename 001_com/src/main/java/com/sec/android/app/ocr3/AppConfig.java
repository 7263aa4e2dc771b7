/*
 * Holds the app's default settings as public static fields that are not final, so any code in the
 * process can read and reassign them at runtime, and every reader then sees the new value. The
 * values are set once when the class is initialised, in the order they are declared, which is why
 * initialMode and fallbackColor copy defaultMode and defaultColor as they stand at that moment.
 * Image sizes appear both as "WxH" strings and as integer indexes. Several fields start from the
 * same value while staying independent of each other.
 */
package com.sec.android.app.ocr3;

/**
 * No methods or constructors are declared, so the class is only used through its static fields,
 * and an instance would carry no state of its own.
 */
public class AppConfig {
    public static boolean useFastCapture = true;
    public static boolean useAutoFocus = true;
    public static boolean useFlash = false;
    public static boolean useGps = false;
    public static boolean useSound = false;
    public static boolean showGuide = true;
    public static boolean useTimer = false;
    public static boolean saveOriginal = true;
    public static boolean debugMode = false;
    public static boolean enableZoom = true;
    public static boolean enableHdr = true;
    public static boolean enableSceneMode = true;
    public static boolean enableShutterSound = true;
    public static boolean enableNightMode = false;
    public static boolean enableBeauty = false;
    public static boolean enableFaceDetect = false;
    /**
     * These four timings are long, so arithmetic with them is done in long even when an int
     * operand is mixed in; for example captureTimeoutMs / pollIntervalMs is the long 100.
     */
    public static long autoFocusDelayMs = 1500L;
    public static long pollIntervalMs = 10L;
    public static long captureTimeoutMs = 1000L;
    public static long toastDurationMs = 300L;
    /**
     * jpegQuality and thumbnailQuality both start at 80 but are separate fields, so raising one
     * leaves the other at 80.
     */
    public static int jpegQuality = 80;
    public static int thumbnailQuality = 80;
    public static int maxRetryCount = 5;
    public static int maxPageCount = 10;
    /**
     * Size strings put width before height: 1920x1080 is 1920 wide and 1080 high, and 1920 / 1080
     * = 1.777..., the value held in ratio16By9.
     */
    public static String defaultPreviewSize = "1920x1080";
    public static String defaultPictureSize = "1920x1080";
    public static boolean useCustomSize = false;
    /**
     * 3264x1836 is also 16:9, since 3264 / 1836 = 1.777..., while fullSize 5184x3888 is 4:3, since
     * 5184 / 3888 = 1.333..., the value in ratio4By3.
     */
    public static String wideSize = "3264x1836";
    public static String fullSize = "5184x3888";
    public static int currentZoom = 0;
    public static int sceneIndex = 0;
    public static int flashMode = 0;
    /**
     * lastSize starts equal to defaultPictureSize but is its own field, so assigning either one
     * does not change the other; strings are immutable, so the shared starting text cannot be
     * altered through either field.
     */
    public static String lastSize = "1920x1080";
    public static boolean useLocationTag = true;
    public static boolean useContinuousAf = true;
    public static boolean useTouchFocus = true;
    public static boolean useExposureLock = true;
    public static int progressMax = 100;
    /**
     * Unlike the long timings above, scanTimeoutMs and ocrTimeoutMs are int, so they cannot exceed
     * Integer.MAX_VALUE; 15000 and 30000 are far below that, and the second is exactly twice the
     * first.
     */
    public static int scanTimeoutMs = 15000;
    public static int ocrTimeoutMs = 30000;
    public static int minConfidence = 50;
    public static boolean showHints = true;
    public static boolean autoCrop = true;
    public static boolean autoSave = true;
    public static boolean autoRecognize = true;
    /**
     * Both ratios are width divided by height stored as double: 4 / 3 and 16 / 9 rounded to the
     * nearest value a double can hold, so their last digits are not exact.
     */
    public static double ratio4By3 = 1.3333333333333333;
    public static double ratio16By9 = 1.7777777777777777;
    public static boolean useLegacyApi = false;
    public static boolean useRawFormat = false;
    public static boolean useHighQuality = true;
    public static boolean useBurst = false;
    public static int defaultMode = 0;
    public static int modeCount = 1;
    /**
     * Copied from defaultMode during class initialisation, which works only because defaultMode is
     * declared above; with the two declarations swapped, the compiler would reject this forward
     * reference. Changing defaultMode later leaves initialMode at 0.
     */
    public static int initialMode = defaultMode;
    public static boolean allowRotate = true;
    public static boolean allowZoomGesture = true;
    /**
     * forceLandscape and forcePortrait both start false, and nothing in this class stops both
     * being set true at once.
     */
    public static boolean forceLandscape = false;
    public static boolean forcePortrait = false;
    public static boolean showFocusRing = true;
    public static boolean showGrid = true;
    public static boolean playClickSound = true;
    public static boolean hasInternalSd = true;
    public static boolean hasExternalSd = true;
    public static boolean useFallbackCamera = false;
    public static boolean showPreviewOverlay = true;
    public static boolean keepScreenOn = true;
    public static boolean showDebugInfo = false;
    public static String galleryPackage = "com.sec.android.gallery3d";
    public static String galleryActivity = "com.sec.android.gallery3d.app.Gallery";
    public static String voicePackage = "com.vlingo.midas";
    public static String dropboxCachePath = "cloudagent/cache/dropbox";
    public static boolean useSmallThumbs = false;
    public static int maxWidth = 510;
    public static int maxHeight = 480;
    public static boolean useDarkTheme = false;
    public static boolean showTitle = true;
    public static boolean showBorder = true;
    public static boolean useAnimation = false;
    public static boolean showProgress = true;
    public static boolean useVibration = false;
    public static int thumbnailSize = 50;
    public static int iconSize = 50;
    public static int maxSelection = 5;
    public static String backgroundColor = "#F5F5F5";
    public static String accentColor = "#007990";
    public static boolean useCompression = false;
    public static boolean useEncryption = false;
    public static boolean useBackup = false;
    public static boolean useCloudSync = true;
    public static boolean useTrace = false;
    public static String unknownValue = "UnKnown";
    public static boolean useLowMemoryMode = false;
    public static boolean useHeapCheck = true;
    public static int maxCount = 1000;
    /**
     * 640x480 and 2048x1536 are 4:3 (ratio 1.333...), while 800x480 gives 800 / 480 = 1.666... and
     * 2048x1232 gives about 1.662, so these two match neither ratio field.
     */
    public static String smallSize = "640x480";
    public static String mediumSize = "2048x1536";
    public static String landscapeSize = "800x480";
    public static String largeSize = "2048x1232";
    public static int sampleRate = 1;
    public static String highlightColor = "#0000FF";
    public static String defaultColor = "#a5cbd2";
    /**
     * Reads defaultColor when the class initialises, so it holds "#a5cbd2", and a later
     * reassignment of defaultColor does not reach fallbackColor. Because the name is qualified,
     * this line would still compile if moved above defaultColor, but it would then read null.
     */
    public static String fallbackColor = AppConfig.defaultColor;
    public static int startupPage = 0;
    public static boolean useAutoLight = false;
    public static boolean useTapToCapture = true;
    public static boolean useVolumeKey = false;
    public static boolean useHapticFeedback = false;
    public static boolean showStatusBar = true;
    public static boolean showNavBar = true;
    public static boolean useFullscreen = false;
    public static boolean useLandscapeLock = true;
    /**
     * These are byte fields, so an assigned value must fit in -128..127 or be cast, and a cast
     * wraps: (byte) 200 gives -56. The values 40 and 30 fit as they are.
     */
    public static byte jpegLevelHigh = 40;
    public static byte jpegLevelLow = 30;
    public static boolean useRemoteStore = false;
    public static boolean useSecureStore = false;
    public static boolean useDebugStore = false;
    public static boolean useTestMode = false;
    public static String storeName = "COMMON";
    public static boolean useOfflineMode = false;
    public static boolean useProxy = false;
    public static boolean useRetry = true;
    public static boolean useStrictMode = false;
    /**
     * Upper-case names from here on are ordinary mutable fields, not constants, and can be
     * reassigned like the rest.
     */
    public static boolean AUTO_FOCUS_SUPPORTED = true;
    public static boolean INFINITY_FOCUS_SUPPORTED = false;
    public static boolean STORAGE_SELECTION_SUPPORTED = true;
    public static boolean VOICE_BARGEIN_SUPPORTED = true;
    public static boolean OCR_NOT_SUPPORTED = false;
    public static boolean USE_EXTERNAL_STORAGE = false;
    public static boolean USE_POST_VIEW = true;
    public static int DEFAULT_CAMERA_TYPE = 0;
    public static int DEFAULT_ZOOM_VALUE = 0;
    /**
     * Resolution indexes and "WxH" names refer to ResolutionTable (13 is 1920x1080, 20 is 3264x1836).
     */
    public static int DEFAULT_RESOLUTION_INDEX = 13;
    /**
     * These indexes start at 13 through their own literals, not by reading
     * DEFAULT_RESOLUTION_INDEX, so changing that default leaves them at 13.
     */
    public static int ocrResolutionIndex = 13;
    public static int pictureSizeIndex = 13;
    public static int previewSizeIndex = 13;
    public static int dockWidthIndexOn = 13;
    public static int dockWidthIndexOff = 13;
    /**
     * Every string here starts as 1920x1080, matching index 13, except highResolution, whose
     * 3264x1836 matches index 20 and equals wideSize.
     */
    public static String MAX_RECOG_RESOLUTION = "1920x1080";
    public static String captureSize = "1920x1080";
    public static String defaultImageSize = "1920x1080";
    public static String highResolution = "3264x1836";
    public static String normalResolution = "1920x1080";
    public static String previewResolution = "1920x1080";
    public static String screenResolution = "1920x1080";
    /**
     * Orientation codes as in ActivityInfo: 0 landscape, 1 portrait.
     */
    public static int SCREEN_ORIENTATION_LANDSCAPE = 0;
    /**
     * Starts at 1, the portrait code, rather than at the landscape value held in
     * SCREEN_ORIENTATION_LANDSCAPE.
     */
    public static int screenOrientation = 1;
    public static int portraitMode = 0;
    /**
     * OCR_DETECT_DURATION equals detectTime (3000) and OCR_REDETECT_DURATION equals
     * shortDetectTime (1000), yet each pair is two independent fields that must be changed
     * together to stay equal.
     */
    public static int OCR_DETECT_DURATION = 3000;
    public static int OCR_REDETECT_DURATION = 1000;
    public static int detectTime = 3000;
    public static int shortDetectTime = 1000;
    public static long duplicateTimeoutMs = 3000L;
    public static long popupInterval = 1000L;
    public static long focusRestartTime = 1000L;
    public static long macroFocusHoldTime = 500L;
    public static long macroModeFocusHoldTime = 1000L;
    public static long unrecognizedSkipTime = 1000L;
    public static int fpsMin = 15000;
    public static int fpsMax = 30000;
    /**
     * Battery temperatures in tenths of a degree Celsius.
     */
    public static int overheatTempFirst = 600;
    /**
     * 630 tenths is 63.0 degrees Celsius, 3.0 degrees above the 60.0 held in overheatTempFirst.
     */
    public static int overheatTemp = 630;
    /**
     * Preview and capture thresholds start with the same pair, 20 and 10, but each of the four
     * fields can be tuned on its own.
     */
    public static int previewSharpnessThreshold = 20;
    public static int previewFlatThreshold = 10;
    public static int captureSharpnessThreshold = 20;
    public static int captureFlatThreshold = 10;
    /**
     * charConfThreshold starts at 50 like minConfidence, and secondaryCharConfThreshold sits 20
     * lower at 30; none of these values is derived from another.
     */
    public static int charConfThreshold = 50;
    public static int secondaryCharConfThreshold = 30;
    public static int hoverMode = 0;
    public static int dialogTheme = 0;
    public static String cameraModel = "";
    public static String featureName = "";
    public static boolean hardKeyEnabled = false;
    public static String editTextColor = "#000000";
    public static String languageFilterPattern = "";
    public static boolean advancedFocusEnabled = true;
    public static boolean airViewSupported = false;
    public static boolean airViewEnabled = false;
    public static boolean allSizesSupported = false;
    public static boolean sdSizeDisabled = false;
    public static boolean allowDuplicateText = false;
    public static boolean allowSameWord = false;
    public static boolean appHelperEnabled = false;
    public static boolean brandKeywordEnabled = false;
    public static boolean brandLinkEnabled = false;
    public static boolean brandWordEnabled = false;
    public static boolean openVendorHomepage = false;
    public static boolean callCheckEnabled = true;
    public static boolean checkPreviewFocus = true;
    public static boolean checkTestMode = false;
    public static boolean productionMode = true;
    public static boolean isTest = false;
    public static boolean coldCheckEnabled = true;
    public static boolean freezeCheckEnabled = true;
    public static boolean lowBatteryCheckEnabled = true;
    public static boolean skipBatteryInfo = false;
    public static boolean confidenceCheckEnabled = true;
    public static boolean resultConfEnabled = true;
    public static boolean validCheckLogEnabled = false;
    public static boolean debugFocusPosition = false;
    public static boolean debugParameters = false;
    public static boolean qrPreviewTest = false;
    public static boolean deferredRecognition = false;
    public static boolean delayedFocusEnabled = true;
    public static boolean disablePreviewDetect = false;
    public static boolean enabled = true;
    public static boolean featureEnabled = true;
    public static boolean fastResumeEnabled = false;
    public static boolean fixedFocus = false;
    public static boolean focusModeSupported = true;
    public static boolean focusAtCenter = false;
    public static boolean focusTimeTracking = true;
    public static boolean halfSampling = false;
    public static boolean hasOutdoorMode = false;
    public static boolean isAmoledDevice = true;
    public static boolean isMdnieUnsupported = false;
    public static boolean showSystemUi = false;
    public static boolean hoverEnabled = false;
    public static boolean speakEnabled = true;
    public static boolean keepFrameBuffer = false;
    public static boolean keepPreviewVisible = false;
    public static boolean mediaStoreInsertEnabled = true;
    public static boolean popupEnabled = true;
    public static boolean previewScaleEnabled = true;
    public static boolean qrCodeRecognitionEnabled = true;
    public static boolean qrCodeSupported = true;
    public static boolean useQrRecogThread = true;
    public static boolean releaseOnShutter = false;
    public static boolean saveCorrectedImage = false;
    public static boolean skewCorrectionEnabled = true;
    public static boolean scaleFocusArea = true;
    public static boolean scaledLayout = true;
    public static boolean scaledPreviewCoords = false;
    public static boolean useResolutionScaling = true;
    public static boolean sendSurfaceInvisibleBroadcast = false;
    public static boolean surfaceReceiverEnabled = false;
    public static boolean useTransparentSurface = false;
    public static boolean skipOneShotWait = false;
    public static boolean skipPreviewWait = false;
    public static boolean spanTapEnabled = true;
    public static boolean storageCheckEnabled = true;
    public static boolean translateEnabled = false;
    public static boolean useAdjustPreviewSize = true;
    public static boolean useBackgroundOpen = false;
    public static boolean useContentResolver = true;
    public static boolean useDis = false;
    public static boolean useFixedFpsRange = false;
    public static boolean useFlashMode = true;
    public static boolean useFocusArea = true;
    public static boolean useFocusCallback = false;
    public static boolean useFocusMode = true;
    public static boolean useMacroFocus = true;
    public static boolean useMatchingRatio = true;
    public static boolean useTouchFocusMode = true;
    public static boolean useGuideRefresh = true;
    public static boolean useHighResolution = false;
    public static boolean useImageSizeFromFile = true;
    public static boolean useLineBreaks = true;
    public static boolean useMusicVolumeStream = false;
    public static boolean useSoftKeyMode = false;
    public static boolean useTorchSetting = true;
    public static boolean voiceLanguageFixed = false;
    public static boolean wideCaptureEnabled = false;
    public static boolean wordLangEnabled = true;
    public static boolean wordLookupEnabled = true;
}
