/*
 * Drives a camera for an OCR activity: it opens the device, configures its parameters, runs
 * preview, autofocus and capture, and saves each captured JPEG to storage and the media database.
 * The schedule* methods only push numbered CeRequest codes into a CeRequestQueue, while the
 * matching do* methods do the camera work for each code. Slow steps run on helper threads for
 * opening the camera, starting preview and saving pictures. These threads report back by posting
 * numbered messages to StateMessageHandler, which hands them to the current AbstractCeState picked
 * from mStateDepot. Focus state, orientation, preview size and the last capture's title, file name
 * and content URI live in fields that these paths share.
 */
package com.sec.android.app.ocrseg;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteFullException;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.GateConfig;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.sec.android.app.ocrseg.widget.TwScaleZoomRect;
import com.sec.android.seccamera.SecCamera;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * Acts as the preview surface's callback, so it learns when a holder exists, and as a settings
 * observer, so menu changes reach the camera parameters.
 */
public class OCREngine implements SurfaceHolder.Callback, OCRSettings.OnOCRSettingsChangedObserver {
	private static final String TAG = "OCREngine";
	public static final int SPECIAL_CHAR_NORMAL = 0;
	public static final int SPECIAL_CHAR_EMAIL = 1;
	public static final int SPECIAL_CHAR_URL = 2;
	public static final int SPECIAL_CHAR_PHONE = 3;
	/**
	 * Only gates the debug logs in the preview-frame path.
	 */
	private boolean DEBUG = false;
	
	/**
	 * Only ever cleared here, by closeCamera.
	 */
	public static int[] myImageData;
	
	protected static final int DELAY_TIME_TO_HIDE_FOCUS_RECT = 1000;
	
	/**
	 * Milliseconds between retries of the media-database lookup in searchForLastContentUri.
	 */
	protected static final int URI_SEARCHING_INTERVAL = 30;
	// msgs for handlers
	protected static final int URI_SEARCHING_ID = 0;
	protected static final int HIDE_FOCUS_RECT = 2;

	//OCR capture saving state
	private static final int OCR_STATE_CAPTURE_IMGSAVING = 1;
	/**
	 * -1 marks mCAFStartTime as not yet stamped by setCAFStartTime.
	 */
	private static final long ADVANCED_FOCUS_INITIAL_TIME = -1;
	/**
	 * Milliseconds MainHandler waits after a touch-focus result before asking the activity to
	 * reset touch focus.
	 */
	protected static final int DELAY_TIME_TO_RESET_TOUCH_FOCUS = 3000;
	protected static final int RESET_TOUCH_FOCUS = 1;

	// Error codes, counted down from -1
	public static final int ERROR_CAMERA_OPEN = -1;
	public static final int ERROR_CAMCORDER_OPEN = -2;
	public static final int ERROR_START_PREVIEW = -3;
	public static final int ERROR_RECORDING = -4;
	public static final int ERROR_UNKOWN_CALLBACK_FROM_DEVICE = -5;
	public static final int ERROR_BUFFER_OVERFLOW_FROM_RECORDER = -6;
	public static final int ERROR_INVALID_FIRMWARE_VERSION = -7;
	/**
	 * Only this code is raised straight from ErrorCallback, when the device reports error 100.
	 */
	public static final int ERROR_MEDIA_SERVER_DIED = -8;
	public static int mImgWidth = 0;
	public static int mImgHeight = 0;
	public static int mOrientDegree = 0;
	public static int mOrientForExif = 0;
	public static Bitmap mImageBmp = null;

	/**
	 * Static, so the resolver from the most recently built engine is the one every instance uses.
	 */
	private static ContentResolver mContentResolver = null;
	protected static long mDateTaken;

	protected OCRSettings mOCRSettings = null;
	protected SurfaceHolder mSurfaceHolder = null;
	protected AbstractOCRActivity mActivityContext = null;
	protected AbstractCeState mCurrentState = null;
	/**
	 * Field initializers run before the constructor body, so this queue already exists when the
	 * constructor builds the states around it.
	 */
	protected CeRequestQueue mRequestQueue = new CeRequestQueue(this);
	protected boolean mInformedAboutFirmwareVersion = false;
	/**
	 * Holds one of the FOCUS_* values; AutoFocusCallback moves it and updateFocusIndicator
	 * publishes it.
	 */
	protected int mFocusState = 0;
	/**
	 * MainHandler message that storeImage sends when writing the file fails.
	 */
	protected static final int CHANGE_STORAGE_TO_PHONE_MEMORY = 100;
	public static final int FOCUS_NOT_STARTED = 0;
	public static final int FOCUSING = 1;
	public static final int FOCUS_SUCCESS = 2;
	public static final int FOCUS_FAIL = 3;
	public static final int FOCUS_CANCELLED = 4;
	public static final int FOCUS_RESTART = 5;

	/**
	 * Result codes that arrive as msg in AutoFocusCallback.onAutoFocus and are turned into FOCUS_*
	 * states there.
	 */
	public static final int RES_AUTOFOCUS_FAIL = 0;
	public static final int RES_AUTOFOCUS_SUCCESS = 1;
	public static final int RES_AUTOFOCUS_CANCELED = 2;
	public static final int RES_AUTOFOCUS_FOCUSING = 3;
	public static final int RES_AUTOFOCUS_RESTART = 4;
	public static final int RES_AUTOFOCUS_PRE_FAIL = 5;
	public static final int RES_AUTOFOCUS_PRE_SUCCESS = 6;

	protected static final String DEFAULT_IMEI_SKT = "357858010034783";
	protected static final String DEFAULT_IMEI_KTF = "004400152020002";
	/**
	 * openCameraDevice increments mRetry before comparing, so with a limit of 0 the count is
	 * already 1 and never below the limit; the first failed open is reported at once and never
	 * retried.
	 */
	public static final int OPEN_RETRY_NUMBER = 0;

	protected int mRetry = 0;

	private Thread mPictureSavingThread = null;

	protected Thread mOpenCameraThread = null;
	protected Thread mStartPreviewThread = null;
	/**
	 * Incremented and decremented by each picture-saving thread and read by
	 * countForCurrenPictureSaving.
	 */
	private int mNumberOfPictureSavingThread = 0;
	/**
	 * Cleared whenever scheduleAutoFocus queues a focus; handleShutterReleaseEvent checks it to
	 * decide whether to restart touch AF.
	 */
	public static boolean m_bRestartTouchAF = false;
	public boolean mEnableWaitingAnimation = false;
	private boolean m_bIsTouchAutoFocusing = false;
	private boolean m_bIsTouchFocusPositioned = false;
	/**
	 * doStartPreviewAsync resets this to false for each preview; a true value makes a shutter
	 * release restart touch AF first.
	 */
	private boolean m_bIsNeedRestartAFForFlash = false;
	/**
	 * Replaced by each storeImage call and emptied right after the saving thread stores the
	 * picture.
	 */
	protected CaptureData mLastCaptureData = null;

	private ShootingModeManager mShootingModeManager = null;
	private boolean mLandscapeActive = true;
	/**
	 * Becomes true when a preview frame arrives and is reset by setOCRPreviewDetectStart and by
	 * preview start, so callers can wait for one fresh frame.
	 */
	private boolean mIsFinishOneShotPreviewCallback = false;
	
	private long mCAFStartTime = ADVANCED_FOCUS_INITIAL_TIME;
	
	/**
	 * Read once from the device parameters in initialize; it chooses between device and widget
	 * zoom limits.
	 */
	private boolean mIsConstantGrowthRateZoomSupported = false;
	
	protected int mDisplayOrientation = 0;

	private SecCamera mCameraDevice;
	private SecCamera.Parameters mParameters;
	/**
	 * A one-area list built on the first tap and then reused, so each tap only rewrites the
	 * rectangle.
	 */
	private List<SecCamera.Area> mTapArea;
	private boolean mAeLockSupported;
	private boolean mAwbLockSupported;
	protected ToneGenerator mFocusToneGenerator;
	//for preview callback
	public byte[] mPreviewData = null;

	public final void setOnFocusStateChangedListener(
			OnFocusStateChangedListener l) {
		mOnFocusStateChangedListener = l;
	}

	public final void setOnErrorCallbackListener(OnErrorCallbackListener l) {
		mOnErrorCallbackListener = l;
	}

	/**
	 * The id is the one the state was registered under in the constructor.
	 */
	private int getCurrentStateId() {
		return getCurrentStateHandler().getId();
	}

	protected OnFocusStateChangedListener mOnFocusStateChangedListener = null;
	protected OnErrorCallbackListener mOnErrorCallbackListener = null;
	/**
	 * Keys equal the ids passed to each state, so changeEngineState(id) and getId() agree.
	 */
	protected HashMap<Integer, AbstractCeState> mStateDepot = new HashMap<Integer, AbstractCeState>();

	protected StateMessageHandler mStateMessageHandler;
	protected ErrorMessageHandler mErrorMessageHandler;
	protected UriSearchingHandler mUriSearchingHandler;

	private boolean mCaptureInitiated = false;
	private AutoFocusCallback mAutoFocusCallback = new AutoFocusCallback();
	private ShutterCallback mShutterCallback = new ShutterCallback();
	private RawPictureCallback mRawPictureCallback = new RawPictureCallback();
	private ErrorCallback mErrorCallback = new ErrorCallback();
	private JpegPictureCallback mJpegPictureCallback = new JpegPictureCallback();
	protected Uri mLastContentUri = null;
	private String mLastCapturedFileName = null;
	private String mLastCapturedTitle = null;
	protected OnRecognitionStateChangedListener mOnRecogStateChangedListener = null;

	/**
	 * Registers six states under ids 0, 1, 2, 3, 4 and 7 and starts in state 0. The three handlers
	 * are built with no looper argument, so they bind to the constructing thread's looper.
	 * Messages posted from the helper threads are therefore handled on that thread.
	 */
	public OCREngine(AbstractOCRActivity activity) {
		mStateDepot.put(0, new CeStateIdle(this, mRequestQueue, 0));
		mStateDepot.put(1, new CeStateInitializing(this, mRequestQueue, 1));
		mStateDepot.put(2, new CeStateInitialized(this, mRequestQueue, 2));
		mStateDepot.put(3, new CeStateStartingPreview(this, mRequestQueue, 3));
		mStateDepot.put(4, new CeStatePreviewing(this, mRequestQueue, 4));
		mStateDepot.put(7, new CeStateShutdown(this, mRequestQueue, 7));

		mStateMessageHandler = new StateMessageHandler();
		mErrorMessageHandler = new ErrorMessageHandler();
		mUriSearchingHandler = new UriSearchingHandler();
		mActivityContext = activity;
		mOCRSettings = activity.getOCRSettings();
		mSurfaceView = (SurfaceView) mActivityContext.findViewById(R.id.camera_preview);
		// From here on, settings changes arrive through onOCRSettingsChanged.
		mOCRSettings.registerOCRSettingsChangedObserver(this);
		mShootingModeManager = new ShootingModeManager();
		changeEngineState(0);
		mContentResolver = mActivityContext.getContentResolver();
		// With direct insertion on, the saving code writes the media row itself and needs the
		// resolver.
		if (Feature.INSERT_MEDIA_DB_DIRECT) {
			mShootingModeManager.mContentResolver = mContentResolver;
		}
	}

