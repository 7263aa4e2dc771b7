package com.sec.android.app.ocr3;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welrelio.ocr.SecMOCR;
import com.sec.android.app.CscFeature;
import java.util.StringTokenizer;

public class OCR extends AbstractOcrActivity implements
		ScaleGestureDetector.OnScaleGestureListener, ErrorListener,
		IntValueListener, FrameListener, StateListener {
	protected static final String OCR_BUNDLE_MSG_INT_FUNCMODE = "OCR_BUNDLE_MSG_INT_FUNCMODE";
	private static final String OCR_BUNDLE_LANG_POPUP_SHOW = "OCR_BUNDLE_LANG_POPUP_SHOW";
	private static final String OCR_BUNDLE_FRAGMENT_LEFTSIDE_MODE = "OCR_BUNDLE_FRAGMENT_LEFTSIDE_MODE";
	private static final String OCR_BUNDLE_FRAGMENT_RIGHTSIDE_MODE = "OCR_BUNDLE_FRAGMENT_RIGHTSIDE_MODE";
	private static final String OCR_BUNDLE_SIDEMENU_SHOW_STATE = "OCR_BUNDLE_SIDEMENU_SHOW_STATE";
	private static final String OCR_BUNDLE_AUTO_MODE_HELP_POPUP_SHOW = "OCR_BUNDLE_AUTO_MODE_HELP_POPUP_SHOW";
	private static final String OCR_BUNDLE_OCRFLASH_MODE = "OCR_BUNDLE_OCRFLASH_MODE";
	private static final String OCR_BUNDLE_LOW_BATTERY_POPUP_SHOW = "OCR_BUNDLE_LOW_BATTERY_POPUP_SHOW";
	private static final String OCR_BUNDLE_FLASH_LOW_BATTERY_DIM = "OCR_BUNDLE_FLASH_LOW_BATTERY_DIM";
	private static final String OCR_BUNDLE_FLASH_HIGH_TEMPOTURE_DIM = "OCR_BUNDLE_FLASH_HIGH_TEMPOTURE_DIM";
	private static final String OCR_BUNDLE_FLASH_TORCH_LIGHT_DIM = "OCR_BUNDLE_FLASH_TORCH_LIGHT_DIM";
	private static final String OCR_BUNDLE_TUTORIAL_STEP = "OCR_BUNDLE_TUTORIAL_STEP";

	public static final int OCR_FUNC_MODE_CAMERA = 0;
	private static final int OCR_FUNC_MODE_TRASLATE = 1;
	private static final int OCR_FUNC_MODE_DETECT_WORD = 2;

	public PopupWindow popupWindow;
	public int cropBottom;
	boolean[] enabledFlags;
	public int actionMode;
	public TextView focusHelpText;

	private MainHandler2 mHandler;

	boolean DEBUG = false;
	private int timerRepeatCnt = 0;
	boolean resumeFlag = false;
	boolean destroyed = false;
	private boolean touchAutoFocusEnabled = false;

	private int funcMode;
	int captureMode;
	private boolean sideMenuShown;
	private int batteryScale;
	int batteryLevel;
	private boolean mAFtouchPositionRefresh;
	public SecMOCR mOCR;
	private int funcMode2;
	Boolean languagePopupShown;
	private Boolean autoModeHelpShown;
	private String cachedResult;
	public int actionState;
	private String lastDetectedText;
	private String pendingTitle;
	boolean readyFlag;
	protected boolean capturing;
	private boolean focusLost;
	private boolean windowFocused;

	PreviewView mPreviewView;

	private int bracketState;
	AlertDialog dialogA;
	int selectedLanguageCount;
	private int[] langLists;
	int[] engineLanguages;
	private int tutorialStep;
	protected boolean lowBatteryPopupShown;
	protected AlertDialog alertDialog4;
	BroadcastReceiver batteryReceiver;

	public void handleTouchAutoFocusEvent(MotionEvent event, boolean isDown) {
		int x, y;
		int af_view_x = (int) getApplicationContext().getResources().getDimension(R.dimen.preview_focus_x);
		int af_view_y = (int) getApplicationContext().getResources().getDimension(R.dimen.preview_focus_y);

		if (HoverSettings.previewScaleEnabled) {
			int pictureSize = ResolutionTable.getHeightForIndex(ResolutionTable.getIndexForSize(HoverSettings.pictureSize)) * 100;
			int previewSize = ResolutionTable.getHeightForIndex(ResolutionTable.getIndexForSize(HoverSettings.previewSize));
			// heightRatio is a percentage kept as an int to avoid floating point: a 1080 picture
			// height over a 720 preview gives 108000/720 = 150, so a focus point of 400 becomes
			// 600. A preview size whose index maps to height 0 would divide by zero here.
			int heightRatio = pictureSize/previewSize;

			af_view_x = (af_view_x * heightRatio) / 100;
			af_view_y = (af_view_y * heightRatio) / 100;
		}

		Log.v("OCR", "[OCR] handleTouchAutoFocusEvent");

		if (ocrEngine == null || !ocrEngine.supportsAfMode(4)
				|| HoverSettings.touchAfEnabled == false) {	//if touch AF is unavailable or turned off, just return.
			return;
		}

		if (HoverSettings.focusAtCenter) {
			x = af_view_x;
			y = af_view_y;
		} else {
			x = (int) event.getX();
			y = (int) event.getY();
		}

		// Both half sizes come from af_touch_rect_width, so the touch rectangle is treated as a
		// square.
		int rectWidth = (int) getApplicationContext().getResources().getDimension(R.dimen.af_touch_rect_width) / 2;
		int rectHeight = (int) getApplicationContext().getResources().getDimension(R.dimen.af_touch_rect_width) / 2;

		int l, t, r, b;

		l = ocrEngine.focusArea().getLeft();
		r = ocrEngine.focusArea().getRight();
		t = ocrEngine.focusArea().getTop();
		b = ocrEngine.focusArea().getBottom();

		// Only x is tested against the focus area; a y outside it is not rejected but clamped
		// below.
		if (x < l || x > r) {	//if x is not in preview area, do nothing.
			return;
		} else {
			// Clamps the centre so the whole touch rectangle stays inside the focus area. With l =
			// 0 and a half width of 50, a touch at x = 20 becomes 50.
			if (x <= l + rectWidth) {
				x = l + rectWidth;
			} else if (x >= r - rectWidth) {
				x = r - rectWidth;
			}

			if (y <= t + rectHeight) {
				y = t + rectHeight;
			} else if (y >= b - rectHeight) {
				y = b - rectHeight;
			}
		}

		// Consider device orientation
		if (!ResolutionTable.isModeAllowed(getEngine().getOrientation())) {
			x -= l;
			if (isDown) {
				ocrEngine.setFocusPoint(x, y);
			}
		} else {
			y -= t;
			if (isDown) {
				ocrEngine.setFocusPoint(x, y);
			}
		}

		// The focus is refreshed even when isDown is false, so a move or up event re-triggers
		// focus at the point already set.
		ocrEngine.refreshFocus();

		// Records that a touch position has been applied.
		mAFtouchPositionRefresh = true;
	}

	/**
	 * Same clamping and mapping as handleTouchAutoFocusEvent, but with no touch event. Unless
	 * focusAtCenter is set, x and y start at 0, which puts them at the top-left of the focus area
	 * when l is 0 or less, and returns early when l is positive.
	 */
	public void handleMacroFocusEvent(boolean isDown) {
		int af_view_x = (int) getApplicationContext().getResources().getDimension(R.dimen.preview_focus_x);
		int af_view_y = (int) getApplicationContext().getResources().getDimension(R.dimen.preview_focus_y);
		int x = 0, y = 0;

		if (HoverSettings.previewScaleEnabled) {
			int pictureSize = ResolutionTable.getHeightForIndex(ResolutionTable.getIndexForSize(HoverSettings.pictureSize)) * 100;
			int previewSize = ResolutionTable.getHeightForIndex(ResolutionTable.getIndexForSize(HoverSettings.previewSize));
			int heightRatio = pictureSize/previewSize;

			af_view_x = (af_view_x * heightRatio) / 100;
			af_view_y = (af_view_y * heightRatio) / 100;
		}

		Log.v("OCR", "[OCR] handleMacroFocusEvent");

		if (ocrEngine == null || !ocrEngine.supportsAfMode(4)
				|| HoverSettings.touchAfEnabled == false) {	//if touch AF is unavailable or turned off, just return.
			return;
		}

		if (HoverSettings.focusAtCenter) {
			x = af_view_x;
			y = af_view_y;
		}

		int rectWidth = (int) getApplicationContext().getResources().getDimension(R.dimen.af_touch_rect_width) / 2;
		int rectHeight = (int) getApplicationContext().getResources().getDimension(R.dimen.af_touch_rect_width) / 2;

		int l, t, r, b;

		l = ocrEngine.focusArea().getLeft();
		r = ocrEngine.focusArea().getRight();
		t = ocrEngine.focusArea().getTop();
		b = ocrEngine.focusArea().getBottom();

		if (x < l || x > r) {	//if x is not in preview area, do nothing.
			return;
		} else {
			if (x <= l + rectWidth) {
				x = l + rectWidth;
			} else if (x >= r - rectWidth) {
				x = r - rectWidth;
			}

			if (y <= t + rectHeight) {
				y = t + rectHeight;
			} else if (y >= b - rectHeight) {
				y = b - rectHeight;
			}
		}

		// Consider device orientation
		if (!ResolutionTable.isModeAllowed(getEngine().getOrientation())) {
			x -= l;
			if (isDown) {
				ocrEngine.setFocusPoint(x, y);
			}
		} else {
			y -= t;
			if (isDown) {
				ocrEngine.setFocusPoint(x, y);
			}
		}

		ocrEngine.refreshFocus();

		mAFtouchPositionRefresh = true;
	}

	@Override
	public boolean isProcessing() {
		return capturing;
	}

	@Override
	public void onCaptureFinished() {
		Log.v("OCR", "[OCR] onOCRRealModeChange");

		// The recognition state is reset before the bracket state is reapplied, so the indicator
		// shows bracketState and not a value left over from the reset.
		resetRecognition(true);

		setFocusIndicatorState(bracketState);

		// The full preview rectangle uses inclusive bounds, which is why 1 is subtracted from the
		// screen width and height.
		mPreviewView.setPreviewFullRect2(0, 0,
				(int) (getResources().getDimension(R.dimen.screen_width) - 1.0F),
				(int) getResources().getDimension(R.dimen.screen_height) - 1);

		mPreviewView.setDrawingEnabled(false);

		// This only logs a pending request; it does not clear or wait for the queue.
		if (ocrEngine.getRequestQueue().peekRequest() != null) {
			Log.v("OCR", "[OCR] onOCRRealModeChange failed - queue is not empty");
		}
	}

	/**
	 * Slot 0 always holds the primary language mapped from param. The rest is filled from
	 * langLists in order, skipping 0 entries and duplicates of slot 0, until engineLanguages is
	 * full. Every slot is zeroed first, so stale entries never reach the engine.
	 */
	private void updateEngineLanguages(int param) {
		for (int i = 0; i < engineLanguages.length; i++) {
			engineLanguages[i] = 0;
		}

		engineLanguages[0] = LanguageUtils.mapLanguageIdToEngine(this, param);
		if (langLists != null) {
			int offset = 1;
			for (int i = 0; i < langLists.length; i++) {
				if (offset < engineLanguages.length) {
					if (langLists[i] != 0 && langLists[i] != engineLanguages[0]) {
						engineLanguages[offset] = langLists[i];
						offset++;
					}
				}
			}
		}

		SecMOCR.a(engineLanguages);
	}

	/**
	 * Takes up to three checked languages in resource order. Names are joined with '^' for
	 * storage, which is the separator loadLanguageSelection splits on. The options argument is not
	 * read; enabledFlags is used instead.
	 */
	private void applyLanguageSelection(boolean[] options) {
		int index = 0;
		String[] langValues = getResources().getStringArray(R.array.ocrengine_language);
		int[] langIds = getResources().getIntArray(R.array.ocrengine_language_id);
		String langSummary = "";

		for (int i = 0; i < langLists.length; i++) {
			langLists[i] = 0;
		}

		for (int i = 0; i < enabledFlags.length; i++) {
			if (enabledFlags[i]) {
				if (langSummary.equals("")) {
					langSummary = langSummary +  langValues[i];
				} else {
					langSummary = langSummary +  "^" +langValues[i];
				}
				// The last slot of langLists is never written, so it stays 0 after the reset above
				// and can act as a terminator for the engine array.
				if (index < langLists.length - 1) {
					langLists[index] = langIds[i];
				}

				index++;
			}

			// The check runs after each item, so at most three languages are counted even when
			// more are checked.
			if (index >= 3) {
				break;
			}
		}

		OcrPreferences.saveLanguageString(langSummary);
		SecMOCR.a(langLists);
		Log.v("OCR", "[OCR] onOCRLanguageSelected : " + langSummary);
	}

	/**
	 * Rebuilds enabledFlags and langLists from the saved '^'-separated string. An empty string
	 * gives no tokens, so nothing is selected and selectedLanguageCount stays 0.
	 */
	public void loadLanguageSelection() {
		String[] langValues = getResources().getStringArray(R.array.ocrengine_language);
		int[] ids = getResources().getIntArray(R.array.ocrengine_language_id);
		int count;
		enabledFlags = new boolean[langValues.length];

		for (int i = 0; i < enabledFlags.length; i++) {
			enabledFlags[i] = false;
		}

		for (int i = 0; i < langLists.length; i++) {
			langLists[i] = 0;
		}

		String langString = OcrPreferences.loadLanguageString(true);
		StringTokenizer tokenizer = new StringTokenizer(langString, "^");

		// Only the first three saved tokens are read, which matches the limit in
		// applyLanguageSelection.
		if (tokenizer.countTokens() > 3) {
			count = 3;
		} else {
			count = tokenizer.countTokens();
		}

		selectedLanguageCount = 0;
		for (int i = 0; i < count; i++) {
			int index = LanguageUtils.findLanguageIndex(this, tokenizer.nextToken());

			// Names that are not found are skipped, so selectedLanguageCount can be lower than the
			// token count. langLists is indexed densely by that count, not by the token position.
			if (index >= 0 && index < enabledFlags.length) {
				enabledFlags[index] = true;
				langLists[selectedLanguageCount] = ids[index];
				selectedLanguageCount++;
			}
		}
	}

	@Override
	public void onCaptureCancelled() {
		// The selection is reloaded first so the dialog's checked items show the saved state.
		// enabledFlags is handed to the dialog, which updates it as items are toggled.
		loadLanguageSelection();
		languagePopupShown = true;

		// Any dialog already showing is dismissed so two language dialogs never stack.
		if (dialogA != null && dialogA.isShowing()) {
			dialogA.dismiss();
		}
		dialogA = null;

        dialogA = new AlertDialog.Builder(this, HoverSettings.dialogTheme)
		    	.setTitle(R.string.ocr_settings_language_settings)
        		.setMultiChoiceItems(R.array.ocrengine_language, enabledFlags, new LanguageChoiceListener(this))
        		.setNegativeButton(R.string.ocr_cancel, new ResetFlagClickListener(this))
        		.setPositiveButton(R.string.ocr_ok, new SaveLanguageClickListener(this))
        		.setOnCancelListener(new ResetFlagCancelListener(this))
        		.show();
	}

	@Override
    protected void onSaveInstanceState(Bundle outState) {
		Log.v("OCR", "[OCR] onSaveInstanceState");
        super.onSaveInstanceState(outState);

        // Java auto-unboxing of languagePopupShown and autoModeHelpShown below throws
        // NullPointerException if either Boolean is still null when state is saved.
        outState.putInt(OCR_BUNDLE_MSG_INT_FUNCMODE, getEngine().getFuncMode());		//for FUNC MODE

        outState.putBoolean(OCR_BUNDLE_LANG_POPUP_SHOW, languagePopupShown);	 //for AlertDialog
        outState.putInt(OCR_BUNDLE_FRAGMENT_LEFTSIDE_MODE, funcMode);
        outState.putInt(OCR_BUNDLE_FRAGMENT_RIGHTSIDE_MODE, captureMode);
        outState.putBoolean(OCR_BUNDLE_SIDEMENU_SHOW_STATE, sideMenuShown);
        outState.putBoolean(OCR_BUNDLE_OCRFLASH_MODE, stopped);

        outState.putBoolean(OCR_BUNDLE_AUTO_MODE_HELP_POPUP_SHOW, autoModeHelpShown);
        outState.putBoolean(OCR_BUNDLE_LOW_BATTERY_POPUP_SHOW, lowBatteryPopupShown);	 //for battery check
        outState.putBoolean(OCR_BUNDLE_FLASH_LOW_BATTERY_DIM, AbstractHandler.isFlashDimmed(0));
        outState.putBoolean(OCR_BUNDLE_FLASH_HIGH_TEMPOTURE_DIM, AbstractHandler.isFlashDimmed(1));
        outState.putBoolean(OCR_BUNDLE_FLASH_TORCH_LIGHT_DIM, AbstractHandler.isFlashDimmed(2));
    }

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.v("OCR", "[OCR] onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);

		// Only func modes 0 to 4 are re-applied. Any other saved value leaves the engine's current
		// mode as it is.
		funcMode2 = savedInstanceState.getInt(OCR_BUNDLE_MSG_INT_FUNCMODE);
		if (funcMode2 == 0) {
			getEngine().setFuncMode(0, false);
		} else if (funcMode2 == 3) {
			getEngine().setFuncMode(3, false);
		} else if (funcMode2 == 1) {
			getEngine().setFuncMode(1, false);
		} else if (funcMode2 == 2) {
			getEngine().setFuncMode(2, false);
		} else if (funcMode2 == 4) {
			getEngine().setFuncMode(4, false);
		}

		languagePopupShown = savedInstanceState.getBoolean(OCR_BUNDLE_LANG_POPUP_SHOW);
		funcMode = savedInstanceState.getInt(OCR_BUNDLE_FRAGMENT_LEFTSIDE_MODE);
		captureMode = savedInstanceState.getInt(OCR_BUNDLE_FRAGMENT_RIGHTSIDE_MODE);
		sideMenuShown = savedInstanceState.getBoolean(OCR_BUNDLE_SIDEMENU_SHOW_STATE);
		stopped = savedInstanceState.getBoolean(OCR_BUNDLE_OCRFLASH_MODE);
		AbstractHandler.setFlashDimmed(0, savedInstanceState.getBoolean(OCR_BUNDLE_FLASH_LOW_BATTERY_DIM));
		AbstractHandler.setFlashDimmed(1, savedInstanceState.getBoolean(OCR_BUNDLE_FLASH_HIGH_TEMPOTURE_DIM));
		AbstractHandler.setFlashDimmed(2, savedInstanceState.getBoolean(OCR_BUNDLE_FLASH_TORCH_LIGHT_DIM));

		// The UI mode is applied after the flash-dim flags are restored, so it is built from the
		// restored state.
		getUiController().setMode(2, getEngine().getSelectedMode(), false);

		autoModeHelpShown = savedInstanceState.getBoolean(OCR_BUNDLE_AUTO_MODE_HELP_POPUP_SHOW);
		lowBatteryPopupShown = savedInstanceState.getBoolean(OCR_BUNDLE_LOW_BATTERY_POPUP_SHOW);
		// OCR_BUNDLE_TUTORIAL_STEP is never written in onSaveInstanceState, so this read always
		// falls back to 0 unless another writer sets the key.
		tutorialStep = savedInstanceState.getInt(OCR_BUNDLE_TUTORIAL_STEP, 0);
	}

	@Override
    public void onFrameChanged(int param) {
    	Log.v("OCR", "[OCR] onShootingModeChanged: " + param);

    	// A frame change is ignored until the preview has started and while a capture is running.
    	// In those cases the display mode is not saved either.
    	if (!isPreviewStarted()) {
            Log.v("OCR", "return isStartPreview..");
            return;
        }

    	if (isCapturing2()) {
    		Log.v("OCR", "return isCapturing..");
    		return;
    	}

    	startCapture();

    	OcrPreferences.setDisplayMode(param);
    }

	public void handleShootingModeChanged(int capturedSize) {
		Log.v("OCR", "[OCR] handleShootingModeChanged: " + capturedSize);
		ocrEngine.resetState();
		if (ocrEngine.getMode() == 1) {
			ocrEngine.stopMode();
		}

		ocrEngine.prepareRecognition();
		ocrEngine.clearBuffers();
		clearPreviewResult(capturedSize);

		int index = ResolutionTable.getIndexForSize(HoverSettings.captureSize);

		ocrEngine.setModeParam(1, capturedSize);
		OcrPreferences.setSceneIndex(index);

		ocrEngine.finishSetup();
	}

	private void clearPreviewResult(int capturedSize) {
		detachCaptureTask(null);
	}

	public void setPreviewPaused(boolean b) {
		if (b) {
			if (mPreviewView != null) {
				mPreviewView.showWordPopup();
			}
		} else {
			if (mPreviewView != null && mPreviewView.isPopupShowing()) {
				mPreviewView.dismissPopup();
			}
		}
	}

	@Override
	public void onOrientationChanged(int orientation) {
		// Orientations 0 to 2 also end any capture before the engine is reconfigured. Case 4 only
		// reconfigures, and any other value is ignored.
		switch(orientation) {
		case 0:
			onCaptureFinished();
			SecMOCR.b(1);
			SecMOCR.a(engineLanguages);
			break;
		case 1:
			onCaptureFinished();
			SecMOCR.b(1);
			SecMOCR.a(engineLanguages);
			break;
		case 2:
			onCaptureFinished();
			SecMOCR.b(1);
			SecMOCR.a(engineLanguages);
			break;
		case 4:
			SecMOCR.b(1);
			SecMOCR.a(engineLanguages);
			break;
		default:
			break;
		}
	}

	public void handleFuncModeChanged(int funcMode) {
		Log.v("OCR", "[OCR] handleFuncModeChanged: " + funcMode);
		// The active mode is stopped before recognition is prepared and the buffers are cleared,
		// so the new func mode starts from empty buffers.
		if (ocrEngine.getMode() == 1) {
			ocrEngine.stopMode();
		}

		ocrEngine.prepareRecognition();
		ocrEngine.clearBuffers();

		resetRecognition(true);

		switch (funcMode) {
		case OCR_FUNC_MODE_CAMERA:
			setPreviewPaused(false);
			onCaptureFinished();
			SecMOCR.b(1);
			SecMOCR.a(engineLanguages);
			updateFocusIndicator(false);
			showToastPopup(R.string.preview_default_popup);
			setFocusIndicatorState(0);

			detachCaptureTask(null);
			// Only camera mode discards cachedResult and the preview's last text. Translate mode
			// keeps them.
			cachedResult = null;
			lastDetectedText = null;
			pendingTitle = null;
			readyFlag = false;
			mPreviewView.clearLastText();

			// When preview recognition can run, the session restarts immediately and the detect
			// timer is skipped. Otherwise the timer is started, with 9 in camera mode and 10 in
			// translate mode.
			if (checkPrevRecogAvailable()) {
				setActionState(2);
				ocrEngine.resetSession();
				setFocusIndicatorState(1);
				break;
			}
			startDetectTimer(true, 9);
			break;
		case OCR_FUNC_MODE_TRASLATE:
			setPreviewPaused(false);
			onCaptureFinished();
			SecMOCR.b(1);
			SecMOCR.a(engineLanguages);
			showToastPopup(R.string.traslate_default_popup);
			setFocusIndicatorState(0);
			updateFocusIndicator(false);
			detachCaptureTask(null);

			lastDetectedText = null;
			pendingTitle = null;
			readyFlag = false;

			if (checkPrevRecogAvailable()) {
				setActionState(2);
				ocrEngine.resetSession();
				setFocusIndicatorState(1);
				break;
			}
			startDetectTimer(true, 10);
			break;
		case OCR_FUNC_MODE_DETECT_WORD:
			setPreviewPaused(false);
			onCaptureFinished();
			SecMOCR.b(1);
			SecMOCR.a(engineLanguages);
			if (mPreviewView.isToastShowing()) {
				mPreviewView.hideToastPopUp2();
			}

			detachCaptureTask(null);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCaptureChanged(int param) {
		resetZoomState();
		getEngine().setCaptureModeValue(param);
	}

	@Override
	public void onPreviewStopped() {
		Log.v("OCR", "[OCR] onStartingPreviewCompleted");
		handlePreviewStarted();

		if (mHandler != null) {
			// Pending messages 8 and 13 are removed first so repeated preview starts do not queue
			// duplicates. After that, 8 fires once at 800 ms and 13 once at 3 s.
			mHandler.removeMessages(8);
			mHandler.removeMessages(13);
			mHandler.sendEmptyMessageDelayed(8, 800L);
			mHandler.sendEmptyMessageDelayed(13, 3000L);
		}
	}

	public boolean isFeatureEnabled() {
		return HoverSettings.featureEnabled;
	}

	private void registerBatteryReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(batteryReceiver, filter);
	}

	private void handleBatteryChanged(Intent intent) {
		int battStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
		batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, batteryScale);
		int battPlugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
		int battTemp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
		Log.v("OCR", "[OCR] handleBatteryChanged : " + "Level = " + batteryLevel + "/" + batteryScale
					+ ", Status = " + battStatus + ", battPlugged = " + battPlugged + ", battTemp = " + battTemp);

		if (CscFeature.getInstance().getEnableStatus("CscFeature_Camera_BatteryTemperatureCheck")) {
			// The first battery reading is checked against the overheatTempFirst threshold. Every
			// later reading is checked against overheatTemp.
			if (isFirstTime) {
				isFirstTime = false;
				if (battTemp >= HoverSettings.overheatTempFirst) {
					showOverheatDialog();
				}
			} else {
				if (battTemp >= HoverSettings.overheatTemp) {
					showOverheatDialog();
				}
			}
		}

		// cold operation status check

		if (HoverSettings.coldCheckEnabled && battTemp <= -50 && batteryLevel <= AbstractOcrActivity.progressMax && !lowBatteryPopupShown) {
			showPluggedLowBatteryDialog(true);
		}

		// freeze operation status check
		if (HoverSettings.freezeCheckEnabled && battTemp <= -100 && batteryLevel <= AbstractOcrActivity.progressMax) {
			if (alertDialog4 != null && alertDialog4.isShowing()) {
				alertDialog4.dismiss();
			}
			alertDialog4 = null;

			showLowBatteryDialog(true);
		}

		// low battery operation status check

		if (batteryLevel <= retryLimit ) {
			if (batteryLevel <= AbstractOcrActivity.retryDelay) {
				if (alertDialog4 != null && alertDialog4.isShowing()) {
					alertDialog4.dismiss();
				}
				alertDialog4 = null;

				showLowBatteryDialog(false);
			} else if (HoverSettings.lowBatteryCheckEnabled && !lowBatteryPopupShown) {
				showPluggedLowBatteryDialog(false);
			}
		}

		// Recovery dismisses the dialog and restores the UI only when the level is back above
		// retryLimit, and in cold mode also when the temperature is above -50.
		if (HoverSettings.coldCheckEnabled) {
			if (batteryLevel > retryLimit && battTemp > -50) {
				if (alertDialog4 != null && alertDialog4.isShowing()) {
					alertDialog4.dismiss();
				}
				alertDialog4 = null;

				if (lowBatteryPopupShown) {
					lowBatteryPopupShown = false;
			        getUiController().setFlag(0, false);
			        getUiController().setMode(2, getEngine().getSelectedMode(), false);
				}
			}
		} else {
			if (batteryLevel > retryLimit) {
				if (alertDialog4 != null && alertDialog4.isShowing()) {
					alertDialog4.dismiss();
				}
				alertDialog4 = null;

				if (lowBatteryPopupShown) {
					lowBatteryPopupShown = false;
			        getUiController().setFlag(0, false);
			        getUiController().setMode(2, getEngine().getSelectedMode(), false);
				}
			}
		}

		if (HoverSettings.skipBatteryInfo) {
			return;
		}

		// Integer percentage, for example level 45 on scale 200 gives 22. A scale extra of 0 would
		// divide by zero.
		mDispBatteryPercent = batteryLevel * 100 / batteryScale;

		bIsCharging = false;
		// Only USB and AC count as charging; other plug types leave bIsCharging false.
		if ((battPlugged == BatteryManager.BATTERY_PLUGGED_USB) || (battPlugged == BatteryManager.BATTERY_PLUGGED_AC)) {
			bIsCharging = true;
		}
	}

	private boolean canStartRecognition() {
		if (mPreviewView != null && getEngine() != null && ocrEngine != null
				&& capturing == false
				&& windowFocused
				&& !mPreviewView.getIsPopUpTitleEditMode()
				&& getEngine().getFuncMode() != OCR_FUNC_MODE_DETECT_WORD
				&& !focusLost) {
			return true;
		}
		return false;
	}

	/**
	 * Each check returns as soon as it fails and logs the reason, so the first blocking condition
	 * is what shows in the log.
	 */
	private boolean isPrevRecogAvailable() {
		if (mPreviewView != null && getEngine() != null && ocrEngine != null) {
			if (waitingForResult == true) {
				Log.i("OCR", "[OCR] isPrevRecogAvailable:DB Download mode");
				return false;
			} else if (capturing == true) {
				return false;
			} else if (windowFocused == false) {
				Log.i("OCR", "[OCR] isPrevRecogAvailable:false(winFocus:" + windowFocused + ")");
				return false;
			} else if (getActionState() == 2 || getActionState() == 0) {
				Log.i("OCR", "[OCR] isPrevRecogAvailable:false(ocrActionState:" + getActionState() + ")");
				return false;
			} else if (mPreviewView.getIsPopUpTitleEditMode()) {
				Log.i("OCR", "[OCR] isPrevRecogAvailable:false(PopupTitle EditMode:" + mPreviewView.getIsPopUpTitleEditMode() + ")");
				return false;
			} else if (focusLost) {
				Log.i("OCR", "[OCR] isPrevRecogAvailable:false(zooming state:" + focusLost + ")");
				return false;
			} else if (getEngine().getFuncMode() == OCR_FUNC_MODE_DETECT_WORD) {
				Log.i("OCR", "[OCR] isPrevRecogAvailable:false(detect text mode)");
				return false;
			} else if (funcMode == 2) {
				Log.i("OCR", "[OCR] isPrevRecogAvailable:false(Left sidemenu is selecting mode)");
				return false;
			} else if(popupWindow != null && popupWindow.isShowing()){
				Log.i("OCR", "[OCR] popup guide occured => foucs cancel !!");
				return false;
			} else {
				return true;
			}
		} else {
			Log.i("OCR", "[OCR] isPrevRecogAvailable:mPreviewView(" + mPreviewView + "), getOCRSettings(" + getEngine() + ") or mOCREngine(" + ocrEngine + ") is null");
			return false;
		}
	}

	final boolean checkPrevRecogAvailable() {
		return isPrevRecogAvailable();
	}

	@Override
	public void onValue(int param) {
		Log.v("OCR", "[OCR] onFocusStateChanged : " + param);
		if (!destroyed) {
			// This only logs; the focus handling below still runs when the action state is idle.
			if(getActionState() == 0) {
				Log.v("OCR", "[OCR] onFocusStateChanged : OCR state is idle => skip");
			}

			// Value 0 cancels a locked focus and turns touch AF off. Other values are only logged.
			if (param == 0) {
				if (ocrEngine != null && ocrEngine.isFocusLocked()) {
					ocrEngine.cancelFocus();
				}

				setTouchAutoFocus(false);
			}
		}
	}

	@Override
	public void onError(int param) {
		Log.e("OCR", "onErrorCallback [Error code: " + param + "]");

		// Error code 0 is ignored. Any other code posts message 11 at once.
		if (param != 0) {
			if(mHandler != null) {
				mHandler.sendEmptyMessageDelayed(11, 0L);
			}
		}
	}

}
