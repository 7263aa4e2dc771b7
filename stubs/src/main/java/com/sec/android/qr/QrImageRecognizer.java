// Stand-in for the maker's QR image recognizer library (com.sec.android.qr), decoding with zxing.
package com.sec.android.qr;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class QrImageRecognizer {
    private static String text;

    /** Returns 1 when a QR code was found in the luminance plane, else 0. */
    public static int recognizeQRImage(byte[] yuv, int width, int height) {
        try {
            text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false)))).getText();
            return 1;
        } catch (Exception e) {
            text = null;
            return 0;
        }
    }

    public static String getRecognizedText() {
        return text;
    }
}
