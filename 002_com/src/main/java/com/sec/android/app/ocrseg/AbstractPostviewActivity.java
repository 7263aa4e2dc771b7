/*
 * Base activity for a post-capture image screen: it loads a picture from a local file path or a
 * content URI into mBitmap, fixes its EXIF rotation, brings its size into a supported range, and
 * shows a separately sized copy in a PostImageView. onCreate records the usable display size,
 * initPostView binds the image view, decodeImageForView fills mBitmap, and setImageAndDisplayWH
 * then derives the on-screen image size and centering offsets from mBitmap, the real display size
 * and dimension resources. calculateDisplayWidthRate and calculateDisplayHeightRate only give
 * meaningful ratios after setImageAndDisplayWH has run with a non-null mBitmap. The many protected
 * fields (rectangle lists, corner point arrays, file paths, mode flags) are state shared with
 * subclasses, which also supply the highlight view, the image view rectangle and the end of the
 * perspective animation.
 */
package com.sec.android.app.ocrseg;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.sec.cidt.HSPrep;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public abstract class AbstractPostviewActivity extends Activity{
	private static final String TAG = "AbstractPostviewActivity";
	
	protected static final int RECT_MARGIN = 100;
	public static final String KEY_POSTVIEW_RESULT = "postview_result";
    protected static final int HS_BLOCK_TYPE_TEXT = 0;
    protected static final int HS_BLOCK_TYPE_IMAGE = 1;

    protected static final int EDIT_MODE_DEACTIVE = 0;
    protected static final int EDIT_MODE_ACTIVE = 1;
    
    protected static final int GET_RESULT_OK = 0;
    protected static final int GET_RESULT_NO_TEXT = 1;
    protected static final int GET_RESULT_ERROR = 2;
    protected static final int GET_RESULT_ERROR_SIZE = 3;
    protected static final int GET_RESULT_ERROR_FORMAT = 4;

    public static final String KEY_SETTING_RECOGNITION_SWITCH = "setting_image_recog";
    public static final String KEY_SETTING_AUTO_SAVE_SWITCH = "setting_image_auto_save";
    public static final String KEY_NOTIFICATION_LEARNING_POPUP = "notification_learning_popup";
    protected static final int RECT_DETECT_MARGIN = 30;
    protected String mDropBoxDirectory = null;
    protected TextToSpeech mTTS = null;
    protected int mScreenEditMode = EDIT_MODE_DEACTIVE; //0: view mode, 1: pick four corners mode
    protected int mSelectedRectIndex = -1; // -1 : No rect is selected
    protected boolean bIsTouchRectSide = false;
    protected boolean bIsRectJustAdded = false;
    protected int mTempSelectedIndex = -1; // used for keeping mSelectedRectIndex
    protected boolean bIsBlurAniState = false; 
    protected int mIsScreenLocked = -1;
    
    /**
     * Page object from HSPrep; this class only declares it, starting as null.
     */
    protected HSPrep.cIdPage iPage = null;
    
    /**
     * This list and mScreenRect are handed out by reference through the getters below, and the
     * setters swap in a new list object, so a caller holding the old list stops seeing later
     * changes.
     */
    protected ArrayList<RectF> mImageRect = new ArrayList<RectF>();
    protected ArrayList<RectF> mScreenRect = new ArrayList<RectF>();
    protected ArrayList<RectF> mCropShareImageRect = new ArrayList<RectF>();
    protected ArrayList<String> mCropFilePath = new ArrayList<String>();
    protected ArrayList<String> mCropOriginFilePath = new ArrayList<String>();
    protected ArrayList<Integer> mCropImageType = new ArrayList<Integer>(); // 0:Text,1:Image
    protected ArrayList<Integer> mCropImageTracingType = new ArrayList<Integer>(); // 0:Origin,1:Tracing,2:arrow
    protected ArrayList<Boolean> bIsImageContainTexts = new ArrayList<Boolean>();
    protected ArrayList<Boolean> bIsCheckedValidRect = new ArrayList<Boolean>();
    // ---Perspective Correction---
    protected boolean bAutoPerspectiveCorner = true;
    protected boolean bIsPerspectiveImg = false;
    protected boolean bIsCapturePerspectiveState = false;
    protected boolean bIsRetailMode = false;
    protected boolean bIsForceCancel = false;
    protected float mPerspectiveProcessRate;
    protected String mBeforePerspectiveFilePath = null;
    protected int[] mImageCornerPt = new int[8]; // 8 coordinate (x1,y1,,x4,y4)
    protected int[] mImagePersCornerPt = new int[8]; // 8 coordinate (x1,y1,,x4,y4)
    protected int[] mScreenCornerPt = new int[8]; // 8 coordinate (x1,y1,,x4,y4)
    protected int[] mPersAniTransArea = new int[8];
    protected int[] mOriginalScreenCornerPt = new int[8];
    protected int[] mScreenCornerFullPt = new int[8]; // 8 coordinate (x1,y1,,x4,y4)
    protected int mPerspectImageMarginLeft = 0;
    protected int mPerspectImageMarginTop = 0;
    protected int mPerspectImageMarginRight = 0;
    protected int mPerspectImageMarginBottom = 0;

    protected Bitmap[] mPerspectiveThumbImg = null;
    protected boolean bIsPerspectiveImage = false;
	protected boolean bIsPerspectiveAniState = false;
	
    protected int[] mPerspectiveCornerImagePt = new int[16];
    protected int[] mPerspectiveCornerScreenPt = new int[16];
    
	protected static final int PERSPECTIVE_SCENE_NUM = 10;
	protected static final int PERSPECTIVE_SCENE_WAIT_TIME = 0;
    protected static final int PERSPECTIVE_CONFIDENCE_VALUE = 80;
	protected int mPerspectiveFrameIndex = 0;
	
    protected static final String PERSPECTIVE_IMAGE_BG = "#f6f5ef";
    protected String imageFromWhere = null;
    protected String nCapturedFilePath = null; //for original captured image or loaded image from Gallery
    protected String nTempCapturedFilePath = null; //for original captured image or loaded image from Gallery
    protected String nCroppedFilePath = null; //for drawing cropping image
    
    protected Uri mImageUri = null;
    
    protected boolean bUnknownSource = false;
    protected boolean mIsLocalFilePath = true;
    
    protected boolean mIsSupportFormat = true;
    /**
     * Compared against ExifInterface rotation constants in decodeImageForView; only the 90, 180
     * and 270 degree values trigger a rotation there.
     */
    protected int mImageOrientation = 0; // EXIF orientation value of the image
    
    protected Boolean bIsLoadImageMode = false; // for checking loaded image

	protected static final int REQUEST_PICK_FROM_ALBUM = 1111;
	protected static final int REQUEST_ONLY_FILEPATH = 2222;
	protected static final int REQUEST_SNOTE = 3333;

    /**
     * Overwritten by setImageAndDisplayWH with the on-screen bounds of the fitted image; this
     * initial box is what callers see until that runs with a bitmap.
     */
    protected RectF mOldBitmapRect = new RectF(0, 0, 719, 959);
    protected float mOldScale = 1.0f;
    protected File tempFile = null;
    protected boolean bIsDonePressed = false;
    protected boolean bIsRotationPressedOnce = false;
    protected boolean IsSwitchButtonChecked = false;
    
    /**
     * Default size taken from the camera's default back resolution; setImageAndDisplayWH replaces
     * both width and height with the decoded bitmap's size, and the display rate methods divide by
     * the view size using these values.
     */
    protected int nCapturedImageWidth = CameraResolution.getIntWidth(CameraResolution.getResolutionID(Feature.BACK_CAMERA_PICTURE_DEFAULT_RESOLUTION));
    protected int nCapturedImageHeight = CameraResolution.getIntHeight(CameraResolution.getResolutionID(Feature.BACK_CAMERA_PICTURE_DEFAULT_RESOLUTION));
    /**
     * Display-area defaults that setImageAndDisplayWH overwrites from the real screen size minus
     * margins and the action bar height.
     */
    protected int nWholeDisplayWidth = 1080;
    protected int nWholeDisplayHeight = 1920;
    protected int nOriginDisplayWidth = 1440;
    protected int nOriginDiaplayHeight = 2560;
    /**
     * A decoded file whose width or height exceeds this is sampled at half size in
     * decodeImageForView.
     */
    protected int nBitmapMaxSize_DownScale = 6528; // for load image from gallery
    /**
     * decodeImageForView shrinks mBitmap so its longer side equals this when either side is
     * larger.
     */
    protected int nBitmapMaxSize_Support = 3584;  // for image view
    /**
     * Cap on the longer side of the copy that setImageView puts on screen.
     */
    protected int nBitmapMaxSize_View = 2048;
    protected int nBitmapMaxSize_BlurVI = 1632;  // for blur visual effect
    protected int nBitmapMaxSize_PersVI = 816;
    /**
     * Only when both sides are below this does decodeImageForView upscale, making the longer side
     * nBitmapMinSize_UpScale.
     */
    protected int nBitmapMinSize_Support = 1280;
    protected int nBitmapMinSize_UpScale = 2048;
    /**
     * Filled in onCreate from Display.getSize, the app-usable area, unlike setImageAndDisplayWH
     * which uses the full real size.
     */
    protected int nCurrentDisplayWidth = 1440;
    protected int nCurrentDisplayHeight = 2560;
    /**
     * Centering gaps between the fitted image and the display area, computed in
     * setImageAndDisplayWH; top equals bottom and left equals right because the leftover space is
     * split evenly.
     */
    protected int nYTopExtra = 0;
    protected int nYBottomExtra = 0;
    protected int nXLeftExtra = 0;
    protected int nXRightExtra = 0;
    protected int nYTopExtraBeforeScaling = 0;
    protected int nXLeftExtraBeforeScaling = 0;
    protected int mImageWidthInImageView = 0;
    protected int mImageHeightInImageView = 0;
	//-- start, image view margins
    protected int mIVMarginLeft = 0;
    protected int mIVMarginTop = 0;
    protected int mIVMarginRight = 0;
    protected int mIVMarginBottom = 0;
    protected int mIVCropMarginTop = 0;
    protected int mIVCropMarginBottom = 0;
    protected int mIVMarginExtendedWidth = 0;
    protected int mIVMarginExtendedHeight = 0;
    //-- end, image view margins
    
    protected final float FLT_EPSILON = 0.00001f;
    
    protected ImageButton mRemoveRectButton = null;
    
    protected Bitmap mBitmap = null;
    protected Bitmap mBitmapForView = null;
    protected PostImageView mImageView = null;
    protected PostDrawingView mDrawingView = null;
    
    protected ActionBar mActionBar = null;
    protected RelativeLayout mSegSwitchPopup = null;
    protected Switch mSegSwitchButton = null;
    protected RelativeLayout mSelectRectGroup = null;
    protected RelativeLayout mPostviewInfoGroup = null;
    protected RelativeLayout mCornerPickerRectGroup = null;
	protected Rect thumbnailEdgeImageRect = null;
    protected boolean mIsDetectWrongEdge = false;
    
    protected RelativeLayout mBlurAniView = null;
    protected ImageView mBlurAniCircleImg = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	Log.v(TAG, "onCreate");
    	
    	// Feature setup runs before anything else in this activity reads Feature flags such as the
    	// extended-screen check in setImageAndDisplayWH.
    	FeatureManage.initFeature(this);
        
        // Temporary path for the cropped image, built from a string resource directory plus a
        // fixed file name.
        nCroppedFilePath = getString(R.string.ocr_temp_file_path) + "/" + "PostViewCroppedTempImage.jpg";
        
        Point outSize = new Point();
        Display display = getWindowManager().getDefaultDisplay();
        // getSize reports the area available to the app, which can be smaller than the physical
        // screen measured later with getRealSize.
        display.getSize(outSize);
    	nCurrentDisplayWidth = outSize.x;
    	nCurrentDisplayHeight = outSize.y;
    }
    /**
     * Must run after the layout is set so findViewById finds the view; setImageView dereferences
     * mImageView without a null check.
     */
    protected void initPostView() {
        mImageView = (PostImageView) findViewById(R.id.imageViewOfPostView);
		mImageView.setContentDescription(" ");
		
    }
    
	/**
	 * Reads every margin from dimension resources, truncating pixel floats to int;
	 * setImageAndDisplayWH calls this each time, so values set through the four-argument overload
	 * are replaced there.
	 */
	protected void setIVMarginValues() {
		mIVMarginLeft = (int) getResources().getDimension(R.dimen.postimageview_layout_margin_left);
        mIVMarginTop = (int) getResources().getDimension(R.dimen.postimageview_layout_margin_top);
        mIVMarginRight = (int) getResources().getDimension(R.dimen.postimageview_layout_margin_right);
        mIVMarginBottom = (int) getResources().getDimension(R.dimen.postimageview_layout_margin_bottom);
        mIVCropMarginTop = (int) getResources().getDimension(R.dimen.cropimageview_layout_margin_top);
        mIVCropMarginBottom = (int) getResources().getDimension(R.dimen.cropimageview_layout_margin_bottom);
        
        mIVMarginExtendedWidth = (int) getResources().getDimension(R.dimen.postimageview_layout_margin_extended_width);
        mIVMarginExtendedHeight = (int) getResources().getDimension(R.dimen.postimageview_layout_margin_extended_height);
	}
	
	/**
	 * Sets only the four basic margins; the crop and extended-screen margins keep their earlier
	 * values.
	 */
	protected void setIVMarginValues(int left, int top, int right, int bottom) {
		mIVMarginLeft = left;
        mIVMarginTop = top;
        mIVMarginRight = right;
        mIVMarginBottom = bottom;
	}

	public boolean getIsScreenCropMode() {
		// Any non-zero edit mode, not only EDIT_MODE_ACTIVE, counts as crop mode.
		return mScreenEditMode != 0 ? true : false;
	}
    
    public boolean isPortrait(){
    	Configuration configuration = getResources().getConfiguration();
    	// Landscape and undefined orientations both report false.
    	if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
    		return true;
    	} else {
			return false;
    	}
    }
    
    public void setOnTouchRectSide(boolean isTouchSide){
        this.bIsTouchRectSide = isTouchSide;
    }
    
    public boolean getIsRectJustAdded(){
        return bIsRectJustAdded;
    }
    
    public void setIsRectJustAdded(boolean value){
        this.bIsRectJustAdded = value;
    }
    public int getSelectedRectIndex(){
        return mSelectedRectIndex;
    }
    
    public ImageButton getmRemoveRectButton(){
    	return mRemoveRectButton;
    }
    
    public RelativeLayout getmSegSwitchPopup(){
        return mSegSwitchPopup;
    }
    
    public RelativeLayout getmSelectRectGroup(){
    	return mSelectRectGroup;
    }
    
    /**
     * Delete exist file.
     * 
     * @param ref_file File instance.
     */
    public void deleteFile(File ref_file) {
    	
    	// The Throwable is concatenated into the message, so only its string form is logged, not a
    	// stack trace.
    	Log.i(TAG, "delet file"+ new Throwable() );

		if (ref_file.exists()) {
			if (ref_file.delete()) {
				
				// notify the media scanner of the deletion
			    Uri videoUri = Uri.fromFile(ref_file);
				// Tells media listeners the file at this URI has changed so stale entries can be
				// dropped; a failed delete sends nothing.
				sendBroadcast(new Intent("android.intent.action.MEDIA_SCAN", videoUri));
									
				Log.v(TAG,"[OCR]file delete Success "+ref_file.getName()+", URI : "+Uri.fromFile(ref_file));
			} else {
				Log.e(TAG,"[OCR]file delete Fail "+ref_file.getName()+", URI : "+Uri.fromFile(ref_file));
			}
		}
	}
    
    /**
     * from_what is read only when mIsLocalFilePath is true; otherwise the image comes from
     * mImageUri through MediaStore. On any failure mBitmap ends up null.
     */
    protected void decodeImageForView(String from_what) {
        Log.i(TAG, "decodeImageForView #S");
        
        // The old bitmap is released first, so a failed decode leaves mBitmap null rather than
        // holding the previous image.
        if(mBitmap!=null){
            mBitmap.recycle();
            mBitmap = null;
        }
        
    	try {
    		if (mBitmap == null) {
        		if (mIsLocalFilePath) {
        			BitmapFactory.Options option= new BitmapFactory.Options();
                    // Bounds-only pass: fills outWidth and outHeight without allocating pixels, so
                    // the sample size can be chosen before the real decode.
                    option.inJustDecodeBounds = true;
                    option.inMutable = true;
        			BitmapFactory.decodeFile(from_what, option);
        			
        			option.inJustDecodeBounds = false;
                    int imageWidth = option.outWidth;
                    int imageHeight = option.outHeight;
        			// Sampling at 2 halves each side: an 8000x6000 file decodes to 4000x3000,
        			// while a 6000x4000 file stays full size.
        			if(imageWidth > nBitmapMaxSize_DownScale || imageHeight > nBitmapMaxSize_DownScale){
                        option.inSampleSize = 2;
                    }else{
                        option.inSampleSize = 1;
                    }
                    Log.i(TAG, "decodeImageForView:original:"+imageWidth+"x"+imageHeight);
        			option.inPurgeable = true;
        			mBitmap = BitmapFactory.decodeFile(from_what, option);
        		} else {
        			// The content URI path decodes at full size with no sampling, leaving size
        			// control to the scaling steps below.
        			mBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(),mImageUri);
        		}
    		}
    		
    	}catch (IOException err) {
    		// An IOException leaves mBitmap null, so the orientation and resize steps below are
    		// skipped.
    		Log.e(TAG, "[decodeImageForView()] IOException !");
        }catch(OutOfMemoryError err){
            err.printStackTrace();
            Log.e(TAG, "[decodeImageForView()] Out of memory 1st !");
            if(mBitmap!=null){
                mBitmap.recycle();
                mBitmap = null;
            }
            System.gc();
            try {
                if (mIsLocalFilePath) {
                    BitmapFactory.Options option= new BitmapFactory.Options();
                    option.inJustDecodeBounds = true;
                    option.inMutable = true;
                    BitmapFactory.decodeFile(from_what, option);
                    
                    option.inJustDecodeBounds = false;
                    int imageWidth = option.outWidth;
                    int imageHeight = option.outHeight;
                    if(imageWidth > nBitmapMaxSize_DownScale || imageHeight > nBitmapMaxSize_DownScale){
                        option.inSampleSize = 2;
                    }else{
                        option.inSampleSize = 1;
                    }
                    
                    option.inPurgeable = true;
                    mBitmap = BitmapFactory.decodeFile(from_what, option);
                } else {
                    mBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(),mImageUri);
                }
            }catch (IOException err1) {
                Log.e(TAG, "[decodeImageForView()] IOException !");
            }catch(OutOfMemoryError err1){
                err1.printStackTrace();
                Log.e(TAG, "[decodeImageForView()] Out of memory 2nd !");
                if(mBitmap!=null){
                    mBitmap.recycle();
                    mBitmap = null;
                }
                System.gc();
            }
        }
    	if (mBitmap != null) {
    		// Rotation is skipped for perspective-corrected images and for any EXIF value other
    		// than the three plain rotations, such as mirrored orientations.
    		if(!bIsPerspectiveImg
    				&& (mImageOrientation == ExifInterface.ORIENTATION_ROTATE_90
    				|| mImageOrientation == ExifInterface.ORIENTATION_ROTATE_180
    				|| mImageOrientation == ExifInterface.ORIENTATION_ROTATE_270)){        	
    			final Bitmap t_bitmap;
    			t_bitmap = ImageManager.rotateBitmap(
    					mBitmap
    					, ImageManager.changeExifOrientationToRealValue(mImageOrientation));
    			mBitmap.recycle();
    			mBitmap = t_bitmap;
    		}
    		
			if (mBitmap != null){
				// Shrinks so the longer side becomes nBitmapMaxSize_Support with aspect kept by
				// integer division: 4000x3000 becomes 3584x2688.
				if(mBitmap.getWidth() > nBitmapMaxSize_Support || mBitmap.getHeight() > nBitmapMaxSize_Support){
					Log.i(TAG, "decodeImageForView:original:"+mBitmap.getWidth()+"x"+mBitmap.getHeight());
                    int newDstWidth = 0;
                    int newDstHeight = 0;
                    if (mBitmap.getWidth()>=mBitmap.getHeight()) {
                    	newDstWidth = nBitmapMaxSize_Support;
                    	newDstHeight = (mBitmap.getHeight()*newDstWidth)/mBitmap.getWidth();
					} else {
						newDstHeight = nBitmapMaxSize_Support;
						newDstWidth = (mBitmap.getWidth()*newDstHeight)/mBitmap.getHeight();
					}
                    Bitmap bmptemp = null;
                    try{
                        bmptemp = Bitmap.createScaledBitmap(mBitmap, newDstWidth, newDstHeight, true);
                        // The source is recycled only after the scaled copy exists, so if both
                        // scaling attempts run out of memory mBitmap still holds the unscaled
                        // image.
                        mBitmap.recycle();
                        mBitmap = bmptemp;
                    }catch(OutOfMemoryError err){
                        Log.e(TAG,"[decodeImageForView()] Scale:Out of memory 1st !(retry):"+err);
                        if(bmptemp!=null){
                            bmptemp.recycle();
                            bmptemp = null;
                        }
                        System.gc();
                        try{
                            bmptemp = Bitmap.createScaledBitmap(mBitmap, newDstWidth, newDstHeight, true);
                            mBitmap.recycle();
                            mBitmap = bmptemp;
                        }catch(OutOfMemoryError errorRetry){
                            Log.e(TAG,"[decodeImageForView()] Scale:Out of memory 2nd !(ignore):"+errorRetry);
                            if(bmptemp!=null){
                                bmptemp.recycle();
                            }
                        }
                    }
				}
				else if(mBitmap.getWidth() < nBitmapMinSize_Support && mBitmap.getHeight() < nBitmapMinSize_Support){
					Log.i(TAG, "decodeImageForView:original:"+mBitmap.getWidth()+"x"+mBitmap.getHeight());
                    int newDstWidth = 0;
                    int newDstHeight = 0;
                    if (mBitmap.getWidth()>=mBitmap.getHeight()) {
                        newDstWidth = nBitmapMinSize_UpScale;
                    	newDstHeight = (mBitmap.getHeight()*newDstWidth)/mBitmap.getWidth();
					} else {
                        newDstHeight = nBitmapMinSize_UpScale;
						newDstWidth = (mBitmap.getWidth()*newDstHeight)/mBitmap.getHeight();
					}
                    Bitmap bmptemp = null;
                    try{
                        bmptemp = Bitmap.createScaledBitmap(mBitmap, newDstWidth, newDstHeight, true);
                        mBitmap.recycle();
                        mBitmap = bmptemp;
                    }catch(OutOfMemoryError err){
                        Log.e(TAG,"[decodeImageForView()] Scale:Out of memory 1st !(retry):"+err);
                        if(bmptemp!=null){
                            bmptemp.recycle();
                            bmptemp = null;
                        }
                        System.gc();
                        try{
                            bmptemp = Bitmap.createScaledBitmap(mBitmap, newDstWidth, newDstHeight, true);
                            mBitmap.recycle();
                            mBitmap = bmptemp;
                        }catch(OutOfMemoryError errorRetry){
                            Log.e(TAG,"[decodeImageForView()] Scale:Out of memory 2nd !(ignore):"+errorRetry);
                            if(bmptemp!=null){
                                bmptemp.recycle();
                            }
                        }
                    }
				}
    			if (mBitmap != null) {
                    Log.i(TAG, "decodeImageForView:output:mBitmap:"+mBitmap.getWidth()+"x"+mBitmap.getHeight());
				}
			} else {
                Log.e(TAG, "[decodeImageForView()] Error, mBitmap == null !");
			}
    	}
        Log.i(TAG, "decodeImageForView #E");
    }//endof decodeImageForView
    /**
     * The view gets its own bitmap, separate from the_bitmap, so recycling mBitmapForView never
     * touches the caller's bitmap. The previous view bitmap is recycled only once a new one has
     * been shown, and is kept otherwise.
     */
    protected void setImageView(Bitmap the_bitmap){
        // Worked size: a 3584x2688 source is shown as 2048x1536, since 2688*2048/3584 is 1536.
        Log.i(TAG, "setImageView #S");
        Bitmap oldBitmapForView = mBitmapForView;
        mBitmapForView = null;
        if(the_bitmap!=null){
            // Sources larger than nBitmapMaxSize_View on either side get a scaled copy with the
            // longer side at that cap; smaller sources get a mutable copy at the same config.
            if(the_bitmap.getWidth() > nBitmapMaxSize_View || the_bitmap.getHeight() > nBitmapMaxSize_View){
                Log.i(TAG, "decodeImageForView:original:"+the_bitmap.getWidth()+"x"+the_bitmap.getHeight());
                int newDstWidth = 0;
                int newDstHeight = 0;
                if (the_bitmap.getWidth()>=the_bitmap.getHeight()) {
                    newDstWidth = nBitmapMaxSize_View;
                    newDstHeight = (the_bitmap.getHeight()*newDstWidth)/the_bitmap.getWidth();
                } else {
                    newDstHeight = nBitmapMaxSize_View;
                    newDstWidth = (the_bitmap.getWidth()*newDstHeight)/the_bitmap.getHeight();
                }
                
                try{
                    mBitmapForView = Bitmap.createScaledBitmap(the_bitmap, newDstWidth, newDstHeight, true);
                }catch(OutOfMemoryError err){
                    Log.e(TAG,"[decodeImageForView()] Scale:Out of memory 1st !(retry):"+err);
                    if(mBitmapForView!=null){
                        mBitmapForView.recycle();
                        mBitmapForView = null;
                    }
                    System.gc();
                    try{
                        mBitmapForView = Bitmap.createScaledBitmap(the_bitmap, newDstWidth, newDstHeight, true);
                    }catch(OutOfMemoryError errorRetry){
                        Log.e(TAG,"[decodeImageForView()] Scale:Out of memory 2nd !(ignore):"+errorRetry);
                        if(mBitmapForView!=null){
                            mBitmapForView.recycle();
                            mBitmapForView = null;
                        }
                    }
                }
            }
            else{
                try {
                	mBitmapForView = the_bitmap.copy(the_bitmap.getConfig(), true);
	            } catch (OutOfMemoryError err) {
	                Log.e(TAG,"decodeImageForView : Out of memory :"+err);
	                if (mBitmapForView != null) {
	                    mBitmapForView.recycle();
	                    mBitmapForView = null;
	                }
	            }
            }
            if(mBitmapForView != null){
				// The new bitmap is shown only if a copy was made; on failure the view keeps
				// showing the old bitmap, which is restored into mBitmapForView below.
				mImageView.setImageBitmapResetBase(mBitmapForView, true);
			}
            
        }else{
            Log.e(TAG, "[setImageView()] Error, Bitmap is null !");
        }
        if(mBitmapForView == null){
            mBitmapForView = oldBitmapForView;
        }else if(oldBitmapForView != null){
            oldBitmapForView.recycle();
        }
        Log.i(TAG, "setImageView #E");
    }
    
    /**
     * Implemented by subclasses; this class declares the highlight show and hide hooks without
     * calling them.
     */
    public abstract void showHighlightView();
    
    public abstract void hideHighlightView();
    
    /**
     * Supplied by subclasses; this class declares it but does not read the rectangle itself.
     */
    public abstract RectF getImageViewRect();
    
    /**
     * Call after decodeImageForView: the size and offset part runs only if mBitmap is non-null,
     * and otherwise those fields keep their previous values.
     */
    protected void setImageAndDisplayWH(){
    	Point outSize = new Point();
    	Display display = getWindowManager().getDefaultDisplay();
    	
    	// getRealSize includes system decorations, unlike the getSize call in onCreate.
    	display.getRealSize(outSize);
        // Margins are reloaded here because the width and height below subtract them.
        setIVMarginValues();
        
    	nOriginDisplayWidth = outSize.x;
    	// Height excludes the action bar but not the image view margins, while nWholeDisplayHeight
    	// below excludes both.
    	nOriginDiaplayHeight = outSize.y-(int)(getResources().getDimension(R.dimen.postview_actionbarheight));
    	// The width subtracts the left margin twice; mIVMarginRight does not enter this figure.
    	nWholeDisplayWidth = outSize.x-(mIVMarginLeft*2);
    	// bAutoPerspectiveCorner selects the post view top and bottom margins; otherwise the crop
    	// view margins are used.
    	if (bAutoPerspectiveCorner) {
    	nWholeDisplayHeight = outSize.y-(mIVMarginTop+mIVMarginBottom)
    			-(int)(getResources().getDimension(R.dimen.postview_actionbarheight));
    	}else {
    		nWholeDisplayHeight = outSize.y-(mIVCropMarginTop+mIVCropMarginBottom)
    				-(int)(getResources().getDimension(R.dimen.postview_actionbarheight));
    	}
    	
    	//-- start, extra margins for devices with an extended screen
    	if (Feature.IS_DEIVCE_HAVE_EXTENDED_SCREEN) {
    		if (isPortrait()) {
        		nWholeDisplayWidth = nWholeDisplayWidth - mIVMarginExtendedWidth;
        		nOriginDisplayWidth = nOriginDisplayWidth - mIVMarginExtendedWidth;
			}else {
	        	nWholeDisplayHeight = nWholeDisplayHeight - mIVMarginExtendedHeight;
	        	nOriginDiaplayHeight = nOriginDiaplayHeight - mIVMarginExtendedHeight;
			}
		}
    	//-- end, extra margins for devices with an extended screen
    	Log.i(TAG, "MarginDebug, nWholeDisplayWidth:" +nWholeDisplayWidth
    			+ ",nWholeDisplayHeight" +nWholeDisplayHeight);

    	
    	if(mBitmap != null){
    		nCapturedImageWidth = mBitmap.getWidth();
    		nCapturedImageHeight = mBitmap.getHeight();
    		
    		// Example: a 3584x2688 bitmap in a 1080x1600 area fits to 1080x810, giving nYTopExtra
    		// (1600-810)/2 = 395 and nXLeftExtra 0.
    		Point pt = getImageSizeInImageView(mBitmap);
    		mImageWidthInImageView = pt.x;
    		mImageHeightInImageView = pt.y;
    		
    		nYTopExtra = (nWholeDisplayHeight - mImageHeightInImageView) / 2;
            nYBottomExtra = nYTopExtra;
    		nXLeftExtra = (nWholeDisplayWidth - mImageWidthInImageView) / 2;
    		nXRightExtra = nXLeftExtra;
            
            //set boundary of image view
        	mOldBitmapRect.set(nXLeftExtra, nYTopExtra, nXLeftExtra + mImageWidthInImageView, nYTopExtra + mImageHeightInImageView);
    	}
    }
    
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.postview_action_bar_menu, menu);
		return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	// These four items are hidden every time the menu is prepared, so a subclass that wants
    	// any of them must make it visible again after calling this method.
    	menu.findItem(R.id.postview_menu_add).setVisible(false);
		menu.findItem(R.id.postview_menu_done).setVisible(false);
		menu.findItem(R.id.postview_menu_close).setVisible(false);
		menu.findItem(R.id.option_menu_loadimage).setVisible(false);
		if (mActionBar != null) {
			
			// Shows the up affordance and title but not the home icon, and only if mActionBar has
			// been assigned.
			mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(true);
            mActionBar.setDisplayShowHomeEnabled(false);
		}    
        return true;
    }    
    
    /**
     * Returns the live list, not a copy; changes made by the caller affect this activity's state.
     */
    public ArrayList<RectF> getScreenRect() {
		return mScreenRect;
	}

	public void setScreenRect(ArrayList<RectF> mScreenRect) {
		this.mScreenRect = mScreenRect;
	}

	public ArrayList<RectF> getImageRect() {
		return mImageRect;
	}

	public void setImageRect(ArrayList<RectF> mImageRect) {
		this.mImageRect = mImageRect;
	}

    /**
     * Both getters return the live lists, so callers can change them in place.
     */
    public ArrayList<Boolean> getCropImageContainTexts() {
        return bIsImageContainTexts;
    }

    public ArrayList<Boolean> getIsCheckedValidRect() {
        return bIsCheckedValidRect;
    }
    
    /**
     * Worked cases for a 1080x1600 area: 3584x2688 gives height ratio 0.595 and width ratio 0.301,
     * so the width limits and the result is 1080x810; a 300x200 bitmap gives ratios 8 and 3.6, the
     * width branch hits the 3x cap, and the result is 900x600.
     */
    protected Point getImageSizeInImageView(Bitmap bitmap){
        
        final float iw = nWholeDisplayWidth;
        final float ih = nWholeDisplayHeight;
        final float iW = bitmap.getWidth();
        final float iH = bitmap.getHeight();

        float newImageWidth;
        float newImageHeight;
        
        // fit the limiting side of the view, upscaling by at most 3x
        if (ih/iH <= iw/iW) {
        	if (ih/iH < 3) {
        		newImageWidth = iW * ih/iH;
        		newImageHeight = ih;
        	}else {
        		newImageWidth = iW * 3;
        		newImageHeight = iH * 3;
        	}
		} else {
			if (iw/iW < 3) {
				newImageWidth = iw;        
        		newImageHeight = iH * iw/iW;
			} else {
				newImageWidth = iW * 3;
        		newImageHeight = iH * 3;
			}
		}
        
        Log.i(TAG, "getImageSizeInImageView iw, ih : " +(int)newImageWidth + ","+(int)newImageHeight);
        
        return new Point((int)newImageWidth,(int)newImageHeight);
    }
    
    /**
     * Unlike the other two sizing methods, this overload always returns the whole display area,
     * stretching whatever size is passed in; setImageAndDisplayWH uses the Bitmap overload
     * instead.
     */
    protected Point getImageSizeInImageView(float bitmapWidth, float bitmapHeight){
    	
    	final float iw = nWholeDisplayWidth;
        final float ih = nWholeDisplayHeight;
        final float iW = bitmapWidth;
        final float iH = bitmapHeight;
        
        float newImageWidth;
        float newImageHeight;

        // These ratios feed only the log lines below and do not affect the result.
        float widthRatio = iw/iW;
        float heightRatio = ih/iH;
        
        Log.i(TAG, "getImageSizeInImageView scale ==========================================================");
        Log.i(TAG, "getImageSizeInImageView scale iw, ih, iW, iH : " + iw + ","+ ih + "," + iW+ ","+ iH);
        Log.i(TAG, "getImageSizeInImageView scale widthRatio : " + widthRatio + ",heightRatio:"+heightRatio);

        // the whole display area is used regardless of the bitmap size
        newImageWidth = nWholeDisplayWidth;
        newImageHeight = nWholeDisplayHeight;
        
        Log.i(TAG, "getImageSizeInImageView scale iw, ih : " +(int)newImageWidth + ","+(int)newImageHeight);
        return new Point((int)newImageWidth,(int)newImageHeight);
    }
    
    /**
     * Same fit and 3x cap as the Bitmap overload, but it takes the dimensions directly, so it
     * works without a decoded bitmap.
     */
    protected Point getImageSizeInImageViewNoRotation(float bitmapWidth, float bitmapHeight){
        final float iw = nWholeDisplayWidth;
        final float ih = nWholeDisplayHeight;
        final float iW = bitmapWidth;
        final float iH = bitmapHeight;

        float newImageWidth;
        float newImageHeight;
        
        // fit the limiting side of the view, upscaling by at most 3x
        if (ih/iH <= iw/iW) {
        	if (ih/iH < 3) {
        		newImageWidth = iW * ih/iH;
        		newImageHeight = ih;
        	}else {
        		newImageWidth = iW * 3;
        		newImageHeight = iH * 3;
        	}
		} else {
			if (iw/iW < 3) {
				newImageWidth = iw;        
        		newImageHeight = iH * iw/iW;
			} else {
				newImageWidth = iW * 3;
        		newImageHeight = iH * 3;
			}
		}
        
        Log.i(TAG, "getImageSizeInImageView scale iw, ih : " +(int)newImageWidth + ","+(int)newImageHeight);
        return new Point((int)newImageWidth,(int)newImageHeight);
    }
    
    /**
     * Image pixels per on-screen pixel, for example 3584/1080 ≈ 3.32; if mImageWidthInImageView is
     * still 0, float division yields Infinity or NaN instead of throwing.
     */
    protected float calculateDisplayWidthRate() {
    	final float nWidhRate = (float)nCapturedImageWidth / mImageWidthInImageView;
    	return (nWidhRate);
    }
    /**
     * Same ratio for height, for example 2688/810 ≈ 3.32 for the fitted case; it also relies on
     * setImageAndDisplayWH having set the view height.
     */
    protected float calculateDisplayHeightRate() {
    	final float nHeightRate = (float)nCapturedImageHeight / mImageHeightInImageView;
    	return (nHeightRate);
    }
    
    /**
     * Returns the stored field as is, which stays null until something assigns it.
     */
    public Rect getThumbnailRect(){
    	return thumbnailEdgeImageRect;
    }
    
    /**
     * Implemented by subclasses to finish the perspective animation; this class declares the hook
     * only.
     */
    public abstract void completePerspectiveAni();

}
