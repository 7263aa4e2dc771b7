/*
 * Every change goes through getImageViewMatrix(), which composes the base matrix and then the
 * supplementary one into a reused display matrix before setImageMatrix. The base matrix depends on
 * the view size and is refitted on each layout and image change. The supplementary matrix survives
 * these unless it is reset, so getScale() measures zoom from it alone. An image change asked for
 * before the first layout is parked in mOnLayoutRunnable and replayed from onLayout. Zoom calls
 * clamp to mMaxZoom and recentre afterwards.
 */
package com.sec.android.app.ocrseg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image through a matrix: a base matrix fits the image into the view
 * (centred, upscaled by at most 3x) and a second matrix holds the user's zoom and pan. A scale of
 * 1.0 is the fitted image.
 */
public class ImageViewTouchBase extends ImageView {

    /** Receives a bitmap the view no longer shows. */
    public interface Recycler {
        void recycle(Bitmap b);
    }

    protected Matrix mBaseMatrix = new Matrix();
    protected Matrix mSuppMatrix = new Matrix();
    private final Matrix mDisplayMatrix = new Matrix();
    /**
     * Scratch buffer that getScale() reuses to read the supplementary matrix without allocating.
     */
    private final float[] mMatrixValues = new float[9];
    protected float mMaxZoom = 1f;
    protected Handler mHandler = new Handler();
    private Recycler mRecycler;
    /**
     * Holds at most one pending image change, and a newer call before layout replaces it.
     */
    private Runnable mOnLayoutRunnable;

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    public void setRecycler(Recycler recycler) {
        mRecycler = recycler;
    }

