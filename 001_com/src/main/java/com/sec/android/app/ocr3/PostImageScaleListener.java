/*
 * Turns pinch gestures into zoom on PostImageView. During a pinch the target is baseZoom times the
 * gesture's factor, clamped to the range 1 to maxZoom. When the pinch ends, that value becomes the
 * base for the next pinch.
 */
package com.sec.android.app.ocr3;

import android.view.ScaleGestureDetector;

public class PostImageScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final PostImageView imageView;

    public PostImageScaleListener(PostImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onScale(ScaleGestureDetector sgd) {
    	
    	if (!imageView.scaleLocked) {
        	// Example: baseZoom 2 and a gesture factor of 1.5 give 3, cut to getMaxZoom() if that
        	// is lower.
        	float scaleFactor = imageView.baseZoom * sgd.getScaleFactor();
        	scaleFactor = Math.min(imageView.getMaxZoom(), Math.max(scaleFactor, 1.0f));
        	imageView.zoomAt(scaleFactor, sgd.getFocusX(), sgd.getFocusY());
        	imageView.currentZoom = Math.min(imageView.getMaxZoom(), Math.max(scaleFactor, 1.0f));  
        	imageView.invalidate();	
    	} 

        // Returning false leaves the detector accumulating its factor from the gesture start,
        // which is why it multiplies baseZoom rather than the current zoom.
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector sgd) {
    	imageView.scaled = true;
        imageView.baseZoom = imageView.currentZoom;
        imageView.scaleState.finishScale();
    }


}
