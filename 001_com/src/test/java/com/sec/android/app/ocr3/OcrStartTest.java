/*
 * Launches OCR through Device.launch with a generated scene picture and checks that it keeps
 * running, reports engine request code 4, has preview detection active and shows the capture,
 * more-options and history buttons. After Device.setUp(false), the same launch leaves the activity
 * finishing, so setUp has to be called before each launch.
 */
package com.sec.android.app.ocr3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.MakerAudio.class)
public class OcrStartTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void launcherStartShowsLivePreviewAndControls() throws Exception {
        Device.setUp(true);
        // The TemporaryFolder rule gives each test its own scene file and deletes it afterwards,
        // so one test's pictures never reach another.
        ActivityController<OCR> controller = Device.launch(OCR.class, Device.scene(folder.newFile("scene.jpg")), 3000);
        OCR ocr = controller.get();
        assertFalse(ocr.isFinishing());
        assertEquals(4, ocr.mTransform.getEngineState().getRequestCode());
        assertTrue(ocr.mTransform.isPreviewDetectActive());
        for (int id : new int[] {R.id.preview_capture_btn, R.id.preview_more_options_button, R.id.preview_history_btn}) {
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