    /** Drops the image and hands the bitmap it showed to the recycler. */
    public void clear() {
        Drawable d = getDrawable();
        Bitmap old = (d instanceof BitmapDrawable) ? ((BitmapDrawable) d).getBitmap() : null;
        // The pending change is dropped so that it cannot bring back an image after clear.
        mOnLayoutRunnable = null;
        mSuppMatrix.reset();
        setImageBitmap(null);
        if (mRecycler != null && old != null) {
            mRecycler.recycle(old);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The runnable is cleared before it runs because it calls setImageBitmapResetBase, which
        // parks a new one if the width is still 0.
        Runnable r = mOnLayoutRunnable;
        if (r != null) {
            mOnLayoutRunnable = null;
            r.run();
        } else if (getDrawable() != null) {
            // Without a pending change, the base matrix is refitted to the new view size and the
            // user's zoom and pan are kept.
            fitBaseMatrix();
            mMaxZoom = maxZoom();
        }
    }

    /** Shows the bitmap fitted to the view and keeps the current zoom and pan. */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            setImageDrawable(null);
        } else {
            super.setImageBitmap(bitmap);
        }
        fitBaseMatrix();
    }

    /** Shows the bitmap fitted to the view; resetSupp also drops the zoom and pan. */
    public void setImageBitmapResetBase(final Bitmap bitmap, final boolean resetSupp) {
        // Before layout the width is 0, and fitting would leave an identity base matrix, so the
        // whole call is repeated from onLayout.
        if (getWidth() <= 0) {
            mOnLayoutRunnable = new Runnable() {
                public void run() {
                    setImageBitmapResetBase(bitmap, resetSupp);
                }
            };
            return;
        }
        if (resetSupp) {
            mSuppMatrix.reset();
        }
        setImageBitmap(bitmap);
        mMaxZoom = maxZoom();
    }

    private void fitBaseMatrix() {
        Drawable d = getDrawable();
        mBaseMatrix.reset();
        if (d != null && getWidth() > 0 && getHeight() > 0) {
            float w = d.getIntrinsicWidth();
            float h = d.getIntrinsicHeight();
            // Takes the smaller of the two axis ratios, each capped at 3. A 1280×960 image in a
            // 1080×1920 view gives min(0.84375, 2.0) = 0.84375, and a 100×100 image in the same
            // view gives 3.
            float scale = Math.min(Math.min(getWidth() / w, 3f), Math.min(getHeight() / h, 3f));
            mBaseMatrix.postScale(scale, scale);
            // Centres the scaled image. For the 1280×960 example it is 1080×810, so the offset is
            // (0, (1920 − 810) / 2 = 555).
            mBaseMatrix.postTranslate((getWidth() - w * scale) / 2f, (getHeight() - h * scale) / 2f);
        }
        setImageMatrix(getImageViewMatrix());
    }

    /** Up to four times the size that shows the image pixel for pixel, at least 1. */
    protected float maxZoom() {
        Drawable d = getDrawable();
        if (d == null || getWidth() <= 0 || getHeight() <= 0) {
            return 1f;
        }
        // A 4000×1000 image in a 1080×1920 view gives fw ≈ 3.70 and fh ≈ 0.52, so the limit is
        // about 14.8. An image smaller than the view in both axes gets at most 4 times its ratio,
        // floored at 1.
        float fw = (float) d.getIntrinsicWidth() / getWidth();
        float fh = (float) d.getIntrinsicHeight() / getHeight();
        return Math.max(1f, Math.max(fw, fh) * 4f);
    }

    public float getMaxZoom() {
        return mMaxZoom;
    }

    protected Matrix getImageViewMatrix() {
        mDisplayMatrix.set(mBaseMatrix);
        mDisplayMatrix.postConcat(mSuppMatrix);
        return mDisplayMatrix;
    }

    public float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        // Only the X scale is read, which holds because every call here scales uniformly and none
        // rotates.
        return mMatrixValues[Matrix.MSCALE_X];
    }

    /** Bounds of the shown image in view coordinates, or null without an image. */
    public RectF getBitmapRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getImageViewMatrix().mapRect(rect);
        return rect;
    }

    /** Centres an image smaller than the view and closes gaps at the edges of a larger one. */
    protected void center() {
        RectF rect = getBitmapRect();
        if (rect == null) {
            return;
        }
        mSuppMatrix.postTranslate(centerDelta(rect.left, rect.right, getWidth()),
                centerDelta(rect.top, rect.bottom, getHeight()));
        setImageMatrix(getImageViewMatrix());
    }

    private static float centerDelta(float start, float end, int size) {
        if (end - start < size) {
            // An image 600 wide that starts at 100 in a 1080 view moves by (1080 − 600) / 2 − 100
            // = 140, so it starts at 240.
            return (size - (end - start)) / 2f - start;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0;
    }

    protected void onZoom(float scale) {
    }

    public void zoomTo(float scale, float centerX, float centerY) {
        // Only the upper bound is clamped, so a scale below 1 shrinks the image under its fitted
        // size.
        if (scale > mMaxZoom) {
            scale = mMaxZoom;
        }
        // The factor is relative because postScale multiplies: going from scale 2 to scale 3
        // applies 1.5.
        float delta = scale / getScale();
        mSuppMatrix.postScale(delta, delta, centerX, centerY);
        setImageMatrix(getImageViewMatrix());
        // Recentring after each step keeps zooming out from leaving gaps at the edges.
        center();
        onZoom(getScale());
    }

    public void zoomTo(float scale) {
        zoomTo(scale, getWidth() / 2f, getHeight() / 2f);
    }

    /** Zooms about the view centre in steps spread over durationMs. */
    public void zoomTo(final float scale, final float durationMs) {
        final float oldScale = getScale();
        final long startTime = System.currentTimeMillis();
        mHandler.post(new Runnable() {
            public void run() {
                // Elapsed time is capped at the duration so the last step lands exactly on the
                // target. For example, going from 1 to 3 over 300 ms reaches 2 at 150 ms.
                float elapsed = Math.min(durationMs, System.currentTimeMillis() - startTime);
                zoomTo(oldScale + (scale - oldScale) * elapsed / durationMs);
                if (elapsed < durationMs) {
                    // The runnable reposts itself, giving one step per handler turn until the
                    // duration has passed.
                    mHandler.post(this);
                }
            }
        });
    }

    /** Moves the image by x, y pixels. */
    public void scrollBy(float x, float y) {
        // The move is neither clamped nor recentred, so the image can pass the view edges until
        // center() next runs.
        mSuppMatrix.postTranslate(x, y);
        setImageMatrix(getImageViewMatrix());
    }
}
