/*
 * Draws a blurred bitmap over the whole view and shows the sharp original through a circle centred
 * in the view, growing that circle's radius with value animators. changePercent animates the
 * radius to a fraction of the width over 200 ms and ignores calls while one of its animations
 * runs. endEffect cancels any running animation, grows the circle to the view's diagonal over 350
 * ms with the interpolator from initView, and then tells the EndEffectListener. initView must
 * supply both bitmaps before anything is drawn. Each layout pass recomputes the size and sets the
 * radius back to zero.
 */
package com.sec.android.app.ocrseg;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.interpolator.BackEaseIn;

public class LoadingBlurImageView extends View{
    Bitmap originBitmap;  //close curtain
    final private static String TAG = "LoadingBlurImageView";
    AbstractPostviewActivity pvaContex;
    Paint paint, maskPaint;
    Canvas canvas;
    Bitmap blurBitmap; //Open curtain
    Path path;
    ValueAnimator mTranslationAnimator;
    float percent;
    /**
     * Radius in pixels of the sharp circle; written by animator updates and read by onDraw, and at
     * 0 only the blurred bitmap is drawn.
     */
    float blueCircleRadius;
    int width, height;
    /**
     * Blocks a second changePercent while its animation runs; the listener below clears it on end
     * or cancel.
     */
    boolean isAnimating = false;
    Interpolator interpolator;

