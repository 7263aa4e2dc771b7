/*
 * Lets the user adjust the four corners of a document quadrilateral on a received image,
 * optionally rotate the image by rewriting its EXIF orientation, and then hand the file and
 * corners to PostViewActivity. onCreate parses the intent and decodes the image; the first
 * onResume runs automatic corner detection through HSPrep and lays out the drawing overlay;
 * onTouchEvent drags corners or sides while keeping screen and image coordinates in step. Pressing
 * Done either launches the next activity directly or first plays a perspective animation, driven
 * by messages that MainHandler forwards to handleMessage. bIsForceCancel, set on back or cancel,
 * stops those message chains. Corner arrays hold x,y pairs ordered top-left, top-right,
 * bottom-right, bottom-left.
 */
package com.sec.android.app.ocrseg;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.speech.tts.TextToSpeech;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sec.cidt.HSPrep;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The CornerPickingActivity is started when an image is received
 */
public class CornerPickingActivity extends AbstractPostviewActivity implements TextToSpeech.OnInitListener{
	//Constants
	private static final String TAG = "CornerPickingActivity";
	/**
	 * Delay in milliseconds between onBackPressed and the HANDLER_ACTIVITY_FINISH message that
	 * calls closeActivityForcibly; onResume removes that message if the activity comes back before
	 * it fires.
	 */
	private static final int ACTIVITY_FINISH_DURATION = 600;
	/*
	 * HANDLER MESSAGES ID
	 */
	private final static int PERSPECTIVE_ADJUST_DONE_TIMER_EXPIRED = 2; 
	// For rendering perspective animation
	private final static int PERSPECTIVE_ANI_UPDATE_TIMER_EXPIRED = 1; 
	/**
	 * Posted 500 ms after a 300 ms rotation animation starts; its handler clears the animation and
	 * rebuilds the layout through onConfigurationChanged.
	 */
	private final static int PERSPECTIVE_ROTATE_DONE_TIMER_EXPIRED = 3;
	/**
	 * Posted by onBackPressed and handled by closeActivityForcibly.
	 */
	private final static int HANDLER_ACTIVITY_FINISH=4;
	/**
	 * Sent by completePerspectiveAni, by the time-limit message and by onConfigurationChanged. Its
	 * handler launches PostViewActivity with the manual corners, the same as
	 * PERSPECTIVE_ADJUST_DONE_TIMER_EXPIRED.
	 */
	private final static int PERSPECTIVE_ANI_COMPLETE = 5;
	/**
	 * Posted 1500 ms after the drawing-view perspective animation starts, so the next step still
	 * runs if mDrawingView is still waiting by then.
	 */
	private final static int PERSPECTIVE_ANI_LIMIT_EXPIRED = 6;
	
	/**
	 * Count of live instances: incremented in onCreate and decremented at the end of onDestroy.
	 * onDestroy reads it so the image view, mBitmap and handler are released only when one or
	 * fewer instances remain.
	 */
	private static int mPostViewContextNum = 0;
	/**
	 * Removable SD card root, chosen by API level: one path above 15, another for 14 and 15, a
	 * third for 13 and below. isSDCardPath uses it as a prefix to decide whether a JPEG is worked
	 * on through a temporary copy.
	 */
	public static final String REMOVABLE_SD_DIR_PATH = (Build.VERSION.SDK_INT>13)?(Build.VERSION.SDK_INT>15)?"/storage/extSdCard/":"/mnt/extSdCard/":"/mnt/sdcard/extStorages/";
	
	/**
	 * Orientation seen at the last layout, which onResume compares with the current configuration.
	 * onPause and a cancelled result from PostViewActivity reset it to UNSPECIFIED, so the next
	 * resume relays out the view.
	 */
	private int mLastActivityOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	private ContentResolver mContentResolver = null;
	/* for snap note */
	private int[] gap4thumbnailImage = null;
	/**
	 * gap4thumbnailImage and this array each hold four extents (left, top, right, bottom) of the
	 * crop taken around the touch point, one from the bitmap and one from the drawing view.
	 * overlayBitmap uses them to centre both crops in the magnifier.
	 */
	private int[] gap4thumbnailLine = null;
	/**
	 * Magnifier bitmaps rebuilt on every corner drag: the bitmap crop, the overlay crop, and their
	 * composite shown in postview_thumbnail_edge_image. Each is recycled before being replaced and
	 * again in onDestroy.
	 */
	private Bitmap mThumbnailEgdeBitmap = null;
	private Bitmap mThumbnailForBitmap = null;
	private Bitmap mThumbnailForView = null;
	/**
	 * Marker drawn at the centre of the magnifier to show the exact touch point.
	 */
	private Bitmap mRotationPointer = null;
	/* for perspective_vi_new */
	private int[] mScreenPersCornerPt = null;
	private Thread mPostViewRecogThread = null;
	/**
	 * Output of HSPrep.PerspectiveMatrixTransAreaFillColor in makePerspectiveImg. It is sent as
	 * BLUR_BAR_SIZE when the corners differ from the full image, and set to null when the
	 * perspective bitmap cannot be made.
	 */
	private int[] transArea = null;
	/**
	 * True from a rotation menu press until PERSPECTIVE_ROTATE_DONE_TIMER_EXPIRED. Meanwhile
	 * onPrepareOptionsMenu disables both rotation items, so a second rotation cannot start
	 * mid-animation.
	 */
	private boolean bIsRotationIconPressed = false;
	/**
	 * Set in onResume from the file extension. The rotation items are shown only for JPEG files,
	 * since rotation rewrites EXIF.
	 */
	private boolean bIsJpegPicture = true;
	
	private MainHandler mMainHandler = null;
	/**
	 * Which handle the current drag moves: -1 for none; 0, 2, 4 or 6 for the x index of a corner
	 * in mScreenCornerPt; 8, 10, 12 or 14 for the middle of a side.
	 */
	private int mEditPerspectiveCorner = -1;
	
	/**************************************************************************************
	* 		Override Functions
	**************************************************************************************/
	
	@Override
    protected void onCreate(Bundle icicle) {
    	// Parses the intent and checks the image format. Decoding, view setup and TTS happen only
    	// for a known source with a supported format; onResume later finishes the activity when
    	// the source or format is rejected.
    	super.onCreate(icicle);
        mPostViewContextNum++;
    	Log.v(TAG, "onCreate+(" + mPostViewContextNum + ")");
    	
    	FeatureManage.initFeature(this);
    	
    	// The default back-camera resolution seeds the captured size that isFitImageHeight reads.
    	nCapturedImageWidth = CameraResolution.getIntWidth(CameraResolution.getResolutionID(Feature.BACK_CAMERA_PICTURE_DEFAULT_RESOLUTION));
		nCapturedImageHeight = CameraResolution.getIntHeight(CameraResolution.getResolutionID(Feature.BACK_CAMERA_PICTURE_DEFAULT_RESOLUTION));
		
		mDropBoxDirectory = Feature.DROPBOX_DIRECTORY_PATH;
		
        // requestWindowFeature should be called before setContentView.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		
		getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);	//Hide Status Bar
        
        // show LAYOUT PostView - Default.
		setContentView(R.layout.postview);
		
		// Lifts all StrictMode thread checks, so the file copy, EXIF writes and MediaStore queries
		// in the lifecycle methods may run on the main thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        
		mContentResolver = getApplicationContext().getContentResolver();
		
		// Created before handleIntentExtra and before any path that posts messages.
		mMainHandler = new MainHandler(this);
		
		// Intent Extra parsing and initial UI part
		handleIntentExtra(getIntent());
		
		mActionBar = getActionBar();
		if (mActionBar != null) {
			mActionBar.setDisplayHomeAsUpEnabled(true);
			mActionBar.setDisplayShowTitleEnabled(true);
			mActionBar.show();
		}

		/*set Flag for Exception handling in onResume, before Bitmap creating*/
		if(mIsLocalFilePath){
			// A local path is checked as a file, and a missing file counts as unsupported. A
			// remote path is checked through mImageUri instead.
			File file = new File(nCapturedFilePath);
			if (file.exists()) {
				if (! OCRUtils.checkImageFormat(this,nCapturedFilePath)){
					mIsSupportFormat = false;
				}
				else{
					mIsSupportFormat = true;
				}
			}
			else{
				mIsSupportFormat = false;
			}
		}
		else{
			if (! OCRUtils.checkImageFormat(this,mImageUri)){
				mIsSupportFormat = false;
			}
			else{
				mIsSupportFormat = true;
			}
		}
		
