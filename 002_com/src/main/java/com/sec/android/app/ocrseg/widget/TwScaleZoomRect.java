/*
 * Draws a square zoom frame centred in the view, or in a region set by setExtraSize, and prints
 * the zoom ratio as "x<ratio>" just below it. The frame grows with the current zoom value. Callers
 * push the zoom state through setZoomValue, and onDraw rebuilds the frame and label from that
 * state on every draw. An orientation listener is created and enabled during construction, and is
 * re-enabled or disabled as the view is attached or detached. It snaps the device orientation to a
 * multiple of 90 degrees, stores it in mLastOrientation and invalidates the view when that value
 * changes.
 */
package com.sec.android.app.ocrseg.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.OrientationEventListener;
import android.view.View;

import com.sec.android.app.ocrseg.Feature;
import com.sec.android.app.ocrseg.R;
import com.sec.android.app.ocrseg.Util;

import java.util.Locale;

public class TwScaleZoomRect extends View {
	public static final int MAX_ZOOM_RATIO = (int)Util.getDimension(R.dimen.max_zoom_ratio);
	public static final int MIN_ZOOM_RATIO = (int)Util.getDimension(R.dimen.min_zoom_ratio);
	public static final int MAX_ZOOM_LEVEL = (int)Util.getDimension(R.dimen.max_zoom_level);
	
	/**
	 * Ratio units per zoom level. The float cast is applied before dividing, so the integer
	 * difference is not truncated: a difference of 30 over 20 levels gives 1.5 rather than 1.
	 */
	public static final float ZOOM_STEP = (float)(MAX_ZOOM_RATIO - MIN_ZOOM_RATIO) / MAX_ZOOM_LEVEL;
	private static final float ZOOM_TEXT_MARGIN = Util.getDimension(R.dimen.zoom_text_upper_margin);

	private RectF mRect;
	private Paint mLinePaint;
	private Paint mTextPaint;
	
	private boolean mIsConstantGrowthRate = false;
	/**
	 * Level count used for the frame size in constant-growth mode. It changes only when
	 * setZoomValue is called with isConstantGrowthRate true.
	 */
	private int mMaxZoomLevel = MAX_ZOOM_LEVEL;
	private int zoomValue = 0;
	
	private int mExtraWidth = 0;
	private int mExtraHeight = 0;
	
	/**
	 * Last snapped orientation in degrees. It stays -1 until setLastOrientation or the listener
	 * first stores a value.
	 */
	private int mLastOrientation = -1;
	private OrientationEventListener mOrientationListener = null;

	public TwScaleZoomRect(Context context) {
		super(context);
		init();
	}

	void init() {
		mLinePaint = new Paint();
		mLinePaint.setAntiAlias(true);
		mLinePaint.setARGB(255, 255, 255, 255);
		mLinePaint.setStrokeWidth((int)Util.getDimension(R.dimen.zoom_rect_line_width));
		mLinePaint.setStyle(Paint.Style.STROKE);

		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setARGB(255, 255, 255, 255);
		mTextPaint.setTextSize(Util.getDimension(R.dimen.zoom_text_size));
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		setOrientationListener();
	}

	/**
	 * Adds 90 on portrait-LCD devices. No wrap at 360 happens here, so an input that snaps to 270
	 * stores 360.
	 */
	public void setLastOrientation(int orientation){
		if(Feature.CAMERA_LCD_ORIENTATION == Feature.CAMERA_LCD_ORIENTATION_PORTRAIT){
			mLastOrientation = (roundOrientation(orientation) + 90);
		}else{
			mLastOrientation = roundOrientation(orientation);
		}
	}
	
	public void setExtraSize(int width, int height) {
		mExtraWidth = width;
		mExtraHeight = height;
	}
	
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float hcenter = getHeight() / 2f;
        float wcenter = getWidth() / 2f;
        // The frame is centred on the extra size only when both extra dimensions are non-zero;
        // otherwise the view's own size is used.
        if((mExtraWidth != 0) && (mExtraHeight != 0)){
    		hcenter = mExtraHeight / 2f;
    		wcenter = mExtraWidth / 2f;
        }
        // Half the stroke width, used below to inset the rectangle so the stroke stays within the
        // computed bounds.
        int offset = (int)Util.getDimension(R.dimen.zoom_rect_line_width) / 2;
        
        float tempWidth = Util.getDimension(R.dimen.zoom_rect_width);
        float left, top, right, bottom;

