/*
 * Robolectric tests of the About screen. One goes from the settings list to About, checks the
 * version text and checks that the update entry asks before connecting. The other confirms the
 * connect prompt, lets the check finish with no answer, and expects the unable-network toast with
 * the connecting dialog closed. Views are reached by position in the content layout, so changing
 * the child order breaks both tests.
 */
package com.sec.android.app.ocr3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    @Test
    public void aboutOpensFromSettingsAndOffersUpdate() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        ListView list = (ListView) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        // Position 4 is the first row after the update row, which SettingsActivity routes to
        // AboutActivity.
        list.performItemClick(null, 4, 4);
        assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        ViewGroup layout = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) layout.getChildAt(0)).getText().toString().startsWith("Version"));
        // Child 0 of the About layout holds the version text, and child 1 is clicked as the update
        // entry.
        layout.getChildAt(1).performClick();
        assertEquals(about.getString(R.string.ocr_update_connect_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void updateCheckWithoutAnAnswerClosesTheConnectingDialog() throws Exception {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        ((ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling first runs the click's posted work, so connectThread is set before it is joined.
        shadowOf(Looper.getMainLooper()).idle();
        // Waits up to 10 s for the thread, then idles again so the work it left for the main
        // thread shows the toast and closes the dialog.
        about.connectThread.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(about.getString(R.string.ocr_update_unable_network), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
