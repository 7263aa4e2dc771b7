package com.sec.android.app.ocrseg;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.samsung.android.feature.FloatingFeature;
import com.sec.android.app.IWSpeechRecognizer.BargeInRecognizer;
import java.lang.ref.WeakReference;
import java.util.Locale;

public class OCR extends AbstractOCRActivity implements 
OCREngine.OnFocusStateChangedListener, 
OCREngine.OnErrorCallbackListener, 
 ScaleGestureDetector.OnScaleGestureListener,
 OCREngine.OnRecognitionStateChangedListener,
 PopupMenu.OnMenuItemClickListener {

	
	private ImageView mFocus_indicator=null;
	private ImageView mFocus_indicator_base=null;
	private ImageButton mPreviewVoiceControl = null;
	
	private boolean bIsSnoteImageMode=false;

	public static Bitmap mCapturedBitmap=null;

	public static int[] mPerspectiveCorner_CapturedImg= new int[8];

	private String mRecogFilePath;

	private boolean bisMicrophoneEnabled = true;
	private boolean bIsLoadImage=false;
    private boolean bIsPerspectiveImg=false;
    private boolean mPreviewPerspectiveValidAtCapture;
    private boolean mPreviewPerspectiveLastDrawnValid = false;
	private boolean bIsConfigurationChanged = false;
    private boolean bIsAutoMode = false;
    private boolean bIsRetailMode = false;

    /** Set while autofocus is focusing; cleared once a focus result is shown. */

    private boolean mIsAdvanceFocusFocusing = false;

	public TextToSpeechAssist _tts = null;
	private PreviewView mPreviewView = null;

	void insertLog(String appId, String feature, String extra) {
		// Logging happens only on devices with the survey-mode floating feature; otherwise this
		// returns without broadcasting.
		if (!FloatingFeature.getInstance().getEnableStatus("SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE")) {
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put("app_id", appId);
		cv.put("feature", feature);
		cv.put("extra", extra);
		Intent broadcastIntent = new Intent() ;
		broadcastIntent.setAction("com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY");
		broadcastIntent.putExtra("data", cv);
		// Restricting the broadcast to one package means only that receiver gets the survey data.
		broadcastIntent.setPackage("com.samsung.android.providers.context");

		sendBroadcast(broadcastIntent);
	}

	int getVersionOfContextProviders() {

		// Stays -1 when the context provider package is not installed.
		int version = -1;

		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo("com.samsung.android.providers.context", PackageManager.GET_META_DATA);

			version = pInfo.versionCode ;
		} catch(PackageManager.NameNotFoundException e) {
			Log.d("OCR", "[SW] Could not find ContextProvider");
		}

		return version ;
	}

	private class LastContentUriCallback {
		public LastContentUriCallback() {
		}

		public void onCompleted() {

			// Without the engine there is no content URI to pass on, so the flow restarts instead
			// of launching the next screen.
			if(mOCREngine==null)
			{
				Log.e("OCR", "[OCR] onCompleted: mCameraEnine null, mOCR null");
				onOCRRestart();
				return;
			}

			SharedPreferences mPref;
			mPref= PreferenceManager.getDefaultSharedPreferences(OCR.this);
			boolean bAutoPespectiveCorner = mPref.getBoolean("perspective_opt", true);

			Intent intent = new Intent();
			// The perspective flag is true only when the preview quad was valid at capture. In
			// auto mode it also needs a captured bitmap; without one it is reported as false.
			if (mPreviewPerspectiveValidAtCapture && (mPerspectiveCorner_CapturedImg != null))
			{
			    if (bIsAutoMode && mCapturedBitmap == null)
			    {
				    Log.e("OCR", "[OCR] onCompleted: auto mode & pers state : mCapturedBitmap is null => pers state false");
			        intent.putExtra("IS_CAPTURE_PERSPECTIVE_STATE", false);
			    }
			    else
			    {
				    intent.putExtra("IS_CAPTURE_PERSPECTIVE_STATE", true);
			    }
			}
			else {
				intent.putExtra("IS_CAPTURE_PERSPECTIVE_STATE", false);
			}


			// Retail mode always goes to PostViewActivity with auto corners. Otherwise auto
			// corners apply only to a live capture, never to a loaded image.
			if((bAutoPespectiveCorner && !bIsLoadImage) || bIsRetailMode)
			{
				intent.setClass(OCR.this, PostViewActivity.class);
				intent.putExtra("IS_PERSPECTIVE_MODE_AUTO", true);
				if(mScreenLockOrientation != -1)
				{
					intent.putExtra("IS_SCREEN_LOCKED", mScreenLockOrientation);
				}
				if(bIsRetailMode)
				{
					intent.putExtra("IS_RETAIL_MODE", true);
					// Retail mode forces MAKE_PERSPECTIVE_CORNER to true even when the
					// "perspective_opt" preference is off.
					bAutoPespectiveCorner = true;
				}
			}
			else
			{
				intent.setClass(OCR.this, CornerPickingActivity.class);
				intent.putExtra("IS_PERSPECTIVE_MODE_AUTO", false);
				// Manual corner picking sends MAKE_PERSPECTIVE_CORNER as false whatever the
				// preference holds.
				bAutoPespectiveCorner = false;
			}

			// Only a live capture hands over the engine's content URI. When none exists, no data
			// is set and the receiver relies on FILE_PATH.
			if (!bIsLoadImage)
			{
				if(mOCREngine.getLastContentUri() != null)
				{
					intent.setData(mOCREngine.getLastContentUri());
				}
			}
			else
			{
				// A loaded image overrides the perspective state computed above and always reports
				// it as true.
				intent.putExtra("IS_CAPTURE_PERSPECTIVE_STATE", true);
			}

			intent.setAction("android.intent.action.VIEW");
			intent.putExtra("FILE_PATH", mRecogFilePath);
			intent.putExtra("IS_IMAGE_MODE", bIsSnoteImageMode);
			intent.putExtra("IS_PERSPECTIVE_IMG", bIsPerspectiveImg);
			intent.putExtra("MAKE_PERSPECTIVE_CORNER", bAutoPespectiveCorner);


			// WHERE tells the next screen whether it has only a file path (loaded image) or a
			// captured image to show.
			if(bIsLoadImage)
			{
				intent.putExtra("WHERE","ONLYFILEPATH");
			}
			else
			{
				intent.putExtra("WHERE","SHOW_IMAGE");							
			}

			setCaptureStates(6);
			// Hide the preview perspective overlay before launching the next screen.
			if (Feature.IS_PREVIEW_PERSPECTIVE_DETECT_ENABLED
					&& (!Feature.IS_SURFACE_INVISIBLE_AFTER_CAPTURING_ENABLED || !mPreviewPerspectiveValidAtCapture)
					&& mPreviewView != null)
			{
				mPreviewView.setVisibility(View.INVISIBLE);
			}
			// A first ActivityNotFoundException gets exactly one retry. Any failure after that, or
			// any other exception, falls back to onOCRRestart().
			try {
				startActivityForResult(intent,2010);
			} catch (ActivityNotFoundException e) {
				Log.e("OCR", "[OCR] onComplted: Error : Activity not found (retry)");
				try {
					startActivityForResult(intent,2010);
				} catch (ActivityNotFoundException e1) {
					Log.e("OCR", "[OCR] onComplted: Activity not found : "+e1);
					onOCRRestart();
				} catch (Exception e1)
				{
					Log.e("OCR", "[OCR] onComplted: Exception : "+e1);
					onOCRRestart();
				}
			} catch (Exception e) {
				Log.e("OCR", "[OCR] onComplted: Exception : "+e);
				onOCRRestart();
			}
		}
	}

	@Override
	public void showFocusIndicator(int status) {
		if (mFocus_indicator == null) {
			Log.i("OCR", "mFocus_indicator = null");
		} else {

			// The base is hidden first so only status 1 shows it again.
			mFocus_indicator_base.setVisibility(View.INVISIBLE);

			// Status 1 starts focusing (shrink base, rotate indicator), 2 shows the green result,
			// 3 the red result. Both 2 and 3 end the focusing state and arm the hide timer.
			if (status == 1) {

				mFocus_indicator_base.setVisibility(View.VISIBLE);
				mFocus_indicator.setBackgroundResource(
						R.drawable.s_name_card_af_control);
				mFocus_indicator.setVisibility(View.VISIBLE);

				//animation for focus indicator
				Animation anim_base =  new ScaleAnimation(1.0f,
						0.9f,
						1.0f,
						0.9f,
						Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				anim_base.setDuration(300);
				Animation anim = new RotateAnimation(0, 90,
						Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				anim.setDuration(200);

				mFocus_indicator.startAnimation(anim);
				mFocus_indicator_base.startAnimation(anim_base);

			} else if (status == 2) {
				mFocus_indicator.setBackgroundResource(
						R.drawable.s_name_card_af_green);
				mFocus_indicator.setVisibility(View.VISIBLE);
				startAFHideRectTimer();

				Log.v("OCR", "[OCR] check camera focus : showFocusIndicator success, mIsAdvanceFocusFocusing : " + mIsAdvanceFocusFocusing);
				if (mIsAdvanceFocusFocusing) {
					mIsAdvanceFocusFocusing = false;
				}
			} else if (status == 3) {
				// Status 3 changes the drawable but does not set the indicator visible; it shows
				// only if an earlier status made it so.
				mFocus_indicator.setBackgroundResource(
						R.drawable.s_name_card_af_red);
				startAFHideRectTimer();

				Log.v("OCR", "[OCR] check camera focus : showFocusIndicator success, mIsAdvanceFocusFocusing : " + mIsAdvanceFocusFocusing);
				if (mIsAdvanceFocusFocusing) {
					mIsAdvanceFocusFocusing = false;
				}

			}
		}
	}

	public void resizePreviewAspectRatio() {
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.camera_preview);
		FrameLayout.LayoutParams params;

		float previousRatio;

		if (surfaceView.getWidth() > surfaceView.getHeight()
				&& this.isPortrait())
		{
			previousRatio= (float) surfaceView.getWidth() / (float) surfaceView.getHeight();

		}
		else
		{
			previousRatio= (float) surfaceView.getHeight() / (float) surfaceView.getWidth();
		}

		// A view not laid out yet (0 by 0) gives 0/0 = NaN. Mapping it to 0 makes the check below
		// differ from any real ratio, so a resize is forced.
		if (Float.isNaN(previousRatio)) previousRatio =0;

		// Camera aspect as width over height. For example, 1920x1080 gives about 1.78.
		float ratio= (float)CameraResolution.getIntWidth(mOCRSettings.getCameraResolution())/
				(float)CameraResolution.getIntHeight(mOCRSettings.getCameraResolution());


		// Ratios within 0.1 of each other count as equal, so small rounding differences do not
		// relayout the preview.
		if (Math.abs(previousRatio - ratio) > 0.1f) {

			params=(FrameLayout.LayoutParams)surfaceView.getLayoutParams();

			int width, height;
			width = (int)getResources().getDimension(R.dimen.screen_width);
			height = (int)getResources().getDimension(R.dimen.screen_height);

			if (getOCRActivityOrientation()==Configuration.ORIENTATION_PORTRAIT)
			{

				// Portrait keeps the configured width and stretches height. For example, width
				// 1080 at ratio 1.78 gives height about 1920. A larger current ratio instead
				// shrinks width to height / ratio.
				if (previousRatio < ratio)
				{
					height = (int) ((float) width * ratio);
				}
				else if (previousRatio > ratio)
				{
					width = (int) ((float) height / ratio);
				}

			}
			else
			{

				// Landscape mirrors the portrait rule: a smaller current ratio widens to height *
				// ratio, a larger one sets height to width / ratio.
				if (previousRatio < ratio)
				{
					width = (int) ((float) height * ratio);
				}
				else if (previousRatio > ratio)
				{
					height = (int) ((float) width / ratio);
				}

			}

			params.width=width;
			params.height=height;

			surfaceView.setLayoutParams(params);

			// Considering capture animation
			ImageView captureAnim = (ImageView) findViewById(R.id.capture_animation_view);
			// The capture animation view is kept the same size as the preview and centered over
			// it.
			if (captureAnim != null) {
				FrameLayout.LayoutParams captureAnimParams = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
				captureAnim.setLayoutParams(captureAnimParams);
			}
		}
		else if (bIsConfigurationChanged) {
			params=(FrameLayout.LayoutParams)surfaceView.getLayoutParams();

			params.width = surfaceView.getHeight();
			params.height = surfaceView.getWidth();

			surfaceView.setLayoutParams(params);

			// Considering capture animation
			ImageView captureAnim = (ImageView) findViewById(R.id.capture_animation_view);
			if (captureAnim != null) {
				FrameLayout.LayoutParams captureAnimParams = new FrameLayout.LayoutParams(surfaceView.getHeight(),
						surfaceView.getWidth(), Gravity.CENTER);
				captureAnim.setLayoutParams(captureAnimParams);
			}

		}	

	}

	private class PreviewView extends View {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Path mPath = new Path();
		int indicator_size = 120;
		/**
		 * The focus position is read once when the view is built; later changes to the fields do
		 * not move it.
		 */
		int x = (int)focus_position_x;
		int y = (int)focus_position_y;
		int[] refPt = new int[8];
		float ratio;
		int width;
		int height;
		boolean animationOn = false;
		boolean isCapturePersDimAniState = false;
		boolean isWaitCapturePersDimAniComplete = false;
		int currentCapturePersDimAni = 0;
		long startTime = System.currentTimeMillis();
		long detectTime;

		public PreviewView(Context context) {
			super(context);
		}

		@Override
		protected void onAnimationEnd() {
			animationOn = false;
			Log.v("OCR", "[perspective] Fade out animation end");
			// Once the fade-out ends, the last drawn quad no longer counts as valid.
			mPreviewPerspectiveLastDrawnValid = false;

			super.onAnimationEnd();
		}
	}

	private class GuidelinePreviewView extends View {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		public GuidelinePreviewView(Context context) {
			super(context);
		}

		private void onDrawGuideline(Canvas canvas) {
			Point outSize = new Point();

			final int NUMBER_OF_GUIDELINES_X = 12;
			final int NUMBER_OF_GUIDELINES_Y = 20;

			Display display = getWindowManager().getDefaultDisplay();
			display.getSize(outSize);

			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(getResources().getDimension(R.dimen.preview_guideline_line_width));
			// Alpha 20 of 255 keeps the guideline faint over the preview.
			paint.setAlpha(20);

			int xlimit, ylimit;
			int screenWidth = outSize.x;
			int screenHeight = outSize.y;

			// Portrait uses 12 columns and 20 rows; landscape swaps them so the cells keep the
			// same shape.
			xlimit = isPortrait() ? NUMBER_OF_GUIDELINES_X : NUMBER_OF_GUIDELINES_Y;
			ylimit = isPortrait() ? NUMBER_OF_GUIDELINES_Y : NUMBER_OF_GUIDELINES_X;

			// Integer division truncates the spacing. For example, 1080 / 12 = 90, so lines fall
			// at 90, 180, … 990. Any remainder is left at the far edge.
			for (int i = 1; i < xlimit; i++) {
				canvas.drawLine(screenWidth / xlimit * i,0, screenWidth / xlimit * i, screenHeight, paint);
			}

			for (int i = 1; i < ylimit; i++) {
				canvas.drawLine(0,screenHeight / ylimit * i, screenWidth, screenHeight / ylimit * i, paint);
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Guidelines are drawn only while the setting is on; otherwise the view draws nothing.
			if (getOCRSettings().getGuideline()) {
				onDrawGuideline(canvas);
			}
		}
	}

	public void showApplicationDisabledPopup(String packageName) {
		Intent intent = new Intent();
		intent.setClassName("com.sec.android.app.popupuireceiver", "com.sec.android.app.popupuireceiver.DisableApp");
		intent.putExtra("app_package_name", packageName);
		startActivityForResult(intent, 0);
	}

	public boolean checkSideSyncConnected() {

		boolean isSideSyncConnected = false;
		// The setting is read with default 0, so a missing value counts as not connected; only 1
		// means connected.
		int isDeliverSideSyncPackage = Settings.System.getInt(getContentResolver(), "sidesync_source_connect", 0);

		if (isDeliverSideSyncPackage == 1)	{
			isSideSyncConnected = true;
		}

		return isSideSyncConnected;
	}

	private void initTalkbackTTSForVoiceControl() {

		ImageButton mPreviewVoiceControlChangeBtn = (ImageButton) mSubMain.findViewById(R.id.preview_voice_control);
		mPreviewVoiceControlChangeBtn.setAccessibilityDelegate(new View.AccessibilityDelegate() {
			@Override
			public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {

				super.onInitializeAccessibilityNodeInfo(host, info);
				// Speech is triggered only when the button gains accessibility focus, not on every
				// node info rebuild.
				if (info.isAccessibilityFocused()) {

					int focusOverlayMode = 0;

					if (isVoiceInputSettingOn()){
						focusOverlayMode = R.string.ocr_settings_on;	
					}
					else {
						focusOverlayMode = R.string.ocr_settings_off;
					}

					_tts.speak(getResources().getConfiguration().locale, mSubMain.getResources().getString(focusOverlayMode));
				}
			}
		});
	}

	private void initTalkbackTTSForFlash() {

		ImageButton mPreviewFlashChangeBtn = (ImageButton) mSubMain.findViewById(R.id.preview_icon_flash);
		mPreviewFlashChangeBtn.setAccessibilityDelegate(new View.AccessibilityDelegate() {
			@Override
			public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {

				super.onInitializeAccessibilityNodeInfo(host, info);
				if (info.isAccessibilityFocused()) {

					int focusOverlayMode = 0;

					if (mOCRSettings.getCameraFlashMode() == 1){
						focusOverlayMode = R.string.ocr_settings_on;	
					}
					else {
						focusOverlayMode = R.string.ocr_settings_off;
					}

					_tts.speak(getResources().getConfiguration().locale, mSubMain.getResources().getString(focusOverlayMode));
				}
			}
		});
	}

	public void startVoiceRecognizer() {
		// The recognizer is created on first use and reused until stopVoiceRecognizer() clears it.
		if (mBargeInRecognizer == null) {
			mBargeInRecognizer = new BargeInRecognizer();
			mBargeInRecognizer.InitBargeInRecognizer(new VoiceRecognizer());
		}
		if (mBargeInRecognizer != null) {
			Log.i("OCR", "###### start voice recognition");

			// The app picks its own language code from the UI locale here; otherwise the
			// recognizer is started without one.
			if (!Feature.IS_VOICE_COMMAND_LOCALE_SAME_SVOICE) {
				int useLanguage = 1;
				String language = "";
				String country = "";
				if (getResources() != null && getResources().getConfiguration() != null && getResources().getConfiguration().locale != null) {
					language = getResources().getConfiguration().locale.getLanguage().toLowerCase(Locale.ENGLISH);
					country = getResources().getConfiguration().locale.getCountry().toLowerCase(Locale.ENGLISH);
				}
				// Unlisted languages, and English outside the UK, fall back to code 1.
				if ("ko".equals(language)) {
					useLanguage = 0;
				}
				else if ("en".equals(language)) {
					if ("gb".equals(country)) {
						useLanguage = 10;
					}
					else {
						useLanguage = 1;
					}
				}
				else if ("zh".equals(language)) {
					// Chinese gets its own code only when the device country code is "china" and
					// the locale country is "cn". Any other Chinese locale uses code 1.
					String ContryCode = SystemProperties.get("ro.csc.country_code");
					if (ContryCode != null && ContryCode.toLowerCase(Locale.ENGLISH).equals("china")
							&& "cn".equals(country)) {
						useLanguage = 2;
					}
					else {
						useLanguage = 1;
					}
				}
				else if ("es".equals(language)) {
					useLanguage = 3;
				}
				else if ("fr".equals(language)) {
					useLanguage = 4;
				}
				else if ("de".equals(language)) {
					useLanguage = 5;
				}
				else if ("it".equals(language)) {
					useLanguage = 6;
				}
				else if ("ja".equals(language)) {
					useLanguage = 7;
				}
				else if ("ru".equals(language)) {
					useLanguage = 8;
				}
				else if ("pt".equals(language)) {
					useLanguage = 9;
				}
				else {
					useLanguage = 1;
				}
				// A NoSuchMethodError is only logged, so no recognition starts. Any other
				// exception retries with the single-argument start, which has no language.
				try {
					mBargeInRecognizer.startBargeIn(7, useLanguage);
				} catch (NoSuchMethodError ne1) {
					Log.e("OCR", "NoSuchMethodError:" + ne1);
				} catch (Exception e){
					e.printStackTrace();
					mBargeInRecognizer.startBargeIn(7);
				}
			} else {
				try {
				mBargeInRecognizer.startBargeIn(7);
				} catch (NoSuchMethodError ne2) {
					  Log.e("OCR", "NoSuchMethodError:" + ne2);
				}
			}
		}
	}

	public void stopVoiceRecognizer() {
		if (mBargeInRecognizer != null) {
			Log.i("OCR", "###### stop voice recognition");
			mBargeInRecognizer.stopBargeIn();
		}
		// Cleared even when already null, so the next start always builds a fresh recognizer.
		mBargeInRecognizer= null;
	}

	public void OCRVoiceIndicator(int status, boolean isStandbyState) {
		if (mPreviewVoiceControl == null) {
			Log.i("OCR", "OCRVoiceIndicator, VoiceIndicator NULL");
		}
		else if(!Feature.IS_VOICE_COMMAND_SUPPORT) {
			Log.i("OCR", "OCRVoiceIndicator, voice command is not support");
		}
		else {
			// Outside standby the off icon is always shown. In standby, status 0 shows the on icon
			// and status 1 only logs, leaving the icon unchanged.
			if (!isStandbyState) {
				mPreviewVoiceControl.setBackgroundResource(R.drawable.selector_voice_off);
				mPreviewVoiceControl.setVisibility(View.VISIBLE);
			}
			else {
				if (status == 0) {
					Log.i("OCR", "###### OCRVoiceIndicator, VOICE_STANDBY ");
					mPreviewVoiceControl
					.setBackgroundResource(R.drawable.selector_voice_on);
					mPreviewVoiceControl.setVisibility(View.VISIBLE);
				}
				else if (status == 1) {
					Log.i("OCR", "###### OCRVoiceIndicator, VOICE_FAIL ");
				}
			}
		}
	}

	public boolean isBisMicrophoneEnabled() {
		return bisMicrophoneEnabled;
	}


	@Override
	public void playCameraSoundForTalkback(boolean bSuccess) {

		// Without the TTS helper or the sub view there is nothing to speak with, so the focus
		// result is silently skipped.
		if(_tts == null)
		{
			return;
		}
		if(mSubMain == null)
		{
			return;
		}
		if (bSuccess) {
			_tts.speak(getResources().getConfiguration().locale, mSubMain.getResources().getString(R.string.ocr_tts_auto_focus));
		}
		else {
			_tts.speak(getResources().getConfiguration().locale, mSubMain.getResources().getString(R.string.ocr_tts_auto_focus_failed));
		}
	}

	private BargeInRecognizer mBargeInRecognizer = null;

	/**
	 * Handlers hold the activity weakly so queued messages do not keep a finished activity alive.
	 * Messages arriving after it is collected are dropped.
	 */
	static class OCRHandler extends Handler {

		private final WeakReference<OCR> mOCRActivity;

		OCRHandler(OCR activity) {
			mOCRActivity = new WeakReference<OCR>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			OCR activity = mOCRActivity.get();
			if (activity != null) {
				activity.handleMessage4(msg);
			}
		}
	}

	static class OCRSoundHandler extends Handler {

		private final WeakReference<OCR> mOCRActivity;

		OCRSoundHandler(OCR activity) {
			mOCRActivity = new WeakReference<OCR>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			OCR activity = mOCRActivity.get();
			if (activity != null) {
				activity.handleMessage3(msg);
			}
		}
	}

	static class MainHandler extends Handler {

		private final WeakReference<OCR> mOCRActivity;

		MainHandler(OCR activity) {
			mOCRActivity = new WeakReference<OCR>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			OCR activity = mOCRActivity.get();
			if (activity != null) {
				activity.handleMessage1(msg);
			}
		}
	}

	private float focus_position_x=0;
	private float focus_position_y=0;

}
