/*
 * Clicks rows of the language list and reads OCRSettings.getEngineLanguage(true), which joins the
 * chosen names with '^'. Adding rows 2 and 3 to English (US) gives three languages, and a fourth
 * brings the maximum-limit toast for 3. Removing rows 2 and 3 and then unchecking row 0 brings the
 * minimum-limit toast and leaves row 0 checked. Apply stores English (US) alone and finishes the
 * activity.
 */
package com.sec.android.app.ocr3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingLanguageActivityTest {
    @Test
    public void chosenLanguagesPersistWithinLimits() {
        SettingLanguageActivity activity = Robolectric.setupActivity(SettingLanguageActivity.class);
        ListView list = activity.findViewById(R.id.language_list);
        list.performItemClick(null, 2, 2);
        list.performItemClick(null, 3, 3);
        // This is read before Apply is clicked, so each click must already be saved.
        assertEquals("English (US)^Chinese (Simplified)^French", new OCRSettings(activity).getEngineLanguage(true));

        list.performItemClick(null, 4, 4);
        assertEquals(activity.getString(R.string.ocr_language_setting_maximum_limit_message2, 3), ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, 2, 2);
        list.performItemClick(null, 3, 3);
        list.performItemClick(null, 0, 0);
        assertEquals(activity.getString(R.string.ocr_language_setting_minimum_limit), ShadowToast.getTextOfLatestToast());
        assertTrue(list.isItemChecked(0));

        activity.findViewById(R.id.language_apply).performClick();
        assertEquals("English (US)", new OCRSettings(activity).getEngineLanguage(true));
        assertTrue(activity.isFinishing());
    }
}