    EndEffectListener listener;
    /**
     * Copies the animated "currentRadius" into blueCircleRadius and invalidates, so every frame
     * redraws with the new clip circle.
     */
    ValueAnimator.AnimatorUpdateListener updater = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float currentRadius = (float)animation.getAnimatedValue("currentRadius");
            blueCircleRadius = currentRadius;
            invalidate();
        }
    };

    /**
     * Clears isAnimating on cancel as well as on end, so endEffect cancelling a changePercent
     * animation unblocks changePercent.
     */
    Animator.AnimatorListener animator = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            isAnimating = false;
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            isAnimating = false;
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    public LoadingBlurImageView(Context context, AttributeSet attrs){
        super(context, attrs);
        // The cast throws ClassCastException unless the hosting context is an
        // AbstractPostviewActivity, whose display sizes onLayout and initView read.
        pvaContex = (AbstractPostviewActivity) context;
   }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)  {
        Log.w(TAG,"onLayout(" + changed +"," + left + "," + top + "," + right + "," + bottom + ")");
        // A right or bottom edge of 0 means no bounds yet, so the display size is used; for
        // example left 0 and right 0 give width = nCurrentDisplayWidth.
        if (right != 0) {
            width = right - left;
        } else {
            width = pvaContex.nCurrentDisplayWidth - left;
        }
        if (bottom != 0) {
            height = bottom - top;
        } else {
            height = pvaContex.nCurrentDisplayHeight - top;
        }
        // Every layout pass, not only the first, resets the radius to zero, so a relayout takes
        // the view back to the fully blurred state.
        initBitmap();
    }
    private void initBitmap() {
        blueCircleRadius = 0.f;
        percent = 0.f;
        if((originBitmap == null) || (blurBitmap == null)) {
            Log.d(TAG, "originBitmap or blurBitmap  is null ::: initBitmap");
        } else {
            invalidate();
        }
    }

    /**
     * Stretches the blurred bitmap over the clip bounds, then, when the radius is positive, clips
     * to a centred circle, draws the original through it, and puts the full clip back.
     */
    private void drawBitmap(Canvas canvas) {
        if ((originBitmap != null) && (blurBitmap != null)) {
            if (paint == null)
                paint = new Paint();

            paint.setColor(Color.parseColor("#298cd7"));
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setStyle(Paint.Style.FILL);


            Rect rCanvas = canvas.getClipBounds();
            // The source rect runs from the clip's top-left to the bitmap's own width and height,
            // so with a clip at 0,0 the whole bitmap fills the view; both bitmaps share this rect
            // so they line up.
            Rect rImage = new Rect(rCanvas.left, rCanvas.top, originBitmap.getWidth(), originBitmap.getHeight());
            canvas.drawBitmap(blurBitmap, rImage, rCanvas, paint);
            if(blueCircleRadius > 0) {
                if(path == null)
                    path = new Path();
                else
                    path.reset();

                // Integer halves of the clip size give the centre; a 1080x1920 clip centres the
                // circle at (540, 960).
                path.addCircle(rCanvas.width() / 2, rCanvas.height() / 2, blueCircleRadius, Path.Direction.CW);
                canvas.clipPath(path, Region.Op.REPLACE);
                canvas.drawBitmap(originBitmap, rImage, rCanvas, null);
                // The clip is replaced with the full rectangle again, so later drawing in this
                // pass is not limited to the circle.
                canvas.clipRect(rCanvas, Region.Op.REPLACE);
            }
        } else {
            Log.d(TAG, "originBitmap or blurBitmap  is null ::: drawBitmap");
        }
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.w(TAG, "onSizeChanged(" + w +"," + h + "," + oldw + "," + oldh + ")");
    }

    public void initView(Bitmap origin, Bitmap blur, Interpolator interpolator, EndEffectListener listener) {
        Log.d(TAG,"Call initView of LoadingBlurImageView");
        originBitmap = origin;
        blurBitmap = blur;
        this.interpolator = interpolator;
        this.listener = listener;
        // Only starting values; the next onLayout overwrites both from the real bounds.
        width = pvaContex.nCurrentDisplayWidth;
        height = pvaContex.nCapturedImageHeight;
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBitmap(canvas);
    }
    public void changePercent(float target) {
        if(!isAnimating) {
            isAnimating = true;
            // The target is a fraction of the width: with width 1080 and target 0.5 the radius
            // animates from its present value to 540.
            float targetRadius = (float) width * target;
            float startDistance = blueCircleRadius;
            PropertyValuesHolder widthPropertyHolder = PropertyValuesHolder.ofFloat("currentRadius", startDistance, (float) (targetRadius));
            mTranslationAnimator = ValueAnimator.ofPropertyValuesHolder(widthPropertyHolder);
            mTranslationAnimator.addUpdateListener(updater);
            mTranslationAnimator.addListener(animator);
            // This animation always uses BackEaseIn; the interpolator passed to initView applies
            // only to endEffect.
            mTranslationAnimator.setInterpolator(new BackEaseIn());
            mTranslationAnimator.setDuration(200);
            mTranslationAnimator.start();
        }
    }
    public void endEffect() {
        Log.w(TAG,"endEffect)");
        if(mTranslationAnimator != null)
            if(mTranslationAnimator.isRunning()) {
                mTranslationAnimator.pause();
                mTranslationAnimator.cancel();
            }

        // The diagonal is larger than any distance from the centre to a corner, so the circle
        // covers the whole view; 1080x1920 gives sqrt(1166400 + 3686400) ≈ 2202.9.
        float targetRadius = (float)Math.sqrt(Math.pow(height,2) + Math.pow(width,2));
        float startDistance = blueCircleRadius;
        PropertyValuesHolder widthPropertyHolder = PropertyValuesHolder.ofFloat("currentRadius", startDistance, (float) (targetRadius));
        mTranslationAnimator = ValueAnimator.ofPropertyValuesHolder(widthPropertyHolder);
        mTranslationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // If either bitmap has been cleared, the update is ignored and the radius stays
                // where it was.
                if((originBitmap == null) || (blurBitmap == null)) {
                    Log.d(TAG, "originBitmap or blurBitmap  is null ::: onAnimationUpdate");
                } else {
                    float currentRadius = (float) animation.getAnimatedValue("currentRadius");
                    blueCircleRadius = currentRadius;
                    invalidate();
                }
            }
        });

        mTranslationAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Only a natural end calls finishEndEffect; a cancelled end effect never reaches
                // the listener.
                isAnimating = false;
                if(listener != null)
                    listener.finishEndEffect();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        mTranslationAnimator.setInterpolator(interpolator);
        mTranslationAnimator.setDuration(350);
        mTranslationAnimator.start();
    }
    /**
     * Resets the radius only when both paint and the canvas field are set; paint exists only after
     * the first draw, and otherwise an error is just logged.
     */
    public void reset() {
        if(paint == null || canvas == null) {
            Log.e(TAG,"reset:invalid state");
        } else {
            blueCircleRadius = 0.f;
            invalidate();
        }
    }
    /**
     * Detaches any bitmap from the canvas field and drops the canvas; the two bitmaps themselves
     * are left alone.
     */
    public void recycle () {
        if(null != canvas) {
            canvas.setBitmap(null);
            canvas = null;
        }
    }
}
