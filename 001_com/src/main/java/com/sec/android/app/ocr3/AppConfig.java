package com.sec.android.app.ocr3;

/**
 * Global settings held in mutable static fields. Any code can change them at runtime, and nothing
 * here synchronizes access.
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
     * Durations in this group are in milliseconds.
     */
    public static long autoFocusDelayMs = 1500L;
    public static long pollIntervalMs = 10L;
    public static long captureTimeoutMs = 1000L;
    public static long toastDurationMs = 300L;
    /**
     * The JPEG and thumbnail quality values are on a 0 to 100 scale.
     */
    public static int jpegQuality = 80;
    public static int thumbnailQuality = 80;
    public static int maxRetryCount = 5;
    public static int maxPageCount = 10;
    /**
     * Sizes are given as width x height in pixels, written with an x between them.
     */
    public static String defaultPreviewSize = "1920x1080";
    public static String defaultPictureSize = "1920x1080";
    public static boolean useCustomSize = false;
    public static String wideSize = "3264x1836";
    public static String fullSize = "5184x3888";
    public static int currentZoom = 0;
    public static int sceneIndex = 0;
    public static int flashMode = 0;
    public static String lastSize = "1920x1080";
    public static boolean useLocationTag = true;
    public static boolean useContinuousAf = true;
    public static boolean useTouchFocus = true;
    public static boolean useExposureLock = true;
    public static int progressMax = 100;
    public static int scanTimeoutMs = 15000;
    public static int ocrTimeoutMs = 30000;
    public static int minConfidence = 50;
    public static boolean showHints = true;
    public static boolean autoCrop = true;
    public static boolean autoSave = true;
    public static boolean autoRecognize = true;
    /**
     * Aspect ratios as width divided by height: 4/3 and 16/9.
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
     * This copies defaultMode once, when the class is initialized. Later changes to defaultMode do
     * not update initialMode.
     */
    public static int initialMode = defaultMode;
    public static boolean allowRotate = true;
    public static boolean allowZoomGesture = true;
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
    public static String smallSize = "640x480";
    public static String mediumSize = "2048x1536";
    public static String landscapeSize = "800x480";
    public static String largeSize = "2048x1232";
    public static int sampleRate = 1;
    public static String highlightColor = "#0000FF";
    public static String defaultColor = "#a5cbd2";
    /**
     * This copies defaultColor once, when the class is initialized. Reassigning defaultColor later
     * leaves fallbackColor unchanged.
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
     * These values are stored as bytes, so they must stay between -128 and 127.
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
}
