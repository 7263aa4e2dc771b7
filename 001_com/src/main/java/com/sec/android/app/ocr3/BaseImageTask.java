/*
 * Owns one bitmap and can replace it with a rotated copy, recycling the old one. getBitmap,
 * getImage and getSourceBitmap all return the same current bitmap. The task counts as ready only
 * while a bitmap is present and the last rotation did not run out of memory. release recycles the
 * bitmap and clears it.
 */
package com.sec.android.app.ocr3;

import android.graphics.Bitmap;
import android.util.Log;

/**
 * Holds a decoded bitmap and turns it upright: after setRotation the bitmap is the rotated one and
 * getRotation tells how far it was turned.
 */
public class BaseImageTask {
    protected Bitmap bitmap;
    private int rotation = 0;
    private boolean ready = true;

    public BaseImageTask(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Bitmap getImage() {
        return bitmap;
    }

    public Bitmap getSourceBitmap() {
        return bitmap;
    }

    public int getRotation() {
        return rotation;
    }

    /** Decoding keeps the full size. */
    public float getResizedRatio() {
        return 1.0f;
    }

    public boolean isImageReady() {
        return ready && bitmap != null;
    }

    public void setRotation(int degrees) {
        // Java's % keeps the sign, so 450 becomes 90 and -90 stays -90. A value of 360 becomes 0,
        // and the bitmap is left untouched.
        rotation = degrees % 360;
        if (rotation == 0 || bitmap == null) return;
        Bitmap rotated = rotateBitmap(bitmap, rotation);
        // When memory runs out, the original bitmap is kept but marked not ready, so isImageReady
        // reports false.
        ready = rotated != null;
        // If the rotation returns the same object, nothing is recycled. Recycling it would destroy
        // the bitmap that is still in use.
        if (rotated != null && rotated != bitmap) {
            bitmap.recycle();
            bitmap = rotated;
        }
    }

    /** Returns a rotated copy of the source, or null when memory runs out. */
    public Bitmap rotateBitmap(Bitmap source, int degrees) {
        try {
            return ImageManager.rotateBitmap(source, degrees);
        } catch (OutOfMemoryError e) {
            Log.e("BaseImageTask", "rotateBitmap : Out of memory !");
            System.gc();
            return null;
        }
    }

    public void release() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
