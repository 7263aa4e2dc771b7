/*
 * Drives a SecCamera device for the OCR activity through a small state machine and a request
 * queue. Public schedule methods only add numbered EngineRequest objects to requestQueue. The do
 * methods do the camera work: they open or close the device, start or stop preview, focus, shoot
 * and push parameters, and they switch engineState among the handlers held in engineMap. Many
 * methods edit one shared SecCamera.Parameters object in place and then push it to the device with
 * setParameters, so an edit made without a push waits for the next push. Surface callbacks record
 * the holder and size that preview sizing and touch-focus mapping read later, and several static
 * fields carry rotation, touch-focus and frame state across instances.
 */
package com.sec.android.app.ocr3;

import android.content.Context;
import android.view.View;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sec.android.app.ocr3.widget.ZoomIndicatorView;
import com.sec.android.seccamera.SecCamera;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CameraEngine implements SurfaceHolder.Callback, SettingListener {
    /**
     * Only gates an extra log line in startOneShotPreviewDetect; the constructor sets it to false.
     */
    boolean debugChecks;
    protected OCRSettings settings;
    protected SurfaceHolder surfaceHolder;
    /**
     * Handler for the current engine state, taken from engineMap by changeEngineState; isInState
     * and the other state queries compare its request code.
     */
    protected AbstractHandler engineState;
    /**
     * Queue of pending EngineRequest codes; schedule methods add to it, and isFocusing,
     * isCapturing and the similar checks read which codes are queued or at its head.
     */
    protected RequestQueue requestQueue;
    protected boolean initialized;
    /**
     * Focus progress passed to stateListener: doAutoFocusAsync sets it to 1, while resetFocusState
     * and stopContinuousAF set it back to 0.
     */
    protected int focusState;
    protected int previewWidth;
    protected int previewHeight;
    /**
     * Last size reported by surfaceChanged; resetPreviewSize2 uses it to pick a preview size, and
     * setTouchFocusArea uses it to scale touches into camera area coordinates.
     */
    protected int surfaceWidth;
    protected int surfaceHeight;
    /**
     * Counts failed opens in openCameraDevice; it returns to 0 after the open call returns and on
     * the error path.
     */
    protected int openRetryCount;
    SecCamera cameraDevice;
    /**
     * Single working copy of the device parameters, fetched once per open in openCameraDevice;
     * edits stay local until some method calls setParameters.
     */
    private SecCamera.Parameters cameraParameters;
    Thread initThread;
    private Thread stopThread;
    private Thread shutterThread;
    protected Thread openCameraThread;
    protected Thread previewThread;
    int lastStateId;
    /**
     * Static touch-focus flags: startTouchAutoFocus sets touchFocusActive, setTouchFocusArea sets
     * touchAfLocked, and clearTouchFocus clears both; doStopEngineSync checks touchFocusActive
     * before closing the camera.
     */
    static boolean touchFocusActive;
    private static boolean touchAfLocked;
    public static boolean focusPending;
    private static ContentResolver contentResolver;
    public boolean paused;
    protected PreviewBitmap tracker;
    CaptureController shutterController;
    private boolean autoFocusEnabled;
    boolean previewDetectActive;
    private long lastAfTime;
    /**
     * Set only in applyParameters, from the constant-growth-rate zoom key; until then getMaxZoom
     * and getZoomRatio fall back to the ZoomIndicatorView constants.
     */
    private boolean zoomSupported;
    protected int unusedInt;
    public static Bitmap lastBitmap;
    public byte[] jpegBuffer;
    public static int thumbWidth;
    public static int thumbHeight;
    /**
     * Preview rotation chosen by setCameraDisplayOrientation (0, 90 or 180); doTakePicture copies
     * it into the camera rotation, the jpeg rotation and the parameter rotation.
     */
    public static int previewRotation;
    public static int[] frameBuffer;
    public static int captureFlag;
    protected IntValueListener stateListener;
    protected ErrorListener resultListener;
    protected HashMap engineMap;
    protected StateMessageHandler uiHandler;
    protected ErrorMessageHandler errorHandler;
    /**
     * doStopEngineSync sets it to null and doStartEngineAsync recreates it; saveCapturedPicture
     * does nothing while it is null.
     */
    protected EngineMessageHandler2 timeoutHandler;
    protected OrientationEventListener orientationListener;
    /**
     * Cleared by doStartEngineAsync; while it is set, saveCapturedPicture re-posts timeoutHandler
     * message 0 instead of cancelling when the MediaStore row is not there yet.
     */
    boolean restartRequested;
    private AutoFocusListener autoFocusCallback;
    private ShutterCallbackListener pictureCallback;
    private EmptyPictureCallback rawPictureCallback;
    private CameraErrorCallback errorCallback;
    private ShotPictureCallback jpegCallback;
    private int cameraRotation;
    private int jpegRotation;
    boolean aeawbLocked;
    protected Uri lastSavedUri;
    String lastSavedPath;
    String pictureTitle;
    String recordingName;
    String pendingName;
    protected EngineMessageHandler mainHandler;
    protected FrameListener focusListener;
    protected StateListener previewStateListener;
    protected AbstractOcrActivity activity;
    protected SurfaceView previewView;
    /**
     * Created lazily with a single Area and then reused; setTouchFocusArea rewrites that Area's
     * rect in place on every touch.
     */
    private List focusAreas;
    /**
     * Read from the parameter strings in applyParameters; setAeAwbLock only touches a lock whose
     * flag is true.
     */
    private boolean exposureLockSupported;
    private boolean whiteBalanceLockSupported;
    protected static long timestamp;

    /**
     * Builds handlers for state codes 0 to 4 and 7, with no entry for 5 or 6. The settings object
     * comes from activity.getEngine(), and this engine registers as its listener, so
     * onSettingChanged runs for later setting changes. Every new instance overwrites the static
     * contentResolver.
     */
    public CameraEngine(AbstractOcrActivity activity) {
        this.debugChecks = false;
        this.settings = null;
        this.surfaceHolder = null;
        this.engineState = null;
        this.requestQueue = new RequestQueue(this);
        this.initialized = false;
        this.focusState = 0;
        this.openRetryCount = 0;
        this.initThread = null;
        this.stopThread = null;
        this.shutterThread = null;
        this.openCameraThread = null;
        this.previewThread = null;
        this.lastStateId = 0;
        this.paused = false;
        this.tracker = null;
        this.shutterController = null;
        this.autoFocusEnabled = true;
        this.previewDetectActive = false;
        this.lastAfTime = -1;
        this.zoomSupported = false;
        this.unusedInt = 0;
        this.jpegBuffer = null;
        this.stateListener = null;
        this.resultListener = null;
        this.timeoutHandler = null;
        this.orientationListener = null;
        this.restartRequested = false;
        this.cameraRotation = -1;
        this.jpegRotation = -1;
        this.aeawbLocked = false;
        this.lastSavedUri = null;
        this.lastSavedPath = null;
        this.pictureTitle = null;
        this.recordingName = null;
        this.pendingName = null;
        this.mainHandler = new EngineMessageHandler(this);
        this.focusListener = null;
        this.previewStateListener = null;
        this.engineMap = new HashMap();
        // Each handler receives the same requestQueue and its own numeric code, which is also the
        // key it is stored under.
        this.engineMap.put(0, new IdleState(this, this.requestQueue, 0));
        this.engineMap.put(1, new InitializingState(this, this.requestQueue, 1));
        this.engineMap.put(2, new InitializedState(this, this.requestQueue, 2));
        this.engineMap.put(3, new StartingPreviewState(this, this.requestQueue, 3));
        this.engineMap.put(4, new PreviewingState(this, this.requestQueue, 4));
        this.engineMap.put(7, new ShuttingDownState(this, this.requestQueue, 7));
        this.uiHandler = new StateMessageHandler(this);
        this.errorHandler = new ErrorMessageHandler(this);
        this.timeoutHandler = new EngineMessageHandler2(this);
        this.restartRequested = false;
        this.autoFocusCallback = new AutoFocusListener(this);
        this.pictureCallback = new ShutterCallbackListener(this);
        this.rawPictureCallback = new EmptyPictureCallback(this);
        this.errorCallback = new CameraErrorCallback(this);
        this.jpegCallback = new ShotPictureCallback(this);
        this.activity = activity;
        this.settings = activity.getEngine();
        this.previewView = (SurfaceView) this.activity.findViewById(R.id.camera_preview);
        this.settings.addListener(this);
        this.shutterController = new CaptureController(this);
        // Starts in state 0; no camera is opened here.
        changeEngineState(0);
        CameraEngine.contentResolver = this.activity.getContentResolver();
        if (FeatureSettings.useContentResolver) {
            this.shutterController.contentResolver = CameraEngine.contentResolver;
        }
    }

    public final void setStateListener(final IntValueListener listener) {
        this.stateListener = listener;
    }

    public final void setResultListener(final ErrorListener result) {
        this.resultListener = result;
    }

    private int getCurrentStateCode() {
        return this.getEngineState().getRequestCode();
    }

    /**
     * Registers this object as the holder callback so that surfaceCreated, surfaceChanged and
     * surfaceDestroyed feed the holder and its size into the engine, then shows the view;
     * detachSurface undoes the registration.
     */
    public void attachSurface() {
        if (this.previewView != null) {
            final SurfaceHolder holder = this.previewView.getHolder();
            Log.e("AXLOG", "surfaceCreate**StartU[" + System.currentTimeMillis() + "]**");
            if (holder != null) {
                holder.addCallback(this);
                // Type 3 is SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS, the legacy surface type used
                // for camera preview.
                holder.setType(3);
            }
            this.previewView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Drops pending mainHandler message 1, which doAutoFocusAsync, doTakePicture and
     * startTouchAutoFocus also cancel, then unregisters the callback; the view stays visible when
     * keepPreviewVisible is set.
     */
    public void detachSurface() {
        if (this.mainHandler != null) {
            this.mainHandler.removeMessages(1);
        }
        if (this.previewView != null) {
            final SurfaceHolder holder = this.previewView.getHolder();
            if (holder != null) {
                holder.removeCallback(this);
            }
            if (!FeatureSettings.keepPreviewVisible) {
                this.previewView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Copies the user settings into cameraParameters and pushes them in one setParameters call. It
     * does nothing until openCameraDevice has produced both the device and the parameters. The
     * settings block runs only for the default camera. The lock and zoom support flags are
     * refreshed for any camera, and this is the only place exposureLockSupported,
     * whiteBalanceLockSupported and zoomSupported are set.
     */
    public void applyParameters() {
        final OCRSettings settings = this.settings;
        final TelephonyManager telephonyManager = (TelephonyManager) this.activity.getSystemService(Context.TELEPHONY_SERVICE);
        if (this.cameraParameters == null || this.cameraDevice == null) {
            return;
        }
        if (settings.isDefaultCamera()) {
            this.cameraParameters.set(OCRSettings.getShotModeName(18), settings.getZoomValue());
            if (FeatureSettings.useFlashMode) {
                this.cameraParameters.set(OCRSettings.getShotModeName(3), OCRSettings.getFlashModeName(settings.getFlashMode()));
            } else {
                this.cameraParameters.set(OCRSettings.getShotModeName(3), OCRSettings.getFlashModeName(0));
            }
            this.cameraParameters.set(OCRSettings.getShotModeName(4), ResolutionTable.getSizeName(settings.getResolution()));
            // With the focus-callback feature, the focus mode goes through mapFocusMode and the
            // autofocus callback is installed before the push; the AF timestamp records when that
            // mode was applied.
            if (FeatureSettings.useFocusCallback) {
                final int value = this.mapFocusMode(settings.getFocusMode());
                this.cameraParameters.set(OCRSettings.getShotModeName(5), OCRSettings.getFocusModeName(value));
                this.cameraDevice.setAutoFocusCb(this.autoFocusCallback);
                this.setLastAfTime(System.currentTimeMillis());
            } else {
                if (FeatureSettings.useFocusMode) {
                    this.cameraParameters.set(OCRSettings.getShotModeName(5), OCRSettings.getFocusModeName(settings.getFocusMode()));
                } else {
                    this.cameraParameters.set(OCRSettings.getShotModeName(5), OCRSettings.getFocusModeName(0));
                }
            }
            this.cameraParameters.set(OCRSettings.getShotModeName(10), OCRSettings.getDefaultIsoName(0));
            this.cameraParameters.set(OCRSettings.getShotModeName(16), OCRSettings.getDefaultCameraType());
            this.cameraParameters.set("video_recording_gamma", "off");
            this.cameraParameters.set("slow_ae", "off");
            this.cameraParameters.setVideoStabilization(false);
            this.cameraParameters.set("sw-vdis", "off");
        }
        if (FeatureSettings.debugParameters) {
            Log.d("OCREngine", "initialize() - Dump all parameters before setParameters() call");
        }
        this.exposureLockSupported = "true".equals(this.cameraParameters.get("auto-exposure-lock-supported"));
        this.whiteBalanceLockSupported = "true".equals(this.cameraParameters.get("auto-whitebalance-lock-supported"));
        this.zoomSupported = this.isConstantGrowthZoomSupported(this.cameraParameters);
        this.cameraDevice.setParameters(this.cameraParameters);
        // Shutter sound is turned off while the activity reports itself busy.
        this.cameraDevice.setShutterSoundEnable(!this.activity.isBusy());
    }

    /**
     * Codes outside 0..7 are ignored and keep the current handler; an in-range code with no map
     * entry, such as 5, sets engineState to null.
     */
    public void changeEngineState(final int state) {
        if (state >= 0 && state <= 7) {
            this.engineState = (AbstractHandler) this.engineMap.get(state);
            if (this.engineState != null) {
                Log.v("OCREngine", "changeEngineState => " + state + "(" + this.engineState.getClass().getSimpleName() + ")");
            }
        }
    }

    /**
     * Detaches the callbacks and drops the device reference, but keeps cameraParameters;
     * frameBuffer is cleared even when no device was open.
     */
    public void closeCamera() {
        if (this.cameraDevice != null) {
            Log.v("OCREngine", "closeCamera");
            this.cameraDevice.setPreviewCallback(null);
            CameraFactory.getInstance().release();
            this.cameraDevice.setZoomChangeListener(null);
            this.cameraDevice.setFaceDetectionListener(null);
            this.cameraDevice.setErrorCallback(null);
            this.cameraDevice = null;
        }
        CameraEngine.frameBuffer = null;
    }

    public void setPaused(final boolean paused) {
        this.paused = paused;
    }

    public boolean isPaused() {
        return this.paused;
    }

    /**
     * Every focus-mode change and every touch-focus clear stamps this with
     * System.currentTimeMillis; -1 means it was never set.
     */
    public void setLastAfTime(final long lastAfTime) {
        this.lastAfTime = lastAfTime;
        Log.d("OCREngine", "ADV_FOCUS/ CAF time=" + this.lastAfTime);
    }

    public long getLastAfTime() {
        return this.lastAfTime;
    }

    /**
     * Looks up the MediaStore image whose title equals pictureTitle. On a hit it builds a content
     * URI from the _id column, announces it with a NEW_PICTURE broadcast and stores the file path
     * from _data. If there is no row yet and restartRequested is set, it re-posts message 0 on
     * timeoutHandler after 30 ms. Otherwise, and also when the query returns null, it cancels the
     * activity's pending post.
     */
    protected void saveCapturedPicture() {
        if (this.timeoutHandler == null) {
            return;
        }
        final String s = "title = ?";
        // String.valueOf turns a null title into the text "null", so the query still runs.
        final Cursor query = CameraEngine.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, s, new String[]{String.valueOf(this.pictureTitle)}, (String) null);
        if (query != null) {
            if (query.moveToFirst()) {
                final int columnIndex = query.getColumnIndex("_id");
                final int columnIndex2 = query.getColumnIndex("_data");
                // The item URI is EXTERNAL_CONTENT_URI followed by "/" and the _id value of the
                // row.
                this.lastSavedUri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/" + query.getString(columnIndex));
                ((OCR) this.activity).cancelPost();
                this.activity.sendBroadcast(new Intent("com.android.camera.NEW_PICTURE", this.lastSavedUri));
                this.lastSavedPath = query.getString(columnIndex2);
                query.close();
            } else {
                if (this.restartRequested) {
                    if (this.timeoutHandler == null) {
                        query.close();
                        return;
                    }
                    // Removing first keeps at most one pending message 0, so repeated misses do
                    // not pile up.
                    this.timeoutHandler.removeMessages(0);
                    this.timeoutHandler.sendEmptyMessageDelayed(0, 30L);
                } else {
                    ((OCR) this.activity).cancelPost();
                }
                query.close();
            }
        } else {
            ((OCR) this.activity).cancelPost();
        }
    }

    /**
     * Focus counts as running while any request with code 5, the code scheduleAutoFocus queues, is
     * in the queue.
     */
    public boolean isFocusing() {
        return this.requestQueue != null && this.requestQueue.hasRequest(5);
    }

    /**
     * Codes 16 and 18 count as capture alongside 6, the code scheduleTakePicture queues;
     * onSettingChanged and scheduleAutoFocus back off while this is true.
     */
    public boolean isCapturing() {
        return this.requestQueue.hasRequest(6) || this.requestQueue.hasRequest(16) || this.requestQueue.hasRequest(18);
    }

    /**
     * True only while the current state code is 1 and request code 0, the code scheduleStartEngine
     * queues, heads the queue.
     */
    public boolean isPreviewing() {
        return this.isInState(1) && this.requestQueue.isFirstRequest(0);
    }

    /**
     * True in state code 3 or when request code 3, queued by scheduleStartPreview, is at the head;
     * scheduleAutoFocus skips while this holds.
     */
    public boolean isAutoFocusing() {
        return this.isInState(3) || this.requestQueue.isFirstRequest(3);
    }

    /**
     * Checks state code 4, the state doStartPreviewDummySync switches to; cancelAutoFocus uses the
     * same test.
     */
    public boolean isStopped() {
        return this.isInState(4);
    }

    public boolean isInState(final int n) {
        return this.getCurrentStateCode() == n;
    }

    /**
     * Adds one code 5 request unless a capture or preview start is in progress, the focus mode is
     * 0, or a code 5 request is already queued. Only the first of those skips resets focusState to
     * 0. The queueing path also clears the static focusPending flag.
     */
    public final void scheduleAutoFocus() {
        Log.v("OCREngine", "scheduleAutoFocus");
        if (this.isCapturing() || this.isAutoFocusing()) {
            Log.e("OCREngine", "scheduleAutoFocus is skipped");
            this.resetFocusState();
            return;
        }
        if (this.settings.getFocusMode() == 0) {
            Log.e("OCREngine", "scheduleAutoFocus - current focus mode is off");
            return;
        }
        if (this.isFocusing()) {
            Log.e("OCREngine", "scheduleAutoFocus - focusing");
        } else {
            this.requestQueue.removeRequests(5, false);
            this.requestQueue.addRequest(EngineRequest.obtain(5, null));
            CameraEngine.focusPending = false;
        }
    }

    /**
     * Sets focusState to 1, cancels mainHandler message 1, optionally rewrites the focus mode and
     * then starts a device autofocus with autoFocusCallback. With the focus-callback feature,
     * focus setting 2 or an active recording gives focus name 1 when macro focus is enabled and 2
     * otherwise, the same mapping as mapFocusMode; any other case uses focus name 5 and stamps the
     * AF time.
     */
    public void doAutoFocusAsync() {
        Log.v("OCREngine", "doAutoFocusAsync");
        Log.e("AXLOG", "Shot2Shot-Autofocus**StartU[" + System.currentTimeMillis() + "]**");
        this.focusState = 1;
        if (this.mainHandler != null) {
            this.mainHandler.removeMessages(1);
        }
        if (FeatureSettings.useFocusCallback && this.cameraParameters != null && this.cameraDevice != null) {
            if (this.settings.getFocusMode() == 2) {
                if (FeatureSettings.useMacroFocus) {
                    this.cameraParameters.set(OCRSettings.getShotModeName(5), OCRSettings.getFocusModeName(1));
                } else {
                    this.cameraParameters.set(OCRSettings.getShotModeName(5), OCRSettings.getFocusModeName(2));
                }
            } else {
                if (this.activity.isRecording()) {
                    if (FeatureSettings.useMacroFocus) {
                        this.cameraParameters.set(OCRSettings.getShotModeName(5), OCRSettings.getFocusModeName(1));
                    } else {
                        this.cameraParameters.set(OCRSettings.getShotModeName(5), OCRSettings.getFocusModeName(2));
                    }
                } else {
                    this.cameraParameters.set(OCRSettings.getShotModeName(5), OCRSettings.getFocusModeName(5));
                    this.setLastAfTime(System.currentTimeMillis());
                }
            }
            this.cameraDevice.setParameters(this.cameraParameters);
        }
        if (this.cameraDevice != null) {
            try {
                this.cameraDevice.autoFocus(this.autoFocusCallback);
            } catch (RuntimeException ex) {
                if (this.isFocusing()) {
                    Log.e("OCREngine", "doAutoFocusAsync:autoFocus - RuntimeException occured : " + ex);
                    if (this.uiHandler != null) {
                        this.uiHandler.sendEmptyMessage(2);
                    }
                }
            }
        }
    }

    /**
     * Makes no device-level cancel call. On KZOOM it stops continuous AF, in state 4 it posts a
     * FocusRefreshTask, and when a code 5 request heads the queue it sends uiHandler message 2,
     * the same message used for focus failures.
     */
    public void cancelAutoFocus() {
        if (this.cameraDevice == null) {
            Log.e("OCREngine", "cancelAutoFocus - this cmd is skiped because mCameraDevice is null");
            return;
        }
        if ("KZOOM".equals(FeatureSettings.cameraModel)) {
            this.stopContinuousAF();
        }
        if (this.uiHandler != null && this.isInState(4)) {
            this.uiHandler.post(new FocusRefreshTask(this));
        }
        if (this.requestQueue.isFirstRequest(5) && this.uiHandler != null) {
            this.uiHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Request code 27; doSetAllParamsSync simply reruns applyParameters.
     */
    public final void scheduleSetAllParams() {
        Log.v("OCREngine", "scheduleSetAllParams");
        this.requestQueue.addRequest(EngineRequest.obtain(27, null));
    }

    public void doSetAllParamsSync() {
        Log.v("OCREngine", "doSetAllParamsSync");
        this.applyParameters();
    }

    /**
     * No new code 6 request is added while hasMultiple(6) is true.
     */
    public void scheduleTakePicture() {
        Log.v("OCREngine", "scheduleTakePicture");
        if (this.requestQueue.hasMultiple(6)) {
            Log.v("OCREngine", "scheduleTakePicture - Now capturing, retun capture request.");
            return;
        }
        this.requestQueue.addRequest(EngineRequest.obtain(6, null));
    }

    /**
     * Copies previewRotation into the camera rotation, the jpeg rotation and the parameter
     * rotation so the shot follows the preview orientation. It switches flash to mode 1 when any
     * flash setting is on, disables the preview buttons and starts the capture. The three
     * callbacks go to takePicture as the shutter, raw and jpeg callbacks.
     */
    public void doTakePicture() {
        Log.e("AXLOG", "Shot2Shot-TakePicture**StartU : [" + System.currentTimeMillis() + "]**");
        if (this.mainHandler != null) {
            this.mainHandler.removeMessages(1);
        }
        this.setCameraRotation(CameraEngine.previewRotation);
        this.setJpegRotation(CameraEngine.previewRotation);
        this.cameraParameters.setRotation(CameraEngine.previewRotation);
        if (this.settings.getFlashMode() != 0) {
            this.cameraParameters.setFlashMode(OCRSettings.getFlashModeName(1));
        }
        if (this.cameraDevice != null) {
            ((OCR) this.activity).disablePreviewButtons();
            this.cameraDevice.setParameters(this.cameraParameters);
            this.cameraDevice.takePicture(this.pictureCallback, this.rawPictureCallback, this.jpegCallback);
        }
    }

    /**
     * Message 8 is one of the messages clearRequests removes, so a pending delayed message is
     * dropped by a clear.
     */
    public final void sendDelayedFocusMessage(final int n) {
        this.uiHandler.sendEmptyMessageDelayed(8, (long) n);
    }

    /**
     * Request code 0; isPreviewing looks for this code at the head of the queue.
     */
    public final void scheduleStartEngine() {
        Log.v("OCREngine", "scheduleStartEngine");
        this.requestQueue.addRequest(EngineRequest.obtain(0, null));
    }

    /**
     * Opens the device chosen by settings.getCameraId() and broadcasts whether the back or the
     * front camera started. It then installs the error callback, fetches cameraParameters and sets
     * the display orientation. Errors go to errorHandler as -1, both when the open throws and no
     * device is held and when the parameters come back null.
     */
    final void openCameraDevice() {
        Log.v("OCREngine", "opening camera device...");
        Log.e("AXLOG", "HW Open**StartU[" + System.currentTimeMillis() + "]**");
        try {
            final int cameraId = this.settings.getCameraId();
            Log.i("OCREngine", "openCamera - Dual_OFF cameraId: " + cameraId);
            Log.i("OCREngine", "openCamera - cameraId: " + cameraId);
            this.cameraDevice = OcrUtil.openCamera(this.activity, cameraId);
            if (this.settings.isDefaultCamera()) {
                this.activity.sendBroadcast(new Intent("com.sec.android.app.ocr3.ACTION_START_BACK_CAMERA"));
            } else {
                this.activity.sendBroadcast(new Intent("com.sec.android.app.ocr3.ACTION_START_FRONT_CAMERA"));
            }
        } catch (Exception ex) {
            ++this.openRetryCount;
            if (this.cameraDevice == null && this.openRetryCount < 0) {
                Log.v("OCREngine", "service cannot connect. retry " + this.openRetryCount);
                this.openCameraDevice();
            }
            if (this.cameraDevice != null) {
                return;
            }
            if (this.cameraDevice == null && this.openRetryCount >= 0) {
                Log.e("OCREngine", "service cannot connect. critical exception occured.");
                this.openRetryCount = 0;
                this.errorHandler.sendEmptyMessage(-1);
                return;
            }
            if (this.cameraDevice == null && this.openRetryCount < 0) {
                return;
            }
        }
        // Reached whenever the open call returns; if the device is still null, the block below is
        // skipped and no error is sent.
        this.openRetryCount = 0;
        if (this.cameraDevice != null) {
            this.cameraDevice.setErrorCallback(this.errorCallback);
            Log.v("OCREngine", "camera device is opened.");
            // The parameters are fetched once here and reused by every later edit until the next
            // open.
            this.cameraParameters = this.cameraDevice.getParameters();
            if (this.cameraParameters == null) {
                Log.e("OCREngine", "CameraParameters is null");
                this.errorHandler.sendEmptyMessage(-1);
                return;
            }
            if (FeatureSettings.debugParameters) {
                Log.d("OCREngine", "doStartEngineAsync - Dump all parameters after getParameters()");
            }
            // Runs after the device exists so that setDisplayOrientation reaches it; it also
            // refreshes previewRotation for doTakePicture.
            this.setCameraDisplayOrientation();
        }
        Log.e("AXLOG", "HW Open**EndU[" + System.currentTimeMillis() + "]**");
    }

    /**
     * Moves to state 1 and gets a device in one of three ways. An already open device is kept and
     * uiHandler message 0 is sent at once. With the background-open feature and a paused activity,
     * the camera opens on this thread and the state moves to 2. Otherwise EngineWarmupTask runs on
     * openCameraThread, which joinOpenThread can wait for. The method also recreates
     * timeoutHandler if doStopEngineSync dropped it, and it ends with the orientation listener
     * created if needed and disabled.
     */
    public void doStartEngineAsync() {
        Log.v("OCREngine", "doStartEngineAsync");
        this.restartRequested = false;
        if (this.timeoutHandler == null) {
            this.timeoutHandler = new EngineMessageHandler2(this);
        }
        this.changeEngineState(1);
        if (this.cameraDevice != null) {
            Log.e("OCREngine", "camera device is already conntected for some reason (eg. onResume is called twice without calling onPause)");
            Log.e("OCREngine", "skip connecting");
            this.uiHandler.sendEmptyMessage(0);
        } else {
            if (FeatureSettings.useBackgroundOpen && this.activity.isPaused()) {
                this.openCameraDevice();
                this.changeEngineState(2);
            } else {
                (this.openCameraThread = new Thread(new EngineWarmupTask(this))).setName("openCameraThread");
                this.openCameraThread.start();
            }
        }
        this.disableOrientationListener();
    }

    /**
     * Blocks until the open thread ends, if one was started; an interrupt ends the wait without an
     * error.
     */
    public void joinOpenThread() {
        try {
            if (this.openCameraThread != null) {
                this.openCameraThread.join();
            }
        } catch (InterruptedException ex) {
        }
    }

    /**
     * Drops the listed uiHandler messages, including 100 from surfaceCreated and 8 from
     * sendDelayedFocusMessage, and empties requestQueue, so none of those messages and no earlier
     * request run afterwards.
     */
    public void clearRequests() {
        Log.v("OCREngine", "clearRequest");
        this.uiHandler.removeMessages(0);
        this.uiHandler.removeMessages(1);
        this.uiHandler.removeMessages(2);
        this.uiHandler.removeMessages(3);
        this.uiHandler.removeMessages(5);
        this.uiHandler.removeMessages(6);
        this.uiHandler.removeMessages(7);
        this.uiHandler.removeMessages(8);
        this.uiHandler.removeMessages(101);
        this.uiHandler.removeMessages(100);
        this.requestQueue.clearRequests();
    }

    /**
     * The order matters: touch focus is cleared while the device still exists, because
     * clearTouchFocus returns early without one, then the camera is closed and the state returns
     * to 0. Dropping timeoutHandler also makes saveCapturedPicture do nothing until
     * doStartEngineAsync recreates it.
     */
    public void doStopEngineSync() {
        Log.v("OCREngine", "doStopEngineSync");
        if (this.timeoutHandler != null) {
            this.timeoutHandler.removeMessages(0);
            this.timeoutHandler = null;
        }
        if (CameraEngine.touchFocusActive) {
            this.clearTouchFocus();
        }
        this.closeCamera();
        this.changeEngineState(0);
    }

    /**
     * Request code 3; isAutoFocusing also treats this code at the head of the queue as busy.
     */
    public final void scheduleStartPreview() {
        Log.v("OCREngine", "scheduleStartPreview");
        this.requestQueue.addRequest(EngineRequest.obtain(3, null));
    }

    /**
     * Needs both a surface holder and an open device. Without a holder it removes the code 3
     * request so that it does not stay queued; without a device it just returns. It then enables
     * DIS if configured, resizes the preview and binds the holder. Finally it starts the preview
     * on previewThread through PreviewStarter, switches to state 3 and enables the orientation
     * listener.
     */
    public void doStartPreviewAsync() {
        Log.v("OCREngine", "doStartPreviewAsync");
        final long currentTimeMillis = System.currentTimeMillis();
        if (this.surfaceHolder == null) {
            Log.i("OCREngine", "return because mSurfaceHolder is null.");
            if (this.requestQueue != null) {
                this.requestQueue.removeRequest(3);
            }
            return;
        }
        if (this.cameraDevice == null) {
            Log.i("OCREngine", "return because mCameraDevice is null.");
            return;
        }
        if (FeatureSettings.useDis) {
            this.enableDis();
        }
        this.resetPreviewSize2();
        try {
            this.cameraDevice.setPreviewDisplay(this.surfaceHolder);
        } catch (IOException ex) {
            this.closeCamera();
            this.requestQueue.completeRequest();
            this.errorHandler.sendEmptyMessage(-3);
            return;
        }
        if (this.cameraDevice != null && FeatureSettings.debugFocusPosition) {
            this.logFocusPosition();
        }
        // Preview buttons are enabled here only while the activity's previewStarted flag is still
        // false.
        if (!((OCR) this.activity).previewStarted) {
            ((OCR) this.activity).enablePreviewButtons();
        }
        (this.previewThread = new Thread(new PreviewStarter(this))).setName("startPreviewThread");
        this.previewThread.start();
        this.changeEngineState(3);
        if (this.orientationListener != null) {
            this.orientationListener.enable();
        } else {
            Log.v("OCREngine", "doStartPreviewAsync : mOrientationListener is null");
        }
        final long currentTimeMillis2 = System.currentTimeMillis();
        Log.e("AXLOG", "PrepareStartPreview-End**End[" + currentTimeMillis2 + "]**[" + (currentTimeMillis2 - currentTimeMillis) + "]**" + "[]" + "**");
    }

    public void notifyPreviewStopped() {
        this.activity.onPreviewStopped();
    }

    public final void scheduleStopPreview() {
        Log.v("OCREngine", "scheduleStopPreview");
        this.requestQueue.addRequest(EngineRequest.obtain(4, null));
    }

    /**
     * Only does state and orientation bookkeeping: moves to state 2 and disables the orientation
     * listener without touching the device.
     */
    public void doStopPreviewDummySync() {
        Log.v("OCREngine", "doStopPreviewDummySync");
        this.changeEngineState(2);
        if (this.orientationListener != null) {
            this.orientationListener.disable();
        } else {
            Log.v("OCREngine", "doStopPreviewSync : mOrientationListener is null");
        }
    }

    /**
     * Moves to state 4 without touching the device.
     */
    public void doStartPreviewDummySync() {
        Log.v("OCREngine", "doStartPreviewDummySync");
        this.changeEngineState(4);
    }

    /**
     * Turns flash off first when a flash setting is on and the state code is not 4. It then
     * disables DIS, stops the device preview, returns to state 2 and disables the orientation
     * listener. surfaceDestroyed calls this directly when the surface goes away in state 3 or 4.
     */
    public void doStopPreviewSync() {
        Log.v("OCREngine", "doStopPreviewSync");
        final long currentTimeMillis = System.currentTimeMillis();
        if (this.cameraParameters != null && this.settings.getFlashMode() != 0 && this.engineState.getRequestCode() != 4) {
            this.cameraParameters.set(OCRSettings.getShotModeName(3), OCRSettings.getFlashModeName(0));
            if (this.cameraDevice != null) {
                this.cameraDevice.setParameters(this.cameraParameters);
            }
        }
        if (FeatureSettings.useDis) {
            this.disableDis();
        }
        if (this.cameraDevice != null) {
            this.cameraDevice.stopPreview();
        }
        this.changeEngineState(2);
        if (this.orientationListener != null) {
            this.orientationListener.disable();
        } else {
            Log.v("OCREngine", "doStopPreviewSync : mOrientationListener is null");
        }
        final long currentTimeMillis2 = System.currentTimeMillis();
        Log.e("AXLOG", "StopPreview**End[" + currentTimeMillis2 + "]**[" + (currentTimeMillis2 - currentTimeMillis) + "]**" + "[]" + "**");
    }

    /**
     * Request code 24; processBackCapture pops the activity's state.
     */
    public void scheduleProcessBack() {
        Log.v("OCREngine", "scheduleProcessBack");
        this.requestQueue.addRequest(EngineRequest.obtain(24, null));
    }

    public void processBackCapture() {
        this.activity.popState();
    }

    /**
     * Takes a LangEntry, writes its label as the parameter key and its value as the value, and
     * pushes at once.
     */
    public void doSetParametersSync(final Object o) {
        Log.v("OCREngine", "doSetParametersSync");
        if (this.cameraDevice != null) {
            final LangEntry langEntry = (LangEntry) o;
            this.cameraParameters.set(langEntry.getLabel(), langEntry.getValue());
            this.cameraDevice.setParameters(this.cameraParameters);
        }
    }

    /**
     * Request code 7 carrying a ParameterChange, the object type doChangeParameterSync2 casts to.
     */
    public final void scheduleChangeParameter(final int n, final int n2) {
        Log.v("OCREngine", "scheduleChangeParameter key=" + n + " value=" + n2);
        this.requestQueue.addRequest(EngineRequest.obtain(7, new ParameterChange(n, n2)));
    }

    /**
     * Applies a change on the calling thread without going through requestQueue.
     */
    public void changeParameterNow(final int n, final int n2) {
        this.doChangeParameterSync2(new ParameterChange(n, n2));
    }

    /**
     * Writes one ParameterChange into cameraParameters. Key 3 sets flash, 4 sets the resolution
     * name, 5 sets focus (mapped, with the callback installed, when the focus-callback feature is
     * on), 18 sets the raw integer, and 1 sets a shot mode from getVoiceModeValue plus a preview
     * fps range. Keys without a case leave the parameters unchanged.
     */
    public void doChangeParameterSync2(final Object o) {
        Log.v("OCREngine", "doChangeParameterSync");
        if (this.cameraDevice == null) {
            Log.w("OCREngine", "returning because mCameraDevice is null!");
            return;
        }
        if (this.cameraParameters == null) {
            Log.e("OCREngine", "mParameters is null");
            return;
        }
        final ParameterChange parameterChange = (ParameterChange) o;
        switch (parameterChange.getKey()) {
            case 3: {
                this.cameraParameters.set(OCRSettings.getShotModeName(parameterChange.getKey()), OCRSettings.getFlashModeName(parameterChange.getValue()));
                break;
            }
            case 4: {
                this.cameraParameters.set(OCRSettings.getShotModeName(parameterChange.getKey()), ResolutionTable.getSizeName(parameterChange.getValue()));
                break;
            }
            case 5: {
                if (FeatureSettings.useFocusCallback) {
                    this.cameraDevice.setAutoFocusCb(this.autoFocusCallback);
                    this.cameraParameters.set(OCRSettings.getShotModeName(parameterChange.getKey()), OCRSettings.getFocusModeName(this.mapFocusMode(parameterChange.getValue())));
                    this.setLastAfTime(System.currentTimeMillis());
                    break;
                }
                this.cameraParameters.set(OCRSettings.getShotModeName(parameterChange.getKey()), OCRSettings.getFocusModeName(parameterChange.getValue()));
                break;
            }
            case 18: {
                this.cameraParameters.set(OCRSettings.getShotModeName(parameterChange.getKey()), parameterChange.getValue());
                break;
            }
            case 1: {
                // The fps range is either fixed from FeatureSettings or picked by
                // findBestFpsRange; a null result leaves the current range in place.
                if (FeatureSettings.useFixedFpsRange) {
                    this.cameraParameters.setPreviewFpsRange(FeatureSettings.fpsMin, FeatureSettings.fpsMax);
                } else {
                    final int[] bestFpsRange = this.findBestFpsRange(this.cameraParameters, FeatureSettings.fpsMin, FeatureSettings.fpsMax);
                    if (bestFpsRange != null) {
                        this.cameraParameters.setPreviewFpsRange(bestFpsRange[0], bestFpsRange[1]);
                    }
                }
                final int voiceModeValue = this.activity.getEngine().getVoiceModeValue(parameterChange.getValue());
                Log.i("OCREngine", "Shot mode : " + voiceModeValue);
                this.cameraParameters.set(OCRSettings.getShotModeName(parameterChange.getKey()), voiceModeValue);
                break;
            }
        }
        // When hasMultiple(7) is true, the push is skipped and the edit stays in cameraParameters
        // until a later setParameters call, so queued changes can share one push.
        if (!this.requestQueue.hasMultiple(7)) {
            if (FeatureSettings.debugParameters) {
                Log.d("OCREngine", "doChangeParameterSync() - key: " + parameterChange.getKey() + " value: " + parameterChange.getValue() + "- Dump all parameters before setParameters() call");
            }
            this.cameraDevice.setParameters(this.cameraParameters);
            return;
        }
        Log.e("OCREngine", "parameter will set next operation coming");
    }

    // Walks the supported ranges from the last entry down and returns the first one matching or below the request
    protected int[] findBestFpsRange(final SecCamera.Parameters parameters, final int n, final int n2) {
        // Entries are read as [min, max] arrays. Scanning from the end, the first entry whose max
        // equals n2 starts an inner scan that returns the first range at or before that index
        // whose min is n or less. The first entry whose max is below n2 is returned as is. Example
        // with [15000,15000], [15000,30000], [30000,30000]: a request of 15000..30000 returns
        // [15000,30000], while 10000..24000 returns [15000,15000].
        Log.i("OCREngine", "Requsted fps range : " + n + ", " + n2);
        final int[] array = new int[2];
        final List supportedPreviewFpsRange = parameters.getSupportedPreviewFpsRange();
        if (supportedPreviewFpsRange == null) {
            Log.v("OCREngine", "supported preview fps range is null");
            return null;
        }
        for (int i = supportedPreviewFpsRange.size() - 1; i >= 0; --i) {
            array[0] = ((int[]) supportedPreviewFpsRange.get(i))[0];
            array[1] = ((int[]) supportedPreviewFpsRange.get(i))[1];
            if (n2 == array[1]) {
                if (n == array[0]) {
                    Log.i("OCREngine", "find best fps range : " + array[0] + ", " + array[1]);
                    return array;
                }
                if (i == 0) {
                    Log.i("OCREngine", "find best fps range : " + array[0] + ", " + array[1]);
                    return array;
                }
                for (int j = i; j >= 0; --j) {
                    array[0] = ((int[]) supportedPreviewFpsRange.get(j))[0];
                    array[1] = ((int[]) supportedPreviewFpsRange.get(j))[1];
                    if (n == array[0]) {
                        Log.i("OCREngine", "find best fps range : " + array[0] + ", " + array[1]);
                        return array;
                    }
                    if (n > array[0]) {
                        Log.i("OCREngine", "find best fps range : " + array[0] + ", " + array[1]);
                        return array;
                    }
                }
                Log.i("OCREngine", "find best fps range : " + array[0] + ", " + array[1]);
                return array;
            }
            if (n2 > array[1]) {
                Log.i("OCREngine", "find best fps range : " + array[0] + ", " + array[1]);
                return array;
            }
        }
        // Reached when no entry qualified: the array still holds entry 0, the last one read, or
        // [0, 0] for an empty list.
        Log.i("OCREngine", "find best fps range : " + array[0] + ", " + array[1]);
        return array;
    }

    /**
     * Pushes a focus mode at once, passing it through mapFocusMode first when the focus-callback
     * feature is on. Modes 5, 6 and 4 after mapping stamp the AF time; on KZOOM continuous AF is
     * restarted afterwards.
     */
    public void setFocusParameter(int mapFocusMode) {
        if (this.cameraDevice != null && this.cameraParameters != null) {
            if (FeatureSettings.useFocusCallback) {
                mapFocusMode = this.mapFocusMode(mapFocusMode);
            }
            this.cameraParameters.set(OCRSettings.getShotModeName(5), OCRSettings.getFocusModeName(mapFocusMode));
            this.cameraDevice.setParameters(this.cameraParameters);
            if (mapFocusMode == 5 || mapFocusMode == 6 || mapFocusMode == 4) {
                this.setLastAfTime(System.currentTimeMillis());
            }
            Log.i("OCREngine", "setFocusParameter : " + OCRSettings.getFocusModeName(mapFocusMode));
            if ("KZOOM".equals(FeatureSettings.cameraModel)) {
                this.startContinuousAF();
            }
        }
    }

    /**
     * Only input 2 can change: it becomes 1 when macro focus is enabled and stays 2 otherwise;
     * every other value is returned unchanged, for example 5 stays 5.
     */
    public int mapFocusMode(int n) {
        if (n == 2) {
            if (FeatureSettings.useMacroFocus) {
                n = 1;
            } else {
                n = 2;
            }
        }
        return n;
    }

    /**
     * Forwards to shutterController; the release method below does the same for the release event.
     */
    public void handleShutterEvent() {
        Log.v("OCREngine", "handleShuttreEvent");
        this.shutterController.handleShutterEvent();
    }

    public void handleShutterReleaseEvent() {
        Log.v("OCREngine", "handleShutterReleaseEvent");
        this.shutterController.handleShutterReleaseEvent();
    }

    public void notifyImageStoringCompleted() {
        ((OCR) this.activity).onImageStoringCompleted();
    }

    /**
     * Chooses a preview size from the supported list, then a JPEG thumbnail size of the same
     * aspect ratio, and pushes both unless the state code is 1. With matching ratio, the surface
     * size is passed larger side first, so the target ratio is at least 1; otherwise
     * findSizeByAspectRatio searches for FeatureSettings.ratio16By9. A null result keeps the
     * previous previewWidth and previewHeight.
     */
    protected void resetPreviewSize2() {
        Log.v("OCREngine", "##### resetPreviewSize()- WH: " + this.surfaceWidth + " " + this.surfaceHeight);
        if (this.cameraParameters != null) {
            final List supportedPreviewSizes = this.cameraParameters.getSupportedPreviewSizes();
            if (supportedPreviewSizes == null) {
                Log.v("OCREngine", "supported preview size is null");
                return;
            }
            this.cameraParameters.setRecordingHint(false);
            SecCamera.Size size;
            if (FeatureSettings.useMatchingRatio) {
                if (this.surfaceWidth > this.surfaceHeight) {
                    size = this.findPreviewSize(supportedPreviewSizes, this.surfaceWidth, this.surfaceHeight);
                } else {
                    size = this.findPreviewSize(supportedPreviewSizes, this.surfaceHeight, this.surfaceWidth);
                }
            } else {
                size = this.findSizeByAspectRatio(supportedPreviewSizes, FeatureSettings.ratio16By9);
            }
            if (size != null) {
                this.previewWidth = size.width;
                this.previewHeight = size.height;
            }
            this.cameraParameters.setPreviewSize(this.previewWidth, this.previewHeight);
            final List supportedJpegThumbnailSizes = this.cameraParameters.getSupportedJpegThumbnailSizes();
            // Thumbnail sizing is skipped unless more than one thumbnail size is offered.
            if (supportedJpegThumbnailSizes != null && supportedJpegThumbnailSizes.size() > 1) {
                final SecCamera.Size jpegThumbnailSize = this.findJpegThumbnailSize(supportedJpegThumbnailSizes, this.previewWidth, this.previewHeight);
                this.cameraParameters.setJpegThumbnailSize(jpegThumbnailSize.width, jpegThumbnailSize.height);
            }
            if (this.cameraDevice != null) {
                // In state code 1 the edits stay in cameraParameters and are not pushed here.
                if (this.isInState(1)) {
                    Log.e("OCREngine", "resetPreviewSize()- isCurrentState is INITIALIZING");
                } else {
                    this.cameraDevice.setParameters(this.cameraParameters);
                }
            } else {
                Log.e("OCREngine", "resetPreviewSize()- mCameraDevice is null");
            }
        } else {
            Log.e("OCREngine", "resetPreviewSize()- mParameters is null");
        }
    }

    /**
     * Same selection rule as findPreviewSize; here it matches the thumbnail to the chosen preview
     * width and height.
     */
    public SecCamera.Size findJpegThumbnailSize(final List list, final int n, final int n2) {
        if (list == null) {
            return null;
        }
        int n3 = 100000;
        int indexOf = 0;
        for (final SecCamera.Size size : (List<SecCamera.Size>) list) {
            if (!(Math.abs((double) size.width / size.height - (double) n / n2) > 0.01)) {
                final int abs = Math.abs(size.width - n);
                if (n3 > abs) {
                    indexOf = list.indexOf(size);
                    n3 = abs;
                }
            }
        }
        final SecCamera.Size size2 = (SecCamera.Size) list.get(indexOf);
        Log.v("OCREngine", "##### setJPEGThumbnailSize: " + size2.width + " " + size2.height);
        return size2;
    }

    /**
     * Among the sizes whose width/height ratio is within 0.01 of n/n2, returns the one whose width
     * is closest to n, with the first such entry winning ties. If nothing matches, entry 0 is
     * returned, so the list must not be empty. Example: a 1920x1080 target with 640x480, 1280x720
     * and 1920x1080 skips 640x480 (ratio 1.33 against 1.78), scores 1280x720 at 640 and returns
     * 1920x1080 at 0.
     */
    public SecCamera.Size findPreviewSize(final List list, final int n, final int n2) {
        if (list == null) {
            return null;
        }
        int n3 = 100000;
        int indexOf = 0;
        for (final SecCamera.Size size : (List<SecCamera.Size>) list) {
            if (!(Math.abs((double) size.width / size.height - (double) n / n2) > 0.01)) {
                final int abs = Math.abs(size.width - n);
                if (n3 > abs) {
                    indexOf = list.indexOf(size);
                    n3 = abs;
                }
            }
        }
        final SecCamera.Size size2 = (SecCamera.Size) list.get(indexOf);
        Log.v("OCREngine", "setPreviewSize: " + size2.width + " " + size2.height);
        return size2;
    }

    /**
     * Compares each size's height with the display's longer side and keeps the closest among sizes
     * whose ratio is within 0.001 of n. If none has that ratio, a second pass takes the closest
     * height regardless of ratio. A null or empty list yields null. Example: on a 1440x2560
     * display n2 is 2560, so 1920x1080 (distance 1480) beats 1280x720 (distance 1840).
     */
    public SecCamera.Size findSizeByAspectRatio(final List list, final double n) {
        SecCamera.Size size = null;
        if (list == null) {
            return size;
        }
        final Point point = new Point();
        this.activity.getWindowManager().getDefaultDisplay().getSize(point);
        int n2 = Math.max(point.y, point.x);
        Log.v("OCREngine", "display.getHeight() = " + point.y + " display.getWidth() = " + point.x);
        if (n2 <= 0) {
            n2 = point.y;
        }
        double n3 = Double.MAX_VALUE;
        for (final SecCamera.Size size2 : (List<SecCamera.Size>) list) {
            if (!(Math.abs((double) size2.width / size2.height - n) > 0.001) && Math.abs(size2.height - n2) < n3) {
                n3 = Math.abs(size2.height - n2);
                size = size2;
            }
        }
        if (size == null) {
            Log.w("OCREngine", "No preview size match the aspect ratio");
            double n4 = Double.MAX_VALUE;
            for (final SecCamera.Size size3 : (List<SecCamera.Size>) list) {
                if (Math.abs(size3.height - n2) < n4) {
                    n4 = Math.abs(size3.height - n2);
                    size = size3;
                }
            }
        }
        return size;
    }

    /**
     * Only records the new size; nothing is re-laid out here, so the next resetPreviewSize2 or
     * setTouchFocusArea call picks it up. An unchanged size returns early.
     */
    @Override
    public void surfaceChanged(final SurfaceHolder surfaceHolder, final int n, final int surfaceWidth, final int surfaceHeight) {
        Log.v("OCREngine", "surfaceChanged w=" + surfaceWidth + " h=" + surfaceHeight);
        Log.e("AXLOG", "##### surfaceCreate**EndU[" + System.currentTimeMillis() + "]**" + " , w: " + " , h: " + surfaceHeight);
        if (this.surfaceWidth == surfaceWidth && this.surfaceHeight == surfaceHeight) {
            return;
        }
        this.surfaceWidth = surfaceWidth;
        this.surfaceHeight = surfaceHeight;
    }

    /**
     * Stores the holder and sends uiHandler message 100; doStartPreviewAsync does not proceed
     * until this holder is set.
     */
    @Override
    public void surfaceCreated(final SurfaceHolder surfaceHolder) {
        Log.v("OCREngine", "surfaceCreated");
        this.surfaceHolder = surfaceHolder;
        this.uiHandler.sendEmptyMessage(100);
    }

    /**
     * Stops preview, and only then clears surfaceHolder, in states 3 and 4; in other states the
     * holder reference is kept.
     */
    @Override
    public void surfaceDestroyed(final SurfaceHolder surfaceHolder) {
        Log.v("OCREngine", "surfaceDestroyed");
        if (this.isInState(3) || this.isInState(4)) {
            this.doStopPreviewSync();
            this.surfaceHolder = null;
        }
    }

    /**
     * Copies the storage setting into shutterController, the same field onSettingChanged updates
     * for setting 22.
     */
    public void syncSurfaceState() {
        this.shutterController.storageType = this.settings.getStorage();
    }

    protected long getTimestamp() {
        return CameraEngine.timestamp;
    }

    public AbstractHandler getEngineState() {
        return this.engineState;
    }

    public RequestQueue getRequestQueue() {
        return this.requestQueue;
    }

    /**
     * Ignored while a capture is running. Settings 3, 4 and 5 are applied at once on the calling
     * thread, with 4 possibly relaying out the preview first. Settings 10, 16 and 18 are queued as
     * code 7 requests, and 22 only updates the shutter controller's storage type; other ids do
     * nothing.
     */
    @Override
    public void onSettingChanged(final int n, final int n2) {
        Log.v("OCREngine", "onOCRSettingsChanged menuid=" + n + " modeid=" + n2);
        if (this.isCapturing()) {
            Log.v("OCREngine", "capture in progress, setparameters are not allowed");
            return;
        }
        switch (n) {
            case 4: {
                if (FeatureSettings.useAdjustPreviewSize) {
                    ((OCR) this.activity).adjustPreviewLayout();
                }
                this.changeParameterNow(n, n2);
                break;
            }
            case 3:
            case 5: {
                this.changeParameterNow(n, n2);
                break;
            }
            case 10:
            case 16:
            case 18: {
                this.scheduleChangeParameter(n, n2);
                break;
            }
        }
        switch (n) {
            case 22: {
                this.shutterController.storageType = n2;
                break;
            }
        }
    }

    /**
     * Reports the current focusState, which this class sets to 0 or 1, to the state listener when
     * one is set.
     */
    public void notifyStateListener() {
        if (this.stateListener != null) {
            this.stateListener.onValue(this.focusState);
        }
    }

    public void resetFocusState() {
        this.focusState = 0;
    }

    public int getFocusState() {
        return this.focusState;
    }

    public Uri getLastSavedUri() {
        return this.lastSavedUri;
    }

    public String getLastSavedPath() {
        return this.lastSavedPath;
    }

    public String getRecordingName() {
        return this.recordingName;
    }

    /**
     * Releases and forgets the tracker; later calls do nothing until it is set again.
     */
    public void releaseTracker() {
        if (this.tracker != null) {
            this.tracker.release();
            this.tracker = null;
        }
    }

    /**
     * Returns n limited to [n2, n3]. The upper bound is tested first, so when n3 < n2, any n above
     * n3 gets n3: clampToRange(5, 0, -10) returns -10. Further examples: (440, 0, 880) gives 440
     * and (-90, 0, 880) gives 0.
     */
    public static int clampToRange(final int n, final int n2, final int n3) {
        final int n4 = n3;
        if (n <= n4) {
            if (n < n2) {
                return n2;
            }
            return n;
        }
        return n4;
    }

    /**
     * Centres a rectangle of the af_touch_rect size on the touch point, clamps it inside the
     * surface and stores it, in camera area coordinates, as the single focus area. Example: a
     * 1080x1920 surface, a 200x200 rect and a touch at (540, 960) give left 440 and top 860 in
     * pixels, and the area (-185, -104, 185, 104). The parameters are then pushed and
     * touchAfLocked is set. The focus mode changes to name 1 unless touch-focus mode is
     * configured, and to "touch" on KZOOM.
     */
    public void setTouchFocusArea(final int n, final int n2) {
        if (this.cameraDevice == null || this.cameraParameters == null) {
            return;
        }
        final int n3 = (int) this.activity.getResources().getDimension(R.dimen.af_touch_rect_width);
        final int n4 = (int) this.activity.getResources().getDimension(R.dimen.af_touch_rect_height);
        final int surfaceWidth = this.surfaceWidth;
        final int surfaceHeight = this.surfaceHeight;
        if (this.focusAreas == null) {
            (this.focusAreas = new ArrayList()).add(new SecCamera.Area(new Rect(), 1));
        }
        // The upper bound is the surface size minus the rectangle size, so the rectangle stays
        // inside the surface; a touch at (10, 10) starts at pixel 0, which maps to -1000.
        final int clampToRange = clampToRange(n - n3 / 2, 0, surfaceWidth - n3);
        final int clampToRange2 = clampToRange(n2 - n4 / 2, 0, surfaceHeight - n4);
        // Map the touch rectangle from surface pixels to the camera's -1000..1000 area coordinates
        ((SecCamera.Area) this.focusAreas.get(0)).rect.left = Math.round(clampToRange / (float) surfaceWidth * 2000.0f - 1000.0f);
        ((SecCamera.Area) this.focusAreas.get(0)).rect.top = Math.round(clampToRange2 / (float) surfaceHeight * 2000.0f - 1000.0f);
        ((SecCamera.Area) this.focusAreas.get(0)).rect.right = Math.round((n3 + clampToRange) / (float) surfaceWidth * 2000.0f - 1000.0f);
        ((SecCamera.Area) this.focusAreas.get(0)).rect.bottom = Math.round((n4 + clampToRange2) / (float) surfaceHeight * 2000.0f - 1000.0f);
        if ("KZOOM".equals(FeatureSettings.cameraModel)) {
            this.stopContinuousAF();
        }
        if (!FeatureSettings.useTouchFocusMode) {
            this.cameraParameters.set(OCRSettings.getShotModeName(5), OCRSettings.getFocusModeName(1));
        }
        if ("KZOOM".equals(FeatureSettings.cameraModel)) {
            this.cameraParameters.set(OCRSettings.getShotModeName(5), "touch");
        }
        if (FeatureSettings.useFocusArea) {
            this.cameraParameters.setFocusAreas(this.focusAreas);
        } else {
            // Without the focus-area feature the areas are cleared, so only the focus-mode change
            // takes effect.
            this.cameraParameters.setFocusAreas((List) null);
        }
        this.cameraDevice.setParameters(this.cameraParameters);
        CameraEngine.touchAfLocked = true;
    }

    /**
     * Marks touch focus active, which makes doStopEngineSync call clearTouchFocus; only on KZOOM
     * does it also start a device touch autofocus.
     */
    public void startTouchAutoFocus() {
        if (this.mainHandler != null) {
            this.mainHandler.removeMessages(1);
        }
        CameraEngine.touchFocusActive = true;
        if ("KZOOM".equals(FeatureSettings.cameraModel) && this.cameraDevice != null) {
            this.cameraDevice.startTouchAutoFocus();
        }
    }

    public void stopTouchAutoFocus() {
        if (this.cameraDevice != null) {
            this.cameraDevice.stopTouchAutoFocus();
        }
    }

    /**
     * Undoes setTouchFocusArea: it removes the focus areas, restores the configured focus mode
     * through setFocusParameter (which pushes again), stamps the AF time and clears both static
     * touch flags. Without parameters or a device, the flags stay set.
     */
    public void clearTouchFocus() {
        if (this.cameraParameters == null || this.cameraDevice == null) {
            Log.e("OCREngine", "Parameters or CameraDevice is null");
            return;
        }
        this.cameraParameters.setFocusAreas((List) null);
        this.cameraDevice.setParameters(this.cameraParameters);
        this.setFocusParameter(this.settings.getFocusMode());
        this.setLastAfTime(System.currentTimeMillis());
        CameraEngine.touchFocusActive = false;
        CameraEngine.touchAfLocked = false;
    }

    public boolean isTouchFocusActive() {
        return CameraEngine.touchFocusActive;
    }

    public void startContinuousAF() {
        Log.i("OCREngine", "startContinuousAF");
        if (this.cameraDevice != null) {
            this.cameraDevice.startContinuousAF();
        }
    }

    /**
     * Besides stopping the device's continuous AF, it sends uiHandler message 2 when a code 5
     * request heads the queue and resets focusState to 0.
     */
    public void stopContinuousAF() {
        Log.i("OCREngine", "stopContinuousAF");
        if (this.cameraDevice != null) {
            this.cameraDevice.stopContinuousAF();
        }
        if (this.requestQueue.isFirstRequest(5)) {
            this.uiHandler.sendEmptyMessage(2);
        }
        this.resetFocusState();
    }

    /**
     * Splits the comma-separated focus-mode-values string and looks for the given mode's name; it
     * returns false before parameters exist or when the key is missing.
     */
    public boolean isFocusModeSupported(int focusMode) {
        final String modes = this.cameraParameters == null ? null : this.cameraParameters.get("focus-mode-values");
        return modes != null && java.util.Arrays.asList(modes.split(",")).contains(OCRSettings.getFocusModeName(focusMode));
    }

    public boolean isAutoFocusEnabled() {
        return this.autoFocusEnabled;
    }

    /**
     * Creates the listener on first use and leaves it disabled; doStartPreviewAsync enables it and
     * the stop-preview methods disable it again.
     */
    protected void disableOrientationListener() {
        if (this.orientationListener == null) {
            this.orientationListener = new OrientationListener(this, this.activity);
        }
        this.orientationListener.disable();
    }

    /**
     * Rounds to the nearest multiple of 90 and wraps 360 to 0: 44 gives 0, 46 gives 90, and 316
     * gives 0 because 361/90 is 4 and 360 % 360 is 0.
     */
    public static int roundToRightAngle(final int n) {
        return (n + 45) / 90 * 90 % 360;
    }

    final void setCameraRotation(final int cameraRotation) {
        this.cameraRotation = cameraRotation;
    }

    public int getCameraRotation() {
        return this.cameraRotation;
    }

    protected void setJpegRotation(final int jpegRotation) {
        this.jpegRotation = jpegRotation;
    }

    public int getJpegRotation() {
        return this.jpegRotation;
    }

    /**
     * Converts degrees to EXIF orientation values: 90 gives 6, 180 gives 3 and 270 gives 8, while
     * any other value, including 0, gives 1. The input must already be a multiple of 90, such as a
     * roundToRightAngle result.
     */
    public int toExifOrientation(final int n) {
        if (n == 90) {
            return 6;
        }
        if (n == 180) {
            return 3;
        }
        if (n == 270) {
            return 8;
        }
        return 1;
    }

    /**
     * Blocks until initThread ends, if one was set; an interrupt ends the wait without an error.
     */
    public void joinInitThread() {
        try {
            if (this.initThread != null) {
                this.initThread.join();
            }
        } catch (InterruptedException ex) {
        }
    }

    /**
     * Waits for the preview thread that doStartPreviewAsync starts.
     */
    public void joinPreviewThread() {
        try {
            if (this.previewThread != null) {
                this.previewThread.join();
            }
        } catch (InterruptedException ex) {
        }
    }

    public void joinShutterThread() {
        try {
            if (this.shutterThread != null) {
                this.shutterThread.join();
            }
        } catch (InterruptedException ex) {
        }
    }

    /**
     * Maps the display rotation to a preview rotation: rotations 0 and 2 give 90, rotation 1 gives
     * 0 and rotation 3 gives 180. The intermediate n decides only the landscape cases; for
     * rotations 0 and 2 the result is 90 whatever n is. The value is kept in the static
     * previewRotation and passed to the device when one is open.
     */
    public void setCameraDisplayOrientation() {
        int n3;
        final int rotation = this.activity.getWindowManager().getDefaultDisplay().getRotation();
        int n;
        switch (rotation) {
            case 0: {
                n = 90;
                break;
            }
            case 1: {
                n = 0;
                break;
            }
            case 2: {
                n = 270;
                break;
            }
            case 3: {
                n = 180;
                break;
            }
            default: {
                n = 0;
                break;
            }
        }
        if (rotation != 0 && rotation != 2) {
            if (n == 180) {
                n3 = 180;
            } else {
                n3 = 0;
            }
        } else {
            n3 = 90;
        }
        CameraEngine.previewRotation = n3;
        Log.v("OCREngine", "setCameraDisplayOrientation : mOrientDegree is " + n + " rotation " + rotation + " result " + CameraEngine.previewRotation);
        if (this.cameraDevice != null) {
            this.cameraDevice.setDisplayOrientation(CameraEngine.previewRotation);
        }
    }

    public boolean isPreviewDetectActive() {
        return this.previewDetectActive;
    }

    public boolean isRecordingMode() {
        return this.activity.onResumePending;
    }

    public SurfaceView getPreviewView() {
        return this.previewView;
    }

    public final void setFocusListener(final FrameListener listener) {
        this.focusListener = listener;
    }

    public final void setPreviewStateListener(final StateListener listener) {
        this.previewStateListener = listener;
    }

    /**
     * Clears previewDetectActive before installing a one-shot preview callback, so the flag starts
     * false for this detection.
     */
    public void startOneShotPreviewDetect() {
        if (this.debugChecks) {
            Log.e("OCREngine", "[mycheck]detect 1 : setOCRPreviewDetectStart");
        }
        this.previewDetectActive = false;
        if (this.cameraDevice != null) {
            this.cameraDevice.setOneShotPreviewCallback(new PreviewFrameCallback(this));
        }
    }

    /**
     * True whenever a code 7 request, the code scheduleChangeParameter queues, is present.
     */
    public boolean isFaceDetectionOn() {
        return this.getRequestQueue().hasRequest(7);
    }

    public void logFocusPosition() {
        if (FeatureSettings.debugFocusPosition) {
            Log.d("OCREngine", "replaceFocusPosition=" + ((OCR) this.activity).isMacroFocusMode());
        }
    }

    /**
     * Request code 2.
     */
    public final void schedulePostInit() {
        Log.v("OCREngine", "schedulePostInit");
        this.requestQueue.addRequest(EngineRequest.obtain(2, null));
    }

    /**
     * Only edits cameraParameters; nothing reaches the device until a later setParameters call,
     * which releaseAeAwbLock makes right away for the unlock case. aeawbLocked follows b when
     * either lock is supported, and both support flags stay false until applyParameters has run.
     */
    public void setAeAwbLock(final boolean b) {
        Log.v("OCREngine", "setAEAWBLockParameter : " + b);
        if (this.cameraParameters != null) {
            if (this.exposureLockSupported) {
                this.cameraParameters.setAutoExposureLock(b);
                this.aeawbLocked = b;
            }
            if (this.whiteBalanceLockSupported) {
                this.cameraParameters.setAutoWhiteBalanceLock(b);
                this.aeawbLocked = b;
            }
        }
    }

    public void releaseAeAwbLock() {
        if (this.cameraDevice == null || this.cameraParameters == null) {
            return;
        }
        this.setAeAwbLock(false);
        this.cameraDevice.setParameters(this.cameraParameters);
    }

    /**
     * Both DIS methods set the video-stabilization-ocr key and push at once; doStartPreviewAsync
     * turns it on and doStopPreviewSync turns it off when the DIS feature is set.
     */
    public void enableDis() {
        Log.d("OCREngine", "DIS Turn On");
        if (this.cameraDevice != null && this.cameraParameters != null) {
            this.cameraParameters.set("video-stabilization-ocr", "true");
            this.cameraDevice.setParameters(this.cameraParameters);
        }
    }

    public void disableDis() {
        Log.d("OCREngine", "DIS Turn Off");
        if (this.cameraDevice != null && this.cameraParameters != null) {
            this.cameraParameters.set("video-stabilization-ocr", "false");
            this.cameraDevice.setParameters(this.cameraParameters);
        }
    }

    /**
     * Falls back to the ZoomIndicatorView limit until applyParameters has found constant-growth
     * zoom support.
     */
    public int getMaxZoom() {
        if (this.zoomSupported) {
            return this.cameraParameters.getMaxZoom();
        }
        return ZoomIndicatorView.MAX_ZOOM_LEVEL;
    }

    /**
     * Reads the zoom ratio at the index returned by getMaxZoom, the ratio of the largest zoom
     * step.
     */
    public int getZoomRatio() {
        if (this.zoomSupported) {
            return ((Integer) this.cameraParameters.getZoomRatios().get(this.getMaxZoom())).intValue();
        }
        return ZoomIndicatorView.MAX_ZOOM_RATIO;
    }

    private boolean isConstantGrowthZoomSupported(final SecCamera.Parameters parameters) {
        Log.v("OCREngine", "[test] " + "true".equals(parameters.get("constant-growth-rate-zoom-supported")));
        return "true".equals(parameters.get("constant-growth-rate-zoom-supported"));
    }

    public boolean isZoomSupported() {
        return this.zoomSupported;
    }

    static {
        // Initial values of the shared static state; they persist across CameraEngine instances in
        // the same process.
        CameraEngine.touchFocusActive = false;
        CameraEngine.touchAfLocked = false;
        CameraEngine.focusPending = false;
        CameraEngine.contentResolver = null;
        CameraEngine.lastBitmap = null;
        CameraEngine.thumbWidth = 0;
        CameraEngine.thumbHeight = 0;
        CameraEngine.previewRotation = 0;
        CameraEngine.captureFlag = 0;
    }
}
