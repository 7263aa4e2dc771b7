package com.sec.android.app.ocr3;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Rect;
import android.media.SoundPool;
import android.net.Uri;
import android.os.IVoIPInterface;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrelio.ocr.SecMOCR;
import com.sec.android.app.CscFeature;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class OCR extends AbstractOcrActivity implements
		ScaleGestureDetector.OnScaleGestureListener, ErrorListener,
		IntValueListener, FrameListener, StateListener {
	private static float openAnimTargetScale = 1.0F;
	public static int sipType = 0;
	private static String appTag = CustomerXmlParser.getDefaultPath();
	public String sipText;
	boolean[] enabledFlags;
	String[] labelsA;
	String[] commandLabels;
	String[] commandValues;
	int[] commandIconsA;
	int[] commandIconsB;
	public TextView captureGuideText;
	private SoundPool soundPoolB;
	ImageButton flashButton;
	private ImageButton colorPatternButton;
	ImageButton moreOptionsButton;
	ImageButton colorPatternIcon;
	ImageButton settingButton;
	private ImageButton historyButton;
	private ImageView focusBracketView;
	private ImageView focusCrossView;
	private int captureState2;
	private boolean flagOne;
	private boolean flagTwo;
	private MainHandler2 uiHandler;
	private final Lock stateLock = new ReentrantLock();
	private int[] focusWindowA = new int[6];
	private int[] focusRegionHistory = new int[6];
	private int counterBy = 0;
	private long lastTimestamp;
	private long focusLockStartTime;
	int captureMode;
	private boolean guideRefreshPending;
	private boolean focusHidden;
	public SecMOCR mocr;
	private Thread prevRecognizeThread;
	private Thread captureThread;
	private Thread finishThread;
	private float quickSettingsStartScale;
	private boolean quickSettingsOpen;
	protected int previewWidth;
	protected int previewHeight2;
	protected boolean capturing;
	protected boolean cameraReady2;
	private boolean autoKeyMode;
	public Rect focusRect;
	boolean cameraLocked;
	int lastPointX;
	int lastPointY;
	private final String[] captureStateNames;
	protected boolean cameraDuringCall;
	protected boolean dockSeen;
	boolean ocrStopRequested;
	private boolean captureWaited;

	/**
	 * The bracket view is hidden in both branches, so only the cross view's visibility follows the
	 * flag. Here 4 is View.INVISIBLE and 0 is View.VISIBLE.
	 */
	private void updateFocusIndicator(boolean hidden) {
		if (hidden) {
			Log.v("OCR", "[OCR] Focus hide");
			focusCrossView.setVisibility(4);
			focusBracketView.setVisibility(4);
			focusHidden = hidden;
		} else {
			Log.v("OCR", "[OCR] Focus Show");
			focusCrossView.setVisibility(0);
			focusBracketView.setVisibility(4);
			focusHidden = hidden;
		}
	}

	/**
	 * Does nothing when the file is missing. The media store entry is removed only after the file
	 * itself was deleted, so a failed delete leaves both in place.
	 */
	private void deleteCapturedImage() {
		String directory = (getEngine().getStorageLocation() == 0) ? ImageSavingUtils.dcimDirectory : 
			ImageSavingUtils.dcimDirectoryAlt;
		String path = new StringBuilder(String.valueOf(directory)).append("/")
				.append("CapturedImage.jpg").toString();
		File file = new File(path);
		if (file.exists()) {
			if (file.delete()) {
				OCRUtils.deleteMediaStoreEntryFromStorage(this, false, file);
				Log.v("OCR", "[OCR]file delete Success " + path + ", URI : "
						+ Uri.fromFile(file));
			} else {
				Log.e("OCR", "[OCR]file delete Fail " + path + ", URI : "
						+ Uri.fromFile(file));
			}
		}
	}

	/**
	 * All or nothing: if any button or the capture button cannot be found, none of them change
	 * clickability.
	 */
	public void enablePreviewButtons() {
		if ((flashButton == null) || (colorPatternIcon == null)
				|| (settingButton == null) || (moreOptionsButton == null)
				|| (historyButton == null) || (mainLayout == null)
				|| (mainLayout.findViewById(R.id.preview_capture_btn) == null)) {
			Log.e("OCR", "setPreviewButtonEnable : icons is null");
			return;
		}
		flashButton.setClickable(true);
		colorPatternIcon.setClickable(true);
		settingButton.setClickable(true);
		moreOptionsButton.setClickable(true);
		historyButton.setClickable(true);
		mainLayout.findViewById(R.id.preview_capture_btn).setClickable(true);
	}

	/**
	 * Mirrors enablePreviewButtons with the same all-or-nothing rule.
	 */
	public void disablePreviewButtons() {
		if ((flashButton == null) || (colorPatternIcon == null)
				|| (settingButton == null) || (moreOptionsButton == null)
				|| (historyButton == null) || (mainLayout == null)
				|| (mainLayout.findViewById(R.id.preview_capture_btn) == null)) {
			Log.e("OCR", "setPreviewButtonDisable : icons is null");
			return;
		}
		flashButton.setClickable(false);
		colorPatternIcon.setClickable(false);
		settingButton.setClickable(false);
		moreOptionsButton.setClickable(false);
		historyButton.setClickable(false);
		mainLayout.findViewById(R.id.preview_capture_btn).setClickable(false);
	}

	@Override
	public Dialog onCreateDialog(int paramInt) {
		Log.e("OCR", new StringBuilder("onCreateDialog : ").append(paramInt)
				.append(", ").append(resourceState).toString());
		AlertDialog.Builder localBuilder;
		switch (paramInt) {
		default:
			return null;
		case 0:
			localBuilder = new AlertDialog.Builder(this);
			localBuilder.setTitle(R.string.warning_msg)
					.setMessage(R.string.insert_mmc_msg).setCancelable(false)
					.setPositiveButton(R.string.close,
							new CameraSwitchClickListener(this));
			localBuilder.setOnKeyListener(new FinishKeyListener(this));
			return localBuilder.create();
		case 1:
			localBuilder = new AlertDialog.Builder(this);
			localBuilder.setMessage(R.string.cannot_start_camera_msg);
			localBuilder.setTitle(R.string.warning_msg).setCancelable(false)
					.setPositiveButton(R.string.close, new CheckCallClickListener(this));
			localBuilder.setOnKeyListener(new CheckCallKeyListener(this));
			return localBuilder.create();
		}
	}

	@Override
	public void onPrepareDialog(int paramInt, Dialog paramDialog) {
		Log.e("OCR", new StringBuilder("onPrepareDialog : ").append(paramInt)
				.append(", ").append(resourceState).toString());
		switch (paramInt) {
		default:
			break;
		case 0:
			String str = getString(R.string.insert_mmc_msg);
			// When resourceState is 1, it suggests the other storage if that storage has room, and
			// otherwise reports lack of space. With any other state the default insert-card text
			// stays.
			if (resourceState == 1) {
				if ((getEngine().getStorageLocation() == 0)
						&& (StorageUtils.isStorageMounted())
						&& (getStorageStatus(1) == 0)) {
					Log.e("OCR", "change_to_card_memory");
					str = getString(R.string.change_to_card_memory);
				} else if ((getEngine().getStorageLocation() == 1)
						&& (getStorageStatus(0) == 0)) {
					Log.e("OCR", "change_to_phone_memory");
					str = getString(R.string.change_to_phone_memory);
				} else {
					Log.e("OCR", "not_enough_space");
					str = getString(R.string.not_enough_space);
				}
			}
			((AlertDialog) paramDialog).setMessage(str);
		}
	}

	/**
	 * Returns true while a macro focus pass is pending or was just started, and false when the
	 * call is skipped by the timing gates. Both lastTimestamp and focusLockStartTime use -1 to
	 * mean "not armed".
	 */
	public boolean doMacroFocus(long paramLong) {
		long l1 = 0L;
		boolean bool = false;
		long l2;
		long l3;
		if (screenRotation != null) {
			if (HoverSettings.advancedFocusEnabled) {
				Log.d("OCR", "ADV_FOCUS/ doMacroFocus");
				if (HoverSettings.focusTimeTracking) {
					l1 = screenRotation.getLastFocusTime();
				}
				// With time tracking off, l1 stays 0, so l2 is simply paramLong.
				l2 = paramLong - l1;
				// The first call after a reset anchors the reference, so l3 starts at 0 and grows
				// on later calls.
				if (lastTimestamp == -1L) {
					lastTimestamp = paramLong;
				}
				l3 = paramLong - lastTimestamp;
				Log.v("OCR", new StringBuilder("ADV_FOCUS/ doMacroFocus time diff1=").append(l2).append(" ,diff2=").append(l3).toString());
				// Skips only when tracking is on, no last focus time is recorded, and too little
				// time has passed since the anchor.
				if ((HoverSettings.focusTimeTracking) && (l1 == -1L) && (l3 < HoverSettings.unrecognizedSkipTime)) {
					Log.v("OCR", "[OCR] check camera focus : ADV_FOCUS/  : skip (unrecog_time)");
					return false;
				}
				// Clearing the anchor makes the next skip window start from the next call.
				lastTimestamp = -1L;
				Log.d("OCR", "ADV_FOCUS/ doMacroFocus ###S");
				if (l2 > HoverSettings.focusRestartTime) {
					Log.v("OCR", "ADV_FOCUS/ check");
					// If the camera is busy focusing or cannot take touch focus, nothing is
					// started, yet the method still returns true below.
					if ((!screenRotation.isFocusing()) && (canTouchFocus()) && (screenRotation.isFocusModeSupported(4))) {
						long l4 = HoverSettings.macroFocusHoldTime;
						if (captureMode == 1) {
							l4 = HoverSettings.macroModeFocusHoldTime;
						}
						// Hold example: with a hold time of 500 and a first call at 1000, the call
						// arms the lock. A call at 1300 returns true without acting. A call at
						// 1600 starts focus.
						if (focusLockStartTime == -1L) {
							focusLockStartTime = paramLong;
							bool = true;
							return bool;
						}
						if (paramLong - focusLockStartTime < l4) {
							bool = true;
							return bool;
						}
						if (HoverSettings.focusTimeTracking) {
							// Setting -1 here makes the unrecognized-time skip above apply to the
							// calls that follow.
							screenRotation.setLastFocusTime(-1L);
						}
						setTouchAutoFocus(true);
						setContinuousAf(true);
						handleMacroFocusEvent(true);
						guideRefreshPending = true;
						screenRotation.startAutoFocus();
						startDetectTimer(true, 8);
						// Re-arms the hold, so the next macro focus waits the full hold time
						// again.
						focusLockStartTime = -1L;
						Log.d("OCR", "ADV_FOCUS/ doMacroFocus done!");
					}

					bool = true;
					return bool;
				}
				Log.v("OCR", "[OCR] check camera focus : ADV_FOCUS/  : skip (restart time)");
				return false;
			}
		}
		return bool;
	}

	/**
	 * Blocks the caller until the recognize thread ends. Interruptions and other exceptions are
	 * only logged.
	 */
	public void joinWorkerThread() {
		if (prevRecognizeThread != null)
			try {
				prevRecognizeThread.join();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	public void waitForCaptureThreads() {
		if (captureThread != null)
			try {
				captureThread.wait();
				captureWaited = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		if (finishThread != null)
			try {
				finishThread.join();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * Both the current and the new state must be valid indices into captureStateNames, or building
	 * the log text throws. Only a real change is logged.
	 */
	public void setCaptureState(int paramInt) {
		if (captureState2 != paramInt) {
			Log.d("OCR", new StringBuilder("CaptureState changed(")
					.append(captureStateNames[captureState2]).append(" -> ")
					.append(captureStateNames[paramInt]).append(")").toString());
			captureState2 = paramInt;
		}
	}

	public int getCaptureState() {
		return captureState2;
	}

	/**
	 * True only when the engine state is 0 and the capture state is neither 0 nor 6.
	 */
	public boolean isCapturing() {
		boolean captured = true;
		if ((OcrEngineState.getState() != 0) || (getCaptureState() == 0)
				|| (getCaptureState() == 6))
			captured = false;
		return captured;
	}

	/**
	 * When QR recognition is off, the QR flag is preset to true, so finishIfModesReady waits only
	 * for Text.
	 */
	private void resetFocusFlags() {
		flagOne = false;
		if (HoverSettings.qrCodeRecognitionEnabled) {
			flagTwo = false;
			return;
		}
		flagTwo = true;
	}

	/**
	 * Names other than "Text" and "QRCode" are ignored. A null name throws.
	 */
	private void setModeReady(String paramString, boolean ready) {
		if (paramString.equals("Text"))
			flagOne = ready;
		else if (paramString.equals("QRCode"))
			flagTwo = ready;
	}

	/**
	 * Has no effect when no engine instance exists.
	 */
	public void stopOcrEngine() {
		if (mocr != null) {
			SecMOCR.setBusy(true);
			ocrStopRequested = true;
		}
	}

	/**
	 * Polls itself through message 20 every 100 ms until both modes report ready. On completion
	 * the pending poll is removed before stopping, and the flags are cleared so the next round
	 * starts fresh.
	 */
	final void finishIfModesReady() {
		if ((flagOne) && (flagTwo)) {
			setCaptureState(4);
			// The shared frame buffer is dropped unless settings ask to keep it.
			if ((!HoverSettings.keepFrameBuffer) && (FrameStore.frameBuffer != null))
				FrameStore.frameBuffer = null;
			flagTwo = false;
			flagOne = false;
			if (uiHandler != null)
				uiHandler.removeMessages(20);
			stopRecognition();
			Message message = Message.obtain();
			message.what = 21;
			if (uiHandler != null)
				uiHandler.sendMessageDelayed(message, 0L);
		} else {
			Message message = Message.obtain();
			message.what = 20;
			if (uiHandler != null)
				uiHandler.sendMessageDelayed(message, 100L);
		}
	}

	/**
	 * The result is kept in dockSeen, which applyCallState reads together with the voice and VoIP
	 * call flags.
	 */
	public boolean checkVideoCall() {
		this.dockSeen = false;
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(
				"phone");
		if (telephonyManager != null)
			this.dockSeen = telephonyManager.isVideoCall();
		return this.dockSeen;
	}

	public void applyCallState() {
		if ((inCall) || (inVoipCall) || this.dockSeen)
			disableMenuItem(1);
		else
			enableMenuItem(1);
	}

	/**
	 * States 1 and 2 are TelephonyManager's ringing and off-hook states, so idle counts as not in
	 * a call.
	 */
	public boolean checkPhoneCallState() {
		boolean callState = false;
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(
				"phone");
		if (telephonyManager != null) {
			if ((telephonyManager.getCallState() == 1)
					|| (telephonyManager.getCallState() == 2))
				callState = true;
			inCall = callState;
		} else {
			inCall = false;
		}
		return callState;
	}

	/**
	 * A missing VoIP service, or a RemoteException, leaves the VoIP flag false.
	 */
	public boolean checkVoIPState() {
		boolean stateValue = false;
		inVoipCall = false;
		try {
			IVoIPInterface tempInterface = IVoIPInterface.Stub
					.asInterface(ServiceManager.checkService("voip"));
			if (tempInterface != null) {
				inVoipCall = !tempInterface.isVoIPIdle();
				stateValue = inVoipCall;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return stateValue;
	}

	/**
	 * Only the exact value "camera_lock.enabled" counts as locked.
	 */
	public boolean isCameraLocked() {
		return "camera_lock.enabled".equals(SystemProperties.get(
				"persist.sys.camera_lock"));
	}

	/**
	 * cameraDuringCall ends up true only when the feature is enabled and the customer setting does
	 * not turn the shutter sound "on". Locale.ENGLISH keeps the lowercase comparison independent
	 * of the device locale.
	 */
	protected void checkShutterSoundSetting() {
		if (CscFeature.getInstance().getEnableStatus(
				"CscFeature_Camera_EnableCameraDuringCall", true)) {
			this.cameraDuringCall = true;
			CustomerXmlParser appData = new CustomerXmlParser(appTag);
			if ((appData != null)
					&& (appData.getValue("Settings.Multimedia") != null)) {
				String paramString = appData.getValue(
						"Settings.Multimedia.Camera.ShutterSound");
				if ((paramString != null)
						&& (paramString.toLowerCase(Locale.ENGLISH).equals(
								"on")))
					this.cameraDuringCall = false;
			}
		} else {
			this.cameraDuringCall = false;
		}
	}

	public boolean isMacroFocusMode() {
		return this.captureMode == 1;
	}

	@Override
	public int getResultCode() {
		return sipType;
	}

	@Override
	public void stopCapture() {
		if (getUiController() == null) {
			Log.d("OCR", "can not refresh menu-button");
			return;
		}
		if ((this.flashButton != null) && (HoverSettings.flashSupported)) {
			if (this.flashButton.getVisibility() == 8) {
				this.flashButton.setEnabled(false);
				return;
			}
			this.flashButton.setEnabled(true);
		}
	}

	@Override
	public void onSettingChanged(int id, int value) {
		switch (id) {
		case 1:
			// For value 0 the labels change only in auto key mode. Value 1 switches to color and
			// pattern. Any other value shows wide capture and hides the guide text.
			if (value == 0) {
				// Slashes are replaced with "&" in the spoken descriptions.
				if (this.autoKeyMode) {
					((TextView) this.mainLayout
							.findViewById(R.id.preview_text_mode))
							.setText(R.string.ocr_document);
					((TextView) this.mainLayout
							.findViewById(R.id.preview_text_mode))
							.setContentDescription(getResources()
									.getString(R.string.ocr_document)
									.replaceAll("/", "&"));
					((ImageButton) this.mainLayout
							.findViewById(R.id.preview_icon_colorpattern))
							.setBackgroundResource(R.drawable.camera_main_btn_02_color_pattern);
					this.captureGuideText
							.setText(R.string.preview_document_guide);
					this.captureGuideText.setVisibility(0);
					((ImageButton) this.mainLayout
							.findViewById(R.id.preview_icon_colorpattern))
							.setContentDescription(getResources()
									.getString(R.string.ocr_colorandpattern)
									.replaceAll("/", "&"));
				}
			} else {
				if (value == 1) {
					((TextView) this.mainLayout
							.findViewById(R.id.preview_text_mode))
							.setText(R.string.ocr_colorandpattern);
					((TextView) this.mainLayout
							.findViewById(R.id.preview_text_mode))
							.setContentDescription(getResources()
									.getString(R.string.ocr_colorandpattern)
									.replaceAll("/", "&"));
					this.colorPatternButton
							.findViewById(R.id.preview_icon_colorpattern)
							.setBackgroundResource(R.drawable.camera_main_btn_02_doc);
					this.captureGuideText
							.setText(R.string.preview_color_and_pattern_guide);
					this.captureGuideText.setVisibility(0);
					this.colorPatternButton
							.findViewById(R.id.preview_icon_colorpattern)
							.setContentDescription(
									getResources().getString(
											R.string.ocr_document));
					return;
				}
				((TextView) this.mainLayout
						.findViewById(R.id.preview_text_mode))
						.setText(R.string.ocr_widecapture);
				this.captureGuideText.setText(R.string.preview_wide_capture_guide);
				this.captureGuideText.setVisibility(4);
				return;
			}
			break;
		case 22:
			applySettings();
			break;
		case 41:
			Log.i("OCR", "###### onOCRSettingsChanged, MENUID_VOICECOMMAND , modeid : "
					+ value);
			break;
		}
	}

	/**
	 * Returns null for a null view, or if building the animation throws. Each index delays the
	 * start by 133 ms, so index 2 starts at 266 ms.
	 */
	public Animation getOpenAnimation(View paramView, int paramInt) {
		Animation animation;
		AnimationSet localAnimationSet;
		if (paramView == null) {
			Log.e("OCR", "getOpenAnimation:view is null");
			return null;
		}
		localAnimationSet = new AnimationSet(false);
		animation = localAnimationSet;
		try {
			int i = paramInt * 133;
			if ((moreOptionsButton != null)
					&& (paramView.equals(moreOptionsButton))) {
				// The more-options button rotates about its centre from 180 to 0 degrees over 400
				// ms. setFillAfter keeps the final angle once the animation ends.
				animation = new RotateAnimation(180.0F, 0.0F, 0,
						paramView.getWidth() / 2, 0, paramView.getHeight() / 2);
				if (animation != null) {
					animation.initialize(paramView.getWidth(), paramView.getHeight(),
							paramView.getWidth(), paramView.getHeight());
					animation.setInterpolator(new DecelerateInterpolator());
					animation.setFillAfter(true);
					animation.setDuration(400L);
				}
			} else {
				Animation translateAnimation;
				Animation alphaAnimation;
				// In portrait the view slides in from one width to the right; in landscape it
				// slides down from one height above.
				if (isPortrait())
					translateAnimation = new TranslateAnimation(paramView.getWidth(),
							0.0F, 0.0F, 0.0F);
				else {
					translateAnimation = new TranslateAnimation(0.0F, 0.0F,
							-paramView.getHeight(), 0.0F);
				}
				if (translateAnimation != null) {
					translateAnimation.initialize(paramView.getWidth(),
							paramView.getHeight(), paramView.getWidth(),
							paramView.getHeight());
					translateAnimation.setDuration(100);
					translateAnimation.setInterpolator(new DecelerateInterpolator());
					translateAnimation.setStartOffset(i);
					localAnimationSet.addAnimation(translateAnimation);
				}
				alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
				if (alphaAnimation != null) {
					alphaAnimation.setDuration(100);
					alphaAnimation.setInterpolator(new AccelerateInterpolator());
					alphaAnimation.setStartOffset(i);
					localAnimationSet.addAnimation(alphaAnimation);
				}
			}
		} catch (NullPointerException localNullPointerException) {
			Log.e("OCR", new StringBuilder("getOpenAnimation:")
					.append(localNullPointerException).toString());
			animation = null;
		}

		return animation;
	}

	/**
	 * Shows the quick setting buttons at once. The color pattern icon stays hidden in OCR mode 4.
	 */
	public void startQuickOpenSetting() {
		if ((this.settingButton == null) || (this.flashButton == null)
				|| (this.colorPatternIcon == null)
				|| (this.moreOptionsButton == null)
				|| (getUiController() == null) || (getEngine() == null)) {
			Log.e("OCR", "startQuickOpenSetting:icons is null");
			return;
		}
		this.quickSettingsOpen = true;
		this.moreOptionsButton
				.setBackgroundResource(R.drawable.ocr_ic_quick_menu_ic_more);
		if (getEngine().getOcrMode() != 4)
			this.colorPatternIcon.setVisibility(0);
		this.flashButton.setVisibility(0);
		this.settingButton.setVisibility(0);
		getUiController().updateMenuItem(2, getEngine().getFlashMode(), false);
		this.moreOptionsButton.setContentDescription(getResources().getString(
				R.string.ocr_close_quick_settings));
		ValueAnimator.ofFloat(new float[] {
				this.quickSettingsStartScale, openAnimTargetScale });
	}

	/**
	 * Same visibility rules as startQuickOpenSetting, but with staggered entry animations at
	 * indices 0, 1 and 2. The scale animator drives the transition through
	 * QuickSettingAnimatorListener.
	 */
	public void startOpenSettingAnimation() {
		if ((this.settingButton == null) || (this.flashButton == null)
				|| (this.colorPatternIcon == null)
				|| (this.moreOptionsButton == null)
				|| (getUiController() == null) || (getEngine() == null)) {
			Log.e("OCR", "startOpenSettingAnimation:icons is null");
			return;
		}
		this.quickSettingsOpen = true;
		try {
			this.moreOptionsButton
					.setBackgroundResource(R.drawable.ocr_ic_quick_menu_ic_more);
			if ((getEngine() != null) && (getEngine().getOcrMode() != 4))
				this.colorPatternIcon.setVisibility(0);
			this.flashButton.setVisibility(0);
			this.settingButton.setVisibility(0);
			getUiController().updateMenuItem(2, getEngine().getFlashMode(), false);
			if ((getEngine() != null) && (getEngine().getOcrMode() != 4))
				this.colorPatternIcon.startAnimation(getOpenAnimation(
						this.colorPatternIcon, 0));
			this.flashButton
					.startAnimation(getOpenAnimation(this.flashButton, 1));
			this.settingButton
					.startAnimation(getOpenAnimation(this.settingButton, 2));
			this.moreOptionsButton.startAnimation(getOpenAnimation(
					this.moreOptionsButton, 0));
			this.moreOptionsButton.setContentDescription(getResources()
					.getString(R.string.ocr_close_quick_settings));
			ValueAnimator localValueAnimator = ValueAnimator.ofFloat(new float[] {
							this.quickSettingsStartScale, openAnimTargetScale });
			localValueAnimator.setDuration(400L);
			localValueAnimator.addListener(new QuickSettingAnimatorListener(this));
			localValueAnimator.start();
		} catch (NullPointerException localNullPointerException) {
			Log.e("OCR", new StringBuilder(
					"startOpenSettingAnimation:").append(
					localNullPointerException).toString());
		}
	}

	/**
	 * Reverse of getOpenAnimation with the same 133 ms stagger per index and the same null
	 * returns. The button rotates from 0 to 180 degrees, and the other views slide out the way
	 * they came in while fading out.
	 */
	public Animation getCloseAnimation(View paramView, int paramInt) {
		Animation animation;
		if (paramView == null) {
			Log.e("OCR", "getCloseAnimation:view is null");
			return null;
		}
		AnimationSet localAnimationSet = new AnimationSet(false);
		animation = localAnimationSet;
		try {
			int i = paramInt * 133;
			if ((moreOptionsButton != null)
					&& (paramView.equals(moreOptionsButton))) {
				animation = new RotateAnimation(0.0F, 180.0F, 0,
						paramView.getWidth() / 2, 0, paramView.getHeight() / 2);
				if (animation != null) {
					animation.initialize(paramView.getWidth(), paramView.getHeight(),
							paramView.getWidth(), paramView.getHeight());
					animation.setInterpolator(new DecelerateInterpolator());
					animation.setFillAfter(true);
					animation.setDuration(400L);
				}
			} else {
				Animation translateAnimation;
				Animation alphaAnimation;
				if (isPortrait())
					translateAnimation = new TranslateAnimation(0.0F,
							paramView.getWidth(), 0.0F, 0.0F);
				else {
					translateAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F,
							-paramView.getHeight());
				}
				if (translateAnimation != null) {
					translateAnimation.initialize(paramView.getWidth(),
							paramView.getHeight(), paramView.getWidth(),
							paramView.getHeight());
					translateAnimation.setDuration(100);
					translateAnimation.setInterpolator(new AccelerateInterpolator());
					translateAnimation.setStartOffset(i);
					localAnimationSet.addAnimation(translateAnimation);
				}
				alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
				if (alphaAnimation != null) {
					alphaAnimation.setDuration(100);
					alphaAnimation.setInterpolator(new DecelerateInterpolator());
					alphaAnimation.setStartOffset(i);
					localAnimationSet.addAnimation(alphaAnimation);
				}
			}
		} catch (NullPointerException localNullPointerException) {
			Log.e("OCR", new StringBuilder("getCloseAnimation:")
					.append(localNullPointerException).toString());
			animation = null;
		}
		return animation;
	}
}
