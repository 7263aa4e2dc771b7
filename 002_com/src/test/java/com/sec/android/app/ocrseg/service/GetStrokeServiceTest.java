/*
 * Drives the stroke service the way another app would: bind it by component name, send a start
 * message (what 0) whose Bundle holds an image path and a rectangle, or a cancel (what 2), and
 * collect every reply on a main-looper Messenger. awaitEnd pumps that looper until a message with
 * what 1 arrives, and the tests check its Bundle and the stroke file written to the external
 * cache. Each test calls bind before send, because send needs the returned Messenger and bind
 * keeps the service alive in the controller field.
 */
package com.sec.android.app.ocrseg.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** Another app binds the stroke service by name and talks to it through Messengers. */
@RunWith(RobolectricTestRunner.class)
public class GetStrokeServiceTest {
    /**
     * Gives each test a fresh directory for the drawn note and the junk files, removed after the
     * test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Holds copies made with Message.obtain(m), because the looper recycles each dispatched
     * Message once the callback returns; the callback returns add's true, so every reply counts as
     * handled.
     */
    private final List<Message> replies = new ArrayList<>();
    private final Messenger client = new Messenger(new Handler(Looper.getMainLooper(), m -> replies.add(Message.obtain(m))));

    /** The service as the system keeps it while a client is bound (its handler holds it only weakly). */
    private ServiceController<GetStrokeService> controller;

    /**
     * Checks that the manifest marks the service exported, since a client in another app reaches
     * it only by name, then creates it and wraps the binder from onBind.
     */
    private Messenger bind() throws Exception {
        ComponentName name = new ComponentName("com.sec.android.app.ocrseg", "com.sec.android.app.ocrseg.service.GetStrokeService");
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getServiceInfo(name, 0).exported);
        Intent intent = new Intent().setComponent(name);
        controller = Robolectric.buildService(GetStrokeService.class, intent).create();
        return new Messenger(controller.get().onBind(intent));
    }

    /**
     * Sets replyTo to the test's Messenger so the service's answers land in replies; the Bundle
     * keys are the ones the service reads.
     */
    private void send(Messenger service, int what, String path, RectF rect) throws Exception {
        Message msg = Message.obtain(null, what);
        Bundle b = new Bundle();
        b.putString("FILE_PATH", path);
        b.putParcelable("SEGMENT_IMAGE_RECT", rect);
        b.putBoolean("IS_IMAGE_MODE", false);
        b.putBoolean("IS_EFFECT_ON", false);
        msg.setData(b);
        msg.replyTo = client;
        service.send(msg);
    }

    private Bundle awaitEnd() throws Exception {
        // Polls for up to 60 seconds, idling the main looper every 10 ms so queued replies get
        // delivered, and returns the first what 1 message; an earlier run's end stays in replies
        // unless the list is cleared.
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper();
            for (Message m : replies) {
                if (m.what == 1) {
                    return m.getData();
                }
            }
        }
        throw new AssertionError("no MSG 1");
    }

    /** Dark pen writing on white paper: a few words of loops and lines. */
    private File handwriting() throws Exception {
        // Draws three words 250 px apart, at x = 60, 310 and 560, each one path plus a circle of
        // radius 25 centred at x + 185, so the last word ends at 770, inside the 800 px width.
        Bitmap bitmap = Bitmap.createBitmap(800, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint pen = new Paint(Paint.ANTI_ALIAS_FLAG);
        pen.setColor(Color.rgb(20, 20, 60));
        pen.setStyle(Paint.Style.STROKE);
        pen.setStrokeWidth(7);
        for (int word = 0; word < 3; word++) {
            Path path = new Path();
            float x = 60 + word * 250;
            path.moveTo(x, 170);
            path.cubicTo(x + 30, 60, x + 60, 60, x + 60, 170);
            path.cubicTo(x + 70, 220, x + 110, 220, x + 120, 120);
            path.lineTo(x + 150, 190);
            canvas.drawPath(path, pen);
            canvas.drawCircle(x + 185, 150, 25, pen);
        }
        File file = folder.newFile("note.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void clientGetsProgressThenStrokesFile() throws Exception {
        Messenger service = bind();
        send(service, 0, handwriting().getPath(), new RectF(0, 0, 800, 300));
        Bundle end = awaitEnd();
        // The first reply must be a progress message (what 3) with a positive rate, sent before
        // the end message.
        assertTrue(replies.get(0).what == 3 && replies.get(0).getData().getFloat("progress_rate") > 0);
        assertEquals(0, end.getInt("recognition_result"));
        assertEquals("OCR3", end.getString("app_name"));
        assertEquals("ocr_spenstroke", end.getString("send_type"));
        assertEquals(100f, end.getFloat("progress_rate"), 0);
        // The first line of the stroke file must end with the same count the end message reports;
        // at least 6 means about two strokes for each of the three words.
        File strokes = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "strokeFile");
        assertEquals(strokes.getPath(), end.getString("spenstrokes_file_path"));
        int n = end.getInt("number_of_strokes");
        assertTrue(n >= 6);
        assertTrue(Files.readAllLines(strokes.toPath()).get(0).endsWith(" " + n));
    }

    @Test
    public void cancelEndsTheRunWithCancelCode() throws Exception {
        Messenger service = bind();
        send(service, 0, handwriting().getPath(), new RectF(0, 0, 800, 300));
        // Queued straight after the start, so the run ends with cancel code 4 and no strokes.
        send(service, 2, null, null);
        Bundle end = awaitEnd();
        assertEquals(4, end.getInt("recognition_result"));
        assertEquals(0, end.getInt("number_of_strokes"));
    }

    @Test
    public void secondStartCancelsTheRunningTrace() throws Exception {
        // Deleting the file first lets the final check show that the first run, superseded by a
        // start on a missing file, wrote no strokes.
        File strokes = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "strokeFile");
        strokes.delete();
        Messenger service = bind();
        send(service, 0, handwriting().getPath(), new RectF(0, 0, 800, 300));
        send(service, 0, new File(folder.getRoot(), "none.jpg").getPath(), new RectF(0, 0, 800, 300));
        awaitEnd();
        assertFalse(strokes.exists());
    }

    @Test
    public void missingOrUnreadableImageIsInvalid() throws Exception {
        Messenger service = bind();
        send(service, 0, new File(folder.getRoot(), "none.jpg").getPath(), new RectF(0, 0, 800, 300));
        // A missing file and bytes that are not an image both end with code 1; replies is cleared
        // between them so awaitEnd cannot return the first run's end.
        assertEquals(1, awaitEnd().getInt("recognition_result"));
        replies.clear();
        File junk = folder.newFile("junk.jpg");
        Files.write(junk.toPath(), new byte[] {1, 2, 3});
        send(service, 0, junk.getPath(), new RectF(0, 0, 800, 300));
        assertEquals(1, awaitEnd().getInt("recognition_result"));
    }
}
