/*
 * Base activity for the OCR camera screens that holds the lifecycle work every screen shares. A
 * stack of ActivityState objects, ordered by nesting group, is managed through pushState, popState
 * and popStatesAtOrAbove, and only its top state receives resume, pause, stop and back-key
 * decisions. Handlers finish the activity when the two-minute inactivity timer or the five-second
 * overheat timer expires, and user interaction or regained focus restarts the inactivity
 * countdown. onResume sets display and system settings (brightness limit, mDNIe mode, AMOLED
 * gamma, LCD frame rate, SSRM status) that onPause sets back, and onDestroy releases the engine,
 * the UI controller and the dialogs. The error, low-battery and overheat dialogs mostly end by
 * finishing the activity, and subclasses supply capture, preview and resource handling through the
 * abstract methods.
 */
package com.sec.android.app.ocr3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.sec.android.app.ocr3.base.BaseModel;
import com.sec.android.app.ocr3.widget.ResultItemView;
import com.sec.android.hardware.SecHardwareInterface;

import java.util.EmptyStackException;
import java.util.NoSuchElementException;
import java.util.Stack;
import com.sec.android.compat.SecMembers;

public abstract class AbstractOcrActivity extends Activity implements
		SettingListener
{
	private static final String TAG = "AbstractOCRActivity";

	/**
	 * Two minutes. startInactivityTimer posts message 1 with this delay, and InactivityHandler
	 * finishes the activity when it arrives, so each reset pushes the deadline another two minutes
	 * out.
	 */
	private static final long INACTIVITY_TIMEOUT = 120000L;
	/**
	 * Five seconds after the overheat dialog is shown, OverheatHandler receives message 1 and
	 * finishes the activity even if Close was never pressed.
	 */
	private static final long OVERHEAT_TIMEOUT = 5000L;

	/**
	 * Static, so the mode set by setDisplayMode is shared by every instance and survives
	 * recreation of the activity within the process. It starts at 2.
	 */
	private static int sDisplayMode = 2;
	/**
	 * Counts live instances. onCreate increments it and onDestroy decrements it, but only while it
	 * is at least 1, so it never drops below zero.
	 */
	protected static int createCount = 0;
	protected static int retryLimit = 15;
	protected static int retryDelay = 5;
	protected static int progressMax = 100;

	protected boolean mAlive;
	protected ScaleGestureDetector mDetector;
	protected ViewGroup mRootView;
	protected RelativeLayout mainLayout;
	protected CameraEngine mTransform;
	protected OCRSettings mEngine;
	protected int mnPendingCode;
	protected boolean mbCameraReady;
	protected Dialog mWaitingDlg;
	/**
	 * The last element is the active state, and lifecycle callbacks and the back-key check go only
	 * to it. If every push goes through pushState, nesting groups strictly increase from the
	 * bottom of the stack to the top.
	 */
	protected Stack<ActivityState> mStateStack = new Stack<ActivityState>();
	protected GlRenderer mGLRenderer = null;
	/**
	 * Indexed by dialog id, so only ids 0 and 1 can go through showDialogById, dismissDialogById
	 * and hideAllDialogs. A true entry means showDialog succeeded and the dialog has not since
	 * been dismissed through these methods.
	 */
	private boolean[] mbIsDialogShown = new boolean[2];
	/**
	 * Stays 0 while no resource problem is known. queryStatus and queryEngineStatus set it to 2
	 * when the free-byte query returns -2, and only resetStatus sets it back to 0.
	 */
	protected int mnResourceState = 0;
	protected boolean mbBusy = false;
	protected boolean mbUsbMassStorageEnabled = false;
	protected boolean mbProcessing = false;
	protected boolean mbLocked = false;
	protected ResultItemView mResultView = null;
	private MediaMetadataRetriever retriever = new MediaMetadataRetriever();
	protected UiController mUiController = null;
	public boolean waitingForResult = false;
	public boolean exiting = false;
	protected AlertDialog mLowBatteryDlg = null;
	protected AlertDialog mOverheatDlg = null;
	protected AlertDialog mInfoDlg = null;
	protected AlertDialog mAlertDlg = null;
	protected AlertDialog mMsgDlg = null;
	protected AlertDialog mErrorDlg = null;
	protected AlertDialog mPopupDlg = null;
	protected AlertDialog mCurrentDlg = null;
	protected boolean autoBrightnessOn = false;
	protected StorageUtils mStorageHandler = null;
	protected boolean paused = false;
	protected AudioManager audioManager = null;
	protected boolean stopped = false;
	protected boolean enabled = true;
	protected boolean ready = true;
	/**
	 * Both handlers hold the activity. onDestroy sets them to null, after which the timer and
	 * waiting-dialog methods do nothing.
	 */
	protected Handler mInactivityHandler = new InactivityHandler(this);
	protected Handler mOverheatHandler = new OverheatHandler(this);
	protected BaseModel resultSet = new BaseModel();
	protected boolean onResumePending = false;
	/**
	 * These tasks are posted to or removed from the inactivity handler rather than run directly,
	 * so the waiting dialog is only touched from that handler's message queue.
	 */
	private Runnable showDialogTask = new ShowWaitingDialogTask(this);
	private Runnable hideDialogTask = new HideWaitingDialogTask(this);

	public void onFrameChanged(int frameStyle) {
	}

	public void onCaptureChanged(int result) {
	}

	public void onPreviewReady() {
	}

	public void onPreviewStopped() {
	}

	public void onCaptureFinished() {
	}

	public void onCaptureCancelled() {
	}

	/**
	 * Removing a pending show first means a show queued earlier cannot run after this hide. The
	 * hide is itself posted, so it runs after the messages already queued on the handler.
	 */
	public void hideWaitingDialog() {
		if (mInactivityHandler != null) {
			mInactivityHandler.removeCallbacks(showDialogTask);
			mInactivityHandler.post(hideDialogTask);
		}
	}

	/**
	 * Builds the dialog without showing it: an indeterminate progress bar from the watingview
	 * layout in a window with no title. The show and hide tasks call this when mWaitingDlg is
	 * null.
	 */
	protected void createWaitingDialog() {
		mWaitingDlg = new Dialog(this);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.watingview, null);
		ProgressBar progressBar = (ProgressBar) dialogView.findViewById(R.id.ProgressBar01);
		progressBar.setIndeterminate(true);
		mWaitingDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mWaitingDlg.setContentView(dialogView);
	}

	/**
	 * First pops every state whose nesting group is at or above the new state's group,
	 * deactivating each one. Then, if the new state replaces the previous one, it deactivates the
	 * state now on top without removing it. Example: with groups [0, 1, 2], pushing group 1 pops 2
	 * and 1 and leaves [0]; with replacesPrevious the group-0 state is deactivated; the result is
	 * [0, 1]. On an empty stack, lastElement throws NoSuchElementException, which is swallowed so
	 * the push still happens. The new state is not activated here.
	 */
	public void pushState(ActivityState state) {
		try {
			popStatesAtOrAbove(state.getNestingGroup());
			if (state.replacesPrevious())
				mStateStack.lastElement().deactivate();
		} catch (NoSuchElementException e) {
		}
		mStateStack.push(state);
	}

	/**
	 * Pops the top state, deactivates and destroys it, then activates the state now on top.
	 * Popping an empty stack finishes the activity instead.
	 */
	public void popState() {
		ActivityState ts = null;

		try {
			ts = mStateStack.pop();
		} catch (EmptyStackException e) {
			if (!isFinishing())
				finish();
		}

		if (ts != null) {
			ts.deactivate();
			ts.destroy();

			try {
				if (mStateStack.lastElement() != null)
					mStateStack.lastElement().activate();
			} catch (NoSuchElementException e) {
			}
		}
	}

	/**
	 * Pops and deactivates states from the top while the top's nesting group is at or above
	 * maxNestingGroup. The loop stops at the first lower group, or when the stack is empty and
	 * lastElement throws.
	 */
	public void popStatesAtOrAbove(int maxNestingGroup) {
		try {
			while (mStateStack.lastElement() != null) {
				if (mStateStack.lastElement().getNestingGroup() >= maxNestingGroup)
					mStateStack.pop().deactivate();
				else
					break;
			}
		} catch (NoSuchElementException e) {
		}
	}

	/**
	 * Removes the state wherever it sits in the stack. It does not call deactivate or destroy on
	 * it and does not activate another state; a state not in the stack leaves the stack unchanged.
	 */
	public void removeState(ActivityState oldState) {
		try {
			mStateStack.remove(oldState);
		} catch (NoSuchElementException e) {
		}
	}

	/**
	 * Back is allowed when there is no stack (after onDestroy) or the stack is empty; otherwise
	 * the top state decides.
	 */
	public boolean isBackAllowed() {
		boolean bAllowed = false;

		if (mStateStack != null && mStateStack.size() > 0) {
			try {
				bAllowed = mStateStack.lastElement().isBackAllowed();
			} catch (NoSuchElementException e) {
			}
		} else {
			bAllowed = true;
		}
		return bAllowed;
	}

	public void onOrientationChanged(int orientation) {
	}

	/**
	 * Posts message 1 without removing earlier ones, so callers that may already have a timer
	 * pending should use resetInactivityTimer to keep a single deadline.
	 */
	public void startInactivityTimer() {
		if (mInactivityHandler != null) {
			mInactivityHandler.sendEmptyMessageDelayed(1, INACTIVITY_TIMEOUT);
		}
	}

	public void resetInactivityTimer() {
		cancelInactivityTimer();
		startInactivityTimer();
	}

	public void cancelInactivityTimer() {
		if (getInactivityHandler() != null) {
			getInactivityHandler().removeMessages(1);
		}
	}

	protected void cancelOverheatTimer() {
		if (mOverheatHandler != null) {
			mOverheatHandler.removeMessages(2);
		}
	}

	/**
	 * Any key, touch or trackball event on the activity restarts the two-minute inactivity
	 * countdown before normal handling.
	 */
	@Override
	public void onUserInteraction() {
		resetInactivityTimer();
		super.onUserInteraction();
	}

	public UiController getUiController() {
		return mUiController;
	}

	public OCRSettings getEngine() {
		return mEngine;
	}

	/**
	 * Writes the static mode, so every instance sees the new value through getDisplayMode.
	 */
	public void setDisplayMode(int mode) {
		sDisplayMode = mode;
	}

	public static int getDisplayMode() {
		return sDisplayMode;
	}

	public Handler getInactivityHandler() {
		return mInactivityHandler;
	}

	/**
	 * With no keyguard service the screen counts as unlocked.
	 */
	public boolean isKeyguardLocked() {
		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		if (km != null) {
			Log.v(TAG, "kgm.isKeyguardLocked()=" + km.isKeyguardLocked());
		}
		return km != null && km.isKeyguardLocked();
	}

	/**
	 * Sets up the display and system state that onPause sets back, and forwards the resume to the
	 * top state. super.onResume is called last, after all of this.
	 */
	@Override
	protected void onResume() {
		sendSsrmStatus("Camera_preview", true);

		Log.v(TAG, "onResume hasWindowFocus()=" + hasWindowFocus());

		// Clears the shown flags, so dismissDialogById and hideAllDialogs skip both ids until
		// showDialogById succeeds again.
		for (int i = 0; i < 2; i++)
			mbIsDialogShown[i] = false;

		// Remember that the activity resumed while the lock screen was showing
		if (isKeyguardLocked()) {
			Log.v(TAG, "onResume. mOnResumePending=true");
			onResumePending = true;
		}

		// Only the top state is resumed; the states below it are left as they are.
		try {
			if (mStateStack.lastElement() != null)
				mStateStack.lastElement().onResume();
		} catch (NoSuchElementException e) {
		}

		resetInactivityTimer();

		if (mRootView != null)
			mRootView.setVisibility(View.VISIBLE);

		// If the mode cannot be read, brightness is treated as automatic, so the limit below is
		// still applied.
		int mAutomatic;
		try {
			mAutomatic = Settings.System.getInt(getBaseContext()
					.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE);
		} catch (Settings.SettingNotFoundException snfe) {
			Log.e(TAG, "to get SCREEN_BRIGHTNESS_MODE failed", snfe);
			mAutomatic = Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		}

		if (mAutomatic == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
			autoBrightnessOn = true;
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// The limit comes from the persist.sys.default_brightness system property, or 120 when
			// it is unset. autoBrightnessOn records that onPause must reset the limit.
			int mDefaultBrightness = SystemProperties.getInt(
					"persist.sys.default_brightness", 120);

			if (pm != null) {
				try {
					SecMembers.setAutoBrightnessLimit(pm, mDefaultBrightness, -1);
				} catch (Exception e) {
					Log.e(TAG, "set brightness limit : error(" + e + ")");
				}
			}
		} else {
			autoBrightnessOn = false;
		}

		Log.i(TAG, "onResume : SCREEN_BRIGHTNESS_MODE - mAutomatic:" + mAutomatic
				+ " bTurnOnScrAB:" + autoBrightnessOn);

		// Skipped on devices flagged as not supporting mDNIe. onPause sets the mode back to 0
		// under the same check.
		if (!FeatureSettings.isMdnieUnsupported)
			SecHardwareInterface.setmDNIeUIMode(4);

		if (FeatureSettings.isAmoledDevice && FeatureSettings.isMdnieUnsupported) {
			// set the gamma value for video
			try {
				SecHardwareInterface.setAmoledVideoGamma(true);
			} catch (Exception e) {
			}
		}

		// Refreshes the cached USB mass-storage flag on each resume, because it may have changed
		// while the activity was paused.
		updateUsbMassStorageState();

		// The rate "40" sent here and "60" sent in onPause form a pair, broadcast on every resume
		// and pause.
		Intent intent = new Intent();
		intent.setAction("com.sec.android.intent.action.DVFS_LCD_FRAME_RATE");
		intent.putExtra("RATE", "40");
		sendBroadcast(intent);

		// The soft keyboard is force-hidden only when an input method manager instance already
		// exists.
		InputMethodManager imm = InputMethodManager.peekInstance();
		if (imm != null) {
			SecMembers.forceHideSoftInput(imm);
		}

		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Log.v(TAG, "onWindowFocusChanged : " + hasFocus);
		// Gaining focus restarts the inactivity countdown and clears the flag that is set when a
		// resume happens behind the keyguard.
		if (hasFocus) {
			resetInactivityTimer();

			if (onResumePending) {
				onResumePending = false;
			}
		}

		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Pauses only the top state; an empty stack is ignored.
	 */
	protected void pauseTopState() {
		try {
			if (mStateStack.lastElement() != null)
				mStateStack.lastElement().onPause();
		} catch (NoSuchElementException e) {
		}
	}

	/**
	 * Sets back what onResume set up: SSRM status off, the brightness limit, mDNIe and gamma, and
	 * the frame rate. It also releases the GL renderer, dismisses and drops the low-battery, popup
	 * and overheat dialogs, and cancels the timers.
	 */
	@Override
	protected void onPause() {
		Log.v(TAG, "onPause");

		sendSsrmStatus("Camera_preview", false);

		// The stop-camera action is broadcast on every pause, before the GL renderer is released.
		Intent intent = new Intent("com.sec.android.app.ocr3.ACTION_STOP_CAMERA");
		sendBroadcast(intent);

		if (mGLRenderer != null) {
			mGLRenderer.release();
		}
		Log.v(TAG, "GL Cleared!");

		// onPause sets paused to true and onCreate sets it to false; isPaused reports it.
		paused = true;

		if (mInactivityHandler != null) {
			mInactivityHandler.removeCallbacks(showDialogTask);
		}

		Log.i(TAG, "onPause : SCREEN_BRIGHTNESS_MODE - bTurnOnScrAB:"
				+ autoBrightnessOn);
		// The brightness limit is reset only when onResume set one.
		if (autoBrightnessOn) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			if (pm != null) {
				try {
					SecMembers.setAutoBrightnessLimit(pm, -1, -1);
				} catch (Exception e) {
					Log.e(TAG, "set brightness limit : error(" + e + ")");
				}
			}
		}

		if (!FeatureSettings.isMdnieUnsupported)
			SecHardwareInterface.setmDNIeUIMode(0);

		// Where outdoor mode exists, it is switched off and the UI mode is reset. Failures are
		// ignored so the rest of onPause still runs.
		if (FeatureSettings.hasOutdoorMode) {
			try {
				SecHardwareInterface.setmDNIeOutDoor(false);
				SecHardwareInterface.setmDNIeUIMode(0);
			} catch (Exception e) {
			}
		}
		if (FeatureSettings.isAmoledDevice && FeatureSettings.isMdnieUnsupported) {
			// restore the gamma value
			try {
				SecHardwareInterface.setAmoledVideoGamma(false);
			} catch (Exception e) {
			}
		}

		// The references are cleared even when a dialog was not showing, so the show methods build
		// a new dialog after the next resume.
		if (mLowBatteryDlg != null && mLowBatteryDlg.isShowing()) {
			mLowBatteryDlg.dismiss();
		}
		mLowBatteryDlg = null;

		if (mPopupDlg != null && mPopupDlg.isShowing()) {
			mPopupDlg.dismiss();
		}
		mPopupDlg = null;

		if (mOverheatDlg != null && mOverheatDlg.isShowing()) {
			mOverheatDlg.dismiss();
		}
		mOverheatDlg = null;

		cancelInactivityTimer();
		cancelOverheatTimer();

		if (mRootView != null)
			mRootView.setVisibility(View.GONE);

		intent = new Intent();
		intent.setAction("com.sec.android.intent.action.DVFS_LCD_FRAME_RATE");
		intent.putExtra("RATE", "60");
		sendBroadcast(intent);

		super.onPause();
		// Cleared after super.onPause, so a resume behind the keyguard is remembered only until
		// the next pause or focus gain.
		onResumePending = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The static counter lets the logs tell overlapping instances apart; onDestroy undoes the
		// increment.
		createCount += 1;
		Log.v(TAG, "onCreate+(" + createCount + ")");

		// FeatureManager.init runs before any FeatureSettings flag below is read.
		FeatureManager.init(this);
		mAlive = true;
		paused = false;

		if (!FeatureSettings.showSystemUi)
			hideSystemUi();
	}

	/**
	 * Forwards the stop to the top state, then cancels the timers and marks the activity as not
	 * alive.
	 */
	@Override
	protected void onStop() {
		try {
			if (mStateStack.lastElement() != null)
				mStateStack.lastElement().onStop();
		} catch (NoSuchElementException e) {
		}

		cancelInactivityTimer();
		cancelOverheatTimer();
		mAlive = false;
		super.onStop();
	}

	/**
	 * Releases the UI controller and the engine, unregistering this activity from the engine
	 * first, and cancels every dialog it holds except the popup and overheat ones that onPause
	 * already dropped. It then nulls the handlers, tasks and state stack, so pushState, popState
	 * and the other stack methods without a null check must not be called after this.
	 */
	@Override
	protected void onDestroy() {
		Log.v(TAG, "onDestroy(" + createCount + ")");

		if (mUiController != null) {
			mUiController.release();
			mUiController = null;
		}
		if (mEngine != null) {
			mEngine.removeListener(this);
			mEngine.release();
			mEngine = null;
		}

		if (mWaitingDlg != null) {
			mWaitingDlg.cancel();
			mWaitingDlg = null;
		}

		if (mErrorDlg != null) {
			mErrorDlg.cancel();
			mErrorDlg = null;
		}

		if (mInfoDlg != null) {
			mInfoDlg.cancel();
			mInfoDlg = null;
		}

		if (mAlertDlg != null) {
			mAlertDlg.cancel();
			mAlertDlg = null;
		}

		if (mMsgDlg != null) {
			mMsgDlg.cancel();
			mMsgDlg = null;
		}

		resultSet = null;
		hideDialogTask = null;
		showDialogTask = null;
		mOverheatHandler = null;
		mInactivityHandler = null;
		retriever = null;
		mStateStack = null;

		if (createCount >= 1) {
			createCount -= 1;
		}

		super.onDestroy();
	}

	/**
	 * Only logs once the activity is finishing. Otherwise it shows a dialog that cannot be
	 * cancelled with back. For -8, -5, -3, -2 and -1, OK finishes the activity. For -7, Yes only
	 * closes the dialog and No finishes the activity. Any other value shows the open-hardware
	 * message with no button. If building or showing the dialog throws, the activity finishes.
	 */
	public void showErrorDialog(int errorType) {
		Log.e(TAG, "finishOnError [Error type: " + errorType + "]");
		if (isFinishing()) {
			Log.e(TAG, "OCR is finished [Error type: " + errorType + "]");
		} else {
			AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
			localBuilder.setCancelable(false);
			switch (errorType) {
			case -8:
				localBuilder.setMessage(R.string.media_server_died_msg);
				localBuilder.setPositiveButton(R.string.ocr_ok, new MediaServerDiedOkListener(this));
				break;

			case -7:
				localBuilder.setMessage("The firmware is not latest.\nDo you want to continue?");
				localBuilder.setPositiveButton(R.string.Dialog_Yes, null);
				localBuilder.setNegativeButton(R.string.Dialog_No, new FirmwareDialogNoListener(this));
				break;

			case -5:
				localBuilder.setMessage(R.string.unknown_error_callback_msg);
				localBuilder.setPositiveButton(R.string.ocr_ok, new UnknownErrorOkListener(this));
				break;

			case -3:
				localBuilder.setMessage(R.string.open_hw_failed_msg);
				localBuilder.setPositiveButton(R.string.ocr_ok, new OpenHwFailedOkListener(this));
				break;

			case -2:
			case -1:
				localBuilder.setMessage(R.string.open_hw_failed_msg);
				localBuilder.setPositiveButton(R.string.ocr_ok, new ErrorDialogOkListener(this));
				break;

			default:
				localBuilder.setMessage(R.string.open_hw_failed_msg);
				break;
			}

			try {
				mErrorDlg = localBuilder.create();
				mErrorDlg.show();
			} catch (Exception e) {
				finish();
			}
		}
	}

	// Shows dialog 0 while a resource problem is pending, hides it otherwise
	public void toggleWaitingDialog() {
		if (mnResourceState != 0) {
			showDialogById(0);
		} else {
			dismissDialogById(0);
		}
	}

	/**
	 * Returns 2 when the free-byte query gives -2. Returns 1 when free space does not exceed the
	 * bytes needed for the engine's current resolution and quality, and 0 otherwise. Example:
	 * 5,000,000 bytes free and 6,000,000 needed give -1,000,000, so the result is 1. A non-null
	 * engine is required unless the query gives -2.
	 */
	public int checkAvailability(int storageType) {
		long availableStorage = queryStatus(storageType);

		if (availableStorage == -2L) {
			return 2;
		}

		long neededStorage = availableStorage
				- StorageUtils.getRequiredBytes(getEngine().getResolution(),
						getEngine().getCameraQuality());

		if (neededStorage <= 0L)
			return 1;

		return 0;
	}

	/**
	 * Same as queryStatus, but for the engine's own storage setting, so mEngine must be non-null.
	 */
	public long queryEngineStatus() {
		long availableStorage = StorageUtils.getFreeBytes(mEngine.getStorage());
		if (availableStorage == -2L) {
			mnResourceState = 2;
		}

		return availableStorage;
	}

	/**
	 * Side effect: a -2 result sets mnResourceState to 2, which toggleWaitingDialog then treats as
	 * a reason to show dialog 0. Other results leave the state unchanged.
	 */
	public long queryStatus(int storageType) {
		long availableStorage = StorageUtils.getFreeBytes(storageType);
		if (availableStorage == -2L) {
			mnResourceState = 2;
		}

		return availableStorage;
	}

	public void resetStatus() {
		mnResourceState = 0;
	}

	/**
	 * dialogId must be 0 or 1. A successful showDialog marks the id as shown; a false return,
	 * meaning no dialog was created for that id, only logs.
	 */
	public void showDialogById(int dialogId) {
		boolean ret = showDialog(dialogId, null);

		if (ret)
			mbIsDialogShown[dialogId] = true;
		else
			Log.e(TAG, "show dialog (" + dialogId + ") is failed");
	}

	/**
	 * Does nothing unless the id is marked shown. The flag is cleared before dismissDialog, so it
	 * stays false even if dismissDialog fails.
	 */
	public void dismissDialogById(int dialogId) {
		if (mbIsDialogShown[dialogId] == false) {
			return;
		}

		mbIsDialogShown[dialogId] = false;

		try {
			dismissDialog(dialogId);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "Dialog id(" + dialogId
					+ ") was not ever shown via showDialog");
		}
	}

	/**
	 * Skipped while the activity is finishing. Otherwise it dismisses ids 0 and 1 if they are
	 * marked shown, clearing each flag first, the same way dismissDialogById does.
	 */
	public void hideAllDialogs() {
		if (isFinishing()) {
			Log.i(TAG, "hideAllDlg:isFinishing");
			return;
		}

		for (int i = 0; i < 2; i++) {
			if (mbIsDialogShown[i] == false)
				continue;

			mbIsDialogShown[i] = false;
			try {
				dismissDialog(i);
			} catch (IllegalArgumentException e) {
				Log.e(TAG, "Dialog id(" + i
						+ ") was not ever shown via showDialog");
			}
		}
	}

	/**
	 * Builds a new dialog only when none is showing, so repeated calls while it is up do nothing.
	 * isLow picks between the two messages, and Close and the key listener can finish the
	 * activity. After showing the dialog it sets UI indicator 0 and the flash state, so
	 * mUiController and mEngine must be non-null.
	 */
	protected void showLowBatteryDialog(boolean isLow) {
		Log.v(TAG, "handleLowBattery");
		if (mLowBatteryDlg == null || !mLowBatteryDlg.isShowing()) {
			AlertDialog.Builder alertDlgBuilder = new AlertDialog.Builder(
					this, FeatureSettings.dialogTheme);
			alertDlgBuilder.setTitle(R.string.warning_msg);
			alertDlgBuilder.setIconAttribute(android.R.attr.alertDialogIcon);
			if (isLow) {
				alertDlgBuilder.setMessage(R.string.battery_low);
			} else {
				alertDlgBuilder.setMessage(R.string.low_batt_msg);
			}
			alertDlgBuilder.setPositiveButton(R.string.close,
					new FinishOnClickListener3(this));
			alertDlgBuilder.setCancelable(false);
			alertDlgBuilder.setOnKeyListener(new LowBatteryKeyListener(this));
			mLowBatteryDlg = alertDlgBuilder.create();

			mLowBatteryDlg.show();

			getUiController().setIndicator(0, true);
			getUiController().setFlashState(2, getEngine().getFlashMode(),
					false);
		}
	}

	/**
	 * Builds the dialog only when none is showing, then starts a five-second timer that finishes
	 * the activity. Close or the back key finish it sooner.
	 */
	protected void showOverheatDialog() {
		Log.v(TAG, "handleBatteryOverheat");
		if (mOverheatDlg == null || !mOverheatDlg.isShowing()) {
			AlertDialog.Builder alertDlgBuilder = new AlertDialog.Builder(
					this, FeatureSettings.dialogTheme);
			alertDlgBuilder.setTitle(R.string.warning_msg);
			alertDlgBuilder.setIconAttribute(android.R.attr.alertDialogIcon);
			alertDlgBuilder.setMessage(R.string.battery_overheat);
			alertDlgBuilder.setPositiveButton(R.string.close,
					new OverheatClickListener(this));

			alertDlgBuilder.setCancelable(false);

			alertDlgBuilder.setOnKeyListener(new OverheatKeyListener(this));

			mOverheatDlg = alertDlgBuilder.create();

			mOverheatDlg.show();

			if (mOverheatHandler != null) {
				mOverheatHandler.sendEmptyMessageDelayed(1, OVERHEAT_TIMEOUT);
			}
		}
	}

	/**
	 * Returns the flag cached by updateUsbMassStorageState rather than making a fresh query.
	 */
	public boolean isUsbMassStorageEnabled2() {
		return mbUsbMassStorageEnabled;
	}

	public void updateUsbMassStorageState() {
		mbUsbMassStorageEnabled = ((StorageManager) getSystemService(Context.STORAGE_SERVICE)).isUsbMassStorageEnabled();
		Log.i(TAG, "mUsbMassStorageEnabled = " + mbUsbMassStorageEnabled);
	}

	/**
	 * Replaces the window's whole systemUiVisibility value with low-profile, dropping any other
	 * flags set there.
	 */
	public void hideSystemUi() {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
		getWindow().setAttributes(attrs);
	}

	public boolean isPaused() {
		return this.paused;
	}

	public boolean isStopped() {
		return this.stopped;
	}

	/**
	 * Locking maps the camera's preview rotation to a fixed orientation: 0 to landscape, 90 to
	 * portrait, 180 to reverse landscape, and any other value, such as 270, to reverse portrait.
	 * Unlocking hands control back to the system with UNSPECIFIED.
	 */
	public void lockOrientation(boolean lock) {
		if (lock) {
			int requestOrien;

			switch (CameraEngine.previewRotation) {
			case 0:
				requestOrien = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			case 90:
				requestOrien = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			case 180:
				requestOrien = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				break;
			default:
				requestOrien = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				break;
			}
			setRequestedOrientation(requestOrien);
		} else
			setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	public boolean isBusy() {
		return mbBusy || mbProcessing;
	}

	/**
	 * Broadcasts the status name and value along with this package's name and process id, sent
	 * through the application context. onResume sends true and onPause sends false for
	 * "Camera_preview".
	 */
	public void sendSsrmStatus(String status_name, boolean status_value) {
		Intent intent = new Intent();
		intent.setAction("com.sec.android.intent.action.SSRM_REQUEST");
		intent.putExtra("SSRM_STATUS_NAME", status_name);
		intent.putExtra("SSRM_STATUS_VALUE", status_value);
		intent.putExtra("PackageName", getApplicationContext().getPackageName());
		intent.putExtra("PID", android.os.Process.myPid());
		getApplicationContext().sendBroadcast(intent);
	}

	public AlertDialog getCurrentDialog() {
		return mCurrentDlg;
	}

	/**
	 * Each concrete OCR screen supplies these; this class does not call them itself.
	 */
	public abstract void startCapture();

	public abstract void onDimensionsChanged(int width, int height);

	public abstract void setFocusMode(boolean pause);

	public abstract void setPreviewEnabled(boolean enabled);

	public abstract boolean isReady();

	public abstract boolean isRecording();

	public abstract boolean isProcessing();

	public abstract void stopCapture();

	public abstract void releaseResources();

	public abstract int getResultCode();
}
