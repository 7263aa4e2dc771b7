/*
 * Matrix-scaled ImageView whose drawn transform is a fit-to-view base matrix followed by a user
 * zoom matrix that holds the accumulated zoom and pan. The gesture listeners built in the
 * constructor receive this view, and zoomAt, the adjust methods and scrollBy are the package-level
 * hooks they can call. Every change of placement, a new bitmap or a size change goes through
 * applyMatrix, which rebuilds the base matrix, recombines the two matrices and clamps the result
 * into the view before telling the host.
 */
package com.sec.android.app.ocr3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The picture of the post view, fitted to the view and centred; pinch zooms it (1x to getMaxZoom()),
 * one finger pans it while zoomed. Every change of its placement is reported to the hosting
 * activity's onFrameReady, so the word areas drawn over it follow.
 */
public class PostImageView extends ImageView {
    /**
     * getMaxZoom only reports this value; zoomAt applies whatever zoom it is given.
     */
    private static final float MAX_ZOOM = 4.0f;

    boolean scaleLocked = false;
    float baseZoom = 1.0f;
    float currentZoom = 1.0f;
    boolean scaled = false;
    boolean scrolled = false;
    final ScaleGestureDetector scaleDetector;
    final ScaleState scaleState = new ScaleState();
    private final GestureDetector scrollDetector;

    private Bitmap bitmap = null;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    /**
     * displayMatrix is baseMatrix followed by zoomMatrix, and it is the only matrix passed to
     * setImageMatrix or read by getScale and getBitmapRect.
     */
    private final Matrix displayMatrix = new Matrix();

    /** Ends a pinch: the zoomed picture is placed again and the host told. */
    class ScaleState {
        void finishScale() {
            applyMatrix();
        }
    }

    public PostImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type is required, because ImageView otherwise lays the picture out
        // itself and ignores setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new PostImageScaleListener(this));
        scrollDetector = new GestureDetector(context, new PostImageScrollListener(this));
    }

    /** Shows the bitmap; fit puts it back to the whole-picture view. */
    public void setBitmap(Bitmap bitmap, boolean fit) {
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
        // With fit false, the zoom and pan carried over are clamped again against the new bitmap.
        if (fit) resetZoom();
        else applyMatrix();
    }

    public void resetZoom() {
        baseZoom = 1.0f;
        currentZoom = 1.0f;
        // Clearing zoomMatrix leaves only the fit transform, so the whole picture shows again,
        // centred.
        zoomMatrix.reset();
        applyMatrix();
    }

    public float getMaxZoom() {
        return MAX_ZOOM;
    }

    /** Screen pixels per bitmap pixel. */
    public float getScale() {
        float[] values = new float[9];
        displayMatrix.getValues(values);
        // Only MSCALE_X is read, which equals the Y scale because no rotation or skew is applied.
        // A 2000-pixel-wide bitmap fitted into a 1000-pixel view at 2x zoom gives 0.5 × 2 = 1.0.
        return values[Matrix.MSCALE_X];
    }

    /** Where the bitmap is drawn in the view; null without a bitmap. */
    public RectF getBitmapRect() {
        if (bitmap == null) return null;
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        displayMatrix.mapRect(rect);
        return rect;
    }

    void zoomAt(float zoom, float focusX, float focusY) {
        // zoom is absolute and currentZoom is the last applied level, so the matrix scales by
        // their ratio: going from 2x to 3x scales by 1.5 around the focus. This method leaves
        // currentZoom unchanged.
        float factor = zoom / currentZoom;
        zoomMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    /** The part of a horizontal scroll distance that keeps the picture over the view's edges. */
    float adjustScrollX(MotionEvent e1, MotionEvent e2, float distance) {
        RectF rect = getBitmapRect();
        if (rect == null || rect.width() <= getWidth()) return 0;
        // The translation -distance is clamped between W - right and -left and then negated back.
        // With a 1000-pixel view and the picture spanning -300 to 1500, a distance of 800 becomes
        // 500, which puts the right edge exactly at 1000. A picture no wider than the view gets 0,
        // because applyMatrix centres it.
        return -Math.max(getWidth() - rect.right, Math.min(-rect.left, -distance));
    }

    float adjustScrollY(MotionEvent e1, MotionEvent e2, float distance) {
        RectF rect = getBitmapRect();
        if (rect == null || rect.height() <= getHeight()) return 0;
        // The same clamp applied vertically, between H - bottom and -top.
        return -Math.max(getHeight() - rect.bottom, Math.min(-rect.top, -distance));
    }

    void scrollBy(float dx, float dy) {
        // The pan is stored in view coordinates inside zoomMatrix, so it survives the base matrix
        // being rebuilt; applyMatrix clamps it again.
        zoomMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    public void release() {
        // Clears the drawable and the field; the bitmap is not recycled here.
        setImageDrawable(null);
        bitmap = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and returning true keeps the rest of the gesture coming
        // to this view.
        scaleDetector.onTouchEvent(event);
        scrollDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view's size, so the matrices are rebuilt after every size change.
        applyMatrix();
    }

    private void applyMatrix() {
        baseMatrix.reset();
        // Without a bitmap, or before layout while the size is 0, the base matrix stays identity.
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            // CENTER scales uniformly to fit inside the view and centres the result. A 2000x1000
            // bitmap in a 1000x1000 view gets scale 0.5 and a top offset of (1000 - 500) / 2 =
            // 250.
            baseMatrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(zoomMatrix);
        // a picture smaller than the view stays centred, a larger one keeps covering it
        RectF rect = getBitmapRect();
        if (rect != null) {
            // A smaller picture is shifted so its left edge sits at (W - width) / 2. A larger one
            // only has a gap at an edge pulled in: a left edge at 100 gives dx -100, and a right
            // edge at 900 in a 1000 view gives +100.
            float dx = rect.width() <= getWidth() ? (getWidth() - rect.width()) / 2 - rect.left
                    : Math.max(Math.min(0, -rect.left), getWidth() - rect.right);
            float dy = rect.height() <= getHeight() ? (getHeight() - rect.height()) / 2 - rect.top
                    : Math.max(Math.min(0, -rect.top), getHeight() - rect.bottom);
            // The correction goes into zoomMatrix so the clamped pan carries over to the next
            // gesture, and into displayMatrix so this frame already shows it.
            zoomMatrix.postTranslate(dx, dy);
            displayMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(displayMatrix);
        // Only a PostViewActivity host is notified; in any other context the picture still moves
        // but nobody is told.
        if (getContext() instanceof PostViewActivity) ((PostViewActivity) getContext()).onFrameReady();
    }
}
