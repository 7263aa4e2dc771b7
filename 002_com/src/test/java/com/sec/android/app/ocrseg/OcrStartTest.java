package com.sec.android.app.ocrseg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.io.File;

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

    @Test
    public void deviceOfAnotherMakerIsRefused() throws Exception {
        Device.setUp(false);
        ActivityController<OCR> controller = Device.launch(OCR.class, null, 100);
        assertTrue(controller.get().isFinishing());
    }
}
