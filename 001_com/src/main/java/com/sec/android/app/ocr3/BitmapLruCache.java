/*
 * LRU cache of bitmaps keyed by string, with each entry weighed by its byte count, so maxSize is a
 * budget in bytes.
 */
package com.sec.android.app.ocr3;

import android.graphics.Bitmap;
import android.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap> {

    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return getBitmapSize(key, bitmap);
    }

    protected int getBitmapSize(String key, Bitmap value) {
        return value.getByteCount();
    }
}
