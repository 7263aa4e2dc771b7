/*
 * Shows a captured or loaded page, splits it into text and image regions with the HSPrep engine,
 * lets the user adjust those regions, and returns cropped files for them to the activity that
 * started it. onCreate reads the intent, decodes the image, may straighten it by corner points,
 * classifies it with the OpenCV colour test in Calc_RGB, and starts a background thread that runs
 * HSProcess_Run; onResume then starts either the perspective warp animation or the blur progress
 * animation. Later UI steps run as messages on MainHandler, and most steps post the next one,
 * until START_HS_PROGRESS_TIMER_EXPIRED draws the regions for editing or SEND_TO_NOTE_EXPIRED
 * packs the crops into the result intent and finishes. The lists mImageRect, mScreenRect,
 * bIsImageContainTexts and bIsCheckedValidRect are indexed together, so entry i of each describes
 * the same region. The static mIsForceCancel flag, set by HSProcess_Cancel, is tested between
 * steps so that a cancelled run stops posting work.
 */
package com.sec.android.app.ocrseg;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.DVFSHelper;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.speech.tts.TextToSpeech;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.diotek.trajectory.DioTrajectory;
import com.sec.android.easing.SineInOut90;
import com.sec.cidt.HSPrep;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfDouble;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

/**
 * Activity that owns the post-capture flow; it implements the text-to-speech init callback and the
 * two listener interfaces of the loading animation views, so those views call back into
 * changePercent and finishEndEffect.
 */
@SuppressWarnings("deprecation")


public class PostViewActivity extends AbstractPostviewActivity implements android.speech.tts.TextToSpeech.OnInitListener, ChangePercentListener, EndEffectListener {
    
    private final static String TAG = "PostViewActivity";

    /**
     * Counts live instances of this class: onCreate increments it and onDestroy decrements it at
     * the very end. onDestroy releases the handler, the image view and the shared temp file only
     * when this is at most 1, because one instance can start another instance of the same class
     * for a picked or straightened image.
     */
    private static int mPostViewContextNum = 0;
    /**
     * Public static time in milliseconds of the last crop save; it is set in onCreate and at both
     * the start and the end of saveCropImageFileToGallery, so other classes can read when a save
     * last began or finished.
     */
    public static long mPostViewLastSaveCropImgTime = 0;
    /**
     * Orientation seen at the last layout, with -1 meaning unknown. onPause sets it back to -1,
     * and onResume calls onConfigurationChanged whenever the current orientation differs from it,
     * so every resume after a pause rebuilds the layout.
     */
    private int mLastActivityOrientation = -1;

    /**
     * Application content resolver used to read the image orientation and to query the media
     * store; getUrifromFilePath creates it again if it is still null.
     */
    private ContentResolver mContentResolver = null;

    ////////////////////////////////////////
    // HS Processing
    ////////////////////////////////////////
    private ProgressDialogHelper mProgressBar = null;
    /**
     * True while the recognition thread is decoding or running the engine. The blur timer keeps
     * re-posting itself while this is set, and onPrepareOptionsMenu keeps the add and done items
     * hidden until it clears.
     */
    private boolean mIsHSProcessing = false;
    /**
     * Comes from the IS_PERSPECTIVE_MODE_AUTO extra. In auto mode the action bar is hidden and,
     * when the engine finds regions, the flow saves the crops and returns without an edit step; it
     * is forced to false when nothing is recognized so the user can edit the fallback region.
     */
    private boolean bIsAutoMode = true;
    /**
     * Index of the region that was selected before the current touch; ACTION_UP and ACTION_CANCEL
     * in edit mode restore it into mSelectedRectIndex to decide whether the same or another region
     * was touched.
     */
    private int mPreSelectedRectIndex = -1;
    /**
     * Per-block result of HS_GetValidRect: 0 marks a block that is kept and turned into a region,
     * -1 a block that was merged into another or dropped.
     */
    private int[] mIsValidRect = null;
    private Thread mPostViewRecogThread = null;
    /**
     * Mode from setProcessigMode, 0 to 3. Odd values mean Calc_RGB did not accept the image, which
     * HSPrep_BitmapProcessing and HS_GetValidRect test with mProcessingMode % 2.
     */
    private int mProcessingMode = 0;

    ////////////////////////////////////////
    // Blur animation and perspective state
    ////////////////////////////////////////
    private int[] mBlurBarSize = null;
    /**
     * mBlurBarSize scaled by the blur animation's downscale rate, so it addresses pixels of
     * mOrinBitmap; null when no content area is known, in which case the whole image is blurred
     * and the bar spans the full width.
     */
    private int[] mRealBlurBarSize = null;
    /**
     * Height in pixels of the progress bar drawn across the older blur animation, taken from a
     * dimension resource and scaled by the same rate as mOrinBitmap.
     */
    private int mBlurBarHeight = 0;
    /**
     * Downscaled copy of the displayed image, used as the sharp layer of the animation.
     * mBlurBitmap is its blurred copy from fastblur, and mOverlayBitmap is the frame composed from
     * both, recycled before each new frame is built.
     */
    private Bitmap mOrinBitmap = null;
    private Bitmap mBlurBitmap = null;
    private Bitmap mOverlayBitmap = null;
    /**
     * Percent shown by the animation; it trails the engine's mHSProcessingEngProgress and starts
     * at 20 when onResume builds the blur.
     */
    private int mHSProcessingUIProgress = 0;
    /**
     * Frame counter for the older bar-style scene, running from 0 to BLUR_SCENE_NUM - 1 and mapped
     * to a percent as index * 100 / 19.
     */
    private int mBlurFrameIndex = 0;
    /**
     * Corner points from the MANUAL_CORNER_IMAGE_PT extra; when IS_MANUAL_CORENR_ENABLE is also
     * set, onCreate straightens the decoded image with them. Both extras are read only under the
     * new effect flag.
     */
    private int[] mManualImageCornerPt = null;
    private boolean mManualCornerEnable = false;
    /**
     * Radius percent of the circular reveal, stepped by BLUR_OVER_SIDE_TICK_PERCENT per tick until
     * it reaches BLUR_OVER_SIDE_MAX_PERCENT.
     */
    private int mCircleCurrPercent = 0;
    /**
     * Learning guide dialog; once created it stays non-null, which keeps
     * START_HS_PROGRESS_TIMER_EXPIRED from showing it twice and lets onResume and
     * onConfigurationChanged re-anchor it at the top centre of the new layout.
     */
    private AlertDialog mlearningDialog = null;
    /**
     * Result of Calc_RGB on the full or straightened image; it is passed as the second argument of
     * setProcessigMode and so selects the low bit of the processing mode.
     */
    private boolean mIsTextMode = false;
    
    ////////////////////////////////////////
    // Handler message related
    ////////////////////////////////////////
    private MainHandler mMainHandler = null;

    /**
     * Message codes handled by handleMessage; each names one UI step, and most steps post the next
     * code when they finish.
     */
    private static final int START_HS_PROGRESS_TIMER_EXPIRED = 1;
    private static final int PERSPECTIVE_ANI_UPDATE_TIMER_EXPIRED = 2;
    private static final int PERSPECTIVE_ADJUST_DONE_TIMER_EXPIRED = 3;
    private static final int BLUR_ANI_UPDATE_TIMER_EXPIRED = 4;
    private static final int BLUR_ANI_DONE_TIMER_EXPIRED = 5;
    private static final int BLUR_ANI_OVER_SIDE_UPDATE_TIMER_EXPIRED = 6;
    private static final int BLUR_ANI_START_EXPIRED = 7;
    private static final int BLUR_FINISH_LOADING_EXPIRED = 8;
    private static final int SEND_TO_NOTE_EXPIRED = 9;
    
    /**
     * Frames in one pass of the older bar-style animation; the percent of a frame is index * 100 /
     * (BLUR_SCENE_NUM - 1), so frame 19 is 100 percent.
     */
    private static final int BLUR_SCENE_NUM = 20;
    /**
     * Delays in milliseconds between blur frames: the gap between engine progress and the shown
     * frame picks VSLOW, SLOW or FAST, END is the poll interval while the engine is still running,
     * and SYNC is used when both percents are equal.
     */
    private static final int BLUR_SCENE_VSLOW_WAIT_TIME = 150;
    private static final int BLUR_SCENE_SLOW_WAIT_TIME = 50;
    private static final int BLUR_SCENE_FAST_WAIT_TIME = 0;
    private static final int BLUR_SCENE_END_WAIT_TIME = 200;
    private static final int BLUR_SCENE_SYNC_WAIT_TIME = 50;
    /**
     * Delay before the first blur frame after onResume or blurAniStart.
     */
    private static final int BLUR_SCENE_FIST_WAIT_TIME_FOR_BLUR = 150;
    /**
     * Radius passed to ScriptIntrinsicBlur, which accepts radii above 0 and up to 25, so the
     * circle style uses the largest radius the intrinsic allows.
     */
    private static final int BLUR_EFFECT_STRENGTH_FOR_CIRCLE_BLUR = 25;
    private static final int BLUR_EFFECT_STRENGTH = 15;
    /**
     * The circular reveal grows 5 percent per 50 ms tick and stops at 150, so it draws 29 frames
     * (5 to 145) over about 1.45 seconds plus drawing time; percents above 100 give radii larger
     * than half the longer side.
     */
    private static final int BLUR_OVER_SIDE_TICK_PERCENT = 5;
    private static final int BLUR_OVER_SIDE_MAX_PERCENT = 150;
    private static final int BLUR_OVER_SIDE_WAIT_TIME = 50;

    /**
     * Frame animation that is stopped and reset to its first frame in onDestroy and when the
     * layout is rebuilt during the blur animation.
     */
    AnimationDrawable mAniDrawable;
    protected RelativeLayout mAniLayout;
    private RelativeLayout postview_ani_group;
    private LoadingBlurImageView mLoadingBlurView;
    private LoadingCircleView mLoadingCircleView;
    private ImageView mCompleteCheckImg;
    private ImageView mLoadingImg;
    /**
     * Main-thread handler for delayed runnables such as the save after the blur ends, the delayed
     * finishLoadingNow and the delayed hideDim; it is separate from MainHandler and its message
     * codes.
     */
    Handler ani_handler = new Handler();
    
    // Callback related
    private static final String PROGRESS_CB_CLASS_NAME = "com/sec/android/app/ocrseg/PostViewActivity";
    /**
     * These strings name this class in slash form and the static HSProcess_ProgressCb method;
     * HSProcess_Init registers them with HSPrep as the progress callback, so they have to follow
     * any rename of the package, class or method.
     */
    private static final String PROGRESS_CB_FUNC_NAME = "HSProcess_ProgressCb";

    /**
     * Engine progress from 0 to 100; it is static because the static callback HSProcess_ProgressCb
     * writes it, while the blur timer reads it on the main thread.
     */
    private static int mHSProcessingEngProgress = 0;  // from HS engine
    /**
     * Static cancel flag: HSProcess_Cancel sets it, onCreate and onResume clear it, and the
     * recognition thread and most handler steps test it before doing or posting more work. Being
     * static, it is shared by every instance.
     */
    private static boolean mIsForceCancel = false;
    
    ////////////////////////////////////////
    // HS Processing modes
    ////////////////////////////////////////
    private static final int HS_DO_MERGE_NORAML = 0;
    /**
     * Merge results of doMergeRects: 0 merges two blocks, 1 merges them as a row of images and may
     * fill the gap around them, -1 keeps them apart. setProcessigMode also reuses the values 0 and
     * 1 as bits of the processing mode.
     */
    private static final int HS_DO_MERGE_SERIAL_IMAGE = 1;
    private static final int HS_DO_NOT_MERGE = -1;

    /**
     * Modes for Calc_RGB; each selects which part of the bitmap is tested, whether it is
     * downscaled first, and which thresholds decide the result.
     */
    private static final int CHECK_RGB_CAMERA_PERSPECTIVE = 1;
    private static final int CHECK_RGB_FULL = 2;
    private static final int CHECK_RGB_MANUAL_PERSPECTIVE = 3;
    private static final int CHECK_RGB_RECHECK_NOISE_AREA = 4;

    private static final int STROKE_GAUSSIAN_FILTER = 7;

    /**
     * Created on the first acquireDVFSMax call and kept for later calls; the two tables hold the
     * supported values read when the helpers were created.
     */
    private DVFSHelper mDVFSHelperForMax = null;
    private DVFSHelper mDVFSHelperForMaxCore = null;
    private int[] supportedCPUFreqTable;
    private int[] supportedCPUCoreTable;

