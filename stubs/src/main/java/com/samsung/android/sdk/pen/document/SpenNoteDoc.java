// Stands in for the S Pen SDK's note document; backupObjectList writes the strokes as a plain text file.
package com.samsung.android.sdk.pen.document;

import android.content.Context;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * File format (UTF-8 text, one record a line):
 * <pre>
 * SPEN-STROKES 1 &lt;doc width&gt; &lt;doc height&gt; &lt;object count&gt;
 * STROKE &lt;pen name&gt; &lt;colour #AARRGGBB&gt; &lt;pen size&gt; &lt;curve 0|1&gt; &lt;point count&gt;
 * &lt;x&gt; &lt;y&gt; &lt;pressure&gt; &lt;timestamp&gt;     (point count lines)
 * </pre>
 */
public class SpenNoteDoc {
    private final int mWidth, mHeight;

    public SpenNoteDoc(Context context, int width, int height) throws IOException {
        mWidth = width;
        mHeight = height;
    }

    public void backupObjectList(ArrayList<SpenObjectBase> list, String path) {
        try (PrintWriter out = new PrintWriter(path, "UTF-8")) {
            out.printf(Locale.ROOT, "SPEN-STROKES 1 %d %d %d%n", mWidth, mHeight, list.size());
            for (SpenObjectBase o : list) {
                SpenObjectStroke s = (SpenObjectStroke) o;
                out.printf(Locale.ROOT, "STROKE %s #%08X %s %d %d%n", s.penName, s.color, s.penSize, s.curve ? 1 : 0, s.points.length);
                for (int i = 0; i < s.points.length; i++) {
                    out.printf(Locale.ROOT, "%s %s %s %d%n", s.points[i].x, s.points[i].y, s.pressures[i], s.timestamps[i]);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
