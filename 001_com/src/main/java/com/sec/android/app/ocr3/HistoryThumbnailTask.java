/*
 * Fills a list row's thumbnail after a cache miss. Posted by HistoryListAdapter.bindView, it runs
 * later on the same looper, loads the image, turns it by its orientation, caches it and sets it on
 * the row's icon.
 */
package com.sec.android.app.ocr3;

import android.graphics.Bitmap;
import android.widget.ImageView;

class HistoryThumbnailTask implements Runnable{
    final HistoryListAdapter adapter;
    private final HistoryItem item;
    private final ImageView imageView;
    
    HistoryThumbnailTask(HistoryListAdapter adapter, HistoryItem item, ImageView imageView) {
        this.adapter = adapter;
        this.item = item;
        this.imageView = imageView;
    }
    
    @Override
    public void run() {
        // If loading yields null, nothing is cached and the icon keeps its current image.
        Bitmap bitmap = BitmapLoader.loadBitmap(item.imagePath, 1);
        if (bitmap != null) {
            int orientation = ImageManager.getOrientation(item.imagePath);

            if (orientation != 0) {
                bitmap = ImageManager.rotateBitmap(bitmap, orientation);
            }

            adapter.history.thumbnailCache.addBitmap2(item.imagePath, bitmap, orientation);

            if (imageView != null) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
