/*
 * Decodes an image from a file path, a content Uri or a byte array into the inherited bitmap
 * field, with one retry after an OutOfMemoryError. On that first failure, any bitmap still held is
 * recycled and nulled, a garbage collection is requested, and the decode runs once more. Each
 * decode method returns true only when a non-null bitmap ends up in the field. A second
 * OutOfMemoryError, an IOException or a null decode result gives false. A static helper reads an
 * image's orientation from MediaStore and converts it through ImageManager.orientationToExif.
 */
package com.sec.android.app.ocr3;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.IOException;

public class BitmapDecoder extends BaseImageTask {
    public BitmapDecoder() {
        super(null);
    }

    @Override
    public void release() {
        super.release();
    }

    // Decode from file
    public boolean decodeFile(String filePath) {

        try {
            // decodeFile is given no options, so the image decodes at full size; it returns null
            // instead of throwing when the path cannot be decoded, which gives false here.
            bitmap = BitmapFactory.decodeFile(filePath, null);
            if (bitmap == null) {
                return false;
            }
        } catch (OutOfMemoryError e) {
            Log.e("DecodeImageUtils", "[decodeFileToBitmap] Out of memory !");
            // The field still holds what an earlier call left there, because the failed assignment
            // never completed; recycling that bitmap frees its memory before the retry.
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
                Log.i("DecodeImageUtils", "[decodeFileToBitmap] mBitmapTemp = null! Retry");
            }
            // System.gc() is only a request, so the single retry may still run out of memory; the
            // inner catch then clears the field and gives false.
            System.gc();
            try {
                bitmap = BitmapFactory.decodeFile(filePath, null);
                Log.i("DecodeImageUtils", "file path = " + filePath);
                if (bitmap == null) {
                    return false;
                }
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                Log.e("DecodeImageUtils", "[decodeFileToBitmap/retry] Out of memory !");
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
                System.gc();
                return false;
            }
        }
        return true;
    }

    // Decode from Uri
    public boolean decodeUri(ContentResolver resolver, Uri uri) {
        try {
            // An IOException, raised when the Uri cannot be opened or read, gives false at once
            // with no retry; only out-of-memory failures are retried.
            bitmap = MediaStore.Images.Media.getBitmap(resolver, uri);
            if (bitmap == null) {
                return false;
            }
        } catch (IOException e1) {
            Log.e("DecodeImageUtils", "[decodeURIToBitmap] IOException !");
            return false;
        } catch (OutOfMemoryError e2) {
            Log.e("DecodeImageUtils", "[decodeURIToBitmap] Out of memory !");
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
                Log.i("DecodeImageUtils", "[decodeURIToBitmap] mBitmapTemp = null! Retry");
            }
            System.gc();
            try {
                bitmap = MediaStore.Images.Media.getBitmap(resolver, uri);
                if (bitmap == null) {
                    return false;
                }
            } catch (IOException e3) {
                Log.e("DecodeImageUtils", "[decodeURIToBitmap/retry] IOException !");
                return false;
            } catch (OutOfMemoryError e4) {
                e4.printStackTrace();
                Log.e("DecodeImageUtils", "[decodeURIToBitmap/retry] Out of memory !");
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
                System.gc();
                return false;
            }
        }
        return true;
    }

    // Decode from byte array
    public boolean decodeBytes(byte[] data) {
        try {
            // The whole array is decoded; a null array fails at data.length with a
            // NullPointerException, which these catches do not handle.
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null) {
                return false;
            }
        } catch (OutOfMemoryError e1) {
            Log.e("DecodeImageUtils", "[decodeByteToBitmap] Out of memory !");
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
                Log.i("DecodeImageUtils", "[decodeByteToBitmap] mBitmapTemp = null! Retry");
            }
            System.gc();
            try {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap == null) {
                    return false;
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                Log.e("DecodeImageUtils", "[decodeByteToBitmap/retry] Out of memory !");
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
                System.gc();
                return false;
            }
        }
        return true;
    }

    // Get orientation from MediaStore
    public static int getImageOrientation(ContentResolver resolver, final String imagePath) {
        // Orientation stays 0 when the resolver is null or no MediaStore row matches the path.
        // That value is still passed through orientationToExif.
        int orientation = 0;

        if (resolver != null) {
            // The query matches rows whose DATA column equals imagePath exactly, and
            // String.valueOf turns a null path into the text "null".
            String selection = MediaStore.Images.Media.DATA + "=?";
            Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null, selection, new String[]{String.valueOf(imagePath)}, null);

            if (cursor != null) {
                // Only the first matching row is read, and the cursor is closed whether or not a
                // row was found.
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
                    orientation = cursor.getInt(columnIndex);
                }
                cursor.close();
            }
        }

        return ImageManager.orientationToExif(orientation);
    }
}
