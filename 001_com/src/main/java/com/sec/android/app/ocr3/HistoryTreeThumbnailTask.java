/*
 * Fills a child row's thumbnail after a cache miss for HistoryTreeAdapter. Posted from
 * bindChildView, it later loads the image, turns it by its orientation, caches it and shows it in
 * the icon.
 */
package com.sec.android.app.ocr3;

import android.graphics.Bitmap;
import android.widget.ImageView;

class HistoryTreeThumbnailTask implements Runnable{
    final HistoryTreeAdapter adapter;
    private final HistoryItem item;
    private final ImageView imageView;
    
    HistoryTreeThumbnailTask(HistoryTreeAdapter adapter, HistoryItem item, ImageView imageView) {
        this.adapter = adapter;
        this.item = item;
        this.imageView = imageView;
    }
    
    @Override
    public void run() {
        Bitmap bitmap = BitmapLoader.loadBitmap(item.imagePath, 1);
        if (bitmap != null) {
            int orientation = ImageManager.getOrientation(item.imagePath);

            if (orientation != 0) {
                bitmap = ImageManager.rotateBitmap(bitmap, orientation);
            }

            // The rotated bitmap is cached together with its orientation, which
            // ThumbnailCache.getBitmap2 later compares with the source image.
            adapter.history.thumbnailCache.addBitmap2(item.imagePath, bitmap, orientation);

            if (imageView != null) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
