package com.sec.android.app.ocrseg;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.os.Message;
import android.util.Log;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewManager;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.animation.interpolator.SineInOut80;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Activity for camera OCR capture. All UI and capture sequencing runs through handleMessage1,
 * keyed on msg.what, so every step below runs on the main handler's thread in message order.
 */
public class OCR extends AbstractOCRActivity implements
        OCREngine.OnFocusStateChangedListener,
        OCREngine.OnErrorCallbackListener,
        ScaleGestureDetector.OnScaleGestureListener,
        OCREngine.OnRecognitionStateChangedListener,
        PopupMenu.OnMenuItemClickListener {

    private boolean mPreviewPerspectiveValidAtCapture;
    private String mRecogFilePath;
    private ImageView mFocus_indicator = null;
    private ImageView mFocus_indicator_base = null;
    private TextView mPreviewPerspectiveGuideText = null;
    private boolean bIsCancelRecognising = false;
    private boolean bOCRPreviewState = false;
    private boolean bIsLoadImage = false;
    private boolean bIsConfigurationChanged = false;
    private boolean bIsAutoMode = false;
    private boolean DEBUG = false;
    protected boolean bOCROrientDetectState = false;
    private int mOCROrientation = 0;
    private int mSecondScreenMargin = 0;

    public int[] mPerspectiveCornerPtAtCapture = new int[8];
    public boolean mPreviewPerspectiveValid = false;
    private PreviewView mPreviewView = null;
    private GuidelinePreviewView mGuidelineView = null;
    private ProgressDialogHelper mProgressBar = null;
    private MainHandler mMainHandler = null;

    private boolean captureAnimationOn = false;
    private boolean waitCaptureLanunch = false;

    private Bitmap mPersCorrectedBitmap = null;
    private FrameLayout mCapturePersAniLayout = null;
    private ImageView mEdgeCaptureAniView = null;
    private ImageView mCapturePerspectiveCorrectionImg = null;
    Animation mAni_capture_translate = null;
    Animation mAni_capture_hide = null;
    Animation mAni_circle_show = null;
    Animation mAni_pers_img_fadein = null;

    /**
     * Dispatches main-handler messages by number. Several cases post further numbers (17 posts 18,
     * 24 posts 23, goCaptureLaunch posts 20), so renumbering a case means updating every sender
     * shown here.
     */
    private void handleMessage1(Message msg) {
        if (DEBUG)
            Log.v("OCR", "[OCR] handleMessage :: msg.what = " + msg.what);
        switch (msg.what) {
            // play sound
            case 1:
                playCameraSound(2, 0);
                break;

            // update preview view
            case 2:
                if (mPreviewView != null) {
                    mPreviewView.invalidate();
                }
                // The guide text is managed here only when the enhanced preview-perspective
                // feature is off. Null clears the text in manual mode when no edge is found.
                if (!Feature.IS_PREVIEW_PERSPECTIVE_ENHANCE_ENABLED) {
                    if (mPreviewPerspectiveValid) {
                        mPreviewPerspectiveGuideText.setText(R.string.ocrseg_preview_toast_detect_edge);
                    } else if (bIsAutoMode) {
                        mPreviewPerspectiveGuideText.setText(R.string.ocrseg_preview_toast_unable_detect_edge);
                    } else {
                        mPreviewPerspectiveGuideText.setText(null);
                    }
                }
                break;

            // OCR detect expired
            case 3:
                if (DEBUG)
                    Log.i("OCR", "[mycheck]" + "0. OCR_DETECT_EXPIRED : in");
                // Detection restarts only while preview detection is on, nothing is being captured
                // and the engine exists. Otherwise the expiry is dropped and not rescheduled.
                if (bOCRPreviewState == false) {
                    Log.i("OCR", "[OCR] MainHandler(OCR_DETECT_EXPIRED) : Detect state : false => cancel recognition !!");
                    break;
                }
                if (bOCRCapturingState) {
                    Log.i("OCR", "[OCR] MainHandler(OCR_DETECT_EXPIRED) : Capturing... => cancel recognition !!");
                    break;
                }
                if (mOCREngine == null) {
                    Log.i("OCR", "[OCR] MainHandler(OCR_DETECT_EXPIRED) : mOCREngine is null => cancel recognition !!");
                    break;
                }

                // If preview recognition is not available yet, the timer is rearmed so the check
                // is tried again later.
                if (isPrevRecogAvailable()) {
                    setOCRActionState(2);
                    mOCREngine.setOCRPreviewDetectStart();
                    Log.i("OCR", "[OCR] OCR_DETECT_EXPIRED : OCRPreviewDetectStart");
                } else {
                    startOCRDetectTimer(true, 2);
                }
                break;

            case 4:
                onLaunchPost();
                break;

            // capture expired: run the capture animation before launching
            case 5:
                // A cancel requested while capturing is consumed here. The flag is reset before
                // restarting the preview so the next capture is not cancelled too.
                if (bIsCancelRecognising) {
                    bIsCancelRecognising = false;
                    setCaptureStates(6);
                    restartPreview();
                    break;
                }
                if (Feature.IS_SNAPNOTE_NEW_VI_ENABLED) {
                    captureAnimationOn = true;
                    // The corrected image is built only when an edge was valid at capture time in
                    // auto mode. Any previous image view is detached first so its bitmap is not
                    // kept on screen.
                    if (mPreviewPerspectiveValidAtCapture && bIsAutoMode) {
                        if (mCapturePerspectiveCorrectionImg != null) {
                            mCapturePerspectiveCorrectionImg.setImageBitmap(null);
                            mCapturePerspectiveCorrectionImg = null;
                        }

                        makePerspectiveImg();
                    }
                    if (bIsAutoMode) {
                        FrameLayout.LayoutParams frame_params = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        mCapturePersAniLayout = (FrameLayout) getLayoutInflater()
                                .inflate(R.layout.main_capture_perspective_ani, mBaseLayout, false);
                        addContentView(mCapturePersAniLayout, frame_params);
                    }
                    // The chain is translate (800 ms), then circle fade-in and capture-image
                    // fade-out (100 ms each), then either the dim and corrected-image path (24,
                    // 23, fade-in) or a direct launch. Every branch ends in goCaptureLaunch so the
                    // capture never stalls.
                    if (bIsAutoMode && mCapturePersAniLayout != null) {
                        mAni_capture_translate = new TranslateAnimation(
                                getResources().getDimension(R.dimen.perview_capture_button_x_trans_start_offset), 0.0f,
                                getResources().getDimension(R.dimen.perview_capture_button_y_trans_start_offset), 0.0f);
                        mAni_capture_translate.setDuration(800);
                        mAni_capture_translate.setStartOffset(0);
                        mAni_capture_translate.setInterpolator(new SineInOut80());
                        mAni_capture_translate.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                if (mSubMain != null && mSubMain.findViewById(R.id.preview_capture_btn) != null) {
                                    mSubMain.findViewById(R.id.preview_capture_btn).setVisibility(View.GONE);
                                }
                                if (mCapturePersAniLayout != null) {
                                    mCapturePersAniLayout.findViewById(R.id.blur_animation_center_capture_img)
                                            .setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // If either animation view is missing, the chain cannot continue,
                                // so launch directly instead of waiting for a callback that never
                                // comes.
                                if (mCapturePersAniLayout != null
                                        && mCapturePersAniLayout.findViewById(R.id.blur_animation_center_circle_img) != null
                                        && mCapturePersAniLayout.findViewById(R.id.blur_animation_center_capture_img) != null) {
                                    mCapturePersAniLayout.findViewById(R.id.blur_animation_center_circle_img)
                                            .startAnimation(mAni_circle_show);
                                    mCapturePersAniLayout.findViewById(R.id.blur_animation_center_capture_img)
                                            .startAnimation(mAni_capture_hide);
                                } else {
                                    goCaptureLaunch();
                                }
                            }
                        });

                        mAni_capture_hide = new AlphaAnimation(1.0f, 0.0f);
                        mAni_capture_hide.setDuration(100);
                        mAni_capture_hide.setStartOffset(0);

                        mAni_circle_show = new AlphaAnimation(0.0f, 1.0f);
                        mAni_circle_show.setDuration(100);
                        mAni_circle_show.setStartOffset(0);
                        mAni_circle_show.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                if (mCapturePersAniLayout != null) {
                                    mCapturePersAniLayout.findViewById(R.id.blur_animation_center_circle_img)
                                            .setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if (mCapturePersAniLayout != null
                                        && mCapturePersAniLayout.findViewById(R.id.blur_animation_center_capture_img) != null) {
                                    mCapturePersAniLayout.findViewById(R.id.blur_animation_center_capture_img)
                                            .setVisibility(View.GONE);
                                }
                                // Perspective path: hide the edge outline, start the dim effect
                                // and post 24 after 1500 ms. Without a corrected bitmap the flag
                                // is cleared so later steps take the plain path.
                                if (mPreviewPerspectiveValidAtCapture && bIsAutoMode) {
                                    if (mPersCorrectedBitmap != null && mPreviewView != null) {
                                        if (mEdgeCaptureAniView != null) {
                                            mEdgeCaptureAniView.setVisibility(View.GONE);
                                        }
                                        mPreviewView.setCapturePersDimAniState(true);
                                        mPreviewView.invalidate();
                                        Message msg2 = Message.obtain();
                                        msg2.what = 24;
                                        if (mMainHandler != null) {
                                            mMainHandler.sendMessageDelayed(msg2, 1500);
                                        }
                                    } else {
                                        mPreviewPerspectiveValidAtCapture = false;
                                        goCaptureLaunch();
                                    }
                                } else if (captureAnimationOn) {
                                    goCaptureLaunch();
                                }
                            }
                        });

                        mAni_pers_img_fadein = new AlphaAnimation(0.0f, 1.0f);
                        mAni_pers_img_fadein.setDuration(300);
                        mAni_pers_img_fadein.setStartOffset(0);
                        mAni_pers_img_fadein.setInterpolator(new SineInOut80());
                        mAni_pers_img_fadein.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            // After the corrected image has faded in, the live preview is hidden
                            // so it does not show through behind the result before the launch.
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if (mPreviewView != null) {
                                    mPreviewView.setVisibility(View.GONE);
                                }
                                if (findViewById(R.id.camera_preview) != null) {
                                    findViewById(R.id.camera_preview).setVisibility(View.INVISIBLE);
                                }
                                goCaptureLaunch();
                            }
                        });

                        if (mCapturePersAniLayout.findViewById(R.id.blur_animation_center_capture_img) != null) {
                            mCapturePersAniLayout.findViewById(R.id.blur_animation_center_capture_img)
                                    .startAnimation(mAni_capture_translate);
                        }
                    } else {
                        goCaptureLaunch();
                    }
                } else {
                    goCaptureLaunch();
                }
                break;

            case 6: {
                Log.v("OCR", "[OCR] handleMessage :: wait for finishing thread");
                onFinishRecognitionThread();
                break;
            }
            case 7: {
                if (mProgressBar != null)
                    mProgressBar.onStart();
                break;
            }
            case 8: {
                if (mProgressBar != null)
                    mProgressBar.onStop();
                break;
            }
            // Touch autofocus is cancelled before it is restarted so two focus requests never
            // overlap.
            case 9:
                cancelTouchAutoFocus();
                restartTouchAutoFocus();
                break;

            // hide focus rect
            case 10: {
                // Only mFocus_indicator is checked before both views are hidden, so the base
                // indicator is assumed to exist whenever the main one does.
                if (mFocus_indicator != null) {
                    mFocus_indicator_base.setVisibility(View.INVISIBLE);
                    mFocus_indicator.setVisibility(View.INVISIBLE);
                }
                stopAFHideRectTimer();
                break;
            }

            // start auto focus
            case 11: {
                if (mOCREngine == null) {
                    Log.e("OCR", "[OCR] MainHandler(START_AUTO_FOCUS) : mOCREngine is null => skip !!");
                    break;
                }
                mOCREngine.setFocusModeAuto();
                mOCREngine.scheduleAutoFocus();
                break;
            }

            // force camera restart
            case 12:
                Log.v("OCR", "[OCR] Force camera restart");
                // Clears the orientation-detect state first, so the 13/14 handler sets it again
                // after the preview restarts.
                bOCROrientDetectState = false;
                setOCRActionState(0);
                onReStartPreview();
                break;

            // orientation check expired
            case 13:
            // 13 and 14 share one handler. It resumes preview detection after an orientation
            // change, but is skipped while capturing or while the activity is being destroyed.
            case 14: {
                if (isActivityDestoying())
                    break;
                if (mOCREngine == null) {
                    Log.e("OCR", "[OCR] MainHandler(CHECK_ORIENT_EXPIRED) : mOCREngine is null => skip !!");
                    break;
                }
                if (bOCRCapturingState) {
                    Log.e("OCR", "[OCR] MainHandler(CHECK_ORIENT_EXPIRED) : bOCRCapturingState => skip !!");
                    break;
                }

                int nOrientation = getWindowManager().getDefaultDisplay().getRotation();
                Log.v("OCR", "[OCR] CHECK_ORIENT_EXPIRED : last orientation : " + mOCROrientation
                        + ", current orientation : " + nOrientation);
                if (mOCROrientation != nOrientation) {
                    mOCROrientation = nOrientation;
                }
                // Reapplies the flash setting, on when the stored mode is non-zero. This call is
                // not guarded by the null check on getOCRSettings() that follows.
                onFlashModeSelect(getOCRSettings().getCameraFlashMode() != 0);
                if ("KZOOM".equals(Feature.OCR_CAMERA_ENGINE_TYPE)
                        && getOCRSettings() != null && !getTouchAutoFocusActive() &&
                            getOCRSettings().getCameraFocusMode() != 0 && getOCRSettings().isBackCamera()) {
                    mOCREngine.scheduleAutoFocus();
                }

                bIsConfigurationChanged = false;
                mOCREngine.setCameraDisplayOrientation();

                // The order matters: the display orientation is set and the detect state is marked
                // before the detect timer and the preview callback start, so the first preview
                // frames are processed as detecting.
                bOCROrientDetectState = true;

                setOCRActionState(1);
                startOCRDetectTimer(true, 0);
                mOCREngine.setPreviewCallback();
                Log.i("OCR", "[mycheck]" + "CHECK_ORIENT_EXPIRED : preview start complete");
                break;
            }

            case 15: {
                OCRVoiceIndicator(0, true);
                break;
            }

            // animate the detected edge outline at capture
            case 17: {
                int screenDir = getScreenDirection();
                int viewfinderWidth;
                int viewfinderHeight;
                // Puts the viewfinder size in screen orientation. At 0 or 180 degrees the longer
                // side is the width; at 90 or 270 it is the height. For example, a 1080x1920
                // finder at 0 degrees gives width 1920 and height 1080.
                if (screenDir != 90 && screenDir != 270) {
                    if (mOCREngine.mOriginalViewFinderWidth >= mOCREngine.mOriginalViewFinderHeight) {
                        viewfinderWidth = mOCREngine.mOriginalViewFinderWidth;
                        viewfinderHeight = mOCREngine.mOriginalViewFinderHeight;
                    } else {
                        viewfinderWidth = mOCREngine.mOriginalViewFinderHeight;
                        viewfinderHeight = mOCREngine.mOriginalViewFinderWidth;
                    }
                } else if (mOCREngine.mOriginalViewFinderWidth >= mOCREngine.mOriginalViewFinderHeight) {
                    viewfinderWidth = mOCREngine.mOriginalViewFinderHeight;
                    viewfinderHeight = mOCREngine.mOriginalViewFinderWidth;
                } else {
                    viewfinderWidth = mOCREngine.mOriginalViewFinderWidth;
                    viewfinderHeight = mOCREngine.mOriginalViewFinderHeight;
                }

                int effect_stroke_width = (int) getResources().getDimension(R.dimen.capture_anim_rect_line_width);
                // Half the stroke width is moved inward at each corner so the whole outline stays
                // inside the quad. For example, a 10 px stroke moves each corner 5 px. On
                // extended-screen devices the right edge (portrait) or bottom edge (landscape) is
                // shifted by mSecondScreenMargin.
                int margin = effect_stroke_width / 2;
                int secondScreenMarginWidth = 0;
                int secondScreenMarginHeight = 0;
                Path mPath = new Path();
                if (Feature.IS_DEIVCE_HAVE_EXTENDED_SCREEN) {
                    if (isPortrait()) {
                        secondScreenMarginWidth = mSecondScreenMargin;
                    } else {
                        secondScreenMarginHeight = mSecondScreenMargin;
                    }
                }
                // mPerspectiveCornerPtAtCapture holds x,y pairs in order: top-left, top-right,
                // bottom-right, bottom-left. The path closes back to the first point.
                mPath.moveTo(mPerspectiveCornerPtAtCapture[0] + margin, mPerspectiveCornerPtAtCapture[1] + margin);
                mPath.lineTo(mPerspectiveCornerPtAtCapture[2] - margin + secondScreenMarginWidth,
                        mPerspectiveCornerPtAtCapture[3] + margin);
                mPath.lineTo(mPerspectiveCornerPtAtCapture[4] - margin + secondScreenMarginWidth,
                        mPerspectiveCornerPtAtCapture[5] - margin + secondScreenMarginHeight);
                mPath.lineTo(mPerspectiveCornerPtAtCapture[6] + margin,
                        mPerspectiveCornerPtAtCapture[7] - margin + secondScreenMarginHeight);
                mPath.lineTo(mPerspectiveCornerPtAtCapture[0] + margin, mPerspectiveCornerPtAtCapture[1] + margin);

                // The PathShape's standard size is the viewfinder, so the path coordinates are
                // scaled to whatever size the view is drawn at.
                ShapeDrawable path = new ShapeDrawable(new PathShape(mPath, viewfinderWidth, viewfinderHeight));
                path.setIntrinsicHeight(viewfinderHeight);
                path.setIntrinsicWidth(viewfinderWidth);
                // -1 is the packed ARGB value for opaque white.
                path.getPaint().setColor(-1);
                path.getPaint().setStyle(Paint.Style.STROKE);
                path.getPaint().setStrokeWidth(effect_stroke_width);

                Animation ani_edge = AnimationUtils.loadAnimation(this, R.anim.capture_animation);
                ani_edge.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // This callback assumes mEdgeCaptureAniView is still set, unlike
                        // onAnimationEnd, which checks it.
                        mEdgeCaptureAniView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (mEdgeCaptureAniView != null) {
                            mEdgeCaptureAniView.setVisibility(View.GONE);
                        }
                        Message msg = Message.obtain();
                        msg.what = 18;
                        if (mMainHandler != null) {
                            mMainHandler.sendMessageDelayed(msg, 0);
                        }
                    }
                });
                mEdgeCaptureAniView.setImageDrawable(path);
                mEdgeCaptureAniView.startAnimation(ani_edge);
                break;
            }

            // hide preview items
            case 18:
                startAniHidePreviewItems();
                break;

            // capture launch (recycle)
            case 19:
                if (bIsCancelRecognising) {
                    bIsCancelRecognising = false;
                    setCaptureStates(6);
                    restartPreview();
                    break;
                }
                setCaptureStates(5);

                // The captured file is used only for camera captures. A loaded image keeps the
                // mRecogFilePath it already has.
                if (!bIsLoadImage && mOCREngine != null) {
                    mRecogFilePath = mOCREngine.getLastCapturedFileName();
                }
                onLaunchPost();
                break;

            // capture launch
            case 20: {
                // waitCaptureLanunch is the one-shot gate for launching. Several animation paths
                // can each reach goCaptureLaunch, so a second 20 arriving after the flag was
                // cleared is dropped instead of calling onLaunchPost twice.
                if (waitCaptureLanunch) {

                    waitCaptureLanunch = false;
                    captureAnimationOn = false;
                    this.setCaptureStates(5);

                    if (!bIsLoadImage && mOCREngine != null) {
                        mRecogFilePath = mOCREngine.getLastCapturedFileName();
                    }
                    onLaunchPost();
                } else {
                    Log.v("OCR", "[OCR] handleMessage :: OCR_CAPTURE_LAUNCH(duplicated) : ignore");
                }
                break;
            }

            // capture animation
            case 21:
                startCaptureAnimation();
                break;

            // show the perspective corrected image after the dim animation
            case 23:
                if (mPreviewView != null) {
                    mPreviewView.isWaitCapturePersDimAniComplete = false;
                    mPreviewView.changeCaptureAniPercent(100);

                    // Either the corrected image fades in and its end handler launches, or the
                    // path falls back to launching directly when captureAnimationOn is still set.
                    if (mPersCorrectedBitmap != null && mAni_pers_img_fadein != null) {
                        mPreviewPerspectiveValidAtCapture = true;

                        if (mCapturePersAniLayout != null) {
                            mCapturePerspectiveCorrectionImg = (ImageView) mCapturePersAniLayout
                                    .findViewById(R.id.perspective_correction_img);
                        }
                        if (mCapturePerspectiveCorrectionImg != null) {
                            mCapturePerspectiveCorrectionImg.setScaleType(ImageView.ScaleType.FIT_XY);
                            mCapturePerspectiveCorrectionImg.setImageBitmap(mPersCorrectedBitmap);
                            mCapturePerspectiveCorrectionImg.setVisibility(View.VISIBLE);
                            mCapturePerspectiveCorrectionImg.startAnimation(mAni_pers_img_fadein);
                        } else {
                            goCaptureLaunch();
                        }
                    } else {
                        mPreviewPerspectiveValidAtCapture = false;

                        if (captureAnimationOn) {
                            goCaptureLaunch();
                        }
                    }
                }
                break;

            // dim animation finished: schedule the corrected image
            case 24:
                // Acts only while the dim animation is still awaited, so a late or repeated 24
                // does nothing. Any pending 23 is removed so the corrected image is shown only
                // once.
                if (mPreviewView != null && mPreviewView.isWaitCapturePersDimAniComplete) {
                    mPreviewView.isWaitCapturePersDimAniComplete = false;
                    mPreviewView.changeCaptureAniPercent(100);
                    Message msg2 = Message.obtain();
                    msg2.what = 23;
                    if (mMainHandler != null) {
                        if (mMainHandler.hasMessages(23)) {
                            mMainHandler.removeMessages(23);
                        }
                        mMainHandler.sendMessageDelayed(msg2, 0);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Removes the guideline overlay from whatever parent it was added to by createGuideLineView.
     * Safe to call again because the field is nulled.
     */
    private void destroyGuideLineView() {
        if (mGuidelineView != null) {
            Log.i("OCR", "mGuidelineView:" + mGuidelineView + ",mGuidelineView.getParent:"
                    + mGuidelineView.getParent());
            ViewParent parent = mGuidelineView.getParent();

            ViewManager viewParent = (ViewManager) parent;
            viewParent.removeView(mGuidelineView);
            mGuidelineView.destroyDrawingCache();
            mGuidelineView = null;
        }
    }

    /**
     * The overlay fills the whole content area above the existing layout. Calling this without
     * destroyGuideLineView first leaves the previous view attached.
     */
    private void createGuideLineView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mGuidelineView = new GuidelinePreviewView(this);

        addContentView(mGuidelineView, params);
    }

    /**
     * Common exit of every capture-animation path. It clears the dim state and captureAnimationOn
     * before posting 20, so a listener that fires later and checks captureAnimationOn (cases 23
     * and the circle-show end) will not launch again.
     */
    private void goCaptureLaunch() {

        if (mPreviewView != null) {
            mPreviewView.setCapturePersDimAniState(false);
        }

        captureAnimationOn = false;

        Message msg = Message.obtain();
        msg.what = 20;

        if (mMainHandler != null) {
            // Posted with zero delay instead of handled inline, so the launch runs after the
            // current animation callback returns. If the handler is already gone the launch is
            // skipped and only logged.
            mMainHandler.sendMessageDelayed(msg, 0);
        } else {
            Log.e("OCR", "[OCR] goCaptureLaunch : main handler is null");
        }

    }
}
