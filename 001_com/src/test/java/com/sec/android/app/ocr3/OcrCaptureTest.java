/*
 * Runs OCR from the start screen against generated camera scenes and checks what it hands to the
 * result screens. scene draws the text lines and an optional QR code into a JPEG, start and
 * capture launch OCR through Device with that file, and until pumps the main looper while the
 * recognition threads work. The running controller is static and shared by the helpers, so every
 * test must pause it when done, which tearDown does, and a test that starts OCR again calls pause
 * first. Results are read from the intents OCR starts or broadcasts.
 */
package com.sec.android.app.ocr3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Capture and recognise, QR codes in a capture, a keyboard's capture: from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.MakerAudio.class)
public class OcrCaptureTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A landscape camera scene with big printed lines (upright on the portrait screen) and, if given, a QR code. */
    static File scene(File file, String qr, String... lines) throws Exception {
        // The canvas is a 1920 x 1080 landscape frame.
        Bitmap bitmap = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // Rotating by -90 degrees about the centre (960, 540) makes the text run up the landscape
        // frame, so it reads upright once the frame is shown on a portrait screen.
        canvas.rotate(-90, 960, 540);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(90);
        for (int i = 0; i < lines.length; i++) {
            // Each line sits 150 px below the previous one, starting at 300, so lines of 90 px
            // text don't overlap.
            canvas.drawText(lines[i], 600, 300 + 150 * i, paint);
        }
        if (qr != null) {
            // The 360 x 360 code is written pixel by pixel at x 780 to 1139 and y 360 to 719,
            // centred on (960, 540) since 780 + 180 = 960 and 360 + 180 = 540.
            BitMatrix code = new QRCodeWriter().encode(qr, BarcodeFormat.QR_CODE, 360, 360);
            for (int y = 0; y < 360; y++) {
                for (int x = 0; x < 360; x++) {
                    bitmap.setPixel(780 + x, 360 + y, code.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /**
     * Static so that start, pause and the tests all act on the same launched OCR.
     */
    private static ActivityController<OCR> running;

    /** Starts OCR as given, with the window focused as on the phone. */
    static OCR start(Intent intent, File scene) {
        // The volume list is static, so it is cleared before each launch to keep one from an
        // earlier test from being reused.
        StorageUtils.storageVolumes = null;
        running = Device.launch(intent, OCR.class, scene, 1000);
        // Focus is given by hand because the capture path waits for a focused window as on the
        // phone.
        running.windowFocusChanged(true);
        return running.get();
    }

    /** Pauses the OCR a test started, which waits for its recognition threads, so none runs into the next test. */
    static void pause() {
        if (running != null) {
            running.pause();
            running = null;
        }
    }

    @After
    public void tearDown() {
        pause();
    }

    /** Runs the main looper while the recognition threads work, until the condition holds. */
    static void until(BooleanSupplier done) throws InterruptedException {
        // Gives up after 90 seconds; each round runs the device loop for 100 and then sleeps 30 ms
        // so the worker threads can make progress.
        for (long end = System.currentTimeMillis() + 90000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Device.run(100);
            Thread.sleep(30);
        }
        // Asserts once more, so a timeout fails here instead of returning with the condition still
        // false.
        assertTrue(done.getAsBoolean());
    }

    /** Starts OCR, takes a picture with the shutter button (key -1) or a key, and returns OCR once it opened the result. */
    static OCR capture(Intent intent, File scene, int key) throws Exception {
        Device.setUp(true);
        return shoot(start(intent, scene), key);
    }

    /** Takes a picture on a started OCR with the shutter button (key -1) or a key, and returns it once it opened the result. */
    static OCR shoot(OCR ocr, int key) throws Exception {
        // as a user does, press once the preview shows and its first frame is taken (earlier presses are ignored)
        until(() -> ocr.getActionState() != 0 && ocr.mTransform.isPreviewDetectActive());
        // A negative key presses the on-screen shutter button; any other value is sent as a key
        // down followed by a key up.
        if (key < 0) {
            ocr.findViewById(R.id.preview_capture_btn).performClick();
        } else {
            ocr.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            ocr.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        // OCR has finished once it has started an activity; peek leaves that intent in place for
        // result to take.
        until(() -> shadowOf(ocr).peekNextStartedActivity() != null);
        return ocr;
    }

    private static Intent result(OCR ocr) {
        return shadowOf(ocr).getNextStartedActivity();
    }

    @Test
    public void shutterButtonOpensTheResultWithWordsRectsAndLinks() throws Exception {
        Intent result = result(capture(new Intent(), scene(folder.newFile("s.jpg"), null,
                "Call 0123456789", "Phone 0207 946 0321", "www.example.com", "see book.taxi-now.de"), -1));
        assertEquals(GetTextActivity.class.getName(), result.getComponent().getClassName());
        assertArrayEquals(new String[] {"Call", "0123456789", "Phone", "0207", "946", "0321", "www.example.com", "see", "book.taxi-now.de"},
                result.getStringArrayExtra("WHOLE_WORD_TEXT"));
        // The spaced number "0207 946 0321" comes out as one special word with its spaces removed.
        assertArrayEquals(new String[] {"0123456789", "02079460321", "www.example.com", "book.taxi-now.de"}, result.getStringArrayExtra("SPECIAL_WORD_TEXT"));
        assertArrayEquals(new int[] {11, 11, 14, 14}, result.getIntArrayExtra("SPECIAL_WORD_TYPE"));
        assertEquals(36, result.getIntegerArrayListExtra("WHOLE_WORD_RECT").size());
        assertTrue(new File(result.getStringExtra("FILE_PATH")).isFile());
        // the result screen links each of them, the spaced number and the country-domain address too
        android.text.Spanned shown = (android.text.Spanned) ((android.widget.TextView) Robolectric.buildActivity(GetTextActivity.class, result)
                .setup().get().findViewById(R.id.gettext_text)).getText();
        String[] links = new String[4];
        android.text.style.URLSpan[] spans = shown.getSpans(0, shown.length(), android.text.style.URLSpan.class);
        for (int i = 0; i < spans.length; i++) {
            links[i] = spans[i].getURL();
        }
        assertArrayEquals(new String[] {"tel:0123456789", "tel:02079460321", "http://www.example.com", "http://book.taxi-now.de"}, links);
    }

    @Test
    public void languagesChosenInTheSettingsAndInTheLanguageDialogAreRead() throws Exception {
        Device.setUp(true);
        // Settings are changed before capture, because capture runs Device.setUp again and the new
        // OCR must read the stored choice.
        SettingLanguageActivity settings = Robolectric.setupActivity(SettingLanguageActivity.class);
        ((android.widget.ListView) settings.findViewById(R.id.language_list)).performItemClick(null, 4, 4);
        settings.findViewById(R.id.language_apply).performClick();
        Intent result = result(capture(new Intent(), scene(folder.newFile(), null, "Größe Straße schön"), -1));
        assertArrayEquals(new String[] {"Größe", "Straße", "schön"}, result.getStringArrayExtra("WHOLE_WORD_TEXT"));

        // OCR's own dialog: German off, Portuguese on
        pause();
        OCR ocr = start(new Intent(), scene(folder.newFile(), null, "ação não coração"));
        // Cancelling a capture makes OCR show its language dialog, which the looper run below
        // displays.
        ocr.onCaptureCancelled();
        Device.run(100);
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // Row 4 is chosen here as well, so clicking it again turns it off, while row 8 turns
        // another language on.
        shadowOf(dialog).clickOnItem(4);
        shadowOf(dialog).clickOnItem(8);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Device.run(100);
        // shoot is used on the already started OCR, so the language choice made in its dialog is
        // kept.
        assertArrayEquals(new String[] {"ação", "não", "coração"}, result(shoot(ocr, -1)).getStringArrayExtra("WHOLE_WORD_TEXT"));
    }

    @Test
    public void twoRecognisedScenesAreListedInHistory() throws Exception {
        for (String line : new String[] {"First page", "Second page"}) {
            pause(); // on the phone the result screen has paused the OCR that opened it
            Intent result = result(capture(new Intent(), scene(folder.newFile(), null, line), -1));
            Robolectric.buildActivity(GetTextActivity.class, result).setup();
        }
        // After the loop, running holds the OCR started for the second scene.
        OCR ocr = running.get();
        ocr.findViewById(R.id.preview_history_btn).performClick();
        Intent opened = shadowOf(ocr).getNextStartedActivity();
        assertEquals(History.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, Robolectric.buildActivity(History.class, opened).setup().get().cursorAdapter.getCount());
    }

    @Test
    public void cameraKeyAndVolumeKeyTakeThePictureToo() throws Exception {
        File scene = scene(folder.newFile("s.jpg"), null, "Hello world");
        // capture runs setUp and starts a fresh OCR for each key, with the same scene file.
        for (int key : new int[] {KeyEvent.KEYCODE_CAMERA, KeyEvent.KEYCODE_VOLUME_DOWN}) {
            Intent result = result(capture(new Intent(), scene, key));
            assertArrayEquals(new String[] {"Hello", "world"}, result.getStringArrayExtra("WHOLE_WORD_TEXT"));
        }
    }

    @Test
    public void qrCodeInACaptureGoesToTheResultWithItsLinkType() throws Exception {
        Intent result = result(capture(new Intent(), scene(folder.newFile("s.jpg"), "http://www.example.org"), -1));
        assertTrue(result.getBooleanExtra("QRCODE_EXIST", false));
        assertEquals("http://www.example.org", result.getStringExtra("QRCODE_TEXT"));
        assertEquals(14, result.getIntExtra("QRCODE_TYPE", 0));
    }

    @Test
    public void withDeferredRecognitionTheKeyboardCaptureGoesThroughPostView() throws Exception {
        // The flag is static, so the finally block resets it and later tests run with the default
        // path.
        FeatureSettings.deferredRecognition = true;
        try {
            OCR ocr = capture(new Intent().putExtra("OCR_SIP_TYPE", 0), scene(folder.newFile("s.jpg"), null, "Hello world"), -1);
            ShadowActivity.IntentForResult started = shadowOf(ocr).getNextStartedActivityForResult();
            assertEquals(PostViewActivity.class.getName(), started.intent.getComponent().getClassName());
            assertEquals(2007, started.requestCode);
            // The result is fed back as if PostViewActivity returned it, and OCR answers by
            // sending the text as its last broadcast and finishing.
            shadowOf(ocr).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_TEXT, "Hello"));
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            assertEquals("Hello", sent.get(sent.size() - 1).getStringExtra("OCR_SIP_TEXT"));
            assertTrue(ocr.isFinishing());
        } finally {
            // Resetting here keeps the flag from staying on when an assertion above fails.
            FeatureSettings.deferredRecognition = false;
        }
    }

    @Test
    public void keyboardCaptureGoesThroughTheResultScreenAndBroadcastsItsText() throws Exception {
        OCR ocr = capture(new Intent().putExtra("OCR_SIP_TYPE", 0), scene(folder.newFile("s.jpg"), null, "Hello world"), -1);
        ShadowActivity.IntentForResult started = shadowOf(ocr).getNextStartedActivityForResult();
        assertEquals(2007, started.requestCode);
        GetTextActivity text = Robolectric.buildActivity(GetTextActivity.class, started.intent).setup().get();
        shadowOf(text).clickMenuItem(R.id.gettext_menu_done);
        // GetTextActivity's own result code and intent are passed to OCR under the request code it
        // was started with, as the framework would do.
        shadowOf(ocr).receiveResult(started.intent, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The latest broadcast is the one OCR sends in reply to the result.
        Intent sip = sent.get(sent.size() - 1);
        assertEquals("com.sec.android.app.ocr3.OCR_SIP_TEXT", sip.getAction());
        assertEquals("Hello world", sip.getStringExtra("OCR_SIP_TEXT"));
        assertTrue(ocr.isFinishing());
    }
}
