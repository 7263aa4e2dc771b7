/*
 * Pans PostImageView on one-finger drags. Scrolling is skipped while a pinch is in progress or
 * when either event has more than one pointer. The view adjusts each distance before it is
 * applied, and the scrolled flag is set.
 */
package com.sec.android.app.ocr3;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class PostImageScrollListener extends GestureDetector.SimpleOnGestureListener {
    final PostImageView imageView;

    public PostImageScrollListener(PostImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // A null event, a multi-pointer event or a running scale gesture returns false and leaves
        // the view unmoved.
        if (e1 != null && e2!= null && e1.getPointerCount() <= 1 && e2.getPointerCount() <= 1) {
            if (!imageView.scaleDetector.isInProgress()) {
                distanceX = imageView.adjustScrollX(e1, e2, distanceX);
                distanceY = imageView.adjustScrollY(e1, e2, distanceY);
                
                // The adjusted distances are negated before scrollBy, and super receives the
                // adjusted values.
                imageView.scrollBy(-distanceX, -distanceY);
                imageView.scrolled = true;
                imageView.invalidate();
        	    return super.onScroll(e1, e2, distanceX, distanceY);
            }
        }
        
    	return false;
    }

}
