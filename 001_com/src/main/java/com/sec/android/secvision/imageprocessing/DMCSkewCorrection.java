/*
 * Wraps a native skew-correction routine whose library loads with the class. correctSkew calls it
 * only for non-null buffers with positive sizes whose sides differ by at most a factor of three;
 * more elongated images are copied unchanged, and invalid arguments leave dst untouched.
 */
package com.sec.android.secvision.imageprocessing;

import android.util.Log;

public class DMCSkewCorrection {
	
    static {
        System.loadLibrary("MviSkewCorrection3Libs");
    }
    
	public static native int ImgSkewCorrect_ImageLoadingMode(int[] srcBuf, int[] dstBuf, int Width, int Height, int historyOnOFF);
	
    public static void correctSkew(int[] src, int[] dst, int width, int height) {
    	if( src != null && dst != null && width > 0 && height > 0 ) {
    		boolean nonSkewEstOrCorr = false;
    		// E.g. 900x300 is corrected (900 <= 900), while 901x300 is only copied.
    		if( width <= height*3 && height <= width*3 ) {
    			nonSkewEstOrCorr = false;
    		} else {
    			nonSkewEstOrCorr = true;
    		}
    		if( nonSkewEstOrCorr == false ) {
    			ImgSkewCorrect_ImageLoadingMode(src, dst, width, height, 0);
    		} else {
    			Log.e("DMCSkewCorrection", "Skew correction : invalid ratio : only copy");
    			// Copies the shorter array's length so neither array bound is exceeded.
    			System.arraycopy(src, 0, dst, 0, src.length > dst.length ? dst.length:src.length);
    		}
    	} else {
    		Log.e("DMCSkewCorrection", "Skew correction : invalid param : "+src+","+dst+","+width+","+height);
    	}
    }
}
