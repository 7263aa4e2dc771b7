/*
 * Builds OCRRecognitionService under Robolectric and wraps the binder from onBind in a Messenger.
 * request sends msg 7071 with a Bundle and a replyTo Messenger whose main-looper Handler stores
 * the reply. It then idles the looper and sleeps 50 ms, up to 1200 times, about a minute.
 * RECOGNITION_DATA_TYPE 9001 carries a JPEG path, 9002 a bitmap and 9003 a raw file path.
 * OCR_RECOG_RESULT is 0 with OCR_RECOG_TEXT on success, and errorCodes checks the other values.
 * -Dlog=true sends Robolectric logs to stdout.
 */
package com.sec.android.app.ocr3.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.welrelio.ocr.SecMOCR;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A client binds the recognition service, sends an image with its reply messenger and reads msg 7072. */
@RunWith(RobolectricTestRunner.class)
public class OCRRecognitionServiceTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Only the client Messenger is kept; the service object itself is not used again after onBind.
     */
    private Messenger service;

    @Before
    public void bind() {
        if (Boolean.getBoolean("log")) org.robolectric.shadows.ShadowLog.stream = System.out;
        service = new Messenger(Robolectric.buildService(OCRRecognitionService.class).create().get().onBind(new Intent()));
    }

    private static Bitmap textImage(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(96);
        canvas.drawText("HELLO WORLD", 40, 140, paint);
        return bitmap;
    }

    private File jpeg(Bitmap bitmap) throws Exception {
        File file = tmp.newFile("text.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Sends msg 7071 with the request and waits for the service's msg 7072. */
    private Bundle request(Bundle data) throws Exception {
        // A one-element array lets the anonymous Handler store the reply, since it can only
        // capture effectively final locals.
        final Bundle[] reply = new Bundle[1];
        Message msg = Message.obtain(null, 7071);
        msg.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message m) {
                // The handler runs inside idle() on the test thread, so a wrong message code fails
                // the test from there.
                assertEquals(7072, m.what);
                reply[0] = m.getData();
            }
        });
        msg.setData(data);
        service.send(msg);
        // The loop idles before it checks and sleeps, so a reply posted during a sleep is handled
        // on the next round. It sleeps only while nothing has arrived.
        for (int i = 0; i < 1200 && reply[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (reply[0] == null) Thread.sleep(50);
        }
        assertNotNull("no reply", reply[0]);
        return reply[0];
    }

    /**
     * A null path is put into the Bundle unchanged, which errorCodes uses to get code 4.
     */
    private Bundle path(int type, String path) throws Exception {
        Bundle b = new Bundle();
        b.putInt("RECOGNITION_DATA_TYPE", type);
        b.putString("RECOGNITION_FILE_PATH", path);
        return request(b);
    }

    private Bundle bitmap(Bitmap bitmap) throws Exception {
        Bundle b = new Bundle();
        b.putInt("RECOGNITION_DATA_TYPE", 9002);
        b.putParcelable("RECOGNITION_BITMAP_DATA", bitmap);
        return request(b);
    }

    /**
     * The text is checked by substring, so spacing, line breaks or extra characters around the two
     * words do not matter.
     */
    private static void assertText(Bundle reply) {
        assertEquals(0, reply.getInt("OCR_RECOG_RESULT"));
        String text = reply.getString("OCR_RECOG_TEXT");
        assertTrue(text, text.contains("HELLO") && text.contains("WORLD"));
    }

    @Test
    public void jpegFilePathGivesItsText() throws Exception {
        assertText(path(9001, jpeg(textImage(960, 200)).getPath()));
    }

    @Test
    public void bitmapGivesItsText() throws Exception {
        assertText(bitmap(textImage(960, 200)));
    }

    @Test
    public void rawFileGivesItsText() throws Exception {
        Bitmap image = textImage(960, 200);
        // The raw file holds a big-endian int width, then height, through DataOutputStream, then
        // the pixels as copyPixelsToBuffer gives them, 4 bytes each for ARGB_8888. For 960x200
        // that is 768000 bytes after an 8-byte header.
        ByteBuffer pixels = ByteBuffer.allocate(image.getByteCount());
        image.copyPixelsToBuffer(pixels);
        File raw = tmp.newFile("text.raw");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(raw))) {
            out.writeInt(image.getWidth());
            out.writeInt(image.getHeight());
            out.write(pixels.array());
        }
        assertText(path(9003, raw.getPath()));
    }

    @Test
    public void errorCodes() throws Exception {
        // Integer division makes width*height at least maxPixelCount - 3999 + 16000, so it is
        // always over the limit. For example, a limit of 8,000,000 gives height 2004 and 8,016,000
        // pixels. Such a bitmap must return code 3.
        int width = 4000, height = SecMOCR.maxPixelCount / width + 4;
        assertEquals(3, bitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)).getInt("OCR_RECOG_RESULT"));
        File notImage = tmp.newFile("note.jpg");
        try (FileOutputStream out = new FileOutputStream(notImage)) {
            out.write("not a picture".getBytes());
        }
        // Non-image bytes and a missing JPEG both return 5, while a missing raw file returns 2. A
        // null path returns 4 and the unknown type 9009 returns 6.
        assertEquals(5, path(9001, notImage.getPath()).getInt("OCR_RECOG_RESULT"));
        assertEquals(5, path(9001, new File(tmp.getRoot(), "missing.jpg").getPath()).getInt("OCR_RECOG_RESULT"));
        assertEquals(2, path(9003, new File(tmp.getRoot(), "missing.raw").getPath()).getInt("OCR_RECOG_RESULT"));
        assertEquals(4, path(9001, null).getInt("OCR_RECOG_RESULT"));
        Bundle unknown = new Bundle();
        unknown.putInt("RECOGNITION_DATA_TYPE", 9009);
        assertEquals(6, request(unknown).getInt("OCR_RECOG_RESULT"));
    }
}
