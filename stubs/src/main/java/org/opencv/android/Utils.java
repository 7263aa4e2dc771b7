// Stands in for OpenCV's Android helper org.opencv.android.Utils (no desktop OpenCV jar has it).
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {
    /** Copies the bitmap into mat as CV_8UC4 RGBA, as OpenCV's Android build does. */
    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] px = new int[w * h];
        // getPixels returns un-premultiplied colors for any config, while OpenCV's two-argument
        // call copies premultiplied bytes as stored.
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        byte[] b = new byte[px.length * 4];
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            b[4 * i] = (byte) (c >> 16);
            b[4 * i + 1] = (byte) (c >> 8);
            b[4 * i + 2] = (byte) c;
            b[4 * i + 3] = (byte) (c >>> 24);
        }
        mat.create(h, w, CvType.CV_8UC4);
        mat.put(0, 0, b);
    }
}
