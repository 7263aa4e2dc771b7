/*
 * Base for an inflated menu panel that is added hidden to a parent layout and then shown and
 * hidden with optional animations. showMenu pushes the menu onto the activity's menu stack and
 * then calls restoreMenu. restoreMenu and hideMenu change visibility, pass the same show or hide
 * on to an optional child menu, call the overridable onShow or onHide hook and the registered
 * listener, and set the active flag. The z-order packs a level into the low four bits and a
 * full-screen flag into the high four. Input and lifecycle callbacks do nothing by default and
 * report events as not handled.
 */
package com.sec.android.app.ocrseg;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

public class MenuBase implements View.OnClickListener {

    protected static final String TAG = MenuBase.class.getSimpleName();
    protected ViewGroup mMainView = null;
    /**
     * Tracks whether the panel was made visible, so repeated show or hide calls do not restart the
     * animations; the child, hook and listener steps run every time regardless.
     */
    protected boolean mVisibility;
    protected float mLaunchX, mLaunchY;
    protected AbstractOCRActivity mActivityContext = null;

    // if child menu is replaced,
    // parent menu sends show/hide signal to child menu automatically
    protected MenuBase mChild = null;
    protected MenuResourceDepot mMenuResourceDepot = null;

    public interface OnShowListener {
        public void onShow(MenuBase menu);
    }

    public interface OnHideListener {
        public void onHide(MenuBase menu);
    }

    public int mLayoutId;
    public int mViewId;
    /**
     * Low four bits hold the level (getZorder) and high four bits hold flags such as
     * Z_LEVEL_FULLSCREEN (isFullScreen).
     */
    protected int mZorder = 1;

    private boolean mPreviewTouchEnabled = false;
    private boolean mCaptureEnabled = false;

    /**
     * Levels fit in the low four bits; the value 3 is skipped here because it is
     * Z_LEVEL_TOUCH_FOCUS, and Z_LEVEL_FULLSCREEN (16) lies in the flag bits.
     */
    public static final int Z_LEVEL_0 = 0;
    public static final int Z_LEVEL_1 = 1;
    public static final int Z_LEVEL_2 = 2;
    public static final int Z_LEVEL_3 = 4;
    public static final int Z_LEVEL_4 = 5;
    public static final int Z_LEVEL_5 = 6;
    public static final int Z_LEVEL_6 = 7;
    public static final int Z_LEVEL_7 = 8;
    public static final int Z_LEVEL_8 = 9;
    public static final int Z_LEVEL_9 = 10;
    public static final int Z_LEVEL_10 = 11;
    public static final int Z_LEVEL_11 = 12;
    public static final int Z_LEVEL_12 = 13;
    public static final int Z_LEVEL_13 = 14;
    public static final int Z_LEVEL_TOP = 15;
    public static final int Z_LEVEL_FULLSCREEN = 16;

    public static final int Z_LEVEL_TOUCH_FOCUS = 3;
    private boolean mEffect = false;
    private boolean mActive = false;

    /**
     * Uses the default entrance animation (effect = true).
     */
    public MenuBase(AbstractOCRActivity activityContext, int layoutId,
                    ViewGroup baseLayout, MenuResourceDepot menuResourceDepot, int zOrder) {
        this(activityContext, layoutId, baseLayout, menuResourceDepot, zOrder, true);
    }

    public MenuBase(AbstractOCRActivity activityContext, int layoutId,
                    ViewGroup baseLayout, MenuResourceDepot menuResourceDepot, int zOrder,
                    boolean effect) {
        mActivityContext = activityContext;
        mLayoutId = layoutId;
        mMenuResourceDepot = menuResourceDepot;
        mZorder = zOrder;
        // The layout is inflated without a parent and then added to baseLayout, starting GONE so
        // it matches mVisibility = false.
        mMainView = (ViewGroup) activityContext.getLayoutInflater().inflate(
                mLayoutId, null);
        mMainView.setVisibility(View.GONE);
        baseLayout.addView(mMainView);
        mVisibility = false;

        mEffect = effect;
        // The default entrance plays a fade from 0 to 1 and a scale from 90% about the centre with
        // overshoot, both over 200 ms; setShowAnimation can replace it later.
        if (mEffect) {
            mShowScaleAnimation.setInterpolator(new OvershootInterpolator());
            mShowAnimationSet.addAnimation(mShowAlphaViewAnimation);
            mShowAnimationSet.addAnimation(mShowScaleAnimation);
            mShowAlphaViewAnimation.setDuration(200);
            mShowScaleAnimation.setDuration(200);
            mShowAnimation = mShowAnimationSet;
        }
    }

    public boolean isActive() {
        return mActive;
    }

    private OnShowListener mOnShowListener;

