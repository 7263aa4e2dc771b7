// Stand-in for the maker's QR image recognizer library (com.sec.android.qr); finds no code.
package com.sec.android.qr;

public class QrImageRecognizer {
    public static int recognizeQRImage(byte[] yuv, int width, int height) {
        return 0;
    }

    public static String getRecognizedText() {
        return null;
    }
}
