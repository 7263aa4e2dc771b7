/*
 * Launches the OCR activity under Robolectric through Device and checks how it starts. With
 * Device.setUp(true) and a generated scene image, the activity stays open, its engine preview runs
 * and four preview controls are visible. With setUp(false), it is already finishing after the
 * launch. JUnit runs leaveApp's Device.closeAll after every test, whether it passed or not.
 */
package com.sec.android.app.ocrseg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OcrStartTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void leaveApp() {
        Device.closeAll();
    }

    @Test
    public void launcherOpensTheLivePreviewWithItsControls() throws Exception {
        Device.setUp(true);
        // The last argument is a run time in milliseconds, as StartApp's millis property shows.
        // The 2000 here gives the preview time to start before the checks.
        ActivityController<OCR> controller = Device.launch(OCR.class, Device.scene(folder.newFile("scene.jpg")), 2000);
        OCR ocr = controller.get();
        assertFalse(ocr.isFinishing());
        assertTrue(ocr.getOCREngine().isPreviewStarted());
        for (int id : new int[] {R.id.preview_capture_btn, R.id.preview_icon_flash, R.id.preview_load_image, R.id.preview_guideline}) {
            assertEquals(View.VISIBLE, ocr.findViewById(id).getVisibility());
        }
    }

    @Test
    public void deviceOfAnotherMakerIsRefused() throws Exception {
        Device.setUp(false);
        ActivityController<OCR> controller = Device.launch(OCR.class, null, 100);
        assertTrue(controller.get().isFinishing());
    }
}
