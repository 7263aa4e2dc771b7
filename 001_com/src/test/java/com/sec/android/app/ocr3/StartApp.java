/*
 * Launches OCR the same way OcrStartTest does, on a 360x640 dp xxhdpi screen. It prints whether
 * OCR resumed and whether the engine request code is 4, lists the visible views and writes the
 * window picture. -Dmillis replaces the third launch argument, which defaults to 3000.
 */
package com.sec.android.app.ocr3;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The README's start command: starts OCR from the launcher on the maker's phone with the camera stand-in showing
 * -Dscene (a generated page when not given), prints the visible views and writes a picture of the window to -Dshot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = Device.MakerAudio.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Device.setUp(true);
        String given = System.getProperty("scene", "");
        // An empty -Dscene makes a temporary file through Device.scene. A given path is used as it
        // is, without checking that it exists.
        File scene = given.isEmpty() ? Device.scene(File.createTempFile("scene", ".jpg")) : new File(given);
        OCR ocr = Device.launch(OCR.class, scene, Long.getLong("millis", 3000)).get();
        System.out.println("OCR resumed: " + !ocr.isFinishing() + ", preview running: " + (ocr.mTransform.getEngineState().getRequestCode() == 4));
        Device.printViews(ocr.getWindow().getDecorView(), System.out, "");
        // The default target/ocr3.png is relative, so it resolves against the working directory.
        File shot = new File(System.getProperty("shot", "target/ocr3.png"));
        Device.picture(ocr, scene, shot);
        System.out.println("picture of the window: " + shot.getAbsolutePath());
    }
}
