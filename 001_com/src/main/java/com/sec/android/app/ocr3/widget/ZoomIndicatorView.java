/*
 * Draws a white square outline centered on the preview, or on the view when no preview size is
 * set, with an "x" zoom-factor label just below it; the square grows with the zoom level. Callers
 * push state through setPreviewSize and setZoomLevel, and onDraw rebuilds the square and label
 * from those fields on each draw. An orientation listener, enabled on construction and on attach
 * and disabled on detach, snaps device rotation to quarter turns, stores it in lastOrientation and
 * invalidates the view when it changes.
 */
package com.sec.android.app.ocr3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.OrientationEventListener;
import android.view.View;

import com.sec.android.app.ocr3.FeatureSettings;
import com.sec.android.app.ocr3.OcrUtil;
import com.sec.android.app.ocr3.R;

import java.util.Locale;

public class ZoomIndicatorView extends View {
	public static final int MAX_ZOOM_RATIO = (int)OcrUtil.getDimension(R.dimen.max_zoom_ratio);
	public static final int MIN_ZOOM_RATIO = (int)OcrUtil.getDimension(R.dimen.min_zoom_ratio);
	public static final int MAX_ZOOM_LEVEL = (int)OcrUtil.getDimension(R.dimen.max_zoom_level);
	/**
	 * Ratio span per level, e.g. ratios 400 and 100 over 30 levels give 10.
	 */
	public static final float ZOOM_STEP = (float)(MAX_ZOOM_RATIO-MIN_ZOOM_RATIO)/MAX_ZOOM_LEVEL;

	private Paint strokePaint;
	private Paint textPaint;
	private RectF zoomRect;

	private boolean isMaxLevelSet = false;
	private int currentMaxLevel = MAX_ZOOM_LEVEL;
	private int zoomLevel = 0;

	private int previewWidth	= 0;
	private int previewHeight	= 0;
	/**
	 * Package-private so ZoomOrientationListener can compare and update it directly; -1 until the
	 * first update.
	 */
	int lastOrientation = -1;

	private static final float zoomTextUpperMargin = OcrUtil.getDimension(R.dimen.zoom_text_upper_margin);
	
	private OrientationEventListener orientationListener = null;

	public ZoomIndicatorView(Context context) {
		super(context);

		initPaints();
	}

	void initPaints() {
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setARGB(255, 255, 255, 255);
		strokePaint.setStrokeWidth((int)OcrUtil.getDimension(R.dimen.zoom_rect_line_width));
		strokePaint.setStyle(Paint.Style.STROKE);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setARGB(255, 255, 255, 255);
		textPaint.setTextSize(OcrUtil.getDimension(R.dimen.zoom_text_size));
		textPaint.setTextAlign(Paint.Align.CENTER);

		// Starts the listener from the constructor, before attach; onAttachedToWindow reuses the
		// same instance.
		startOrientationListener();
	}

	public void setLastOrientation(int degree){
		if(FeatureSettings.screenOrientation==FeatureSettings.SCREEN_ORIENTATION_LANDSCAPE){
	    	lastOrientation = toRotation(degree) + 90;
		}else{
			lastOrientation = toRotation(degree);
		}
	}

