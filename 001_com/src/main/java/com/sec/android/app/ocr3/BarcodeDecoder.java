/*
 * Runs QR-code recognition over a whole ARGB int frame and keeps the outcome as a result type, a
 * text, a bounding rectangle and a validity flag. decode first clears the previous outcome through
 * reset and passes the full frame to QrCodeRecognizer. It then maps the recognizer's type array to
 * one result type and keeps either the first text or all texts joined by the platform line
 * separator. The getters only read what decode or reset last set, so callers check isValid first.
 */
package com.sec.android.app.ocr3;

import android.graphics.Rect;

import com.sec.barcode.QrCodeRecognizer;

/**
 * This is wrapper class for barcode JNI library.
 */

public class BarcodeDecoder {
    private int resultType;
    private String text;
    private Rect bounds;
    private boolean valid;

    public BarcodeDecoder() {
        resultType = -1;
        text = null;
        bounds = null;
        valid = false;
    }

    /**
     * Null entries are skipped, and a separator follows every entry except the one at the last
     * index, so ["a", null, "b"] gives "a", separator, "b"; an empty array gives "" and a null
     * array gives null.
     */
    private String joinLines(String[] lines) {
        String result = null;
        int i = 0;

        if (lines == null)
            return null;

        result = "";
        for(i = 0; i < lines.length; i++) {
            if (lines[i] == null) {
                continue;
            }

            if (i == (lines.length - 1))
                result = result + lines[i];
            else
                result = result + lines[i] + System.getProperty("line.separator");
        }
        return result;
    }

    public void decode(int[] data, int width, int height){
        String[] tmpTexts = null;
        int[] tmpTypes = null;
        Rect tmpRect = null;

        // Clearing first means a failed or empty recognition leaves valid false, type -1 and null
        // text and bounds instead of the previous frame's result.
        reset();
        if (data == null) {
            valid = false;
            return;
        }

        // The region passed covers the whole frame, from (0, 0) to (width-1, height-1).
        QrCodeRecognizer.setJPEGDataQRcode(data, width, height, 0, 0, width-1, height-1);
        if (QrCodeRecognizer.startQRcodeRecognition() == true) {
            if (QrCodeRecognizer.results != null && QrCodeRecognizer.qrRect != null) {
                tmpTexts = QrCodeRecognizer.getDecodedTexts();
                tmpRect = QrCodeRecognizer.getQrRect();
                tmpTypes = QrCodeRecognizer.getQrTypes();
        
                if (tmpTexts != null && tmpRect != null && tmpTypes != null) {
                    // With several types, or none, the result is 32 when at least two are among 1
                    // to 4 and 31 otherwise; for example {1, 5, 3} counts two and gives 32, while
                    // {2, 7} gives 31.
                    if (tmpTypes.length != 1) {
                        int typedCnt = 0;
                        int i = 0;
        
                        // count results of the types 1 to 4
                        for (i = 0; i < tmpTypes.length; i++) {
                            if (tmpTypes[i] == 2
                                    || tmpTypes[i] == 1
                                    || tmpTypes[i] == 3
                                    || tmpTypes[i] == 4) {
                                typedCnt++;
                            }
                        }
        
                        if (typedCnt >= 2) {
                            resultType = 32;
                        } else {
                            resultType = 31;
                        }
                    } else {
                        // A single type maps 2 to 14, 1 to 15, 3 to 11 and any other value to 31.
                        if (tmpTypes[0] == 2) {
                            resultType = 14;
                        } else if (tmpTypes[0] == 1) {
                            resultType = 15;
                        } else if (tmpTypes[0] == 3) {
                            resultType = 11;
                        } else {
                            resultType = 31;
                        }
        
                    }
        
                    // result types 31 and 32 join all decoded lines
                    if (resultType == 31
                            || resultType == 32) {
                        text = joinLines(tmpTexts);
                    } else {
                        text = new String(tmpTexts[0]);
                    }

                    // The bounds are a new Rect with the same edges, so later changes to the
                    // recognizer's rectangle do not alter it.
                    bounds = new Rect(tmpRect.left, tmpRect.top, tmpRect.right, tmpRect.bottom);
                    valid = true;
                }
            }
        } else {
            valid = false;
        }
    }

    public void reset() {
        resultType = -1;
        text = null;
        bounds = null;
        valid = false;
    }

    public int getResultType() {
        return resultType;
    }

    public String getText() {
        return text;
    }

    public Rect getBounds() {
        return bounds;
    }

    public boolean isValid() {
        return valid;
    }
}
