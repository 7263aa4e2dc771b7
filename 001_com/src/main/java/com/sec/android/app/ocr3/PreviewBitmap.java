package com.sec.android.app.ocr3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Holds one decoded preview bitmap and reuses a 16 KB scratch buffer across decodes.
 */
public class PreviewBitmap
{
    /**
     * Handed to BitmapFactory as inTempStorage so repeated decodes share one scratch array.
     */
    private byte[] decodeBuffer = new byte[16384];
    private int   sampleIndex;
    private Bitmap bitmap;
    private byte[] jpegData;

    /**
     * Decodes the image data into the bitmap, applying the given
     * inSampleSize. If there is no data or the decoding fails, a blank
     * 480x360 bitmap is created instead.
     */
    
    public void decode(byte[] data, int inSampleSize)
    {
        jpegData = data;
        sampleIndex = 0;

        if (jpegData != null)
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inPreferQualityOverSpeed = false;
            options.inTempStorage = decodeBuffer;

            // These out fields are overwritten by the decoder, so they do not force the result
            // size.
            options.outWidth = 480;
            options.outHeight = 360;

            // The previous bitmap is recycled before decoding so two full bitmaps are not held at
            // once.
            if (bitmap != null)
            {
                bitmap.recycle();
                bitmap = null;
            }
            bitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);

            if (bitmap == null)
            {
                bitmap = Bitmap.createBitmap(480, 360,
                        Bitmap.Config.ARGB_8888);
            }
        }
        else
        {
            bitmap = Bitmap.createBitmap(480, 360, Bitmap.Config.ARGB_8888);
        }

    }

    /**
     * Completely release this bitmap, it is not re-usable after this call
     */
    public void release()
    {
        jpegData = null;
        decodeBuffer = null;
        if (bitmap != null)
        {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public void setSampleIndex(int sampleIndex)
    {
        this.sampleIndex = sampleIndex;
    }
}