		if (mIsSupportFormat){
			
			if( !bUnknownSource) {
				// Set image orientation 
				mImageOrientation = DecodeImageUtils.getImageOrientation(mContentResolver, nCapturedFilePath);
				
				initPostView();
				
				// decode image if it's necessary
				decodeImageForView(nCapturedFilePath);
				
				// set image view
				setImageView(mBitmap);
				
				// set image rectangle. call 'decodeImageForView' before this
				 setImageAndDisplayWH();
				
				// tts
				 initTTS();
     
				 // Records the starting orientation, so the first onResume sees no change and runs
				 // automatic corner detection instead of a relayout.
				 if (mLastActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
					 mLastActivityOrientation= getResources().getConfiguration().orientation;
	 			}
			}
				mDrawingView = (PostDrawingView) findViewById(R.id.postDrawingView);
			
			/* Bitmap for Rotation pointer */
			mRotationPointer = ((BitmapDrawable)getResources().getDrawable(R.drawable.snap_note_pointer)).getBitmap();
			// Buffers filled by getThumbnailForBitmap and getThumbnailForView on each drag and
			// read by overlayBitmap.
			gap4thumbnailImage = new int[4];
			gap4thumbnailLine = new int[4];
			
		}
	}

	/**
	 * Called when the drawing view's perspective animation ends. It clears the view's animation
	 * state and, unless the user cancelled, queues PERSPECTIVE_ANI_COMPLETE to continue to
	 * PostViewActivity.
	 */
	@Override
	public void completePerspectiveAni(){
		if (mDrawingView != null){
			mDrawingView.setPerspectiveAniState(false);
		}
		if (mMainHandler != null && !bIsForceCancel) {
			mMainHandler.sendEmptyMessageDelayed(PERSPECTIVE_ANI_COMPLETE,0);
		}
		
	}
	
	/**
	 * Runs on the main thread through MainHandler. The old-mode perspective animation is a chain
	 * of PERSPECTIVE_ANI_UPDATE_TIMER_EXPIRED messages; each renders one frame and reposts itself
	 * until frame 10. Every repost is skipped once bIsForceCancel is set, which is how back and
	 * pause stop the chain.
	 */
	private void handleMessage(Message msg) {
		Message msg2;
		Log.v(TAG, "[OCR] handleMessage :: msg.what = " + msg.what);
		switch (msg.what){
			case PERSPECTIVE_ANI_UPDATE_TIMER_EXPIRED:
				/* Perspective animation: render one frame per message until the last frame */
				if (mPerspectiveThumbImg != null && mPerspectiveFrameIndex < 10){

 		     		ImageView perspective_ani_img = (ImageView) findViewById(R.id.perspective_animation_img);
 		    			 		     		
 		     		// mPerspectiveFrameIndex starts at 1, because the Done handler increments it
 		     		// before the first message. The rate therefore runs 11.1, 22.2 and so on up to
 		     		// 100 at frame 9; frame 3 gives 3 * 100 / 9 = 33.3. The previous frame is
 		     		// recycled before the next one is created.
 		     		Log.v(TAG, "[startPerspectiveAnimation]GetPerspective ani : " + mPerspectiveFrameIndex);
 		     		// set perspective rate
 		     		mPerspectiveProcessRate = mPerspectiveFrameIndex * 100 / 9.0f;
 		      		// set perspective bitmap
 		     		if (mPerspectiveThumbImg[1] != null) { 		
 		     			mPerspectiveThumbImg[1].recycle();
 		     			mPerspectiveThumbImg[1] = null;
 		     		}
 		     		try {
 		     			// Warps the scaled thumbnail toward the chosen corners by the current
 		     			// rate, filling uncovered area with a fixed colour. If this throws, the
 		     			// frame stays null and the view keeps showing the previous frame.
 		     			mPerspectiveThumbImg[1] = HSPrep.PerspectiveMatrixTransFillColor(mPerspectiveThumbImg[0], mPerspectiveCornerImagePt, mPerspectiveProcessRate, 0, 0,  Color.parseColor("#f6f5ef"));
 		     		} catch (IllegalArgumentException err) {
 		     			if (mPerspectiveThumbImg[1] != null) {
 		     				mPerspectiveThumbImg[1].recycle();
 		     				mPerspectiveThumbImg[1] = null;
 		     			}
 		     		} catch (OutOfMemoryError err) {
 		     			Log.e(TAG, "PERSPECTIVE_ANI_UPDATE_TIMER_EXPIRED:Out of memory (skip):" + err);
 		     			if (mPerspectiveThumbImg[1] != null) {
 		     				mPerspectiveThumbImg[1].recycle();
 		     				mPerspectiveThumbImg[1] = null;
 		     			}
 		     		}
 		     			     		
 		     		if (mPerspectiveThumbImg != null){
 		     			if (mPerspectiveThumbImg[1] != null){
 		     				perspective_ani_img.setImageBitmap(mPerspectiveThumbImg[1]);
 		     			}
 		     		}

 		     		// A zero delay still returns to the message loop between frames, so each frame
 		     		// can be drawn.
 		     		mPerspectiveFrameIndex++; 		
 		     		if (mMainHandler != null && !bIsForceCancel) {
 		     			mMainHandler.sendEmptyMessageDelayed(PERSPECTIVE_ANI_UPDATE_TIMER_EXPIRED, 0);
 		     		}
 		     		break;
				} else { 
					// After the last frame, the full-size perspective image is written to disk
					// before moving on.
					makePerspectiveImg();
					if (mMainHandler != null && !bIsForceCancel) {
		     			mMainHandler.sendEmptyMessageDelayed(PERSPECTIVE_ADJUST_DONE_TIMER_EXPIRED, 0);
		     		}
 		     		break;
				}
			// Reached from the frame chain. Opens PostViewActivity with the manual corners and
			// clears the animation flag, which onPause would otherwise treat as an animation in
			// progress to cancel.
			case PERSPECTIVE_ADJUST_DONE_TIMER_EXPIRED:
				if (!bIsForceCancel){
					onNextStepWithPerspective(true);
					/* reset flag of Perspective animation for undoing it at OnPause()*/
					bIsPerspectiveAniState = false;
				
					mPerspectiveFrameIndex = 0;
				}
				break;
	
			// Rotation finished: clears the animation and drawing cache and re-enables the
			// rotation items. It then reloads the image, whose EXIF now holds the new orientation,
			// and re-derives the screen corners from the rotated mImageCornerPt through
			// onConfigurationChanged.
			case PERSPECTIVE_ROTATE_DONE_TIMER_EXPIRED:
				mImageView.setAnimation(null);
	        	mImageView.setDrawingCacheEnabled(false);
	        	
	        	/* set flag & update menu for Rotation Anim Done*/
	        	bIsRotationIconPressed = false;
	        	invalidateOptionsMenu();
				
				onConfigurationChanged(getResources().getConfiguration());
				break;
			case HANDLER_ACTIVITY_FINISH :{
				closeActivityForcibly();
				break;
			}
			case PERSPECTIVE_ANI_COMPLETE :
				if (!bIsForceCancel){
					onNextStepWithPerspective(true);
					/* reset flag of Perspective animation for undoing it at OnPause()*/
					bIsPerspectiveAniState = false;
				
					mPerspectiveFrameIndex = 0;
				}
				break;
			// Time limit for the drawing-view animation. If the view is still waiting, the wait
			// flag is cleared and one PERSPECTIVE_ANI_COMPLETE is queued, replacing any already
			// queued, so the next activity is not started twice.
			case PERSPECTIVE_ANI_LIMIT_EXPIRED:
				if (mDrawingView != null && mDrawingView.isWaitPerspectiveAniComplete){
					if(!bIsForceCancel) {
						mDrawingView.isWaitPerspectiveAniComplete = false;
						msg2 = Message.obtain();
		                msg2.what = PERSPECTIVE_ANI_COMPLETE;
		                if (mMainHandler != null) {
		                	if (mMainHandler.hasMessages(PERSPECTIVE_ANI_COMPLETE)) {
		                		mMainHandler.removeMessages(PERSPECTIVE_ANI_COMPLETE);
		                	}
		                	mMainHandler.sendMessageDelayed(msg2,0);
		                }
					}
				}
				break;
		}
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		mActionBar.setTitle(R.string.ocrseg_crop);	

		return true;
		
	}


	/**
	    Prepare the Screen's standard options menu to be displayed.  This is
	    called right before the menu is shown, every time it is shown.
	 */
	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // While the perspective animation runs, the items keep whatever the previous call set.
        // Done is disabled while the corners form a rejected shape. The JPEG check runs after the
        // Done-pressed check and sets visibility in both branches, so the file type decides the
        // final visibility of the rotation items. Only their enabled state depends on a running
        // rotation animation.
        super.onPrepareOptionsMenu(menu);
        if (!bIsPerspectiveAniState) {
            	menu.findItem(R.id.postview_menu_done).setVisible(true);
            	menu.findItem(R.id.postview_menu_left_rotation).setVisible(true);
            	menu.findItem(R.id.postview_menu_right_rotation).setVisible(true);

            	// crop part for set button status
            	if (mIsDetectWrongEdge){
	        		menu.findItem(R.id.postview_menu_done).setEnabled(false);
	        	}
            	else
            	{
            		menu.findItem(R.id.postview_menu_done).setEnabled(true);
            	}
            	
            	
            	if (bIsDonePressed){
            		menu.findItem(R.id.postview_menu_left_rotation).setVisible(false);
            		menu.findItem(R.id.postview_menu_right_rotation).setVisible(false);
            	}
            	else
            	{
            		menu.findItem(R.id.postview_menu_left_rotation).setVisible(true);
            		menu.findItem(R.id.postview_menu_right_rotation).setVisible(true);
            			}
            	if (!bIsJpegPicture){
            		menu.findItem(R.id.postview_menu_left_rotation).setVisible(false);
            		menu.findItem(R.id.postview_menu_right_rotation).setVisible(false);
            	}
            	else
            	{
            		menu.findItem(R.id.postview_menu_left_rotation).setVisible(true);
            		menu.findItem(R.id.postview_menu_right_rotation).setVisible(true);
            	}
            	
            	/* prevent pressing rotation during rotation icon animation */
            	if (bIsRotationIconPressed){
            		menu.findItem(R.id.postview_menu_left_rotation).setEnabled(false);
            		menu.findItem(R.id.postview_menu_right_rotation).setEnabled(false);            		
            	}
            	else
            	{
            		menu.findItem(R.id.postview_menu_left_rotation).setEnabled(true);
            		menu.findItem(R.id.postview_menu_right_rotation).setEnabled(true);            		
            	}
        }//if (!bIsPerspectiveAniState)
		return true;
} 	
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent keyevent) {
		return super.onKeyUp(keyCode, keyevent);
	}

	// Start PostViewActivity with the picked corners
	private void onNextStepWithPerspective(boolean isCornerEnable) {
		// Builds the intent for PostViewActivity with the current file and source, marking corners
		// as manual. Request code 3333 is handled in onActivityResult, which passes an OK result
		// through and restores state on cancel.
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setClass(this, PostViewActivity.class);
		intent.putExtra("FILE_PATH", nCapturedFilePath);
		intent.putExtra("WHERE", imageFromWhere);
		intent.putExtra("MAKE_PERSPECTIVE_CORNER", true);
		intent.putExtra("IS_PERSPECTIVE_MODE_AUTO", false);
		intent.putExtra("IS_CAPTURE_PERSPECTIVE_STATE", false);
		// BLUR_BAR_SIZE is sent only when the user's corners differ from the whole image. Its
		// value is transArea, which is still null if makePerspectiveImg has not run or fell back.
		if (!Arrays.equals(mScreenCornerPt, mScreenCornerFullPt)) {
			intent.putExtra("BLUR_BAR_SIZE", transArea);
		}
		// Image-space corners are sent only when the new visual mode is on and corner use is
		// requested; Done with unchanged corners passes false.
		if (Feature.IS_SNAPNOTE_NEW_VI_ENABLED) {
			intent.putExtra("IS_MANUAL_CORENR_ENABLE", isCornerEnable);
			if (isCornerEnable) {
				intent.putExtra("MANUAL_CORNER_IMAGE_PT", mImageCornerPt);
			}
		}
		intent.setData(mImageUri);
		startActivityForResult(intent, 3333);
	}
   
	/**
	 * Drags a corner or side of the quadrilateral. Touch coordinates are first made relative to
	 * the displayed image by removing the left and top extras, the image-view margins and the
	 * action bar height. Down picks the handle, move updates the points and the magnifier, and up
	 * or cancel ends the drag.
	 */
	@Override
	 public boolean onTouchEvent(MotionEvent event) {
		 float x = 0;
		 float y = 0;
		 RectF boundRectF = null;
		 x = event.getX() - nXLeftExtra - mIVMarginLeft;
		y = event.getY() - nYTopExtra - mIVCropMarginTop - (int)getResources().getDimension(R.dimen.postview_actionbarheight);
		 
		 // Bounds of the displayed image in the drawing view, used to clamp moves.
		 boundRectF = mDrawingView.getPostviewFullRect();
		 boolean isLinesMoveable = false;
		 
		 switch( event.getAction() ) {
			 case MotionEvent.ACTION_DOWN: {
				// Drops a stale magnifier rectangle from a previous drag. A touch that is not near
				// any handle is not consumed here.
				if(thumbnailEdgeImageRect != null) {
					thumbnailEdgeImageRect = null;
				}
				
				// check (x,y) that is on a corner or a side
				if (!isCornerPickerCornerTouched(x, y)) {
					return false;
				}

				break;
			 }
        	case MotionEvent.ACTION_MOVE: {
        		// Points are clamped to the displayed image before use, so a touch at x = -12
        		// becomes 0.
        		if( mEditPerspectiveCorner >= 0) {
        			//check range
        			if (x < 0) x = 0;
        			if (x > boundRectF.right) x = boundRectF.right;
        			if (y < 0) y = 0;
        			if (y > boundRectF.bottom) y = boundRectF.bottom;
        			// Side handles move two coordinates together so the side's midpoint follows
        			// the finger. 8 shifts the x of corners 0 and 3 (indices 0 and 6); 10 the y of
        			// corners 0 and 1 (indices 1 and 3); 12 the x of corners 1 and 2 (indices 2
        			// and 4); 14 the y of corners 2 and 3 (indices 5 and 7). A move that would
        			// push either coordinate out of bounds is refused.
        			if( mEditPerspectiveCorner >= 8 ) { 
        				if (mEditPerspectiveCorner == 8) {				//Top
		    	      		isLinesMoveable = movePerspectiveCornerLines( mScreenCornerPt, mImageCornerPt,(int)boundRectF.left, (int)boundRectF.right, 0, 6, (int)x);
		    	      	}
	    	      		else if (mEditPerspectiveCorner == 10) {		//Right
	    	      			isLinesMoveable = movePerspectiveCornerLines( mScreenCornerPt, mImageCornerPt,(int)boundRectF.top, (int)boundRectF.bottom, 1, 3, (int)y);
		    	      	}
	    	      		else if (mEditPerspectiveCorner == 12) {		//Down
	    	      			isLinesMoveable = movePerspectiveCornerLines( mScreenCornerPt, mImageCornerPt, (int)boundRectF.left, (int)boundRectF.right, 2, 4, (int)x);
		    	      	}
	    	      		else if (mEditPerspectiveCorner == 14) {		//Left
	    	      			isLinesMoveable = movePerspectiveCornerLines( mScreenCornerPt, mImageCornerPt,(int)boundRectF.top, (int)boundRectF.bottom, 5, 7, (int)y);
		    	      	}
        				if (!isLinesMoveable){
        					return false;	        					
        				}
        			} 
	    	      	else { 				

	    	      		// A corner takes the clamped touch point directly. Its image position is
	    	      		// the screen position times bitmap width over displayed width: with a
	    	      		// 2000-pixel bitmap shown 500 wide, x = 120 maps to 480.
	    	      		mScreenCornerPt[mEditPerspectiveCorner] = (int)x;
		    	      	mScreenCornerPt[mEditPerspectiveCorner + 1] = (int)y;
		    	    	        	      		
	    	      		mImageCornerPt[mEditPerspectiveCorner] = (int)((float)mBitmap.getWidth()/ mImageWidthInImageView * x);
	    	      		mImageCornerPt[mEditPerspectiveCorner + 1] = (int)((float)mBitmap.getWidth()/ mImageWidthInImageView * y);	
		    	      		// Perspective thumbnail part -- determine gravity of thumbnail image in FrameLayout
		    	      		FrameLayout thumbnailEdgeLayout = (FrameLayout)findViewById(R.id.postview_thumbnail_edge_layout);
		    	      		// The magnifier sits at the top right while corner index 0 is dragged,
		    	      		// and at the top left for any other corner.
		    	      		FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams)thumbnailEdgeLayout.getLayoutParams();
		    	      		
		    	      		// determine position of bitmap image for thumbnail
		    	      		if( mEditPerspectiveCorner == 0 ) {
		    	      			// Right Top
		    	      			params.gravity = Gravity.RIGHT | Gravity.TOP;
		    	      		}
		    	      		else {
				    	      		// Left Top
				    	      		params.gravity = Gravity.LEFT | Gravity.TOP;
		    	      		}
		    	      		
		    	      		// make 'mThumbnailEgdeBitmap' picture around the target position
		    	      		int length = (int)getResources().getDimension(R.dimen.perspective_thumbnail_icon_length);
		    	      		// The magnifier combines a bitmap crop and a drawing-view crop around
		    	      		// the same point. Each previous bitmap is recycled before replacement,
		    	      		// to limit memory held during a drag.
		    	      		if(mThumbnailForBitmap != null) {
		    	      			mThumbnailForBitmap.recycle();
		    	      			mThumbnailForBitmap = null;
		    	      		}
		    	      		// Bitmap coordinates of the touch: x uses the width ratio and y the
		    	      		// height ratio.
		    	      		int uu = (int)((float)mBitmap.getWidth() / mImageWidthInImageView*x);
		    	      		int vv = (int)((float)mBitmap.getHeight() / mImageHeightInImageView*y);
		    	      		mThumbnailForBitmap = getThumbnailForBitmap(uu, vv, mBitmap, length, gap4thumbnailImage);

		    	      		if(mThumbnailForView != null) {
		    	      			mThumbnailForView.recycle();
		    	      			mThumbnailForView = null;
		    	      		}
		    	      		mThumbnailForView = getThumbnailForView((int)x, (int)y, mDrawingView, length, gap4thumbnailLine);
		    	      		
		    	      		if(mThumbnailEgdeBitmap != null) {
		    	      			mThumbnailEgdeBitmap.recycle();
		    	      			mThumbnailEgdeBitmap = null;
		    	      		}
		    	      		mThumbnailEgdeBitmap = overlayBitmap(mThumbnailForBitmap, mThumbnailForView, length, gap4thumbnailImage, gap4thumbnailLine);
		    	      		
		    	      		if(mThumbnailEgdeBitmap != null) {	    	      			
		    	      			ImageView thumbnailEdgeImage = (ImageView)findViewById(R.id.postview_thumbnail_edge_image);
		    	      			thumbnailEdgeImage.setImageBitmap(mThumbnailEgdeBitmap);
		    	      			
			    	      		// Layout and hit rectangle are updated only when a composite was
			    	      		// produced. A failed crop leaves the magnifier hidden or showing
			    	      		// its previous content.
			    	      		thumbnailEdgeLayout.setLayoutParams(params);
			    	      		thumbnailEdgeImageRect = new Rect(thumbnailEdgeLayout.getLeft(), thumbnailEdgeLayout.getTop(), 
			    	      				thumbnailEdgeLayout.getRight(), thumbnailEdgeLayout.getBottom());
			    	      		
			    	      		// set visibility to VISIBLE
			    	      		setThumbnailEdgeVisibility(View.VISIBLE);
		    	      		}
        			}
		    	      	for(int i = 0; i < mScreenCornerPt.length; i = i + 2) {
	    	      			mOriginalScreenCornerPt[i] = mScreenCornerPt[i];
	    	      			mOriginalScreenCornerPt[i+1] = mScreenCornerPt[i+1];
	    	      		}
		    	      	// A nonzero HSPrep.GetCorrectCorner result, or any two corners closer than
		    	      	// checkMinimumLength allows, marks the shape as wrong, which disables
		    	      	// Done. invalidateOptionsMenu is called only when mIsDetectWrongEdge
		    	      	// flips, not on every move.
		    	      	if( (HSPrep.GetCorrectCorner(mScreenCornerPt) != 0) || !checkMinimumLength(mScreenCornerPt) ) {
		    	      		// check detected bounding box, 
		    	      		// and, check Options Menu refreshment
		    	      		for(int i = 0; i < mOriginalScreenCornerPt.length; i = i + 2) {
		    	      			mScreenCornerPt[i] = mOriginalScreenCornerPt[i];
		    	      			mScreenCornerPt[i+1] = mOriginalScreenCornerPt[i+1];
		    	      		}
		    	      		if ( mIsDetectWrongEdge != true ) {
		    	      			mIsDetectWrongEdge = true;
		    	      			invalidateOptionsMenu();
		    	      		}
		    	      	}
		    	      	else if(mIsDetectWrongEdge == true){
								mIsDetectWrongEdge = false;	    	      			
		    	      			invalidateOptionsMenu();
	    	      			}
        			
        			mDrawingView.invalidate();
        		
        			return true;//return value is Not related to mDrawingView.invalidate()

        		}//	if( mEditPerspectiveCorner >= 0)
        		break;
        	}//case MotionEvent.ACTION_MOVE:

        	case MotionEvent.ACTION_UP: 
             case MotionEvent.ACTION_CANCEL:
             {
    			 // End of drag: clears the active handle, hides the magnifier, and refreshes the
    			 // menu so Done reflects the final shape.
    			 mEditPerspectiveCorner = -1;
            	 setThumbnailEdgeVisibility(View.GONE);
            	 if(thumbnailEdgeImageRect != null) {
            		 thumbnailEdgeImageRect = null;	 
            	 }
            	 invalidateOptionsMenu();
	        	 
            	 // force drawing
            	 mDrawingView.invalidate();
            	 break;
             }
		 }//switch( event.getAction() ) {
		 return super.onTouchEvent(event);
	 }//onTouchEvent()


	/**
	 * Handles up, the two rotations and Done. A rotation rewrites the EXIF orientation of the
	 * working file, rotates the stored image corners to match, and plays a rotate-and-scale
	 * animation that ends in a relayout. Done decides whether a perspective step or animation
	 * comes before PostViewActivity.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = 0;
		
		itemId = item.getItemId();	// Save selected item
		Log.v(TAG, "Selected itemId = " + itemId);

		switch( itemId ) {
		case android.R.id.home:			
			try {
				// Setting bIsForceCancel before going back stops any pending animation or
				// next-step messages from acting.
				bIsForceCancel = true;
				super.onBackPressed();	
			}
			catch(IllegalStateException e)
			{
				Log.e(TAG, "onOptionsItemSelected() error");
                e.printStackTrace();
				super.finish();
			}
			break;
		case R.id.postview_menu_left_rotation: {			
			bIsRotationIconPressed = true;
			bIsRotationPressedOnce = true;
			
			// A JPEG on the removable card is rotated through the temporary copy made in onResume,
			// so the EXIF write changes the copy rather than the card file.
			if (isJpeg(nCapturedFilePath) && isSDCardPath(nCapturedFilePath)){
				nCapturedFilePath = nTempCapturedFilePath;
			}
			
			try {
				ExifInterface myEI = new ExifInterface(nCapturedFilePath);
				int orientation = myEI.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
				// A stored value of 0 is treated as normal. Left rotation steps normal to 270, 90
				// to normal, 180 to 90, and 270 to 180. A missing tag (-1) or any other value
				// leaves the EXIF unchanged, while the corners and animation below still rotate.
				if( orientation == 0 ) {
					orientation = ExifInterface.ORIENTATION_NORMAL;
				}
				if (orientation == ExifInterface.ORIENTATION_NORMAL)
				{
					changeOrientationExifValueOfCurrentImage(ExifInterface.ORIENTATION_ROTATE_270);
				}
				else if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
				{
					changeOrientationExifValueOfCurrentImage(ExifInterface.ORIENTATION_NORMAL);
				}
				else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
				{
					changeOrientationExifValueOfCurrentImage(ExifInterface.ORIENTATION_ROTATE_90);
				}
				else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
				{
					changeOrientationExifValueOfCurrentImage(ExifInterface.ORIENTATION_ROTATE_180);
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			 // Corners are rotated in the coordinates of the unrotated bitmap, which the done
			 // message reloads later.
			 mImageCornerPt = getForcedRotatedCorner(-90, mImageCornerPt, mBitmap.getWidth(), mBitmap.getHeight());
			
			// refresh state when the pressing rotation icon
			invalidateOptionsMenu();
			
			// The scale factors pair each axis of the old fitted size with the crossed axis of the
			// new fitted size, because after a quarter turn the image's horizontal axis is shown
			// vertically. The animation therefore ends at the size the rotated image will be laid
			// out at.
			Point ptFrom =  getImageSizeInImageViewNoRotation(mBitmap.getWidth(), mBitmap.getHeight());
			Point ptTo     =  getImageSizeInImageViewNoRotation(mBitmap.getHeight(),mBitmap.getWidth());
			// rotation smoothing Animation. left
			int duration = 300;
			//ROTATE ANIMATION
			RotateAnimation rotateleft = new RotateAnimation(0, -90,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,  0.5f);
			rotateleft.setDuration(duration);
			rotateleft.setRepeatCount(0);
			rotateleft.setFillAfter(true);
			//SCALE ANIMATION
			ScaleAnimation scaleleft =new ScaleAnimation(1.0f, (float)ptTo.y / (float)ptFrom.x,
            		1.0f, (float)ptTo.x / (float)ptFrom.y,
            		   Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	        scaleleft.setDuration(duration);
	        scaleleft.setFillAfter(true);
	        scaleleft.setRepeatCount(0);
	        
	        //ROTATE ANIMATION + SCALE ANIMATION
	        AnimationSet anim1 = new AnimationSet(true);
	        anim1.setFillAfter(true);
	        anim1.addAnimation(rotateleft);
	        anim1.addAnimation(scaleleft);
	        // The overlays are hidden during the animation because their corners are not rotated
	        // until the relayout. The done message, posted 500 ms after the 300 ms animation
	        // starts, shows them again.
	        mImageView.startAnimation(anim1);
	        mImageView.setDrawingCacheEnabled(true);
			mDrawingView.setVisibility(View.INVISIBLE);
			// Set Invisible mCornerPickerRectGroup while rotation.
	        mCornerPickerRectGroup.setVisibility(View.INVISIBLE);
			// relayout after the rotation animation
	        mMainHandler.sendEmptyMessageDelayed(PERSPECTIVE_ROTATE_DONE_TIMER_EXPIRED,  500);
			break;
		}
		case R.id.postview_menu_right_rotation: {			 
			 
			 // Same as the left rotation with the cycle reversed: normal to 90, 90 to 180, 180 to
			 // 270, 270 to normal.
			 if (isJpeg(nCapturedFilePath) && isSDCardPath(nCapturedFilePath)){
					nCapturedFilePath = nTempCapturedFilePath;
				}
			 
			bIsRotationIconPressed = true;
			bIsRotationPressedOnce = true;
		
			try {
				ExifInterface myEI = new ExifInterface(nCapturedFilePath);
				int orientation = myEI.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
				if( orientation == 0 ) {
					orientation = ExifInterface.ORIENTATION_NORMAL;
				}
				if (orientation == ExifInterface.ORIENTATION_NORMAL)
				{
					changeOrientationExifValueOfCurrentImage(ExifInterface.ORIENTATION_ROTATE_90);
				}
				else if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
				{
					changeOrientationExifValueOfCurrentImage(ExifInterface.ORIENTATION_ROTATE_180);
				}
				else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
				{
					changeOrientationExifValueOfCurrentImage(ExifInterface.ORIENTATION_ROTATE_270);
				}
				else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
				{
					changeOrientationExifValueOfCurrentImage(ExifInterface.ORIENTATION_NORMAL);
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
		   	// A +90 turn moves each corner one slot forward in the array; see
		   	// getForcedRotatedCorner.
		   	mImageCornerPt = getForcedRotatedCorner(90, mImageCornerPt, mBitmap.getWidth(), mBitmap.getHeight());
			
			invalidateOptionsMenu();
		
			Point ptFrom_R = getImageSizeInImageViewNoRotation(mBitmap.getWidth(), mBitmap.getHeight());
			Point ptTo_R   = getImageSizeInImageViewNoRotation(mBitmap.getHeight(),mBitmap.getWidth());
			// rotation smoothing Animation. Right
			int duration_R =300;
			RotateAnimation rotateright = new RotateAnimation(0, 90,
			    	Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,  0.5f);
			rotateright.setDuration(duration_R);
			rotateright.setRepeatCount(0);
			rotateright.setFillAfter(true);
			ScaleAnimation scaleright =new ScaleAnimation(1.0f, (float)ptTo_R.y / (float)ptFrom_R.x,
		            		1.0f, (float)ptTo_R.x / (float)ptFrom_R.y,
		            		   Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		    scaleright.setDuration(duration_R);
		    scaleright.setFillAfter(true);
		    scaleright.setRepeatCount(0);
		        
		    AnimationSet anim2 = new AnimationSet(true);
		    anim2.setFillAfter(true);
		    anim2.addAnimation(rotateright);
		    anim2.addAnimation(scaleright);
		        
			mImageView.startAnimation(anim2);
			mImageView.setDrawingCacheEnabled(true);
			mDrawingView.setVisibility(View.INVISIBLE);
			// Set Invisible mCornerPickerRectGroup while rotation.
		    mCornerPickerRectGroup.setVisibility(View.INVISIBLE);
			
			// relayout after the rotation animation
		    mMainHandler.sendEmptyMessageDelayed(PERSPECTIVE_ROTATE_DONE_TIMER_EXPIRED, 500);
		    break;
		}
		case R.id.postview_menu_done:
			// Marks the animation as running before any branch, so onPause cancels it. Branches
			// that start PostViewActivity at once clear it again.
			bIsPerspectiveAniState = true;
			if (mCornerPickerRectGroup != null){
				mCornerPickerRectGroup.setVisibility(View.GONE);
			}
			
			bIsDonePressed = true;
			invalidateOptionsMenu();
				
			// Saved so a cancelled PostViewActivity can restore the path, since makePerspectiveImg
			// replaces nCapturedFilePath with the cropped output.
			mBeforePerspectiveFilePath = nCapturedFilePath.toString();
				
			// Corners differ from the full image: perspective-correct before the next step
			if(mScreenCornerPt != null && mScreenCornerFullPt != null && !Arrays.equals(mScreenCornerPt, mScreenCornerFullPt)){

				if(Feature.IS_SNAPNOTE_NEW_VI_ENABLED == true) {
					// HSPrep.GetPerspectiveTransArea is called with the displayed image's right
					// and bottom, each plus one. A nonzero result skips the animation and moves on
					// at once; otherwise the drawing view animates and a 1500 ms limit is armed.
					if (Feature.IS_CORNER_PICKING_PERSPECTIVE_ANI_ENABLED == true && mDrawingView != null && mDrawingView.getPostviewFullRect() != null  
						&& mScreenCornerPt != null && mPersAniTransArea != null ){
						
						// check possibility of making the Perspective Corner Image
						int[]  getPerspectiveTArea = new int[2];
						getPerspectiveTArea[0] = (int)(mDrawingView.getPostviewFullRect().right) + 1;
						getPerspectiveTArea[1] = (int)(mDrawingView.getPostviewFullRect().bottom) + 1;
						if( HSPrep.GetPerspectiveTransArea(getPerspectiveTArea, mScreenCornerPt, mPersAniTransArea) != 0){
							onNextStepWithPerspective(true);
							/* reset flag of Perspective animation for undoing it at OnPause()*/
							bIsPerspectiveAniState = false;
							mPerspectiveFrameIndex = 0;
							
						}
						else{
							mDrawingView.setPerspectiveAniState(true);
			        		Message msg2 = Message.obtain();
			        		msg2.what = PERSPECTIVE_ANI_LIMIT_EXPIRED;
			        		if (mMainHandler != null){
				        		mMainHandler.sendMessageDelayed(msg2, 1500);
			        		}
						}//if( HSPrep.GetPerspectiveTransArea(getPerspectiveTArea, mScreenCornerPt, mPersAniTransArea) != 0){
		    		}
					else {
						onNextStepWithPerspective(true);
						bIsPerspectiveAniState = false;
						mPerspectiveFrameIndex = 0;
					}
				}
				else {
					// Without the new visual mode, the animation runs on a downscaled copy whose
					// longest side is at most nBitmapMaxSize_PersVI. A 3000x2000 bitmap with a
					// limit of 1000 gives a rate of 0.333 and a 1000x666 thumbnail, and the
					// corners are scaled the same way.
					int wd = mBitmap.getWidth();
					int ht = mBitmap.getHeight();
					float persScaleRate = 1.0f;
					int maxLength = 0;
            	
					if(mBitmap.getWidth() > mBitmap.getHeight()){
						maxLength = (int) mBitmap.getWidth();
					} else {
						maxLength = (int) mBitmap.getHeight();
					}
					
					if (maxLength <= nBitmapMaxSize_PersVI) {
						persScaleRate = 1.0f;
					} else {
						persScaleRate = (float) ((float) nBitmapMaxSize_PersVI / (float) maxLength);
					}
					mPerspectiveThumbImg = new Bitmap[2];   
					mPerspectiveThumbImg[0] = Bitmap.createScaledBitmap(mBitmap, (int)(wd * persScaleRate), (int)(ht * persScaleRate), true);
            	
					//mapping 'mScreenCornerPt' <=> 'mPerspectiveCornerScreenPt'; mPerspectiveCornerScreenPt : mapped perspective Corner 
					mappingCornerPtToImage(mScreenCornerPt, mPerspectiveCornerScreenPt);
	            	
               		// After mappingCornerPtToImage, mPerspectiveCornerScreenPt holds bitmap
               		// coordinates; scaling them by the same rate places them on the thumbnail.
               		for (int i = 0; i < 8; i++) {
               			mPerspectiveCornerImagePt[i] = (int) (mPerspectiveCornerScreenPt[i] * persScaleRate);
               		}
    			
    			if (mPerspectiveThumbImg == null) {
    				bIsPerspectiveAniState = false;
    				break;
    			}

    			// The animation view replaces the image view until PostViewActivity opens.
    			RelativeLayout perspective_view = (RelativeLayout)findViewById(R.id.perspective_animation_view);
    			perspective_view.setVisibility(View.VISIBLE);
    			ImageView perspective_ani_img = (ImageView) findViewById(R.id.perspective_animation_img);
    		
    			perspective_ani_img.setImageBitmap(mPerspectiveThumbImg[0]);
    		 
    			if (mImageView != null) mImageView.setVisibility(View.GONE);	
    		
    			// Frame 0 is the unwarped thumbnail just shown, so the message chain starts at
    			// frame 1.
    			mPerspectiveFrameIndex ++;
    			mMainHandler.sendEmptyMessageDelayed(PERSPECTIVE_ANI_UPDATE_TIMER_EXPIRED, 0);
				}
    		}//(END)if(mScreenCornerPt != null && mScreenCornerFullPt != null && !Arrays.equals(mScreenCornerPt, mScreenCornerFullPt) )

			else {
			// Corners equal to the whole image need no perspective step, so corners are sent as
			// disabled.
			onNextStepWithPerspective(false);		
		    /* reset flag of Perspective animation for undoing it at OnPause()*/
			bIsPerspectiveAniState = false;
			}
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
		}

		/**
		 * Looks up the MediaStore id of the row whose DATA column equals the path and appends it
		 * to the external images URI. With no matching row or a null cursor, the id stays 0 and
		 * the URI ends in /0.
		 */
		public Uri getUrifromFilePath(String filePath){
			long id = 0;
			         
			if (mContentResolver == null) mContentResolver = getApplicationContext().getContentResolver();
			Cursor c = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.MediaColumns.DATA + "=?", new String[] { filePath }, null);
			if (c != null){
				if (c.moveToFirst()) {
					int index = c.getColumnIndex(MediaStore.MediaColumns._ID);
					id = c.getLong(index);
				}
				c.close();
			}
	 
			Uri baseUri = Uri.parse("content://media/external/images/media");
			return Uri.withAppendedPath(baseUri, ""+ id);
        
		}
		   
		/**
		 * Looks up mCornerPickerRectGroup again after the parent setup, so it refers to the
		 * current layout after onConfigurationChanged calls setContentView.
		 */
		@Override
		protected void initPostView() {
			
			Log.i(TAG, "initCornerPickingView");
			super.initPostView();
		    mCornerPickerRectGroup = (RelativeLayout) findViewById(R.id.cornerpicker_select_rect);
	}
		
		/**
		 * Decode the image again and set it to the ImageView.
		 */
		private void setImageViewOnOrientation(String filePath) {
			
			// Recycles and re-decodes the current file so a new EXIF orientation or layout takes
			// effect, then resets zoom so the image fits again.
			if (mBitmap != null) {
				mBitmap.recycle();
				mBitmap = null;
			}
			decodeImageForView(nCapturedFilePath);
			setImageView(mBitmap);
			if (mImageView != null) mImageView.resetZoom();
			
		}
		
		@Override
		public void onBackPressed() {
			Log.i(TAG, "onBackPressed");
			// bIsForceCancel stops the handler chains. A delayed HANDLER_ACTIVITY_FINISH forces
			// closeActivityForcibly 600 ms later unless onResume removes it. The temporary copy of
			// an SD card image is deleted before leaving.
			try {
				bIsForceCancel = true;	
				mMainHandler.sendEmptyMessageDelayed(HANDLER_ACTIVITY_FINISH,ACTIVITY_FINISH_DURATION);
				if (tempFile != null && isSDCardPath(nCapturedFilePath))
					deleteFile(tempFile);
				super.onBackPressed();
			}
			catch(IllegalStateException e)
			{
				Log.e(TAG, "onBackPressed error");
                e.printStackTrace();
				super.finish();
			}
		}
		
		
		/**
		 * True only for a non-null path that begins with REMOVABLE_SD_DIR_PATH; the comparison is
		 * case-sensitive.
		 */
		public static boolean isSDCardPath( String filepath ){
			if(filepath == null) {
				return false;
			}
			
			if (filepath.startsWith( REMOVABLE_SD_DIR_PATH )) {
				return true;
			}

			return false;
		}

		/**
		 * Accepts exactly 0, 1, 8 and 9. onConfigurationChanged inflates the layout again only
		 * when mIsScreenLocked is one of these.
		 */
		private boolean isValidRotation(int rotation){
			switch(rotation){
			case 0:
			case 1: 
		    case 8: 
		    case 9:
		    	return true;
		    default :
		    	return false;
			}
		}
		
		
		/**
		 * Resets the per-visit flags, then finishes with a message when the source is unknown, the
		 * file is gone or the format is unsupported. Otherwise it makes a temporary copy of an SD
		 * card JPEG, refreshes the menu, cancels a pending forced finish, and either relays out
		 * the view or runs automatic corner detection.
		 */
		@Override
		protected void onResume() {
			super.onResume();
			Log.i(TAG, "onResume");
			bIsForceCancel = false;
			bIsDonePressed = false;//for temporary file deletion because this value is read at onPause -> reset to menu status.
			bIsRotationPressedOnce = false;//for temporary file deletion because this value is read at onPause -> reset to menu status.
				// Clears any drawing-view animation state left from before the pause.
				if(Feature.IS_SNAPNOTE_NEW_VI_ENABLED && Feature.IS_CORNER_PICKING_PERSPECTIVE_ANI_ENABLED && mDrawingView != null) {
					mDrawingView.setPerspectiveAniState(false);
					mDrawingView.isWaitPerspectiveAniComplete = false;
				}
				if(Feature.IS_SURFACE_INVISIBLE_AFTER_CAPTURING_ENABLED){
				Intent intent = new Intent("SurfaceInvisibleAfterCapturing");
				sendBroadcast(intent);
				}
			
			if(bUnknownSource) {
				Log.e(TAG, "Stop on Resume :Activity called from unknown source");
				finish();
			}
			else {
				File file = new File(nCapturedFilePath);
				if (file != null && file.exists() == false) {
					Toast.makeText(this, R.string.ocr_file_does_not_exist, Toast.LENGTH_LONG).show();
					Log.e(TAG, "Stop on Resume : File does not exist");
					finish();
				} else if ((mIsSupportFormat == false)){
					Toast.makeText(this, R.string.ocr_unsupported_image_format, Toast.LENGTH_LONG).show();
					Log.e(TAG, "Stop on Resume : File format is not supported");
					finish();
				} else {
					if(mDrawingView != null) {
						mDrawingView.setPostViewFullRect();
					}

					// work on a temporary copy of a JPEG on the removable SD card
					if (isJpeg(nCapturedFilePath) && isSDCardPath(nCapturedFilePath)){
						// The whole file is read into one buffer sized by available() and written
						// to the temp path. If copying fails, the temp path falls back to the
						// original, so rotation writes to the card file.
						nTempCapturedFilePath = getString(R.string.ocr_temp_file_path) + OCRUtils.getFileNameFromFilePath(nCapturedFilePath) + ".jpg";
						tempFile = new File(nTempCapturedFilePath);
						InputStream in;
						OutputStream out;
						try {
							in = new FileInputStream(nCapturedFilePath);
							out = new FileOutputStream(tempFile);
							byte[] buf = new byte[in.available()];
							in.read(buf);
							out.write(buf);
							in.close();
							out.close();
							MediaScannerConnection.scanFile(this,
									new String[] { tempFile.toString() }, null,
									new MediaScannerConnection.OnScanCompletedListener() {
										public void onScanCompleted(String path, Uri uri) {
										}
									});
						} catch (IOException e) {
							nTempCapturedFilePath = nCapturedFilePath;
						}
					}
				 
					if (isJpeg(nCapturedFilePath)){
						bIsJpegPicture = true;
					}
					else{
						bIsJpegPicture = false;
					}
					invalidateOptionsMenu();
				 
					
					// Returning within 600 ms of a back press cancels the pending forced close.
					if(mMainHandler != null) {
						if ( mMainHandler.hasMessages(HANDLER_ACTIVITY_FINISH) ) {							
							mMainHandler.removeMessages(HANDLER_ACTIVITY_FINISH);
						}
					}
				 
					// Compare previous orientation with current one.
				 	if(mLastActivityOrientation != getResources().getConfiguration().orientation) {
				 		// onPause resets mLastActivityOrientation to UNSPECIFIED, so after any
				 		// pause this relayout branch is taken and the existing corners are kept.
				 		// Detection runs only on the first resume after onCreate, when the
				 		// orientation still matches.
				 		onConfigurationChanged(getResources().getConfiguration());
				 	}
				 	else {

				 		// Runs automatic detection on the decoded bitmap and lays out the overlay
				 		// for it.
				 		bIsPerspectiveImage = false;

						//drawing Line(4 corners) on fitWindow Display
						drawInitPespectiveCorner();
						
						mCornerPickerRectGroup.setVisibility(View.VISIBLE);
				   		if(mDrawingView != null) {
				   			mDrawingView.invalidate();
				   		}
				   	}
				}
			}
		}
		
		/**
		 * Releases bitmaps, TTS and the temporary copy. mBitmap, the image view and the handler
		 * are released only when this is the last counted instance.
		 */
		@Override
		protected void onDestroy() {
			super.onDestroy();
			Log.v(TAG, "onDestroy(" + mPostViewContextNum + ")");
			
			if(mBitmap == null) Log.i(TAG, "onPause mBitmap is null");

			if (mPostViewRecogThread != null) {
				mPostViewRecogThread = null;
			}
			
			if (transArea != null){
				transArea = null;
			}
			
			if(thumbnailEdgeImageRect != null) {
				thumbnailEdgeImageRect = null;
			}
			if (mScreenPersCornerPt != null){
				mScreenPersCornerPt = null;
			}
			// The temporary SD copy is deleted on every destroy, whatever the flags in onPause
			// decided.
			if (tempFile != null)
			{
				deleteFile(tempFile);
			}
			if (mPostViewContextNum <= 1){
				if(mMainHandler!= null) {
					mMainHandler = null;
				}
				if (mImageView != null) {
					mImageView.onDestroy();
		    		mImageView = null;
		    	}
				if (mBitmap != null) {
					mBitmap.recycle();
					mBitmap = null;
				}
				// The last instance also removes the temp share image and clears the working path.
				OCRUtils.deleteFiles(new File(getResources().getString(R.string.ocr_temp_file_path)+"/"+"shareTempImage.jpg"));
				nCapturedFilePath = null;
			}
			
			if (mBitmapForView != null)
			{
				mBitmapForView.recycle();
				mBitmapForView = null;
			}
				
			if (mThumbnailEgdeBitmap != null){
				mThumbnailEgdeBitmap.recycle();
				mThumbnailEgdeBitmap = null;
			}
			if (mThumbnailForBitmap != null){
				mThumbnailForBitmap.recycle();
				mThumbnailForBitmap = null;
			}
			if (mThumbnailForView != null){
				mThumbnailForView.recycle();
				mThumbnailForView = null;
			}
			if (mPerspectiveThumbImg != null) {
				for(int i=0 ; i < mPerspectiveThumbImg.length; i++)
				{
					if (mPerspectiveThumbImg[i] != null){
						mPerspectiveThumbImg[i].recycle();
						mPerspectiveThumbImg[i]=null;
					}
				}
				mPerspectiveThumbImg = null;
			}
			if (mCropFilePath != null) {
				mCropFilePath = null;
			}
			if (mTTS != null) {
				mTTS.shutdown();
				mTTS = null;
			}
			
			mPostViewContextNum--;
		}
	
	/**
	 * Relays out for a new orientation; it is also called directly after a rotation and from
	 * onResume. Nothing is rebuilt while the keyguard restricts input. A pending wait for the
	 * drawing-view animation is taken and cleared before the layout is replaced; if one was
	 * pending, PERSPECTIVE_ANI_COMPLETE is queued afterwards so the next step still happens.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	   super.onConfigurationChanged(newConfig);

	   // Brings back the overlays that onPause or a rotation hid in landscape.
	   if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if(mCornerPickerRectGroup.getVisibility() == View.INVISIBLE) {
				mCornerPickerRectGroup.setVisibility(View.VISIBLE); 
			}
   			if(mDrawingView.getVisibility() == View.INVISIBLE) {
   				mDrawingView.setVisibility(View.VISIBLE);
   			}
		}
	    
	    boolean isWaitPerspectiveAniComplete = false;
	    
	    KeyguardManager km = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
		    	if(!km.inKeyguardRestrictedInputMode()){
		    		// Guard-code for activity layout changing by check state of Perspective Animation.
		    		if(Feature.IS_SNAPNOTE_NEW_VI_ENABLED)	{
		    			if(Feature.IS_CORNER_PICKING_PERSPECTIVE_ANI_ENABLED && mDrawingView != null){
		    				isWaitPerspectiveAniComplete = mDrawingView.isWaitPerspectiveAniComplete;
		    				mDrawingView.isWaitPerspectiveAniComplete = false;
		    			}
		    		}
			    			
		    		mLastActivityOrientation = newConfig.orientation;
		    		// The layout is inflated again only when mIsScreenLocked is an accepted value;
		    		// either way the views are looked up and the image is decoded again.
		    		if( isValidRotation(mIsScreenLocked) ) {
		    			setContentView(R.layout.postview);
		    		}
		    		
		    		initPostView();//call this method before setting mIVcropRectRight/Bottom values.
		    		setImageViewOnOrientation(nCapturedFilePath);
		    		Log.i(TAG, "####e !!!@@@ onConfigurationChanged before setImageAndDisplayWH");
		    		setImageAndDisplayWH();
		    		// Any drag in progress is dropped, because the screen coordinates are about to
		    		// change.
		    		mEditPerspectiveCorner = -1;

					// Recomputes the screen corners from the stored image corners, keeping the
					// user's selection across the layout change.
					drawUpdatePespectiveCorner();
					mCornerPickerRectGroup.setVisibility(View.VISIBLE);
					
			    	if(mDrawingView != null) {	
			    		mDrawingView.setPostViewFullRect();
			    	}
			    		
			    	if (mScreenEditMode != 0) {
			    		invalidateOptionsMenu();
					}
	    			
		    		// Guard-code for activity layout changing by check state of Perspective Animation.
		    		if(Feature.IS_SNAPNOTE_NEW_VI_ENABLED)	{
		    			if(Feature.IS_CORNER_PICKING_PERSPECTIVE_ANI_ENABLED && mDrawingView != null){
		    				mDrawingView.setPerspectiveAniState(false);
		    				if (isWaitPerspectiveAniComplete){
		    					Message msg2 = Message.obtain();
				                msg2.what = PERSPECTIVE_ANI_COMPLETE;
				                if (mMainHandler != null) {
				                	if (mMainHandler.hasMessages(PERSPECTIVE_ANI_COMPLETE)) {
				                		mMainHandler.removeMessages(PERSPECTIVE_ANI_COMPLETE);
				                	}
				                	mMainHandler.sendMessageDelayed(msg2,0);
				                }
		    				}
		    			}
		    		}
		    	} // if(!km.inKeyguardRestrictedInputMode()){
	    
	 }//onConfigurationChanged
		
	/**
	 * Fills an unspecified orientation from the current configuration on first use, then returns
	 * it.
	 */
	public int getOrientation(){
		if (mLastActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
			mLastActivityOrientation = getApplicationContext().getResources().getConfiguration().orientation;
		}
		return mLastActivityOrientation;
	}

	/**
	 * Cancels a running perspective animation through onBackPressed, which also schedules the
	 * forced finish; otherwise it stops speech.
	 */
	@Override
	protected void onPause() {
		Log.i(TAG, "onPause");
		
        
		if(mBitmap == null) Log.i(TAG, "onPause mBitmap is null");
		
		if (bIsPerspectiveAniState){ // Cancel Perspective mode
			bIsForceCancel = true;
			onBackPressed();
		}
		else{
			if (mTTS != null && mTTS.isSpeaking()) {
				mTTS.stop();
			}
		}
		
		// For an SD card path, the temporary copy is kept only when Done was pressed and a
		// rotation was made during this visit; otherwise it is deleted.
		if((!bIsDonePressed && isSDCardPath(nCapturedFilePath))||(!bIsRotationPressedOnce && isSDCardPath(nCapturedFilePath))){
			if (tempFile != null){
				deleteFile(tempFile);
			}
		}
		// Reset here and in onResume, so a rotation counts only for the visit in which it
		// happened.
		bIsRotationPressedOnce = false;
		
	    // Stops the old-mode frame chain and its final step; drawing-view and rotation messages
	    // stay queued.
	    if (mMainHandler != null){
    		mMainHandler.removeMessages(PERSPECTIVE_ANI_UPDATE_TIMER_EXPIRED);
    		mMainHandler.removeMessages(PERSPECTIVE_ADJUST_DONE_TIMER_EXPIRED);
    	}
	    
	    // In landscape the overlays are hidden while paused, and onConfigurationChanged shows them
	    // again.
	    if(mLastActivityOrientation == Configuration.ORIENTATION_LANDSCAPE) { 
			if(mCornerPickerRectGroup.getVisibility() == View.VISIBLE) {
				mCornerPickerRectGroup.setVisibility(View.INVISIBLE);      
			}
			
			if(mDrawingView.getVisibility() == View.VISIBLE) {
				mDrawingView.setVisibility(View.INVISIBLE);   
			}
		}
		// Forces onResume to take the relayout path.
		mLastActivityOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	    super.onPause();
	}
	
	/* close Activity Forcibly */
	public void closeActivityForcibly() {
		// Hides the overlays, runs the cleanup in onDestroy, then finishes. Reached from
		// HANDLER_ACTIVITY_FINISH after a back press.
		if (mDrawingView != null){
			mDrawingView.setVisibility(View.GONE);
		}
		if (mCornerPickerRectGroup != null){
			mCornerPickerRectGroup.setVisibility(View.GONE);
		}
	    onDestroy();
		finish();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}
	
	/**
	 * Request 1111 comes from an image picker, 2222 from a new instance of this activity, and 3333
	 * from PostViewActivity. In a cancelled result, a postview_result of 3 or 4 stands for a
	 * too-large image or an unsupported format.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		Log.e(TAG, "[CornerPickingActivity]--onActivityResult-- requestCode" + requestCode);
		Log.e(TAG, "[CornerPickingActivity]--onActivityResult-- resultCode : " + resultCode);
		Log.e(TAG, "[CornerPickingActivity]--onActivityResult-- data : " + data);
		switch(requestCode) {
		
		//1111 : picker Request
		case 1111:
			
			if (resultCode == RESULT_OK && data != null) {
				if (data.getData() == null) {
	    			Log.e(TAG, "[OCR] Something goes wrong!! Restart attach mode get data NULL");
	    		}
	    		else {
	    			// The picked image's file path is read from the DATA column. A new
	    			// CornerPickingActivity is started for it in ONLYFILEPATH mode and this one
	    			// finishes; a missing row is only logged.
	    			Uri mImageCaptureUri = data.getData();
	    	        Cursor c = getContentResolver().query(mImageCaptureUri,
	        		        null, null, null, null);
	    	        
	        		if (c != null && c.moveToFirst()) {
	        	        c.moveToFirst();
	        	        String filepath = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
	        	        
	        	        c.close();
	        	        Log.d(TAG, "[OCR] PICK_FROM_ALBUM myFile filepath:"+filepath);
	        	        Intent intent = new Intent();
	                 	intent.setClass(this,CornerPickingActivity.class);
	                 
	                  	//for LoadImage
	                 	intent.putExtra("FILE_PATH", filepath);
	                 	intent.putExtra("WHERE", "ONLYFILEPATH");	
	                 	intent.setData(data.getData());
	                 	
	                 	startActivityForResult(intent,2222);
	                 	finish();
	             
	        	    } else {
	        		Log.e(TAG, "[OCR] Something goes wrong!! Restart attach mode.");
	        		if (c != null) c.close();
	    			}
	    		}
			}
			else if (resultCode == RESULT_CANCELED && data != null) {

				Log.e(TAG, "[OCR] RESULT_CANCELED");
			
				int result = data.getIntExtra("postview_result", -1);
				
				if (result == 3) {
					
					Log.e(TAG, "[OCR] RESULT_CANCELED and Size is too BIG BIG BIG BIG BIG BIG");
				}
				else if (result == 4){
					
					Log.e(TAG, "[OCR] RESULT_CANCELED and unsupported image format");
				}
			}
			break;
		//2222 : request started with a picked image
		case 2222:
			// Only here are the size and format errors shown to the user, as dialogs; for 1111
			// they are only logged.
			if (resultCode == RESULT_CANCELED && data != null) {

				Log.e(TAG, "[OCR] RESULT_CANCELED");

				int result = data.getIntExtra("postview_result", -1);

				if (result == 3) {
					Log.e(TAG, "[OCR] RESULT_CANCELED and Size is too BIG BIG BIG BIG BIG BIG");
					new AlertDialog.Builder(this, Feature.OCR_DIALOG_DEVICE_DEFAULT_THEME)
							.setTitle(R.string.ocr_settings_loadimage)
							.setMessage(R.string.ocr_the_image_is_too_large)
							.setPositiveButton(R.string.ocr_ok, null).show();
				}
				else if (result == 4){
					Log.e(TAG, "[OCR] RESULT_CANCELED and unsupported image format");
					new AlertDialog.Builder(this, Feature.OCR_DIALOG_DEVICE_DEFAULT_THEME)
							.setTitle(R.string.ocr_settings_loadimage)
							.setMessage(R.string.ocr_unsupported_image_format)
							.setPositiveButton(R.string.ocr_ok, null).show();
				}
			}
			break;
		//3333 : PostViewActivity started by onNextStepWithPerspective()
		case 3333:
			// On success, the PostViewActivity result is passed to this activity's caller and this
			// one closes.
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK, data);
				mBeforePerspectiveFilePath = null;
				finish();
			}
			else {
				setResult(RESULT_CANCELED, null);
				Log.i(TAG, "~!@~!@ RESULT_CANCELED ");
				
				// On cancel, the path from before Done and its orientation are restored, undoing
				// the path swap made by makePerspectiveImg. The orientation reset makes the next
				// onResume relay out.
				if (mBeforePerspectiveFilePath != null) {
					 nCapturedFilePath = mBeforePerspectiveFilePath.toString();
					 mImageOrientation = DecodeImageUtils.getImageOrientation(this.getApplicationContext().getContentResolver(), nCapturedFilePath);					 
				}
				
				mLastActivityOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

			}
			 break;
		default:
			break;
		}
	}
	
	/**
	 * Scales the corners to the current zoom before showing the overlay.
	 */
	@Override
	public void showHighlightView() {
		scaleHighlightView();
		if (mDrawingView != null) mDrawingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideHighlightView() {
		if (mDrawingView != null) mDrawingView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * return current scale rate
	 */
	public float getScale() {
		return mOldScale;
	}

	/**
	 * return rect of image
	 */
	@Override
	public RectF getImageViewRect() {
		// Null before the image view exists.
		return (mImageView == null)? null : mImageView.getBitmapRect();
	}
	
	/**
	 * Multiplies every screen corner by the ratio of the new zoom to the last recorded one, then
	 * records the new scale and bitmap rectangle. Going from scale 1.0 to 1.5 moves a corner at
	 * (100, 40) to (150, 60). A second call without a zoom change leaves the corners as they are,
	 * because the ratio is 1.
	 */
	public void scaleHighlightView() {
		
		if (mImageView != null) {
			float oldScale = mOldScale;
			float imageViewScale = mImageView.getScale();
			float deltaScale = imageViewScale / oldScale;
			
			// scale CornerPickerCorner
			scaleCornerPickerCorner(deltaScale);
			
			mOldScale = mImageView.getScale();
			
			RectF oldRect = getImageViewRect();
			if (oldRect != null) {
				mOldBitmapRect.set(oldRect);
			}
		}
		
	}
	
	/**
	 * return ratio of the current image view scale to the previous one
	 */
	public float getImageViewRectDelta() {
		// The same ratio scaleHighlightView computes, without recording anything; mImageView must
		// not be null.
		float imageViewScale = mImageView.getScale();
		float oldScale = mOldScale;
		return imageViewScale / oldScale;
	}
	
	private void scaleCornerPickerCorner(float deltaScale) {
		
		// Each product is truncated toward zero.
		for(int i = 0; i < mScreenCornerPt.length; i++) {
			mScreenCornerPt[i] = (int)(mScreenCornerPt[i] * deltaScale);
		}
	}
	
	/**
	 * Mutates and returns the given rect, truncating each edge.
	 */
	public  Rect scaleRect(float deltaScale, Rect rect) {
		rect.set((int)(rect.left*deltaScale), (int)(rect.top*deltaScale), (int)(rect.right*deltaScale), (int)(rect.bottom*deltaScale)); 
		
		return rect;
	}
	
	/**
	 * Scales the RectF at that index of mImageRect in place.
	 */
	public void scaleImageRect(float deltaScale, int location) {
		RectF rect = new RectF();
		rect.set(mImageRect.get(location).left, mImageRect.get(location).top, mImageRect.get(location).right, mImageRect.get(location).bottom);
		mImageRect.get(location).set((rect.left*deltaScale), (rect.top*deltaScale), (rect.right*deltaScale), (rect.bottom*deltaScale));
	}
	
	public Boolean getIsLoadImageMode() {
		return bIsLoadImageMode;
	}

	/**
	 * 특정 영역을 판단하여 세로로 이미지를 최대한 넓은 것으로 결정
	 */
	public boolean isFitImageHeight(int extraDispWidth, int extraDispHeight) {	
		// Compares how much the captured image must shrink to fit the free width and the free
		// height; the larger ratio is the limiting side. A 4000x3000 image on a 1080x1920 area
		// gives 3.70 against 1.56, so the width limits and the result is false. Equal ratios give
		// true.
		float ratioWidth = (float)nCapturedImageWidth / (float)(nWholeDisplayWidth - extraDispWidth);
		float ratioHeight = (float)nCapturedImageHeight / (float)(nWholeDisplayHeight - extraDispHeight);
		Log.d(TAG, "[isFitImageHeight] ratio width/height: "+ratioWidth+"/"+ratioHeight);
		boolean result = (ratioWidth > ratioHeight)?(false):(true);
		Log.d(TAG, "[isFitImageHeight] result: "+result);
		return result;
	}
	
	/**
	 * Any previous engine is shut down before a new one is created; onInit receives the result.
	 */
	private void initTTS(){
		if (mTTS != null) { 
			mTTS.shutdown();
		}
		mTTS = new TextToSpeech(this, this);
	}
	
	@Override
	public void onInit(int status) {
		Log.v(TAG, "TTS status is "+status);
		
		if (status == TextToSpeech.SUCCESS) {
			Locale locale = getResources().getConfiguration().locale;
			int mIsAvailable = mTTS.isLanguageAvailable(locale);
			
			// Uses the UI locale when the engine supports it, even partly, and falls back to the
			// default locale when it is unsupported or its data is missing.
			if (mIsAvailable != TextToSpeech.LANG_NOT_SUPPORTED && mIsAvailable != TextToSpeech.LANG_MISSING_DATA) {
				// update TTS with current locale
				mTTS.setLanguage(locale);
			} else {
				Log.v(TAG, "TTS engine is not support this locale "+locale.getCountry());
				mTTS.setLanguage(Locale.getDefault());
			}
		}
	}
	
	/**
	 * Compares the text after the last dot, case-sensitively, so b.JPG is not treated as JPEG. A
	 * path without a dot is compared as a whole.
	 */
	public boolean isJpeg(String filepath){
		if(filepath != null) {
			int dotposition = filepath.lastIndexOf (".");
			String format = filepath.substring(dotposition + 1, filepath.length());
			if ("jpg".equals(format) || "jpeg".equals(format)){
				return true;
			}
			else{
				Log.e(TAG, "we only support jpeg for rotation..."+filepath);
				return false;
			}
		}
		else {
			return false;
		}
	}
	
	// check Drop Box Image
	public boolean isDropBoxImage(String filepath){
		if (filepath != null) {
			// Case-insensitive match of mDropBoxDirectory anywhere in the path.
			return (filepath.matches("(?i).*" + mDropBoxDirectory + ".*") == true) ? true : false;
		}
		else{
			return false;
		}
	}

	/**
	 * return 0,90,180,270
	 */
	public int convertOrientation(int exifOrientationData) {
		// Maps EXIF rotate codes to degrees; every other code, including flips and undefined,
		// gives 0.
		if (exifOrientationData == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientationData == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientationData == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	}
	
	/**************************************************************************************
	* 		Perspective Related Functions
	**************************************************************************************/
	private void drawInitPespectiveCorner() {

		// HSPrep.GetPerspectiveCorner fills mImageCornerPt and a confidence from the bitmap.
		// Detected corners are kept when they lie inside the bitmap and confidence is at least 80;
		// otherwise the whole bitmap becomes the quadrilateral. Screen corners and the full-image
		// reference are then derived, and the drawing view is sized to the displayed image.
		if (mBitmap != null){
			int[] confidence = new int[2];
			int mIsSuccess = HSPrep.GetPerspectiveCorner(mBitmap, mImageCornerPt, confidence);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mImageWidthInImageView ,mImageHeightInImageView);
			
			// Only a result of 4 with confidence of 80 or more is stored in mImagePersCornerPt for
			// later relayouts, with its screen copy in mScreenPersCornerPt.
			if ( (confidence[0] >= 80) && (mIsSuccess == 4) ){
				
				mScreenPersCornerPt = new int[8];
				for (int i = 0 ; i <mScreenCornerPt.length ; i++)
				{
					mScreenPersCornerPt[i] =(int) ((float)mImageWidthInImageView/mBitmap.getWidth() * mImageCornerPt[i]);
				}
				
				for (int i=0 ; i<mImagePersCornerPt.length; i++)
				{
					mImagePersCornerPt[i] = mImageCornerPt[i];
				}
			}else{
				mScreenPersCornerPt = null;
			}
			
			//checks if the border detection is within range of the image and if the confidence is above 80.
			Rect cornerRect = new Rect(Math.min(mImageCornerPt[0],  mImageCornerPt[6]), Math.min(mImageCornerPt[1],  mImageCornerPt[3]), 
					Math.max(mImageCornerPt[2],  mImageCornerPt[4]), Math.max(mImageCornerPt[5],  mImageCornerPt[7])) ;
			// The corners' bounding box spans from the lesser left x (corners 0 and 3) and top y
			// (corners 0 and 1) to the greater right x (corners 1 and 2) and bottom y (corners 2
			// and 3). It must fit inside the bitmap.
			Rect bitmapRect = new Rect(0,0, mBitmap.getWidth(), mBitmap.getHeight());
			Boolean isInclude = bitmapRect.contains(cornerRect);
			// otherwise fall back to the full image
		 	if ( (isInclude == false ) || (confidence[0] < 80) ){
				// The fallback follows the array layout: top-left, top-right, bottom-right,
				// bottom-left.
				mImageCornerPt[0] = 0;
				mImageCornerPt[1] = 0;
				mImageCornerPt[2] = mBitmap.getWidth();
				mImageCornerPt[3] = 0;
				mImageCornerPt[4] = mBitmap.getWidth();
				mImageCornerPt[5] = mBitmap.getHeight();
				mImageCornerPt[6] = 0;
				mImageCornerPt[7] = mBitmap.getHeight();
			}
		 	
			// Both axes use the width ratio: with a 2000-wide bitmap shown 500 wide, image point
			// (800, 600) becomes (200, 150).
			for (int i = 0; i < mScreenCornerPt.length; i++) {
				mScreenCornerPt[i] = (int)((float)mImageWidthInImageView/mBitmap.getWidth() * mImageCornerPt[i]);
			}
			
			// The full-image rectangle in screen space. Done compares mScreenCornerPt with it to
			// tell whether the user changed anything.
			if (mScreenCornerFullPt != null){
					mScreenCornerFullPt[0] = 0;
					mScreenCornerFullPt[1] = 0;
					mScreenCornerFullPt[2] = mImageWidthInImageView;
					mScreenCornerFullPt[3] = 0;
					mScreenCornerFullPt[4] = mImageWidthInImageView;
					mScreenCornerFullPt[5] = mImageHeightInImageView;
					mScreenCornerFullPt[6] = 0;
					mScreenCornerFullPt[7] = mImageHeightInImageView;
			}
		// The drawing view covers exactly the displayed image, offset by the same extras and
		// margins that onTouchEvent subtracts, so touch and drawing share one origin.
		params.leftMargin = nXLeftExtra + mIVMarginLeft;
		params.topMargin = nYTopExtra + mIVCropMarginTop;
		params.rightMargin = nXRightExtra + mIVMarginRight;
		params.bottomMargin = nYBottomExtra + mIVCropMarginBottom;
		mScreenEditMode = 0;
		mDrawingView = (PostDrawingView) findViewById(R.id.postDrawingView);
		if (mDrawingView != null) {
			mDrawingView.setContentDescription(" ");
			mDrawingView.setLayoutParams(params);
			mDrawingView.setVisibility(View.VISIBLE);
			}
		}
		else 
			{
			 Log.e(TAG, "drawInitPespectiveCorner:mBitmap is null");
			}
	}
	
	/**
	 * Like drawInitPespectiveCorner but without detection. Screen corners are rebuilt from the
	 * stored image corners, as needed after a relayout or rotation changes the displayed size.
	 */
	private void drawUpdatePespectiveCorner() {
		for (int i = 0; i < mScreenCornerPt.length; i++) {
			mScreenCornerPt[i] = (int)((float)mImageWidthInImageView/mBitmap.getWidth() * mImageCornerPt[i]);
		}

		// mScreenPersCornerPt is null when detection was not confident, so it is allocated here
		// and filled from mImagePersCornerPt.
		if (mScreenPersCornerPt == null) mScreenPersCornerPt = new int[mScreenCornerPt.length];
		
		for (int i = 0; i < mScreenCornerPt.length; i++) {
			mScreenPersCornerPt[i] = (int)((float)mImageWidthInImageView/mBitmap.getWidth() * mImagePersCornerPt[i]);
		}			
		
		if (mScreenCornerFullPt != null){
				mScreenCornerFullPt[0] = 0;
				mScreenCornerFullPt[1] = 0;
				mScreenCornerFullPt[2] = mImageWidthInImageView;
				mScreenCornerFullPt[3] = 0;
				mScreenCornerFullPt[4] = mImageWidthInImageView;
				mScreenCornerFullPt[5] = mImageHeightInImageView;
				mScreenCornerFullPt[6] = 0;
				mScreenCornerFullPt[7] = mImageHeightInImageView;
		}
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mImageWidthInImageView ,mImageHeightInImageView);
		params.leftMargin = nXLeftExtra + mIVMarginLeft;
		params.topMargin = nYTopExtra + mIVCropMarginTop;
		params.rightMargin = nXRightExtra + mIVMarginRight;
		params.bottomMargin = nYBottomExtra + mIVCropMarginBottom;
		
		mScreenEditMode = 0;
		mDrawingView = (PostDrawingView) findViewById(R.id.postDrawingView);
		if (mDrawingView != null) {
			mDrawingView.setContentDescription(" ");
			mDrawingView.setLayoutParams(params);
			mDrawingView.setVisibility(View.VISIBLE);
		}
	}
	 
	/**
	 * Writes the EXIF orientation and the MediaStore orientation, width and height for the given
	 * file; makePerspectiveImg uses it after writing a new file. Without a URI, one is looked up
	 * from the path. I/O errors and refused provider updates are only logged.
	 */
	private void changeOrientationExifValueOfCurrentImage(Uri aUri,String filePath, int width, int height, int targetOrientation) {
		try {
			ExifInterface exif = new ExifInterface(filePath);
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(targetOrientation));
			exif.saveAttributes();
		
		
			ContentValues values = new ContentValues();
			values.put(ImageColumns.ORIENTATION, targetOrientation);
			values.put(ImageColumns.WIDTH, width);
			values.put(ImageColumns.HEIGHT, height);
		
			Uri mImageUri;
			if(aUri == null){
				mImageUri = getUrifromFilePath(filePath); 
			}
			else{
				mImageUri = aUri;
			}
			
			getContentResolver().update(mImageUri, values, null, null);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (UnsupportedOperationException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the EXIF tag of the working file and records it in mImageOrientation. It then updates
	 * the MediaStore orientation with the code converted through ImageManager. mImageUri is looked
	 * up from the path only when it is missing.
	 */
	private void changeOrientationExifValueOfCurrentImage(int targetOrientation) {
		
		if (mContentResolver == null) mContentResolver = getApplicationContext().getContentResolver();
		
		try {
			ExifInterface exif;
			exif = new ExifInterface(nCapturedFilePath);
			exif.setAttribute( ExifInterface.TAG_ORIENTATION, Integer.toString(targetOrientation));
			exif.saveAttributes();
			mImageOrientation = targetOrientation;
			
			ContentValues values = new ContentValues();
			values.put(ImageColumns.ORIENTATION, ImageManager.changeExifOrientationToRealValue(targetOrientation));
		
			if(mImageUri == null) mImageUri = getUrifromFilePath(nCapturedFilePath); 
			
			mContentResolver.update(mImageUri, values, null, null);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (UnsupportedOperationException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the perspective-corrected full image to nCroppedFilePath and makes that the working
	 * file. If the temp directory is absent, it is created and made readable and searchable by
	 * all.
	 */
	private void makePerspectiveImg(){

		/* make the Perspective image in the OCR temp path, creating the path if it does not exist */
		File dir = new File(getString(R.string.ocr_temp_file_path));
		
		if (dir != null){
			if (!dir.exists()){
				if (dir.mkdirs()){
					dir.setReadable(true, false);
					dir.setExecutable(true, false);
				}
			}
		}
		
		// From here on, nCapturedFilePath and mImageUri refer to the cropped file;
		// mBeforePerspectiveFilePath keeps the old path for a cancel.
		nCapturedFilePath = nCroppedFilePath;
		mImageUri = getUrifromFilePath(nCroppedFilePath);
		String capturedFileName = nCapturedFilePath;
		
		GregorianCalendar cal = new GregorianCalendar();
		Time time = new Time();
		TimeZone tz = TimeZone.getTimeZone(time.timezone);
		cal.setTimeZone(tz);

		// With automatic corners, mPerspectiveCornerScreenPt is used as already filled; otherwise
		// it is mapped from the user's screen corners.
		if (!bAutoPerspectiveCorner){
			mappingCornerPtToImage(mScreenCornerPt, mPerspectiveCornerScreenPt);
		}

		if (transArea == null) transArea = new int[8];
		
		Bitmap persBitmap = null;
		boolean goToFinally = false;
		try{
			// Applies the full transform at rate 100 with the same fill colour as the animation,
			// and fills transArea.
			persBitmap = HSPrep.PerspectiveMatrixTransAreaFillColor(mBitmap, mPerspectiveCornerScreenPt, transArea, 100.0f, 0, 0, Color.parseColor("#f6f5ef"));
		} catch (OutOfMemoryError err){
			Log.e(TAG, "make Perspective img : Out of memory :" +err);
			if (goToFinally){
				persBitmap.recycle();
				persBitmap =  null;
			}
		}
				
		// If the transform fails, the unwarped bitmap is saved instead and transArea is cleared,
		// so no blur area is sent.
		if (persBitmap == null) {
			Log.e(TAG, "makePerspectiveImg:perspective image is null(1) : use the original bitmap");
			persBitmap = mBitmap;
			transArea = null;
		}
		
		if (persBitmap == null) {
			Log.e(TAG, "makePerspectiveImg:perspective image is null(2)");
		}
		else{
			// Saved as JPEG at quality 100. A write error is ignored, and the orientation is still
			// reset.
			File mBitmapFile = new File(capturedFileName);
			
			OutputStream outputStream;
			try {
				outputStream = new FileOutputStream(mBitmapFile);
				persBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
				outputStream.close();
			} catch (IOException e) {
			}
			/* Always initialize image orientation as ORIENTATION_NORMAL */
			changeOrientationExifValueOfCurrentImage(mImageUri, capturedFileName, persBitmap.getWidth(), persBitmap.getHeight(), 0);
			
			// mBitmap is not recycled here, because it is still the displayed bitmap.
			if (persBitmap != null){
				if (persBitmap != null && persBitmap != mBitmap){
					persBitmap.recycle();
				}
				persBitmap=null;
			}	
		}
	}

	// Mapping between from screen point to image point
	private void mappingCornerPtToImage(@SuppressWarnings("hiding") int[] screenCornerPt, int[] mappedCornerPt) {

		// Mapping screen corner and image corner
		for (int i = 0; i < screenCornerPt.length; i+=2) {
			// Converts view coordinates to bitmap coordinates per axis: with a 2000x1500 bitmap
			// shown at 500x375, (100, 60) maps to (400, 240).
			mappedCornerPt[i+0] = (int) (( (float)screenCornerPt[i+0] * mBitmap.getWidth()) / mImageWidthInImageView); 
			mappedCornerPt[i+1] = (int) (( (float)screenCornerPt[i+1] * mBitmap.getHeight()) / mImageHeightInImageView); 
		}
	}

	// Extract intent values, initialize perspective corner flag, initialize loadimage mode 
	private void handleIntentExtra(Intent intent) {
		// ONLYFILEPATH and SHOW_IMAGE take the image URI from the intent data. Any other WHERE
		// value, including none, marks the source unknown, so onCreate skips setup and onResume
		// finishes the activity.
		bIsPerspectiveImg = intent.getBooleanExtra("IS_PERSPECTIVE_IMG", false);
		nCapturedFilePath = intent.getStringExtra("FILE_PATH");
		imageFromWhere = intent.getStringExtra("WHERE");
		bAutoPerspectiveCorner = intent.getBooleanExtra("MAKE_PERSPECTIVE_CORNER", false);
		bIsCapturePerspectiveState = intent.getBooleanExtra("IS_CAPTURE_PERSPECTIVE_STATE", false);
			
		iPage = new HSPrep.cIdPage();
		
		if ("ONLYFILEPATH".equals(imageFromWhere)) {
			Log.i(TAG, "intent ONLYFILEPATH");
			bIsLoadImageMode = true;
			
			//checks if the file should be loaded from local file path or external file path(http://..., https://...)
			if(nCapturedFilePath != null) {
				// An http or https address anywhere in the path makes the format check in onCreate
				// use the URI instead of the file.
				if(nCapturedFilePath.matches("(?i).*http://.*") || nCapturedFilePath.matches("(?i).*https://.*")) {
					mIsLocalFilePath = false;												
				}
			}
			mImageUri = intent.getData();	
			bUnknownSource = false;
		} else if ("SHOW_IMAGE".equals(imageFromWhere)) {
			mImageUri = intent.getData();
			bUnknownSource = false;
		} else {
			Log.e(TAG, "There is no information for starting capture result");
			bUnknownSource = true;
		}
	}
	
	/* Crop the part of the bitmap around (x, y) for the magnifier thumbnail */	
	private Bitmap getThumbnailForBitmap(int x, int y, Bitmap bitmap, int length, int[] gap) {
		// Fills gap with how far the crop reaches left, up, right and down from (x, y), at most
		// length each and cut at the bitmap edges, then crops that region. Length 60 on a 1000x800
		// bitmap at (20, 400) gives gap {20, 60, 60, 60} and a crop at (0, 340) sized 80x120.
		// Returns null when the bitmap or gap is null or the crop is rejected.
		boolean goToFinally = false;
		Bitmap gBitmap = null;

		if(bitmap == null || gap == null) {
			Log.e(TAG, "getThumbnailForBitmap:null");
		}
		else {
			gap[0] = length;
			gap[1] = length;
			gap[2] = length;
			gap[3] = length;

			if( x < length ) {
				if( y < length ) {
					gap[0] = x;
					gap[1] = y;
				}
				else if( y > bitmap.getHeight() - length ) {
					gap[0] = x;
					gap[3] = bitmap.getHeight() - y;
				}
				else {
					gap[0] = x;
				}
			}
			else if( x > bitmap.getWidth() - length ) {
				if( y < length ) {
					gap[1] = y;
					gap[2] = bitmap.getWidth() - x;
				}
				else if( y > bitmap.getHeight() - length ) {
					gap[2] = bitmap.getWidth() - x;
					gap[3] = bitmap.getHeight() - y;
				}
				else {
					gap[2] = bitmap.getWidth() - x;
				}
			}
			else {	// length <= x <= bitmap.getWidth() - length
				if( y < length ) {
					gap[1] = y;
				}
				else if( y > bitmap.getHeight() - length ) {
					gap[3] = bitmap.getHeight() - y;
				}
			}
			try{
				gBitmap = Bitmap.createBitmap(bitmap, x - gap[0], y - gap[1], gap[0] + gap[2], gap[1] + gap[3]);
			} catch (IllegalArgumentException err) {
				Log.e(TAG, "getThumbnailForBitmap:IllegalArgumentException(" + bitmap.getWidth() + "x" + bitmap.getHeight() + "," + 
						x + "," + y + "," + gap[0] + "," + gap[1] + "," + gap[2] + "," + gap[3] + ")");
				if(goToFinally)
				{
					gBitmap.recycle();
					gBitmap = null;
				}
			}
		}
		return gBitmap;
	}
	
	
	/**
	 * Same extent rules as getThumbnailForBitmap, measured against the view. The crop comes from
	 * the view's drawing cache so the drawn lines are included, and its size is capped at the view
	 * size. The cache is disabled again afterwards. Returns null when gap is null or the crop
	 * fails.
	 */
	private Bitmap getThumbnailForView(int x, int y, View v, int length, int[] gap) {
		boolean goToFinally = false;
		Bitmap gBitmap = null;
		if( gap == null ) {
		}
		else {
			gap[0] = length;
			gap[1] = length;
			gap[2] = length;
			gap[3] = length;
			
			if( x < length ) {
				if( y < length ) {
					gap[0] = x;
					gap[1] = y;
				}
				else if( y > v.getHeight() - length ) {
					gap[0] = x;
					gap[3] = v.getHeight() - y;
				}
				else {
					gap[0] = x;
				}
			} 
			else if( x > v.getWidth() - length ) {
				if( y < length ) {
					gap[1] = y;
					gap[2] = v.getWidth() - x;
				}
				else if( y > v.getHeight() - length ) {
					gap[2] = v.getWidth() - x;
					gap[3] = v.getHeight() - y;
				}
				else {
					gap[2] = v.getWidth() - x;
				}
			}
			else {	// length <= x <= v.getWidth() - length
				if( y < length ) {
					gap[1] = y;
				}
				else if( y > v.getHeight() - length ) {
					gap[3] = v.getHeight() - y;
				}
			}
			
			v.setDrawingCacheEnabled(true);
			v.buildDrawingCache();
			int width = gap[0] + gap[2];
			int height = gap[1] + gap[3];
			if(width > v.getWidth())
			{
				width = v.getWidth();
			}
			if(height > v.getHeight())
			{
				height = v.getHeight();
			}
			try{
				gBitmap = Bitmap.createBitmap(v.getDrawingCache(), x - gap[0], y - gap[1], width, height);
			} catch (IllegalArgumentException err) {
				Log.e(TAG, "getThumbnailForView:IllegalArgumentException(" + 
									x + "," + y + "," + gap[0] + "," + gap[1] + "," + gap[2] + "," + gap[3] + ")");
				if(goToFinally)
				{
					gBitmap.recycle();
					gBitmap = null;
				}
			}
		
			v.setDrawingCacheEnabled(false);
		}
		return gBitmap;
	}
	
	/**
	 * Builds a square of side 2 * length on a fixed background and draws each crop offset by
	 * length minus its left and top gaps. The touch point thus lands at (length, length) even
	 * where a crop was cut at an edge, and the pointer is centred there. Returns null if either
	 * crop is null.
	 */
	private Bitmap overlayBitmap( Bitmap bmp1, Bitmap bmp2, int length, int[] gap1, int[] gap2) {
		Bitmap bmOverlay2= null;
		if( bmp1 == null || bmp2 == null) {
		}
		else {
			bmOverlay2 = Bitmap.createBitmap(length*2, length*2, bmp1.getConfig());
			Canvas canvas = new Canvas(bmOverlay2);
			/* constant color for Background */
			canvas.drawColor(Color.parseColor("#f6f5ef"));
			canvas.drawBitmap(bmOverlay2, new Matrix(), null);
			canvas.drawBitmap(bmp1, length-gap1[0], length-gap1[1], null);
			canvas.drawBitmap(bmp2, length-gap2[0], length-gap2[1], null);
			
			canvas.drawBitmap(mRotationPointer, length - (mRotationPointer.getWidth()/2), length - (mRotationPointer.getHeight()/2), null);

		}
		return bmOverlay2;
	}
	
	/**
	 * Shows or hides the magnifier's layout, image and pointer together.
	 */
	private void setThumbnailEdgeVisibility(int visibility) {
		findViewById(R.id.postview_thumbnail_edge_layout).setVisibility(visibility);
		findViewById(R.id.postview_thumbnail_edge_image).setVisibility(visibility);
		findViewById(R.id.postview_thumbnail_edge_pointer).setVisibility(visibility);
	}
	
	/**
	 * Moves two coordinates of one side by the same amount, so their midpoint lands on the touch
	 * coordinate, then updates the image copies. x values 100 and 140 with a touch at 150 give a
	 * difference of -30 and new values 130 and 170. Returns false and changes nothing if either
	 * value would leave the range between the two bounds.
	 */
	private boolean movePerspectiveCornerLines( int[] mscreenPt, int[] mimagePt,
					int bIsIndex, int bIeIndex, int lCornerIndex0, int lCornerIndex1, int DIsIndex) {
		int difference = 0;
		
		difference = ((mscreenPt[lCornerIndex0] + mscreenPt[lCornerIndex1]) / 2) - DIsIndex;	//Cal distance
		if( 	( (mscreenPt[lCornerIndex0]-difference < bIsIndex)	||	(mscreenPt[lCornerIndex0]-difference > bIeIndex) ) 
	    ||( (mscreenPt[lCornerIndex1]-difference < bIsIndex)	||	(mscreenPt[lCornerIndex1]-difference > bIeIndex) )	)
	    	return false;
		else{
			mscreenPt[lCornerIndex0] -= difference;
			mscreenPt[lCornerIndex1] -= difference;

			mimagePt[lCornerIndex0] = (int)(((float)mBitmap.getWidth() / mImageWidthInImageView) * mscreenPt[lCornerIndex0]);
			mimagePt[lCornerIndex1] = (int)(((float)mBitmap.getWidth() / mImageWidthInImageView) * mscreenPt[lCornerIndex1]);
			return true;
		}
	}
	
	/**
	 * Checks each pair of corners once. With a 500x400 displayed image the limit is min(100, 80) =
	 * 80, so two corners 70 apart fail. Integer division truncates each fifth.
	 */
	private boolean checkMinimumLength( int[] mScreenCornerPt ) {
		
		/* every pair of corners must be at least a fifth of the smaller image side apart */
		
		for(int i = 0; i < mScreenCornerPt.length; i += 2) {
			for(int j = i; j < mScreenCornerPt.length; j += 2) {
				if(i == j) { // compare with itself 
				}
				else {
					if( Math.sqrt(  Math.pow(mScreenCornerPt[i] - mScreenCornerPt[j], 2) + 
									Math.pow(mScreenCornerPt[i+1] - mScreenCornerPt[j+1], 2) )
						< Math.min( mImageWidthInImageView / 5, mImageHeightInImageView / 5) ) {
							return false;
					}
				}
			}
		}

		return true;
	}
	
	/** 
	* checks if the point touches a corner or the middle of a side.
	*/
	private boolean isCornerPickerCornerTouched(float x, float y) {
		// Corners are tested first, so a point near both a corner and a side midpoint picks the
		// corner. The hit zone extends under 80 pixels each way. Returns false when there is no
		// image rectangle.
		int i;
		float aa, bb; 
		if (getImageViewRect() != null) {
			for(i = 0; i < mScreenCornerPt.length; i+=2) {
				aa = Math.abs(x - mScreenCornerPt[i]);
				bb = Math.abs(y - mScreenCornerPt[i+1]);
				if( aa < 80 && bb < 80 ) {
					mEditPerspectiveCorner = i;
					return true;
				}
		  	} 
			
			for(i = 0; i < 8; i+=2) {
				// Each side midpoint pairs corner i/2 with the previous corner: the left side for
				// 8, top for 10, right for 12, bottom for 14. Each coordinate is halved before
				// adding, so odd values round down twice.
				aa = Math.abs(x - mScreenCornerPt[i]/2 - mScreenCornerPt[(i+6)%8]/2);
				bb = Math.abs(y - mScreenCornerPt[i+1]/2 - mScreenCornerPt[(i+7)%8]/2);
				if( aa < 80 && bb < 80 ) {
					mEditPerspectiveCorner = 8+i;
					return true;
				}
			} 
		}  else {
			Log.i(TAG, "getImageViewRect() is null");
			return false;
		}
		return false;
	}
	
	/**
	 * return new corner for rotated screen
	 */
	private int[] getForcedRotatedCorner(int angle, int[] cornerPt, int w, int h) {
		
		// Turns a quadrilateral a quarter turn within a w x h bitmap and shifts each corner by
		// slots so the array starts from the new top-left. For +90, corner k at (x, y) goes to
		// slot k+1 at (h - y, x); on a 400x300 bitmap, top-left (0, 0) becomes top-right (300, 0).
		// For -90 or 270, it goes to slot k+3 at (y, w - x), so (0, 0) becomes bottom-left (0,
		// 400). Any other angle returns all zeros, and the slot arithmetic assumes eight values.
		int[] corner = new int[cornerPt.length];

		if (angle == 90) {
			for (int i = 0; i < cornerPt.length; i+=2) {
				corner[(i+2) % 8] = h - cornerPt[i*1 + 1];
				corner[(i+3) % 8] = cornerPt[i*1];
			}
		} else if (angle == -90 || angle == 270) {
			for (int i = 0; i < cornerPt.length; i+=2) {
				corner[(i+6) % 8] = cornerPt[i*1 + 1];
				corner[(i+7) % 8] = w - cornerPt[i*1];
			}
		}
		return corner;
	}
	
	/**
	 * Forwards messages to the activity through a weak reference, so queued delayed messages do
	 * not keep a destroyed activity alive. Messages that arrive after the activity has been
	 * collected are dropped.
	 */
	static class MainHandler extends Handler {
        private final WeakReference<CornerPickingActivity> mPostViewActivity;

        MainHandler(CornerPickingActivity activity) {
            mPostViewActivity = new WeakReference<CornerPickingActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
        	CornerPickingActivity activity = mPostViewActivity.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
}
