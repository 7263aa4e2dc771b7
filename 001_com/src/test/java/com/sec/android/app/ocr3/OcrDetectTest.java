/*
 * Runs the keyboard-started OCR flow end to end: an intent with OCR_SIP_TYPE starts the screen on
 * a scene from OcrCaptureTest, detection on the preview shows a popup for the matching word, and
 * its attach icon broadcasts the text back with the same type. detectAndAttach records the popup
 * title in shown before any edit, so tests compare what was shown with what was sent. The later
 * number test also follows the shutter path through GetTextActivity. Two further tests call word
 * selection and QR parsing directly on static data set on SecMOCR and QrCodeRecognizer.
 */
package com.sec.android.app.ocr3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.sec.barcode.QrCodeRecognizer;
import com.welrelio.ocr.SecMOCR;

import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Real-time detection with its popup, QR codes in the preview, a keyboard's real-time text: from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.MakerAudio.class)
public class OcrDetectTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set before any edit, so it keeps the detected title even when the sent text was changed.
     */
    private String shown;

    @After
    public void tearDown() {
        // Runs the shared pause helper after every test, including one that fails partway.
        OcrCaptureTest.pause();
    }

    /**
     * A keyboard starts OCR for the given SIP type; waits for the popup, edits its title when asked and taps its
     * attach icon; returns the broadcast.
     */
    private Intent detectAndAttach(int sipType, String edit, String qr, String... lines) throws Exception {
        Device.setUp(true);
        OCR ocr = OcrCaptureTest.start(new Intent().putExtra("OCR_SIP_TYPE", sipType),
                OcrCaptureTest.scene(folder.newFile("s.jpg"), qr, lines));
        // The popup comes from preview frames recognised over time, so it is waited for rather
        // than checked at once.
        OcrCaptureTest.until(() -> ocr.previewView.isPopupShowing());
        View popup = ocr.previewView.popup.getContentView();
        shown = ((TextView) popup.findViewById(R.id.preview_popup_title)).getText().toString();
        if (edit != null) {
            // The edit icon makes the title editable; IME_ACTION_DONE then commits the typed text,
            // as a keyboard's done key would.
            popup.findViewById(R.id.directlink_popup_edit).performClick();
            EditText title = popup.findViewById(R.id.preview_popup_title);
            title.setText(edit);
            title.onEditorAction(EditorInfo.IME_ACTION_DONE);
        }
        popup.findViewById(R.id.preview_sip_popup_attach).performClick();
        // Attaching finishes the screen and sends a broadcast, and only the last broadcast sent is
        // read.
        assertTrue(ocr.isFinishing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent sip = sent.get(sent.size() - 1);
        assertEquals("com.sec.android.app.ocr3.OCR_SIP_TEXT", sip.getAction());
        assertEquals(sipType, sip.getIntExtra("OCR_SIP_TYPE", 0));
        return sip;
    }

    @Test
    public void previewFramesShowThePopupOfTheFocusedLinkAndAttachSendsIt() throws Exception {
        // Type 3 asks for a URL: with a phone number and a URL in the scene, the URL is shown and
        // sent.
        assertEquals("www.example.com", detectAndAttach(3, null, null, "Call 0123456789", "www.example.com").getStringExtra("OCR_SIP_TEXT"));
        assertEquals("www.example.com", shown);
    }

    @Test
    public void theEditedPopupTitleIsWhatIsSent() throws Exception {
        // The sent text is the edited one while shown still holds the detected URL.
        assertEquals("www.example.net", detectAndAttach(3, "www.example.net", null, "Call 0123456789", "www.example.com").getStringExtra("OCR_SIP_TEXT"));
        assertEquals("www.example.com", shown);
    }

    @Test
    public void qrCodeInThePreviewShowsItsLinkPopup() throws Exception {
        // With no text lines in the scene, the link can only come from the QR code.
        assertEquals("http://www.example.org", detectAndAttach(3, null, "http://www.example.org").getStringExtra("OCR_SIP_TEXT"));
    }

    /** A keyboard starts OCR for a phone number (SIP type 2); returns it once a later preview pass has shown the popup again. */
    private OCR numberPopupAfterTheNextPass() throws Exception {
        Device.setUp(true);
        OCR ocr = OcrCaptureTest.start(new Intent().putExtra("OCR_SIP_TYPE", 2),
                OcrCaptureTest.scene(folder.newFile(), null, "Phone 6175550142"));
        OcrCaptureTest.until(() -> ocr.previewView.isPopupShowing());
        // Waiting for the hide and the second show ensures the popup seen comes from a later pass,
        // not the first.
        OcrCaptureTest.until(() -> !ocr.previewView.isPopupShowing()); // the next pass hides it on the main thread
        OcrCaptureTest.until(() -> ocr.previewView.isPopupShowing());
        return ocr;
    }

    private static String sentText() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1).getStringExtra("OCR_SIP_TEXT");
    }

    @Test
    public void laterPreviewPassesKeepTheNumberForInsertAndForTheShutter() throws Exception {
        // Attaching from the popup sends only the detected number, without the word before it.
        numberPopupAfterTheNextPass().previewView.popup.getContentView().findViewById(R.id.preview_sip_popup_attach).performClick();
        assertEquals("6175550142", sentText());

        // The first screen is paused before a second one is started for the shutter case.
        OcrCaptureTest.pause();
        OCR ocr = OcrCaptureTest.shoot(numberPopupAfterTheNextPass(), android.view.KeyEvent.KEYCODE_CAMERA);
        ShadowActivity.IntentForResult started = shadowOf(ocr).getNextStartedActivityForResult();
        // The shutter opens the text result screen for a result with request code 2007.
        assertEquals(2007, started.requestCode);
        GetTextActivity text = Robolectric.buildActivity(GetTextActivity.class, started.intent).setup().get();
        shadowOf(text).clickMenuItem(R.id.gettext_menu_done);
        // Hands the result screen's done result back to the camera screen, which then sends the
        // whole recognised line rather than the number alone.
        shadowOf(ocr).receiveResult(started.intent, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        assertEquals("Phone 6175550142", sentText());
    }

    @Test
    public void theFocusedPopupIsTheNearestWordOfTheAskedLinkType() throws Exception {
        Device.setUp(true);
        OCR ocr = Robolectric.buildActivity(OCR.class).create().get();
        // The special-word data are static fields set directly, so findPopupIndex works on them
        // without any recognition pass.
        SecMOCR.specialWordNum = 3;
        SecMOCR.specialWords = new String[] {"0123456789", "www.example.com", "me@example.com"};
        SecMOCR.specialWordTypes = new int[] {11, 14, 15};
        // The number and the e-mail lie on rows 900 to 960, the URL higher on rows 700 to 760.
        SecMOCR.specialWordRects = new Rect[] {new Rect(100, 900, 500, 960), new Rect(100, 700, 900, 760), new Rect(600, 900, 980, 960)};
        int[] found = new int[5];
        for (int type = 0; type < 5; type++) {
            // Types 0 to 4 are asked in turn; the word types 11, 14 and 15 belong to the number,
            // the URL and the e-mail as set above.
            found[type] = ocr.findPopupIndex(type);
        }
        // any link, e-mail, phone, URL, anything: the URL lies outside the focus area but within its limit
        assertArrayEquals(new int[] {0, 2, 0, 1, 0}, found);
    }

    @Test
    public void qrTextIsTypedByItsScheme() throws Exception {
        QrCodeRecognizer.results = new String[] {"mailto:me@example.com"};
        QrCodeRecognizer.outputItems = new int[] {0, 1, 0, 20, 2};
        // Parses the static results and items set above; the mailto: scheme is dropped from the
        // decoded text, which gets QR type 1.
        QrCodeRecognizer.parseResults();
        assertArrayEquals(new String[] {"me@example.com"}, QrCodeRecognizer.getDecodedTexts());
        assertArrayEquals(new int[] {1}, QrCodeRecognizer.getQrTypes());
    }
}
