package com.sec.android.app.ocrseg;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.sec.android.app.ocrseg.widget.TwBaseMenu;

/**
 * Activity for the camera preview screen. It receives focus, error, scale, recognition-state and
 * popup-menu callbacks, and rebuilds its overlay views when the screen orientation changes.
 */
public class OCR extends AbstractOCRActivity implements OCREngine.OnFocusStateChangedListener, OCREngine.OnErrorCallbackListener, ScaleGestureDetector.OnScaleGestureListener, OCREngine.OnRecognitionStateChangedListener, PopupMenu.OnMenuItemClickListener {
    private static final String LOG_TAG = "OCR";

    private boolean bIsFMPlaying;
    private boolean bIsMusicPlaying;

	private AlertDialog mConnectingUpdateServerDialog = null;

	private ImageButton mPreviewVoiceControl = null;
	private ImageButton mPreviewIconFlash = null;
	private ImageButton mPreviewIconPerspectiveOption = null;
	private ImageButton mPreviewIconLoadImage = null;
	private ImageButton mPreviewIconGuideline = null;
	private ImageButton captureButton = null; 

	private ImageView mFocus_indicator = null;
	private ImageView mFocus_indicator_base = null;

	private TextView mPreviewPerspectiveGuideText = null;

	private TextView mTitleText = null;

	public int mLastOrientation = -1;
	private OrientationEventListener mOrientationListener = null;

	private boolean bIsPause = false;
	private boolean bOCRZoomingState = false;

	private boolean bOCRPreviewState = false;
	
	private boolean bIsConfigurationChanged = false;

	private boolean bIsAutoMode = false;

	private boolean bIsRetailMode = false;

	private boolean DEBUG = false;

    public boolean mPreviewPerspectiveValid = false;
    private boolean mPreviewPerspectiveLastDrawnValid = false;

	UpdateCheckThread mUpdateCheckThread = null;

	private PreviewView mPreviewView = null;

	private ProgressDialog mUpdateServerConnectingProgDialog = null;

	private AudioManager mAudioManager = null;
	
	private boolean captureAnimationOn = false;
	
	Animation mAni_capture_translate = null;
	Animation mAni_capture_hide = null;
	Animation mAni_circle_show = null;
	Animation mAni_edge_perspective = null;
	Animation mAni_pers_img_fadein = null;
	Animation mAni_previewview_edge_hide = null;
	