    /**
     * Reads the intent, decodes and may straighten the image on the main thread, classifies it
     * with Calc_RGB, then starts mPostViewRecogThread for the engine; the progress animation
     * itself is started later by onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with the decrement at the end of onDestroy; the count decides which instance
        // releases shared resources.
        mPostViewContextNum++;
        Log.v(TAG, "onCreate+(" + mPostViewContextNum + ")");
        Log.e("SLOG", "postviewactivity onCreate called["+System.currentTimeMillis()+"]**");
        FeatureManage.initFeature(this);
        // The capture size comes from the default resolution id of the back camera, not from the
        // image being shown.
        nCapturedImageWidth  = CameraResolution.getIntWidth(CameraResolution.getResolutionID(Feature.BACK_CAMERA_PICTURE_DEFAULT_RESOLUTION));
        nCapturedImageHeight = CameraResolution.getIntHeight(CameraResolution.getResolutionID(Feature.BACK_CAMERA_PICTURE_DEFAULT_RESOLUTION));
        mDropBoxDirectory = Feature.DROPBOX_DIRECTORY_PATH;
        mPostViewLastSaveCropImgTime = System.currentTimeMillis();
        // A previous instance may have left the static cancel flag set, so it is cleared before
        // any work starts here.
        mIsForceCancel = false;

        // The action bar window feature has to be requested before setContentView, which follows
        // below.
        this.requestWindowFeature(Window.FEATURE_ACTION_BAR);
        getWindow().setBackgroundDrawableResource(R.color.snap_note_bg);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // hide status bar

        setContentView(R.layout.postview);

        // Allow disk access on the main thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // Lifts all StrictMode checks for this thread, so the file reads, media store queries and
        // image writes done on the main thread here are not reported.
        StrictMode.setThreadPolicy(policy);

        // instantiate mContentResolver and MainHandler
        mContentResolver = getApplicationContext().getContentResolver();
        // The handler keeps only a weak reference to this activity; see MainHandler.
        mMainHandler = new MainHandler(this);
        mProgressBar = new ProgressDialogHelper(this);
        
        // handle Intent
        handleIntentExtra(getIntent());

        // set action bar
        mActionBar = getActionBar();
        // Auto mode shows no title and hides the bar, manual edit mode shows both;
        // START_HS_PROGRESS_TIMER_EXPIRED later shows the bar if nothing is recognized.
        if(mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            if(bIsAutoMode)
                mActionBar.setDisplayShowTitleEnabled(false);
            else
                mActionBar.setDisplayShowTitleEnabled(true);
            if (bIsAutoMode)
                mActionBar.hide();
            else
                mActionBar.show();
        }
        
        // Local paths must exist and pass the format check; a missing file leaves mIsSupportFormat
        // false, and onResume then finishes the activity with a message.
        if(mIsLocalFilePath) {
            File file = new File(nCapturedFilePath);
            if(file.exists() ) {
                if(OCRUtils.checkImageFormat(PostViewActivity.this, nCapturedFilePath) == false)
                    mIsSupportFormat = false;
                else
                    mIsSupportFormat = true;
            } else
                mIsSupportFormat = false;
        } else {
            // Non-local sources, such as http paths, are checked through the content uri instead
            // of the file.
            if(OCRUtils.checkImageFormat(PostViewActivity.this, mImageUri) == false)
                mIsSupportFormat = false;
            else
                mIsSupportFormat = true;
        }
        
        
        // determine image orientation only when we can access image file
        // (image from file path)
        if (mIsSupportFormat) {
            // Unknown sources skip decoding entirely; onResume finishes them straight away.
            if (bUnknownSource == false) {
                mImageOrientation = DecodeImageUtils.getImageOrientation(
                        mContentResolver, nCapturedFilePath);
                initPostView();
                mIsTextMode = false;
                // Three sources under the new effect flag: manual corners from the crop screen
                // straighten the decoded image here; a capture with stored perspective corners
                // shows the camera bitmap now and is straightened later on the recognition thread;
                // anything else shows the full decoded image.
                if (Feature.IS_SNAPNOTE_NEW_VI_ENABLED) {
                    if (mManualCornerEnable == true
                            && mManualImageCornerPt != null) {
                        // From Crop activity with perspect image or auto
                        // perspect
                        decodeImageForView(nCapturedFilePath);
                        makePerspectiveImgByCorner(mManualImageCornerPt);
                        // The manual-perspective test trims the known content area before
                        // measuring colours; see Calc_RGB.
                        mIsTextMode = Calc_RGB(mBitmap, mBitmap.getWidth(),
                                mBitmap.getHeight(), CHECK_RGB_MANUAL_PERSPECTIVE);
                        setImageView(mBitmap);
                    } else if (bIsCapturePerspectiveState == true
                            && OCR.mCapturedBitmap != null
                            && OCR.mPerspectiveCorner_CapturedImg != null) {
                        // Capture image state
                        mIsTextMode = Calc_RGB(
                                OCR.mCapturedBitmap,
                                OCR.mCapturedBitmap.getWidth(),
                                OCR.mCapturedBitmap.getHeight(),
                                CHECK_RGB_CAMERA_PERSPECTIVE);
                        setImageView(OCR.mCapturedBitmap);
                    } else {  // From Crop activity
                        // Cleared so that later checks, including onConfigurationChanged and the
                        // recognition thread, treat this as a crop-screen image.
                        bIsCapturePerspectiveState = false;
                        decodeImageForView(nCapturedFilePath);
                        mIsTextMode = Calc_RGB(mBitmap, mBitmap.getWidth(),
                                mBitmap.getHeight(), CHECK_RGB_FULL);
                        setImageView(mBitmap);
                    }
                } else {
                    decodeImageForView(nCapturedFilePath);
                    mIsTextMode = Calc_RGB(mBitmap, mBitmap.getWidth(),
                            mBitmap.getHeight(), CHECK_RGB_FULL);
                    setImageView(mBitmap);
                }
                setImageAndDisplayWH();
                initTTS();
                // Recorded only when still unknown; onPause resets it so that onResume detects a
                // change.
                if (mLastActivityOrientation == -1)
                    mLastActivityOrientation = this.getResources().getConfiguration().orientation;
            }

            //////////////////////////////////////////////////////////
            // Start Extracting content from picture (HS Process)   //
            //////////////////////////////////////////////////////////
            mDrawingView = (PostDrawingView) findViewById(R.id.postDrawingView);
            // In the older flow with a capture still to be straightened, recognition is not
            // started here; onResume runs the warp animation and then starts a new instance
            // through onNextStepWithPerspective.
            if (bIsCapturePerspectiveState == true && Feature.IS_SNAPNOTE_NEW_VI_ENABLED == false) {
                // Start after perspective adjust effect
            } else {
                // True tells makePerspectiveImg to use mPerspectiveCornerScreenPt as it is,
                // without remapping mScreenCornerPt from screen coordinates.
                if (bIsCapturePerspectiveState == false)
                    bAutoPerspectiveCorner = true;
                // Set on the UI thread before the thread starts, so the blur timer started from
                // onResume already sees processing in progress and keeps polling.
                mIsHSProcessing = true;
                mHSProcessingEngProgress = 0;
                // The thread decodes and straightens a captured image when needed, then runs the
                // engine; the cancel flag is tested between the heavy steps so a back press stops
                // it early and clears mIsHSProcessing.
                mPostViewRecogThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Captured images are decoded and straightened here, off the main thread,
                        // since onCreate only showed the camera bitmap for them.
                        if (bIsCapturePerspectiveState == true && Feature.IS_SNAPNOTE_NEW_VI_ENABLED == true) {
                            Log.d(TAG, "[HS] CAPTURE PERSPECTIVE STATE!!!");
                            if (mIsForceCancel == true) {
                                Log.e(TAG,"mPostViewRecogThread : Force cancel state(1) => return");
                                mIsHSProcessing = false;
                                return ;
                            }
                            decodeImageForView(nCapturedFilePath);

                            if (mIsForceCancel == true) {
                                Log.e(TAG,"mPostViewRecogThread : Force cancel state(2) => return");
                                mIsHSProcessing = false;
                                return ;
                            }
                            // Set to null so makePerspectiveImgByCorner allocates a fresh
                            // eight-int area array that the engine fills for the straightened
                            // image.
                            mBlurBarSize = null;
                            bIsPerspectiveAniState = true;
                            if (OCR.mCapturedBitmap != null && OCR.mPerspectiveCorner_CapturedImg != null && mPerspectiveCornerScreenPt != null) {
                                // The corners were found on OCR.mCapturedBitmap, so each value is
                                // scaled by the width ratio to the decoded mBitmap; e.g. x 500 on
                                // a 1000-wide capture becomes 2000 on a 4000-wide bitmap. The same
                                // width ratio is applied to the y values.
                                for (int i = 0; i < OCR.mPerspectiveCorner_CapturedImg.length; i++)
                                    mPerspectiveCornerScreenPt[i] = OCR.mPerspectiveCorner_CapturedImg[i] * mBitmap.getWidth() / OCR.mCapturedBitmap.getWidth();
                                bIsPerspectiveImage = makePerspectiveImgByCorner(mPerspectiveCornerScreenPt);
                            } else {
                                bIsPerspectiveImage = false;
                                Log.e(TAG,"mPostViewRecogThread : Fatal error : invalid data!!");
                            }
                            if (mIsForceCancel == true) {
                                Log.e(TAG,"mPostViewRecogThread : Force cancel state(3) => return");
                                mIsHSProcessing = false;
                                return ;
                            }
                            setImageAndDisplayWH();
                        }
                        Log.d(TAG, "[HS] START ENGINE!!!");
                        // Mode 0 to 3, built from auto mode and the Calc_RGB result.
                        mProcessingMode = setProcessigMode(bIsAutoMode, mIsTextMode);
                        // force cancel
                        if (mIsForceCancel == true) {
                            Log.e(TAG,"mPostViewRecogThread : Force cancel state(4) => return");
                            mIsHSProcessing = false;
                            return ;
                        }
                        // Fills mImageRect on this thread; it returns early and adds nothing if
                        // the engine fails, finds no blocks or is cancelled.
                        HSProcess_Run(mProcessingMode);
                        mIsHSProcessing = false;
                        // With the blur animation enabled, the blur timer sees mIsHSProcessing
                        // turn false and drives the next step itself; without it, this thread
                        // posts the result step directly.
                        if (Feature.IS_POSTVIEW_BLUR_ANI_ENABLED == false) {
                            if (mIsForceCancel == false && mMainHandler != null) {
                                mMainHandler.sendEmptyMessage(START_HS_PROGRESS_TIMER_EXPIRED);
                            }
                        }
                    }
                });
                mPostViewRecogThread.setName("mPostViewRecogThread");
                mPostViewRecogThread.start();
            }
        }
    }

    /**
     * Runs each UI step on the main thread. Most cases end by posting the next message, so the
     * flow forms a chain: BLUR_ANI_START to repeated BLUR_ANI_UPDATE, then BLUR_ANI_DONE, then
     * START_HS_PROGRESS for editing or SEND_TO_NOTE for returning the crops.
     */
    private void handleMessage(Message msg) {
        Log.v(TAG, "[OCR] handleMessage :: msg.what = " + msg.what);

        switch (msg.what) {
            //////////////////////////////////////////////////////////
            // START_HS_PROGRESS_TIMER_EXPIRED                     //
            //////////////////////////////////////////////////////////
            case START_HS_PROGRESS_TIMER_EXPIRED:
            {
                // Shows the engine's regions for editing; the whole step is skipped after a
                // cancel.
                if (mIsForceCancel == false) {
                    if (mImageRect == null) {
                        mImageRect = new ArrayList<RectF>();
                    }

                    // Check if there is no recognized area
                    if (mImageRect.size() == 0) {
                        // With no regions, a single region covering the whole image, or the
                        // straightened content area when mBlurBarSize is known, is added, and the
                        // screen switches to manual mode so the user can adjust it.
                        Log.e(TAG, "There is no recognized rect ::: Generate One Rect");
                        Toast.makeText(getApplicationContext(), R.string.ocr_nothing_recognized, Toast.LENGTH_SHORT).show();
                        if (mActionBar != null && mActionBar.isShowing()==false) {
                            bIsAutoMode = false;
                            mActionBar.setDisplayShowTitleEnabled(true);
                            mActionBar.show();
                        }
                        // mBlurBarSize slots 0 and 2 are read as left and right x, slots 3 and 5
                        // as top and bottom y; without it the region spans the bitmap up to width
                        // - 1 and height - 1.
                        if (mBlurBarSize != null)
                            mImageRect.add(new RectF(
                                    mBlurBarSize[0], mBlurBarSize[3],
                                    mBlurBarSize[2], mBlurBarSize[5]));
                        else
                            mImageRect.add(new RectF(0, 0, mBitmap.getWidth()-1, mBitmap.getHeight()-1));
                        // Both flag lists get one entry so they stay the same length as
                        // mImageRect; the fallback region is marked as not containing text.
                        bIsCheckedValidRect.add(true);
                        bIsImageContainTexts.add(false);
                    }
                    // Recomputes mScreenRect from mImageRect and shows the drawing view over the
                    // image.
                    drawRecognizedRect();

                    // Learning effect guide popup will be shown on first capture
                    boolean bLearningPopup = PreferenceManager.getDefaultSharedPreferences(PostViewActivity.this)
                            .getBoolean("notification_learning_popup", true);
                    if (bLearningPopup && mlearningDialog == null)
                        showLearningGuidePopup();
                    // Leaving the animation state lets onPrepareOptionsMenu show the add and done
                    // items again.
                    bIsBlurAniState = false;
                    if (Feature.IS_SNAPNOTE_NEW_VI_ENABLED) {
                        // Releases the orientation lock taken in onResume when the animation
                        // began.
                        onOrientationLock(false);
                    }
                    invalidateOptionsMenu();
                }
            }
            break;

            //////////////////////////////////////////////////////////
            // PERSPECTIVE_ANI_UPDATE_TIMER_EXPIRED                //
            //////////////////////////////////////////////////////////
            case PERSPECTIVE_ANI_UPDATE_TIMER_EXPIRED:
            {
                // Ten frames, index 0 to 9, each warp the thumbnail by index * 100 / 9 percent
                // (index 3 gives 33.3); after that, or with no thumbnail, the full-size
                // straightened file is written and the adjust-done step is posted.
                if (mPerspectiveThumbImg == null || mPerspectiveFrameIndex >= 10) {
                    makePerspectiveImg();
                    if (mMainHandler != null && mIsForceCancel == false) {
                        mMainHandler.sendEmptyMessageDelayed (PERSPECTIVE_ADJUST_DONE_TIMER_EXPIRED, 0);
                    }
                    break;
                }

                ImageView imageView = (ImageView) findViewById(R.id.perspective_animation_img);

                Log.v(TAG, "[startPerspectiveAnimation]" + "GetPerspective ani : " + mPerspectiveFrameIndex);
                mPerspectiveProcessRate =  (mPerspectiveFrameIndex * 100) / 9f;
                // The previous frame is recycled before the next is rendered, so only one warped
                // thumbnail is alive at a time.
                if (mPerspectiveThumbImg[1] != null) {
                    mPerspectiveThumbImg[1].recycle();
                    mPerspectiveThumbImg[1] = null;
                }

                try {
                    // Warps the thumbnail toward the scaled corner points by the current percent,
                    // filling uncovered area with a fixed colour.
                    mPerspectiveThumbImg[1] = HSPrep.PerspectiveMatrixTransFillColor(
                            mPerspectiveThumbImg[0], mPerspectiveCornerImagePt,
                            mPerspectiveProcessRate, 0, 0, Color.parseColor("#f6f5ef"));
                } catch (OutOfMemoryError e) {
                    Log.e(TAG, "PERSPECTIVE_ANI_UPDATE_TIMER_EXPIRED:Out of memory (skip):" + e);
                    if(mPerspectiveThumbImg[1] != null) {
                        mPerspectiveThumbImg[1].recycle();
                        mPerspectiveThumbImg[1] = null;
                    }
                } 
                if(mPerspectiveThumbImg[1] != null)
                    imageView.setImageBitmap(mPerspectiveThumbImg[1]);
                mPerspectiveFrameIndex++;
                // Zero delay: frames run back to back on the main looper, paced only by the time
                // each warp takes.
                if (mMainHandler != null && mIsForceCancel == false) {
                    mMainHandler.sendEmptyMessageDelayed(PERSPECTIVE_ANI_UPDATE_TIMER_EXPIRED, 0);
                }
            }
            break;

            //////////////////////////////////////////////////////////
            // PERSPECTIVE_ADJUST_DONE_TIMER_EXPIRED                //
            //////////////////////////////////////////////////////////
            case PERSPECTIVE_ADJUST_DONE_TIMER_EXPIRED:
            {
                // hide perspect adjust view
                onNextStepWithPerspective();
                // onNextStepWithPerspective has just launched a new instance on the straightened
                // file, whose result comes back here as request 3333; clearing the flag lets the
                // menu items show again.
                bIsPerspectiveAniState = false;
            }
            break;

            //////////////////////////////////////////////////////////
            // BLUR_ANI_UPDATE_TIMER_EXPIRED                        //
            //////////////////////////////////////////////////////////
            case BLUR_ANI_UPDATE_TIMER_EXPIRED:
            {
                // Two animation styles share this message: the new-effect branch drives the
                // loading circle by percent, and the older branch steps bar-style overlay frames.
                int thisFrameProgress;
                int thisFrameWaitTime;

                if (Feature.IS_SNAPNOTE_NEW_VI_ENABLED) {
                    if (mBlurBitmap != null && mBitmap != null
                            && mHSProcessingUIProgress < 100 && mHSProcessingEngProgress < 100) {
                        // When the shown percent is within 20 of the engine's, it creeps up by 10
                        // but never past 90 here; when further behind it jumps to the engine value
                        // rounded down to tens. E.g. UI 30 with engine 40 gives 40; UI 30 with
                        // engine 75 gives 70.
                        if (Math.abs(mHSProcessingUIProgress - mHSProcessingEngProgress) <= 20) {
                            mHSProcessingUIProgress = Math.min((mHSProcessingUIProgress + 10), 90);
                        } else {
                            mHSProcessingUIProgress = Math.max((mHSProcessingEngProgress / 10) * 10, mHSProcessingUIProgress);
                        }
                        
                        if (Feature.IS_SNAPNOTE_NEW_VI_ENABLED) {
                            float target = mHSProcessingUIProgress / 100.0f;
                            mLoadingCircleView.changePercent(target);
                        } else {
                            if (mOverlayBitmap != null) {
                                mOverlayBitmap.recycle();
                                mOverlayBitmap = null;
                            }

                            mOverlayBitmap = overlayBlurBitmap(mOrinBitmap,
                                    mBlurBitmap, mHSProcessingUIProgress);
                            mImageView.setImageBitmap(mOverlayBitmap);
                        }

                        // next step
                        if (mMainHandler != null && mIsForceCancel == false) {
                            // Polls every 200 ms while both percents are under 100 and both
                            // bitmaps exist.
                            mMainHandler.sendEmptyMessageDelayed(BLUR_ANI_UPDATE_TIMER_EXPIRED, BLUR_SCENE_END_WAIT_TIME);
                        }
                    } else if (mIsHSProcessing == true) {
                        if (mMainHandler != null && mIsForceCancel == false) {
                            mMainHandler.sendEmptyMessageDelayed(BLUR_ANI_UPDATE_TIMER_EXPIRED, BLUR_SCENE_END_WAIT_TIME);
                        }
                    } else {
                        // done
                        if (Feature.IS_SNAPNOTE_NEW_VI_ENABLED) {
                            // Done: with regions found in auto mode, the circle's isOk is cleared
                            // and the blur view plays its end effect, and the done step follows
                            // 100 ms later; otherwise the done step follows at once.
                            if (bIsAutoMode == true && mImageRect != null
                                && mImageRect.size() != 0) {
                                mLoadingCircleView.isOk = false;
                                mLoadingBlurView.endEffect();
                            }
                            // next step
                            if (mMainHandler != null && mIsForceCancel == false) {
                                mMainHandler.sendEmptyMessageDelayed(BLUR_ANI_DONE_TIMER_EXPIRED,
                                        (bIsAutoMode == true && mImageRect != null && mImageRect.size() != 0) ? 100 : 0);
                            }
                        } else {
                            if (bIsAutoMode == true && mImageRect != null
                                    && mImageRect.size() != 0 && mIsForceCancel == false) {
                                if (mProgressBar != null) {
                                    mProgressBar.onStart();
                                }
                            }

                            // next step
                            if (mMainHandler != null && mIsForceCancel == false) {
                                mMainHandler.sendEmptyMessageDelayed(BLUR_ANI_DONE_TIMER_EXPIRED,
                                        (bIsAutoMode == true && mImageRect != null && mImageRect.size() != 0) ? 100 : 0);
                            }
                        }
                    }
                    break;
                }
                
                // The frame percent for the current index is index * 100 / 19; e.g. index 5 gives
                // 26.
                if (mBlurBitmap != null && mBitmap != null
                        && mBlurFrameIndex < BLUR_SCENE_NUM && mHSProcessingUIProgress < 100) {
                    thisFrameProgress = mBlurFrameIndex * 100 / (BLUR_SCENE_NUM - 1);

                    // Equal percents mean nothing new to draw, so it waits 50 ms and checks again
                    // without advancing the index.
                    if (mHSProcessingUIProgress == mHSProcessingEngProgress) {
                        if (mMainHandler != null && mIsForceCancel == false) {
                            mMainHandler.sendEmptyMessageDelayed (BLUR_ANI_UPDATE_TIMER_EXPIRED, BLUR_SCENE_SYNC_WAIT_TIME);
                        }
                        break;
                    } else if (mHSProcessingEngProgress < thisFrameProgress) {
                        thisFrameWaitTime = BLUR_SCENE_VSLOW_WAIT_TIME;
                        thisFrameProgress = mHSProcessingEngProgress;
                    } else if (mHSProcessingEngProgress - thisFrameProgress >= 30) {
                        thisFrameWaitTime = BLUR_SCENE_FAST_WAIT_TIME;
                        mBlurFrameIndex++;
                    } else if (mHSProcessingEngProgress - thisFrameProgress >= 10) {
                        thisFrameWaitTime = BLUR_SCENE_SLOW_WAIT_TIME;
                        mBlurFrameIndex++;
                    }else {
                        thisFrameWaitTime = BLUR_SCENE_VSLOW_WAIT_TIME;
                        mBlurFrameIndex++;
                    }

                    Log.v(TAG, "[startBlurAnimation]" + "GetBlur ani : " + thisFrameProgress);
                    // The percent just drawn becomes the shown percent, which the equality test
                    // above compares on the next tick.
                    mHSProcessingUIProgress = thisFrameProgress;
                    if (Feature.IS_SNAPNOTE_NEW_VI_ENABLED) {
                        float target = thisFrameProgress / 100.0f;
                        mLoadingCircleView.changePercent(target);
                    } else {
                        if (mOverlayBitmap != null) {
                            mOverlayBitmap.recycle();
                            mOverlayBitmap = null;
                        }

                        mOverlayBitmap = overlayBlurBitmap(mOrinBitmap,
                                mBlurBitmap, thisFrameProgress);
                        mImageView.setImageBitmap(mOverlayBitmap);
                    }

                    // next step
                    if (mMainHandler != null && mIsForceCancel == false) {
                        mMainHandler.sendEmptyMessageDelayed (BLUR_ANI_UPDATE_TIMER_EXPIRED, thisFrameWaitTime);
                    }
                } else if (mIsHSProcessing == true) {
                    if (mMainHandler != null && mIsForceCancel == false) {
                        mMainHandler.sendEmptyMessageDelayed(BLUR_ANI_UPDATE_TIMER_EXPIRED, BLUR_SCENE_END_WAIT_TIME);
                    }
                } else {
                    // done
                    if (Feature.IS_SNAPNOTE_NEW_VI_ENABLED) {
                        // Same finish as the new-effect branch above: end effect and a 100 ms
                        // delay when auto mode found regions, otherwise the done step at once.
                        if (bIsAutoMode == true && mImageRect.size() != 0) {
                            mLoadingCircleView.isOk = false;
                            mLoadingBlurView.endEffect();
                        }
                        // next step
                        if (mMainHandler != null && mIsForceCancel == false) {
                            mMainHandler.sendEmptyMessageDelayed(
                                    BLUR_ANI_DONE_TIMER_EXPIRED,
                                    (bIsAutoMode == true && mImageRect.size() != 0) ? 100 : 0);
                        }
                    } else {
                        // The older style shows the progress dialog while the crops are being
                        // saved.
                        if (bIsAutoMode == true && mImageRect.size() != 0 && mIsForceCancel == false)
                                mProgressBar.onStart();
                        // next step
                        if (mMainHandler != null && mIsForceCancel == false) {
                            mMainHandler.sendEmptyMessageDelayed(BLUR_ANI_DONE_TIMER_EXPIRED,
                                    (bIsAutoMode == true && mImageRect.size() != 0) ? 100 : 0);
                        }
                    }
                }
            }
            break;

            //////////////////////////////////////////////////////////
            // BLUR_ANI_DONE_TIMER_EXPIRED                          //
            //////////////////////////////////////////////////////////
            case BLUR_ANI_DONE_TIMER_EXPIRED:
            {
                // Manual mode, or auto mode that found nothing, goes on to the edit screen; auto
                // mode with regions saves the crops and returns them to the caller.
                if (mIsForceCancel == false
                        && (bIsAutoMode == false || (mImageRect != null && mImageRect.size() == 0))) {
                    //onNextStep
                    if (Feature.IS_SNAPNOTE_NEW_VI_ENABLED) {
                        bIsBlurAniState = false;
                        onOrientationLock(false);
                    }
                    // Rebuilds the layout for the current configuration, as after a rotation,
                    // before the regions are drawn.
                    onConfigurationChanged(getResources().getConfiguration());

                    // next step
                    if (mMainHandler != null && mIsForceCancel == false) {
                        mMainHandler.sendEmptyMessage(START_HS_PROGRESS_TIMER_EXPIRED);
                    }
                } else if (mIsForceCancel == false) {
                    // A region still selected in edit mode first absorbs, by removal, any region
                    // lying entirely inside it.
                    if (mSelectedRectIndex != -1) {
                        findAndRemoveRectInsideEditRect();
                    }

                    if (Feature.IS_SNAPNOTE_NEW_VI_ENABLED) {
                        // Raises the CPU limits for 5 seconds around the save; see acquireDVFSMax.
                        acquireDVFSMax(5000);
                        // Posted with zero delay, so the save runs on a later pass of the main
                        // looper instead of inside this message.
                        ani_handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                saveCropImageFileToGallery(mBitmap);
                                if (mMainHandler != null && mIsForceCancel == false) {
                                    mMainHandler.sendEmptyMessage(SEND_TO_NOTE_EXPIRED);
                                }
                            }
                        }, 0);
                    } else {
                        saveCropImageFileToGallery(mBitmap);
                        if (mMainHandler != null) {
                            mMainHandler.sendEmptyMessage(SEND_TO_NOTE_EXPIRED);
                        }
                    }
                }
            }
            break;

            //////////////////////////////////////////////////////////
            // BLUR_ANI_OVER_SIDE_UPDATE_TIMER_EXPIRED              //
            //////////////////////////////////////////////////////////
            case BLUR_ANI_OVER_SIDE_UPDATE_TIMER_EXPIRED:
            {
                // Each tick widens the circular hole in the blur by 5 percent; at 150 the overlay
                // is dropped and the sharp image is shown alone.
                mCircleCurrPercent += BLUR_OVER_SIDE_TICK_PERCENT;
                if (mCircleCurrPercent < BLUR_OVER_SIDE_MAX_PERCENT) {
                    if (mOverlayBitmap != null) {
                        mOverlayBitmap.recycle();
                        mOverlayBitmap = null;
                    }
                    mOverlayBitmap = overlayCircleBlurBitmap(mOrinBitmap, mBlurBitmap, mCircleCurrPercent);
                    mImageView.setImageBitmap(mOverlayBitmap);
                    mMainHandler.sendEmptyMessageDelayed(BLUR_ANI_OVER_SIDE_UPDATE_TIMER_EXPIRED, BLUR_OVER_SIDE_WAIT_TIME);
                } else {
                    if (mOverlayBitmap != null) {
                        mOverlayBitmap.recycle();
                        mOverlayBitmap = null;
                    }
                    mImageView.setImageBitmap(mOrinBitmap);
                }
            }
            break;

            //////////////////////////////////////////////////////////
            // BLUR_ANI_START_EXPIRED                               //
            //////////////////////////////////////////////////////////
            case BLUR_ANI_START_EXPIRED:
                // Resets the loading views and starts the update loop after the first-frame delay.
                blurAniStart();
                break;

            //////////////////////////////////////////////////////////
            // BLUR_FINISH_LOADING_EXPIRED                          //
            //////////////////////////////////////////////////////////
            case BLUR_FINISH_LOADING_EXPIRED:
                finishLoading();
                break;

            //////////////////////////////////////////////////////////
            // SEND_TO_NOTE_EXPIRED                                 //
            //////////////////////////////////////////////////////////
            case SEND_TO_NOTE_EXPIRED: {
                // Builds the result for the caller: the region count, the saved file paths, the
                // screen rectangles and the per-region type lists, each list indexed like
                // mImageRect.
                Intent intent = new Intent();
                intent.putExtra("from_samsung_ocr", true);
                // need number of images
                if(mImageRect == null) {
                    Log.e(TAG, "SEND_TO_NOTE_EXPIRED: error : mImageRect is null");
                    intent.putExtra("number_of_images", 0);
                } else
                    intent.putExtra("number_of_images", mImageRect.size());

                // need all cropped images file path
                intent.putExtra("list_image_filepaths", mCropFilePath);

                // need all origin cropped images file path
                if (Feature.IS_ORIGIN_CROP_IMAGE_SAVE_ENABLED)
                    intent.putExtra("list_image_origin_filepaths",
                            mCropOriginFilePath);

                // need all cropped images rect info
                intent.putExtra("list_image_rect_info",
                        (ArrayList<RectF>) mCropShareImageRect);

                // need to determine a image contains text or not
                if (bIsImageContainTexts != null && mCropImageType != null) {
                    // Appends 1 for each region flagged as text and 0 for each other region.
                    for (int i = 0; i < bIsImageContainTexts.size(); i++) {
                        mCropImageType
                                .add((bIsImageContainTexts.get(i).booleanValue() == true) ? 1
                                        : 0);
                    }
                }

                intent.putExtra("list_contains_text_or_not",
                        bIsImageContainTexts);

                // need to show a beautified image or not
                intent.putExtra("list_image_type_info",
                        (ArrayList<Integer>) mCropImageTracingType);

                // need to show origin image or tracing image
                intent.putExtra("list_effect_status_info",
                        (ArrayList<Integer>) mCropImageType);
                // retail mode
                if(bIsRetailMode){ 
                    intent.putExtra("from_experience_kit", true);
                }
                // The result carries a send-multiple action and an explicit class from Feature;
                // setResult followed by finish hands it to the activity that started this one.
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.setClassName("com.samsung.android.snote",
                        Feature.ACTIVITY_CLASS_NAME_SNOTE);
                setResult(RESULT_OK, intent);
                Log.i(TAG,
                        "Done Snap note set result, numberOfImages: "
                                + ((mImageRect != null) ? mImageRect.size() : 0)
                                + ", Intent action:" + intent.getAction());

                finish();
            }
            break;
        }
    }

    /*
     * TTS Usage Initialization for text to speech
     */
    private Toast mAddsectionToast = null;
    /**
     * Shuts down any earlier engine before creating a new one; onInit picks the language once the
     * engine is ready.
     */
    private void initTTS() {
        if(mTTS != null) {
            mTTS.shutdown();
        }
        mTTS = new TextToSpeech((Context) this, (android.speech.tts.TextToSpeech.OnInitListener) this);
    }
    
    /**
     * Speaks the screen title only when TalkBack is on and the screen is not in edit mode, that is
     * mScreenEditMode 0.
     */
    private void speakActionBarTitle() {
        boolean talkbackEnabled = Util.isTalkBackEnabled(PostViewActivity.this);
        String str;

        Log.v(TAG, "ScreenCropMode = " + mScreenEditMode);
        if (mScreenEditMode == 0) {
            str = PostViewActivity.this.getString(R.string.postview_title);
            if (talkbackEnabled == true) {
                Log.v(TAG, "talkback is on");
                if(mTTS != null) {
                    mTTS.speak(str, TextToSpeech.QUEUE_FLUSH, null);
                } else{
                    Log.e(TAG, "mTTS is null");
                }
            }
        }
    }

    @Override
    public void onInit(int status) {
        Log.v(TAG, "TTS status is " + status);
        if (status == TextToSpeech.SUCCESS) {
            Locale locale = getResources().getConfiguration().locale;
            int res = mTTS.isLanguageAvailable(locale);

            boolean bIsLangAvailable = false;
            if ((res != TextToSpeech.LANG_NOT_SUPPORTED) && (res != TextToSpeech.LANG_MISSING_DATA)) {
                bIsLangAvailable = true;
            }

            if (bIsLangAvailable == true) {
                mTTS.setLanguage(locale);
            } else {
                Log.v(TAG, "TTS engine is not support this locale " + locale.getCountry());
                mTTS.setLanguage(Locale.getDefault());
            }
        }
    }

    /**
     * Compares the text after the last dot, case-sensitively, with jpg or jpeg; a path with no dot
     * compares the whole path, and null returns false.
     */
    public boolean isJpeg(String filepath) {
        boolean ret =false;
        if(filepath != null){
            int dotposition = filepath.lastIndexOf(".");
            String format = filepath.substring(dotposition + 1, filepath.length());
            if("jpg".equals(format) || "jpeg".equals(format)){
                ret = true;
            } else{
                Log.e(TAG, "we only support jpeg for rotation.");
            }
        }
        return ret;
    }
    
    /**
     * Case-insensitive match of mDropBoxDirectory anywhere in the path; the directory text is used
     * as a regular expression, so a dot in it matches any character.
     */
    public boolean isDropBoxImage(String filepath){
        boolean ret =false;
        if(filepath != null){
            if(filepath.matches("(?i).*" + mDropBoxDirectory + ".*"))
                ret = true;
        }
        return ret;
    }
    
    /**
     * Maps the three EXIF rotation codes to 90, 180 or 270 degrees; any other value, including
     * normal and flipped codes, gives 0.
     */
    public int convertOrientation(int orientation) {
        int degree = 0;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
            degree = 90;
        else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
            degree = 180;
        else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
            degree = 270;

        return degree;
    }

    /**
     * Runs the engine's area detection on the bitmap into iPage and returns its status, 0 on
     * success; any exception returns -1. Progress is forced to 100 after the call so the UI
     * animation can reach its end.
     */
    private int HSPrep_BitmapProcessing(Bitmap image, HSPrep.cIdPage iPage) {
        int iret = -1;
        iPage.blockNum = 0;

        int segAreaMode =10;
        try {
            mHSProcessingEngProgress = 0;
            // Odd modes, where Calc_RGB did not accept the image, use detect mode 0; even modes
            // use 10.
            HSPrep.SetSegAreaDetectMode((mProcessingMode % 2) != 0 ? 0 : segAreaMode);
            HSPrep.SetParaOfHSBitmapPreAreaDetect(1, 60, 3, 10);
            iret = HSPrep.HSBitmapPreAreaDetect(0, image, iPage);

            // set HS progress to 100
            mHSProcessingEngProgress = 100;

            if (mIsForceCancel == false) {
                Log.v(TAG, "[HS] progress(force) : " + mHSProcessingEngProgress);
            }

        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
            // On out of memory the input bitmap itself is recycled and -1 is returned.
            if (image != null && !image.isRecycled())
                image.recycle();
        }
        return iret;
    }

    ////////////////////////////////////////
    // HS Engine - Callback Function
    ////////////////////////////////////////
    public static void HSProcess_ProgressCb(int Progress) {
        // Stores the engine's latest percent in the static field that the blur timers read.
        mHSProcessingEngProgress = Progress;
        Log.v(TAG, "[HS] progress : " + mHSProcessingEngProgress);
    }

    ////////////////////////////////////////
    // HS Engine - Initialization Function
    ////////////////////////////////////////
    private void HSProcess_Init(HSPrep.cIdPage iPage) {
        // Clears the previous block results and sets the screen size used for the page; adjSbarRat
        // is fixed at 1.
        iPage.Blocks = null;
        iPage.blockNum = 0;
        iPage.DocuType = 0;
        iPage.Screen_width = mImageWidthInImageView;
        iPage.Screen_height = mImageHeightInImageView;
        iPage.adjSbarRat = 1f;

        HSPrep.SetRegisterCbProgress(PROGRESS_CB_CLASS_NAME, PROGRESS_CB_FUNC_NAME);
    }
    
    /**
     * Screen-size part of HSProcess_Init for rotations; the detected blocks in iPage are left as
     * they are.
     */
    private void HSProcess_Init2(HSPrep.cIdPage iPage) {
        iPage.Screen_width = mImageWidthInImageView;
        iPage.Screen_height = mImageHeightInImageView;
        iPage.adjSbarRat = 1f;
    }
    

    ////////////////////////////////////////
    // HS Engine - Cancel Function
    ////////////////////////////////////////
    public static void HSProcess_Cancel() {
        // Sets the static flag first so the recognition thread and the timers stop, then asks the
        // engine to abort; an IllegalStateException from the engine is only logged.
        Log.v(TAG, "[HS] HS Process cancel");
        mIsForceCancel = true;
        try {
            HSPrep.CancelOfHSBitmapPreAreaDetect();
        } catch(IllegalStateException e) {
            Log.e(TAG, "cancel HS Process error :" + e);
        }
    }

    ////////////////////////////////////////
    // HS Engine - Run Function
    ////////////////////////////////////////
    private void HSProcess_Run(int ProcessingMode) {
        // The engine needs iPage from handleIntentExtra and mBitmap from decoding; without either
        // nothing is added.
        if (iPage == null) {
            Log.e(TAG, "[HS] iPage is null(1)");
            return;
        }
        if (mBitmap == null) {
            Log.e(TAG, "[HS] mBitmap is null");
            return;
        }

        // To check if same process invoked
        if (mImageRect.size() != 0) {
            // Regions already present mean a run has already happened, so a second run adds
            // nothing.
            Log.e(TAG, "[HS] HSProcess_Run mImageRect is not empty. size : "
                    + mImageRect.size());
            return;
        }

        // 1. Init result variables and callback functions
        HSProcess_Init(iPage);

        // 2. Run HS Engine and get result
        int bSuccess = HSPrep_BitmapProcessing(mBitmap, iPage);
        if(mIsForceCancel == true) {
            Log.e(TAG, "[HS] Force cancel...");
            return;
        }
        // A non-zero status yields no regions; START_HS_PROGRESS_TIMER_EXPIRED later adds a single
        // fallback region.
        if (bSuccess != 0) {
            Log.e(TAG, "[HS] Can not crop by blocks...");
            return;
        }

        if (iPage == null) {
            Log.e(TAG, "[HS] iPage is null(2)");
            return;
        }

        if (iPage.Blocks != null) {
            // Merges and filters the blocks; only entries marked 0 become regions below.
            mIsValidRect = HS_GetValidRect(iPage.Blocks, ProcessingMode);
            // 3. Parsing contained information
            bIsImageContainTexts = new ArrayList<Boolean>();
            int temp;

            // Keeps blocks marked 0 and normalizes their coordinates so left <= right and top <=
            // bottom; e.g. left 300 and right 100 become 100 and 300. A block with type 0 is
            // flagged as text.
            for (int i = 0; i < iPage.blockNum; i++) {
                HSPrep.cIdBlock block = iPage.Blocks[i];

                if (mIsValidRect[i] == 0) {                     
                    if (mBitmap != null) {
                        if (block.blkRect[0] > block.blkRect[2]) {
                            Log.e(TAG, "left(" + block.blkRect[0] + ") is bigger than right(" + block.blkRect[2]);
                            temp = block.blkRect[0];
                            block.blkRect[0] = block.blkRect[2];
                            block.blkRect[2] = temp;
                        }
            
                        if (block.blkRect[1] > block.blkRect[3]) {
                            Log.e(TAG, "top(" + block.blkRect[1] + ") is bigger than bottom(" + block.blkRect[3]);
                            temp = block.blkRect[1];
                            block.blkRect[1] = block.blkRect[3];
                            block.blkRect[3] = temp;
                        }
                    }

                    mImageRect.add(new RectF(block.blkRect[0], block.blkRect[1], block.blkRect[2], block.blkRect[3]));
                    Log.i(TAG, "###!!! blkRect : " +  block.blkRect[0] + " , " + block.blkRect[1] + " , "
                            + block.blkRect[2] + " , "+ block.blkRect[3]);
                    // block type 0 is a text block
                    bIsImageContainTexts.add(block.blockType == 0);
                }
            }
            // One validity flag per region, all true, so the four region lists end with equal
            // length.
            for (int i = 0; i < mImageRect.size(); i++) {
                bIsCheckedValidRect.add(true);
            }

            return;
        }
        else {
            Log.e(TAG, "[HS] iPage is null(3)");
            return;
        }
    }
    
    /**
     * Returns one flag per block, 0 keep and -1 drop, from four passes: merge neighbouring blocks
     * via doMergeRects, drop blocks that are too small or fail the colour recheck, drop blocks
     * inside another block, then pad kept text blocks by a margin. Merged bounds and types are
     * written back into cBlocks; null when the blocks or iPage are missing.
     */
    private int[] HS_GetValidRect(HSPrep.cIdBlock[] cBlocks, int processingMode)
    {
        if(cBlocks != null && iPage != null) {
            
            // Text and image areas per block; merging adds them, so a merged block takes the type
            // with the larger total area.
            int[] getValidRect = new int[cBlocks.length];
            int[] mImageSize = new int[cBlocks.length];
            int[] mTextSize = new int[cBlocks.length];
            // Gap in pixels within which blocks count as neighbours; the same margin also serves
            // as a minimum size in the size filter.
            int margin = (int) getResources().getDimension(R.dimen.postview_hs_minimum_merge_gap);
            Rect[] rect = new Rect[cBlocks.length];
            for(int i=0 ; i < cBlocks.length ; i++)
            {
                rect[i] =   new Rect(cBlocks[i].blkRect[0],
                                     cBlocks[i].blkRect[1], 
                                     cBlocks[i].blkRect[2], 
                                     cBlocks[i].blkRect[3]); 
            }
            
            for(int i=0 ; i < cBlocks.length ; i++)
            {
                if(cBlocks[i].blockType == 0)
                    mTextSize[i] = rect[i].width()*rect[i].height();
                else
                    mImageSize[i] = rect[i].width()*rect[i].height();
            }

            // Both loops run from the last block down and skip dropped blocks; block i absorbs
            // block j when doMergeRects returns 0 or 1. After a merge j is set to the length, so
            // the inner scan restarts from the last block and the grown box can pick up blocks it
            // now reaches.
            for(int i = (cBlocks.length)-1 ;i>= 0;i--)
            {   
                if(getValidRect[i] != 0)
                    continue;
                
                for(int j=(cBlocks.length)-1;j >= 0;j--)                    
                {                                            
                    if (getValidRect[j] != 0 || i == j)
                        continue;
                    
                    int result = 0;
                    result = doMergeRects(rect, i, j, margin);                                                     
                    
                    if (result != 0 && result != 1)
                        continue;
                    
                    mTextSize[i] += mTextSize[j];
                    mImageSize[i] += mImageSize[j];
                    
                    // Type by dominant area: e.g. 50,000 text pixels against 40,000 image pixels
                    // make the merged block text.
                    if (mTextSize[i] >= mImageSize[i])            
                        cBlocks[i].blockType = 0;
                    else
                        cBlocks[i].blockType = 1;
                        
                    // j is now part of i and is skipped by both loops from here on.
                    getValidRect[j] = -1;
                    
                    // The union box is written both to the working Rect array and to the engine's
                    // block.
                    rect[i].left = cBlocks[i].blkRect[0] = Math.min(rect[i].left, rect[j].left);                    
                    rect[i].top = cBlocks[i].blkRect[1] = Math.min(rect[i].top, rect[j].top);
                    rect[i].right = cBlocks[i].blkRect[2] = Math.max(rect[i].right, rect[j].right);
                    rect[i].bottom = cBlocks[i].blkRect[3] = Math.max(rect[i].bottom, rect[j].bottom);
                    
                    // fill gap area
                    if (result == 1) {
                        // For a row of images the merged box is widened by margin on the sides and
                        // margin / 5 at top and bottom, clamped to the bitmap, unless that grown
                        // box would touch another kept block.
                        boolean bAddMargin = true;
                        Rect r = new Rect(Math.max(rect[i].left - margin, 0), Math.max(rect[i].top - (margin / 5), 0),
                                Math.min(rect[i].right + margin, mBitmap.getWidth()),
                                Math.min(rect[i].bottom + (margin / 5), mBitmap.getHeight()));

                        for (int k = 0; k < cBlocks.length; k++) {
                            if (k != i && k !=j && getValidRect[k] == 0 && Rect.intersects(r, rect[k]))
                                bAddMargin = false;
                        }

                        if (bAddMargin) {
                            rect[i].left = cBlocks[i].blkRect[0] = r.left;
                            rect[i].top = cBlocks[i].blkRect[1] = r.top;
                            rect[i].right = cBlocks[i].blkRect[2] = r.right;
                            rect[i].bottom = cBlocks[i].blkRect[3] = r.bottom;
                        }
                    }
                    // restart the inner scan after a merge
                    j = cBlocks.length;
                }
            }

            // Size filter: a block taller or wider than a fifth of the bitmap is kept; one thinner
            // than margin in either direction is dropped; in even modes a block under three
            // margins in either direction is cropped and rechecked with Calc_RGB and dropped if
            // that returns false.
            for(int i=0 ;i < cBlocks.length;i++)            
            {   
                if (getValidRect[i] != 0)
                    continue;
            
                if (rect[i].height() > mBitmap.getHeight()/5 || rect[i].width() > mBitmap.getWidth()/5) {
                }
                else if (rect[i].width() < margin || rect[i].height() < margin) {
                    getValidRect[i] = -1;
                } else if(mProcessingMode % 2 == 0 && (rect[i].width() < margin * 3 || rect[i].height() < margin * 3)) {
                    Bitmap b = Bitmap.createBitmap(mBitmap, rect[i].left, rect[i].top, rect[i].width(), rect[i].height());
                    if (Calc_RGB(b, b.getWidth(), b.getHeight(), CHECK_RGB_RECHECK_NOISE_AREA) == false)
                        getValidRect[i] = -1;
                }
            }
            
            // A lower margin from another dimension resource is used for the containment and
            // padding passes.
            margin = (int) getResources().getDimension(R.dimen.postview_segment_margin_low);
            for(int i=0 ;i < cBlocks.length;i++)            
            {
                if (getValidRect[i] != 0)
                    continue;
                    
                // Drops any kept block j that lies inside kept block i, or whose box shrunk by the
                // margin on every side lies inside i, so slight overhangs still count as
                // contained.
                for(int j=0;j < cBlocks.length;j++)              
                {
                    if (getValidRect[j] == 0 && i != j)
                    {
                        if (rect[i].contains(rect[j]) || rect[i].contains(rect[j].left + margin, rect[j].top + margin,
                                rect[j].right - margin, rect[j].bottom - margin))
                            getValidRect[j] = -1;
                    }
                }
            }

            // refine rect
            for (int i = 0; i < cBlocks.length; i++) {
                // Kept text blocks are padded by the margin and clamped to the bitmap; only
                // cBlocks is updated, which is what HSProcess_Run reads.
                if (getValidRect[i] == 0 && cBlocks[i].blockType == 0) {
                    cBlocks[i].blkRect[0] = Math.max(rect[i].left - margin, 0);
                    cBlocks[i].blkRect[1] = Math.max(rect[i].top - margin, 0);
                    cBlocks[i].blkRect[2] = Math.min(rect[i].right + margin, mBitmap.getWidth());
                    cBlocks[i].blkRect[3] = Math.min(rect[i].bottom + margin, mBitmap.getHeight());
                }
            }
            
            return getValidRect; 
        }
        else
            return null;
    }

    // Decides whether block bIdx can be merged into block aIdx
    private int doMergeRects(Rect[] r, int aIdx, int bIdx, int margin) {
        // The gap rect is block b grown by margin and clamped to the bitmap; the merge rect is the
        // union of a and b, used to test for third blocks and for the fill ratio.
        Rect gapRect = new Rect(Math.max(r[bIdx].left - margin, 0), Math.max(r[bIdx].top - margin, 0),
                Math.min(r[bIdx].right + margin, mBitmap.getWidth()),
                Math.min(r[bIdx].bottom + margin, mBitmap.getHeight()));
        Rect mergeRect = new Rect(r[aIdx].left, r[aIdx].top, r[aIdx].right, r[aIdx].bottom);
        mergeRect.union(r[bIdx]);

        int result;
        // Same type: overlapping boxes merge; boxes within the margin merge unless a third block
        // touches their union; image blocks side by side with tops or bottoms within margin merge
        // as a row when their areas fill over 80 percent of the union. E.g. two 100x100 images
        // with a 220x100 union fill 20,000 of 22,000, about 91 percent.
        if (iPage.Blocks[aIdx].blockType == iPage.Blocks[bIdx].blockType) {
            if (Rect.intersects(r[aIdx], r[bIdx])) {
                result = HS_DO_MERGE_NORAML;
            } else if (Rect.intersects(r[aIdx], gapRect)) {
                // merge only if no other block lies in the merged area
                for (int k = 0; k < r.length; k++) {
                    if (k != aIdx && k != bIdx && Rect.intersects(r[k], mergeRect))
                        return HS_DO_NOT_MERGE;
                }
                return HS_DO_MERGE_NORAML;
            } else if (iPage.Blocks[aIdx].blockType == 1
                    && (Math.abs(r[aIdx].top - r[bIdx].top) < margin
                            || Math.abs(r[aIdx].bottom - r[bIdx].bottom) < margin)
                    && r[aIdx].width() * r[aIdx].height() + r[bIdx].width() * r[bIdx].height()
                            > 0.8 * mergeRect.width() * mergeRect.height()) {
                result = HS_DO_MERGE_SERIAL_IMAGE;
            } else {
                result = HS_DO_NOT_MERGE;
            }
        } else if (iPage.Blocks[bIdx].blockType == 0) {
            if (r[bIdx].height() >= margin * 2
                    && !(r[bIdx].width() * r[bIdx].height() < 0.1 * r[aIdx].width() * r[aIdx].height())) {
                if (r[aIdx].width() > 0.8 * mBitmap.getWidth() && r[bIdx].width() > 0.8 * r[aIdx].width()
                        && r[bIdx].height() < r[aIdx].height() / 3
                        && Math.abs(r[aIdx].bottom - r[bIdx].top) < margin * 2) {
                    Bitmap b = Bitmap.createBitmap(mBitmap, r[bIdx].left, r[bIdx].top, r[bIdx].width(),
                            r[bIdx].height());
                    if (Calc_RGB(b, b.getWidth(), b.getHeight(), CHECK_RGB_RECHECK_NOISE_AREA) == false) {
                        // The type change is seen by HS_GetValidRect, which then recomputes the
                        // merged block's type from the summed areas.
                        iPage.Blocks[bIdx].blockType = 1;
                        result = HS_DO_MERGE_NORAML;
                    } else {
                        result = HS_DO_NOT_MERGE;
                    }
                } else {
                    result = HS_DO_NOT_MERGE;
                }
            } else if (Rect.intersects(r[aIdx], gapRect)
                    && r[aIdx].width() * r[aIdx].height() + r[bIdx].width() * r[bIdx].height()
                            > 0.8 * mergeRect.width() * mergeRect.height()) {
                result = HS_DO_MERGE_NORAML;
            } else {
                result = HS_DO_NOT_MERGE;
            }
        } else {
            // b is an image and a is not of its type: b merges only when small, meaning under five
            // margins both ways, under two margins either way, or under 10 percent of a's area,
            // and when it lies within the gap with over 80 percent fill.
            boolean bIsSmall = (r[bIdx].width() < margin * 5 && r[bIdx].height() < margin * 5)
                    || r[bIdx].width() < margin * 2 || r[bIdx].height() < margin * 2
                    || r[bIdx].width() * r[bIdx].height() < 0.1 * r[aIdx].width() * r[aIdx].height();
            if (bIsSmall && Rect.intersects(r[aIdx], gapRect)
                    && r[aIdx].width() * r[aIdx].height() + r[bIdx].width() * r[bIdx].height()
                            > 0.8 * mergeRect.width() * mergeRect.height()) {
                result = HS_DO_MERGE_NORAML;
            } else {
                result = HS_DO_NOT_MERGE;
            }
        }
        return result;
    }
    
    /**
     * Rebuilds mScreenRect from mImageRect with the ratio of the screen size to the page size in
     * iPage; e.g. a 3000-wide page shown 1000 wide gives 0.333, so left 600 becomes 200. Nothing
     * changes when iPage is null.
     */
    private void getHSadjustRect()
    {
        if(iPage == null) {
            Log.e(TAG, "getHSadjustRect:page is null");  
        } else{
            float xRat = (float) iPage.Screen_width / iPage.width;
            float yRat = (float) iPage.Screen_height / iPage.height;
            
            if(mScreenRect.size() != 0)
                mScreenRect.clear();

            for(int i=0; i<mImageRect.size(); i++) {
                mScreenRect.add(new RectF(mImageRect.get(i).left*xRat,
                                          mImageRect.get(i).top*yRat,
                                          mImageRect.get(i).right*xRat,
                                          mImageRect.get(i).bottom*yRat));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Converts touch coordinates to the drawing view's frame by subtracting the letterbox
        // extras, the image view margins and the action bar height dimension.
        float x = event.getX() - nXLeftExtra - mIVMarginLeft;
        //y-(nYTopExtra) = (touched coordinate) - (the empty space above the image) ,while we have 0,0 (left,top) , we have to delete the top ActionBar part.
        float y = event.getY() - nYTopExtra - mIVMarginTop - (int) getResources().getDimension(R.dimen.postview_actionbarheight);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // In screen crop mode down and move go straight to the drawing view, which handles
                // dragging the selection.
                if (getIsScreenCropMode() == true) {
                    dispatchTouchEventToPostviewView(event, x, y);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (getIsScreenCropMode() == true) {
                    dispatchTouchEventToPostviewView(event, x, y);
                }
                break;

            case MotionEvent.ACTION_UP:
                // Release hides the thumbnail edge views and picks the region under the finger;
                // with overlapping regions the last matching one in the list wins.
                setThumbnailEdgeVisibility(View.GONE);
                if (mScreenRect == null || mImageRect == null || mImageView == null) {
                    Log.e(TAG, "mScreenRect or mImageRect or mImageView is null");
                    break;
                }

                mSelectedRectIndex = -1;
                for (int i = 0; i < mScreenRect.size(); i++) {
                    if(mScreenRect.get(i).contains(x, y)) {
                        mSelectedRectIndex = i;
                    }
                }
                // In edit mode the touched index is kept in mTempSelectedIndex and the earlier
                // selection is restored. An edge drag applies the new bounds and stays in edit
                // mode; with no earlier selection the edit ends; otherwise the edit is applied,
                // edit mode ends and the touched index, possibly -1, becomes the new selection.
                if (mScreenEditMode == 1) {
                    mTempSelectedIndex = mSelectedRectIndex;
                    mSelectedRectIndex = mPreSelectedRectIndex;
                    if(bIsTouchRectSide == true) {  // an edge of the highlighted area was dragged: apply the changed rect
                        setAndDrawChangedRect();
                        mSegSwitchPopup.setVisibility(View.VISIBLE);
                        // Returning here skips the menu refresh and the super call, leaving the
                        // edit controls as they are.
                        return true;
                    }
                    else if(bIsTouchRectSide || mSelectedRectIndex < 0) { // touched outside the highlighted area in edit mode
                        findAndRemoveRectInsideEditRect();
                        doneSelectedRectMode(false);
                        mSegSwitchPopup.setVisibility(View.INVISIBLE);
                        return true;
                    } else { // selected another area than the one being edited
                        findAndRemoveRectInsideEditRect();
                        doneSelectedRectMode(false);
                        mSegSwitchPopup.setVisibility(View.INVISIBLE);
                        mSelectedRectIndex = mTempSelectedIndex;
                    }
                }

                if(mSelectedRectIndex >= 0) {
                    // The switch shows the text flag of the selected region.
                    if(bIsImageContainTexts.get(mSelectedRectIndex).booleanValue() == true) {
                        mSegSwitchButton.setChecked(true);
                    } else {
                        mSegSwitchButton.setChecked(false);
                    }
                }

                // A valid selection re-enters edit mode around that region.
                if(mSelectedRectIndex >= 0 ) { 
                    setImageSeparationSelectMode();
                }
                invalidateOptionsMenu();
                if (mDrawingView != null) {
                    mDrawingView.invalidate();
                }
                break;

            // A cancelled gesture restores the earlier selection and re-enters edit mode for it.
            case MotionEvent.ACTION_CANCEL:
                mTempSelectedIndex = mSelectedRectIndex;
                mSelectedRectIndex = mPreSelectedRectIndex;

                if(mSelectedRectIndex >= 0 )
                    setImageSeparationSelectMode();
                if (mDrawingView != null) {
                    mDrawingView.invalidate();
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Shows or hides the three thumbnail edge views together.
     */
    private void setThumbnailEdgeVisibility(int visibility) {
        findViewById(R.id.postview_thumbnail_edge_layout).setVisibility(visibility);
        findViewById(R.id.postview_thumbnail_edge_image).setVisibility(visibility);
        findViewById(R.id.postview_thumbnail_edge_pointer).setVisibility(visibility);
    }

    /**
     * The event's location is overwritten with the converted values before dispatch, so callers
     * pass coordinates already relative to the drawing view.
     */
    private void dispatchTouchEventToPostviewView(MotionEvent event, float x, float y) {
        if (event != null && mDrawingView != null) {
            event.setLocation(x, y);
            mDrawingView.dispatchTouchEvent(event);
        }
    }

    /**
     * Removes every other region lying fully inside the edited region, moving the selection and
     * the touched index down when a removed entry comes before them; e.g. with selection 3,
     * removing index 1 makes the selection 2. The loop index steps back after each removal to
     * revisit the shifted slot. Needs at least two regions.
     */
    private void findAndRemoveRectInsideEditRect() {
        if (mScreenRect.size() > 1 && mDrawingView != null) {
            RectF selectedRect = mDrawingView.getOCRCurrentRectF();

            for (int i = 0; i < mScreenRect.size(); i++) {
                if (i != mSelectedRectIndex && selectedRect.contains(mScreenRect.get(i))) {
                    if (mSelectedRectIndex > i) {
                        mSelectedRectIndex--;
                        mTempSelectedIndex--;
                    } else if (mSelectedRectIndex < i) {
                        if (mTempSelectedIndex > i)
                            mTempSelectedIndex--;
                    }
                    removeRect(i);
                    i--;
                }
            }
        }
    }

    /**
     * Enters edit mode for mSelectedRectIndex, which must be a valid index, and records it as the
     * earlier selection.
     */
    private void setImageSeparationSelectMode() {
        mScreenEditMode = 1;
        mPreSelectedRectIndex = mSelectedRectIndex;
        if (mDrawingView != null) {
            mDrawingView.setOCRCurrentRect(mScreenRect.get(mSelectedRectIndex));
        }
    }

    /**
     * Leaves edit mode and hides the edit controls; unless told otherwise it converts the drawing
     * view's rectangle back to image pixels into mImageRect at the selected index. The conversion
     * is (screen - view left + extra) * page/screen ratio; e.g. screen left 250, view left 50,
     * extra 0 and ratio 3 give 600.
     */
    private void doneSelectedRectMode(boolean doneAfterRemovingOrAdding) {  //doneAfterRemovingOrAdding === if true, we don't need to copy "DrawView" rect to "mImage" rect.
        float xRat = (float) iPage.width / iPage.Screen_width;
        float yRat = (float) iPage.height / iPage.Screen_height;
        RectF imageViewRect = getImageViewRect();
        mScreenEditMode = 0;

        if (mRemoveRectButton != null) {
            mRemoveRectButton.setVisibility(View.GONE);
        }
        if (mSegSwitchPopup != null) {
            mSegSwitchPopup.setVisibility(View.GONE);
        }
        if (mSelectRectGroup != null) {
            mSelectRectGroup.setVisibility(View.GONE);
        }

        // Without an image view rectangle the view offsets are taken as zero.
        if (imageViewRect == null) {
            imageViewRect = new RectF(0, 0, 0, 0);
        }
        if (mDrawingView != null && doneAfterRemovingOrAdding == false) {
            RectF selectedRect = mDrawingView.getOCRCurrentRect();
            RectF checkedRect = checkImageRectIsInsideImage(
                    (selectedRect.left - imageViewRect.left + nXLeftExtra) * xRat,
                    (selectedRect.top - imageViewRect.top + nYTopExtra) * yRat,
                    (selectedRect.right - imageViewRect.left + nXLeftExtra) * xRat,
                    (selectedRect.bottom - imageViewRect.top + nYTopExtra) * yRat);
           
            mImageRect.get(mSelectedRectIndex).left = checkedRect.left;
            mImageRect.get(mSelectedRectIndex).top = checkedRect.top;
            mImageRect.get(mSelectedRectIndex).right = checkedRect.right;
            mImageRect.get(mSelectedRectIndex).bottom = checkedRect.bottom;
            
            Log.i(TAG, "###!!! doneSelectedRectMode imageViewRect : " + imageViewRect
                    + ", extras :" + nXLeftExtra + "," + nYTopExtra + "," + nXRightExtra + "," + nYBottomExtra);
            Log.i(TAG, "###!!! doneSelectedRectMode xRat : " + xRat + " ,yRat:" + yRat
                    + "," + String.valueOf(mImageRect.get(mSelectedRectIndex)));

            bIsRectJustAdded = false;
        }
        // The selection is cleared after the copy, since the copy needed the index.
        mSelectedRectIndex = -1 ;

        if (mDrawingView != null) {
            mDrawingView.invalidate();
        }
    }

    /**
     * Clamps to the bitmap only at zoom 1: negative left or top become 0 and a right or bottom
     * beyond the last pixel becomes width - 1 or height - 1; when zoomed the values pass through
     * unchanged.
     */
    private RectF checkImageRectIsInsideImage(float left, float top, float right, float bottom) {
        RectF f;

        if (Math.abs(mImageView.getScale() - 1f) > 0.00001f) {
            f = new RectF(left, top, right, bottom);
        } else {
            if (left < 0)
                left = 0;
            if (top < 0)
                top = 0;

            if(mBitmap == null) {
                Log.e(TAG, "mBitmap is null set inserted rect :" + left + "," + top + "," + right + "," + bottom);
            } else {
                if (right >= mBitmap.getWidth()) {
                    Log.e(TAG, "calculatedRect right is larer than image size : " + right + ". so resizing");
                    right = mBitmap.getWidth() - 1;
                }
                if (bottom >= mBitmap.getHeight()) {
                    Log.e(TAG, "calculatedRect bottom is larer than image size : " + bottom + ". so resizing");
                    bottom = mBitmap.getHeight() -1;
                }
            }
            f = new RectF(left, top, right, bottom);
        }

        return f;
    }
    
    /**
     * Same screen-to-image conversion as doneSelectedRectMode but truncated to whole pixels and
     * not clamped; the highlight is then refitted and shown.
     */
    private void setAndDrawChangedRect() {
        float xRat = (float) iPage.width / iPage.Screen_width;
        float yRat = (float) iPage.height / iPage.Screen_height;
        RectF imageViewRect = getImageViewRect();

        if (mDrawingView != null) {
            RectF selectedRect = mDrawingView.getOCRCurrentRect();
            if(selectedRect != null) {
                mImageRect.get(mSelectedRectIndex).left = (int) ((selectedRect.left - imageViewRect.left + nXLeftExtra) * xRat);
                mImageRect.get(mSelectedRectIndex).top = (int) ((selectedRect.top - imageViewRect.top + nYTopExtra) * yRat);
                mImageRect.get(mSelectedRectIndex).right = (int) ((selectedRect.right - imageViewRect.left + nXLeftExtra) * xRat);
                mImageRect.get(mSelectedRectIndex).bottom = (int) ((selectedRect.bottom - imageViewRect.top + nYTopExtra) * yRat);
            } else
                Log.e(TAG, "setAndDrawChangedRect:selectedRect is null");
        }

        showHighlightView();
    }

    /**
     * Appends to mImageRect, mScreenRect and bIsCheckedValidRect but not bIsImageContainTexts, so
     * addSection has to follow to add the text flag. The same RectF object goes into both
     * rectangle lists until the caller replaces the screen entry.
     */
    private boolean addRect(RectF rectf) {
        if(bIsImageContainTexts == null || mImageRect == null || mScreenRect == null) {
            Log.e(TAG, "addRect fail");
            return false;
        }

        mImageRect.add(rectf);
        mScreenRect.add(rectf);
        bIsCheckedValidRect.add(true);

        return true;
    }
    
    /**
     * Appends the text flag and then sets it at the given index, which after addRect is the new
     * last slot, and syncs the switch. bIsRectJustAdded disables the add item until the edit is
     * applied or the region removed.
     */
    private boolean addSection(int SelectedRectIndex, boolean TextType) {
        if (bIsImageContainTexts == null || mImageRect == null
                || mScreenRect == null) {
            Log.e(TAG, "addSection fail");
            return false;
        }

        if (bIsImageContainTexts != null) {
                bIsImageContainTexts.add(TextType);
                bIsImageContainTexts.set(SelectedRectIndex, TextType);
                IsSwitchButtonChecked = TextType;
                mSegSwitchButton.setChecked(TextType);
        }

        bIsRectJustAdded = true;
        return true;
    }
    

    ///////////////////////////////////////////////////////////
    // Draw Functions
    ///////////////////////////////////////////////////////////
    private boolean removeRect(int idx) {
        if(bIsImageContainTexts == null || mImageRect == null || mScreenRect == null) {
            Log.e(TAG, "addRect fail");
            return false;
        }

        if (idx >= 0 && idx < mImageRect.size()) {
            bIsImageContainTexts.remove(idx);
            mImageRect.remove(idx);
            mScreenRect.remove(idx);
            bIsCheckedValidRect.remove(idx);
            mDrawingView.setImageRect(null);

            return true;
        } else {
            Log.e(TAG, "idx error. index is " + idx +" ,  and rect size is " + mImageRect.size());
            return false;
        }
    }

    /**
     * Sizes the drawing view to the displayed image plus margins, recomputes the screen rectangles
     * and shows the view, then broadcasts a media scan intent for the captured file.
     */
    private void drawRecognizedRect() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mImageWidthInImageView, mImageHeightInImageView);

        params.leftMargin = nXLeftExtra + mIVMarginLeft;
        params.topMargin = nYTopExtra + mIVMarginTop;
        params.rightMargin = nXRightExtra + mIVMarginRight;
        params.bottomMargin = nYBottomExtra + mIVMarginBottom;

        getHSadjustRect();

        if (mDrawingView != null) {
            mDrawingView.setContentDescription(" ");
            mDrawingView.setLayoutParams(params);
            mDrawingView.invalidate();
            mDrawingView.setVisibility(View.VISIBLE);
        }

        //Media Scan
        if (nCapturedFilePath != null) {
            File tempFile = new File(nCapturedFilePath);
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCAN", Uri.fromFile(tempFile)));
        }
    }

    ///////////////////////////////////////////////////////////
    // Perspective Functions
    ///////////////////////////////////////////////////////////
    public void calculatePerspectImageMargin() {
        // Margins around the straightened content in screen pixels: left and top from slots 0 and
        // 1 of mBlurBarSize, right and bottom from the bitmap size minus slots 2 and 5, each
        // scaled by the screen/page ratio. Without mBlurBarSize all four are 0.
        if (mBitmap == null) {
            Log.e(TAG, "mBitmap is null. Can't calculate perspect image margin");
        } else if (mBlurBarSize == null) {
            Log.e(TAG, "This is not perspective image. reset margin");
            mPerspectImageMarginLeft = 0;
            mPerspectImageMarginTop = 0;
            mPerspectImageMarginRight = 0;
            mPerspectImageMarginBottom = 0;
        } else {
            float xRat = (float) iPage.Screen_width / iPage.width;
            float yRat = (float) iPage.Screen_height / iPage.height;
            mPerspectImageMarginLeft = (int) (mBlurBarSize[0] * xRat);
            mPerspectImageMarginTop = (int) (mBlurBarSize[1] * yRat);
            mPerspectImageMarginRight = (int) ((mBitmap.getWidth() - mBlurBarSize[2]) * xRat);
            mPerspectImageMarginBottom = (int) ((mBitmap.getHeight() - mBlurBarSize[5]) * yRat);
        }
    }

    private boolean getPerspectiveCorner(Bitmap aBitmap, int[] cornerPt) {
        boolean result = false;

        // The engine is run on mBlurBarSize's source bitmap mBitmap, not on aBitmap; success needs
        // detect state 4 and a first confidence of at least 80.
        if (mBitmap != null && cornerPt != null) {
            int[] detectConfidence = new int[2];
            int detectState = HSPrep.GetPerspectiveCorner(mBitmap, cornerPt, detectConfidence);
            if (detectState == 4/* QUADRILATERAL_CORNER_FINED*/ && detectConfidence[0] >= 80) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Writes the EXIF orientation tag and updates the media store row's orientation, width and
     * height, looking the uri up by path when none is given; IO and unsupported-operation errors
     * are only printed.
     */
    private void changeOrientationExifValueOfCurrentImage(Uri aUri, String filePath, int width, int height, int targetOrientation) {
        try {
            ExifInterface exif = new ExifInterface(filePath);
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(targetOrientation));
            exif.saveAttributes();

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.ORIENTATION, targetOrientation);
            values.put("width", width);
            values.put("height", height);
            Uri mImageUri;
            if (aUri == null) {
                mImageUri = this.getUrifromFilePath(filePath);
            } else {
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
     * Straightens mBitmap with mPerspectiveCornerScreenPt and overwrites the cropped file with the
     * result as JPEG at quality 100, also setting its EXIF and media store orientation to 0.
     * Afterwards nCapturedFilePath and mImageUri both refer to that cropped file.
     */
    private void makePerspectiveImg() {
        // Creates the temp folder, readable and executable by all, when it does not exist.
        File dir = new File(getString(R.string.ocr_temp_file_path));
        if (dir != null) {
            if(!dir.exists()){
                if(dir.mkdirs()) {
                    dir.setReadable(true, false);
                    dir.setExecutable(true, false);
                }
            }
        }

        nCapturedFilePath = nCroppedFilePath;
        mImageUri = this.getUrifromFilePath(nCroppedFilePath);
        String capturedFileName = nCapturedFilePath;

        GregorianCalendar mdate = new GregorianCalendar();
        Time mtime = new Time();
        TimeZone tz = TimeZone.getTimeZone(mtime.timezone);
        mdate.setTimeZone(tz);

        // Without automatic corners the user's screen corners are converted to bitmap pixels
        // first.
        if (bAutoPerspectiveCorner == false) {
            mappingCornerPtToImage(mScreenCornerPt, mPerspectiveCornerScreenPt);
        }

        // The engine fills this eight-int content-area array, so it has to exist before the call.
        if(mBlurBarSize == null)
            mBlurBarSize = new int[8];

        Bitmap persBitmap = null;
        try {
            persBitmap = HSPrep.PerspectiveMatrixTransAreaFillColor(
                    mBitmap, mPerspectiveCornerScreenPt, mBlurBarSize,
                    100.f, 0, 0, Color.parseColor("#f6f5ef"));
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "make Perspective img : Out of memory :" + e);
            if(persBitmap != null) {
                persBitmap.recycle();
                persBitmap = null;
            }
        }

        // On failure the older flow keeps the unwarped bitmap while the new flow writes nothing;
        // mBlurBarSize is cleared so no content area is assumed later.
        if (persBitmap == null) {
            Log.e(TAG, "makePerspectiveImg:perspective image is null(1) : use the original bitmap");
            if (Feature.IS_SNAPNOTE_NEW_VI_ENABLED == false)
                persBitmap = mBitmap;
            mBlurBarSize = null;
        }

        // Setting backgroudfill to mBitmap refer to mBlurBarSize
        if (persBitmap == null) {
            Log.e(TAG, "makePerspectiveImg:perspective image is null(2)");
        } else {
            calculatePerspectImageMargin();
            File mBitmapFile = new File(capturedFileName);
            OutputStream outputStream;
            try {
                outputStream = new FileOutputStream(mBitmapFile);
                persBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.close();
            } catch (IOException e) { }

            changeOrientationExifValueOfCurrentImage(null, capturedFileName, persBitmap.getWidth(), persBitmap.getHeight(), 0);
            // The new flow replaces mBitmap with the straightened bitmap; the older flow only
            // needed it for the file and recycles it unless it is mBitmap itself.
            if (Feature.IS_SNAPNOTE_NEW_VI_ENABLED == true) {
                if (mBitmap != null) {
                    mBitmap.recycle();
                    mBitmap = null;
                }
                mBitmap = persBitmap;
            } else if (persBitmap != null && persBitmap != mBitmap){
                persBitmap.recycle();
            }
        }
    }

    /**
     * Scales screen corners, stored as x,y pairs, to bitmap pixels; e.g. x 250 on a 1000-wide view
     * over a 3000-wide bitmap becomes 750.
     */
    private void mappingCornerPtToImage(int[] cornerPt, int[] cornerPtForAni) {
        for (int i = 0; i < cornerPt.length; i += 2) {
            cornerPtForAni[i] = (int) ((float) cornerPt[i] * mBitmap.getWidth() / mImageWidthInImageView);
            cornerPtForAni[i + 1] = (int) ((float) cornerPt[i + 1] * mBitmap.getHeight() / mImageHeightInImageView);
        }
    }

    
    ///////////////////////////////////////////////////////////
    // Initializing Functions
    ///////////////////////////////////////////////////////////
    private void handleIntentExtra(Intent intent) {
        // handle Intent
        bIsPerspectiveImg = intent.getBooleanExtra("IS_PERSPECTIVE_IMG", false);
        // Every launch value has a default, so an intent with only some extras still leaves each
        // field defined.
        nCapturedFilePath = intent.getStringExtra("FILE_PATH");
        imageFromWhere = intent.getStringExtra("WHERE");
        bAutoPerspectiveCorner = intent.getBooleanExtra("MAKE_PERSPECTIVE_CORNER", true);
        bIsAutoMode =  intent.getBooleanExtra("IS_PERSPECTIVE_MODE_AUTO", true);
        bIsCapturePerspectiveState = intent.getBooleanExtra("IS_CAPTURE_PERSPECTIVE_STATE", false);
        mBlurBarSize = intent.getIntArrayExtra("BLUR_BAR_SIZE");
        mIsScreenLocked = intent.getIntExtra("IS_SCREEN_LOCKED", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // The manual corner extras are read only under the new effect flag.
        if (Feature.IS_SNAPNOTE_NEW_VI_ENABLED) {
            mManualCornerEnable = intent.getBooleanExtra("IS_MANUAL_CORENR_ENABLE", false);
            mManualImageCornerPt = intent.getIntArrayExtra("MANUAL_CORNER_IMAGE_PT");
        }
        bIsRetailMode = intent.getBooleanExtra("IS_RETAIL_MODE", false);
        
        // A fresh engine page object per launch; the result steps and rotations read its size
        // fields.
        iPage = new HSPrep.cIdPage();
        
        // determine corresponding action
        if ("ONLYFILEPATH".equals(imageFromWhere)) {
            // ONLYFILEPATH marks a loaded image, and a path containing http or https, in any case,
            // is treated as non-local. SHOW_IMAGE takes the data uri. Any other value marks an
            // unknown source, which onResume finishes.
            Log.i(TAG, "intent ONLYFILEPATH");
            bIsLoadImageMode = true;
            if (nCapturedFilePath.matches("(?i).*http://.*")||nCapturedFilePath.matches("(?i).*https://.*")) {
                mIsLocalFilePath = false;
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


    ///////////////////////////////////////////////////////////
    // Bluring Functions
    ///////////////////////////////////////////////////////////
    private Bitmap overlayBlurBitmap(Bitmap orinBmp, Bitmap blurBmp, int currPercent)
    {
        // Builds one frame of the bar-style animation: the sharp image, the blurred image below
        // the current line, and a nine-patch bar at that line. The line is rounded down to a
        // multiple of 4; e.g. 1000 rows at 37 percent give 370, then 368. Returns null when an
        // input is null or the copy fails.
        Bitmap bmOverlay = null;

        if(orinBmp == null || blurBmp == null) {
            return bmOverlay;
        }

        try {
            bmOverlay = Bitmap.createBitmap(orinBmp);
        } catch(OutOfMemoryError e) {
            Log.e(TAG, "overlayBlurBitmap:Out of memory (return):" + e);
            if(bmOverlay != null) {
                bmOverlay.recycle();
                bmOverlay = null;
            }
        }

        if(bmOverlay == null) {
            return bmOverlay;
        }

        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(orinBmp, new Matrix(), null);

        int drawHeight = blurBmp.getHeight() * currPercent / 100;
        drawHeight -= drawHeight % 4;

        // At 100 percent nothing is blurred; below that the blur covers the rows under the line.
        if(currPercent != 100)
        {
            Rect srcRect = new Rect(0, drawHeight, blurBmp.getWidth() - 1, blurBmp.getHeight() - 1);
            canvas.drawBitmap(blurBmp, srcRect, srcRect, null);
        }
        
        // The bar is drawn only strictly between 0 and 100; with a known content area its top is
        // clamped between slot 3 and slot 5 minus the bar height, keeping it inside that area.
        if(currPercent != 0 && currPercent != 100)
        {
            NinePatchDrawable blurBarImgae = (NinePatchDrawable) getApplicationContext().getResources().getDrawable(R.drawable.snap_note_vi_bar);
            Rect rect;
            if(mRealBlurBarSize != null) {
                rect = new Rect(mRealBlurBarSize[0],
                        Math.max(Math.min(drawHeight, mRealBlurBarSize[5] - mBlurBarHeight), mRealBlurBarSize[3]),
                        mRealBlurBarSize[2],
                        Math.max(Math.min(drawHeight, mRealBlurBarSize[5] - mBlurBarHeight), mRealBlurBarSize[3]) + mBlurBarHeight);
            } else {
                rect = new Rect(0, drawHeight, orinBmp.getWidth(), mBlurBarHeight + drawHeight);
            }        
            blurBarImgae.setBounds(rect);
            blurBarImgae.draw(canvas);
        }
        return bmOverlay;
    }

    private Bitmap overlayCircleBlurBitmap(Bitmap orinBmp, Bitmap blurBmp, int currPercent)
    {
        // Builds one frame of the circular reveal: the blur is copied, a circle centred in it is
        // cleared, and the copy is drawn over the sharp image so the sharp image shows through the
        // hole. The radius runs from the dimension radius at 0 percent to half the longer side at
        // 100; e.g. 1000x600 with a 50-pixel base at 50 percent gives 50 + 450 * 50 / 100 = 275.
        Bitmap bmOverlay = null;

        if(orinBmp == null || blurBmp == null) {
            return bmOverlay;
        }

        try {
            bmOverlay = Bitmap.createBitmap(orinBmp);
        } catch(OutOfMemoryError e) {
            Log.e(TAG, "overlayCircleBlurBitmap:Out of memory (return):" + e);
            if(bmOverlay != null) {
                bmOverlay.recycle();
                bmOverlay = null;
            }
        }

        if(bmOverlay == null) {
            return bmOverlay;
        }

        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(orinBmp, new Matrix(), null);
        Bitmap blurBmp_circle = Bitmap.createBitmap(blurBmp);
        if (blurBmp_circle == null) {
            if (bmOverlay != null)
                bmOverlay.recycle();
            bmOverlay = null;
            return bmOverlay;
        }
        Canvas canvas_circle = new Canvas(blurBmp_circle);
        canvas_circle.drawBitmap(blurBmp, new Matrix(), null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLEAR mode writes transparent pixels, so drawing the circle punches a hole in the blur
        // copy instead of painting a shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        int circle_radius = (int) getResources().getDimension(R.dimen.postview_blur_circle_radius);
        int circle_max_radius = (canvas_circle.getWidth() > canvas_circle.getHeight()) ?
                canvas_circle.getWidth() : canvas_circle.getHeight();
        circle_max_radius /= 2;

        canvas_circle.drawCircle(canvas_circle.getWidth() / 2, canvas_circle.getHeight() / 2f,
                circle_radius + (circle_max_radius - circle_radius) * currPercent / 100, paint);

        Rect srcRect = new Rect(0, 0, blurBmp_circle.getWidth() - 1, blurBmp_circle.getHeight() - 1);
        canvas.drawBitmap(blurBmp_circle, srcRect, srcRect, null);

        // The circle copy is drawn into the frame above and no longer needed.
        if (blurBmp_circle != null)
            blurBmp_circle.recycle();

        return bmOverlay;
    }

    @Override
    protected void onResume() {
        // Validates the source and the file, re-anchors the guide dialog and the layout, then
        // starts one of two animations: the older perspective warp when a capture still needs
        // straightening, or the blur progress animation.
        super.onResume();

        Log.i(TAG, "onResume");

        // Cleared on every resume, so work cancelled earlier can post messages again.
        mIsForceCancel = false;

        bIsDonePressed = true;

        if (Feature.IS_SURFACE_INVISIBLE_AFTER_CAPTURING_ENABLED) {
            Intent intent = new Intent("SurfaceInvisibleAfterCapturing");
            sendBroadcast(intent);
        }

        // Stop when the activity was called from an unknown source
        if(bUnknownSource == true) {
            Log.e(TAG,"Stop on Resume :Activity called from unknown source");
            finish();
            return;
        } else {
            // An existing file in an unsupported format and a missing file both end the activity
            // with a toast.
            File file = new File(nCapturedFilePath);
            if(file == null || file.exists()) {
                // if image format is supported, then do nothing.
                if (mIsSupportFormat == false) {
                    Toast.makeText(this, R.string.ocr_unsupported_image_format, Toast.LENGTH_LONG).show();
                    Log.e(TAG,"Stop on Resume : File format is not supported");
                    finish();
                    return;
                }
            } else {
                Toast.makeText(this, R.string.ocr_file_does_not_exist, Toast.LENGTH_LONG).show();
                Log.e(TAG,"Stop on Resume : File does not exist");
                finish();
                return;
            }
        }

        // The layout may have been reset, so the popup position is reset again
        if(mlearningDialog != null){
            WindowManager.LayoutParams lp = mlearningDialog.getWindow().getAttributes();
            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            mlearningDialog.getWindow().setAttributes(lp);
        }
        invalidateOptionsMenu();
        // mLastActivityOrientation is -1 after any pause, so this rebuilds the layout on each
        // resume that follows a pause.
        if (this.getResources().getConfiguration().orientation != mLastActivityOrientation) {
            onConfigurationChanged(this.getResources().getConfiguration());
        }
        
        // Older flow with a capture: find corners on the decoded bitmap, build a downscaled
        // thumbnail whose longer side is at most nBitmapMaxSize_PersVI, scale the eight corner
        // values by the same rate, and start the warp frames. Without usable corners it goes
        // straight to the next instance.
        if (bIsCapturePerspectiveState == true && Feature.IS_SNAPNOTE_NEW_VI_ENABLED == false) {
            // Start perspective state
            bIsPerspectiveImage = false;
            mBlurBarSize = null;
            bIsPerspectiveAniState = true;
            invalidateOptionsMenu();
            if(mBitmap != null && mPerspectiveCornerScreenPt != null) {
                bIsPerspectiveImage = getPerspectiveCorner(mBitmap, mPerspectiveCornerScreenPt);
            }
            if (bIsPerspectiveImage) {
                int wd = mBitmap.getWidth();
                int ht = mBitmap.getHeight();
                
                float persScaleRate;
                int bitmapWidth;
                if(mBitmap.getWidth() > mBitmap.getHeight()) {
                    bitmapWidth = mBitmap.getWidth();
                } else{
                    bitmapWidth = mBitmap.getHeight();
                }

                // E.g. a 4000x3000 bitmap with a limit of 1000 gets rate 0.25 and a 1000x750
                // thumbnail.
                if (bitmapWidth > nBitmapMaxSize_PersVI) {
                    persScaleRate = (float) nBitmapMaxSize_PersVI / bitmapWidth;
                } else {
                    persScaleRate = 1f;
                }
                
                mPerspectiveThumbImg = new Bitmap[2];
                mPerspectiveThumbImg[0] = Bitmap.createScaledBitmap(mBitmap, (int) (wd * persScaleRate),
                        (int) (ht * persScaleRate), true);
                
                for (int i = 0; i < 8; i++) {
                    mPerspectiveCornerImagePt[i] = (int) (mPerspectiveCornerScreenPt[i] * persScaleRate);
                }

                if (mPerspectiveThumbImg == null) {
                    // hide perspect adjust view
                    onNextStepWithPerspective();
                    bIsPerspectiveAniState = false;
                    return;
                }
                
                RelativeLayout perspective_view = (RelativeLayout) findViewById(R.id.perspective_animation_view);
                ImageView imageView = (ImageView) findViewById(R.id.perspective_animation_img);
                imageView.setImageBitmap(mPerspectiveThumbImg[0]);

                if(mImageView != null)
                    mImageView.setVisibility(View.GONE);

                perspective_view.setVisibility(View.VISIBLE);
                // Moves past the unwarped frame already shown before the first warp message is
                // posted.
                mPerspectiveFrameIndex++;
                mMainHandler.sendEmptyMessageDelayed(PERSPECTIVE_ANI_UPDATE_TIMER_EXPIRED, 0);
            } else {
                // hide perspect adjust view
                onNextStepWithPerspective();
                bIsPerspectiveAniState = false;
                
            }

        } else if (Feature.IS_POSTVIEW_BLUR_ANI_ENABLED == true) {
            // Uses the camera bitmap for captures, otherwise the decoded bitmap.
            Bitmap srcBmp = (bIsCapturePerspectiveState == true && OCR.mCapturedBitmap != null) ?
                    OCR.mCapturedBitmap : mBitmap;

            // Built when recognition is still running or when no blur exists yet; a resume after
            // recognition has ended keeps the existing bitmaps.
            if (mIsHSProcessing == true || mBlurBitmap == null) {
                bIsBlurAniState = true;

                int bitmapWidth;
                float aniScaleRate;

                if (srcBmp.getWidth() > srcBmp.getHeight()) {
                    bitmapWidth = srcBmp.getWidth();
                } else {
                    bitmapWidth = srcBmp.getHeight();
                }

                // Downscales so the longer side fits nBitmapMaxSize_BlurVI; e.g. a 4000-pixel side
                // with a limit of 1000 gives rate 0.25.
                if (bitmapWidth > nBitmapMaxSize_BlurVI) {
                    aniScaleRate = (float) nBitmapMaxSize_BlurVI / bitmapWidth;
                } else {
                    aniScaleRate = 1f;
                }

                mOrinBitmap = Bitmap.createScaledBitmap(srcBmp,
                        (int) (srcBmp.getWidth() * aniScaleRate),
                        (int) (srcBmp.getHeight() * aniScaleRate), true);

                // Get Bar height related value
                mBlurBarHeight = (int) getResources().getDimension(
                        R.dimen.postview_blur_bar_rect_height);
                // The bar height is scaled with the image so it keeps its look at the reduced
                // size.
                mBlurBarHeight = (int) (mBlurBarHeight * aniScaleRate);

                // The content area comes from the capture screen or from the intent and is scaled
                // into mOrinBitmap pixels; fastblur then blurs only that area.
                if (bIsCapturePerspectiveState == true
                        && OCR.mCapturedBitmap != null
                        && OCR.blurBarSize != null) {
                    mRealBlurBarSize = new int[OCR.blurBarSize.length];
                    for (int i = 0; i < OCR.blurBarSize.length; i++) {
                        mRealBlurBarSize[i] = (int) (OCR.blurBarSize[i] * aniScaleRate);
                    }
                } else if (mBlurBarSize != null) {
                    mRealBlurBarSize = new int[mBlurBarSize.length];
                    for (int i = 0; i < mBlurBarSize.length; i++) {
                        mRealBlurBarSize[i] = (int) (mBlurBarSize[i] * aniScaleRate);
                    }
                } else {
                    mRealBlurBarSize = null;
                }

                // Blur bitmap
                if (Feature.IS_SNAPNOTE_NEW_VI_ENABLED) {
                    // The circle style uses the strongest blur radius.
                    mBlurBitmap = fastblur(getApplicationContext(), mOrinBitmap, BLUR_EFFECT_STRENGTH_FOR_CIRCLE_BLUR);
                } else {
                    mBlurBitmap = fastblur(getApplicationContext(), mOrinBitmap, BLUR_EFFECT_STRENGTH);
                }
                // The animation starts at 20 percent rather than 0.
                mHSProcessingUIProgress = 20;
                
                if (Feature.IS_SNAPNOTE_NEW_VI_ENABLED) {
                    postview_ani_group = (RelativeLayout) findViewById(R.id.postview_ani_group);
                    if (postview_ani_group != null) {
                        // In manual mode the animation layer is placed over the displayed image in
                        // the same way as the drawing view.
                        if (bIsAutoMode == false)
                            setPostAniGroupMargins(mImageWidthInImageView, mImageHeightInImageView);
                        mLoadingBlurView = (LoadingBlurImageView) postview_ani_group .findViewById(R.id.loadingBlurView);
                        mLoadingCircleView = (LoadingCircleView) postview_ani_group .findViewById(R.id.loadingCircleView);
                        mCompleteCheckImg = (ImageView) postview_ani_group .findViewById(R.id.completeCheckImg);
                        mLoadingImg = (ImageView) postview_ani_group .findViewById(R.id.loadingImg);
                    }

                    if(postview_ani_group != null && mLoadingBlurView != null && mLoadingCircleView != null) {
                        postview_ani_group.setVisibility(View.VISIBLE);
                        mLoadingBlurView.setVisibility(View.VISIBLE);
                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        mLoadingBlurView.initView(mOrinBitmap, mBlurBitmap,
                                new SineInOut90(), this);
                        mLoadingBlurView.setDrawingCacheEnabled(true);
                        mLoadingCircleView.setChangeListener(this);
                        mLoadingCircleView.setDrawingCacheEnabled(true);
                        // Rotation is locked for the animation; START_HS_PROGRESS_TIMER_EXPIRED,
                        // BLUR_ANI_DONE_TIMER_EXPIRED and onPause unlock it.
                        onOrientationLock(true);
                    
                        if (mMainHandler != null && bIsForceCancel == false) {
                            mMainHandler.sendEmptyMessageDelayed(
                                    BLUR_ANI_START_EXPIRED,
                                    BLUR_SCENE_FIST_WAIT_TIME_FOR_BLUR);
                        }
                    }
            
                } else {
                    // check the processed percent
                    if (mMainHandler != null && bIsForceCancel == false) {
                        mMainHandler.sendEmptyMessageDelayed(BLUR_ANI_UPDATE_TIMER_EXPIRED,
                                BLUR_SCENE_FIST_WAIT_TIME_FOR_BLUR);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases bitmaps, views and lists; the handler, the image view and the shared temp file
        // are released only by the last live instance, and the instance count is decremented at
        // the end.
        super.onDestroy();

        Log.v(TAG, "onDestroy(" + mPostViewContextNum + ")");
        
        if (mBitmap == null) {
            Log.i(TAG, "onPause mBitmap is null");
        }

        if (iPage != null) {
            iPage = null;
        }
        if (mImageRect != null)
            mImageRect = null;
        if (mScreenRect != null)
            mScreenRect = null;
        if (mProgressBar != null)
            mProgressBar = null;
        if (mlearningDialog != null)
            mlearningDialog = null;
        if (mIsValidRect != null)
            mIsValidRect = null;
        if (mPostViewRecogThread != null)
            mPostViewRecogThread = null;
            
        // The temp file path is the same for every instance, so only the last live instance
        // deletes it.
        if (mPostViewContextNum <= 1) {
            if (mMainHandler != null) {
                mMainHandler = null;
            }
            if(mImageView != null) {
                mImageView.onDestroy();
                mImageView =null;
            }
            // Clear the temp file
            File tmpfile = new File(this.getResources().getString(R.string.ocr_temp_file_path) + "/" + "shareTempImage.jpg");
            OCRUtils.deleteFiles(tmpfile);
            nCapturedFilePath = null;
        }
        if (mBlurBarSize != null)
            mBlurBarSize = null;
        if (mRealBlurBarSize != null)
            mRealBlurBarSize = null;
        // The blur view is recycled only when it is neither animating nor activated.
        if (mLoadingBlurView != null
                && (mLoadingBlurView.isAnimating == false && mLoadingBlurView.isActivated() == false)) {
            mLoadingBlurView.setDrawingCacheEnabled(false);
            mLoadingBlurView.recycle();
            mLoadingBlurView = null;
        }

        if (mLoadingCircleView != null) {
            mLoadingCircleView.setBackgroundResource(0);
            mLoadingCircleView.setDrawingCacheEnabled(false);
            mLoadingCircleView = null;
        }

        if (mLoadingImg != null) {
            mLoadingImg.setBackgroundResource(0);
        }

        if (mAniDrawable != null && !mAniDrawable.isRunning()) {
            mAniDrawable.stop();
            mAniDrawable.selectDrawable(0);
        }
      
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        if (mBitmapForView != null) {
            mBitmapForView.recycle();
            mBitmapForView = null;
        }
        // These bitmaps exist only when the blur animation is enabled.
        if (Feature.IS_POSTVIEW_BLUR_ANI_ENABLED == true) {
            if (mOrinBitmap != null) {
                mOrinBitmap.recycle();
                mOrinBitmap = null;
            }

            if (mBlurBitmap != null) {
                mBlurBitmap.recycle();
                mBlurBitmap = null;
            }

            if (mOverlayBitmap != null) {
                mOverlayBitmap.recycle();
                mOverlayBitmap = null;
            }
        }

        if (mPerspectiveThumbImg != null) {
            for (int i = 0; i < mPerspectiveThumbImg.length; i++) {
                if (mPerspectiveThumbImg[i] != null) {
                    mPerspectiveThumbImg[i].recycle();
                    mPerspectiveThumbImg[i] = null;
                }
            }
            mPerspectiveThumbImg = null;
        }
        if (mCropFilePath != null)
            mCropFilePath = null;
        if (Feature.IS_ORIGIN_CROP_IMAGE_SAVE_ENABLED)
            if (mCropOriginFilePath != null)
                mCropOriginFilePath = null;

        if (mTTS != null) {
            mTTS.shutdown();
            mTTS = null;
        }
        if(mRemoveRectButton != null)
            mRemoveRectButton = null;
        if(mSelectRectGroup != null)
            mSelectRectGroup = null;
        if(mSegSwitchPopup != null)
            mSegSwitchPopup = null;
        if(mSegSwitchButton != null)
            mSegSwitchButton = null;

        // Decremented last, after the count has been used to decide what to release.
        mPostViewContextNum--;
    }
    
    /**
     * Places the animation layer where the drawing view goes: the displayed image size plus the
     * letterbox extras and the image view margins.
     */
    private void setPostAniGroupMargins(int layoutWidth, int layoutHeight){
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mImageWidthInImageView,
            mImageHeightInImageView);

        params.leftMargin = nXLeftExtra + mIVMarginLeft;
        params.topMargin = nYTopExtra + mIVMarginTop;
        params.rightMargin = nXRightExtra + mIVMarginRight;
        params.bottomMargin = nYBottomExtra + mIVMarginBottom;
        postview_ani_group.setLayoutParams(params);
    }
 
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilds the whole layout unless the keyguard restricts input: applies any edit in
        // progress, reloads the image, recomputes the screen rectangles and margins, and restores
        // the selection. It is also called from BLUR_ANI_DONE_TIMER_EXPIRED and onResume without a
        // real configuration change.
        super.onConfigurationChanged(newConfig);
        Log.i(TAG, "onConfigurationChanged : " + newConfig.orientation);
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        
        if(!km.inKeyguardRestrictedInputMode()) {
            int tempIndex = -1;
            // The edit is written to image coordinates before the views are replaced, and the
            // index is put back so setImageSeparationSelectMode can reselect it below.
            if (mScreenEditMode == 1) {
                tempIndex = mSelectedRectIndex;
                doneSelectedRectMode(false);
                mSelectedRectIndex = tempIndex;
            }
            mLastActivityOrientation = newConfig.orientation;
            setContentView(R.layout.postview);

            setImageAndDisplayWH();
            initPostView();
            // The camera bitmap is reused while a capture is still in perspective state; otherwise
            // the image is shown from the file.
            if(mManualCornerEnable == false && bIsCapturePerspectiveState == true && OCR.mCapturedBitmap != null && OCR.mCapturedBitmap.isRecycled() == false) {
                //Capture perspective state
                setImageViewFromBitmapOnOrientation(OCR.mCapturedBitmap);
            } else {
                //Crop activity
                setImageViewOnOrientation(nCapturedFilePath);
            }

            setPostDrawingViewMargins(mImageWidthInImageView, mImageHeightInImageView);
            
            // The layout was reset, so the popup position is reset again
            if(mlearningDialog != null){
                WindowManager.LayoutParams lp = mlearningDialog.getWindow().getAttributes();
                lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                mlearningDialog.getWindow().setAttributes(lp);
            }
            // Only the screen size in iPage changes; the detected blocks stay.
            HSProcess_Init2(iPage);
            getHSadjustRect();
            calculatePerspectImageMargin();
            if (tempIndex != -1)
                setImageSeparationSelectMode();
            
            if (mDrawingView != null) {
                mDrawingView.setPostViewFullRect();
                mDrawingView.invalidate();
            }
        
            if (mScreenEditMode != 0){
                invalidateOptionsMenu();
            }

            if (Feature.IS_SNAPNOTE_NEW_VI_ENABLED) {
                // blurring animation views
                postview_ani_group = (RelativeLayout) findViewById(R.id.postview_ani_group);
                if (postview_ani_group != null) {
                    if (bIsAutoMode == false)
                        setPostAniGroupMargins(mImageWidthInImageView, mImageHeightInImageView);
                    mLoadingBlurView = (LoadingBlurImageView) postview_ani_group.findViewById(R.id.loadingBlurView);
                    mLoadingCircleView = (LoadingCircleView) postview_ani_group.findViewById(R.id.loadingCircleView);
                    mCompleteCheckImg = (ImageView) postview_ani_group .findViewById(R.id.completeCheckImg);
                    mLoadingImg = (ImageView) postview_ani_group .findViewById(R.id.loadingImg);
                }
                // If the blur animation is still running, the new layout's views are bound again
                // to the existing bitmaps and listeners, and the loading image's frame animation
                // is restarted from its first frame.
                if (bIsBlurAniState == true && postview_ani_group != null && mLoadingBlurView != null && mLoadingCircleView != null) {
                    postview_ani_group.setVisibility(View.VISIBLE);
                    mLoadingBlurView.setVisibility(View.VISIBLE);
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    mLoadingBlurView.initView(mOrinBitmap, mBlurBitmap , new SineInOut90(), this);
                    mLoadingBlurView.setDrawingCacheEnabled(true);
                    mLoadingCircleView.setChangeListener(this);
                    mLoadingCircleView.setDrawingCacheEnabled(true);
                    if(mLoadingImg != null)
                        mLoadingImg.setBackgroundResource(0);
                    if (mAniDrawable != null) {
                        mAniDrawable.stop();
                        mAniDrawable.selectDrawable(0);
                    }
                    if(mLoadingImg != null)
                        mLoadingImg.setBackgroundResource(R.drawable.recognizing);

                }
            }
        }
    }

    
    
    @Override
    protected void onPause() {
        // Stops speech and the progress dialog, deletes the temp file, unlocks rotation, and marks
        // the orientation unknown so onResume rebuilds the layout.
        Log.i(TAG, "onPause");

        if (mBitmap == null) {
            Log.i(TAG, "onPause mBitmap is null");
        }

        if (mTTS != null && mTTS.isSpeaking()) {
            mTTS.stop();
        }
        
        if (mProgressBar != null) {
            mProgressBar.onStop();
        }

        if (tempFile != null) {
            deleteFile(tempFile);
        }

        if (Feature.IS_SNAPNOTE_NEW_VI_ENABLED) {
            onOrientationLock(false);
        }

        mLastActivityOrientation = -1;
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
    }
   
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "[PostViewActivity]--onActivityResult-- requestCode" + requestCode);
        Log.e(TAG, "[PostViewActivity]--onActivityResult-- resultCode : " + resultCode);
        Log.e(TAG, "[PostViewActivity]--onActivityResult-- data : " + data);
        switch( requestCode )
        {
            // Gallery pick: the file path is read from the media store row and a new instance is
            // started for it with request 2222, then this instance finishes.
            case 1111: // picked from album
                if (resultCode == RESULT_OK && data != null) {
                    if (data.getData() == null) {
                        Log.e(TAG, "[OCR] Something goes wrong!! Restart attach mode get data NULL");
                        break;
                    }

                    Uri mImageCaptureUri = data.getData();
                    Cursor c = getContentResolver()
                            .query(mImageCaptureUri, null, null, null, null);
                    if (c != null && c.moveToFirst()) {
                        c.moveToFirst();
                        String filepath = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
                        c.close();

                        Log.d(TAG, "[OCR] PICK_FROM_ALBUM myFile filepath:" + filepath);
                        Intent intent = new Intent();
                        intent.setClass(PostViewActivity.this, PostViewActivity.class);
                        intent.putExtra("FILE_PATH", filepath);
                        intent.putExtra("WHERE", "ONLYFILEPATH");
                        intent.setData(data.getData());
                        startActivityForResult(intent, 2222);
                        finish();
                    } else {
                        Log.e(TAG, "[OCR] Something goes wrong!! Restart attach mode.");
                        if (c != null) {
                            c.close();
                        }
                        break;
                    }
                } else if (resultCode == RESULT_CANCELED && data != null) {
                    Log.e(TAG, "[OCR] RESULT_CANCELED");
                    int result = data.getIntExtra("postview_result", -1);
                    if (result == 3) {
                        Log.e(TAG, "[OCR] RESULT_CANCELED and Size is too BIG BIG BIG BIG BIG BIG");
                    } else if (result == 4) {
                        Log.e(TAG, "[OCR] RESULT_CANCELED and unsupported image format");
                    }
                }
                break;
                
            // Codes 3 and 4 returned by the child instance show a too-large or unsupported-format
            // dialog.
            case 2222: // returned from the post view started for the picked image
                if (resultCode == RESULT_CANCELED && data != null) {
                    Log.e(TAG, "[OCR] RESULT_CANCELED");
                    int result = data.getIntExtra("postview_result", -1);
                    if (result == 3) {
                        Log.e(TAG, "[OCR] RESULT_CANCELED and Size is too BIG BIG BIG BIG BIG BIG");
                        new AlertDialog.Builder(this, Feature.OCR_DIALOG_DEVICE_DEFAULT_THEME)
                                .setTitle(R.string.ocr_settings_loadimage)
                                .setMessage(R.string.ocr_the_image_is_too_large)
                                .setPositiveButton(R.string.ocr_ok, null)
                                .show();
                    } else if (result == 4) {
                        Log.e(TAG, "[OCR] RESULT_CANCELED and unsupported image format");
                        new AlertDialog.Builder(this, Feature.OCR_DIALOG_DEVICE_DEFAULT_THEME)
                                .setTitle(R.string.ocr_settings_loadimage)
                                .setMessage(R.string.ocr_unsupported_image_format)
                                .setPositiveButton(R.string.ocr_ok, null)
                                .show();
                    }
                }
                break;
            // The result of the straightened child instance is passed up: success with its data,
            // anything else as cancelled with no data.
            case 3333: // returned from the perspective-adjusted post view
                if (resultCode == RESULT_OK) {
                    // Send result back to Note as well
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    setResult(RESULT_CANCELED, null);
                    finish();
                }
                break;
        }
    }

    /**
     * Sizes the drawing view to the given size plus the letterbox extras and image view margins;
     * the view is looked up again because the layout may have been replaced.
     */
    private void setPostDrawingViewMargins(int layoutWidth, int layoutHeight){
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(layoutWidth, layoutHeight);

        params.leftMargin = nXLeftExtra + mIVMarginLeft;
        params.topMargin = nYTopExtra + mIVMarginTop;
        params.rightMargin = nXRightExtra + mIVMarginRight;
        params.bottomMargin = nYBottomExtra + mIVMarginBottom;
        mDrawingView = (PostDrawingView) findViewById(R.id.postDrawingView);
        if (mDrawingView != null) {
            mDrawingView.setContentDescription(" ");
            mDrawingView.setLayoutParams(params);
            mDrawingView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void showHighlightView() {
        // Refits the highlight to the current zoom, then shows it.
        scaleHighlightView();

        if (mDrawingView != null)
            mDrawingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideHighlightView() {
        if (mDrawingView != null)
            mDrawingView.setVisibility(View.INVISIBLE);
    }

    public float getScale() {
        return mOldScale;
    }

    @Override
    public RectF getImageViewRect() {
        return (mImageView == null) ? null : mImageView.getBitmapRect();
    }

    /**
     * Rescales every image rectangle by the zoom change since the last call, new scale over old
     * scale (2.0 after 1.0 doubles them), repositions the drawing view for the zoomed or unzoomed
     * image, then stores the new scale and bitmap rectangle as the baseline.
     */
    public void scaleHighlightView() {
        Log.i(TAG, "!!!@@@ scaleHighlightView");
        if (mImageView != null) {
            float scale = mImageView.getScale();
            float delta = scale / mOldScale;

            // scale all mImageRect
            for (int i = 0; i < mImageRect.size(); i++)
                scaleImageRect(delta, i);

            // Zoomed: the margins follow the zoomed bitmap size. At zoom 1 the layout sizes are
            // recomputed and the extras saved as the pre-zoom values used when adding a region.
            if (Math.abs(mImageView.getScale() - 1f) > 0.00001f)
                scalePostDrawingView();
            else {
                setImageAndDisplayWH();
                nYTopExtraBeforeScaling = nYTopExtra;
                nXLeftExtraBeforeScaling = nXLeftExtra;
                setPostDrawingViewMargins(mImageWidthInImageView,
                        mImageHeightInImageView);
            }
            
            scalePostViewFullRect(delta);

            mOldScale = scale;
            RectF oldRect = getImageViewRect();
            if(oldRect != null)
                mOldBitmapRect.set(oldRect);
        }
    }

    /**
     * Multiplies both full rectangles of the drawing view by the zoom change.
     */
    public void scalePostViewFullRect(float delta) {
        if (mDrawingView != null) {
            RectF rect = new RectF();
            rect.set(mDrawingView.getPostviewFullRect());
            mDrawingView.setPostViewFullRect(new RectF(rect.left * delta, rect.top
                    * delta, rect.right * delta, rect.bottom * delta));
            rect.set(mDrawingView.getPostViewOriginalFullRect());
            mDrawingView.setPostViewOriginalFullRect(new RectF(rect.left * delta, rect.top
                    * delta, rect.right * delta, rect.bottom * delta));
        }
    }

    /**
     * Centres the zoomed image: each extra becomes half of the display size minus the zoomed size,
     * equal on both sides.
     */
    public void scalePostDrawingView() {
        RectF bitmapRect = mImageView.getBitmapRect();
        if (bitmapRect != null && mDrawingView != null) {
            float bitmapWidth = bitmapRect.width();
            float bitmapHeight = bitmapRect.height();
            
            Point pt = getImageSizeInImageView(bitmapWidth, bitmapHeight);
            int zoomedImageViewWidth = pt.x;
            int zoomedImageViewHeight = pt.y;

            nYTopExtra = (nWholeDisplayHeight - zoomedImageViewHeight) / 2;
            nYBottomExtra = nYTopExtra;
            nXLeftExtra = (nWholeDisplayWidth - zoomedImageViewWidth) / 2;
            nXRightExtra = nXLeftExtra;

            setPostDrawingViewMargins(zoomedImageViewWidth, zoomedImageViewHeight);
        }
    }

    /**
     * Zoom change since the last scaleHighlightView call.
     */
    public float getImageViewRectDelta() {
        float scale = mImageView.getScale();
        float delta = scale / mOldScale;
        return delta;
    }

    /**
     * Scales the rectangle in place, truncating each edge, and returns the same object.
     */
    public Rect scaleRect(float delta, Rect rect) {
        rect.set((int) (rect.left*delta), (int) (rect.top*delta), (int) (rect.right*delta), (int)(rect.bottom*delta));
        return rect;
    }
    
    /**
     * Scales the stored image rectangle at index in place by delta.
     */
    public void scaleImageRect(float delta, int index) {
        RectF rect = new RectF();
        rect.set(mImageRect.get(index).left,
                 mImageRect.get(index).top,
                 mImageRect.get(index).right,
                 mImageRect.get(index).bottom);
        mImageRect.get(index).set(
                rect.left * delta, 
                rect.top * delta, 
                rect.right * delta, 
                rect.bottom * delta);
    }
    
    public Boolean getIsLoadImageMode() {
        return bIsLoadImageMode;
    }
    
    /**
     * Maps an outcome code to a cancelled result and finishes: 2 and 3 go into postview_result as
     * given, 4 is sent as 2, and any other code does nothing.
     */
    public void sendResult(int result) {
        Log.i(TAG, "sendResult, result: " + result);
        switch(result) {
            case 2 : {
                Log.i(TAG, "send result : POSTVIEW_RESULT_CANCEL");
                setResult(RESULT_CANCELED, (new Intent().putExtra("postview_result", result)));
                finish();
                break;
                }
            case 3 :
                Log.i(TAG, "send result : POSTVIEW_RESULT_CANCEL SIZE IS BIGGER THAN 8M");
                setResult(RESULT_CANCELED, (new Intent()).putExtra("postview_result" , result));
                finish();
                break;
            case 4:
                Log.i(TAG, "send result : GET_RESULT_ERROR (unsupported image format)");
                setResult(RESULT_CANCELED, (new Intent()).putExtra("postview_result", 2));
                finish();
                break;
        }
    }

    
    

    public boolean isCornerPickerCornerTouched(float x, float y) {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Cancels the engine before leaving so the recognition thread and the timers stop posting
        // work; if the platform refuses the back action with IllegalStateException, the activity
        // finishes directly.
        Log.i(TAG, "onBackPressed");
        try {
            HSProcess_Cancel(); // cancel the engine before leaving
            super.onBackPressed();
        } catch(IllegalStateException e) {
            Log.e(TAG, "onBackPressed error");
            e.printStackTrace();
            // in case onBackPressed fails, finish manually
            super.finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The title shows only in manual mode. Add and done appear only when recognition and both
        // animations are over; add is disabled right after a region was added and done when there
        // are no regions.
        super.onPrepareOptionsMenu(menu);

        if (bIsAutoMode == false)
            mActionBar.setTitle(R.string.ocrseg_edit_section);
        else
            mActionBar.setTitle("");
        if (mIsHSProcessing == false && bIsBlurAniState == false && bIsPerspectiveAniState == false) {
            menu.findItem(R.id.postview_menu_add).setVisible(true);
            menu.findItem(R.id.postview_menu_done).setVisible(true);

            if (bIsRectJustAdded)
                menu.findItem(R.id.postview_menu_add).setEnabled(false);
            else
                menu.findItem(R.id.postview_menu_add).setEnabled(true);

            if (mImageRect == null || mImageRect.size() == 0)
                menu.findItem(R.id.postview_menu_done).setEnabled(false);
            else
                menu.findItem(R.id.postview_menu_done).setEnabled(true);
        }

        return true;
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyevent) {
        return super.onKeyUp(keyCode, keyevent);
    }

    public void onClickEvent(View v) {
        switch (v.getId())
        {
            case R.id.rect_remove_button:
            {
                // Deletes the selected region from all lists and leaves edit mode without copying
                // the drawing rectangle, since that region no longer exists.
                removeRect(mSelectedRectIndex);
                doneSelectedRectMode(true);
                bIsRectJustAdded = false;
                mSegSwitchPopup.setVisibility(View.INVISIBLE);
                invalidateOptionsMenu();
                break;
            }  
            
            default:
                break;
        }
    }
    
    /**
     * Starts a new instance on the straightened file with request 3333, passing the content area,
     * with capture perspective state off so the new instance goes straight to recognition.
     */
    private void onNextStepWithPerspective() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setClass(this, PostViewActivity.class);
        intent.putExtra("FILE_PATH", nCapturedFilePath);
        intent.putExtra("WHERE", imageFromWhere);
        intent.putExtra("MAKE_PERSPECTIVE_CORNER", true);
        intent.putExtra("IS_CAPTURE_PERSPECTIVE_STATE", false);
        intent.putExtra("BLUR_BAR_SIZE", mBlurBarSize);
        intent.setData(mImageUri);
        startActivityForResult(intent, 3333);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = new Intent();

        int itemId = item.getItemId();
        Log.v(TAG, "Selected itemId = " + itemId);
        switch (itemId) {
            case android.R.id.home:
                try{
                    onBackPressed();
                }catch(IllegalStateException e) {
                    Log.e(TAG, "onOptionsItemSelected() error");
                    e.printStackTrace();
                    // in case onBackPressed fails, finish manually
                    super.finish();
                }
                break;
            case R.id.option_menu_loadimage:
                Log.i(TAG, "[OCR] option_menu_loadimage");

                // If the user has disabled the gallery app named in Feature, an activity asking to
                // enable it is started instead; otherwise the gallery is opened to pick an image,
                // answered under request 1111.
                PackageManager pm = getPackageManager();
                int ApplicationState = pm.getApplicationEnabledSetting(Feature.PACKAGE_NAME_GALLERY3D);
                try {
                    if(ApplicationState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
                        Intent enableIntent = new Intent();
                        enableIntent.setClassName("com.sec.android.app.popupuireceiver", "com.sec.android.app.popupuireceiver.DisableApp");
                        enableIntent.putExtra("app_package_name", Feature.PACKAGE_NAME_GALLERY3D);
                        startActivityForResult(enableIntent, 0);
                    } else {
                        Intent getImageIntent = new Intent(Intent.ACTION_GET_CONTENT);

                        getImageIntent.setClassName(Feature.PACKAGE_NAME_GALLERY3D, Feature.ACTIVITY_CLASS_NAME_GALLERY3D);
                        getImageIntent.setType("image/*");
                        startActivityForResult(getImageIntent, 1111);
                    }
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "[OCR] option_menu_loadimage : Album ActivityNotFoundException (" + e + ")");
                }
                break;

            case R.id.postview_menu_add: {
                // Adds a default region in the middle: a quarter in from each side and a third in
                // from top and bottom; e.g. a 2000x1500 page gives 500,500 to 1500,1000. With a
                // known content area the same fractions apply inside it.
                if(checkMaximumNumberAndShowToast() == false) {
                    RectF newRect;
                    float xRat = (float) iPage.Screen_width / iPage.width;
                    float yRat = (float) iPage.Screen_height / iPage.height;
                    float left = 0, top = 0, right = 0, bottom = 0;
                    float widthExtra = 0, heightExtra = 0;

                    left = iPage.width / 4f;
                    top = iPage.height / 3f;
                    right = iPage.width - left;
                    bottom = iPage.height - top;

                    if (mBlurBarSize != null) {
                        float width = mBlurBarSize[2] - mBlurBarSize[0];
                        float height = mBlurBarSize[5] - mBlurBarSize[3];

                        left = mBlurBarSize[0] + width / 4f;
                        top = mBlurBarSize[3] + height / 3f;
                        right = mBlurBarSize[2] - width / 4f;
                        bottom = mBlurBarSize[5] - height / 3f;
                    }

                    newRect = (new RectF(left, top, right, bottom));

                    addRect(newRect);
                    mSelectedRectIndex = mImageRect.size() - 1;

                    // When zoomed, the pre-zoom letterbox offsets are added so the screen
                    // rectangle lines up with the zoomed drawing view.
                    if (mImageView != null && Math.abs(mImageView.getScale() - 1f) > 0.00001f) {
                        widthExtra = nXLeftExtraBeforeScaling;
                        heightExtra = nYTopExtraBeforeScaling;
                    }

                    // Replaces the RectF shared with mImageRect by addRect with a separate
                    // screen-space rectangle.
                    mScreenRect.set(mSelectedRectIndex, new RectF(
                            ((mImageRect.get(mSelectedRectIndex).left) * xRat + widthExtra),
                            (mImageRect.get(mSelectedRectIndex).top * yRat + heightExtra),
                            (mImageRect.get(mSelectedRectIndex).right * xRat + widthExtra),
                            (mImageRect.get(mSelectedRectIndex).bottom * yRat + heightExtra)));
                    setImageSeparationSelectMode();
                    addSection(mSelectedRectIndex, false);
                    mDrawingView.setImageRect(mScreenRect.get(mSelectedRectIndex));
                    if (mDrawingView != null)
                        mDrawingView.invalidate();
                    
                    invalidateOptionsMenu();
                }
            }
            break;

            case R.id.postview_menu_close:
                // Close leaves edit mode when in it; otherwise it acts as back without cancelling
                // the engine.
                if (mScreenEditMode != 0) {    
                    mScreenEditMode = 0;
                    invalidateOptionsMenu();
                    speakActionBarTitle();
                } else {
                        super.onBackPressed();
                }
                break;

            case R.id.postview_menu_done:
                 
                // Done resets the zoom so the rectangles match the bitmap, absorbs regions inside
                // the edited one, saves the crops and returns the same result as
                // SEND_TO_NOTE_EXPIRED.
                if (mImageView != null && mDrawingView != null) {
                    // reset zoom before sending images
                    mImageView.resetZoom();
                    mImageView.invalidate();
                    mDrawingView.invalidate();
                }
                
                if(mSelectedRectIndex != -1) {
                    findAndRemoveRectInsideEditRect();
                }
                saveCropImageFileToGallery(mBitmap);
                intent.putExtra("from_samsung_ocr", true);

                // need number of images
                intent.putExtra("number_of_images", mImageRect.size());

                // need all cropped images file path
                intent.putExtra("list_image_filepaths", mCropFilePath);

                // need all origin cropped images file path
                if (Feature.IS_ORIGIN_CROP_IMAGE_SAVE_ENABLED)
                    intent.putExtra("list_image_origin_filepaths", mCropOriginFilePath);

                // need all cropped images rect info
                intent.putExtra("list_image_rect_info", (ArrayList<RectF>) mCropShareImageRect);

                // need to determine a image contains text or not
                for (int i = 0; i < bIsImageContainTexts.size(); i++) {
                    mCropImageType.add((bIsImageContainTexts.get(i).booleanValue() == true) ? 1 : 0);
                }

                intent.putExtra("list_contains_text_or_not", bIsImageContainTexts);

                // need to show a beautified image or not
                intent.putExtra("list_image_type_info", (ArrayList<Integer>) mCropImageTracingType);

                // need to show origin image or tracing image
                intent.putExtra("list_effect_status_info", (ArrayList<Integer>) mCropImageType);

                if(bIsRetailMode){ // retail mode
                    intent.putExtra("from_experience_kit", true);
                }
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.setClassName("com.samsung.android.snote", Feature.ACTIVITY_CLASS_NAME_SNOTE);
                setResult(RESULT_OK, intent);
                Log.i(TAG, "Done Snap note set result, numberOfImages: "
                        + mImageRect.size() + ", Intent action:" + intent.getAction());
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Shows a toast and returns true once the region count reaches
     * Feature.MAXIMUM_NUMBER_OF_SEPARATION, which blocks the add.
     */
    private boolean checkMaximumNumberAndShowToast() {
        if(mImageRect != null && mImageRect.size() >= Feature.MAXIMUM_NUMBER_OF_SEPARATION) {
            Toast.makeText(
                    getApplicationContext(),
                    getResources().getString(
                            R.string.ocrseg_maximum_number_of_sections_reached,
                            Feature.MAXIMUM_NUMBER_OF_SEPARATION),
                    Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    private void saveCropImageFileToGallery(Bitmap bitmap) {
        // Crops each region from the bitmap, saves it, and fills the path, rectangle and
        // tracing-type lists used in the result. Text regions are restyled as
        // Feature.IS_IMAGE_TEXT_SEPARATION_SEGMENT_STYLE selects and run through binarization;
        // other regions are saved as plain JPEG crops.
        DioTrajectory mTrajectory = new DioTrajectory();
        GregorianCalendar mdate = new GregorianCalendar();
        Time mtime = new Time();
        TimeZone tz = TimeZone.getTimeZone(mtime.timezone);
        mdate.setTimeZone(tz);
        long dateTaken = mdate.getTimeInMillis();
        String snap_file_path = this.getResources().getString(R.string.ocr_snap_file_path);

        Log.v(TAG, "saveCropImageFileToGallery++");
        mPostViewLastSaveCropImgTime = System.currentTimeMillis();
        int index = 0;
        // File names are made for bIsCheckedValidRect.size() entries while the loop walks
        // mImageRect, with index counting saved crops, so the two sizes have to match.
        int numCroppedImages = bIsCheckedValidRect.size();

        // to get unique name for image file
        String[] savingFileName = new String[numCroppedImages];
        String[] savingOriginFileName = new String[numCroppedImages];

        for (int i = 0; i < numCroppedImages; i++) {
            // The names share one timestamp from ImageSavingUtils.createName and differ by index,
            // e.g. <name>_crop_0.jpg and <name>_crop_1.jpg.
            savingFileName[i] = ImageSavingUtils.CAMERA_IMAGE_BUCKET_NAME_PHONE
                    + "/" + ImageSavingUtils.createName(dateTaken) + "_crop_" + i
                    + ".jpg";
            if (Feature.IS_ORIGIN_CROP_IMAGE_SAVE_ENABLED)
                savingOriginFileName[i] = ImageSavingUtils.CAMERA_IMAGE_BUCKET_NAME_PHONE
                        + "/" + ImageSavingUtils.createName(dateTaken)
                        + "_crop_" + i + "_orin.jpg";
        }

        DecodeImageUtils decodeImage = new DecodeImageUtils();
        
        // The lists are cleared so they hold only the entries of this save.
        if (mCropFilePath != null && mCropFilePath.size() != 0)
            mCropFilePath.clear();
        if (Feature.IS_ORIGIN_CROP_IMAGE_SAVE_ENABLED)
            if (mCropOriginFilePath != null && mCropOriginFilePath.size() != 0)
                mCropOriginFilePath.clear();
        if (mCropShareImageRect != null && mCropShareImageRect.size() != 0)
            mCropShareImageRect.clear();
        if (mCropImageTracingType != null && mCropImageTracingType.size() != 0)
            mCropImageTracingType.clear();
        
        if(mScreenRect != null && mImageRect != null) {   
            // Screen rectangles are rebuilt when missing, since the result list takes them.
            if (mImageRect.size() > 0 && mScreenRect.size() == 0) {
                getHSadjustRect();
            }
        }
        // With mismatched or missing lists nothing is saved and only a log is written.
        if(mImageRect == null || mScreenRect == null || mImageRect.size() != mScreenRect.size()){
            Log.e(TAG,"saveCropImageFileToGallery : invalid state(imageRectSize:" + ((mImageRect != null) ? mImageRect.size():0) + ",screenRectSize:" + ((mScreenRect != null) ? mScreenRect.size():0) + ")");
        } else {
            for (int i = 0; i < mImageRect.size(); i++) {
                if (mCropShareImageRect != null)
                    mCropShareImageRect.add(mScreenRect.get(i));
                Log.i(TAG, "mImageRect : " + String.valueOf(mImageRect.get(i)));
    
                // Crop width and height are |right - left - 1| and |bottom - top - 1|; e.g. left
                // 10 and right 110 give 99 pixels.
                Bitmap mcropBitmap = Bitmap.createBitmap(bitmap, (int) mImageRect.get(i).left,
                                                                 (int) mImageRect.get(i).top, 
                                                                 (int) Math.abs(mImageRect.get(i).right - mImageRect.get(i).left - 1),
                                                                 (int) Math.abs(mImageRect.get(i).bottom - mImageRect.get(i).top - 1));
    
                Bitmap tempbitmap = null;
                if (bIsImageContainTexts.get(i).booleanValue() == true) {
                    if (Feature.IS_IMAGE_TEXT_SEPARATION_SEGMENT_STYLE == 1) { // BW style
                        tempbitmap = HSPrep.ImageBW(mcropBitmap);
                    } else if (Feature.IS_IMAGE_TEXT_SEPARATION_SEGMENT_STYLE == 2) { // Gray style
                        tempbitmap = HSPrep.ImageGray(mcropBitmap);
                    } else if (Feature.IS_IMAGE_TEXT_SEPARATION_SEGMENT_STYLE == 3) { // Enhanced style
                        tempbitmap = HSPrep.ImageEnhance(mcropBitmap, 0);
                    } else {
                        // Unstyled crops hand the original bitmap to tempbitmap and clear
                        // mcropBitmap, so the bitmap is recycled once, through tempbitmap.
                        tempbitmap = mcropBitmap;
                        mcropBitmap = null;
                    }
                    if(Feature.IS_ORIGIN_CROP_IMAGE_SAVE_ENABLED){
                    if (mCropOriginFilePath != null)
                        mCropOriginFilePath.add(decodeImage.saveCroppedBitmap(Bitmap.CompressFormat.JPEG, tempbitmap, snap_file_path,
                                savingOriginFileName[index], numCroppedImages));
                    }
                    int imageResultInteger[] = new int[1];
                    // Binarization reports through its one-element out array; a value of 1 records
                    // tracing type 0, any other value 1.
                    Bitmap resultTracing = mTrajectory.getBinarizationBitmap((tempbitmap), imageResultInteger, 7, 0.075);
                    if (imageResultInteger[0] == 1) {
                        if (mCropImageTracingType != null)
                            mCropImageTracingType.add(0);
                    } else {
                        if (mCropImageTracingType != null)
                            mCropImageTracingType.add(1);
                    }

                    // Saved as PNG, or as JPEG when origin crop images are saved too
                    if (Feature.IS_ORIGIN_CROP_IMAGE_SAVE_ENABLED) {
                        // With origin saving on, the traced image is saved as JPEG; otherwise as
                        // PNG.
                        if (mCropFilePath != null)
                            mCropFilePath.add(decodeImage.saveCroppedBitmap(Bitmap.CompressFormat.JPEG,
                                    resultTracing, snap_file_path,
                                    savingFileName[index], numCroppedImages));
                    } else {
                        if (mCropFilePath != null)
                            mCropFilePath.add(decodeImage.saveCroppedBitmap(Bitmap.CompressFormat.PNG,
                                    resultTracing, snap_file_path,
                                    savingFileName[index], numCroppedImages));
                    }

                    if (tempbitmap != null) {
                        tempbitmap.recycle();
                    }

                    if (resultTracing != null) {
                        resultTracing.recycle();
                    }
                } else {
                    // Non-text regions get tracing type 0 and a null origin path, keeping those
                    // lists aligned with the regions.
                    if (mCropImageTracingType != null)
                        mCropImageTracingType.add(0);
                    
                    if (Feature.IS_ORIGIN_CROP_IMAGE_SAVE_ENABLED) {
                        if (mCropOriginFilePath != null)
                        mCropOriginFilePath.add(null);
                    }

                    if (mCropFilePath != null)
                        mCropFilePath.add(decodeImage.saveCroppedBitmap(Bitmap.CompressFormat.JPEG, mcropBitmap, snap_file_path,
                                savingFileName[index], numCroppedImages));

                }
                if (mcropBitmap != null) {
                    mcropBitmap.recycle();
                }
                index++;
            }
        }
        decodeImage.recycle();
        mPostViewLastSaveCropImgTime = System.currentTimeMillis();

        Log.v(TAG, "saveCropImageFileToGallery--");
    }
    
    // Looks up the media store uri of a picture from its file path
    public Uri getUrifromFilePath( String filePath )
    {
        // Looks up the media store id by the _data path; with no match the id stays 0, giving a
        // uri ending in /0.
        long myID = 0 ;

        if(mContentResolver == null)
            mContentResolver = getApplicationContext().getContentResolver();

        Cursor c = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                              null, "_data=?", new String[] { filePath }, null );
        if( c != null )
        {   
            if( c.moveToFirst() )
            {
               int columnIndex = c.getColumnIndex(MediaStore.Images.Media._ID);
               myID = c.getLong(columnIndex);
            }
            c.close();
        }
        
        Uri baseUri = Uri.parse("content://media/external/images/media");
        Uri mUri = Uri.withAppendedPath(baseUri, "" + myID);

        return mUri;
    }
    
    @Override
    protected void initPostView() {
        // Binds the edit controls after the base layout; the switch writes the text flag of the
        // selected region and ignores changes when none is selected.
        Log.i(TAG, "initPostView");
        super.initPostView();
        
        mRemoveRectButton = (ImageButton) findViewById(R.id.rect_remove_button);
        mSelectRectGroup = (RelativeLayout) findViewById(R.id.selectrect_group);
        mSegSwitchPopup = (RelativeLayout) findViewById(R.id.segment_switch_popup);
        mSegSwitchButton = (Switch) mSegSwitchPopup.findViewById(R.id.switch_action);
        mPostviewInfoGroup = (RelativeLayout) findViewById(R.id.postview_info_group);
        mPostviewInfoGroup.setVisibility(View.VISIBLE);
        
        if (IsSwitchButtonChecked == false) {
            mSegSwitchButton.setChecked(false);
        } else {
            mSegSwitchButton.setChecked(true);
        }
        mSegSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mSelectedRectIndex != -1) {
                    if(isChecked) {
                        IsSwitchButtonChecked = true;
                    } else {
                        IsSwitchButtonChecked = false;
                    }
                    bIsImageContainTexts.set(mSelectedRectIndex, IsSwitchButtonChecked);

                    if (mDrawingView != null) {
                        mDrawingView.invalidate();
                    }
                }
            }
        });
    }

    private void setImageViewOnOrientation(String filePath) {
        Log.i(TAG, "setImageViewOnOrientation++");

        // Decodes again only when mBitmap is gone, then shows it unzoomed.
        if (mBitmap == null || mBitmap.isRecycled() == true) {
            Log.i(TAG, "setImageViewOnOrientation:decode");
            decodeImageForView(nCapturedFilePath);
        }

        setImageView(mBitmap);
        if (mImageView != null)
            mImageView.resetZoom();
        Log.i(TAG, "setImageViewOnOrientation--");
    }

    private void setImageViewFromBitmapOnOrientation(Bitmap aBitmap) {
        Log.i(TAG, "setImageViewFromBitmapOnOrientation++");

        // Shows the given bitmap without decoding and resets the zoom.
        setImageView(aBitmap);
        if (mImageView != null)
            mImageView.resetZoom();

        Log.i(TAG, "setImageViewFromBitmapOnOrientation--");
    }

    /* For screen orientation */
    public void onOrientationLock (boolean bLock) {
        // Locking maps the display rotation to the matching fixed orientation, unless the
        // IS_SCREEN_LOCKED extra gave a specific orientation, which takes precedence; unlocking
        // restores the unspecified orientation.
        if (bLock == true) {
            int orientation = -1; /* SCREEN_ORIENTATION_UNSPECIFIED */

            WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            if (wm == null) {
                Log.e(TAG, "onOrientationLock:WindowManager is null");
            } else {
                Display display = wm.getDefaultDisplay();
                if (display == null) {
                    Log.e(TAG, "onOrientationLock:display is null");
                } else {
                    switch(display.getRotation()) {
                    case Surface.ROTATION_0: /* portrait */
                        Log.i(TAG, "onOrientationLock:portrait");
                        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        break;
                    case Surface.ROTATION_90: /* landscape */
                        Log.i(TAG, "onOrientationLock:landscape");
                        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        break;
                    case Surface.ROTATION_180: /* reverse portrait */
                        Log.i(TAG, "onOrientationLock:reverse portrait");
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                        break;
                    case Surface.ROTATION_270: /* reverse landscape */
                        Log.i(TAG, "onOrientationLock:reverse landscape");
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        break;
                    }
                    this.setRequestedOrientation(mIsScreenLocked != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED ? mIsScreenLocked : orientation);
                }
            }
        } else {
            Log.i(TAG, "onOrientationLock:unlock");
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }
    
    // Blur Animation related
    private Bitmap fastblur(Context context, Bitmap originBitmap, int radius) {
        // Returns a blurred, darkened copy of originBitmap. With a content area, only the area
        // from slots 0,1 to slots 4,5 is cut out, blurred, darkened and drawn back into the copy,
        // so borders stay sharp; otherwise the whole copy is processed. Returns null on out of
        // memory or an invalid area.
        Bitmap bitmap = null;
        Bitmap blurBitmap = null;
        RenderScript rs = null;

        Log.e(TAG, "fastblur++");

        if (originBitmap == null)
            return bitmap;

        if (mRealBlurBarSize != null) {
            try {
                bitmap = originBitmap.copy(originBitmap.getConfig(), true);
                blurBitmap = Bitmap.createBitmap(bitmap, mRealBlurBarSize[0],
                        mRealBlurBarSize[1], mRealBlurBarSize[4]
                                - mRealBlurBarSize[0], mRealBlurBarSize[5]
                                - mRealBlurBarSize[1]);

                if (bitmap == null || blurBitmap == null)
                    return null;
            } catch (OutOfMemoryError e) {
                Log.e(TAG, "fastblur : Out of memory :" + e);
                if (bitmap != null)
                    bitmap.recycle();
                if (blurBitmap != null)
                    blurBitmap.recycle();
                return null;
            } catch (IllegalArgumentException iae) {
                Log.e(TAG, "fastblur : " + iae);
                if (bitmap != null)
                    bitmap.recycle();
                if (blurBitmap != null)
                    blurBitmap.recycle();
                return null;
            }

            rs = RenderScript.create(context);

            final Allocation input = Allocation.createFromBitmap(rs, blurBitmap,
                    Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT);
            final Allocation output = Allocation.createTyped(rs, input.getType());

            // U8_4 matches four-byte ARGB_8888 pixels, and the radius has to lie in
            // ScriptIntrinsicBlur's range above 0 and up to 25.
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setRadius(radius);
            script.setInput(input);
            script.forEach(output);
            output.copyTo(blurBitmap);

            Canvas canvas = new Canvas(blurBitmap);
            canvas.drawBitmap(blurBitmap, new Matrix(), null);
            // A fixed ARGB colour is drawn over the blurred pixels.
            canvas.drawColor(0x65000000);

            Canvas canvas1 = new Canvas(bitmap);
            canvas1.drawBitmap(bitmap, new Matrix(), null);
            
            // The blurred area is drawn back at the position it was cut from.
            Rect srcRect = new Rect(0, 0, blurBitmap.getWidth() - 1, blurBitmap.getHeight() - 1);
            Rect dstRect = new Rect(mRealBlurBarSize[0], mRealBlurBarSize[1], mRealBlurBarSize[4], mRealBlurBarSize[5]);
            canvas1.drawBitmap(blurBitmap, srcRect, dstRect, null);

            if (blurBitmap != null)
                blurBitmap.recycle();
        } else {
            try {
                bitmap = originBitmap.copy(originBitmap.getConfig(), true);
                if(bitmap == null) {
                    return bitmap;
                }
            } catch(OutOfMemoryError e) {
                Log.e(TAG, "fastblur : Out of memory :" + e);
                if(bitmap != null) {
                    bitmap.recycle();
                }
                return null;
            }

            rs = RenderScript.create(context);

            final Allocation input = Allocation.createFromBitmap(rs, bitmap,
                    Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT);
            final Allocation output = Allocation.createTyped(rs, input.getType());

            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setRadius(radius);
            script.setInput(input);
            script.forEach(output);
            output.copyTo(bitmap);

            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(bitmap, new Matrix(), null);
            canvas.drawColor(0x65000000);

            Canvas canvas1 = new Canvas(bitmap);
            canvas1.drawBitmap(bitmap, new Matrix(), null);
        }

        Log.e(TAG, "fastblur--");

        return bitmap;
    }

    /**
     * Keeps only a weak reference, so queued delayed messages do not keep a destroyed activity
     * alive; a message that arrives after the activity was collected is dropped.
     */
    static class MainHandler extends Handler {
        private final WeakReference<PostViewActivity> mPostViewActivity;

        MainHandler(PostViewActivity activity) {
            mPostViewActivity = new WeakReference<PostViewActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PostViewActivity activity = mPostViewActivity.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    // Learning effect guide popup shown on first capture
    public void showLearningGuidePopup() {
        // Builds the guide dialog anchored at the top centre; pressing OK stores the inverse of
        // the checkbox, so checking it turns the guide off for later runs, while dismissing
        // without OK stores nothing.
        AlertDialog.Builder dialog = new AlertDialog.Builder(PostViewActivity.this);
        View layout = getLayoutInflater().inflate(R.layout.learning_effect_guide, (ViewGroup) findViewById(R.id.postview_framelayout), false);
        TextView mguidetext1 = (TextView) layout.findViewById(R.id.ocrseg_learning_effect_text1);
        TextView mguidetext2 = (TextView) layout.findViewById(R.id.ocrseg_learning_effect_text2);
        CheckBox checkBox = (CheckBox) layout.findViewById(R.id.checkbox);
        mguidetext1.setGravity(Gravity.TOP);
        mguidetext2.setGravity(Gravity.BOTTOM);

        final SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(PostViewActivity.this);

        String homeButtonTitle = getResources().getString(R.string.ocrseg_edit_section);
        
        dialog.setTitle(homeButtonTitle);
        dialog.setView(layout);
        dialog.setCancelable(true);
 
        checkBox.setChecked(false);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                SharedPreferences.Editor prefEditor = prefer.edit();
                prefEditor.putBoolean("notification_learning_popup", !checkBox.isChecked());
                prefEditor.commit();
            }
        });

        mlearningDialog = dialog.create();

        WindowManager.LayoutParams lp = mlearningDialog.getWindow().getAttributes();
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        mlearningDialog.getWindow().setAttributes(lp);
        mlearningDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        mlearningDialog.show();
    }
    
    /**
     * Straightens mBitmap with the given corners; on success the old mBitmap is recycled and
     * replaced, and mBlurBarSize holds the content area the engine filled. On failure mBitmap is
     * kept and false is returned.
     */
    private boolean makePerspectiveImgByCorner(int[] corner) {
        Log.v(TAG, "make Perspective (by corner)++");

        if(mBlurBarSize == null)
            mBlurBarSize = new int[8];

        Bitmap persBitmap = null;
        try {
            persBitmap = HSPrep.PerspectiveMatrixTransAreaFillColor(
                    mBitmap, corner, mBlurBarSize,
                    100.f, 0, 0, Color.parseColor("#f6f5ef"));
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "make Perspective img : Out of memory :" + e);
            if(persBitmap != null) {
                persBitmap.recycle();
                persBitmap = null;
            }
        }

        if (persBitmap == null) {
            Log.e(TAG, "makePerspectiveImg:perspective image is null(2)");
            return false;
        } else {
            if (mBitmap != null) {
                mBitmap.recycle();
                mBitmap = null;
            }
            mBitmap = persBitmap;

            Log.v(TAG, "make Perspective (by corner)--");
            return true;
        }
    }

    /**
     * Creates the two helpers once, giving them the first entry of the supported frequency table
     * and of the supported core table, then acquires both for the given number of milliseconds.
     */
    public void acquireDVFSMax(int milisecond) {
        if (mDVFSHelperForMax == null) {
            mDVFSHelperForMax = new DVFSHelper(this, 12);
            supportedCPUFreqTable = mDVFSHelperForMax.getSupportedCPUFrequencyForSSRM();
            if (supportedCPUFreqTable != null) {
               mDVFSHelperForMax.addExtraOption("CPU", supportedCPUFreqTable[0]);
               Log.v(TAG, "supportedCPUFreqTable is : " + supportedCPUFreqTable[0]);
            } else {
               Log.e(TAG, "supportedCPUFreqTable is null");
            }
        }
        if (mDVFSHelperForMaxCore == null) {
            mDVFSHelperForMaxCore = new DVFSHelper(this, 14);
            supportedCPUCoreTable = mDVFSHelperForMax.getSupportedCPUCoreNum();
            if (supportedCPUCoreTable != null) {
               mDVFSHelperForMaxCore.addExtraOption("CORE_NUM", supportedCPUCoreTable[0]);
               Log.v(TAG, "supportedCPUCoreTable is : " + supportedCPUCoreTable[0]);
            } else {
               Log.e(TAG, "supportedCPUFreqTable is null");
            }
        }

        if (mDVFSHelperForMax != null) {
            mDVFSHelperForMax.acquire(milisecond);
            Log.v(TAG, "mDVFSHelperForMax.acquire : " + milisecond);
        }
        if (mDVFSHelperForMaxCore != null) {
            mDVFSHelperForMaxCore.acquire(milisecond);
            Log.v(TAG, "mDVFSHelperCore.acquire : " + milisecond);
        }
    }

    /**
     * Packs two bits: auto mode gives 0 and manual 1 in the high bit, an image accepted by
     * Calc_RGB 0 and otherwise 1 in the low bit; e.g. manual and not accepted gives 1 * 2 + 1 = 3.
     */
    private int setProcessigMode(boolean isAutoMode, boolean isHandWriting) {
        return ((isAutoMode == true) ? (HS_DO_MERGE_NORAML):(HS_DO_MERGE_SERIAL_IMAGE)) * 2 +
               ((isHandWriting == true) ? (HS_DO_MERGE_NORAML):(HS_DO_MERGE_SERIAL_IMAGE));
    }

    /**
     * Returns a downscaled copy for Calc_RGB only when the byte count divided by 100,000 exceeds
     * 24 and getResizeSize gives more than 1; e.g. 1000x1000 ARGB_8888 is 4,000,000 bytes, value
     * 40, factor 2, 500x500. Otherwise, or on any exception, null means the original is used.
     */
    public Bitmap getResizedBitmapForCalcRGB(Bitmap data) {
        Bitmap bitmap = null;

        try {
            if (data == null || data.getByteCount() == 0)
                return null;

            int dstWidth = 0;
            int dstHeight = 0;
            int resizeSize = 0;
            int sizeMB = data.getByteCount() / ( 100 * 1000);

            if (sizeMB > 24)
            {
                resizeSize = getResizeSize(sizeMB);
                if (resizeSize > 1)
                {
                    dstWidth = data.getWidth() / resizeSize;
                    dstHeight = data.getHeight() / resizeSize;
                    bitmap = Bitmap.createScaledBitmap(data, dstWidth, dstHeight, true);
                }
            }
        } catch (Exception e) {
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * Divides each content-area value by the same factor that getResizedBitmapForCalcRGB applies
     * to mBitmap; null when the factor is 1 or no area is known.
     */
    public int[] getResizedBlurbarsizeArray()
    {   
        int [] mResizedBlurBarSize = new int[8];
        int resizeSize = getResizeSize( mBitmap.getByteCount() / ( 100 * 1000));
        
        if(resizeSize <= 1)
            return null;

        if(mBlurBarSize == null)
            return null;
        
        if(mBlurBarSize.length <= 0)
            return null;
        else {
            for(int i = 0; i < mBlurBarSize.length; i ++) {
                mResizedBlurBarSize[i] = mBlurBarSize[i]/resizeSize;
            }
        }
        return mResizedBlurBarSize;
    }

    /**
     * Factor from the size value: 160 and above gives 4, 10 to 159 gives 2, below 10 gives 1; e.g.
     * a 4000x3000 ARGB_8888 bitmap is 48,000,000 bytes, value 480, factor 4.
     */
    public int getResizeSize(int sizeMB) {
        int result = 1;
        if (sizeMB >= 160) {
            result = 4;
        } else if (sizeMB >= 80 && sizeMB < 160) {
            result = 2;
        } else if (sizeMB >= 40 && sizeMB < 80) {
            result = 2;
        } else if (sizeMB >= 10 && sizeMB < 40) {
            result = 2;
        } else if (sizeMB < 10) {
            result = 1;
        }
        return result;
    }
    
    /**
     * Decides from colour statistics whether the image passes the test of the given mode. It
     * converts the tested area to HSV, marks pixels in several hue bands and a value band into one
     * 0/255 mask, and measures the marked share and the mask's standard deviation over the whole
     * area and its four quadrants. Returns true when the share lies inside the mode's window and
     * the spread is small, false otherwise or on any exception.
     */
    public boolean Calc_RGB(Bitmap bitmapData, int width, int height, int mode) {
        boolean result = true;
        try {
            // Loads the OpenCV Java library; loading an already loaded library again does nothing.
            System.loadLibrary("opencv_java");

            // Pixels trimmed from each side of a known content area so its edges are not measured.
            int padding = 20;
            Bitmap resizedBitmapData = null;
            Mat mSrcImg = new Mat();

            int Height = 0;
            int Width = 0;
            Mat resize_mSrcImg = null;
            switch (mode)
            {
            // Full and manual-perspective images use a downscaled copy when large; manual
            // perspective then trims the content area reduced by the same factor, with slots 1 and
            // 7 as rows and slots 0 and 2 as columns, each moved 20 pixels inward.
            case CHECK_RGB_FULL: case CHECK_RGB_MANUAL_PERSPECTIVE:
                    resizedBitmapData = getResizedBitmapForCalcRGB(bitmapData);
                if (resizedBitmapData == null) {
                    Utils.bitmapToMat(bitmapData, mSrcImg);
                    resize_mSrcImg = mSrcImg;
                } else {
                    Utils.bitmapToMat(resizedBitmapData, mSrcImg);
                    if (mode == CHECK_RGB_FULL) {
                        resize_mSrcImg = mSrcImg;
                    } else {
                        int[] mResizedBlurBarSize = getResizedBlurbarsizeArray();
                        // remove border area
                        if(mResizedBlurBarSize != null) {
                            resize_mSrcImg = mSrcImg.submat( mResizedBlurBarSize[1] + padding, mResizedBlurBarSize[7] - padding,
                                        mResizedBlurBarSize[0] + padding, mResizedBlurBarSize[2] - padding);
                        } else {
                            resize_mSrcImg = mSrcImg;
                        }
                    }
                }
                    break;
            case CHECK_RGB_RECHECK_NOISE_AREA: 
                resizedBitmapData = getResizedBitmapForCalcRGB(bitmapData);
                if (resizedBitmapData != null) {
                    Utils.bitmapToMat(resizedBitmapData, mSrcImg);
                    resize_mSrcImg = mSrcImg;
                } else {
                    Utils.bitmapToMat(bitmapData, mSrcImg);
                    resize_mSrcImg = mSrcImg;
                }
                break;
            // Camera captures are trimmed by OCR.blurBarSize in the same way, without downscaling.
            case CHECK_RGB_CAMERA_PERSPECTIVE:
                    Utils.bitmapToMat(bitmapData, mSrcImg);
                    resize_mSrcImg = mSrcImg.submat( OCR.blurBarSize[1] + padding, OCR.blurBarSize[7] - padding,
                                                     OCR.blurBarSize[0] + padding, OCR.blurBarSize[2] - padding);
                break;
            default : return false;
            }

            Height = resize_mSrcImg.height();
            Width = resize_mSrcImg.width();

            Mat mHSV = new Mat();
            Imgproc.cvtColor(resize_mSrcImg, mHSV, Imgproc.COLOR_RGB2HSV);

            Mat mHSVThreshed = new Mat();
            Mat mHSVThreshed2 = new Mat();

            // First bands: hue 160 to 180 and 0 to 20 with saturation and value from 50; both
            // branches use the same ranges here.
            if (mode == CHECK_RGB_RECHECK_NOISE_AREA) {
                Scalar HSV_MIN = new Scalar(160,50,50,0);
                Scalar HSV_MAX = new Scalar(180,255,255,0);
                Core.inRange(mHSV, HSV_MIN, HSV_MAX, mHSVThreshed);

                HSV_MIN = new Scalar(0,50,50,0);
                HSV_MAX = new Scalar(20,255,255,0);
                Core.inRange(mHSV, HSV_MIN, HSV_MAX, mHSVThreshed2);
            } else {
            Scalar HSV_MIN = new Scalar(160,50,50,0);
            Scalar HSV_MAX = new Scalar(180,255,255,0);
            Core.inRange(mHSV, HSV_MIN, HSV_MAX, mHSVThreshed);

            HSV_MIN = new Scalar(0,50,50,0);
            HSV_MAX = new Scalar(20,255,255,0);
            Core.inRange(mHSV, HSV_MIN, HSV_MAX, mHSVThreshed2);
            }

            // The masks are combined with saturating adds, so the running mask holds only 0 or
            // 255.
            Core.add(mHSVThreshed,mHSVThreshed2,mHSVThreshed);

            Mat mSumimg = Mat.zeros(Height,Width, mHSVThreshed.type());
            Core.add(mHSVThreshed, mSumimg, mSumimg);

            // Second bands: hue 40 to 80 with saturation and value from 30, measured after a
            // BGR-order conversion.
            Imgproc.cvtColor(resize_mSrcImg, mHSV, Imgproc.COLOR_BGR2HSV);

            if (mode == CHECK_RGB_RECHECK_NOISE_AREA) {
                Scalar HSV_MIN = new Scalar(40,30,30,0);
                Scalar HSV_MAX = new Scalar(60,255,255,0);
                Core.inRange(mHSV, HSV_MIN, HSV_MAX, mHSVThreshed);

                HSV_MIN = new Scalar(60,30,30,0);
                HSV_MAX = new Scalar(80,255,255,0);
                Core.inRange(mHSV, HSV_MIN, HSV_MAX, mHSVThreshed2);
            } else {
            Scalar HSV_MIN = new Scalar(40,30,30,0);
            Scalar HSV_MAX = new Scalar(60,255,255,0);
            Core.inRange(mHSV, HSV_MIN, HSV_MAX, mHSVThreshed);

            HSV_MIN = new Scalar(60,30,30,0);
            HSV_MAX = new Scalar(80,255,255,0);
            Core.inRange(mHSV, HSV_MIN, HSV_MAX, mHSVThreshed2);
            }
            Core.add(mHSVThreshed, mHSVThreshed2, mHSVThreshed);
            Core.add(mHSVThreshed, mSumimg, mSumimg);

            Imgproc.cvtColor(resize_mSrcImg, mHSV, Imgproc.COLOR_RGB2HSV);

            // Third bands: hue 100 to 140 with saturation and value from 50.
            if (mode == CHECK_RGB_RECHECK_NOISE_AREA) {
                Scalar HSV_MIN = new Scalar(100,50,50,0);
                Scalar HSV_MAX = new Scalar(120,255,255,0);
                Core.inRange(mHSV, HSV_MIN, HSV_MAX, mHSVThreshed);

                HSV_MIN = new Scalar(120,50,50,0);
                HSV_MAX = new Scalar(140,255,255,0);
                Core.inRange(mHSV, HSV_MIN, HSV_MAX, mHSVThreshed2);
            } else {
                Scalar HSV_MIN = new Scalar(100,50,50,0);
                Scalar HSV_MAX = new Scalar(120,255,255,0);
                Core.inRange(mHSV, HSV_MIN, HSV_MAX, mHSVThreshed);

                HSV_MIN = new Scalar(120,50,50,0);
                HSV_MAX = new Scalar(140,255,255,0);
                Core.inRange(mHSV, HSV_MIN, HSV_MAX, mHSVThreshed2);
            }
            Core.add(mHSVThreshed, mHSVThreshed2, mHSVThreshed);
            Core.add(mHSVThreshed, mSumimg, mSumimg);

            // Noise mode keeps a copy of the hue-band mask before the value band is added, for the
            // retry further down.
            Mat mSumimgForRecheck = new Mat();
            if (mode == CHECK_RGB_RECHECK_NOISE_AREA)
                mSumimg.copyTo(mSumimgForRecheck);

            Imgproc.cvtColor(resize_mSrcImg, mHSV, Imgproc.COLOR_RGB2HSV);

            // Value band: V from 50 in noise mode or from 100 otherwise; the mask goes through
            // Imgproc.threshold with type 1 before it joins the sum.
            if (mode == CHECK_RGB_RECHECK_NOISE_AREA) {
                Scalar HSV_MIN = new Scalar(0,0,50,0);
                Scalar HSV_MAX = new Scalar(255,255,255,0);
                Core.inRange(mHSV, HSV_MIN, HSV_MAX, mHSVThreshed);
            } else {
                Scalar HSV_MIN = new Scalar(0,0,100,0);
                Scalar HSV_MAX = new Scalar(255,255,255,0);
                Core.inRange(mHSV, HSV_MIN, HSV_MAX, mHSVThreshed);
            }

            Imgproc.threshold(mHSVThreshed, mHSVThreshed, 0,255,1);
            Core.add(mHSVThreshed, mSumimg, mSumimg);
            // Writes a converted copy of the mask into resize_mSrcImg; the mask itself is not
            // changed.
            Imgproc.cvtColor(mSumimg, resize_mSrcImg, 9, 4);

            int totalpixels = Height * Width;
            int mcount = Core.countNonZero(mSumimg);

            // In noise mode an empty mask is tried again with the value floor of 100; if still
            // empty, the mats are released and false is returned.
            if (mcount == 0 && mode == CHECK_RGB_RECHECK_NOISE_AREA) {
                Log.d(TAG, "recheck code (1)");
                Scalar HSV_MIN = new Scalar(0,0,100,0);
                Scalar HSV_MAX = new Scalar(255,255,255,0);
                Core.inRange(mHSV, HSV_MIN, HSV_MAX, mHSVThreshed);

                Imgproc.threshold(mHSVThreshed, mHSVThreshed, 0,255,1);
                Core.add(mHSVThreshed, mSumimg, mSumimg);

                mcount = Core.countNonZero(mSumimg);
                if (mcount == 0) {
                    resize_mSrcImg.release();
                    mSrcImg.release();
                    mHSV.release();
                    mHSVThreshed.release();
                    mHSVThreshed2.release();
                    mSumimg.release();
                    mSumimgForRecheck.release();

                    return false;
                }
            }

            MatOfDouble meanMat = new MatOfDouble();
            MatOfDouble stddevMat = new MatOfDouble();
            MatOfDouble stddevMat1 = new MatOfDouble();
            MatOfDouble stddevMat2 = new MatOfDouble();
            MatOfDouble stddevMat3 = new MatOfDouble();
            MatOfDouble stddevMat4 = new MatOfDouble();

            Core.meanStdDev(mSumimg, meanMat, stddevMat);
            Core.meanStdDev(mSumimg.submat(0,Height / 2, 0, Width / 2), meanMat, stddevMat1);
            Core.meanStdDev(mSumimg.submat(0,Height / 2, Width / 2, Width), meanMat, stddevMat2);
            Core.meanStdDev(mSumimg.submat(Height / 2, Height, 0, Width / 2), meanMat, stddevMat3);
            Core.meanStdDev(mSumimg.submat(Height / 2, Height, Width / 2, Width), meanMat, stddevMat4);

            // Percent of marked pixels; e.g. 30,000 of 1,000,000 pixels gives 3.
            double mresult = ((float)mcount / (float)totalpixels) * 100f;

            // Noise mode: under 1 percent it retries from the saved hue mask with the 100 floor;
            // it then passes between 1 and 25 percent with a whole-area standard deviation under
            // 120, or under 140 when the quadrant average is within 10 percent of the whole.
            if (mode == CHECK_RGB_RECHECK_NOISE_AREA) {
                if (mresult < 1.0f) {
                    Log.d(TAG, "recheck code (2)");
                    mSumimgForRecheck.copyTo(mSumimg);

                    Scalar HSV_MIN = new Scalar(0,0,100,0);
                    Scalar HSV_MAX = new Scalar(255,255,255,0);
                    Core.inRange(mHSV, HSV_MIN, HSV_MAX, mHSVThreshed);

                    Imgproc.threshold(mHSVThreshed, mHSVThreshed, 0,255,1);
                    Core.add(mHSVThreshed, mSumimg, mSumimg);

                    mcount = Core.countNonZero(mSumimg);

                    Core.meanStdDev(mSumimg, meanMat, stddevMat);
                    Core.meanStdDev(mSumimg.submat(0,Height / 2, 0, Width / 2), meanMat, stddevMat1);
                    Core.meanStdDev(mSumimg.submat(0,Height / 2, Width / 2, Width), meanMat, stddevMat2);
                    Core.meanStdDev(mSumimg.submat(Height / 2, Height, 0, Width / 2), meanMat, stddevMat3);
                    Core.meanStdDev(mSumimg.submat(Height / 2, Height, Width / 2, Width), meanMat, stddevMat4);

                    mresult = ((float)mcount / (float)totalpixels) * 100f;
                }

                if(mresult < 1.0f || mresult >= 25.0f)
                    result = false;
                else
                {
                    double mRegionMeanSD = (stddevMat1.toArray()[0] + stddevMat2.toArray()[0] + stddevMat3.toArray()[0] + stddevMat4.toArray()[0])
                    / 4.0;
                    double mRegionPercentSD = Math.abs((mRegionMeanSD / stddevMat.toArray()[0]) - 1f ) * 100f;
                    if (stddevMat.toArray()[0] < 120f)
                    {
                        result = true;
                    }
                    else if (stddevMat.toArray()[0] < 140f && mRegionPercentSD < 10f)
                    {
                        result = true;
                    }
                    else
                        result = false;
                }

            } else {
            // Other modes pass between 0.5 and 10 percent with a standard deviation under 60, or
            // under 80 with quadrants within 10 percent. For a 0/255 mask the deviation is 255 *
            // sqrt(p * (1 - p)); at 3 percent that is about 43.5, so it passes.
            if(mresult <= 0.5f || mresult >= 10.0f)
                result = false;
            else
            {
                    double mRegionMeanSD = (stddevMat1.toArray()[0] + stddevMat2.toArray()[0] + stddevMat3.toArray()[0] + stddevMat4.toArray()[0]) / 4.0;
                    double mRegionPercentSD = Math.abs((mRegionMeanSD / stddevMat.toArray()[0]) - 1f ) * 100f;
                if (stddevMat.toArray()[0] < 60f)
                {
                    result = true;
                }
                else if (stddevMat.toArray()[0] < 80f && mRegionPercentSD < 10f)
                {
                    result = true;
                }
                else
                    result = false;
            }
            }

            // Every mat is released on the normal path; an exception skips the releases and
            // returns false.
            meanMat.release();
            stddevMat.release();
            stddevMat1.release();
            stddevMat2.release();
            stddevMat3.release();
            stddevMat4.release();
            resize_mSrcImg.release();
            mSrcImg.release();
            mHSV.release();
            mHSVThreshed.release();
            mHSVThreshed2.release();
            mSumimg.release();
            mSumimgForRecheck.release();
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    @Override
    public void completePerspectiveAni() {
    }
    
    @Override
    public void changePercent(float target) {
        // Called by the circle view through the listener set in onResume; forwards its progress, 0
        // to 1, to the blur view so both show the same percent.
        if(mLoadingBlurView != null)
            mLoadingBlurView.changePercent(target);
    }

    /**
     * Resets both loading views, starts the circle while it is still invisible, hides the check
     * image, and starts the update loop after the first-frame delay.
     */
    public void blurAniStart() {
        if (mLoadingBlurView != null)
            mLoadingBlurView.reset();
        if (mLoadingCircleView != null) {
            mLoadingCircleView.setVisibility(View.INVISIBLE);
            mLoadingCircleView.start();
        }
        if (mCompleteCheckImg != null) {
            mCompleteCheckImg.setBackgroundResource(R.drawable.bt_bg_trans);
            mCompleteCheckImg.setVisibility(View.GONE);
        }
        if (mMainHandler != null) {
            mMainHandler.sendEmptyMessageDelayed(BLUR_ANI_UPDATE_TIMER_EXPIRED, BLUR_SCENE_FIST_WAIT_TIME_FOR_BLUR);
        }
    }

    @Override
    public void finishEndEffect() {
        // Called when the blur view's end effect finishes: starts the recognizing frame animation
        // on the check image and fades in the loading image after 300 ms, stopping the circle when
        // the fade starts and showing the check image when it ends.
        if(mCompleteCheckImg != null && mLoadingCircleView != null) {
            mCompleteCheckImg.setBackgroundResource(R.drawable.recognizing);
            final AnimationDrawable countdownAnimation = (AnimationDrawable) mCompleteCheckImg
                    .getBackground();
            
            countdownAnimation.setCallback(new AnimationDrawableCallback(countdownAnimation,
                    mCompleteCheckImg, 5, 0) {

                @Override
                public void onAnimationComplete()
                {
                }

                @Override
                public void onAnimationNeedUpdate()
                {
                    needFinish = true;
                }
            });

            countdownAnimation.start();
            Animation mLoadAnimation = AnimationUtils.loadAnimation(this,
                    android.R.anim.fade_in);
            mLoadAnimation.setDuration(300);
            mLoadAnimation.setStartOffset(300);
            mLoadAnimation.setInterpolator(new SineInOut90());
            mLoadAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation)
                {
                    mLoadingCircleView.aniStop();
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    if (mCompleteCheckImg != null)
                        mCompleteCheckImg.setVisibility(View.VISIBLE);
                }
            });

            // The fade is skipped after a cancel.
            if (bIsForceCancel == false) {
                mLoadingImg.startAnimation(mLoadAnimation);
                mLoadingImg.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Marks the circle done, fades the loading image out over 100 ms and plays the frame
     * animation; when its callback asks for an update, hideDim runs a second later.
     */
    public void finishLoadingNow() {
        if(mLoadingCircleView == null || mCompleteCheckImg == null)
            return;
        mLoadingCircleView.done();
        mCompleteCheckImg.setBackgroundResource(R.drawable.recognizing);
        Animation mLoadAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        mLoadAnimation.setDuration(100);
        mLoadAnimation.setInterpolator(new SineInOut90());
        mLoadAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLoadingImg.setVisibility(View.GONE);
            }
        });
        mLoadingImg.startAnimation(mLoadAnimation);

        final AnimationDrawable countdownAnimation = (AnimationDrawable) mCompleteCheckImg.getBackground();
        countdownAnimation.setCallback(new AnimationDrawableCallback(countdownAnimation, mCompleteCheckImg, 5, 0) {

            @Override
            public void onAnimationComplete() {
            }

            @Override
            public void onAnimationNeedUpdate() {
                needFinish = true;
                ani_handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideDim();
                    }
                }, 1000);
            }
        });
        countdownAnimation.start();
    }

    public void finishLoading() {
        // Runs finishLoadingNow after one second on ani_handler.
        ani_handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishLoadingNow();
            }
        }, 1000);
    }
    
    protected void hideDim()
    {
        // Fades the circle and the check image from 1 to 0 over 400 ms, then hides them, restores
        // full alpha so they can be shown again, and posts SEND_TO_NOTE_EXPIRED unless cancelled.
        if(mLoadingCircleView == null || mCompleteCheckImg == null)
            return;

        PropertyValuesHolder widthPropertyHolder = PropertyValuesHolder.ofFloat(
                "current", 1.0f, 0.0f);
        ValueAnimator reaptAnimator = ValueAnimator
                .ofPropertyValuesHolder(widthPropertyHolder);
        reaptAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float current = ((Float) animation.getAnimatedValue("current"))
                        .floatValue();
                mLoadingCircleView.setAlpha(current);
                mCompleteCheckImg.setAlpha(current);
            }
        });
        reaptAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation)
            {
                Log.d("log", "start");
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                mCompleteCheckImg.setVisibility(View.GONE);
                mLoadingCircleView.setVisibility(View.GONE);
                mLoadingCircleView.setAlpha(1.0f);
                mCompleteCheckImg.setAlpha(1.0f);

                if (mMainHandler != null && mIsForceCancel == false) {
                    mMainHandler.sendEmptyMessage(SEND_TO_NOTE_EXPIRED);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
            }
        });
        reaptAnimator.setInterpolator(new SineInOut90());
        reaptAnimator.setDuration(400);
        reaptAnimator.start();
    }

}
