// Stands in for the maker's denoise and focus-measure library: 3x3 median denoise, Laplacian-variance sharpness, luma standard deviation.
package com.sec.android.app.ocr;

public final class OcrDNR {
    private OcrDNR() {
    }

    public static void ProcessDNR(int[] argb, int width, int height) {
        int[] src = argb.clone();
        int[] v = new int[9];
        for (int y = 1; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
                int p = y * width + x, out = argb[p] & 0xFF000000;
                for (int shift = 0; shift <= 16; shift += 8) {
                    int n = 0;
                    for (int dy = -width; dy <= width; dy += width) {
                        for (int dx = -1; dx <= 1; dx++) {
                            int c = (src[p + dy + dx] >> shift) & 0xff, j = n++;
                            for (; j > 0 && v[j - 1] > c; j--) v[j] = v[j - 1];
                            v[j] = c;
                        }
                    }
                    out |= v[4] << shift;
                }
                argb[p] = out;
            }
        }
    }

    public static int getGlobalSharpness(byte[] yuv, int width, int height) {
        return (int) Math.round(variance(yuv, width, 0, 0, width, height, true));
    }

    public static int getCenterSharpness(byte[] yuv, int width, int height) {
        return (int) Math.round(variance(yuv, width, width / 4, height / 4, width * 3 / 4, height * 3 / 4, true));
    }

    public static int getGlobalStdDev(byte[] yuv, int width, int height) {
        return (int) Math.round(Math.sqrt(variance(yuv, width, 0, 0, width, height, false)));
    }

    public static int getCenterStdDev(byte[] yuv, int width, int height) {
        return (int) Math.round(Math.sqrt(variance(yuv, width, width / 4, height / 4, width * 3 / 4, height * 3 / 4, false)));
    }

    // Variance over the luma rectangle [x0,x1)x[y0,y1) of either the luma itself or its 4-neighbour Laplacian.
    private static double variance(byte[] y, int w, int x0, int y0, int x1, int y1, boolean laplacian) {
        if (laplacian) {
            x0 = Math.max(x0, 1);
            y0 = Math.max(y0, 1);
            x1 = Math.min(x1, w - 1);
            y1 = Math.min(y1, y.length / w - 1);
        }
        double sum = 0, sq = 0;
        long n = 0;
        for (int r = y0; r < y1; r++) {
            for (int c = x0; c < x1; c++) {
                int p = r * w + c, v = y[p] & 0xff;
                if (laplacian) {
                    v = (y[p - 1] & 0xff) + (y[p + 1] & 0xff) + (y[p - w] & 0xff) + (y[p + w] & 0xff) - 4 * v;
                }
                sum += v;
                sq += (double) v * v;
                n++;
            }
        }
        if (n == 0) return 0;
        double mean = sum / n;
        return Math.max(0, sq / n - mean * mean);
    }
}