	protected AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
		public void onAudioFocusChange(int focusChange) {
			Log.d(LOG_TAG, "AudioFocusChanged");
		}
	};
	
	int loopingSound = 0;
	
	/**
	 * Handles messages from the update check. Messages that arrive after the check thread has
	 * stopped or was never started are logged and dropped, so a late result cannot open a dialog.
	 */
	private void handleMessage2(Message msg) {
		Log.i(LOG_TAG, "[OCR] updateCheckHandler Message: what= " + msg.what);

		if(mUpdateCheckThread == null || mUpdateCheckThread.isRunning() == false)
    	{
    		 Log.e(LOG_TAG, "[OCR] updateCheckHandler Message: updateCheck thread is not running");
    		 return;
    	}

        // Codes 0, 1 and 3 show the same "latest version" dialog, code 4 shows a network toast and
        // code 10 shows the connecting progress dialog.
        switch (msg.what) {

        case 0:
        case 1:
        case 3:
    	   // Closes the progress dialog before the result dialog opens, so the two never show
    	   // together.
    	   if(mUpdateServerConnectingProgDialog != null && mUpdateServerConnectingProgDialog.isShowing())
    	   {
    		   mUpdateServerConnectingProgDialog.dismiss();
    	   }
    	   mUpdateServerConnectingProgDialog = null;

    		// Any earlier result dialog is dismissed and replaced, so repeated results leave one
    		// dialog on screen.
    		if(mConnectingUpdateServerDialog != null && mConnectingUpdateServerDialog.isShowing())
			   mConnectingUpdateServerDialog.dismiss();
		   
		   mConnectingUpdateServerDialog = null;
		   
		   mConnectingUpdateServerDialog = new AlertDialog.Builder(OCR.this, Feature.OCR_DIALOG_DEVICE_DEFAULT_THEME)
		    .setTitle(R.string.ocr_settings_update)
		    .setMessage(R.string.ocr_sw_update_latest_version)
		    .setNegativeButton(R.string.ocr_ok, new AlertDialog.OnClickListener() {
		        public void onClick(DialogInterface dialog, int position) {
		        }
		    })
		    .show();
            break;
        case 4:
        	Toast.makeText(this, R.string.ocr_update_unable_network, Toast.LENGTH_SHORT).show();
            break;        	
        case 10:

      	   if(mUpdateServerConnectingProgDialog != null && mUpdateServerConnectingProgDialog.isShowing())
      	   {
      		   mUpdateServerConnectingProgDialog.dismiss();
      	   }
      	   // Clears the old reference before creating the new dialog, so a second code 10 does not
      	   // leave an earlier dialog showing without a handle to it.
      	   mUpdateServerConnectingProgDialog = null;     	
      	   mUpdateServerConnectingProgDialog = new ProgressDialog(this, Feature.OCR_DIALOG_DEVICE_DEFAULT_THEME);
      	   mUpdateServerConnectingProgDialog.setTitle(R.string.ocr_settings_update); 
      	   mUpdateServerConnectingProgDialog.setMessage(getString(R.string.ocr_update_connecting_to_server));
      	   mUpdateServerConnectingProgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	  		     public void onCancel(DialogInterface dialog)
	  		     {
	
	  		     }
	  		  });      	   
      	   // The cancel button stops the check thread. The dialog closes through the button's
      	   // default handling.
      	   mUpdateServerConnectingProgDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.ocr_cancel), new DialogInterface.OnClickListener() {
    		   public void onClick(DialogInterface dialog, int whichButton) 
    		   {
    			   if(mUpdateCheckThread != null)
    			   {
    				   mUpdateCheckThread.cancel();
        		       mUpdateCheckThread.interrupt();
    			   }
    		   }
    	   });     	   

      	    mUpdateServerConnectingProgDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
			{

				public void onDismiss(DialogInterface dialogInterface) {

				}

			});      	   
      	  
			// Back is handled here, not through cancel. It stops the thread, then dismisses the
			// dialog 200 ms later, and returns true so the dialog's own back handling does not
			// run.
			mUpdateServerConnectingProgDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
			{

				public boolean onKey(DialogInterface dialog, int keycode, KeyEvent event)
				{   
					boolean retVal = false;
					
					Log.e(LOG_TAG, "back connect :  " + keycode);
					
					if (keycode == KeyEvent.KEYCODE_BACK) 
					{
						if(mUpdateCheckThread != null)
			   			{
							mUpdateCheckThread.cancel();
							mUpdateCheckThread.interrupt();
			   			}							            		   
	            			    new Handler().postDelayed(new Runnable()
			            	   {
			            	    	  public void run() {
			            	    		  // The dialog may already have been dismissed or replaced
			            	    		  // in those 200 ms, so it is checked again before
			            	    		  // dismissing.
			            	    		  if(mUpdateServerConnectingProgDialog != null && mUpdateServerConnectingProgDialog.isShowing())
			                    		   mUpdateServerConnectingProgDialog.dismiss();
			            	    	  }
			            	  }, 200);
						
						retVal = true;
					}														

					return retVal;
				}

			});   
      	   
        	mUpdateServerConnectingProgDialog.show();
        	break;
        default:
        	Log.e(LOG_TAG, "updateCheckHandler : Unknown message : " + msg.what);
        	break;
        }

    }	

	/**
	 * Sound messages are ignored while the activity is paused, so no camera sound plays in the
	 * background.
	 */
	private void handleMessage3(Message msg) {
		if (bIsPause) {
			return;
		}

		switch (msg.what) {
			case 3:
			{
				playCameraSound(3, 0);
				playOCRDetectingSound(3);
			}
			break;
			case 4:
			{
				playCameraSound(4, 0);
				// Code 4 resets loopingSound to 0. Code 3 plays the detecting sound.
				loopingSound = 0;
			}
			break;
			default:
			break;
		}
    }    

	/**
	 * Handles recognition progress messages on the UI thread.
	 */
	private void handleMessage4(Message msg)
	{
		Log.i(LOG_TAG, "[OCR] OCRHandler Message: what= " + msg.what);

		switch (msg.what) {

		// Every path through case 1 sets action state 1. The detect timer only restarts when an
		// engine exists and no capture is in progress.
		case 1:
			if(DEBUG)
				Log.e(LOG_TAG, "[mycheck]detect 5 : OCRHandler(OCR_PREV_RECOGNITION) ++");
			    		    
    		if( (mOCREngine == null) )
    		{
    			Log.e(LOG_TAG, "[OCR] [Recognition]OCRHandler(OCR_PREV_RECOGNITION) : mOCR or mOCREngine is null => skip recognition !!");
    			setOCRActionState(1);

    			return;
    		}

    		if( bOCRCapturingState )
    		{
    			Log.e(LOG_TAG, "[OCR] [Recognition]OCRHandler(OCR_PREV_RECOGNITION) : Capturing... => skip !!");
    			setOCRActionState(1);

    			return;
    		}

    		if(DEBUG)
    			Log.e(LOG_TAG, "[OCR] [Recognition]OCRHandler(OCR_PREV_RECOGNITION) : Capture mode => skip !!");

    		setOCRActionState(1);

    		// Restarts preview detection with the argument 13.
    		startOCRDetectTimer(true, 13);
			
			break;
        case 2:
        	onChangeRecognitionThread("Text", true);
    		onFinishRecognitionThread();
        	break;
			// The QR code result is only handled when multi-thread recognition is enabled.
			// Otherwise the message is ignored.
			case 3: {
				if (Feature.OCR_SUPPORT_MULTI_THREAD_TO_RECOGNIZE) {
					onChangeRecognitionThread("QRCode", true);
					onFinishRecognitionThread();
				}
			}
			break;            	
		}
	}

	/**
	 * Takes transient audio focus on the music stream, so other players pause while this screen is
	 * active.
	 */
	public void pauseAudioPlayback() { 
	
		Log.d(LOG_TAG, "pauseAudioPlayback called");
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if(mAudioManager != null) {
			mAudioManager.requestAudioFocus(mAudioFocusListener,
							AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);			
			Log.d(LOG_TAG, "Audio focus requesed in pauseAudioPlayback");
		}
	}

	/**
	 * Sends play commands to the music and FM players that were marked as playing, then gives up
	 * audio focus. The music flag is cleared after its broadcast.
	 */
	public void resumeAudioPlayback() { 
		
		Log.d(LOG_TAG, "resumeAudioPlayback called");
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if(mAudioManager != null) {
			
			if(bIsMusicPlaying)
			{
				Intent playMusic = new Intent("com.android.music.musicservicecommand");
				playMusic.putExtra("command", "play");
				sendBroadcast(playMusic);
				bIsMusicPlaying = false;
			}
			
			if(bIsFMPlaying)
			{
				Intent playIntent = new Intent("com.android.fm.player.on");
				sendBroadcast(playIntent);
				
				bIsFMPlaying = true;
			}			
			
			mAudioManager.abandonAudioFocus(mAudioFocusListener);
			Log.d(LOG_TAG, "Audio focus abandoned in resumeAudioPlayback");
		}
	}
	
	/**
	 * Builds the menus and overlay views. Pass createPreviewView as false when rebuilding after a
	 * rotation, because the preview view is added only once and is kept across rotations.
	 */
	private void initLayout(boolean createPreviewView)
	{
		// The base menu is cached under key 0 in the depot and created only on first use.
		mBaseMenu = (TwBaseMenu)mMenuResourceDepot.mMenus.get(0);
		if (mBaseMenu == null)
		{
		    mBaseMenu = new TwBaseMenu(this, R.layout.base_menu, mBaseLayout, mMenuResourceDepot);

		    mMenuResourceDepot.mMenus.put(0, mBaseMenu);
		}
		mBaseMenu.showMenu();
		
		showShootingMenu(mOCRSettings.getShootingMode());

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT , RelativeLayout.LayoutParams.FILL_PARENT);

		if(Feature.IS_PREVIEW_PERSPECTIVE_DETECT_ENABLED && createPreviewView)
		{
			mPreviewView = new PreviewView(this);
			// Views are stacked in the order they are added: the preview view, then the sub
			// layout, then the help overlay on top.
			addContentView(mPreviewView, params);
		}
		
		mSubMain = (RelativeLayout) this.getLayoutInflater().inflate(R.layout.sub_main, mBaseLayout, false);
		
		addContentView(mSubMain, params);
		
		SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(this);
		
		// The help overlay shows until its OK button stores false under this key, and it defaults
		// to shown on first launch.
		boolean mOCRHelpLaunchon = prefer.getBoolean("pref_setup_help_overlay_key", true);

		if(mOCRHelpLaunchon)
		{	
			mHelpView = (RelativeLayout)this.getLayoutInflater().inflate(R.layout.overlay_help_view, mBaseLayout, false);
			addContentView(mHelpView, params);
		}
		else
		{
			if (mHelpView != null)
			{
				mHelpView.findViewById(R.id.overlay_help_layout).setVisibility(View.GONE);
				mHelpView = null;
			}    	
	
		}

		if( Feature.OCR_CAMERA_RESIZE_PREVIEW_SUPPORT )
		{
			resizePreviewAspectRatio();
		}

		captureButton = (ImageButton)mSubMain.findViewById(R.id.preview_capture_btn);

		if (captureButton != null)
		{
			captureButton.setContentDescription(getResources().getString(R.string.ocr_tts_preview_capture));
			captureButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(isCaptureEnabled()) {
						Log.e("SLOG", "ocr onCaptureButton Down called["+System.currentTimeMillis()+"]**");
			            // Raises the DVFS level for 5000 ms around the simulated camera key press.
			            acquireDVFSMax(5000);					
			            OCR.this.onKeyDown(KeyEvent.KEYCODE_CAMERA, null);
			            OCR.this.onKeyUp(KeyEvent.KEYCODE_CAMERA, null);
			            
			            if(bIsAutoMode)
			            {
			            	OCR.this.insertLog("com.sec.android.app.ocrseg", "OCRS", "Auto");
			            }
			            else
			            {
				            OCR.this.insertLog("com.sec.android.app.ocrseg", "OCRS", "Manual");			            	
			            }
					} else {
						// Steps back until capture becomes possible again. The loop only ends once
						// isCaptureEnabled returns true.
						while(!isCaptureEnabled()) {
							OCR.this.processBack();
						}
					}
				}
			});
		}

		mPreviewIconFlash = (ImageButton)mSubMain.findViewById(R.id.preview_icon_flash);
		if (!Feature.CAMERA_FLASH && mPreviewIconFlash != null)
		{
			mPreviewIconFlash.setVisibility(View.INVISIBLE);
		}
		
		
		// The flash icon only shows the "on" state when menu item 2 is not dimmed.
		if(!getMenuDimController().getDim(2)) {
			if (mOCRFlashModeOn) {
				mPreviewIconFlash.setBackgroundResource(R.drawable.selector_flash_on);
			}
		}

		mPreviewIconPerspectiveOption = (ImageButton)mSubMain.findViewById(R.id.preview_perspective_option);
		mPreviewIconGuideline = (ImageButton)mSubMain.findViewById(R.id.preview_guideline);		
		
		mTitleText = (TextView)mSubMain.findViewById(R.id.title_text);
		mTitleText.setText(R.string.app_name);
		mTitleText.enableMultiSelection(false);		
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);		
		
		// Retail mode always uses auto perspective and disables its toggle, whatever is stored in
		// the preference.
		if (preferences.getBoolean("perspective_opt", true) == false && !bIsRetailMode)
		{	
			
			mPreviewIconPerspectiveOption.setBackgroundResource(R.drawable.selector_perspective_manual);
			bIsAutoMode = false;
		}
		else 									
		{
			mPreviewIconPerspectiveOption.setBackgroundResource(R.drawable.selector_perspective_auto);			      			
			bIsAutoMode = true;
		}
		
		if(bIsRetailMode)
		{
			mPreviewIconPerspectiveOption.setEnabled(false);
		}			
		
		mPreviewVoiceControl = (ImageButton)mSubMain.findViewById(R.id.preview_voice_control);
		
		mPreviewVoiceControl.setVisibility(View.GONE);
								
		if(Feature.IS_VOICE_COMMAND_SUPPORT)
		{
			if(isVoiceInputSettingOn())
			{
				mPreviewVoiceControl.setBackgroundResource(R.drawable.selector_voice_on);
			}
			else
			{
				mPreviewVoiceControl.setBackgroundResource(R.drawable.selector_voice_off);
			}			
		}

		mPreviewIconLoadImage = (ImageButton)mSubMain.findViewById(R.id.preview_load_image);
		// The guideline preference is written back with its current value, so the key always
		// exists after the layout is built. The guideline view is created or destroyed to match.
		if (preferences.getBoolean("pref_setup_guideline_key", false))
		{
			mPreviewIconGuideline.setBackgroundResource(R.drawable.selector_guideline_on);
			
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("pref_setup_guideline_key", true);
			editor.commit();
			
			createGuideLineView();
		}
		else
		{
			mPreviewIconGuideline.setBackgroundResource(R.drawable.selector_guideline_off);
			
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("pref_setup_guideline_key", false);
			editor.commit();			
		
			destroyGuideLineView();
		}

		mFocus_indicator = (ImageView)mSubMain.findViewById(R.id.focus_indicator);
		mFocus_indicator_base = (ImageView)mSubMain.findViewById(R.id.focus_indicator_base);
		
		mPreviewPerspectiveGuideText = (TextView)mSubMain.findViewById(R.id.preview_perspective_guide_text);
		mPreviewPerspectiveGuideText.enableMultiSelection(false);
		
		if(!bIsAutoMode)
		{
			mPreviewPerspectiveGuideText.setText(null);
		}
		
		// Re-reads the help key rather than using mOCRHelpLaunchon. mHelpView was inflated above
		// only when this same key is true.
		if(prefer.getBoolean("pref_setup_help_overlay_key", true))
		{
			setSublayoutDisable();
			
			Button img = (Button)mHelpView.findViewById(R.id.help_ok_btn);
			img.setOnClickListener(new View.OnClickListener() { 
				 public void onClick(View arg0)
				 {
					 if (mHelpView != null)
					 {
						 mHelpView.setVisibility(View.GONE);
						 mHelpView = null;
					 }

					 setSublayoutEnable();

					 // Clearing the key means the overlay is not shown on later launches or
					 // rebuilds.
					 SharedPreferences.Editor prefEditor = prefer.edit();
					 prefEditor.putBoolean("pref_setup_help_overlay_key", false);
					 prefEditor.commit();
				 }
			});
		}
		else
		{
			if (mHelpView != null)
			{
				mHelpView.setVisibility(View.GONE);
				mHelpView = null;
			}
		}
		
		// Hover popups are turned off on the preview icons.
		mPreviewIconFlash.setHoverPopupType(0);
		mPreviewIconLoadImage.setHoverPopupType(0);
		mPreviewIconGuideline.setHoverPopupType(0);
		mPreviewIconPerspectiveOption.setHoverPopupType(0);
		captureButton.setHoverPopupType(0);
	}
	
	/**
	 * Disables the preview controls while the help overlay covers them.
	 */
	public void setSublayoutDisable() {
		
		mPreviewIconFlash.setEnabled(false);
		mPreviewIconGuideline.setEnabled(false);
		mPreviewIconLoadImage.setEnabled(false);
		mPreviewIconPerspectiveOption.setEnabled(false);
		captureButton.setEnabled(false);
		
		mTitleText.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * The flash icon follows the dim controller's visibility for item 2. If that is GONE, the icon
	 * stays visible but disabled, so the layout keeps its place.
	 */
	public void setSublayoutEnable() {
		
		if(mPreviewIconFlash != null && Feature.CAMERA_FLASH) {
			
			mPreviewIconFlash.setVisibility(getMenuDimController().getVisibility(2));
			
			if(mPreviewIconFlash.getVisibility() == View.GONE) {
				mPreviewIconFlash.setEnabled(false);
				mPreviewIconFlash.setVisibility(View.VISIBLE);
			} else {
				mPreviewIconFlash.setEnabled(true);				
			}
		}
		
		mTitleText.setVisibility(View.VISIBLE);
		
		mPreviewIconLoadImage.setEnabled(true);
		mPreviewIconGuideline.setEnabled(true);
		mPreviewIconPerspectiveOption.setEnabled(true);
		captureButton.setEnabled(true);
	}
	
	private void initIndicator()
	{
		checkBatteryStatus();
		if (mSubMain == null)
		{
		    return;
		}
	}
	
	/**
	 * Removes the views that depend on orientation before they are inflated again. Each view is
	 * unbound, emptied and detached from its parent, so the next initLayout can add new ones.
	 */
	private void onRotateClear()
	{
		if (mMenuResourceDepot != null)
		{
			mMenuResourceDepot.clearAllMenusForRotate();
		}

		destroyGuideLineView();

		if (mSubMain != null)
		{
		    Util.unbindView(mSubMain);

		    mSubMain.removeAllViews();
		    ((ViewManager)mSubMain.getParent()).removeView(mSubMain);
		    mSubMain = null;
		}
		if (mHelpView != null)
		{
		    Util.unbindView(mHelpView);
		    
		    mHelpView.removeAllViews();
		    ((ViewManager)mHelpView.getParent()).removeView(mHelpView);
		    mHelpView = null;
		}
	}
	
	/**
	 * Rebuilds the screen after a rotation. Perspective results are cleared because they were
	 * taken in the old orientation, and capture, zoom and preview states are reset.
	 */
	private void onRotateResume()
	{
		restartInactivityTimer();

		if(mOCREngine != null)
		{
			mOCREngine.setCameraDisplayOrientation();
		}

		if(Feature.IS_PREVIEW_PERSPECTIVE_DETECT_ENABLED) 
    	{
	        mPreviewPerspectiveValid = false;
	        if(Feature.IS_PREVIEW_PERSPECTIVE_ENHANCE_ENABLED) 
	        {
	            mPreviewPerspectiveLastDrawnValid = false;
	        }
	    }

	    // The stored orientation must be updated before initLayout, so layout code sees the new
	    // value.
	    setOCRActivityOrientation(getApplicationContext().getResources().getConfiguration().orientation);
	    
	    initLayout(false);	    
	    
	    initIndicator();

	    setCaptureStates(0);

	    bOCRZoomingState = false;
	    bOCRPreviewState = true;
	    
	    setPreviewButtonEnable();

        // Drops requests that were pending on the running preview and belong to the old layout.
        if (mOCREngine != null && mOCREngine.isPreviewStarted()) {
           mOCREngine.clearRequest();
        }
	    
	    // A help overlay that survives the rebuild keeps the controls under it disabled.
	    if( mHelpView != null )
	    {
	    	setSublayoutDisable();
		}
	    else
	    {
	    	setSublayoutEnable();
	    }
	    
	    bOCRCapturingState = false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	    Log.v(LOG_TAG, "[OCR] onConfigurationChanged : "
	            + (newConfig != null ? newConfig.orientation : ""));
		
		// Stops running animations before any rebuild, so they do not finish on views that are
		// about to be removed.
		if(Feature.IS_SNAPNOTE_NEW_VI_ENABLED)
		{
			if(mAni_pers_img_fadein != null) {
				mAni_pers_img_fadein.cancel();
		    }
		    if(mAni_capture_translate != null) {
		    	mAni_capture_translate.cancel();
		    }
		    if(mAni_edge_perspective != null) {
		    	mAni_edge_perspective.cancel();
		    }
		    if(mAni_circle_show != null) {
		    	mAni_circle_show.cancel();
		    }
		    
		    if(mAni_capture_hide != null) {
		    	mAni_capture_hide.cancel();
		    }
		    
		    if(mAni_capture_hide != null) {
		    	mAni_capture_hide.cancel();
		    }
		    
		    if(mAni_previewview_edge_hide != null) {
		    	mAni_previewview_edge_hide.cancel();
		    }
		    
    		mPreviewPerspectiveValid = false;
            mPreviewPerspectiveLastDrawnValid = false;
            
		    if(mPreviewView != null) {
		    	mPreviewView.invalidate();	
		    }
		}
	    
	    // Views are only rebuilt when the orientation really changed. Other configuration changes
	    // keep the current layout.
	    if (AbstractOCRActivity.getOCRActivityOrientation() != newConfig.orientation) {
	        	bIsConfigurationChanged = true;
	        	onRotateClear();	            
	        	onRotateResume();    		
	    }
	    
	    // A capture animation that was running is restarted on the new layout.
	    if(Feature.IS_SNAPNOTE_NEW_VI_ENABLED && captureAnimationOn)
		{
	    	goCaptureLaunch();
		}
	    
	}	

	// Snaps a sensor angle to the nearest multiple of 90 degrees.
	private int roundOrientation(final int orientationInput) {
		int orientation = orientationInput;
		int retVal;

		// ORIENTATION_UNKNOWN (-1) counts as 0. Angles in [315, 360) wrap to 0. For example, 44
		// gives 0, 134 gives 90 and 330 gives 0.
		if (orientation == -1) {
			orientation = 0;
		}

		orientation %= 360;
		if (orientation < 45) {
			retVal = 0;
		} else if (orientation < (45 + 90)) {
			retVal = 90;
		} else if (orientation < (45 + 180)) {
			retVal = 180;
		} else if (orientation < (45 + 270)) {
			retVal = 270;
		} else {
			retVal = 0;
		}
		return retVal;
	}

	/**
	 * Creates the listener once. Enabling it is left to the caller.
	 */
	private void setOrientationListener() {

		if (mOrientationListener == null) {
			mOrientationListener = new OrientationEventListener(
					getApplicationContext()) {

				public void onOrientationChanged(int orientation) {
					if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
						int sensorOrientation = roundOrientation(orientation);
						// Shifts the sensor angle by 90 degrees to get the camera angle, wrapped
						// into [0, 360). For example, a sensor angle of 270 gives 0.
						int CamOrientation = sensorOrientation + 90;
						if (CamOrientation >= 360)
							CamOrientation -= 360;

						// The orientation request and the display orientation update only run when
						// the rounded angle moves to another quadrant, not on every sensor event.
						if (mLastOrientation != CamOrientation) {
							mLastOrientation = CamOrientation;

							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

							if(mOCREngine != null)
							{
								mOCREngine.setCameraDisplayOrientation();
							}
						}
					}
				}
			};
		}
	}	
}
