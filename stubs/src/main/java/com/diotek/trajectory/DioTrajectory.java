// Stands in for the handwriting trajectory library: binarises a photo of ink and traces the ink into strokes.
package com.diotek.trajectory;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.diotek.trajectory.result.TrajectoryData;
import com.diotek.trajectory.result.TrajectoryLine;
import com.diotek.trajectory.result.TrajectoryStroke;
import com.diotek.trajectory.result.TrajectoryWord;

import java.util.ArrayList;

/**
 * Ink is a pixel darker by more than a ratio than its local background (box mean over 1/16 of the
 * image). trajectoryImage thins the ink to its centre lines (Zhang-Suen), follows them into strokes
 * and groups the strokes into lines (vertical overlap) and words (horizontal gaps).
 * trajectoryImage returns 0 ok, 1 cancelled, 2 invalid image, 4 no ink found.
 */
public class DioTrajectory {
    public interface OnProgressListener {
        void onProgress(float progress);
    }

    private OnProgressListener mListener;
    private volatile boolean mCancel;
    private TrajectoryData mData;

    public void setOnProgressListener(OnProgressListener listener) {
        mListener = listener;
    }

    public void trajectoryCancel() {
        mCancel = true;
    }

    public TrajectoryData getTrajectoryData() {
        return mData;
    }

    /** Ink keeps its colour on a white ground; isImage[0] stays 1, or becomes 1 when ink covers over a third (a picture). */
    public Bitmap getBinarizationBitmap(Bitmap src, int[] isImage, int gaussian, double ratio) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        byte[] ink = binarize(px, w, h, gaussian, ratio);
        int count = 0;
        for (int i = 0; i < px.length; i++) {
            if (ink[i] != 0) count++;
            else px[i] = 0xFFFFFFFF;
        }
        isImage[0] = (isImage[0] == 1 || count * 3 > px.length) ? 1 : 0;
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Traces the ink of the width x height bitmap; points are scaled to targetW x targetH. */
    public int trajectoryImage(Bitmap src, int width, int height, boolean isImageMode, int targetW, int targetH) {
        mData = null;
        mCancel = false;
        if (src == null || width <= 0 || height <= 0) return 2;
        int w = width, h = height, n = w * h;
        int[] px = new int[n];
        src.getPixels(px, 0, w, 0, 0, w, h);
        byte[] sk = binarize(px, w, h, 3, 0.075);
        for (int x = 0; x < w; x++) sk[x] = sk[n - w + x] = 0;
        for (int y = 0; y < h; y++) sk[y * w] = sk[y * w + w - 1] = 0;
        progress(10);
        // Zhang-Suen thinning; it[] keeps the round in which a pixel was peeled off (half the local width)
        byte[] it = new byte[n];
        for (int round = 1, removed = 1; removed > 0; round++) {
            removed = 0;
            for (int pass = 0; pass < 2; pass++) {
                for (int y = 1; y < h - 1; y++) {
                    for (int x = 1, i = y * w + 1; x < w - 1; x++, i++) {
                        if (sk[i] == 0) continue;
                        int p2 = sk[i - w] != 0 ? 1 : 0, p3 = sk[i - w + 1] != 0 ? 1 : 0, p4 = sk[i + 1] != 0 ? 1 : 0,
                            p5 = sk[i + w + 1] != 0 ? 1 : 0, p6 = sk[i + w] != 0 ? 1 : 0, p7 = sk[i + w - 1] != 0 ? 1 : 0,
                            p8 = sk[i - 1] != 0 ? 1 : 0, p9 = sk[i - w - 1] != 0 ? 1 : 0;
                        int b = p2 + p3 + p4 + p5 + p6 + p7 + p8 + p9;
                        int a = (p2 < p3 ? 1 : 0) + (p3 < p4 ? 1 : 0) + (p4 < p5 ? 1 : 0) + (p5 < p6 ? 1 : 0)
                              + (p6 < p7 ? 1 : 0) + (p7 < p8 ? 1 : 0) + (p8 < p9 ? 1 : 0) + (p9 < p2 ? 1 : 0);
                        if (b < 2 || b > 6 || a != 1) continue;
                        if (pass == 0 ? (p2 * p4 * p6 == 0 && p4 * p6 * p8 == 0) : (p2 * p4 * p8 == 0 && p2 * p6 * p8 == 0)) {
                            sk[i] = 2;
                        }
                    }
                }
                for (int i = 0; i < n; i++) {
                    if (sk[i] == 2) {
                        sk[i] = 0;
                        it[i] = (byte) Math.min(round, 127);
                        removed++;
                    }
                }
            }
            if (mCancel) return 1;
            progress(Math.min(10 + round * 5, 60));
        }
        // follow the centre lines: first from their free ends, then the closed loops left over
        int[] nb = {-w, 1, w, -1, -w + 1, w + 1, w - 1, -w - 1};
        ArrayList<TrajectoryStroke> strokes = new ArrayList<TrajectoryStroke>();
        ArrayList<int[]> boxes = new ArrayList<int[]>();
        float sx = targetW > 0 ? (float) targetW / w : 1f, sy = targetH > 0 ? (float) targetH / h : 1f;
        for (int pass = 0; pass < 2; pass++) {
            for (int s = 0; s < n; s++) {
                if (sk[s] != 1) continue;
                int deg = 0;
                for (int d : nb) if (sk[s + d] != 0) deg++;
                if (pass == 0 && deg != 1) continue;
                ArrayList<Integer> path = new ArrayList<Integer>();
                for (int cur = s; cur >= 0; ) {
                    sk[cur] = 3;
                    path.add(cur);
                    int next = -1;
                    for (int d : nb) if (sk[cur + d] == 1) { next = cur + d; break; }
                    cur = next;
                }
                int[] lw = new int[path.size()];
                int maxW = 1;
                long r = 0, g = 0, bl = 0;
                for (int k = 0; k < lw.length; k++) {
                    int p = path.get(k), m = it[p];
                    for (int d : nb) m = Math.max(m, it[p + d]);
                    lw[k] = 2 * m + 1;
                    maxW = Math.max(maxW, lw[k]);
                    r += (px[p] >> 16) & 0xFF;
                    g += (px[p] >> 8) & 0xFF;
                    bl += px[p] & 0xFF;
                }
                if (lw.length < 3 && maxW < 3) continue;
                ArrayList<Point> pts = new ArrayList<Point>();
                float[] pressure = new float[(lw.length + 2) / 3 + 1];
                float sum = 0;
                int[] box = {Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE};
                for (int k = 0; k < lw.length; k++) {
                    sum += lw[k];
                    if (k % 3 != 0 && k != lw.length - 1) continue;
                    int p = path.get(k);
                    Point pt = new Point(Math.round(p % w * sx), Math.round(p / w * sy));
                    pressure[pts.size()] = (float) lw[k] / maxW;
                    pts.add(pt);
                    box[0] = Math.min(box[0], pt.x);
                    box[1] = Math.min(box[1], pt.y);
                    box[2] = Math.max(box[2], pt.x);
                    box[3] = Math.max(box[3], pt.y);
                }
                int c = lw.length;
                strokes.add(new TrajectoryStroke(pts, pressure, sum / c * sx,
                        (int) (r / c) << 16 | (int) (g / c) << 8 | (int) (bl / c)));
                boxes.add(box);
                if (mCancel) return 1;
            }
        }
        progress(80);
        if (strokes.isEmpty()) return 4;
        mData = group(strokes, boxes);
        progress(100);
        return 0;
    }

