/*
 * Three independent static helpers: two switches between EXIF orientation tags and clockwise
 * degrees, each the inverse of the other, and a matrix rotation of a whole bitmap. The values 0,
 * 90, 180 and 270 survive a round trip, while flipped or transposed EXIF tags and any other degree
 * values collapse to no rotation.
 */
package com.sec.android.app.ocrseg;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

/**
 * EXIF orientation conversions and bitmap rotation.
 */
public class ImageManager {

    /** EXIF 6, 3, 8 to 90, 180, 270 degrees; anything else is 0. */
    public static int changeExifOrientationToRealValue(int exifOrientation) {
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /** 90, 180, 270 degrees to EXIF 6, 3, 8; anything else is ORIENTATION_NORMAL. */
    public static int changeOrienationToExifValue(int degrees) {
        switch (degrees) {
            case 90:
                return ExifInterface.ORIENTATION_ROTATE_90;
            case 180:
                return ExifInterface.ORIENTATION_ROTATE_180;
            case 270:
                return ExifInterface.ORIENTATION_ROTATE_270;
            default:
                return ExifInterface.ORIENTATION_NORMAL;
        }
    }

    /**
     * Always returns a new bitmap, so the caller may recycle the source.
     */
    public static Bitmap rotateBitmap(Bitmap source, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The rotation swaps width and height for 90 and 270, so a 1280×960 bitmap becomes
        // 960×1280, and filtering smooths angles that are not multiples of 90.
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        // createBitmap may hand back the source itself when the transform changes nothing, as at 0
        // degrees, so that case is copied to keep the promise of a new object.
        return (rotated == source) ? source.copy(source.getConfig(), true) : rotated;
    }
}
