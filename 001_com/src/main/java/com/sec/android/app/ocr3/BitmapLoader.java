/*
 * Static helper that turns an out-of-memory error during decoding into a logged null result, so
 * callers only need to test for null.
 */
package com.sec.android.app.ocr3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

/**
 * Decodes an image file at 1/sample of its size; null when it cannot be decoded.
 */
public class BitmapLoader {
    public static Bitmap loadBitmap(String path, int sample) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample of 2 halves each side and gives a quarter of the pixels. BitmapFactory treats
        // values below 1 as 1.
        options.inSampleSize = sample;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            Log.e("BitmapLoader", "loadBitmap : Out of memory ! " + path);
            return null;
        }
    }
}
