/*
 * Keeps history thumbnails in two levels: a byte-weighed in-memory LRU and a DiskCache in a
 * historyThumbnail folder, both keyed by a hash of the image path. getBitmap2 checks memory, then
 * disk, promoting disk hits into memory. It then compares the orientation recorded in the cached
 * file with the source image's orientation, and rotates and re-stores the thumbnail when they
 * differ. addBitmap2 writes both levels and records the orientation in the cached file. After
 * close2 the memory level is gone.
 */
package com.sec.android.app.ocr3;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.LruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/*
 * Memory and disk cache for the thumbnails shown in the OCR history.
 */
public class ThumbnailCache {

    private static final String TAG = ThumbnailCache.class.getSimpleName();

    /**
     * Budgets are in bytes because BitmapLruCache weighs entries by byte count: 50 MiB is
     * 52,428,800 bytes in memory, and 100 MiB goes to the disk cache.
     */
    private static final int MAX_MEMORY_CACHE_SIZE = 50 * 1024 * 1024;
    private static final int MAX_DISK_CACHE_SIZE = 100 * 1024 * 1024;

    private LruCache<String, Bitmap> memoryCache = new BitmapLruCache(MAX_MEMORY_CACHE_SIZE);
    private DiskCache diskCache = null;

    public ThumbnailCache(Context context) {
        File cacheDir = null;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Setting 0 puts the folder under the internal cache dir, and any other value uses the
        // external one.
        int storage = sharedPreferences.getInt("pref_setup_storage_key", 0);
        if (storage == 0) {
            cacheDir = new File(context.getCacheDir() + File.separator + "historyThumbnail");
        } else {
            cacheDir = new File(context.getExternalCacheDir() + File.separator + "historyThumbnail");
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        try {
            // If opening fails, diskCache stays null and every disk step below is skipped, leaving
            // a memory-only cache.
            diskCache = DiskCache.open(cacheDir, 1, 1, MAX_DISK_CACHE_SIZE);
        } catch (IOException e) {
            Log.e(TAG, "OCRDiskLruCache() - IOException!!");
        }
    }

    /**
     * A null path or bitmap is ignored. The callers shown pass a bitmap already rotated by
     * orientation. Memory is always overwritten, but the disk entry is written only when none
     * exists, as JPEG at quality 100.
     */
    public void addBitmap2(String imagePath, Bitmap bitmap, int orientation) {

        if ((imagePath == null) || (bitmap == null)) {
            return;
        }

        String key = hashKey(imagePath);

        if (memoryCache != null) {
            memoryCache.put(key, bitmap);
        }

        if (diskCache != null) {
            Snapshot snapshot = null;
            Editor editor = null;
            OutputStream out = null;

            try {
                snapshot = diskCache.get(key);
                if (snapshot == null) {
                    editor = diskCache.edit(key);
                    if (editor != null) {
                        out = editor.newOutputStream(0);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        editor.commit();
                        out.close();
                    }
                } else {
                    // An existing disk entry is kept as is, and its stream is only opened and
                    // closed.
                    snapshot.getStream(0).close();
                }
            } catch (IOException e) {
                Log.e(TAG, "addBitmap() - " + e);
            } catch (Exception e) {
                Log.e(TAG, "addBitmap() - " + e);
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (snapshot != null) {
                        snapshot.close();
                    }
                } catch (IOException e) {
                }
            }
            
            // Records the orientation in the metadata of the file at getFilePath(key), which
            // getBitmap2 reads back to detect a changed source orientation.
            ImageManager.setOrientation(getFilePath(key), ImageManager.orientationToExif(orientation));
        }
    }

    /**
     * imagePath must not be null, because hashKey dereferences it.
     */
    public Bitmap getBitmap2(String imagePath) {

        String key = hashKey(imagePath);

        Bitmap bitmap = null;

        if (memoryCache != null) {
            bitmap = memoryCache.get(key);
        }

        if ((bitmap == null) && (diskCache != null)) {
            Snapshot snapshot = null;
            InputStream input = null;
            try {
                snapshot = diskCache.get(key);
                if (snapshot != null) {
                    input = snapshot.getStream(0);
                    if (input != null) {
                        bitmap = BitmapFactory.decodeStream(input);
                        if ((memoryCache != null) && (bitmap != null)) {
                            memoryCache.put(key, bitmap);
                        }
                    }
                }
            } catch (IOException e) {
                Log.e(TAG, "getBitmap() - " + e);
            } finally {
                try {
                    if (input != null) {
                        input.close();
                    }
                    if (snapshot != null) {
                        snapshot.close();
                    }
                } catch (IOException e) {
                }
            }
        }

        if (bitmap != null) {

            int oldOrientation = ImageManager.getOrientation(getFilePath(key));
            int newOrientation = ImageManager.getOrientation(imagePath);

            if (oldOrientation != newOrientation) {
                // A negative angle is lifted by 360: cached 90 and source 0 give -90, which
                // becomes 270. The rotated bitmap then replaces both levels under the new
                // orientation, so the next call finds them equal.
                int angle = newOrientation - oldOrientation;
                if (angle < 0) {
                    angle += 360;
                }
                bitmap = ImageManager.rotateBitmap(bitmap, angle);
                deleteBitmap2(imagePath);
                addBitmap2(imagePath, bitmap, newOrientation);
            }
        }

        return bitmap;
    }

    public void deleteBitmap2(String imagePath) {
        String key = hashKey(imagePath);

        if (memoryCache != null) {
            memoryCache.remove(key);
        }

        if (diskCache != null) {
            try {
                diskCache.remove(key);
            } catch (IOException e) {
                Log.e(TAG, "deleteBitmap() - " + e);
            }
        }
    }

    /**
     * Memory is evicted and set to null, so later calls skip it. diskCache is set to null only
     * when it was open and closed without error.
     */
    public void close2() {
        
        if (memoryCache != null) {
            memoryCache.evictAll();
            memoryCache = null;
        }
        
        if (diskCache != null) {
            try {
                if (!diskCache.isClosed()) {
                    diskCache.close();
                    diskCache = null;
                }
            } catch (IOException e) {
                Log.e(TAG, "close - " + e);
            }
        }
    }

    /**
     * Evicts the least recently used thumbnails from memory until at most maxSize bytes remain.
     */
    public void resize(int maxSize) {
        memoryCache.trimToSize(maxSize);
    }

    /**
     * Unlike close2, both fields are kept. A failing disk delete is only logged.
     */
    public void clear() {
        if (memoryCache != null) {
            memoryCache.evictAll();
        }
        if (diskCache != null) {
            try {
                diskCache.delete();
            } catch (IOException e) {
                Log.e(TAG, "clear - " + e);
            }
        }
    }

    /**
     * Builds directory/key.0 for the disk entry, or returns an empty string when there is no disk
     * cache.
     */
    private String getFilePath(String key) {
        StringBuilder path = new StringBuilder();
        if (diskCache != null) {
            path.append(diskCache.getDirectory().toString());
            path.append(File.separator);
            path.append(key);
            path.append(".0");
        }
        return path.toString();
    }

    /**
     * Hashing turns any path into a fixed-length name without separators: SHA-1 gives 40 hex
     * characters. If SHA-1 is unavailable, the decimal String.hashCode is used instead, which can
     * be negative.
     */
    private String hashKey(String key) {
        String cacheKey;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("SHA1");
            mDigest.update(key.getBytes());
            cacheKey = bytesToHex(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    private String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking maps each signed byte to 0 to 255, and single digits get a leading zero:
            // byte 10 gives "0a", and byte -1 gives "ff".
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }
}
