/*
 * Static helpers that convert between rotation in degrees and the EXIF orientation tag, read or
 * rewrite that tag in an image file through ExifInterface, and rotate a Bitmap with a Matrix.
 * Reading falls back to 0 degrees on an IOException, and writing gives up on one; either way the
 * exception is only logged, not thrown.
 */
package com.sec.android.app.ocr3;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.IOException;

/**
 * EXIF orientation of image files: conversions between degrees and EXIF values, reading and writing
 * the tag, and turning a bitmap.
 */
public class ImageManager {
    private static final String TAG = "ImageManager";

    /** 90, 180, 270 degrees to EXIF 6, 3, 8; anything else is ORIENTATION_NORMAL. */
    public static int orientationToExif(int degrees) {
        // Only these exact values match, so -90 or 450 give ORIENTATION_NORMAL rather than being
        // brought into range.
        switch (degrees) {
            case 90: return ExifInterface.ORIENTATION_ROTATE_90;
            case 180: return ExifInterface.ORIENTATION_ROTATE_180;
            case 270: return ExifInterface.ORIENTATION_ROTATE_270;
            default: return ExifInterface.ORIENTATION_NORMAL;
        }
    }

    /** EXIF 6, 3, 8 to 90, 180, 270 degrees; anything else is 0. */
    public static int orientationToDegrees(int exifOrientation) {
        // Delegates to OCRUtils, so both directions of the mapping can be reached from this class.
        return OCRUtils.exifOrientationToDegrees(exifOrientation);
    }

    /** Degrees from the file's EXIF orientation; 0 when the file has none or cannot be read. */
    public static int getOrientation(String path) {
        try {
            // The ORIENTATION_NORMAL default for a missing tag converts to 0, so an untagged file
            // and an unreadable one give the same answer.
            return orientationToDegrees(new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
        } catch (IOException e) {
            Log.e(TAG, "getOrientation : " + e);
            return 0;
        }
    }

    public static void setOrientation(String path, int exifOrientation) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // The code is stored as its decimal string, so 6 becomes "6"; the value is not checked
            // against the EXIF codes.
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
            // saveAttributes rewrites the file in place; the new tag is on disk only once it
            // returns.
            exif.saveAttributes();
        } catch (IOException e) {
            Log.e(TAG, "setOrientation : " + e);
        }
    }

    public static Bitmap rotateBitmap(Bitmap source, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // For 90 or 270 degrees the result has the source's width and height swapped; passing true
        // filters the resampling.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