	/**
	 * Adding this engine as the holder callback is what lets surfaceCreated deliver a holder and
	 * post message 100 to the current state.
	 */
	public void onResume() {
		if (mSurfaceView != null) {
			SurfaceHolder holder = mSurfaceView.getHolder();
			Log.e("AXLOG","surfaceCreate**StartU[" + System.currentTimeMillis()+ "]**");
			if (holder != null) {
				holder.addCallback(this);
			}
			mSurfaceView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Drops a pending touch-focus reset so it cannot fire while paused.
	 */
	public void onPause() {
		if (mMainHandler != null) {
			mMainHandler.removeMessages(RESET_TOUCH_FOCUS);
		}
		
		if (mSurfaceView != null) {
			SurfaceHolder holder = mSurfaceView.getHolder();
			if (holder != null) {
				holder.removeCallback(this);
			}
			// The surface stays visible only when the feature flag is on and the activity is in
			// its capturing state; in every other case it is hidden.
			if (!(Feature.IS_SURFACE_INVISIBLE_AFTER_CAPTURING_ENABLED)
					|| (mActivityContext != null && !mActivityContext.isOCRCapturingState())) {
				mSurfaceView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Needs mCameraDevice and mParameters from a completed open, and returns quietly without them.
	 * Only the back camera gets the settings block, but both cameras get the lock-support and zoom
	 * checks. All changes go to the device in one setParameters call at the end.
	 */
	public void initialize() {
		OCRSettings camSettings = mOCRSettings;
		TelephonyManager telephonyManager = (TelephonyManager) mActivityContext.getSystemService(Context.TELEPHONY_SERVICE);
		if (mParameters == null || mCameraDevice == null) {
			return;
		}
		if (camSettings.isBackCamera()) {
			mParameters.set(OCRSettings.getModeString(18), camSettings.getZoomValue());
			if (Feature.CAMERA_FLASH) {
				mParameters.set(OCRSettings.getModeString(3), OCRSettings.getFlashModeString(camSettings.getCameraFlashMode()));
			} else {
				mParameters.set(OCRSettings.getModeString(3), OCRSettings.getFlashModeString(0));
			}
			mParameters.set(OCRSettings.getModeString(4), CameraResolution.getResolutionString(camSettings.getCameraResolution()));

			// In continuous-AF builds, the stored focus mode passes through checkFocusMode, the
			// callback is registered and the CAF timer restarts.
			if (Feature.CAMERA_CONTINUOUS_AF) {
				int focus = checkFocusMode(camSettings.getCameraFocusMode());
				mParameters.set(OCRSettings.getModeString(5), OCRSettings.getFocusModeString(focus));
				mCameraDevice.setAutoFocusCb(mAutoFocusCallback);
				setCAFStartTime(System.currentTimeMillis());
			} else if (Feature.CAMERA_FOCUS) {
				mParameters.set(OCRSettings.getModeString(5), OCRSettings.getFocusModeString(camSettings.getCameraFocusMode()));
			} else {
				mParameters.set(OCRSettings.getModeString(5), OCRSettings.getFocusModeString(0));
			}
			
			/* Configure for default setting */
			mParameters.set(OCRSettings.getModeString(10), OCRSettings.getIsoString(0));
			mParameters.set(OCRSettings.getModeString(16), OCRSettings.getQualityValue());
			mParameters.set("video_recording_gamma", "off");
			mParameters.set("slow_ae", "off");
			mParameters.setVideoStabilization(false);
			mParameters.set("sw-vdis", "off");
			mParameters.setAntibanding(camSettings.getAntiBanding());
		}

		if (Feature.DUMP_CAMERA_PARAMETERS) {
			Log.d(TAG, "initialize() - Dump all parameters before setParameters() call");
		}
		
		// The device reports support as the string "true"; a missing key counts as unsupported,
		// and setAEAWBLockParameter only locks what is supported.
		mAeLockSupported = "true".equals(mParameters.get("auto-exposure-lock-supported"));
        mAwbLockSupported = "true".equals(mParameters.get("auto-whitebalance-lock-supported"));
        
        mIsConstantGrowthRateZoomSupported = getConstantGrowthRateZoomSupported(mParameters);
		
		mCameraDevice.setParameters(mParameters);
		// The shutter sound is off while the activity reports a call in progress.
		mCameraDevice.setShutterSoundEnable(!mActivityContext.isCalling());

	}

	/**
	 * Ids outside 0..7 are ignored. An id inside the range with no depot entry, such as 5 or 6,
	 * leaves mCurrentState null, and StateMessageHandler then drops messages.
	 */
	public void changeEngineState(int stateid) {
		if (stateid < 0 || stateid > 7)
			return;

		mCurrentState = mStateDepot.get(stateid);
		if (null != mCurrentState)
			Log.v(TAG, "changeEngineState => "+stateid+"(" + mCurrentState.getClass().getSimpleName()+")");
	}

	/**
	 * Detaches the callbacks and releases the device through CameraHolder; myImageData is cleared
	 * even when no device was open.
	 */
	public void closeCamera() {
		if (null != mCameraDevice) {
			Log.v(TAG, "closeCamera");
			mCameraDevice.setPreviewCallback(null);
			CameraHolder.instance().release();
			mCameraDevice.setZoomChangeListener(null);
			mCameraDevice.setFaceDetectionListener(null);
			mCameraDevice.setErrorCallback(null);
			mCameraDevice = null;
		}
		myImageData = null;
	}

	public void setWaitingAnimation(boolean waitinganimation) {
		mEnableWaitingAnimation = waitinganimation;
	}

	public boolean IsWaitingAnimation() {
		return mEnableWaitingAnimation;
	}

	//advanced focus
	public void setCAFStartTime(long time){
		mCAFStartTime = time;
		Log.d(TAG, "ADV_FOCUS/ CAF time="+mCAFStartTime);
	}
	
	public long getCAFStartTime(){
		return mCAFStartTime;
	}
	
	// searching for last captured image's uri
	protected void searchForLastContentUri() {
		// doStopEngineSync nulls this handler, so a search started after the engine stopped ends
		// here.
		if (null == mUriSearchingHandler){return;}
		String selection;

		// Looks up the media row by the title storeImage recorded; String.valueOf turns a null
		// title into the text "null".
		selection = MediaStore.MediaColumns.TITLE + " = ?";
		Cursor mycursor = mContentResolver.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
				null,
				selection,
				new String[] { String.valueOf(mLastCapturedTitle) }, 
				null);

		if (mycursor != null) {
			if (mycursor.moveToFirst()) {
				int colid = mycursor.getColumnIndex(MediaStore.MediaColumns._ID);
				int coldata = mycursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				// The content URI is the external images URI with the row's _ID appended, e.g.
				// ".../images/media/42".
				mLastContentUri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()+ "/" + mycursor.getString(colid));
				((OCR)mActivityContext).onSearchingLastContentUriCompleted();
				mActivityContext.sendBroadcast(new Intent("com.android.camera.NEW_PICTURE", mLastContentUri));
				mLastCapturedFileName = mycursor.getString(coldata);
				mycursor.close();
			} else {
				//Not found
				if (mCaptureInitiated) {
					// Polling continues only after a save has succeeded (mCaptureInitiated);
					// without one the search ends at once and reports completion.
					if(null == mUriSearchingHandler){ mycursor.close(); return;}
					// Removing first keeps at most one retry pending; the lookup repeats every
					// URI_SEARCHING_INTERVAL ms until the row appears.
					mUriSearchingHandler.removeMessages(URI_SEARCHING_ID);
					mUriSearchingHandler.sendEmptyMessageDelayed(URI_SEARCHING_ID, URI_SEARCHING_INTERVAL);
				}else{
					((OCR)mActivityContext).onSearchingLastContentUriCompleted();
				}
				mycursor.close();
				return;
			}
		} else {
			// Query failed.
			((OCR)mActivityContext).onSearchingLastContentUriCompleted();
		}
	}

	/**
	 * True while an autofocus request (code 5) is anywhere in the queue.
	 */
	public boolean isAutoFocusing() {
		return mRequestQueue != null && mRequestQueue.searchRequest(5);
	}

	/**
	 * Capturing means request 6, 16 or 18 is queued; 6 is what scheduleTakePicture adds.
	 */
	public boolean isCapturing() {
		return mRequestQueue.searchRequest(6)
				|| mRequestQueue.searchRequest(16)
				|| mRequestQueue.searchRequest(18);
		
	}

	/**
	 * True only in state 1 with the start-engine request (code 0) at the head of the queue.
	 */
	public boolean isStartingEngine() {
		return isCurrentState(1)
				&& mRequestQueue.isFirstRequest(0);
	}

	/**
	 * Either already in state 3 or about to enter it, with a start-preview request (code 3) at the
	 * head.
	 */
	public boolean isStartingPreview() {
		return isCurrentState(3) ||
				mRequestQueue.isFirstRequest(3);
	}

	public boolean isPreviewStarted() {
		return isCurrentState(4);
	}

	/**
	 * Pending means a stop-preview request (code 4) is at the head of the queue.
	 */
	public boolean isStopPreviewPending() {
		return mRequestQueue.firstElement() != null && mRequestQueue.firstElement().getRequest() == 4;
	}

	public boolean isCurrentState(int stateid) {
		return getCurrentStateId() == stateid;
	}

	/**
	 * Focus is skipped during capture or preview start (and the focus state is reset), when focus
	 * mode is 0, or when a focus request is already queued. Otherwise any stale request 5 is
	 * removed before one new request is added, and the touch-AF restart flag is cleared.
	 */
	public final void scheduleAutoFocus() {
		Log.v(TAG, "scheduleAutoFocus");
		if (isCapturing() || isStartingPreview()) {
			Log.e(TAG, "scheduleAutoFocus is skipped");
			clearFocusState();
		} else if (mOCRSettings.getCameraFocusMode() == 0) {
			Log.e(TAG, "scheduleAutoFocus - current focus mode is off");
		} else if (isAutoFocusing()) {
			Log.e(TAG, "scheduleAutoFocus - focusing");
		} else {
			mRequestQueue.removeRequest(5, false);
			mRequestQueue.addRequest(CeRequest.obtainCeRequest(5, null));
			m_bRestartTouchAF = false;
		}
	}
	
	/**
	 * Marks the engine as focusing and cancels a pending touch-focus reset, then adjusts the focus
	 * mode before starting the hardware autofocus.
	 */
	public void doAutoFocusAsync() {
		Log.v(TAG, "doAutoFocusAsync");
		Log.e("AXLOG","Shot2Shot-Autofocus**StartU[" + System.currentTimeMillis() + "]**");

		mFocusState = FOCUSING;
		if (mMainHandler != null) {
			mMainHandler.removeMessages(RESET_TOUCH_FOCUS);
		}
		//set focus parameter
		if(Feature.CAMERA_CONTINUOUS_AF && mParameters != null && mCameraDevice != null){
			if(mOCRSettings.getCameraFocusMode() == 2){
				if(Feature.CAMERA_FOCUS_ADVANCED_AUTO){
					mParameters.set(OCRSettings.getModeString(5), OCRSettings.getFocusModeString(1));
				}else{
					mParameters.set(OCRSettings.getModeString(5), OCRSettings.getFocusModeString(2));
				}
			}
			else{
				if(mActivityContext.getTouchAutoFocusActive()){
					if(Feature.CAMERA_FOCUS_ADVANCED_AUTO){
						mParameters.set(OCRSettings.getModeString(5), OCRSettings.getFocusModeString(1));
					}else{
						mParameters.set(OCRSettings.getModeString(5), OCRSettings.getFocusModeString(2));
					}
				}else{
					mParameters.set(OCRSettings.getModeString(5), OCRSettings.getFocusModeString(5));
					setCAFStartTime(System.currentTimeMillis());
 				}
			}
			mCameraDevice.setParameters(mParameters);
		}
			
		if (null != mCameraDevice) {
			// The hardware autofocus is only started for touch focus; otherwise only the
			// parameters above change.
			if (mActivityContext.getTouchAutoFocusActive()) {
				try {
					mCameraDevice.autoFocus(mAutoFocusCallback);
				} catch (RuntimeException e) {
					// If the autofocus request is still queued, message 2 tells the current state
					// the focus ended, so the queue is not left waiting for a callback that will
					// not come.
					if(isAutoFocusing()) {
						Log.e(TAG, "doAutoFocusAsync:autoFocus - RuntimeException occured : " + e);
						if (mStateMessageHandler != null)
							mStateMessageHandler.sendEmptyMessage(2);
					}
				}
			}
		}
	}

	/**
	 * Does nothing without an open device. In state 4, the hardware cancel and focus-mode restore
	 * are posted to the state handler, so they run on its thread after the message being handled.
	 */
	public void cancelAutoFocus() {
		if(null==mCameraDevice){
			Log.e(TAG, "cancelAutoFocus - this cmd is skiped because mCameraDevice is null");
			return;
		}

		if("KZOOM".equals(Feature.OCR_CAMERA_ENGINE_TYPE)) stopContinuousAF();
		
		if (null != mStateMessageHandler && isCurrentState(4)) {
			mStateMessageHandler.post(new Runnable() {
				@Override
				public void run() {
					if(null!=mCameraDevice){
						mCameraDevice.cancelAutoFocus();
					}
					// The stored focus mode returns once the cancel has gone through, and the CAF
					// timer restarts.
					setFocusParameter(mOCRSettings.getCameraFocusMode());
					setCAFStartTime(System.currentTimeMillis());
				}
			});
		}
		
		// Completes a queued autofocus request at once, without waiting for a callback.
		if (isAutoFocusing() && mStateMessageHandler != null) mStateMessageHandler.sendEmptyMessage(2);
		
	}

	/**
	 * Queues request 10; doSetAllParamsSync reapplies every setting through initialize.
	 */
	public final void scheduleSetAllParams() {
		Log.v(TAG, "scheduleSetAllParams");
		mRequestQueue.addRequest(CeRequest.obtainCeRequest(10, null));
	}

	public void doSetAllParamsSync() {
		Log.v(TAG, "doSetAllParamsSync");
		initialize();
	}
	
	/**
	 * Has no null checks, so it needs an open device with parameters.
	 */
	public void setOrientationAndSendItToFramework() {
		Log.i(TAG, "setOrientationAndSendItToFramework - mOrientDegree : " +mOrientDegree);
		mParameters.setRotation(mOrientDegree);
		mCameraDevice.setParameters(mParameters);
	}
	
	/**
	 * Only one take-picture request (code 6) may be queued; a second shutter press while one is
	 * pending is dropped.
	 */
	public void scheduleTakePicture() {
		Log.v(TAG, "scheduleTakePicture");

		if (mRequestQueue.searchDuplicateRequest(6)) {
			Log.v(TAG, "scheduleTakePicture - Now capturing, retun capture request.");
		} else{
			mRequestQueue.addRequest(CeRequest.obtainCeRequest(6, null));
		}
	}

	/**
	 * Records the capture orientation, forces flash mode 1 when selected, pushes the parameters
	 * and starts the capture; the results arrive in the raw and JPEG callbacks.
	 */
	public void doTakePictureAsync() {
		
		Log.e("AXLOG","Shot2Shot-TakePicture**StartU : [" + System.currentTimeMillis() + "]**");
		if (mMainHandler != null) {
			mMainHandler.removeMessages(RESET_TOUCH_FOCUS);
		}

		// Set rotation.
		setLastOrientation(mOrientDegree);
		setOrientationOnTake(mOrientDegree);
		mParameters.setRotation(mOrientDegree);
		
		if (mOCRSettings.getCameraFlashMode() == 1) {
			mParameters.setFlashMode(OCRSettings
					.getFlashModeString(1));
		}

		if (null != mCameraDevice) {
			if (Feature.OCR_USE_APPLICTAION_CAPTURE_SOUND && !Feature.IS_SNAPNOTE_NEW_VI_ENABLED ) {
				mActivityContext.playCameraSound(2, 0);
			}
			if (Feature.CAPTURE_ANIMATION_SUPPORT) {
				if (Feature.IS_SNAPNOTE_NEW_VI_ENABLED) {
					mActivityContext.startShutterSoundNCaptureAnimation();
				} else {
					mActivityContext.startCaptureAnimation();
				}
			}

			if (Feature.OCR_USE_APPLICTAION_CAPTURE_SOUND) {
				// When the app plays its own capture sound, no shutter callback is passed to
				// takePicture.
				mCaptureShutterCallback = null;
			} else {
				mCaptureShutterCallback = mShutterCallback;
			}
			mCameraDevice.setParameters(mParameters);
			mCameraDevice.takePicture(mCaptureShutterCallback,
										mRawPictureCallback,
										mJpegPictureCallback);
		} 
	}

    /**
     * Queues request 13 carrying the delay; doWaitAsync then posts message 8 to the state handler
     * after that many milliseconds.
     */
    public final void scheduleWait(int milisec) {
		Log.v(TAG, "scheduleWait: " + milisec + "mili seconds");
		mRequestQueue.addRequest(CeRequest.obtainCeRequest(13, milisec));
    }

    public final void doWaitAsync(int milisec) {
		mStateMessageHandler.sendEmptyMessageDelayed(8, milisec);
    }

	public final void scheduleStartEngine() {
		Log.v(TAG, "scheduleStartEngine");
		
		mRequestQueue.addRequest(CeRequest.obtainCeRequest(0, null));
	}

	
	/**
	 * Runs on the open-camera thread or synchronously. On success it reads the parameters and sets
	 * the display orientation; on failure it posts ERROR_CAMERA_OPEN to ErrorMessageHandler.
	 */
	private void openCameraDevice(){
		Log.v(TAG, "opening camera device...");
		Log.e("AXLOG", "HW Open**StartU[" + System.currentTimeMillis() + "]**");
		try {
			int cameraId = mOCRSettings.getCameraId();
			Log.i(TAG, "openCamera - Dual_OFF cameraId: " + cameraId); 
			Log.i(TAG, "openCamera - cameraId: " + cameraId);
	
			mCameraDevice = Util.openCamera(mActivityContext, cameraId);
			if (mOCRSettings.isBackCamera()) {
				mActivityContext.sendBroadcast(new Intent("com.sec.android.app.ocrseg.ACTION_START_BACK_CAMERA"));
			} else {
				mActivityContext.sendBroadcast(new Intent("com.sec.android.app.ocrseg.ACTION_START_FRONT_CAMERA"));
			}
		} catch (Exception e) {
			// Each failure adds one to mRetry; a retry happens only while the count is below
			// OPEN_RETRY_NUMBER.
			mRetry++;
			if(mCameraDevice==null && mRetry<OPEN_RETRY_NUMBER)
			{
				Log.v(TAG, "service cannot connect. retry " + mRetry);
				openCameraDevice();
			}
			if (mCameraDevice != null) {
				return;
			}
			// no more retries left: report the failure
			if(mRetry>=OPEN_RETRY_NUMBER)
			{
				Log.e(TAG, "service cannot connect. critical exception occured.");
				mRetry = 0;
				mErrorMessageHandler.sendEmptyMessage(ERROR_CAMERA_OPEN);
			}
			return;
		}
		
		// A successful open resets the counter for the next engine start.
		mRetry = 0;
		if (null != mCameraDevice) {
			mCameraDevice.setErrorCallback(mErrorCallback);

			Log.v(TAG, "camera device is opened.");
			mParameters = mCameraDevice.getParameters();

			//check the parameters status
			if(null == mParameters){
				Log.e(TAG, "CameraParameters is null");
				mErrorMessageHandler.sendEmptyMessage(ERROR_CAMERA_OPEN);
				return;
			}

			if (Feature.DUMP_CAMERA_PARAMETERS) {
				Log.d(TAG, "doStartEngineAsync - Dump all parameters after getParameters()");
			}
			setCameraDisplayOrientation();
		}
		Log.e("AXLOG", "HW Open**EndU[" + System.currentTimeMillis() + "]**");
	}
	
	public void doStartEngineAsync() {
		Log.v(TAG, "[OCREngine] doStartEngineAsync");

		// A new engine start begins with no capture saved, so URI searches end without polling,
		// and the URI handler is rebuilt if a previous stop discarded it.
		mCaptureInitiated = false;
		if(null == mUriSearchingHandler){
			mUriSearchingHandler = new UriSearchingHandler();
		}

		changeEngineState(1);
		
		// An already-open device skips the open; message 0 still goes to the state as if the open
		// had just finished.
		if (mCameraDevice != null) {
			Log.e(TAG, "[OCREngine] camera device is already conntected for some reason (eg. onResume is called twice without calling onPause)");
			Log.e(TAG, "[OCREngine] skip connecting");
			mStateMessageHandler.sendEmptyMessage(0);
		} else {
			// Open the camera device on the main thread when required.
			if (Feature.CAMERA_START_ENGINE_SYNC && mActivityContext.isNeedToStartEngineSync()) {
				Log.e(TAG, "[OCREngine] openCameraDevice");
				openCameraDevice();
				changeEngineState(2);
			} else {
				mOpenCameraThread = new Thread(new Runnable(){
					@Override
					public void run() {
						openCameraDevice();
						// Message 0 is posted even when the open failed; the failure reaches the
						// activity separately through ErrorMessageHandler.
						mStateMessageHandler.sendEmptyMessage(0);
					}
				});
				mOpenCameraThread.setName("openCameraThread");
				mOpenCameraThread.start();		
			}
		}

		// The listener is created here but disabled; preview start enables it.
		setOrientationListener();
	}

    /**
     * Blocks until the open-camera thread finishes; an interrupt simply ends the wait.
     */
    public void waitForEngineStartingThread() {
        try{if (null!=mOpenCameraThread) mOpenCameraThread.join();}catch(InterruptedException e){}
    }

	/**
	 * Removes pending state messages 0-3, 5-8, 100 and 101 and empties the queue, so no queued
	 * step runs after this.
	 */
	public void clearRequest() {
		Log.v(TAG, "clearRequest");
		mStateMessageHandler.removeMessages(0);
		mStateMessageHandler.removeMessages(1);
		mStateMessageHandler.removeMessages(2);
		mStateMessageHandler.removeMessages(3);
		mStateMessageHandler.removeMessages(5);
		mStateMessageHandler.removeMessages(6);
		mStateMessageHandler.removeMessages(7);
		mStateMessageHandler.removeMessages(8);
		mStateMessageHandler.removeMessages(101);
		mStateMessageHandler.removeMessages(100);
	
		mRequestQueue.clear();
	}

	public final void scheduleStopEngine() {
		Log.v(TAG, "scheduleStopEngine");
		mRequestQueue.addRequest(CeRequest.obtainCeRequest(1, null));
	}

	/**
	 * Nulling the URI handler stops any polling lookup, because searchForLastContentUri returns
	 * when the handler is null.
	 */
	public void doStopEngineSync() {
		Log.v(TAG, "doStopEngineSync");
		if(null == mUriSearchingHandler){
		} else {
			mUriSearchingHandler.removeMessages(URI_SEARCHING_ID);
			mUriSearchingHandler = null;
		}
		// Touch focus is undone while the device is still open, because closeCamera drops the
		// device.
		if(m_bIsTouchAutoFocusing) stopTouchAutoFocus();
		closeCamera();
		changeEngineState(0);

	}

	public final void scheduleStartPreview() {
		Log.v(TAG, "scheduleStartPreview");
		
		mRequestQueue.addRequest(CeRequest.obtainCeRequest(3, null));
	}

	/**
	 * Needs a surface holder and an open device. Without a holder the start-preview request is
	 * removed from the queue; without a device it stays queued. setPreviewDisplay runs here,
	 * startPreview runs on its own thread, and the engine enters state 3 right away.
	 */
	public void doStartPreviewAsync() {
		Log.v(TAG, "doStartPreviewAsync");
		long _axtime_st_1 = System.currentTimeMillis();

		if (mSurfaceHolder == null) {
			Log.i(TAG,"return because mSurfaceHolder is null.");
			if(mRequestQueue != null){
				mRequestQueue.removeRequest(3);
			}
			return;
		} else if (mCameraDevice == null) {
			Log.i(TAG,"return because mCameraDevice is null.");
			return;
		}

		if(Feature.ADVANCED_FOCUS_DIS){
			turnOnDISMode();
		}

        // The preview size must be set before the display is attached and the preview starts.
        resetPreviewSize();

		try {
			mCameraDevice.setPreviewDisplay(mSurfaceHolder);
		} catch (IOException e) {
			
			closeCamera();
			mRequestQueue.completeRequest();

			mErrorMessageHandler.sendEmptyMessage(ERROR_START_PREVIEW);
			return;
		}

		if(mCameraDevice != null && Feature.CAMERA_FOCUS_SUPPORT_CAF_UP){
			replaceFocusPosition();
		}
		
		((OCR)mActivityContext).setPreviewButtonEnable();
		mStartPreviewThread = new Thread(new Runnable(){
			@Override
			public void run() {
				Log.e("AXLOG","StartPreview**StartU[" + System.currentTimeMillis() + "]**");
				Log.v(TAG, "starting preview...");
				try {
					Log.v(TAG, "mCameraDevice.startPreview()");
					mCameraDevice.startPreview();
				
					// Builds without the focus feature feed OCR from preview frames, so the
					// per-frame callback is installed and the one-shot flag reset.
					if(!Feature.CAMERA_FOCUS){
						mIsFinishOneShotPreviewCallback = false;
						if(null != mCameraDevice){
							mCameraDevice.setPreviewCallback(new CameraPreviewCallback());
						}
					}
					
				} catch (Exception e) {
					mErrorMessageHandler.sendEmptyMessage(ERROR_START_PREVIEW);
					return;
				}

				// Message 1 tells the current state that startPreview returned.
				mStateMessageHandler.sendEmptyMessage(1);
				Log.e("AXLOG", "StartPreview**EndU[" + System.currentTimeMillis() + "]**");
				Log.e("AXLOG", "Total-CameraPreviewLoading**EndU[" + System.currentTimeMillis() + "]**");
				Log.e("AXLOG", "Total-Shot2Shot**EndU[" + System.currentTimeMillis() + "]**");

			}
		});
		mStartPreviewThread.setName("startPreviewThread");
		mStartPreviewThread.start();

		// Each new preview starts without a pending flash-driven AF restart.
		setNeedRestartAFForFlash(false);

		changeEngineState(3);
		// Orientation tracking runs only while preview is active; the stop-preview paths disable
		// it.
		if(mOrientationListener != null){
			mOrientationListener.enable();
		}else{
			Log.v(TAG, "doStartPreviewAsync : mOrientationListener is null");
		}
		
		long _axtime_ed_1 = System.currentTimeMillis();
		Log.e("AXLOG", "PrepareStartPreview-End**End["+_axtime_ed_1 +"]**["+(_axtime_ed_1 - _axtime_st_1)+"]**[]**");
	}
	
	/**
	 * Also called by the orientation listener whenever the rounded orientation changes.
	 */
	public void startingPreviewCompleted(){
		mActivityContext.onStartingPreviewCompleted();
	}

	/**
	 * Queues request 25; doStopPreviewDummySync only moves to state 2 and stops orientation
	 * tracking, without touching the camera.
	 */
	public final void scheduleStopPreviewDummy() {
		Log.v(TAG, "scheduleStopPreviewDummy");
		mRequestQueue.addRequest(CeRequest.obtainCeRequest(25, null));
	}

	public final void scheduleStopPreview() {
		Log.v(TAG, "scheduleStopPreview");
		mRequestQueue.addRequest(CeRequest.obtainCeRequest(4, null));
	}

	public void doStopPreviewDummySync() {
		Log.v(TAG, "doStopPreviewDummySync");
		changeEngineState(2);
		if(mOrientationListener != null){
			mOrientationListener.disable();
		}else{
			Log.v(TAG, "doStopPreviewSync : mOrientationListener is null");
		}
	}


	public final void scheduleStartPreviewDummy() {
		Log.v(TAG, "scheduleStartPreviewDummy");
		// Queues request 27; doStartPreviewDummySync only sets state 4 without starting the
		// hardware preview.
		mRequestQueue.addRequest(CeRequest.obtainCeRequest(27, null));
	}

	public void doStartPreviewDummySync() {
		Log.v(TAG, "doStartPreviewDummySync");
		changeEngineState(4);
	}

	/**
	 * Turns flash off when needed, stops the hardware preview, returns to state 2 and stops
	 * orientation tracking.
	 */
	public void doStopPreviewSync() {
			Log.v(TAG, "doStopPreviewSync");
			long _axtime_st_1 = System.currentTimeMillis();
			
	    	if(mParameters != null) {
	    		if(mOCRSettings.getCameraFlashMode() != 0) {
	    			// Flash is turned off only when the engine is not in state 4. After a shutter
	    			// release, handleSingleShutterWithNoShutterLag has already moved to state 2,
	    			// so the stop from the JPEG callback turns flash off.
	    			if(getCurrentStateHandler().getId() != 4) {
	    				mParameters.set(OCRSettings.getModeString(3), OCRSettings.getFlashModeString(0)); // turn off flash
	    				if(mCameraDevice != null) {
	    					mCameraDevice.setParameters(mParameters);
	    				}
	    			}
	    		}
	    	}
	    	

			if (Feature.ADVANCED_FOCUS_DIS) {
				turnOffDISMode();
			}
			
			if (null != mCameraDevice)
				mCameraDevice.stopPreview();
			changeEngineState(2);
			
			if(mOrientationListener != null){
				mOrientationListener.disable();
			}else{
				Log.v(TAG, "doStopPreviewSync : mOrientationListener is null");
			}
			long _axtime_ed_1 = System.currentTimeMillis();
			Log.e("AXLOG", "StopPreview**End["+_axtime_ed_1 +"]**["+(_axtime_ed_1 - _axtime_st_1)+"]**[]**");
	
	}
	
	/**
	 * Queues request 24; doProcessBackSync calls the activity's processBack.
	 */
	public void scheduleProcessBack(){
		Log.v(TAG, "scheduleProcessBack");
		mRequestQueue.addRequest(CeRequest.obtainCeRequest(24, null));
	}
	
	public void doProcessBackSync(){
		mActivityContext.processBack();
	}
	
	/**
	 * Queues request 8 with a raw string key and value; doSetParametersSync writes them and pushes
	 * them to the device.
	 */
	public final void scheduleSetParameters(String key, String value){
		Log.v(TAG, "scheduleSetParameter");

		mRequestQueue.addRequest(CeRequest.obtainCeRequest(8, new CeSecCameraParameter(key, value)));
	}

	public void doSetParametersSync(Object param){
		Log.v(TAG, "doSetParametersSync");
		if (null != mCameraDevice) {
			CeSecCameraParameter p = (CeSecCameraParameter)param;
			mParameters.set(p.getKey(), p.getValue());
			mCameraDevice.setParameters(mParameters);
		}
	}

	/**
	 * Queues request 7 with a settings key and value, applied later by doChangeParameterSync.
	 */
	public final void scheduleChangeParameter(int key, int value) {
		Log.v(TAG, "scheduleChangeParameter key=" + key + " value=" + value);
		mRequestQueue.addRequest(CeRequest.obtainCeRequest(7, new CeSettingsParameter(key, value)));
	}

	public void doChangeParameterSync(int key, int value) {
		doChangeParameterSync(new CeSettingsParameter(key, value));
	}
	 
	/**
	 * Maps a settings key to a device parameter. Key 1 also sets the preview fps range; key 18 is
	 * the one initialize fills from the zoom value. Unknown keys change nothing, but the
	 * parameters may still be pushed.
	 */
	public void doChangeParameterSync(Object param) {
		Log.v(TAG, "doChangeParameterSync");
		if (null == mCameraDevice) {
			Log.w(TAG, "returning because mCameraDevice is null!");
			return;
		}
		
		if(mParameters == null){
			Log.e(TAG, "mParameters is null");
			return;
		}

		CeSettingsParameter p = (CeSettingsParameter) param;
		switch (p.getKey()) {
		case 1:
			// A fixed-range build uses the configured range directly; otherwise findBestFpsRange
			// picks one, and a null result leaves the range as it was.
			if (Feature.CAMERA_FIX_PREVIEWFPSRANGE) {
				mParameters.setPreviewFpsRange(Feature.CAMERA_PREVIEW_FPS_MIN, Feature.CAMERA_PREVIEW_FPS_MAX);
			} else {
				int fpsRange[] = null;
				fpsRange = findBestFpsRange(mParameters, Feature.CAMERA_PREVIEW_FPS_MIN, Feature.CAMERA_PREVIEW_FPS_MAX);

				if (fpsRange != null) {
					mParameters.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
				}
			}
			// The settings translate the shooting-mode value into the value the device expects.
			int shotmode = mActivityContext.getOCRSettings().getShootingModeValueForISPset(p.getValue());
			Log.i(TAG, "Shot mode : " + shotmode);
			mParameters.set(OCRSettings.getModeString(p.getKey()), shotmode);
			break;
		case 3:
			mParameters.set(OCRSettings.getModeString(p.getKey()),
					OCRSettings.getFlashModeString(p.getValue()));
			break;
		case 5:
			// Continuous-AF builds re-register the focus callback, map mode 2 through
			// checkFocusMode and restart the CAF timer.
			if(Feature.CAMERA_CONTINUOUS_AF){
				mCameraDevice.setAutoFocusCb(mAutoFocusCallback);
				mParameters.set(OCRSettings.getModeString(p.getKey()), OCRSettings.getFocusModeString(checkFocusMode(p.getValue())));
				setCAFStartTime(System.currentTimeMillis());	
			}else{					
				mParameters.set(OCRSettings.getModeString(p.getKey()), OCRSettings.getFocusModeString(p.getValue()));
			}
			break;

		case 4:
			mParameters.set(OCRSettings.getModeString(p.getKey()), CameraResolution.getResolutionString(p.getValue()));
			break;

		case 18:
			mParameters.set(OCRSettings.getModeString(p.getKey()), p.getValue());
			break;
		default:
			break;
		}

		// When another change request (code 7) is still queued, the push is left to that later
		// request; mParameters keeps this change until then.
		if(!mRequestQueue.searchDuplicateRequest(7)){
			if (Feature.DUMP_CAMERA_PARAMETERS) {
				Log.d(TAG, "doChangeParameterSync() - "+"key: "+p.getKey()+" value: "+p.getValue()+"- Dump all parameters before setParameters() call");
			}
			mCameraDevice.setParameters(mParameters);
		}else{
			Log.e(TAG, "parameter will set next operation coming");
		}
	}

	/**
	 * Walks the supported ranges from last to first. It takes the first range whose max equals the
	 * requested max, then searches down for a matching or lower min. A range with a smaller max
	 * ends the walk. Example: ranges [15000,15000],[15000,30000],[30000,30000] and request
	 * 15000..30000 give [15000,30000].
	 */
	protected int[] findBestFpsRange(SecCamera.Parameters parameters, int requestedMinFps, int requestedMaxFps) {
		Log.i(TAG, "Requsted fps range : " + requestedMinFps + ", " + requestedMaxFps);

		int fpsRange[] = new int[2];
		List<int[]> supportedFpsRanges = parameters.getSupportedPreviewFpsRange();
		if (supportedFpsRanges != null) {

			for (int i = supportedFpsRanges.size() - 1; i >= 0; i--) {
				fpsRange[0] = supportedFpsRanges.get(i)[0];
				fpsRange[1] = supportedFpsRanges.get(i)[1];

				// With an equal max and an equal min, the range is taken as it is.
				if (requestedMaxFps == fpsRange[1]) {

					if (requestedMinFps == fpsRange[0]) {
						break;
					}

					// At the first entry there is nothing further to scan, so its range is kept.
					if (i == 0) {
						break;
					}

					// The scan ends on the first entry whose min is equal to or below the
					// requested min; if none is, the values of entry 0 remain.
					for (int k = i; k >= 0; k--) {
						fpsRange[0] = supportedFpsRanges.get(k)[0];
						fpsRange[1] = supportedFpsRanges.get(k)[1];

						if (requestedMinFps == fpsRange[0]) {
							break;
						} else if (requestedMinFps > fpsRange[0]) {
							break;
						}
					}
					break;
				} else if (requestedMaxFps > fpsRange[1]) {
					break;
				}
			}
		} else {
			Log.v(TAG, "supported preview fps range is null");
			return null;
		}

		Log.i(TAG, "find best fps range : " + fpsRange[0] + ", " + fpsRange[1]);

		return fpsRange;
	}

	
	/**
	 * Stored mode 2 is left alone; any other mode is switched to mode 1 before a capture.
	 */
	public void setFocusModeAuto() {	
		if (mOCRSettings.getCameraFocusMode() == 2) {
			Log.e(TAG, "Ignore setFocusModeAuto");
		} else {
			mParameters.set(OCRSettings.getModeString(5), OCRSettings.getFocusModeString(1));
			mCameraDevice.setParameters(mParameters);
		}
	}


	/**
	 * Does nothing without device and parameters. In continuous-AF builds mode 2 passes through
	 * checkFocusMode. Modes 4, 5 and 6 restart the CAF timer.
	 */
	public void setFocusParameter(int focusMode) {

		if (mCameraDevice == null || mParameters == null)
			return;
		if(Feature.CAMERA_CONTINUOUS_AF){
			focusMode = checkFocusMode(focusMode);
		}

		mParameters.set(OCRSettings.getModeString(5), OCRSettings.getFocusModeString(focusMode));
		mCameraDevice.setParameters(mParameters);

		if (focusMode == 5 
				|| focusMode == 6
				|| focusMode == 4) {
			setCAFStartTime(System.currentTimeMillis());	
		}

		Log.i(TAG, "setFocusParameter : " + OCRSettings.getFocusModeString(focusMode));

		if("KZOOM".equals(Feature.OCR_CAMERA_ENGINE_TYPE)) startContinuousAF();
	}
	
	
	/**
	 * Only mode 2 is remapped, to 1 when advanced auto focus is on; every other mode passes
	 * through, e.g. 5 stays 5.
	 */
	public int checkFocusMode(int focusMode){
		if(focusMode==2){
			if(Feature.CAMERA_FOCUS_ADVANCED_AUTO){
				focusMode = 1;
			}else{
				focusMode = 2;
			}
		}
		return focusMode;
	}
	
	public void handleShutterEvent() {
		Log.v(TAG, "handleShuttreEvent");
		mShootingModeManager.handleShutterEvent();
	}

	public void handleShutterReleaseEvent() {
		mShootingModeManager.handleShutterReleaseEvent();
	}

	public void imageStoringCompleted() {
		((OCR)mActivityContext).onImageStoringCompleted();
	}


	/**
	 * Picks the preview size, sets it and a matching JPEG thumbnail size, and pushes them unless
	 * the engine is still initializing.
	 */
	protected void resetPreviewSize() {

		Log.v(TAG, "##### resetPreviewSize()- WH: " + mOriginalViewFinderWidth + " " + mOriginalViewFinderHeight);

		if (mParameters != null) {
			List<SecCamera.Size> psizes = mParameters.getSupportedPreviewSizes();
			if (psizes != null) {
				SecCamera.Size previewsize = null;
				mParameters.setRecordingHint(false);
					if (Feature.ENABLE_ENHANCE_SWITCHING_TIME) {
						// The larger viewfinder side is passed as the width, so a 1080x1920
						// portrait surface looks for a 1920x1080 preview.
						if(mOriginalViewFinderWidth > mOriginalViewFinderHeight){
							previewsize = findePreviewSize(psizes, mOriginalViewFinderWidth, mOriginalViewFinderHeight);
						}else{
							previewsize = findePreviewSize(psizes, mOriginalViewFinderHeight, mOriginalViewFinderWidth);
						}
					} else {
						previewsize = findOptimalPreviewSize(psizes, Feature.WIDE_SCREEN_RATIO);
					}

					if (previewsize != null) {
						mPreviewWidth = previewsize.width;
						mPreviewHeight = previewsize.height;
					}

					// A build with a fixed preview resolution overrides whatever size was chosen.
					if (Feature.IS_USE_CAMERA_PREVIEW_RESOLUTION) {
						mPreviewWidth = CameraResolution.getIntWidth(CameraResolution
								.getResolutionID(Feature.BACK_CAMERA_PREVIEW_RESOLUTION));
						mPreviewHeight = CameraResolution.getIntHeight(CameraResolution
								.getResolutionID(Feature.BACK_CAMERA_PREVIEW_RESOLUTION));
						mParameters.setPreviewSize(mPreviewWidth, mPreviewHeight);
					} else {
						mParameters.setPreviewSize(mPreviewWidth, mPreviewHeight);
					}
				
				
				List<SecCamera.Size> thumbnailsizes = mParameters.getSupportedJpegThumbnailSizes();
				// The thumbnail size is only set when the device offers more than one.
				if ((null != thumbnailsizes) && (thumbnailsizes.size() > 1)) {
					// set thumbnail size
					SecCamera.Size thumbnaiSize = findThumbnailSize(thumbnailsizes, mPreviewWidth, mPreviewHeight);
					mParameters.setJpegThumbnailSize(thumbnaiSize.width, thumbnaiSize.height);
				}
				
				
				
				if (mCameraDevice != null) {
					// In state 1 the parameters are left unpushed.
					if(isCurrentState(1)){
						Log.e("OCREngine", "resetPreviewSize()- isCurrentState is INITIALIZING");
					}else{
						mCameraDevice.setParameters(mParameters);
					}
				} else{
					Log.e(TAG, "resetPreviewSize()- mCameraDevice is null");
				}
			} else {
				Log.v(TAG, "supported preview size is null");
			}
		}else{
			Log.e(TAG, "resetPreviewSize()- mParameters is null");
		}
	}


	/**
	 * Among sizes within 0.01 of the w/h aspect ratio, returns the one whose width is closest to
	 * w; if none match, index stays 0 and the first size is returned. Example: w=1280, h=720 with
	 * 160x120, 320x180, 512x288 skips 160x120 and returns 512x288, whose width is 768 off rather
	 * than 960.
	 */
	public SecCamera.Size findThumbnailSize(List<SecCamera.Size> sizes, int w, int h) {

		if (sizes == null)
			return null;

		SecCamera.Size optimalSize = null;
		final double ASPECT_TOLERANCE = 0.01;
		double targetRatio = (double) w / h;
		// 100000 is a width gap larger than any real one, so the first matching size always wins
		// the first comparison.
		int targetWidth = 100000;
		int index = 0;

		// Try to find an size match aspect ratio and size
		for (SecCamera.Size size : sizes) {
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
			if (targetWidth > Math.abs(size.width - w)) {
				index = sizes.indexOf(size);
				targetWidth = Math.abs(size.width - w);
			}
		}

		optimalSize = sizes.get(index);
		Log.v(TAG, "##### setJPEGThumbnailSize: " + optimalSize.width + " " + optimalSize.height);
		return optimalSize;
	}

	/**
	 * Same choice as findThumbnailSize, used for preview: an aspect match within 0.01, the closest
	 * width, and the first entry when nothing matches.
	 */
	public SecCamera.Size findePreviewSize(List<SecCamera.Size> sizes, int w, int h) {

		if (sizes == null)
			return null;

		SecCamera.Size optimalSize = null;
		final double ASPECT_TOLERANCE = 0.01;
		double targetRatio = (double) w / h;
		int targetWidth = 100000;
		int index = 0;

		// Try to find an size match aspect ratio and size
		for (SecCamera.Size size : sizes) {
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
			if (targetWidth > Math.abs(size.width - w)) {
				index = sizes.indexOf(size);
				targetWidth = Math.abs(size.width - w);
			}
		}

		optimalSize = sizes.get(index);
		Log.v(TAG, "setPreviewSize: " + optimalSize.width + " " + optimalSize.height);
		return optimalSize;
	}

	/**
	 * Returns the size within 0.001 of targetRatio whose height is closest to the longer display
	 * side; if no size has that ratio, the closest height wins regardless of ratio. Example: a
	 * 1080x1920 display gives target 1920, and 1920x1080 (gap 840) beats 1280x720 (gap 1200).
	 */
	public SecCamera.Size findOptimalPreviewSize(List<SecCamera.Size> sizes, double targetRatio) {
		if (sizes == null) {
			return null;
		}

		SecCamera.Size optimalSize = null;
		final double ASPECT_TOLERANCE = 0.001;
		double minDiff = Double.MAX_VALUE;

		Point outSize = new Point();
		Display display = mActivityContext.getWindowManager().getDefaultDisplay();
		display.getSize(outSize);

		int targetHeight = Math.max(outSize.y, outSize.x);
		Log.v(TAG, "display.getHeight() = " + outSize.y +
				" display.getWidth() = " + outSize.x);

		if (targetHeight <= 0) {
			targetHeight = outSize.y;
		}

		// Try to find an size match aspect ratio and size
		for (SecCamera.Size size : sizes) {
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
			if (Math.abs(size.height - targetHeight) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - targetHeight);
			}
		}

		// Cannot find the one match the aspect ratio. Ignore the requirement.
		if (optimalSize == null) {
			Log.w(TAG, "No preview size match the aspect ratio");
			// The fallback pass starts its minimum over, so only heights are compared.
			minDiff = Double.MAX_VALUE;
			for (SecCamera.Size size : sizes) {
				if (Math.abs(size.height - targetHeight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}
		return optimalSize;
	}


	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		Log.v(TAG, "surfaceChanged w=" + w + " h=" + h);
		Log.e("AXLOG", "##### surfaceCreate**EndU["+System.currentTimeMillis() + "]** , w:  , h: " + h);

		if ((mOriginalViewFinderWidth != w) || (mOriginalViewFinderHeight != h)) {
			mOriginalViewFinderWidth = w;
			mOriginalViewFinderHeight = h;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.v(TAG, "surfaceCreated");

		mSurfaceHolder = holder;

		mStateMessageHandler.sendEmptyMessage(100);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.v(TAG, "surfaceDestroyed");

		if(isCurrentState(3) || isCurrentState(4)){
			doStopPreviewSync();
			mSurfaceHolder = null;
		}
	}

	/**
	 * Storage 0 saves to the phone bucket; any other value saves to the memory-card bucket.
	 */
	public void updateStorage() {
		mShootingModeManager.mStorage = mOCRSettings.getStorage();
	}

	protected long getLastDateTaken() {
		return mDateTaken;
	}

	public AbstractCeState getCurrentStateHandler() {
		return mCurrentState;
	}

	public CeRequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	/**
	 * Integer key and value carried by a change-parameter request (code 7).
	 */
	public static class CeSettingsParameter {
		private int mKey = 0;
		private int mValue = 0;

		public CeSettingsParameter(int key, int value) {
			mKey = key;
			mValue = value;
		}

		public int getKey() {
			return mKey;
		}

		public int getValue() {
			return mValue;
		}
	}

	/**
	 * String key and value carried by a set-parameters request (code 8).
	 */
	public static class CeSecCameraParameter{
		private String mKey = "";
		private String mValue = "";

		public CeSecCameraParameter(String key, String value) {
			mKey = key;
			mValue = value;
		}

		public String getKey() {
			return mKey;
		}

		public String getValue() {
			return mValue;
		}
	}

	/**
	 * Stores each frame, marks that one arrived and notifies the recognition listener, which must
	 * be set before preview callbacks are installed.
	 */
	class CameraPreviewCallback implements SecCamera.PreviewCallback {
		public void onPreviewFrame(byte[] data, SecCamera camera) {
			
			if(DEBUG) Log.e(TAG, "[mycheck]detect 2 : CameraPreviewCallback");
			
			mIsFinishOneShotPreviewCallback = true;
			mPreviewData = data;
			mOnRecogStateChangedListener.onRecognitionStateChanged();
		}
	}

	/**
	 * The two-argument form forwards with user 0.
	 */
	private final class AutoFocusCallback implements SecCamera.AutoFocusCallback {
		public void onAutoFocus(int msg, SecCamera camera) {
			onAutoFocus(msg, 0, camera);
		}

		public void onAutoFocus(int msg, int user, SecCamera camera) {
			Log.v(TAG, "AutoFocusCallback.onAutoFocus : msg["+msg+"] focusState["+mFocusState+"]");
			Log.e("AXLOG", "Shot2Shot-Autofocus**EndU["+System.currentTimeMillis() + "]**");
		
			// During shutdown (state 7), the result only closes the camera, and only when the
			// autofocus request is still at the head of the queue.
			if (mCurrentState.getId() == 7) {
				if (mRequestQueue.firstElement() != null && mRequestQueue
						.firstElement().getRequest() == 5 && mCameraDevice != null) {
					closeCamera();
				}
			} else if (msg == RES_AUTOFOCUS_FOCUSING && mFocusState != FOCUSING) {
				mFocusState = FOCUSING;
			} else if (msg == RES_AUTOFOCUS_RESTART) {
				mFocusState = FOCUS_RESTART;
			} else {
					// The indicator updates only on a real change, so repeated results do not
					// redraw it.
					if(msg==RES_AUTOFOCUS_PRE_FAIL){
						if(mFocusState != FOCUS_FAIL){
							mFocusState = FOCUS_FAIL;
							updateFocusIndicator();
						}
					}
					else if(msg==RES_AUTOFOCUS_PRE_SUCCESS){
					if(mFocusState!=FOCUS_SUCCESS){
							mFocusState = FOCUS_SUCCESS;
							updateFocusIndicator();
						}
					}
					else if(msg==RES_AUTOFOCUS_SUCCESS){
					
						// A touch focus that finishes without the shutter held releases the AE/AWB
						// lock it held.
						if(mActivityContext.getTouchAutoFocusActive() && 
								!mActivityContext.isShutterPressed() && bIsAeAwbLocked){
							unlockAEAWB();
						}
						if(mFocusState!=FOCUS_SUCCESS){
							mFocusState = FOCUS_SUCCESS;
							updateFocusIndicator();
						}
					}
					else if(msg==RES_AUTOFOCUS_CANCELED){
						mFocusState = FOCUS_CANCELLED;
					}
					else if(msg==RES_AUTOFOCUS_FAIL){
						
						if(mActivityContext.getTouchAutoFocusActive() && 
								!mActivityContext.isShutterPressed() && bIsAeAwbLocked){
							unlockAEAWB();
						}
						
						if(mFocusState!=FOCUS_FAIL){
							mFocusState = FOCUS_FAIL;
							updateFocusIndicator();
						}
					}

					if("KZOOM".equals(Feature.OCR_CAMERA_ENGINE_TYPE)) startContinuousAF();

					// After a touch-focus result, with the shutter and screen both released, touch
					// focus resets after DELAY_TIME_TO_RESET_TOUCH_FOCUS.
					if(Feature.CAMERA_CONTINUOUS_AF &&
							mActivityContext.getTouchAutoFocusActive() 
							&&!mActivityContext.isShutterPressed()
							&& !((OCR)mActivityContext).isTouchDown()
							){
						// Reset the touch focus after a delay
						if(mMainHandler != null) {
							mMainHandler.sendEmptyMessageDelayed(RESET_TOUCH_FOCUS, DELAY_TIME_TO_RESET_TOUCH_FOCUS);
						}
					}

					// Message 2 completes the queued autofocus request so the next queued step can
					// run.
					if (mRequestQueue.isFirstRequest(5)) {
						mStateMessageHandler.sendEmptyMessage(2);
					}
			}
		}
	}

	/**
	 * Publishes the current mFocusState to the listener if one is set.
	 */
	public void updateFocusIndicator() {
		if (null != mOnFocusStateChangedListener) {
			mOnFocusStateChangedListener.onFocusStateChanged(mFocusState);
		}
	}

	public void clearFocusState() {
		mFocusState = FOCUS_NOT_STARTED;
	}

	/**
	 * Unlike clearFocusState, this marks focus as cancelled, which handleShutterReleaseEvent
	 * treats like not started.
	 */
	public void cancelFocusing() {
		mFocusState = FOCUS_CANCELLED;
	}
	
	public int getFocusState() {
		return mFocusState;
	}

	public Uri getLastContentUri() {
		return mLastContentUri;
	}

	public void setLastContentUri(Uri uri) {
		mLastContentUri = uri;
	}

	public void setLastCapturedTitle(String name) {
		mLastCapturedTitle = name;
	}

	public String getLastCapturedFileName() {
		return mLastCapturedFileName;
	}

	public void clearLastContentUri() {
		mLastContentUri = null;
	}

	public void clearCaptureImageData() {
		if (mLastCaptureData != null) {
			mLastCaptureData.clear();
			mLastCaptureData = null;
		}
	}

	// for phone preview
	protected int mOriginalViewFinderWidth;
	/**
	 * Viewfinder size from surfaceChanged; preview size from resetPreviewSize.
	 */
	protected int mOriginalViewFinderHeight;
	protected int mPreviewWidth;
	protected int mPreviewHeight;

	/**
	 * Forwards every message to whichever state is current when it is handled, so the same number
	 * may mean different things in different states.
	 */
	protected class StateMessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Log.v(TAG, "got message..." + msg);
			if(null != mCurrentState){
				mCurrentState.handleMessage(msg);
			}
		}
	}

	/**
	 * msg.what carries one of the negative ERROR_* codes, which ends the activity.
	 */
	protected class ErrorMessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Log.e(TAG, "ErrorMessageHandler.handleMessage ("+msg.what+")");
			
			mActivityContext.finishOnError(msg.what);
		}
	}

	/**
	 * Each URI_SEARCHING_ID message runs one lookup, which may schedule the next.
	 */
	protected class UriSearchingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == URI_SEARCHING_ID) {
				searchForLastContentUri();
			}
		}
	}

	private final class RawPictureCallback implements SecCamera.PictureCallback {
		@Override
		public void onPictureTaken(final byte[] rawData, SecCamera camera) {
			if (mCurrentState.getId() == 7) {

			}
		}
	}

	/**
	 * Passed to takePicture only when the app does not play its own capture sound; it logs the
	 * shutter time.
	 */
	private final class ShutterCallback implements SecCamera.ShutterCallback {
		@Override
		public void onShutter() {
			Log.v(TAG, "ShutterCallback.onShutter");
			Log.e("AXLOG", "Shot2Shot-ShutterCallback**Point[" + System.currentTimeMillis() + "]**");
			if (mCurrentState.getId() == 7) {
			}
		}
	}

	private ShutterCallback mCaptureShutterCallback = null;

	/**
	 * Stops the preview unless the engine is idle. During shutdown the picture is only saved;
	 * otherwise the full post-capture path runs.
	 */
	private final class JpegPictureCallback implements SecCamera.PictureCallback {
		public JpegPictureCallback() {

		}

		@Override
		public void onPictureTaken(final byte[] jpegData, SecCamera camera) {
			
			Log.e("AXLOG", "Shot2Shot-TakePicture**EndU : ["	+ System.currentTimeMillis() + "]**");
			if (mCurrentState.getId() != 0) {
				doStopPreviewSync();
			}

			if (mCurrentState.getId() == 7) {
				mShootingModeManager.startSavePicture(jpegData, camera);
			} else {
				mShootingModeManager.onPictureTaken(jpegData, camera);
			}
		}
	}

	public static interface OnFocusStateChangedListener {
		public void onFocusStateChanged(int newFocusState);
	}
	/**
	 * onRecognitionStateChanged fires per preview frame, onStartCaptureAnimation when saving
	 * begins, and onRecognitionStateChangedForJPEG after the picture is stored.
	 */
	public static interface OnRecognitionStateChangedListener {
		public void onRecognitionStateChanged();
		public void onRecognitionStateChangedForJPEG(byte[] jpegData);
		public void onStartCaptureAnimation();
	}

	public static interface OnErrorCallbackListener {
		public void onErrorCallback(int error);
	}

	/**
	 * Error 100 ends the activity, 1000 may end it for firmware, and 1001 and any other nonzero
	 * code go to the error listener. Nothing happens during shutdown except closing the camera, or
	 * once the activity is finishing.
	 */
	public final class ErrorCallback implements SecCamera.ErrorCallback {
		private final static int CAMERA_ERROR_WRONG_FW = 1000;
		private final static int CAMERA_ERROR_MSG_NO_ERROR = 0;
		
		@Override
		public void onError(int error, SecCamera camera) {
			Log.e(TAG, "ErrorCallback.onError ("+error+")");
			if (mCurrentState.getId() == 7) {
				closeCamera();
				return;
			}
			if((null==mActivityContext) || (mActivityContext.isFinishing())){
				return;
			}

			switch(error){
			case CAMERA_ERROR_MSG_NO_ERROR:
				break;
			case 100:
				mActivityContext.finishOnError(ERROR_MEDIA_SERVER_DIED);
				break;
			case CAMERA_ERROR_WRONG_FW:
				TelephonyManager mTelephonyMgr = (TelephonyManager) mActivityContext.getSystemService(Context.TELEPHONY_SERVICE);
				Log.e(TAG, "onError : CAMERA_ERROR_WRONG_FW [" + mInformedAboutFirmwareVersion + "] IMEI:" + mTelephonyMgr.getDeviceId());
				// The firmware error ends the activity only for one of two known device ids. The
				// first id is handled just once, tracked by mInformedAboutFirmwareVersion, while
				// the second ends it every time; any other device only logs.
				if((mInformedAboutFirmwareVersion==false && DEFAULT_IMEI_SKT.equals(mTelephonyMgr.getDeviceId()))
					||(DEFAULT_IMEI_KTF.equals(mTelephonyMgr.getDeviceId()))){
		            mActivityContext.finishOnError(ERROR_INVALID_FIRMWARE_VERSION);
		            mInformedAboutFirmwareVersion = true;
				}else{
					Log.i(TAG, "onError : CAMERA_ERROR_WRONG_FW");
				}
				break;
			case 1001:
				Log.e(TAG, "!!!Camera retry!!! - start!!!");
				if(null != mOnErrorCallbackListener) {
					mOnErrorCallbackListener.onErrorCallback(error);
				}
				Log.e(TAG, "!!!Camera retry!!! before return");
				break;
				
			default:
				if(null != mOnErrorCallbackListener) {
					mOnErrorCallbackListener.onErrorCallback(error);
				}
				break;
			}
		}
	}

	/**
	 * Handles the shutter press and release, the post-capture path and saving the JPEG; its
	 * storage field picks the target bucket.
	 */
	private class ShootingModeManager {
		public int mStorage;
		/**
		 * Set only when direct media insertion is on; otherwise it stays null and saving falls
		 * back to a media-scan broadcast.
		 */
		private ContentResolver mContentResolver = null;

		public ShootingModeManager() {
			mStorage = mOCRSettings.getStorage();
		}

		/**
		 * Starts the background save, posts message 3 to the state, releases AE/AWB and clears
		 * touch focus. Focus then goes to mode 0 in builds without the focus feature, or back to
		 * the stored mode unless touch focus is still running.
		 */
		public void onPictureTaken(final byte[] jpegData, SecCamera camera) {
	
			startSavePicture(jpegData, camera);
			mStateMessageHandler.sendEmptyMessage(3);			
			unlockAEAWB();
			
			if (!Feature.CAMERA_CONTINUOUS_AF) {
				clearFocusState();
				updateFocusIndicator();
			}

			((OCR) mActivityContext).setTouchAutoFocusActive(false);

			if (!Feature.CAMERA_FOCUS) {
				setFocusParameter(0);
			}else if(!m_bIsTouchAutoFocusing){
				setFocusParameter(mOCRSettings.getCameraFocusMode());
			}

		}
		
		/**
		 * Each capture gets its own thread. It stamps the date, stores the image, drops the
		 * decoded copy, notifies the listener and posts message 7 when done; mPictureSavingThread
		 * points at the newest thread.
		 */
		private final void startSavePicture(final byte[] jpegData, SecCamera camera) {
			mPictureSavingThread = new Thread(new Runnable() {
				@Override
				public void run() {
					((OCR) mActivityContext).setCaptureStates(OCR_STATE_CAPTURE_IMGSAVING);
					mNumberOfPictureSavingThread++;
					if (mOnRecogStateChangedListener != null) {
						mOnRecogStateChangedListener.onStartCaptureAnimation();
					}

					// getTimeInMillis gives the current epoch milliseconds; storeImage turns that
					// value into the file title.
					GregorianCalendar calendar = new GregorianCalendar();
					Time time = new Time();
					TimeZone timezone = TimeZone.getTimeZone(time.timezone);
					calendar.setTimeZone(timezone);
					long date = calendar.getTimeInMillis();
					mDateTaken = date;

					storeImage(jpegData);

					clearCaptureImageData();

					if (null != mOnRecogStateChangedListener) {
						mOnRecogStateChangedListener.onRecognitionStateChangedForJPEG(jpegData);
					}

					mStateMessageHandler.sendEmptyMessage(7);

					mNumberOfPictureSavingThread--;
					Log.e("AXLOG", "Shot2Shot-ImageSavingEnd**Point["+System.currentTimeMillis() + "]**");
				}
			});

			mPictureSavingThread.setName("pictureSavingThread");
			mPictureSavingThread.start();
		}

		/**
		 * Synchronized on the manager, so concurrent saving threads write files one at a time. A
		 * decode failure from lack of memory only drops the CaptureData; the file is still
		 * written.
		 */
		private synchronized boolean storeImage(final byte[] jpegData) {
			Boolean DontSave = false;
			if (null != mLastCaptureData) {
				mLastCaptureData.clear();
				mLastCaptureData = null;
			}

			try {
				mLastCaptureData = new CaptureData();
				// Both arguments are the geometric-mean side of an area, e.g. 4000x3000 gives 3464
				// and a 1920x1080 viewfinder gives 1440; Util.calculateSampleSize turns them into
				// the decode sample size.
				int sampleSize = Util.calculateSampleSize(
						(int) Math.sqrt(CameraResolution
								.getIntWidth(mOCRSettings.getCameraResolution())
								* CameraResolution.getIntHeight(mOCRSettings
										.getCameraResolution())), (int) Math
								.sqrt(mOriginalViewFinderWidth
										* mOriginalViewFinderHeight));

				mLastCaptureData.setCaptureData(jpegData, sampleSize);
			} catch (OutOfMemoryError ex) {
				Log.w(TAG, "Out of memory while creating bitmap.");
				if (null != mLastCaptureData) {mLastCaptureData.clear();}
				mLastCaptureData = null;
				System.gc();
			}

			boolean bSuccess = true;

			try {
				long date = getLastDateTaken();
				String title = ImageSavingUtils.createName(date);
				mLastCapturedTitle = title;
				String filename = title + ".jpg";
				int orientation = 0;
				int isfileexist = 0;
				String directory;
				if (mStorage == 0) {
					directory = ImageSavingUtils.CAMERA_IMAGE_BUCKET_NAME_PHONE;
				} else {
					directory = ImageSavingUtils.CAMERA_IMAGE_BUCKET_NAME_MMC;
				}

				if (DontSave) {
					mLastCapturedFileName = directory + '/' + "CapturedImage.jpg";

					filename = title = "CapturedImage.jpg";
					mLastCapturedTitle = "CapturedImage.jpg";
				} else {

					mLastCapturedFileName = directory + '/' + filename;
				}

				File f = new File(mLastCapturedFileName);
				if (DontSave) {
					if (f.exists()) {
						if (f.delete()) {
							OCRUtils.deleteInfoMediaImage(mActivityContext,false, f);
							Log.v(TAG	, "[OCR Engine]file delete Success " + mLastCapturedFileName + ", URI : " + Uri.fromFile(f)) ;
						}else{
							Log.e(TAG	, "[OCR Engine]file delete Fail " + mLastCapturedFileName + ", URI : " + Uri.fromFile(f)) ;
						}
					}
				}

				// A taken name gets a counter suffix from 0 upward: "T.jpg", then "T(0).jpg",
				// "T(1).jpg", until a free file name is found.
				while (f.exists()&&!DontSave) {
					Log.e(TAG, "Duplicated file name found: "+ mLastCapturedFileName);
					filename = title + '(' + isfileexist + ')' + ".jpg";
					isfileexist++;
					mLastCapturedFileName = directory + '/' + filename;
					Log.e(TAG, "New file name created: "+ mLastCapturedFileName);
					f = new File(mLastCapturedFileName);
				}

				int width = CameraResolution.getIntWidth(mOCRSettings.getCameraResolution());
				int height = CameraResolution.getIntHeight(mOCRSettings.getCameraResolution());
				
		        // The orientation saved at capture time goes both into the decoded copy and into
		        // the media row.
		        orientation = getOrientationOnTake();
				if (mLastCaptureData != null) {
		        	mLastCaptureData.setOrientation(orientation);
				}

				bSuccess = ImageSavingUtils.addImage(directory, filename, date, null, jpegData);
				Log.v(TAG, "storeImage bSuccess: " + bSuccess);
				// A failed write asks MainHandler to switch storage to phone memory.
				if (!bSuccess) {
					if (null != mMainHandler) mMainHandler.sendEmptyMessage(CHANGE_STORAGE_TO_PHONE_MEMORY);
				}

				if (bSuccess) {
					// Direct insertion writes the media row with the real file size and broadcasts
					// the new picture URI; date is in milliseconds, so dividing by 1000 gives
					// seconds.
					if (Feature.INSERT_MEDIA_DB_DIRECT && (!DontSave)) {
						ContentValues values = new ContentValues(7);
						values.put("title", title);
						Log.e(TAG, "[PreProcessImage] orientationForPicture : " + orientation);
						values.put("_display_name", filename);
						values.put("datetaken", date);
						values.put("mime_type", "image/jpeg");
						values.put("orientation", orientation);
						values.put("_data", mLastCapturedFileName);
						values.put("height", height);
						values.put("width", width);
						values.put("date_modified", date / 1000); // media scanner uses date_modified to detect
														// new image.

							try {
								Uri fileUri = mContentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	
								if (GateConfig.isGateEnabled()) {
									Log.i("GATE", "<GATE-M>PICTURE_TAKEN : " + mLastCapturedFileName + " </GATE-M>");
								}

								ImageSavingUtils.setImageSize(mContentResolver, fileUri, new File(directory, filename).length());
								
								mLastContentUri = fileUri;
								
								if(null != mActivityContext){
									mActivityContext.sendBroadcast(new Intent("com.android.camera.NEW_PICTURE", mLastContentUri));
								}
							} catch (SQLiteFullException e) {
								Log.e(TAG, "Not enough space in database");
								Toast.makeText(mActivityContext, R.string.low_database_storage_view_text, Toast.LENGTH_SHORT).show();
							}
					}
					else {

						// Without direct insertion, a media-scan broadcast lets the scanner index
						// the file.
						File fImage = new File(mLastCapturedFileName);
						if(null != mActivityContext){
							mActivityContext.sendBroadcast(new Intent("android.intent.action.MEDIA_SCAN", Uri.fromFile(fImage)));
						}
					}

				// Set only after a successful write, so later URI searches keep polling until the
				// row appears.
				mCaptureInitiated = true;
				}

			} catch (Exception ex) {
				Log.e(TAG, "Exception while compressing image.", ex);
			}
			return bSuccess;
		}

		/**
		 * Only checks that the engine is previewing and not capturing, then logs the shooting
		 * mode.
		 */
		public void handleShutterEvent() {
			if (isCapturing() || mCurrentState.getId() != 4) {					
				Log.e(TAG, "handleShutterEvent - isCapturing:" + isCapturing() + " current state:" + mCurrentState.getId());
				return;
			}

			int shootingMode = mOCRSettings.getShootingMode();
			Log.v(TAG, "handleShutterEvent" + shootingMode);

		}

		/**
		 * Ignored while capturing, while preview is starting or outside state 4. It may start or
		 * restart focus first, then locks orientation and runs the single-shot capture.
		 */
		public void handleShutterReleaseEvent() {
			Log.i(TAG, "handleShutterReleaseEvent - mFocusState: " + mFocusState);

			if (isCapturing() || isStartingPreview()) {
				Log.i(TAG, "handleShutterReleaseEvent returning..");
				return;
			}

			if (mCurrentState.getId() != 4) {
				Log.i(TAG, "Wrong state for take picture: " + mCurrentState.getId());
				return;
			}

			// Without continuous AF, a release with no focus running starts one; otherwise a
			// pending restart flag restarts touch AF.
			if(!Feature.CAMERA_CONTINUOUS_AF){
				if((!isAutoFocusing()) && (mFocusState == FOCUS_NOT_STARTED || mFocusState == FOCUS_CANCELLED)) {
					scheduleAutoFocus();
				} else if (m_bRestartTouchAF == true) {
						((OCR)mActivityContext).restartTouchAF();
				}
			}
			if (getNeedRestartAFForFlash()) {
				((OCR)mActivityContext).restartTouchAF();
			}
			mActivityContext.onOrientationLock(true);
			handleSingleShutterWithNoShutterLag();
		}
		
		/**
		 * Sets the current state to 2 directly, without changeEngineState. Take-picture is queued
		 * before stop-preview so the capture runs first, and audio playback is paused.
		 */
		public void handleSingleShutterWithNoShutterLag() {
			mCurrentState = mStateDepot.get(2);
			setFocusModeAuto();
			scheduleTakePicture();
			((OCR) mActivityContext).setPreviewButtonDisable();
			scheduleStopPreview();
			((OCR) mActivityContext).pauseAudioPlayback();
		}
	}

	/**
	 * Counts saving threads still running; 0 means no save is in progress.
	 */
	public int countForCurrenPictureSaving() {
		return mNumberOfPictureSavingThread;
	}

	/**
	 * Joins only the most recently started saving thread.
	 */
	public void waitForCurrentPictureSaving() {
		try{if (null!=mPictureSavingThread) mPictureSavingThread.join();}catch(InterruptedException e){}
	}

	public void waitForStartPreviewThreadComplete() {
		try{if (null!=mStartPreviewThread) mStartPreviewThread.join();}catch(InterruptedException e){}
	}
	
	/**
	 * True only when the scanner reports exactly one row whose volume is "external" or "internal".
	 */
	public boolean isMediaScannerScanning(final Context context) {
		boolean result = false;
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(MediaStore.getMediaScannerUri(),
		new String[] { MediaStore.MEDIA_SCANNER_VOLUME }, null, null, null);
		if (cursor != null) { 
			if (cursor.getCount() == 1) { cursor.moveToFirst(); 
				String volume = cursor.getString(0);
				if ("external".equals(volume) || "internal".equals(volume)) { 
					result = true;
				} 
			} 
			cursor.close(); 
		} 
		Log.v("OCREngine", "MediaScanning..." + result); 
		return result; 
	}
	
	/**
	 * Builds the listener once and leaves it disabled; preview start enables it. Each known
	 * orientation is rounded and stored, and a change in the rounded value notifies the activity.
	 */
	protected void setOrientationListener(){
		if(mOrientationListener==null){
			mOrientationListener = new OrientationEventListener(
					mActivityContext) {
				@Override
				public void onOrientationChanged(int orientation) {

					if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
						Log.e(TAG, "[OCREngine] onOrientationChanged: orientation - unknown orientation");
						return;
					}

					if(getLastOrientation() != roundOrientation(orientation)){
						startingPreviewCompleted();
					}
					
					setLastOrientation(roundOrientation(orientation));
					
				}
			};
		}
		mOrientationListener.disable();
	}
	
	protected OrientationEventListener mOrientationListener = null;
	private int mLastOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
	private int mOrientationOnTake = OrientationEventListener.ORIENTATION_UNKNOWN;
    /**
     * Rounds to the nearest quarter turn: 44 gives 0, 45 gives 90, 314 gives 270, 315 gives 360
     * and then 0.
     */
    public static int roundOrientation(int orientation) {
        return (((orientation + 45) / 90) * 90)%360; // % 360 keeps 315..359 mapped to 0
    }
    
    private void setLastOrientation(int orientation){
    	mLastOrientation = orientation;
    }
    
    public int getLastOrientation(){
    	return mLastOrientation;
    }
	
    protected void setOrientationOnTake(int orientation) {
		mOrientationOnTake = orientation;
	}

    public int getOrientationOnTake() {
		return mOrientationOnTake;
	}
    
    /**
     * Unknown orientation gives 0; otherwise the sensor's mounting angle is added modulo 360, e.g.
     * 270 plus 90 gives 0.
     */
    protected int calculateOrientationForPicture(int orientation) {
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) return 0;
        SecCamera.CameraInfo info = CameraHolder.instance().getCameraInfo()[mOCRSettings.getCameraId()];
        int result = (orientation + info.orientation) % 360;
        return result;
    }
    
	//0 -> 1, 90 -> 6, 180 -> 3, 270 -> 8
    public int convertToExifInterfaceOrientation(int degrees) {
    	// Any other value, including negatives or 360, gives ORIENTATION_NORMAL.
    	int exifOrientaion = ExifInterface.ORIENTATION_NORMAL;
    	if(degrees == 90){
    		exifOrientaion = ExifInterface.ORIENTATION_ROTATE_90;
    	}else if(degrees == 180){
    		exifOrientaion = ExifInterface.ORIENTATION_ROTATE_180;
    	}else if(degrees == 270){
    		exifOrientaion = ExifInterface.ORIENTATION_ROTATE_270;
    	}
    	return exifOrientaion;
    }

	//ExifInterface.ORIENTATION_ROTATE_90 -> 90
    public int convertExifOrientationToMediaOrientation(int exifOrientation) {
    	// Any other EXIF value, including ORIENTATION_NORMAL, gives 0.
    	int mediaOrientation = 0;
    	if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_90){
    		mediaOrientation = 90;
    	}else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_180){
    		mediaOrientation = 180;
    	}else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_270){
    		mediaOrientation = 270;
    	}
    	return mediaOrientation;
    }

	@Override
	public void onOCRSettingsChanged(int key, int value) {
		Log.v(TAG, "onOCRSettingsChanged menuid=" + key + " modeid=" + value);
		
		if(isCapturing()){
			Log.v(TAG, "capture in progress, setparameters are not allowed");
			return;
		}
		
		switch (key) {
		case 3:
		case 5:
			doChangeParameterSync(key, value);
			break;
		case 4:
			// A resolution change can reshape the preview before the new size is applied.
			if (Feature.OCR_CAMERA_RESIZE_PREVIEW_SUPPORT) {
				((OCR) mActivityContext).resizePreviewAspectRatio();
			}
			doChangeParameterSync(key, value); // immediately executed to have better camera preview
			break;
		case 10:
		case 16:
		case 18:
			scheduleChangeParameter(key, value);
			break;
		default:
			break;
		}
		
		switch (key) {
		case 22:
			mShootingModeManager.mStorage = value;
			break;
		default:
			break;
		}
	}

	/**
	 * Built by a field initializer, so it binds to the looper of the thread that constructs the
	 * engine.
	 */
	protected MainHandler mMainHandler = new MainHandler();

	protected class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Log.v(TAG, "handleMessage : " + msg.what);

			switch (msg.what) {
			case RESET_TOUCH_FOCUS:
				mActivityContext.resetTouchFocus();
				break;
			case CHANGE_STORAGE_TO_PHONE_MEMORY:
					// The switch to phone memory happens only when card storage (1) was selected
					// and the build has internal SD.
					if(mOCRSettings != null && mOCRSettings.getStorage() == 1 && Feature.INTERNAL_SD) {
						Toast.makeText(mActivityContext, R.string.cannot_write_file,
									Toast.LENGTH_LONG).show();
						// saving failed: fall back to phone memory
						mOCRSettings.setStorage(0);
					}
					break;
			default:
				break;
			}
		}
	}
    
    public boolean isOnResumePending() {
		return mActivityContext.mOnResumePending;
	}

	
	public SurfaceView getSurfaceView() {
		return mSurfaceView;
	}

	public final void setOnRecognitionStateChangedListener(OnRecognitionStateChangedListener l) {
		mOnRecogStateChangedListener = l;
	}
	
	/**
	 * Clears the one-shot flag so the next preview frame can set it again.
	 */
	public void setOCRPreviewDetectStart() {
		if(DEBUG) Log.e(TAG, "[mycheck]detect 1 : setOCRPreviewDetectStart");
		mIsFinishOneShotPreviewCallback = false;
	}
	
	/**
	 * Installs a fresh per-frame callback, which keeps delivering every frame until closeCamera
	 * clears it.
	 */
	public void setPreviewCallback(){
		if(null != mCameraDevice){
			mCameraDevice.setPreviewCallback(new CameraPreviewCallback());
		}
	}
	
	public SecCamera getCameraDevice() {
		return mCameraDevice;
	}
	
	public CaptureData getLastCaptureData() {
	    return mLastCaptureData;
	}
	
	public boolean isFinishOneShotPreviewCallback() {
		return mIsFinishOneShotPreviewCallback;
	}

	public void setLandscapeActive(boolean value) {
		mLandscapeActive = value;
	}

	public boolean getLandscapeActive() {
		return  mLandscapeActive;
	}
	
	public void replaceFocusPosition(){
		if (Feature.CAMERA_FOCUS_SUPPORT_CAF_UP) {
		}
	}
	
	/**
	 * A queued change-parameter request (code 7) counts as changing.
	 */
	public boolean isParamChanging() {
		return getRequestQueue().searchRequest(7);
	}
	
	/**
	 * Queues request 2.
	 */
	public final void schedulePostInit() {
		Log.v(TAG, "schedulePostInit");
	 	mRequestQueue.addRequest(CeRequest.obtainCeRequest(2, null));
	}
    
    public void setNeedRestartAFForFlash(boolean setValue){
		Log.v(TAG, "setNeedRestartAFForFlash:"+setValue);
    	m_bIsNeedRestartAFForFlash = setValue;
    }
    private boolean getNeedRestartAFForFlash(){
    	return m_bIsNeedRestartAFForFlash;
    }
    
    /**
     * Only edits mParameters; lockAEAWB and unlockAEAWB push them. bIsAeAwbLocked changes only
     * when at least one of the two locks is supported.
     */
    public void setAEAWBLockParameter(boolean lock){
		Log.v(TAG, "setAEAWBLockParameter : " + lock);
		if (mParameters != null) {
			if (mAeLockSupported) {
				mParameters.setAutoExposureLock(lock);
				bIsAeAwbLocked = lock;
			}
			if (mAwbLockSupported) {
				mParameters.setAutoWhiteBalanceLock(lock);
				bIsAeAwbLocked = lock;
			}
		}
    }
    
    /**
     * Read by AutoFocusCallback to release a touch-focus lock after the result arrives.
     */
    private boolean bIsAeAwbLocked = false;
    public void lockAEAWB() {
    	if (mCameraDevice == null || mParameters == null) return;
		setAEAWBLockParameter(true);
		mCameraDevice.setParameters(mParameters);
    }
    
    public void unlockAEAWB() {
    	if (mCameraDevice == null || mParameters == null) return;
    	setAEAWBLockParameter(false);
    	mCameraDevice.setParameters(mParameters);
    }

	/**
	 * Writes the "video-stabilization-ocr" key and pushes it; without a device nothing changes.
	 */
	public void turnOnDISMode() {
		Log.d(TAG, "DIS Turn On");
		if (mCameraDevice != null) {
			mParameters.set("video-stabilization-ocr", "true");
			mCameraDevice.setParameters(mParameters);
		}
	}

	public void turnOffDISMode() {
		Log.d(TAG, "DIS Turn Off");
		if (mCameraDevice != null) {
			mParameters.set("video-stabilization-ocr", "false");
			mCameraDevice.setParameters(mParameters);
		}
	}

	/**
	 * With constant-growth-rate zoom the device's limits apply; otherwise the widget's fixed
	 * limits do.
	 */
	public int getMaxZoomLevel() {
		return mIsConstantGrowthRateZoomSupported ? mParameters.getMaxZoom() : TwScaleZoomRect.MAX_ZOOM_LEVEL;
	}

	public int getMaxZoomRatio() {
		// The ratio at the maximum zoom level, i.e. the last entry of the device's ratio list.
		return mIsConstantGrowthRateZoomSupported
				? ((Integer) mParameters.getZoomRatios().get(getMaxZoomLevel())).intValue()
				: TwScaleZoomRect.MAX_ZOOM_RATIO;
	}

	// Touch AF
	
	public boolean getTouchFocusPositioned() {
		return m_bIsTouchFocusPositioned;
	}
	
	/**
	 * The max check runs first, so if max is below min any x above max returns max.
	 */
	public static int clamp(int x, int min, int max) {
        if (x > max) return max;
        if (x < min) return min;
        return x;
    }
    
    /**
     * Centres a tap rectangle on the touch, keeps it inside the viewfinder and maps it to the
     * camera's -1000..1000 area space before pushing it. Example: 1920x1080 viewfinder, 200x200
     * rect, tap at (100,540) gives left 0 and top 440, which map to the area
     * (-1000,-185,-792,185).
     */
    public void setTouchFocusPosition(int x, int y){
		if(mCameraDevice!=null&&mParameters!=null){
					
			int tapRectWidth = (int) mActivityContext.getResources().getDimension(R.dimen.af_touch_rect_width);
			int tapRectHeight = (int) mActivityContext.getResources().getDimension(R.dimen.af_touch_rect_height);
			int Width = mOriginalViewFinderWidth;
			int Height = mOriginalViewFinderHeight;	
			if (mTapArea == null) {
				mTapArea = new ArrayList<SecCamera.Area>();
				mTapArea.add(new SecCamera.Area(new Rect(), 1));
			}
			int left = clamp(x - tapRectWidth/2 , 0, Width - tapRectWidth);
			int top = clamp(y - tapRectHeight/2, 0, Height - tapRectHeight);
	
			// map view coordinates to the -1000..1000 camera area space
			mTapArea.get(0).rect.left = Math.round((float) left / Width * 2000 - 1000);
			mTapArea.get(0).rect.top = Math.round((float) top / Height * 2000 - 1000);
			mTapArea.get(0).rect.right = Math.round((float) (left + tapRectWidth) / Width * 2000- 1000);
			mTapArea.get(0).rect.bottom = Math.round((float) (top + tapRectHeight) / Height * 2000 - 1000);
			
			// On the "KZOOM" engine type, continuous AF stops and the focus mode becomes "touch".
			if("KZOOM".equals(Feature.OCR_CAMERA_ENGINE_TYPE)) stopContinuousAF();

			// Without a dedicated touch focus mode, touch focus runs in mode 1.
			if (!Feature.CAMERA_SUPPORT_TOUCH_FOCUSMODE) { 
				mParameters.set(OCRSettings
						.getModeString(5),
						OCRSettings.getFocusModeString(1));
			}
			if("KZOOM".equals(Feature.OCR_CAMERA_ENGINE_TYPE))
				mParameters.set(OCRSettings
					.getModeString(5),
					"touch");
			
			
			// Some builds apply the tap area; the others clear focus areas and focus without one.
			if (Feature.CAMERA_FOCUS_SET_AREA_FOR_TOUCH_FOCUS) {
				mParameters.setFocusAreas(mTapArea);
			} else {
				mParameters.setFocusAreas(null);
			}
			
			mCameraDevice.setParameters(mParameters);
			m_bIsTouchFocusPositioned = true;
		}
	}

	/**
	 * Cancels a pending touch-focus reset, marks touch focus as running and, on the "KZOOM" engine
	 * type, starts it on the device.
	 */
	public void startTouchAutoFocus() {
		if(mMainHandler != null) {
			mMainHandler.removeMessages(RESET_TOUCH_FOCUS);
		}
		m_bIsTouchAutoFocusing = true;

		if("KZOOM".equals(Feature.OCR_CAMERA_ENGINE_TYPE)){
			if(mCameraDevice!=null){
				mCameraDevice.startTouchAutoFocus();
			}
		}
	}
	
	public void stopLongTouchAutoFocus(){
		if(mCameraDevice != null ){
			mCameraDevice.stopTouchAutoFocus();
		}
	}
	
	/**
	 * Clears the focus area, returns to mode 1, restarts the CAF timer and clears both touch
	 * flags; without device and parameters the flags stay as they were.
	 */
	public void stopTouchAutoFocus(){

				
		if(mParameters!=null&&mCameraDevice!=null){
			mParameters.setFocusAreas(null);
			mCameraDevice.setParameters(mParameters);
			setFocusParameter(1);
			setCAFStartTime(System.currentTimeMillis());
			m_bIsTouchAutoFocusing = false;
			m_bIsTouchFocusPositioned = false;
		}
		else{
			Log.e(TAG,"Parameters or CameraDevice is null");
		}
			
	}
	
	public boolean isTouchAutoFocusing()
	{
		return m_bIsTouchAutoFocusing;
	}
	
	public void startContinuousAF(){
		Log.i(TAG, "startContinuousAF");
		if(mCameraDevice!=null){
			mCameraDevice.startContinuousAF();
		}
	}
	
	/**
	 * Stopping also completes a queued autofocus request through message 2 and resets the focus
	 * state to not started.
	 */
	public void stopContinuousAF(){
		Log.i(TAG, "stopContinuousAF");
		if(mCameraDevice!=null){
			mCameraDevice.stopContinuousAF();
		}

		if(mRequestQueue.isFirstRequest(5)){
			mStateMessageHandler.sendEmptyMessage(2);
		}

		clearFocusState();
	}
	
	/**
	 * Maps display rotation to preview rotation: ROTATION_0 gives 90, 90 gives 0, 180 gives 270,
	 * 270 gives 180. The result is stored in mOrientDegree, which doTakePictureAsync also uses as
	 * the picture rotation.
	 */
	public void setCameraDisplayOrientation() {

		Display display = mActivityContext.getWindowManager().getDefaultDisplay();
	     int rotation = display.getRotation();
	     int degrees = 0;
	     switch (rotation) {
	         case Surface.ROTATION_0: degrees = 90; break;
	         case Surface.ROTATION_90: degrees = 0; break;
	         case Surface.ROTATION_180: degrees = 270; break;
	         case Surface.ROTATION_270: degrees = 180; break;
	     }
	     
	    int result = 90;
 	   	if(rotation==0){
	    	 result = 90;
	     }else if(rotation==2){
	    	 result = 270;
	     }else if(rotation==3){
	    	 result = 180;
	     }else if(rotation==1){
	    	 result = 0;
	     }
 	   	
 	   	mOrientDegree = result;
		
 	   	Log.v(TAG, "setCameraDisplayOrientation : mOrientDegree is " +degrees + " rotation " + rotation + " result " + result);
 	   	if(mCameraDevice != null){
 	   		mCameraDevice.setDisplayOrientation(result);
 	   	}
	}
	
	public int getDisplayOrientation(){
		return mDisplayOrientation;
	}
	
	public int getPreviewWidth() {
		return mPreviewWidth;
	}
	
	public int getPreviewHeight(){
		return mPreviewHeight;
	}
	
    public void setHDMICableConnected(boolean value) {
        Log.d(TAG, "setHDMICableConnected. connected=" + value);
        if (null == mCameraDevice) {
            Log.e(TAG, "mCameraDevice is null");
            return;
        }   
    }

    protected SurfaceView mSurfaceView;

	public boolean isConstantGrowthRateZoomSupported(){
		return mIsConstantGrowthRateZoomSupported;
	}

	/**
	 * Support is reported as the string "true"; any other value or a missing key means
	 * unsupported.
	 */
	private boolean getConstantGrowthRateZoomSupported(SecCamera.Parameters parameters){
        return "true".equals(parameters.get("constant-growth-rate-zoom-supported"));
	}
}
