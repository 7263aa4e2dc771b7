/*
 * A RelativeLayout wrapping an inner ImageButton that swaps drawables between normal, pressed and
 * dim states. It passes clicks and touches to listeners set on the outer view, with this view as
 * the source. The inner button routes its events to this object's onClick and onTouch, which
 * filter them by the dim and disabled flags first. An optional popup layout acts as a tooltip
 * while pressed. Every constructor creates an OrientationEventListener that stays off until
 * setRotateAnimation(true); once on, it animates the view toward the nearest quarter turn.
 */
package com.sec.android.app.ocrseg.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.app.ocrseg.R;

public class TwImageButton extends RelativeLayout implements
		View.OnClickListener, View.OnTouchListener {
	/**
	 * Drawable resource ids per state: the image ids go to the inner button and the background ids
	 * to this layout. 0 means none, which setDim and setPressed skip but refreshButtonImage and
	 * onTouch apply as a cleared background.
	 */
	protected int mNormalImage, mPressedImage, mDimImage, mNormalBackground,
			mPressedBackground, mDimBackground;
	protected float mTextSize = 12;
	protected int mTextColor = Color.WHITE;
	/**
	 * While dim, clicks are dropped and touches are consumed before they reach any listener.
	 */
	public boolean mDim = false;
	/**
	 * Disabled only blocks touches, but because onTouch then returns true, the inner button never
	 * sees them and cannot click either.
	 */
	public boolean mDisabled = false;
	/**
	 * Last applied angle in degrees (0, 90, 180 or 270), not one of the ORIENTATION_ index
	 * constants.
	 */
	public int mLastOrientation = 0;
	protected TextView mButtonText = null;

	protected LinearLayout mPopupTextLayout;

	protected ImageButton mImageButton;
	protected View.OnClickListener mOnClickListener;
	protected View.OnTouchListener mOnTouchListener;
	/**
	 * Quarter-turn indices; setRotation multiplies its argument by 90, so these values fit it.
	 */
	public final static int ORIENTATION_0 = 0;
	public final static int ORIENTATION_90 = 1;
	public final static int ORIENTATION_180 = 2;
	public final static int ORIENTATION_270 = 3;

	private boolean mIsRotateAnimationEnabled = false;
	private int mRotation = 0;
	/**
	 * mForward and mReverse rotate by the same angle in opposite directions; only mReverse is
	 * read, to map touches back to unrotated coordinates.
	 */
	private Matrix mForward = new Matrix();
	private Matrix mReverse = new Matrix();
	/**
	 * Reused buffer holding one touch point during mapping.
	 */
	private float[] pts = new float[2];

	private OrientationEventListener mOrientationListener = null;

	private final AlphaAnimation mShowAlphaViewAnimation = new AlphaAnimation(
			0.f, 1.f);
	private final AlphaAnimation mHideAlphaViewAnimation;

	{
		// The instance initializer runs before every constructor body, so both 500 ms fades
		// already exist; the blank final hide animation must be assigned here or in a constructor.
		mShowAlphaViewAnimation.setDuration(500);
		mHideAlphaViewAnimation = new AlphaAnimation(1.f, 0.f);
		mHideAlphaViewAnimation.setDuration(500);
	}

	/**
	 * Hides the tooltip at once; touch down and up then toggle it.
	 */
	public void registerPopupTextLayout(LinearLayout layout) {
		mPopupTextLayout = layout;
		showToolTip(false);
	}

	private RotateAnimation mRotateAnimation = null;

	public TwImageButton(Context context) {
		super(context);
		createButton();
		addView(mImageButton);
		setOrientationListener();
	}

	/**
	 * Places the inner button at offset (x, y) by margins; no images are assigned.
	 */
	public TwImageButton(Context context, int x, int y) {
		super(context);

		createButton();
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = x;
		layoutParams.topMargin = y;
		addView(mImageButton, layoutParams);
		setOrientationListener();
	}

	/**
	 * Images are stored after the button is attached, then refreshButtonImage applies them.
	 */
	public TwImageButton(Context context, int normal, int pressed, int dim) {
		super(context);

		createButton();
		addView(mImageButton);
		mNormalImage = normal;
		mPressedImage = pressed;
		mDimImage = dim;
		refreshButtonImage();
		setOrientationListener();
	}

	/**
	 * Same as the previous constructor, but setOrientationListener has just disabled tracking, so
	 * a true flag turns it back on.
	 */
	public TwImageButton(Context context, int normal, int pressed, int dim,
			boolean animation) {
		super(context);

		createButton();
		addView(mImageButton);
		mNormalImage = normal;
		mPressedImage = pressed;
		mDimImage = dim;
		refreshButtonImage();
		setOrientationListener();
		setRotateAnimation(animation);
	}

	public TwImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
		setOrientationListener();
	}

	public TwImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
		setOrientationListener();
	}

	/**
	 * Copies six drawable ids from fixed positions 12 to 17 of the styleable array, defaulting to
	 * 0; these positions must match the styleable declaration. The array is recycled only after
	 * the ids are read and the button is built.
	 */
	protected void init(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.TwImageButton);
		mNormalImage = a.getResourceId(12, 0);
		mPressedImage = a.getResourceId(13, 0);
		mDimImage = a.getResourceId(14, 0);
		mNormalBackground = a.getResourceId(15, 0);
		mPressedBackground = a.getResourceId(16, 0);
		mDimBackground = a.getResourceId(17, 0);

		createButton();
		addView(mImageButton);
		refreshButtonImage();
		a.recycle();
	}

	/**
	 * Disables orientation tracking and drops listeners and child references. Afterwards,
	 * setRotateAnimation and addTextLayout must not be called, since they use these fields without
	 * null checks.
	 */
	public void clear() {
		if (mImageButton != null) {
			mImageButton.setOnClickListener(null);
			mImageButton.setOnTouchListener(null);
		}

		mImageButton = null;
		mButtonText = null;
		mOnClickListener = null;
		mOnTouchListener = null;
		if (mOrientationListener != null) {
			mOrientationListener.disable();
		}
		mOrientationListener = null;
	}

	/**
	 * The text view is created here but only attached by addTextLayout.
	 */
	protected void createButton() {
		mImageButton = new ImageButton(getContext());
		mButtonText = new TextView(getContext());

		mImageButton.setOnClickListener(this);
		mImageButton.setOnTouchListener(this);
	}

	/**
	 * Shows the dim or normal image and, only if nonzero, the matching background; the sound hooks
	 * are empty in this class.
	 */
	public void setDim(boolean dim) {
		mDim = dim;
		if (mDim) {
			SetClickSoundDisabled();
			setButtonImage(mDimImage);
			if (mDimBackground != 0) {
				setBackgroundResource(mDimBackground);
			}
		} else {
			SetClickSoundEnabled();
			setButtonImage(mNormalImage);
			if (mNormalBackground != 0) {
				setBackgroundResource(mNormalBackground);
			}
		}
	}

	/**
	 * Only sets the flag and calls the sound hooks; the images stay unchanged.
	 */
	public void setDisabled(boolean disabled) {
		mDisabled = disabled;
		if (mDisabled) {
			SetClickSoundDisabled();
		} else {
			SetClickSoundEnabled();
		}
	}

	public void setText(String msg) {
		if (mButtonText != null) {
			mButtonText.setText(msg);
		}
	}

	/**
	 * Adds the text view as a child sized popupWidth by popupHeight at margin (x, y). Call it
	 * once, because adding a view that already has a parent throws.
	 */
	public void addTextLayout(int x, int y, int align,
			int textSize, int popupWidth, int popupHeight) {
		RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(
				popupWidth, popupHeight);
		textLayoutParams.setMargins(x, y, 0, 0);

		mButtonText.setGravity(align);
		mButtonText.setTextSize(textSize);
		mButtonText.setTextColor(Color.WHITE);

		addView(mButtonText, textLayoutParams);
	}

	public int getNormalImage() {
		return mNormalImage;
	}

	public int getPressedImage() {
		return mPressedImage;
	}

	/**
	 * These setters only store ids; refreshButtonImage or setDim makes them visible.
	 */
	public void setNormalImage(int normalImage) {
		mNormalImage = normalImage;
	}

	public void setPressedImage(int pressedImage) {
		mPressedImage = pressedImage;
	}

	public void setDimImage(int dimImage) {
		mDimImage = dimImage;
	}

	public void setNormalBackground(int normalBackground) {
		mNormalBackground = normalBackground;
	}

	public void setPressedBackground(int pressedBackground) {
		mPressedBackground = pressedBackground;
	}

	public void setDimBackground(int dimBackground) {
		mDimBackground = dimBackground;
	}

	public void setBackgroundResources(int normalBG, int pressedBG, int dimBG) {
		mNormalBackground = normalBG;
		mPressedBackground = pressedBG;
		mDimBackground = dimBG;
	}

	public void setImageResources(int normalIR, int pressedIR, int dimIR) {
		mNormalImage = normalIR;
		mPressedImage = pressedIR;
		mDimImage = dimIR;
	}

	/**
	 * Inclusive bounds checked against this layout's size; for a 100x50 view, (100, 50) is inside
	 * but (-1, 0) is not.
	 */
	protected boolean actionInBounds(int x, int y) {
		return (x >= 0 && x <= getWidth() && y >= 0 && y <= getHeight());
	}

	/**
	 * Gives the pressed look without a touch and skips a 0 background.
	 */
	public void setPressed() {
		setButtonImage(mPressedImage);

		if (mPressedBackground != 0) {
			setBackgroundResource(mPressedBackground);
		}
	}

	/**
	 * The inner image changes only when a normal image exists and the button has not been cleared.
	 * The layout background is always set, so a 0 id removes it.
	 */
	public void refreshButtonImage() {
		if ((0 != mNormalImage) && (null != mImageButton)) {
			if (mDim) {
				mImageButton.setBackgroundResource(mDimImage);
			} else {
				mImageButton.setBackgroundResource(mNormalImage);
			}
		}

		if (mDim) {
			setBackgroundResource(mDimBackground);
		} else {
			setBackgroundResource(mNormalBackground);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks come from the inner button and are re-sent with this layout as the source, except
		// while dim.
		if (!mDim) {
			if (mOnClickListener != null) {
				mOnClickListener.onClick(this);
			}
		}
	}

	public void SetClickSoundDisabled() {
	}

	public void SetClickSoundEnabled() {
	}

	/**
	 * Stores the listener instead of attaching it to this layout, so it is called only through
	 * onClick.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		mOnClickListener = listener;
	}

	/**
	 * Stores the listener; it is called only through onTouch, never directly by this layout.
	 */
	@Override
	public void setOnTouchListener(View.OnTouchListener listener) {
		mOnTouchListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Disabled and dim both return true, which consumes the event so the inner button sees no
		// touch and fires no click.
		boolean bResult = false;
		if (mDisabled) {
			return true;
		}
		if (!mDim) {
			if (mOnTouchListener != null) {
				// Out-of-bounds events skip the listener but still update the images. In bounds, a
				// false answer from the listener ends handling with false before any image or
				// tooltip change.
				if (actionInBounds((int) event.getX(), (int) event.getY())) {
					bResult = mOnTouchListener.onTouch(this, event);
					if (!bResult) {
						return bResult;
					}
				}
			}

			// Down shows the pressed look and tooltip, and up restores the normal look. A 0
			// background id here clears the layout background.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setButtonImage(mPressedImage);
				setBackgroundResource(mPressedBackground);
				showToolTip(true);
				break;
			case MotionEvent.ACTION_UP:
				setButtonImage(mNormalImage);
				setBackgroundResource(mNormalBackground);
				showToolTip(false);
				// a release outside the button is reported as a cancel
				if (!actionInBounds((int) event.getX(), (int) event.getY())) {
					if (mOnTouchListener != null) {
						// The cancel goes out on a copy, so the original event keeps ACTION_UP.
						MotionEvent outsideEvent = MotionEvent.obtain(event);
						outsideEvent
								.setAction(MotionEvent.ACTION_CANCEL);
						bResult = mOnTouchListener
								.onTouch(this, outsideEvent);
						// A true answer consumes the up, so the inner button does not click on a
						// release outside it.
						return bResult;
					}
				}
				break;
			// A cancel only reaches the listener and changes no image; its answer is returned.
			case MotionEvent.ACTION_CANCEL:
				if (mOnTouchListener != null) {
					return mOnTouchListener.onTouch(this, event);
				}
				break;
			}
		} else {
			return true;
		}

		// False lets the inner button handle the event itself, which is what produces clicks.
		return false;
	}

	protected void showToolTip(boolean bShow) {
		if (mPopupTextLayout != null) {
			// INVISIBLE keeps the tooltip's layout space, so hiding it causes no relayout.
			mPopupTextLayout.setVisibility(bShow ? View.VISIBLE
					: View.INVISIBLE);
		}
	}

	protected void setButtonImage(int resId) {
		if (mImageButton != null) {
			mImageButton.setBackgroundResource(resId);
		}
	}

	@Override
	public void setSoundEffectsEnabled(boolean soundEffectsEnabled) {
		// Applies the flag to both the inner button, which performs the clicks, and this layout.
		if (mImageButton != null) {
			mImageButton.setSoundEffectsEnabled(soundEffectsEnabled);
		}
		super.setSoundEffectsEnabled(soundEffectsEnabled);
	}

	/**
	 * Pivots at the centre of this view's bounds in parent coordinates; for example, left 0, right
	 * 100, top 0 and bottom 50 give (50, 25). Before layout the bounds are all 0, so call this
	 * after layout.
	 */
	public void setRotation(int rotation) {
		mRotation = rotation;

		mForward.reset();
		mReverse.reset();

		mForward.postRotate(mRotation * 90, (getRight() + getLeft()) / 2.0f,
				(getBottom() + getTop()) / 2.0f);
		mReverse.postRotate(-mRotation * 90, (getRight() + getLeft()) / 2.0f,
				(getBottom() + getTop()) / 2.0f);
	}

	/**
	 * With a rotation set, the event is changed in place through the reverse matrix before normal
	 * dispatch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (mRotation != 0) {
			pts[0] = event.getX();
			pts[1] = event.getY();
			mReverse.mapPoints(pts);
			event.setLocation(pts[0], pts[1]);
		}

		return super.dispatchTouchEvent(event);
	}

	/**
	 * Animates from the last angle to the new one, each taken as 360 minus the angle, and holds
	 * the end pose. The wrap cases take the short path: 270 to 0 becomes 90 to 0 instead of 90 to
	 * 360, and 0 to 270 becomes 0 to 90 instead of 360 to 90. Only the lastOrientation argument is
	 * used for the equality test; the angles come from the field.
	 */
	private void rotateButton(int degree, int lastOrientation) {
		if (degree != lastOrientation) {
			if ((degree == 0) && (mLastOrientation == 270)) {
				degree = 360;
			} else if ((degree == 270) && (mLastOrientation == 0)) {
				mLastOrientation = 360;
			}

			mRotateAnimation = new RotateAnimation(360 - mLastOrientation,
					360 - degree, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			mRotateAnimation.setDuration(500);
			mRotateAnimation.setFillAfter(true);
			mRotateAnimation.setRepeatCount(0);
			mRotateAnimation.initialize(mImageButton.getWidth(),
					mImageButton.getHeight(), mImageButton.getWidth(),
					mImageButton.getHeight());
			setAnimation(mRotateAnimation);
			startAnimation(mRotateAnimation);
		}
	}

	private void setOrientationListener() {
		// The listener is created once and left disabled below; setRotateAnimation(true) enables
		// it.
		if (mOrientationListener == null) {

			mOrientationListener = new OrientationEventListener(getContext()) {
				@Override
				public void onOrientationChanged(int orientation) {

					if (orientation == ORIENTATION_UNKNOWN)
						return;

					// Adds a quarter turn to the rounded angle; for example, a raw 300 rounds to
					// 270, becomes 360, and wraps below to 0.
					int degree = 90 + roundOrientation(orientation);

					// keep the angle within 0..359
					if (degree >= 360) {
						degree = degree - 360;
					}

					// Small tilts within the same band give the same degree, so they do not
					// restart the animation.
					if (degree != mLastOrientation) {
						rotateButton(degree, mLastOrientation);
						mLastOrientation = degree;
					}

				}
			};
		}
		setRotateAnimation(false);
	}

	/**
	 * Snaps to the nearest quarter turn, with band edges at 45, 135, 225 and 315; for example, 44
	 * gives 0, 45 gives 90 and 320 gives 0. An input of -1 is treated as 0.
	 */
	private int roundOrientation(int orientation) {
		// round to 0, 90, 180, 270
		if (orientation == -1)
			orientation = 0;

		orientation %= 360;
		int retVal;
		if (orientation < (0 * 90) + 45) {
			retVal = 0;
		} else if (orientation < (1 * 90) + 45) {
			retVal = 90;
		} else if (orientation < (2 * 90) + 45) {
			retVal = 180;
		} else if (orientation < (3 * 90) + 45) {
			retVal = 270;
		} else {
			retVal = 0;
		}

		return retVal;
	}

	/**
	 * Starts or stops sensor updates; the listener must still exist, so this fails after clear.
	 */
	public void setRotateAnimation(boolean value) {
		if (value == true) {
			mOrientationListener.enable();
			mIsRotateAnimationEnabled = true;
		} else {
			mOrientationListener.disable();
			mIsRotateAnimationEnabled = false;
		}
	}

	public boolean getRotateAnimation() {
		return mIsRotateAnimationEnabled;
	}
}
