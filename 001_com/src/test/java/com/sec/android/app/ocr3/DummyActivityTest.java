/*
 * Checks that a cover-closed broadcast makes the running OCR screen start DummyActivity, and that
 * DummyActivity then stays open until a matching broadcast reports the cover open again. Device
 * prepares the simulated phone and launches OCR with a generated scene file, and each broadcast is
 * followed by idling the main looper so the receivers actually run before the assertions.
 */
package com.sec.android.app.ocr3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.MakerAudio.class)
public class DummyActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void coverClosedShowsDummyScreenAndCoverOpenClosesIt() throws Exception {
        Device.setUp(true);
        OCR ocr = Device.launch(OCR.class, Device.scene(folder.newFile("scene.jpg")), 1000).get();
        // The "coverOpen" extra set to false is what OCR reacts to here, and the started intent is
        // read from the shadow afterwards.
        ocr.sendBroadcast(new Intent("com.samsung.cover.OPEN").putExtra("coverOpen", false));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(ocr).getNextStartedActivity();
        assertEquals(DummyActivity.class.getName(), started.getComponent().getClassName());

        DummyActivity dummy = Robolectric.buildActivity(DummyActivity.class, started).setup().get();
        // A second closed report is sent to DummyActivity itself to show it ignores that value and
        // only finishes on true.
        dummy.sendBroadcast(new Intent("com.samsung.cover.OPEN").putExtra("coverOpen", false));
        ShadowLooper.idleMainLooper();
        assertFalse(dummy.isFinishing());
        dummy.sendBroadcast(new Intent("com.samsung.cover.OPEN").putExtra("coverOpen", true));
        ShadowLooper.idleMainLooper();
        assertTrue(dummy.isFinishing());
    }
}
