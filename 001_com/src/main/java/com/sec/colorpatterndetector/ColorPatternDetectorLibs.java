/*
 * Binds two native int-returning routines over raw image bytes, dimensions and a rectangular
 * region.
 */
package com.sec.colorpatterndetector;

public class ColorPatternDetectorLibs {
    static {
        // A load failure is not caught here, so the class fails to initialize.
        System.loadLibrary("MviColorPatternDetectorLibs");
    }

    public static native int GetDominantColorAndRatioInRect(byte[] srcData, int imgWidth, int imgHeight, int ROIX1, int ROIY1, int ROIX2, int ROIY2,
                                   int[] domColor, int[] domColorRatio, int domColorNo, int intenRatio);

    public static native int GetDominantPatternInRect(byte[] srcData, int imgWidth, int imgHeight, int ROIX1, int ROIY1, int ROIX2, int ROIY2, int IntensityRatio);
}
