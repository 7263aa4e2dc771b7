/*
 * Static helpers for writing captured images to disk: folder paths fixed once at class load, a
 * date-time file-name formatter, two writers that save a Bitmap as JPEG or raw bytes, and a call
 * that records a file size on a content URI. The writers create the target folder when it is
 * missing and stamp the file's last-modified time with the capture time. They report success as a
 * boolean, logging I/O errors instead of throwing them.
 */
package com.sec.android.app.ocr3;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageSavingUtils {
    private static final String TAG = "ImageSavingUtils";
    public static final String shareShotDirectory;
    public static final String shareShotDirectoryAlt;
    public static final String dcimDirectory;
    public static final String dcimDirectoryAlt;

    public static String formatDateTimeName(long time) {
        // Yields eight date digits, an underscore and six time digits; a capture at 9:05:07 ends
        // in _090507.
        return DateFormat.format("yyyyMMdd_kkmmss", time).toString();
    }

    static {
        // The Alt paths point at external storage only when FeatureSettings.USE_EXTERNAL_STORAGE is set.
        // Otherwise they equal the internal paths.
        shareShotDirectory = StorageUtils.getInternalPath() + "/ShareShot";
        shareShotDirectoryAlt = (!FeatureSettings.USE_EXTERNAL_STORAGE) ? StorageUtils.getInternalPath() + "/ShareShot"
                : StorageUtils.getExternalPath() + "/ShareShot";
        dcimDirectory = StorageUtils.getInternalPath() + "/DCIM/Optical Reader";
        dcimDirectoryAlt = (!FeatureSettings.USE_EXTERNAL_STORAGE) ? StorageUtils.getInternalPath() + "/DCIM/Optical Reader"
                : StorageUtils.getExternalPath() + "/DCIM/Optical Reader";
    }

    public ImageSavingUtils() {}

    /**
     * A non-null bitmap wins and is written as JPEG at quality 100; otherwise the raw bytes are
     * written. With both null, an empty file is still created and true is returned. An existing
     * file of the same name is overwritten.
     */
    public static boolean saveImage(String dir_path, String file_path,
            long dateTaken,
            Bitmap localBitmap_origin, byte[] data_origin) {
        OutputStream os = null;
        boolean isOK = false;
        try {
            File dir = new File(dir_path);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(dir_path, file_path);
            os = new FileOutputStream(file);
            if (localBitmap_origin != null) {
                localBitmap_origin.compress(Bitmap.CompressFormat.JPEG, 100, os);

            } else if (os != null && data_origin != null) {
                os.write(data_origin);
            }

            file.setLastModified(dateTaken);

            isOK = true;
        } catch (FileNotFoundException fnfe) {
            Log.w(TAG, fnfe);
        } catch (IOException e) {
            Log.w(TAG, e);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    Log.w(TAG, e);
                }
            }
        }

        return isOK;
    }

    /**
     * context, both paths, bitmap and data must all be non-null, or the method logs which checks
     * failed and returns false. After that check the bitmap is always present, so it is the one
     * written, as JPEG at the caller's quality.
     */
    public static boolean saveThumbnailImage(Context context, String dir_path,
            String file_path, long date_time,
            int quality, Bitmap bitmap, byte[] data) {
        OutputStream os = null;
        boolean isOK = false;
        if ((!(context instanceof Context)) || dir_path == null || file_path == null || bitmap == null || data == null) {
            Log.e(TAG, "addThumbnailImage : Invalid data :" + !(context instanceof Context) +
                    "," + (dir_path == null) + "," + (file_path == null) +
                    "," + (bitmap == null) + "," + ((data != null) ? false : true));
            return false;
        }
        try {
            File dir = new File(dir_path);
            if (!dir.exists()) {
                // A newly made folder is set readable and searchable for all users, and the saved
                // file is later made readable for all, so other processes can reach it.
                dir.mkdirs();
                dir.setReadable(true, false);
                dir.setExecutable(true, false);
            }
            File file = new File(dir_path, file_path);
            os = new FileOutputStream(file);
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
                if (context != null) {
                    // Sent after the JPEG is written but before the stream is closed; it carries
                    // the file's URI in a custom media-scan intent.
                    context.sendBroadcast(new Intent("com.samsung.MEDIA_SCAN", Uri.fromFile(file)));
                }

            } else if (os != null && data != null) {
                Log.e(TAG, "addThumbnailImage : Thumbnail image is not exist ! -> Save the origin image in History folder");
                os.write(data);
            } else {
                Log.e(TAG, "addThumbnailImage : Thumbnail image is not exist ! -> Skip");

            }
            file.setReadable(true, false);
            file.setLastModified(date_time);
            isOK = true;
        } catch (FileNotFoundException fnfe) {
            Log.w(TAG, fnfe);
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    Log.w(TAG, e);
                }
            }
        }
        return isOK;
    }

    /**
     * Writes the size into the _size column of whatever row the URI names, with no selection,
     * through the given resolver.
     */
    public static void updateFileSize(ContentResolver cr, Uri uri, long fileSize) {
        ContentValues values = new ContentValues();
        values.put("_size", fileSize);
        cr.update(uri, values, null, null);
    }
}
