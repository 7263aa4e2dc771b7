/*
 * An ImageView that swaps its background by lookup. Subclasses register key-to-drawable pairs with
 * addImageId. replaceBackground then sets the drawable mapped to a key and leaves the background
 * unchanged when the key has no entry.
 */
package com.sec.android.app.ocrseg.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.HashMap;

public class TwGroupImageView extends ImageView {
	private HashMap<Integer, Integer> mImageIds = new HashMap<Integer, Integer>();
	
	public TwGroupImageView(Context context) {
		super(context);
	}

	public TwGroupImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TwGroupImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void replaceBackground(int resId) {
		Integer imgId = mImageIds.get(resId);
		if (imgId != null) {
			setBackgroundResource(imgId);
		}
	}
	
	/**
	 * Registering a key again replaces its earlier drawable id.
	 */
	protected void addImageId(int resId, int imageId) {
		mImageIds.put(resId, imageId);
	}
	
	public void clear() {
		
	}
}
