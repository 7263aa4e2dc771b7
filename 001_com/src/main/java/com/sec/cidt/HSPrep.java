/*
 * Wraps one native Bitmap-to-Bitmap call from a library loaded at class initialization.
 */
package com.sec.cidt;

import android.graphics.Bitmap;

public class HSPrep {
    static {
        try {
            System.loadLibrary("CidtIPPA");
        }
        catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }
    public static final native Bitmap ImageBW(Bitmap input);
}
