/*
 * Loading indicator built on a TextView that stays GONE until start() shows it with a
 * frame-by-frame background animation. Callers set progress through changePercent, which only
 * stores it. On each frame update the AnimationDrawableCallback passes that stored value to the
 * ChangePercentListener, and when it reaches 1 it asks the callback to finish. goEnd animates
 * currentRadius up to the layout width, hide fades the view out and hides a check image with it,
 * and aniStop swaps the running frames for a static background.
 */
package com.sec.android.app.ocrseg;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.easing.SineInOut90;

public class LoadingCircleView extends TextView {
    private static final String TAG = "LoadingCircleView";
    Paint paint;
    float blueCircleRadius;
    float current; // 0~1
    ChangePercentListener listener;
    ValueAnimator reaptAnimator;
    /**
     * Lets progress reach the listener; start sets it and it is cleared once progress reaches 1,
     * so the listener gets no further values after that.
     */
    boolean isOk = false;
    AnimationDrawable frameAnimation;
    AnimationDrawableCallback callback;
    /**
     * Cleared by the callback's completion and by done; aniStop only stops the frames while it is
     * still set.
     */
    boolean isAnimationRunning = true;
    int layout_width, layout_height;
    int width, height;
    float currentRadius;
    private final static String LOADING_CIRCLE_IMG_COLOR = "#12a9e2";
    Context context;
    public LoadingCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indexes 2 and 3 of this array are layout_width and layout_height, read in pixels with -1
        // when the attribute is not given.
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[] {
                android.R.attr.id, android.R.attr.background, android.R.attr.layout_width, android.R.attr.layout_height });
        layout_width = ta.getDimensionPixelSize(2 , -1);
        layout_height = ta.getDimensionPixelSize(3 , -1);
        ta.recycle();
        // The starting radius is 70% of the layout width, for example 70 for a width of 100 px.
        currentRadius = layout_width * .7f;
        this.context = context;
        init();
    }

    public void init(){
        paint = new Paint();
        paint.setColor(Color.parseColor(LOADING_CIRCLE_IMG_COLOR));
        setVisibility(View.GONE);
    }
    public void setChangeListener(ChangePercentListener listener) {
        this.listener = listener;
    }
    public void start() {
        paint.setColor(Color.parseColor(LOADING_CIRCLE_IMG_COLOR));
        setVisibility(View.VISIBLE);
        setBackgroundResource(R.drawable.snap_note_check);
        // The cast assumes the background resource is an AnimationDrawable, and the later null
        // check covers a missing background.
        frameAnimation = (AnimationDrawable) getBackground();
        isAnimationRunning = true;
        callback = new AnimationDrawableCallback(frameAnimation, this, 5, 0) {
            @Override
            public void onAnimationComplete() {
                isAnimationRunning = false;
            }
            @Override
            public void onAnimationNeedUpdate() {
                if(listener != null) {
                    if(isOk)
                        listener.changePercent(current);
                }
                // Only a stored progress of exactly 1.0 ends the loop, so 0.999 keeps the frames
                // running and the updates coming.
                if(current == 1.f) {
                    isOk = false;
                    callback.setNeedFinish(true);
                }
            }
        };
        isOk = true;

        if (null != frameAnimation) {
            frameAnimation.setCallback(callback);
            frameAnimation.start();
            isAnimationRunning = true;
        }
    }
    /**
     * Animates currentRadius from its present value to layout_width over 300 ms, for example 70 to
     * 100 for a 100 px width, invalidating on every frame.
     */
    public void goEnd() {
        float tempCurrent = currentRadius;
        PropertyValuesHolder widthPropertyHolder = PropertyValuesHolder.ofFloat("currentRadius", tempCurrent, (float) (layout_width));
        ValueAnimator endAnimator = ValueAnimator.ofPropertyValuesHolder(widthPropertyHolder);
        endAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentRadius = (float) animation.getAnimatedValue("currentRadius");
                invalidate();
            }
        });
        endAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                Log.d(TAG,"endAnimator:start");
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        endAnimator.setInterpolator(new SineInOut90());
        endAnimator.setDuration(300);
        endAnimator.start();
    }
    /**
     * Fades out over 300 ms and makes both this view and the given check image GONE only when the
     * fade ends, so the fade stays visible.
     */
    public void hide(final ImageView check) {
        Animation mLoadAnimation = AnimationUtils.loadAnimation(context,
                android.R.anim.fade_out);
        mLoadAnimation.setDuration(300);
        mLoadAnimation.setInterpolator(new SineInOut90());
        mLoadAnimation.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationStart(Animation animation) {
                Log.d(TAG,"hide:start");
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.GONE);
                check.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(mLoadAnimation);
    }
    public void recognizing() {

    }
    public void loading() {
    }
    public void aniStop() {
        if (isAnimationRunning && null != frameAnimation) {
            frameAnimation.stop();
        }
        // The static background is set even when no frames were running, so the view ends on the
        // same image either way.
        setBackgroundResource(R.drawable.snap_note_vi_circle_01);
    }
    public void done() {
        setText("");
        invalidate();
        isAnimationRunning = false;

    }
    /**
     * Only stores the value; the listener sees it on the next frame update from the callback, and
     * only while isOk is true.
     */
    public void changePercent(float target) {
        Log.d(TAG,"changePercent:" + target);
        current = target;
        setText("");
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
