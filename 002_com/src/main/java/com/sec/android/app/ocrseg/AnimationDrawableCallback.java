/*
 * The instance must be set as the animation's callback so that every frame change passes through
 * invalidateDrawable. That method forwards to the view and then compares the current frame with
 * the two frames looked up once in the constructor. A repeated frame is ignored through
 * mShownFrame, and after completion no further callback fires and scheduling stops.
 */
package com.sec.android.app.ocrseg;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Frame callback for an AnimationDrawable shown on a view. Each time the update frame is shown it
 * calls onAnimationNeedUpdate(); once needFinish is set, the animation stops when it reaches the
 * finish frame (framesBeforeEnd frames before the last one, 0 = the last frame) and
 * onAnimationComplete() is called.
 */
public abstract class AnimationDrawableCallback implements Drawable.Callback {
    private final AnimationDrawable mAnimation;
    private final View mView;
    private final Drawable mUpdateFrame;
    private final Drawable mFinishFrame;
    private Drawable mShownFrame;
    private boolean mCompleted = false;
    boolean needFinish = false;

    public AnimationDrawableCallback(AnimationDrawable animation, View view, int updateFrame, int framesBeforeEnd) {
        mAnimation = animation;
        mView = view;
        int count = animation.getNumberOfFrames();
        // Clamped so that an update index past the end picks the last frame: with 10 frames, an
        // index of 12 gives frame 9.
        mUpdateFrame = animation.getFrame(Math.min(updateFrame, count - 1));
        // Clamped at 0: with 10 frames, framesBeforeEnd 3 gives frame 6, and framesBeforeEnd 20
        // gives frame 0.
        mFinishFrame = animation.getFrame(Math.max(0, count - 1 - framesBeforeEnd));
    }

    public abstract void onAnimationComplete();

    public abstract void onAnimationNeedUpdate();

    public void setNeedFinish(boolean finish) {
        needFinish = finish;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        mView.invalidateDrawable(who);
        Drawable frame = who.getCurrent();
        // Frames are compared by identity, so a second redraw of the same frame does not call
        // onAnimationNeedUpdate again.
        if (frame == mShownFrame || mCompleted) {
            return;
        }
        mShownFrame = frame;
        if (frame == mUpdateFrame) {
            onAnimationNeedUpdate();
        }
        // If needFinish is set after the finish frame has passed, completion waits until that
        // frame is shown again.
        if (needFinish && frame == mFinishFrame) {
            mCompleted = true;
            onAnimationComplete();
        }
    }

    /** Once complete, the next frame is not scheduled: the animation stops on the finish frame. */
    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        if (mCompleted) {
            mAnimation.stop();
        } else {
            mView.scheduleDrawable(who, what, when);
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        mView.unscheduleDrawable(who, what);
    }
}
