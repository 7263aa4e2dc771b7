/*
 * Feeds device orientation to a ZoomIndicatorView: each reading is snapped to a quarter turn,
 * shifted by 90 in landscape screen mode and wrapped below 360. The view is redrawn only when that
 * value differs from its stored lastOrientation, and unknown readings are ignored.
 */
package com.sec.android.app.ocr3.widget;

import android.content.Context;
import android.view.OrientationEventListener;

import com.sec.android.app.ocr3.FeatureSettings;

class ZoomOrientationListener extends OrientationEventListener {
	final ZoomIndicatorView zoomView;
	ZoomOrientationListener(ZoomIndicatorView zoomView, Context context) {
		super(context);
		this.zoomView = zoomView;
	}

	@Override 
	public void onOrientationChanged(int index) {
		try {
			if (index == ORIENTATION_UNKNOWN) return;
			
			int rotation = 0;						
			if(FeatureSettings.screenOrientation==FeatureSettings.SCREEN_ORIENTATION_LANDSCAPE){
				rotation = zoomView.toRotation(index) + 90;
			}else{
				rotation = zoomView.toRotation(index);
			}
	
			// E.g. in landscape a reading of 300 snaps to 270, plus 90 is 360, which wraps to 0.
			if (rotation >= 360) {
				rotation -= 360;
			}
			if(rotation != zoomView.lastOrientation) {
				zoomView.lastOrientation = rotation;
				zoomView.invalidate();
			}
		} catch(NullPointerException e){
		}
	}
}