	public void setPreviewSize(int width, int height){
		previewWidth = width;
		previewHeight = height;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float center_y = (float)getHeight() / 2.0f;
		float center_x = (float)getWidth() / 2.0f;

		// Both dimensions must be non-zero, so a preview size of 0 in either keeps the view
		// center.
		if(previewWidth != 0 && previewHeight != 0){
			center_y = (float)previewHeight / 2.0f;
			center_x = (float)previewWidth / 2.0f;
		}

		int strokeHalfWidth = (int)OcrUtil.getDimension(R.dimen.zoom_rect_line_width) / 2;
		float rectWidth = OcrUtil.getDimension(R.dimen.zoom_rect_width);

		float left, top, right, bottom;
		// Half-side is rectWidth times (level/max + 1), growing from rectWidth at level 0 to twice
		// that at the max level; e.g. level 15 of 30 gives 1.5 times rectWidth.
		if(isMaxLevelSet){
			left   = center_x - rectWidth * ((float)zoomLevel / (float)currentMaxLevel + 1);
			top    = center_y - rectWidth * ((float)zoomLevel / (float)currentMaxLevel + 1);
			right  = center_x + rectWidth * ((float)zoomLevel / (float)currentMaxLevel + 1);
			bottom = center_y + rectWidth * ((float)zoomLevel / (float)currentMaxLevel + 1);
		}else{
			left   = center_x - rectWidth * ((float)zoomLevel / (float)MAX_ZOOM_LEVEL + 1);
			top    = center_y - rectWidth * ((float)zoomLevel / (float)MAX_ZOOM_LEVEL + 1);
			right  = center_x + rectWidth * ((float)zoomLevel / (float)MAX_ZOOM_LEVEL + 1);
			bottom = center_y + rectWidth * ((float)zoomLevel / (float)MAX_ZOOM_LEVEL + 1);
		}
		zoomRect = new RectF(left, top, right, bottom);
		// Strokes are centered on the edge, so insetting by half the line width keeps the outline
		// inside the computed bounds.
		zoomRect.inset(strokeHalfWidth, strokeHalfWidth);

		canvas.rotate((float)360.0f, (float)(right + left) / 2.0f, (float)(bottom + top) / 2.0f);
		canvas.drawRect(zoomRect, strokePaint);

		// The baseline sits zoomTextUpperMargin below the square's bottom edge, centered by the
		// CENTER alignment.
		canvas.drawText(String.format(Locale.US, "x" + formatZoomText(zoomLevel, isMaxLevelSet)), center_x, center_y + ((zoomRect.bottom - zoomRect.top) / 2) + zoomTextUpperMargin, textPaint);
	}

	public void setZoomLevel(int calZoom, int currentMaxZoom, boolean isMaxLevelSet){
		zoomLevel = calZoom;
		this.isMaxLevelSet = isMaxLevelSet;
		if(this.isMaxLevelSet) {
			// currentMaxLevel only changes when the flag is set; otherwise it keeps its previous
			// value.
			currentMaxLevel = currentMaxZoom;
		}
	}

	private void startOrientationListener() {
		if(orientationListener == null)
			orientationListener = new ZoomOrientationListener(this, getContext());

		orientationListener.enable();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startOrientationListener();
	}

	@Override
	protected void onDetachedFromWindow() {
		if(orientationListener != null)
			orientationListener.disable();
		super.onDetachedFromWindow();
	}

	/**
	 * Snaps a degree reading to the nearest quarter turn, with unknown taken as 0; e.g. 100 gives
	 * 90 and 330 gives 0.
	 */
	final int toRotation(int orientation) {
	    if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
	    	orientation = 0;
	    }

	    orientation = orientation % 360;
	    int newRotation = 0;

	    if (orientation < 45) {
	    	newRotation = 0;
	    } else if (orientation < 135) {
	    	newRotation = 90;
	    } else if (orientation < 225) {
	    	newRotation = 180;
	    } else if (orientation < 315) {
	    	newRotation = 270;
	    } else {
	    	newRotation = 0;
	    }

	    return newRotation;
	}

	public String formatZoomText(int level, boolean maxLevelSet){
		if(maxLevelSet) {
			// String.format without a Locale uses the default locale's decimal separator.
			return String.format("%.1f", computeZoomScale(currentMaxLevel, MAX_ZOOM_RATIO, level));
		}else{
			// Linear label, e.g. with a ZOOM_STEP of 10, level 10 gives 10/10 + 1 = 2.0.
			return String.format("%.1f", ((float)level / ZOOM_STEP) + 1);
		}
	}
	
    /**
     * Gives (zoomratio/100) raised to currentZoomValue/zoomsize, so level 0 is 1.0; e.g. ratio 400
     * over 40 levels at level 20 gives 2.0.
     */
    public static float computeZoomScale(int zoomsize, double zoomratio, int currentZoomValue) {
        return (float) Math.pow(Math.pow(zoomratio / 100, 1D / zoomsize), currentZoomValue);
    }
}
