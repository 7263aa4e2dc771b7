/*
 * Saves captured images as JPEG files and supports their gallery records: timestamp-based file
 * names, writing a bitmap or raw JPEG bytes into a folder, writing a JPEG at a chosen quality and
 * announcing it to the media scanner, updating a MediaStore size, and formatting a GPS coordinate
 * as an EXIF rational string. Folder constants are built from CheckMemory storage paths when the
 * class is first loaded.
 */
package com.sec.android.app.ocrseg;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

public class ImageSavingUtils {
    protected static final String TAG = "ImageSavingUtils";

    public static final String CAMERA_IMAGE_BUCKET_NAME_PHONE = CheckMemory.getExternalStoragePath() + "/DCIM/Photo note";
    /**
     * Uses the separate SD storage path only when Feature.INTERNAL_SD is true; otherwise it equals
     * CAMERA_IMAGE_BUCKET_NAME_PHONE. Both are fixed at class initialization, so later storage
     * changes do not update them.
     */
    public static final String CAMERA_IMAGE_BUCKET_NAME_MMC = Feature.INTERNAL_SD ? CheckMemory.getExternalSDStoragePath() + "/DCIM/Photo note" : CheckMemory.getExternalStoragePath() + "/DCIM/Photo note";
    public static final String OCR_TEMP_FILEPATH = "/.OCRTemp";
    public static final String OCR_TEMP_FILENAME = "CapturedImage.jpg";
    public static final String OCR_TEMP_BEFORE_PERSPECTIVE_FILENAME = "BeforePerspectiveImage.jpg";
    public static final String OCR_TEMP_SHARE_FILENAME = "shareTempImage.jpg";
    public static final String OCR_TEMP_CROPPED_IMAGE_FILENAME = "PostViewCroppedTempImage.jpg";


    /**
     * Creates a jpeg filename with the specified date. The date_taken should be
     * in milliseconds since epoch.
     */
    public static String createName(long dateTaken) {
        return DateFormat.format("yyyyMMdd_kkmmss", dateTaken).toString();
    }

    /**
     * Appends the count after an underscore, so count 2 gives the timestamp followed by _2,
     * telling apart names taken in the same second.
     */
    public static String createName(long dateTaken, int count) {
        return DateFormat.format("yyyyMMdd_kkmmss", dateTaken).toString() + "_" + count;
    }
    
    /**
     * The extension is joined with an underscore, not a dot, so passing jpg yields the timestamp
     * followed by _jpg.
     */
    public static String createName(long dateTaken, String extension) {
        return DateFormat.format("yyyyMMdd_kkmmss", dateTaken).toString() + "_" + extension;
    }

    /**
     * Writes source compressed as JPEG at quality 100, or writes jpegData as-is when source is
     * null. source wins when both are given, and when neither is given an empty file is left.
     * Returns false on any I/O failure, and the stream is closed in every case.
     */
    public static boolean addImage(String fold_path, String title, long date, Bitmap source, byte[] jpegData) {
        OutputStream outstream = null;
        try {
            File dir_path = new File(fold_path);
            if (dir_path != null && !dir_path.exists())
                dir_path.mkdirs();
            File file = new File(fold_path, title);
            outstream = new FileOutputStream(file);
            if(source != null) {
                source.compress(Bitmap.CompressFormat.JPEG, 100, outstream);
            } else if (outstream != null && jpegData != null) {
                outstream.write(jpegData);
            }

            file.setLastModified(date);
        } catch (FileNotFoundException ex) {
            Log.w(TAG, ex);
            return false;
        } catch (IOException ex1) {
            Log.w(TAG, ex1);
            return false;
        } finally {
            if (outstream != null) {
                try {
                    outstream.close();
                } catch (IOException e) {
                    Log.w(TAG, e);
                }
            }
        }

        return true;
    }
    
    public static boolean addThumbnailImage(Context ctx, String fold_path, String title, long date, int quality, Bitmap source, byte[] jpegData) {
        OutputStream outputStream = null;
        boolean result = false;

        // All five arguments must be non-null, jpegData included; otherwise nothing is written and
        // false is returned.
        if(ctx != null && fold_path != null && title != null && source != null && jpegData != null) {
            try {
                File dirPath = new File(fold_path);

                if(dirPath != null && (!dirPath.exists())) {
                    // Permissions are widened only for a folder this call just created, making it
                    // readable and searchable by all users.
                    if(dirPath.mkdirs()) {
                        dirPath.setReadable(true, false);
                        dirPath.setExecutable(true, false);
                    }
                }

                File file = new File(fold_path, title);

                outputStream = new FileOutputStream(file);
                if(source != null) {
                    source.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);

                    if(ctx != null) {
                        // Asks the media scanner to index the new file.
                        final Intent intent = new Intent("android.intent.action.MEDIA_SCAN", Uri.fromFile(file));
                        ctx.sendBroadcast(intent);
                    }
                    file.setReadable(true, false);
                    file.setLastModified(date);
                    result = true;
                }
            } catch (FileNotFoundException ex) {
                Log.w(TAG, ex);
                result = false;
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        Log.w(TAG, e);
                    }
                }
            }
        } else {
            // Logs one null flag per argument in parameter order. For example, a missing title and
            // jpegData print false,false,true,false,true.
            Log.e(TAG, "addThumbnailImage : Invalid data :" + (ctx == null) + "," + (fold_path == null) + ","+ (title == null) + "," + (source == null) + "," + (jpegData == null));
        }

        return result;
    }

    // Sets the size of the given image.
    public static void setImageSize(ContentResolver resolver, Uri imageUri, long size) {
        // Writes only the SIZE column of the row at imageUri.
        ContentValues values = new ContentValues();
        values.put(Media.SIZE, size);
        resolver.update(imageUri, values, null, null);
    }

    public static String convertGpsToExif(double coord) {
        // FORMAT_SECONDS yields degrees:minutes:seconds, so 10.25 gives 10:15:0. Any other shape
        // returns null.
        String coordinate = Location.convert(coord, Location.FORMAT_SECONDS);
        String split[] = coordinate.split(":");

        if (split.length != 3)
            return null;

        int hour = Integer.parseInt(split[0]);
        int minute = Integer.parseInt(split[1]);
        // Commas are turned into dots because the seconds may be formatted with a comma as the
        // locale's decimal separator.
        double second = Double.parseDouble(split[2].replace(',', '.'));

        // Seconds become a rational over 10000, truncated: 36.12345 seconds gives 361234/10000,
        // and 10.25 ends as 10/1,15/1,0/10000.
        return String.format(Locale.US, "%d/1,%d/1,%d/10000", hour, minute, (int) (second*10000));
    }
}
