/*
 * Holds one captured image buffer together with a decoded bitmap and an orientation value.
 * setCaptureData replaces all three, clear releases the buffers and the bitmap, and the bitmap
 * getters hand out copies rather than the stored bitmap.
 */
package com.sec.android.app.ocrseg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class CaptureData {
    // for capture data
    private byte[] mCaptureOnlyData;
    private byte[] mDecodingData = new byte[1024 * 16];
    private Bitmap mCaptureOnlyBitmap;
    private int mOrientation;

    public CaptureData () {
        // do nothing
    }

    /**
     * Decodes data at 1/sampleSize scale, e.g. sampleSize 4 turns 3264x2448 into 816x612, with the
     * 16 KB mDecodingData array as decode scratch space. Orientation is reset to 0 here, so
     * setOrientation has to be called after this method.
     */
    public void setCaptureData(byte[] data, int sampleSize) {
        mCaptureOnlyData = data;
        mOrientation = 0;        

        // create bitmap for thumbnail
        if (mCaptureOnlyData != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inPreferQualityOverSpeed = false;
            options.inTempStorage = mDecodingData;
            options.outWidth = 480;
            options.outHeight = 360;
            
            // The previous bitmap is recycled before decoding so its pixel memory is freed first.
            if (mCaptureOnlyBitmap != null) {
                mCaptureOnlyBitmap.recycle();
                mCaptureOnlyBitmap = null;
            }

            mCaptureOnlyBitmap = BitmapFactory.decodeByteArray(mCaptureOnlyData, 0, mCaptureOnlyData.length, options);        

            // When decoding fails, or when data is null, a blank 480x360 ARGB_8888 bitmap is
            // stored instead, so a bitmap is still present afterwards.
            if (mCaptureOnlyBitmap == null) {
                mCaptureOnlyBitmap = Bitmap.createBitmap(480, 360, Bitmap.Config.ARGB_8888);
            }
        } else {
            mCaptureOnlyBitmap = Bitmap.createBitmap(480, 360, Bitmap.Config.ARGB_8888);
        }
    }
    
    public void clear() {
        mCaptureOnlyData = null;
        mDecodingData = null;
        if(mCaptureOnlyBitmap != null) {
            mCaptureOnlyBitmap.recycle();
            mCaptureOnlyBitmap = null;
        }
    }
    
    public byte[] getCaptureData() {
        return mCaptureOnlyData;
    }

    /**
     * Returns a mutable copy, so callers can draw on it or recycle it without affecting the stored
     * bitmap.
     */
    public Bitmap getCaptureBitmap() {
        if (mCaptureOnlyBitmap == null) {
          mCaptureOnlyBitmap = Bitmap.createBitmap(480 , 360 , Bitmap.Config.ARGB_8888);
        }
        return mCaptureOnlyBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
    
    public Bitmap getCaptureSmallBitmap() {
        if (mCaptureOnlyBitmap == null) {
          // This placeholder is stored, so a later getCaptureBitmap call also returns 84x84. When
          // a bitmap is already stored, this method returns a full-size copy, the same as
          // getCaptureBitmap.
          mCaptureOnlyBitmap = Bitmap.createBitmap(84 , 84 , Bitmap.Config.ARGB_8888);
        }
        return mCaptureOnlyBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
    
    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    public int getOrientation() {
        return mOrientation;
    }

}
