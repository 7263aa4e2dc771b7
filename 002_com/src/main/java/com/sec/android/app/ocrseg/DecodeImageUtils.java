/*
 * Loads an image into the inherited mBitmap field from a file path, a content URI or a JPEG byte
 * array, and reads a stored image's orientation from the MediaStore. Each decoder returns true
 * only when a non-null bitmap was stored. On OutOfMemoryError it recycles the bitmap that mBitmap
 * still held, asks for garbage collection and retries once. A second OutOfMemoryError leaves
 * mBitmap null and returns false.
 */
package com.sec.android.app.ocrseg;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;
import android.util.Log;

import java.io.IOException;

public class DecodeImageUtils extends BitmapUtils {

    public static final String TAG = "DecodeImageUtils";


    /**
     * No image is given at construction; mBitmap is set by calling one of the decode methods.
     */
    public DecodeImageUtils() {
        super(null);
    }

    /**
     * Decodes the file at filepath with default options. A null result from the decoder returns
     * false and leaves mBitmap null.
     */
    public boolean decodeFileToBitmap(String filepath) {

        try {
            mBitmap = BitmapFactory.decodeFile(filepath, null);
            if (mBitmap == null) {
                return false;
            }
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "[decodeFileToBitmap] Out of memory !");
            // A throwing decode never completes the assignment, so mBitmap here still holds the
            // bitmap from an earlier decode; recycling it frees its pixels before the retry.
            if (mBitmap != null) {
                mBitmap.recycle();
                mBitmap = null;
                Log.i(TAG, "[decodeFileToBitmap] mBitmapTemp = null! Retry");
            }

            // Asks for the just-released memory to be collected so the single retry below has more
            // room.
            System.gc();

            try {
                mBitmap = BitmapFactory.decodeFile(filepath, null);
                Log.i(TAG, "file path = " + filepath);
                if (mBitmap == null) {
                    return false;
                }
            } catch (OutOfMemoryError e1) {
                e1.printStackTrace();

                Log.e(TAG, "[decodeFileToBitmap/retry] Out of memory !");
                if (mBitmap != null) {
                    mBitmap.recycle();
                    mBitmap = null;
                }

                System.gc();

                return false;
            }
        }

        return true;
    }

    /**
     * Uses the same one-retry scheme as decodeFileToBitmap, reading through
     * MediaStore.Images.Media.getBitmap with the given resolver.
     */
    public boolean decodeURIToBitmap(ContentResolver contentResolver, Uri contentURI) {

        try {
            mBitmap = Media.getBitmap(contentResolver, contentURI);
            if (mBitmap == null) {
                return false;
            }
        } catch (IOException e) {
            Log.e(TAG, "[decodeURIToBitmap] IOException !");
            return false;
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "[decodeURIToBitmap] Out of memory !");
            if (mBitmap != null) {
                mBitmap.recycle();
                mBitmap = null;

                Log.i(TAG, "[decodeURIToBitmap] mBitmapTemp = null! Retry");
            }

            System.gc();

            try {
                mBitmap = Media.getBitmap(contentResolver, contentURI);
                if (mBitmap == null) {
                    return false;
                }
            } catch (IOException ex) {
                Log.e(TAG, "[decodeURIToBitmap/retry] IOException !");
                return false;
            } catch (OutOfMemoryError e1) {
                e1.printStackTrace();

                Log.e(TAG, "[decodeURIToBitmap/retry] Out of memory !");
                if (mBitmap != null) {
                    mBitmap.recycle();
                    mBitmap = null;
                }

                System.gc();

                return false;
            }
        }

        return true;
    }

    /**
     * Decodes the whole array, from offset 0 for jpeg.length bytes, with the same retry scheme.
     * jpeg must be non-null because its length is read before decoding.
     */
    public boolean decodeByteArrayToBitmap(byte[] jpeg) {

        try {
            mBitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            if (mBitmap == null) {
                return false;
            }
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "[decodeByteToBitmap] Out of memory !");
            if (mBitmap != null) {
                mBitmap.recycle();
                mBitmap = null;

                Log.i(TAG, "[decodeByteToBitmap] mBitmapTemp = null! Retry");
            }

            System.gc();

            try {
                mBitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
                if (mBitmap == null) {
                    return false;
                }
            } catch (OutOfMemoryError e1) {
                e1.printStackTrace();

                Log.e(TAG, "[decodeByteToBitmap/retry] Out of memory !");
                if (mBitmap != null) {
                    mBitmap.recycle();
                    mBitmap = null;
                }

                System.gc();

                return false;
            }
        }

        return true;
    }

    /**
     * Finds the MediaStore row whose DATA column equals filepath and returns its ORIENTATION value
     * after passing it through ImageManager.changeOrienationToExifValue.
     */
    public static int getImageOrientation(ContentResolver contentResolver, String filepath) {

        // Stays 0 when the resolver is null, the query returns no cursor or no row matches, so the
        // conversion then receives 0.
        int orientation = 0;

        if (contentResolver != null) {
            Cursor cursor = contentResolver.query(Media.EXTERNAL_CONTENT_URI,
                    null, Media.DATA + "=?", new String[] { String.valueOf(filepath) }, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int orientationColumnIndex = cursor.getColumnIndex(Media.ORIENTATION);
                    orientation = cursor.getInt(orientationColumnIndex);
                }

                // Closed whether or not a row was found.
                cursor.close();
            }
        }

        return ImageManager.changeOrienationToExifValue(orientation);
    }
}