    private void progress(float p) {
        if (mListener != null) mListener.onProgress(p);
    }

    /** Strokes overlapping a line's height by half their own join it; a gap over 0.4 line height starts a word. */
    private static TrajectoryData group(ArrayList<TrajectoryStroke> strokes, ArrayList<int[]> boxes) {
        ArrayList<ArrayList<Integer>> lines = new ArrayList<ArrayList<Integer>>();
        ArrayList<int[]> spans = new ArrayList<int[]>();
        for (int s = 0; s < strokes.size(); s++) {
            int[] b = boxes.get(s);
            int found = -1;
            for (int l = 0; l < spans.size() && found < 0; l++) {
                int[] sp = spans.get(l);
                if (Math.min(sp[1], b[3]) - Math.max(sp[0], b[1]) >= (b[3] - b[1]) / 2) found = l;
            }
            if (found < 0) {
                found = 0;
                while (found < spans.size() && spans.get(found)[0] < b[1]) found++;
                lines.add(found, new ArrayList<Integer>());
                spans.add(found, new int[] {b[1], b[3]});
            }
            lines.get(found).add(s);
            int[] sp = spans.get(found);
            sp[0] = Math.min(sp[0], b[1]);
            sp[1] = Math.max(sp[1], b[3]);
        }
        ArrayList<TrajectoryLine> result = new ArrayList<TrajectoryLine>();
        for (int l = 0; l < lines.size(); l++) {
            ArrayList<Integer> line = lines.get(l);
            line.sort((a, b) -> boxes.get(a)[0] - boxes.get(b)[0]);
            int gap = Math.max(2, (spans.get(l)[1] - spans.get(l)[0]) * 2 / 5);
            ArrayList<TrajectoryWord> words = new ArrayList<TrajectoryWord>();
            ArrayList<TrajectoryStroke> word = null;
            int right = 0;
            for (int s : line) {
                int[] b = boxes.get(s);
                if (word == null || b[0] - right > gap) {
                    word = new ArrayList<TrajectoryStroke>();
                    words.add(new TrajectoryWord(word));
                    right = b[2];
                }
                word.add(strokes.get(s));
                right = Math.max(right, b[2]);
            }
            result.add(new TrajectoryLine(words));
        }
        return new TrajectoryData(result);
    }

    /** 1 where the smoothed grey is darker than ratio below the local background mean. */
    private static byte[] binarize(int[] px, int w, int h, int gaussian, double ratio) {
        int[] g = new int[px.length];
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            g[i] = (((c >> 16) & 0xFF) * 299 + ((c >> 8) & 0xFF) * 587 + (c & 0xFF) * 114) / 1000;
        }
        int[] s = blur(g, w, h, Math.max(1, gaussian / 2));
        int[] m = blur(s, w, h, Math.max(8, Math.max(w, h) / 16));
        byte[] ink = new byte[px.length];
        for (int i = 0; i < px.length; i++) {
            if (s[i] < m[i] * (1 - ratio)) ink[i] = 1;
        }
        return ink;
    }

    private static int[] blur(int[] a, int w, int h, int r) {
        int[] t = new int[a.length], o = new int[a.length];
        for (int y = 0; y < h; y++) box(a, t, y * w, 1, w, r);
        for (int x = 0; x < w; x++) box(t, o, x, w, h, r);
        return o;
    }

    private static void box(int[] a, int[] o, int off, int step, int len, int r) {
        long sum = 0;
        for (int i = -r; i <= r; i++) sum += a[off + step * Math.min(Math.max(i, 0), len - 1)];
        for (int i = 0; i < len; i++) {
            o[off + step * i] = (int) (sum / (2 * r + 1));
            sum += a[off + step * Math.min(i + r + 1, len - 1)] - a[off + step * Math.max(i - r, 0)];
        }
    }
}
