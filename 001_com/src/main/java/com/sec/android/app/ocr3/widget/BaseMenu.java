/*
 * ActivityState for the base layout, created with 0 as its final constructor argument; refreshing
 * it only calls activate again.
 */
package com.sec.android.app.ocr3.widget;

import android.view.ViewGroup;

import com.sec.android.app.ocr3.ActivityState;
import com.sec.android.app.ocr3.GlRenderer;
import com.sec.android.app.ocr3.OCR;

/** The bottom layer of the camera screen: the base layout, shown under every other layer. */
public class BaseMenu extends ActivityState {
    public BaseMenu(OCR activity, int layoutId, ViewGroup parent, GlRenderer renderer) {
        super(activity, layoutId, parent, renderer, 0);
    }

    @Override
    public void refresh() {
        activate();
    }
}