        // The half-side is (1 + zoomValue / levels) * tempWidth, running from tempWidth at level 0
        // to twice tempWidth at the top level. With tempWidth 100 and 20 levels, zoomValue 10
        // gives a 300-pixel-wide frame before the inset. Constant mode uses the caller's level
        // count; the other mode uses MAX_ZOOM_LEVEL.
        if(mIsConstantGrowthRate) {
            left = wcenter - (float)(1.f + ((float)zoomValue / mMaxZoomLevel)) * tempWidth;
            top = hcenter - (float)(1.f + ((float)zoomValue / mMaxZoomLevel)) * tempWidth;
            right = wcenter + (float)(1.f + ((float)zoomValue / mMaxZoomLevel)) * tempWidth;
            bottom = hcenter + (float)(1.f + ((float)zoomValue / mMaxZoomLevel)) * tempWidth;
        } else {
            left = wcenter - (float)(1.f + ((float)zoomValue / MAX_ZOOM_LEVEL)) * tempWidth;
            top = hcenter - (float)(1.f + ((float)zoomValue / MAX_ZOOM_LEVEL)) * tempWidth;
            right = wcenter + (float)(1.f + ((float)zoomValue / MAX_ZOOM_LEVEL)) * tempWidth;
            bottom = hcenter + (float)(1.f + ((float)zoomValue / MAX_ZOOM_LEVEL)) * tempWidth;
        }

        mRect = new RectF(left, top, right, bottom);
        mRect.inset(offset, offset);
        canvas.rotate(360f, ((left + right) / 2f), ((top + bottom) / 2f));
        canvas.drawRect(mRect, mLinePaint);
        // The label is centred horizontally and placed ZOOM_TEXT_MARGIN below the lower edge of
        // the inset frame.
        canvas.drawText(String.format(Locale.US, "x" + getZoomText(zoomValue, mIsConstantGrowthRate)), wcenter, hcenter + ((mRect.bottom - mRect.top) / 2f) + ZOOM_TEXT_MARGIN, mTextPaint);
    }

    /**
     * Stores state only and triggers no redraw. In non-constant mode the maxZoomLevel argument is
     * ignored.
     */
    public void setZoomValue(int currentzoomValue, int maxZoomLevel, boolean isConstantGrowthRate) {
        zoomValue = currentzoomValue;
        mIsConstantGrowthRate = isConstantGrowthRate;
        if(mIsConstantGrowthRate) {
        	mMaxZoomLevel = maxZoomLevel;
        }
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(mOrientationListener != null){
            mOrientationListener.enable();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if(mOrientationListener != null){
            mOrientationListener.disable();
        }
        super.onDetachedFromWindow();
    }

    private void setOrientationListener(){
		if(mOrientationListener == null){
			mOrientationListener = new OrientationEventListener(getContext()){

				@Override
				public void onOrientationChanged(int orientation) {
					// Unknown readings are skipped, which keeps the last stored orientation.
					if(orientation != ORIENTATION_UNKNOWN){
						try {
							int degree = 0;
							if (Feature.CAMERA_LCD_ORIENTATION == Feature.CAMERA_LCD_ORIENTATION_PORTRAIT) {
								degree = (roundOrientation(orientation) + 90);
							} else {
								degree = roundOrientation(orientation);
							}
	
							// Only the portrait offset can reach 360, and it wraps to 0 here, so
							// the compared value stays between 0 and 270.
							if (degree >= 360) {
								degree = degree - 360;
							}
	
							// Redraws only when the snapped quadrant changes, not on every sensor
							// update.
							if (degree != mLastOrientation) {
								mLastOrientation = degree;
	
								invalidate();
							}

						} catch (NullPointerException e) {
							return;
						}
					}
				}
			};
		}
		mOrientationListener.enable();
	}
    
	// Snaps an orientation in degrees to the nearest multiple of 90
	private int roundOrientation(int orientationInput) {
		int retVal = 0;
		int orientation = orientationInput;
		// An unknown reading counts as 0 degrees.
		if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
			orientation = 0;
		}
		orientation = orientation % 360;
		// Values from 315 to 359 match no branch and keep retVal 0. So 320 snaps to 0, while 100
		// snaps to 90.
		if (orientation < 45) {
			retVal = 0;
		} else if (orientation < 135) {
			retVal = 90;
		} else if (orientation < 225) {
			retVal = 180;
		} else if (orientation < 315) {
			retVal = 270;
		}

		return retVal;
    }
    
    /**
     * Non-constant mode divides the value by ZOOM_STEP: with a step of 1.5, value 3 gives 1 + 2,
     * shown as "3.0". Formatting uses the default locale.
     */
    public String getZoomText(int curZoomValue, boolean isConstant) {
    	String str = null;
    	
		if(isConstant) {
			str = String.format("%.1f", getConstantGrowthRateZoomRatio(mMaxZoomLevel, MAX_ZOOM_RATIO, curZoomValue));
		} else {
			str = String.format("%.1f", (1f + (float)curZoomValue / ZOOM_STEP));
		}
		
		return str;
    }
    
	/**
	 * Geometric growth: each of the len steps multiplies the ratio by the len-th root of
	 * maxZoomRatio / 100. Value 0 gives 1 and value len gives maxZoomRatio / 100. With 400 and len
	 * 2 the factor is 2, so values 0, 1 and 2 give 1, 2 and 4.
	 */
	public static float getConstantGrowthRateZoomRatio(int len, double maxZoomRatio, int value) {
    	double zoomRatioDelta = Math.pow(maxZoomRatio / 100., (1. / len));

    	return (float)Math.pow(zoomRatioDelta, value);
	}
	
}
