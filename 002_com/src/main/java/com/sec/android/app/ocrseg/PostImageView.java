/*
 * Pan-and-pinch image view for the post-view screen. onTouchEvent feeds each touch to a
 * ScaleGestureDetector and a GestureDetector, and their inner listeners zoom, pan and toggle
 * double-tap zoom through the base class's zoomTo and scrollBy. mCurrentScaleFactor tracks the
 * live zoom, and mLastScaleFactor holds the base for the current pinch. The mIsScrolling,
 * mIsScaleActivated and mDoubleTapEnabled flags carry gesture state from the listeners to the
 * ACTION_UP handling. The hosting activity is checked for crop and blur-animation modes and is
 * told to show or hide its highlight view around gestures, and onDestroy stops touch handling.
 */
package com.sec.android.app.ocrseg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class PostImageView extends ImageViewTouchBase {
    private static final String TAG = PostImageView.class.getSimpleName();
    static final float MIN_ZOOM = 1.0f;
    static final int BORDER_NONE = 0;
    static final int BORDER_TOP = 1;
    static final int BORDER_LEFT = 2;
    static final int BORDER_RIGHT = 4;
    static final int BORDER_BOTTOM = 8;
    public static int TRANS_SLIDE_IN_LEFT;
    protected float mScaleFactor;
    /**
     * Zoom level at the start of the current pinch; onScale multiplies the detector's factor by
     * it.
     */
    protected float mLastScaleFactor;
    /**
     * Zoom level last applied, kept up to date by onZoom, double tap, pinch and resetZoom; 1.0
     * means unzoomed.
     */
    protected float mCurrentScaleFactor;
    protected int mDoubleTapDirection;
    /**
     * Set by a double tap and cleared on ACTION_UP, so onScale ignores any pinch inside a
     * double-tap gesture.
     */
    protected boolean mDoubleTapEnabled = true;
    protected boolean mScrollEnabled = true;
    private GestureDetector mGestureDetector;
    protected GestureDetector.OnGestureListener mGestureListener;
    private ScaleGestureDetector mScaleDetector;
    protected ScaleGestureDetector.OnScaleGestureListener mScaleListener;
    /**
     * Set by onScroll and read on ACTION_UP to decide whether to show the highlight view again.
     */
    private boolean mIsScrolling = false;
    /**
     * Set when a pinch ends and cleared on ACTION_DOWN; while it is set, ACTION_UP is not
     * forwarded to the base class.
     */
    private boolean mIsScaleActivated = false;
    private Context mContext;
    private AbstractPostviewActivity mActivityContext;

    /**
     * Given to the base class, which passes in the bitmaps it releases; null is skipped and a
     * failed recycle is only logged.
     */
    public ImageViewTouchBase.Recycler recycler = new ImageViewTouchBase.Recycler() {
        @Override
        public void recycle(Bitmap b) {
            if (b != null) {
                try {
                    b.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public PostImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        super.setRecycler(recycler);

        mContext = context;
        // The cast requires the view to be inflated in an AbstractPostviewActivity; any other
        // Context throws ClassCastException here.
        mActivityContext = (AbstractPostviewActivity) mContext;

        PostImageView_Init();
    }

    /**
     * With both detectors dropped, onTouchEvent no longer dispatches and returns false from then
     * on; the base class is cleared and loses its recycler.
     */
    public void onDestroy() {
        mScaleListener = null;
        mGestureListener = null;

        mScaleDetector = null;
        mGestureDetector = null;

        super.clear();
        super.setRecycler(null);
    }

    public void PostImageView_Init() {
        super.init();

        mGestureListener = getGestureListener();
        mScaleListener = getScaleListener();

        mScaleDetector = new ScaleGestureDetector(mContext, mScaleListener);
        mGestureDetector = new GestureDetector(mContext, mGestureListener, null, true);

        // Start unzoomed, so the first double tap goes to maximum zoom.
        mCurrentScaleFactor = MIN_ZOOM;
        mLastScaleFactor = MIN_ZOOM;
        mDoubleTapDirection = 1;
    }

    protected GestureDetector.OnGestureListener getGestureListener() {
        return new GestureListener();
    }

    protected ScaleGestureDetector.OnScaleGestureListener getScaleListener() {
        return new ScaleListener();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getAction();
        boolean retValue = false;

        // In screen-crop mode the view ignores touches entirely and returns false.
        if (mActivityContext != null && mActivityContext.getIsScreenCropMode())
            return retValue;

        if (mScaleDetector != null && mGestureDetector != null) {
            // During the blur animation the detectors receive nothing, so no zoom or pan starts,
            // but the action switch below still runs.
            if (mActivityContext != null && !mActivityContext.bIsBlurAniState) {
                mScaleDetector.onTouchEvent(e);
                mGestureDetector.onTouchEvent(e);
            }

            // Masking with 0xff drops the pointer-index bits, so secondary-pointer actions fall
            // into default.
            switch (action & 0x000000ff) {
                case MotionEvent.ACTION_DOWN:
                    mIsScaleActivated = false;

                    retValue = true;

                    // While auto perspective corners are active, the down is consumed here without
                    // reaching the base class.
                    if (mActivityContext == null || mActivityContext.bAutoPerspectiveCorner) {
                        break;
                    }

                    return super.onTouchEvent(e);

                case MotionEvent.ACTION_UP:
                    // Ends the double-tap window that blocks pinching.
                    mDoubleTapEnabled = false;

                    // Snap back if a pinch ended below 1.0, passing 50 as the animation argument.
                    if (getScale() < MIN_ZOOM) {
                        zoomTo(MIN_ZOOM, 50);
                    }

                    if (mIsScrolling) {
                        Log.i(TAG, "####e action_up mIsScrolling");
                        mIsScrolling = false;

                        if (mActivityContext != null) {
                            mActivityContext.showHighlightView();
                        }

                        return true;
                    } else {
                        // Only a plain tap, with no scroll and no pinch, reaches the base class;
                        // an up that ends a pinch returns true below.
                        if (!mIsScrolling && !mIsScaleActivated) {
                            Log.i(TAG, "####e return from action_up");
                            mIsScaleActivated = false;
                            return super.onTouchEvent(e);
                        }
                    }

                    retValue = true;

                    break;

                default:
                    retValue = true;
            }
        }

        return retValue;
    }

    @Override
    protected void onZoom(float scale) {
        super.onZoom(scale);

        mCurrentScaleFactor = scale;
    }

    /**
     * Picks the double-tap target from the current zoom. At or below 1.0 it returns getMaxZoom()
     * and sets direction 1; otherwise it returns 1.0 and sets direction -1. For example, at zoom
     * 2.5 a double tap zooms back out to 1.0.
     */
    protected float onDoubleTapPost() {
        float retValue = MIN_ZOOM;

        if (mCurrentScaleFactor <= MIN_ZOOM) {
            mDoubleTapDirection = 1;
            retValue = getMaxZoom();
        } else {
            mDoubleTapDirection = -1;
        }

        return retValue;
    }

    /**
     * Limits a horizontal scroll step so the image edge cannot pass the view edge, and returns 0
     * when the image is no wider than the view. The direction comes from the whole drag since e1,
     * not from the sign of the step. Dragging right, the result becomes rect.left when the step
     * would push the left edge past 0: with left -30 and distanceX -50, -30 + 50 = 20 > 0, so -30
     * is returned. Dragging left with width 1000, right 1040 and distanceX 60, 980 <= 1000, so 40
     * is returned.
     */
    private float checkBoundaryX(MotionEvent e1, MotionEvent e2, float distanceX) {
        RectF rect = getBitmapRect();
        float rdistanceX = distanceX;

        if (rect == null) {
            rdistanceX = 0;
        } else if ((rect.right - rect.left) <= getWidth()) {
            rdistanceX = 0;
        } else if (e2.getX() - e1.getX() > 0) {
            if (rect.left > 0) {
                rdistanceX = 0;
            }
            else if (rect.left - distanceX > 0) {
                rdistanceX = rect.left;
            }
        } else {
            if (rect.right < getWidth()) {
                rdistanceX = 0;
            }
            else if (rect.right - distanceX <= getWidth()) {
                rdistanceX = Math.abs(rect.right - getWidth());
            }
        }

        return rdistanceX;
    }

    /**
     * Applies the same clamping as checkBoundaryX to the vertical axis, comparing top against 0
     * and bottom against getHeight().
     */
    private float checkBoundaryY(MotionEvent e1, MotionEvent e2, float distanceY) {
        RectF rect = getBitmapRect();
        float rdistanceY = distanceY;

        float real_offset = 0;

        if (rect == null) {
            rdistanceY = 0;
        } else if ((rect.bottom - rect.top) <= getHeight()) {
            rdistanceY = 0;
        } else if (e2.getY() - e1.getY() > 0) {
            if (rect.top > 0) {
                rdistanceY = 0;
            }
            else if (rect.top - distanceY > 0) {
                rdistanceY = rect.top;
            }
        } else {
            if (rect.bottom + real_offset < getHeight()) {
                rdistanceY = 0;
            }
            else if ((rect.bottom - distanceY + real_offset <= getHeight())) {
                rdistanceY = Math.abs(rect.bottom - getHeight() + real_offset);
            }
        }

        return rdistanceY;
    }

    /**
     * Sets the tracked factor directly as well as zooming, so the next double tap zooms in again.
     */
    public void resetZoom() {
        mCurrentScaleFactor = MIN_ZOOM;
        zoomTo(MIN_ZOOM);
        mActivityContext.showHighlightView();
        invalidate();
    }


    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            super.onDoubleTap(e);

            mDoubleTapEnabled = true;

            float newScale = onDoubleTapPost();
            mCurrentScaleFactor = newScale;
            zoomTo(newScale, e.getX(), e.getY());
            mActivityContext.showHighlightView();
            invalidate();

            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (e1 == null || e2 == null) {
                return false;
            }

            // Multi-finger moves and an active pinch are left to the scale detector, so panning
            // and zooming do not compete.
            if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
                return false;
            }

            if (mScaleDetector.isInProgress()) {
                return false;
            }

            // Both axes are clamped before moving, so the image cannot be dragged past its edges.
            float rdistanceX = checkBoundaryX(e1, e2, distanceX);
            float rdistanceY = checkBoundaryY(e1, e2, distanceY);

            // The detector reports distances as previous minus current position, hence the
            // negation.
            scrollBy(-rdistanceX, -rdistanceY);

            mIsScrolling = true;

            invalidate();

            // The superclass default returns false, so this is the value handed back.
            return super.onScroll(e1, e2, rdistanceX, rdistanceY);
        }
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Fixes the zoom level that this pinch is measured from.
            mLastScaleFactor = mCurrentScaleFactor;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (mDoubleTapEnabled) {
                return false;
            }

            // Scale is relative to the zoom when this pinch began. For example, a base of 2.0
            // and a factor of 1.5 give 3.0, then clamped to [1, max zoom].
            float targetScale = mLastScaleFactor * detector.getScaleFactor();

            targetScale = Math.min(getMaxZoom(), Math.max(targetScale, MIN_ZOOM));

            zoomTo(targetScale, detector.getFocusX(), detector.getFocusY());
            mCurrentScaleFactor = Math.min(getMaxZoom(), Math.max(targetScale, MIN_ZOOM));
            // The highlight view stays hidden for the whole pinch and is shown again in
            // onScaleEnd.
            mActivityContext.hideHighlightView();
            invalidate();

            // Returning false keeps the detector accumulating from the start of the pinch, which
            // is what makes multiplying by mLastScaleFactor correct.
            return false;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Marks the gesture as a pinch so the following ACTION_UP does not treat it as a tap.
            mIsScaleActivated = true;
            mLastScaleFactor = mCurrentScaleFactor;
            mActivityContext.showHighlightView();
        }
    }
}