    public void setOnShowListener(OnShowListener l) {
        mOnShowListener = l;
    }

    private OnHideListener mOnHideListener;

    public void setOnHideListener(OnHideListener l) {
        mOnHideListener = l;
    }

    private Animation mShowAnimation;

    public void setShowAnimation(Animation a) {
        mShowAnimation = a;
    }

    private Animation mHideAnimation;

    /**
     * The listener sets the panel GONE only when the hide animation ends; hideMenu does not set
     * GONE itself when an animation exists, so the animation stays visible.
     */
    public void setHideAnimation(Animation a) {
        mHideAnimation = a;
        mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }
            @Override
            public void onAnimationRepeat(Animation arg0) {}
            @Override
            public void onAnimationEnd(Animation arg0) {
                if (mMainView != null) {
                    mMainView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Field initialisers run before the constructor body, so these animations already exist when
     * the constructor configures them.
     */
    private final AlphaAnimation mShowAlphaViewAnimation = new AlphaAnimation(0, 1);
    private final ScaleAnimation mShowScaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f,
            1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
            0.5f);
    /**
     * false means each child keeps its own interpolator, so only the scale overshoots.
     */
    private final AnimationSet mShowAnimationSet = new AnimationSet(false);

    /**
     * Does nothing once clear has nulled the activity reference.
     */
    public void showMenu() {
        if (mActivityContext != null) {
            mActivityContext.pushMenu(this);
            restoreMenu();
        }
    }

    /**
     * Order: hide this panel, hide the child, run the onHide hook, notify the listener, then mark
     * the menu inactive.
     */
    public void hideMenu() {
        if (mVisibility) {
            if (mHideAnimation == null) {
                mMainView.setVisibility(View.GONE);
            } else {
                mMainView.startAnimation(mHideAnimation);
            }
            mVisibility = false;
        }
        if (mChild != null) {
            mChild.hideMenu();
        }
        onHide();
        if (mOnHideListener != null) {
            mOnHideListener.onHide(this);
        }
        mActive = false;
    }

    public void restoreMenu() {
        if (!mVisibility) {
            // The show animation starts before the view becomes visible, so its first frame is
            // drawn animated.
            if (mShowAnimation != null) {
                mMainView.startAnimation(mShowAnimation);
            }
            mMainView.setVisibility(View.VISIBLE);
            mVisibility = true;
        }
        if (mChild != null) {
            mChild.showMenu();
        }
        onShow();
        if (mOnShowListener != null) {
            mOnShowListener.onShow(this);
        }
        mActive = true;
    }

    public final int getBaseResourceId() {
        return mLayoutId;
    }

    public final void setBaseResourceId(int id) {
        mLayoutId = id;
    }

    public final int getBaseViewId() {
        return mViewId;
    }

    public final void setBaseViewId(int id) {
        mViewId = id;
    }

    public final boolean getVisibility() {
        return mVisibility;
    }

    public final void setChild(MenuBase menu) {
        mChild = menu;
    }

    public final int getZorder() {
        // With mZorder = 16 | 5 = 21 this returns 5, and isFullScreen returns true.
        return mZorder & 0x0f;
    }

    public final void setZorder(int z) {
        // Keeps the flag bits and ORs z in without masking it: 21 with setZorder(2) becomes 18,
        // and a z of 16 or more also sets flag bits.
        mZorder = (mZorder & 0xf0) | z;
    }

    public final void setLaunchPosition(float x, float y) {
        mLaunchX = x;
        mLaunchY = y;
    }

    public final boolean isFullScreen() {
        // The whole high nibble must equal 16, so 0x30 counts as not full screen.
        return (mZorder & 0xf0) == Z_LEVEL_FULLSCREEN;
    }

    public final boolean isPreviewTouchEnabled() {
        return mPreviewTouchEnabled;
    }

    public final boolean isCaptureEnabled() {
        return mCaptureEnabled;
    }

    protected void setTouchHandled(boolean enabled) {
        mPreviewTouchEnabled = enabled;
    }

    protected void setCaptureEnabled(boolean enabled) {
        mCaptureEnabled = enabled;
    }

    protected void onShow() {

    }

    protected void onHide() {

    }
  
    /**
     * Returning false reports the preview touch as not consumed.
     */
    public boolean onActivityTouchEvent(MotionEvent event) { // camera preview touch event
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Removes mMainView's children and drops the references, but mMainView itself is left attached
     * to baseLayout; showMenu then does nothing because the activity reference is null.
     */
    public void clear() {
        if (mMainView != null) {
            mMainView.setAnimation(null);
            mMainView.removeAllViews();
            mMainView = null;
        }
        mActivityContext = null;
        mChild = null;
        mMenuResourceDepot = null;
    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void onBack() {

    }
}
