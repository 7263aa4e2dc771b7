package com.sec.android.app.ocrseg;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.DVFSHelper;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import com.sec.android.app.ocrseg.widget.TwScaleZoomRect;

/*
 * This file is one section of the OCR class, which is split across several files.
 * It covers the activity's teardown in onDestroy and a helper that starts the
 * fade-out animation for the preview sub-layouts. The members below are declared
 * in the other sections and are used by this code:
 *
 *   private BroadcastReceiver mSurfaceInvisibleReceiver
 *   BroadcastReceiver mBroadcastReceiver
 *   private void destroyGuideLineView()
 *   public void hideZoomBarAction()
 *   public void resetScaleDetector()
 *   private void deleteOCRTempFile()
 *   static class MainHandler extends Handler
 *   static class OCRHandler extends Handler
 *   static class OCRSoundHandler extends Handler
 *   private class PreviewView extends View
 */
public class OCR extends AbstractOCRActivity implements
        OCREngine.OnFocusStateChangedListener, OCREngine.OnErrorCallbackListener, ScaleGestureDetector.OnScaleGestureListener,
        OCREngine.OnRecognitionStateChangedListener, PopupMenu.OnMenuItemClickListener {

    public static Bitmap mCapturedBitmap = null;
    public static int[] blurBarSize = null;
    private Uri mSaveUri;
    private SoundPool mSoundPool;
    private AlertDialog mLoadImageCanceled = null;
    private AlertDialog mConnectingUpdateServerDialog = null;
    private Thread mPreviewRecogThread = null;
    private ImageButton mPreviewVoiceControl = null;
    private ImageButton mPreviewIconFlash = null;
    private OrientationEventListener mOrientationListener = null;

    private boolean bIsDestroying = false;

    private int[] mSoundPoolId = new int[6];

    protected DVFSHelper mDvfsHelper = null;

    private TwScaleZoomRect mScaleZoomRect = null;
    private byte[] mPreviewRotateTemp = null;
    UpdateCheckThread mUpdateCheckThread = null;
    public TextToSpeechAssist _tts = null;
    private PreviewView mPreviewView = null;
    private ProgressDialog mUpdateServerConnectingProgDialog = null;
    private ProgressDialogHelper mProgressBar = null;
    private AudioManager mAudioManager = null;
    private MainHandler mMainHandler = null;
    OCRSoundHandler mOCRSoundHandler = null;
    OCRHandler mOCRHandler = null;
    private Bitmap mPersCorrectedBitmap = null;
    protected AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            Log.d("OCR", "AudioFocusChanged");
        }
    };
    /**
     * A NullPointerException from resetScaleDetector is swallowed so that hideZoomBarAction still
     * runs.
     */
    Runnable mHideScaleZoomRect = new Runnable() {
        @Override
        public void run() {
            try {
                resetScaleDetector();
            } catch (NullPointerException e) {
            }
            hideZoomBarAction();
        }
    };

    @Override
    protected void onDestroy() {
        Log.v("OCR", "[OCR] onDestroy:" + mOCRContextNum);

        // Set first so that callbacks and threads still running during teardown can see that the
        // activity is being destroyed.
        bIsDestroying = true;
        if (mPreviewView != null) {
            Log.i("OCR", "mPreviewView:" + mPreviewView + ",mPreviewView.getParent:" + mPreviewView.getParent());
            ((ViewManager) mPreviewView.getParent()).removeView(mPreviewView);
            mPreviewView.destroyDrawingCache();
            mPreviewView = null;
        }

        // This bitmap is static, so it is shared by every instance of the activity; recycling it
        // here also clears it for any other live instance.
        if (mCapturedBitmap != null) {
            mCapturedBitmap.recycle();
            mCapturedBitmap = null;
        }
        if (blurBarSize != null) {
            blurBarSize = null;
        }

        destroyGuideLineView();
        if (mCapturePersAniLayout != null) {
            Util.unbindView(mCapturePersAniLayout);
            mCapturePersAniLayout.removeAllViews();
            ((ViewManager) mCapturePersAniLayout.getParent()).removeView(mCapturePersAniLayout);
            mCapturePersAniLayout = null;
        }
        if (mEdgeCaptureAniView != null) {
            mEdgeCaptureAniView.setImageDrawable(null);
            mEdgeCaptureAniView = null;
        }
        if (mPersCorrectedBitmap != null) {
            mPersCorrectedBitmap.recycle();
            mPersCorrectedBitmap = null;
        }
        if (mCapturePerspectiveCorrectionImg != null) {
            mCapturePerspectiveCorrectionImg.setImageBitmap(null);
            mCapturePerspectiveCorrectionImg = null;
        }
        // The receiver is registered only under this feature flag and may not be registered at
        // all, which makes unregisterReceiver throw IllegalArgumentException; that case is logged
        // and teardown carries on.
        if (Feature.IS_SURFACE_INVISIBLE_AFTER_CAPTURING_ENABLED) {
            try {
                unregisterReceiver(mSurfaceInvisibleReceiver);
            } catch (IllegalArgumentException e) {
                Log.w("OCR", "mSurfaceInvisibleReceiver not registered : " + e);
            }
            mSurfaceInvisibleReceiver = null;
        }

        // Unbinds the whole view tree from the decor view down, after the views removed
        // individually above.
        Util.unbindView(getWindow().getDecorView());

        if (mBaseLayout != null) {
            mBaseLayout.removeAllViews();
            mBaseLayout = null;
        }

        if (mProgressBar != null) {
            mProgressBar.onDestroy();
            mProgressBar = null;
        }

        if (mMenuResourceDepot != null) {
            mMenuResourceDepot.onDestroy();
            mMenuResourceDepot = null;
        }
        // The captured image data is cleared before the camera is closed, and the preview buffer
        // is dropped afterwards.
        if (mOCREngine != null) {
            mOCREngine.clearCaptureImageData();
            mOCREngine.closeCamera();
            mOCREngine.mPreviewData = null;
        }
        // Cleared even when the engine was already null, so the reference is always gone after
        // teardown.
        mOCREngine = null;
        // Temp files are deleted only when this is the last live OCR context (count of one or
        // less); with another instance still running, its files are left in place.
        if (mOCRContextNum <= 1) {
            Log.v("OCR", "[OCR] onDestroy:OCREngine is closed !!!");

            deleteOCRTempFile();
        }

        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
        mSoundPoolId = null;
        mMainHandler = null;
        mOCRSoundHandler = null;
        mOCRHandler = null;
        mPreviewIconFlash = null;
        mPreviewVoiceControl = null;
        // Dialogs are dismissed before their references are dropped, so no dialog is left attached
        // to a destroyed window.
        if (mLoadImageCanceled != null) {
            mLoadImageCanceled.dismiss();
            mLoadImageCanceled = null;
        }
        if (mPluggedLowBatteryPopup != null) {
            mPluggedLowBatteryPopup.dismiss();
            mPluggedLowBatteryPopup = null;
        }
        if (mUpdateServerConnectingProgDialog != null) {
            mUpdateServerConnectingProgDialog.dismiss();
            mUpdateServerConnectingProgDialog = null;
        }

        if (mConnectingUpdateServerDialog != null) {
            mConnectingUpdateServerDialog.dismiss();
            mConnectingUpdateServerDialog = null;
        }

        mScaleZoomRect = null;

        if (mPreviewRecogThread != null) {
            mPreviewRecogThread = null;
        }

        if (mUpdateCheckThread != null) {
            mUpdateCheckThread = null;
        }
        mBaseLayout = null;
        mSaveUri = null;
        mBroadcastReceiver = null;
        mHideScaleZoomRect = null;

        // Audio focus is abandoned with the same listener that the focus change callbacks are
        // delivered to; only after that is the listener cleared.
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(mAudioFocusListener);
            mAudioFocusListener = null;
        }
        mAudioManager = null;

        // Text to speech is shut down before its reference is dropped.
        if (_tts != null) {
            _tts.shutdown();
            _tts = null;
        }
        if (mPreviewRotateTemp != null) {
            mPreviewRotateTemp = null;
        }
        // The DVFS helper is released explicitly rather than only dereferenced.
        if (mDvfsHelper != null) {
            mDvfsHelper.release();
            mDvfsHelper = null;
        }
        mOrientationListener = null;

        // The superclass teardown runs last, after every resource owned by this section has been
        // released.
        super.onDestroy();
    }

    /**
     * Fades out both preview sub-layouts over the fade_out_150_ms animation and hides them once it
     * ends. Nothing happens unless mSubMain and both sub-layouts exist.
     */
    void startAniHidePreviewItems() {
        final Animation ani_fadeout = AnimationUtils.loadAnimation(this, R.anim.fade_out_150_ms);
        // One Animation instance drives both sub-layouts, so this listener can be called for each
        // of them; setting GONE twice does no harm.
        ani_fadeout.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The views are checked again at the end, because the layout may have been torn
                // down while the animation was running.
                if (mSubMain == null || mSubMain.findViewById(R.id.sub_layout1) == null || mSubMain.findViewById(R.id.sub_layout2) == null) {
                    return;
                }

                mSubMain.findViewById(R.id.sub_layout1).setVisibility(View.GONE);
                mSubMain.findViewById(R.id.sub_layout2).setVisibility(View.GONE);

            }
        });
        if (mSubMain != null && mSubMain.findViewById(R.id.sub_layout1) != null && mSubMain.findViewById(R.id.sub_layout2) != null) {
            mSubMain.findViewById(R.id.sub_layout1).startAnimation(ani_fadeout);
            mSubMain.findViewById(R.id.sub_layout2).startAnimation(ani_fadeout);

        }
    }
//=========================================================================================
// Variables for perspective correction

    private FrameLayout mCapturePersAniLayout = null;
    private ImageView mEdgeCaptureAniView = null;

    private ImageView mCapturePerspectiveCorrectionImg = null;
}
