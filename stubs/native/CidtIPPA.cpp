/* Stands in for the native image engine "CidtIPPA" behind com.sec.cidt.HSPrep (the natives 002_com calls), over Debian's OpenCV. */
#include <jni.h>
#include <opencv2/imgproc.hpp>
#include <algorithm>
#include <cstring>
using namespace cv;

static volatile int g_cancel;
static char g_cb_cls[256], g_cb_name[128];

/* ARGB pixels of a Bitmap as a BGRA Mat (the ints' bytes in memory order) */
static Mat get_px(JNIEnv *e, jobject bmp) {
    jclass c = e->GetObjectClass(bmp);
    int w = e->CallIntMethod(bmp, e->GetMethodID(c, "getWidth", "()I"));
    int h = e->CallIntMethod(bmp, e->GetMethodID(c, "getHeight", "()I"));
    jintArray a = e->NewIntArray(w * h);
    e->CallVoidMethod(bmp, e->GetMethodID(c, "getPixels", "([IIIIIII)V"), a, 0, w, 0, 0, w, h);
    Mat m(h, w, CV_8UC4);
    e->GetIntArrayRegion(a, 0, w * h, (jint *)m.data);
    e->DeleteLocalRef(a);
    return m;
}

/* a new ARGB_8888 Bitmap from a continuous BGRA Mat */
static jobject new_bmp(JNIEnv *e, const Mat &m) {
    jclass bc = e->FindClass("android/graphics/Bitmap"), cc = e->FindClass("android/graphics/Bitmap$Config");
    jobject cfg = e->GetStaticObjectField(cc, e->GetStaticFieldID(cc, "ARGB_8888", "Landroid/graphics/Bitmap$Config;"));
    jintArray a = e->NewIntArray(m.total());
    e->SetIntArrayRegion(a, 0, m.total(), (const jint *)m.data);
    return e->CallStaticObjectMethod(bc, e->GetStaticMethodID(bc, "createBitmap",
        "([IIILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;"), a, m.cols, m.rows, cfg);
}

/* 0 when q runs top-left, top-right, bottom-right, bottom-left as a convex quad (clockwise on screen) */
static int bad_quad(const Point2d *q) {
    for (int i = 0; i < 4; i++)
        if ((q[(i + 1) % 4] - q[i]).cross(q[(i + 2) % 4] - q[i]) <= 0) return -1;
    return 0;
}
/* put 4 points clockwise with the top-left-most (smallest x+y) first */
static void order_quad(Point2d *q) {
    if (contourArea(std::vector<Point2f>(q, q + 4), true) < 0) std::reverse(q, q + 4);
    std::rotate(q, std::min_element(q, q + 4, [](Point2d a, Point2d b) { return a.x + a.y < b.x + b.y; }), q + 4);
}

/* Document quad on a grey image: the largest bright region (Otsu) and the quad its convex hull simplifies to.
   Returns 4 with the corners in q (image pixels), conf = fit 0..100, contrast 0..255, pct = quad share of the image. */
static int find_quad(const Mat &grey, Point2d *q, int *conf, int *contrast, int *pct) {
    int f = std::max(1, (std::max(grey.cols, grey.rows) + 319) / 320);
    Mat g, b;
    resize(grey(Rect(0, 0, grey.cols / f * f, grey.rows / f * f)), g, Size(grey.cols / f, grey.rows / f), 0, 0, INTER_AREA);
    threshold(g, b, 0, 255, THRESH_BINARY | THRESH_OTSU);
    *conf = *pct = 0;
    *contrast = (int)(mean(g, b)[0] - mean(g, ~b)[0]);
    if (*contrast < 40) return 0;
    morphologyEx(b, b, MORPH_OPEN, Mat());
    std::vector<std::vector<Point>> cs;
    std::vector<Point> hull, ap;
    findContours(b, cs, RETR_EXTERNAL, CHAIN_APPROX_SIMPLE);
    if (cs.empty()) return 0;
    auto &c = *std::max_element(cs.begin(), cs.end(), [](auto &x, auto &y) { return contourArea(x) < contourArea(y); });
    convexHull(c, hull);
    for (double eps = 0.01; eps < 0.2 && (ap.empty() || ap.size() > 4); eps += 0.01) approxPolyDP(hull, ap, eps * arcLength(hull, true), true);
    double n = g.total(), fill = contourArea(c), amax = ap.size() == 4 ? contourArea(ap) : 0;
    if (amax < 0.05 * n) return 0;
    for (int i = 0; i < 4; i++) q[i] = Point2d((ap[i].x + 0.5) * f, (ap[i].y + 0.5) * f);
    order_quad(q);
    *pct = (int)(100 * amax / n);
    *conf = std::max(0, (int)(100 - 200 * (1 - std::min(fill, amax) / std::max(fill, amax))));
    if (*pct > 95 && *conf > 50) *conf = 50; /* the whole frame: no document edge seen */
    return 4;
}

static void write_quad(JNIEnv *e, jintArray a, const Point2d *q, bool rnd) {
    jint o[8];
    for (int i = 0; i < 8; i++) { double v = i % 2 ? q[i / 2].y : q[i / 2].x; o[i] = rnd ? (jint)lround(v) : (jint)v; }
    e->SetIntArrayRegion(a, 0, 8, o);
}

extern "C" {

JNIEXPORT jint JNICALL Java_com_sec_cidt_HSPrep_GetPerspectiveCorner(JNIEnv *e, jclass c, jobject bmp, jintArray corner, jintArray confOut) {
    int conf, contrast, pct;
    Point2d q[4];
    Mat g;
    cvtColor(get_px(e, bmp), g, COLOR_BGRA2GRAY);
    int r = find_quad(g, q, &conf, &contrast, &pct);
    if (r == 4) write_quad(e, corner, q, true);
    jint cf[2] = {conf, pct};
    e->SetIntArrayRegion(confOut, 0, 2, cf);
    return r;
}

/* NV21 preview frame: corners in the frame turned by rot degrees clockwise (the display's view);
   outConf = {fit 0..100, contrast 0..255, quad share of the frame in percent} */
JNIEXPORT jint JNICALL Java_com_sec_cidt_HSPrep_PreviewPerspectiveDetect(JNIEnv *e, jclass c, jbyteArray data, jint w, jint h,
        jint rot, jint sizeRat, jintArray outLoc, jfloatArray outConf) {
    int conf, contrast, pct;
    Point2d q[4], t[4];
    Mat g(h, w, CV_8UC1); /* the frame's Y plane */
    e->GetByteArrayRegion(data, 0, w * h, (jbyte *)g.data);
    int r = find_quad(g, q, &conf, &contrast, &pct);
    if (r == 4) {
        for (int i = 0; i < 4; i++) {
            double x = q[i].x, y = q[i].y;
            t[i] = Point2d(rot == 90 ? h - y : rot == 180 ? w - x : rot == 270 ? y : x, rot == 90 ? x : rot == 180 ? h - y : rot == 270 ? w - x : y);
        }
        order_quad(t);
        write_quad(e, outLoc, t, true);
    }
    jfloat cf[3] = {(jfloat)conf, (jfloat)contrast, (jfloat)pct};
    e->SetFloatArrayRegion(outConf, 0, 3, cf);
    return r;
}

}

static void read_quad(JNIEnv *e, jintArray a, Point2d *q) {
    jint v[8];
    e->GetIntArrayRegion(a, 0, 8, v);
    for (int i = 0; i < 4; i++) q[i] = Point2d(v[2 * i], v[2 * i + 1]);
}

/* the upright rectangle the quad becomes: its mean side lengths fitted, centred, into fw x fh less margin */
static int target_rect(const Point2d *q, int fw, int fh, int margin, Point2d *r) {
    double wd = (norm(q[1] - q[0]) + norm(q[2] - q[3])) / 2, ht = (norm(q[3] - q[0]) + norm(q[2] - q[1])) / 2;
    int aw = fw - 2 * margin, ah = fh - 2 * margin;
    if (bad_quad(q) || wd < 1 || ht < 1 || aw < 1 || ah < 1) return -1;
    double s = std::min(aw / wd, ah / ht);
    int W = (int)(wd * s), H = (int)(ht * s), x0 = (fw - W) / 2, y0 = (fh - H) / 2;
    r[0] = Point2d(x0, y0); r[1] = Point2d(x0 + W, y0); r[2] = Point2d(x0 + W, y0 + H); r[3] = Point2d(x0, y0 + H);
    return 0;
}

/* The quad moved percent of the way to its upright rectangle, drawn on a bitmap of the source size;
   the rest is filled with rgb. area (may be NULL) gets the rectangle. */
static jobject warp(JNIEnv *e, jobject bmp, jintArray corner, jintArray area, float percent, int margin, int rgb) {
    Point2d q[4], r[4];
    Point2f s[4], d[4];
    Point dp[4];
    read_quad(e, corner, q);
    Mat px = get_px(e, bmp), out, mask = Mat::zeros(px.size(), CV_8U);
    if (target_rect(q, px.cols, px.rows, margin, r)) return NULL;
    for (int i = 0; i < 4; i++) { /* corners are continuous coordinates: a pixel's centre is at +0.5 */
        Point2d t = q[i] + (r[i] - q[i]) * (percent / 100) - Point2d(.5, .5);
        s[i] = q[i] - Point2d(.5, .5); d[i] = t;
        dp[i] = Point(cvRound(t.x * 16), cvRound(t.y * 16));
    }
    warpPerspective(px, out, getPerspectiveTransform(s, d), px.size(), INTER_LINEAR, BORDER_REPLICATE);
    fillConvexPoly(mask, dp, 4, Scalar(255), LINE_8, 4);
    out.setTo(Scalar(rgb & 255, (rgb >> 8) & 255, (rgb >> 16) & 255, 255), ~mask);
    if (area) write_quad(e, area, r, false);
    return new_bmp(e, out);
}

/* progress to the registered static void method(int) */
static void progress(JNIEnv *e, int p) {
    if (!g_cb_cls[0]) return;
    jclass c = e->FindClass(g_cb_cls);
    jmethodID m = c ? e->GetStaticMethodID(c, g_cb_name, "(I)V") : NULL;
    if (m) e->CallStaticVoidMethod(c, m, p);
    e->ExceptionClear();
}

/* luminance histogram of a grey Mat */
static Mat hist(const Mat &g) {
    Mat hs;
    int ch = 0, n = 256;
    float rg[] = {0, 256};
    const float *rs = rg;
    calcHist(&g, 1, &ch, Mat(), hs, 1, &n, &rs);
    return hs;
}

extern "C" {

JNIEXPORT jint JNICALL Java_com_sec_cidt_HSPrep_GetCorrectCorner(JNIEnv *e, jclass c, jintArray corner) {
    Point2d q[4];
    read_quad(e, corner, q);
    return bad_quad(q);
}

JNIEXPORT jint JNICALL Java_com_sec_cidt_HSPrep_GetPerspectiveTransArea(JNIEnv *e, jclass c, jintArray maxWH, jintArray src, jintArray dst) {
    jint m[2];
    Point2d q[4], r[4];
    e->GetIntArrayRegion(maxWH, 0, 2, m);
    read_quad(e, src, q);
    if (target_rect(q, m[0], m[1], 0, r)) return -1;
    write_quad(e, dst, r, false);
    return 0;
}

JNIEXPORT jobject JNICALL Java_com_sec_cidt_HSPrep_PerspectiveMatrixTransFillColor(JNIEnv *e, jclass c, jobject src, jintArray corner,
        jfloat percent, jint margin, jint rotply, jint bgRgb) {
    return warp(e, src, corner, NULL, percent, margin, bgRgb);
}

JNIEXPORT jobject JNICALL Java_com_sec_cidt_HSPrep_PerspectiveMatrixTransAreaFillColor(JNIEnv *e, jclass c, jobject src, jintArray corner,
        jintArray area, jfloat percent, jint margin, jint included, jint rgb) {
    return warp(e, src, corner, area, percent, margin, rgb);
}

JNIEXPORT jobject JNICALL Java_com_sec_cidt_HSPrep_ImageGray(JNIEnv *e, jclass c, jobject bmp) {
    Mat px = get_px(e, bmp), g, out(px.size(), CV_8UC4), in[] = {g, px};
    cvtColor(px, in[0], COLOR_BGRA2GRAY);
    int ft[] = {0, 0, 0, 1, 0, 2, 4, 3}; /* grey into B, G, R; alpha kept */
    mixChannels(in, 2, &out, 1, ft, 4);
    return new_bmp(e, out);
}

/* black where darker than the local mean (window 1/16 of the long side) by 10 levels, else white */
JNIEXPORT jobject JNICALL Java_com_sec_cidt_HSPrep_ImageBW(JNIEnv *e, jclass c, jobject bmp) {
    Mat px = get_px(e, bmp), g;
    cvtColor(px, g, COLOR_BGRA2GRAY);
    adaptiveThreshold(g, g, 255, ADAPTIVE_THRESH_MEAN_C, THRESH_BINARY, 2 * (std::max(px.cols, px.rows) / 32 + 4) + 1, 10);
    cvtColor(g, px, COLOR_GRAY2BGRA);
    return new_bmp(e, px);
}

/* stretches the levels so the darkest and brightest 1% of pixels reach black and white */
JNIEXPORT jobject JNICALL Java_com_sec_cidt_HSPrep_ImageEnhance(JNIEnv *e, jclass c, jobject bmp, jint factor) {
    Mat px = get_px(e, bmp), g, lut(1, 256, CV_8UC4);
    cvtColor(px, g, COLOR_BGRA2GRAY);
    Mat hs = hist(g);
    int n = px.total(), lo = 0, hi = 255;
    for (float s = 0; lo < 255 && (s += hs.at<float>(lo)) < n / 100; lo++);
    for (float s = 0; hi > 0 && (s += hs.at<float>(hi)) < n / 100; hi--);
    if (hi <= lo) return new_bmp(e, px);
    for (int i = 0; i < 256; i++) {
        uchar v = saturate_cast<uchar>((i - lo) * 255 / (hi - lo));
        lut.at<Vec4b>(i) = Vec4b(v, v, v, i);
    }
    LUT(px, lut, px);
    return new_bmp(e, px);
}

JNIEXPORT jint JNICALL Java_com_sec_cidt_HSPrep_SetRegisterCbProgress(JNIEnv *e, jclass c, jstring cls, jstring name) {
    const char *a = e->GetStringUTFChars(cls, NULL), *b = e->GetStringUTFChars(name, NULL);
    strncpy(g_cb_cls, a, sizeof g_cb_cls - 1);
    strncpy(g_cb_name, b, sizeof g_cb_name - 1);
    e->ReleaseStringUTFChars(cls, a);
    e->ReleaseStringUTFChars(name, b);
    return 0;
}

/* Area detection keeps one way of working whatever mode and parameters are set. */
JNIEXPORT void JNICALL Java_com_sec_cidt_HSPrep_SetSegAreaDetectMode(JNIEnv *e, jclass c, jint mode) {}
JNIEXPORT void JNICALL Java_com_sec_cidt_HSPrep_SetParaOfHSBitmapPreAreaDetect(JNIEnv *e, jclass c, jint a, jint b, jint d, jint t) {}

JNIEXPORT void JNICALL Java_com_sec_cidt_HSPrep_CancelOfHSBitmapPreAreaDetect(JNIEnv *e, jclass c) {
    g_cancel = 1;
}

/* Page segmentation: content = pixels off the paper colour (grey or saturation); gaps up to 1/50 of the
   page are bridged; each connected area is a block, an image (type 1) when over 45% of it is content. */
JNIEXPORT jint JNICALL Java_com_sec_cidt_HSPrep_HSBitmapPreAreaDetect(JNIEnv *e, jclass c, jint doctype, jobject bmp, jobject page) {
    g_cancel = 0;
    progress(e, 0);
    Mat px = get_px(e, bmp), s, gr, ch[4], fg, sm, lab, st, cen;
    int w = px.cols, h = px.rows, f = (std::max(w, h) + 999) / 1000, sw = w / f, sh = h / f, n = sw * sh;
    resize(px(Rect(0, 0, sw * f, sh * f)), s, Size(sw, sh), 0, 0, INTER_AREA);
    cvtColor(s, gr, COLOR_BGRA2GRAY);
    split(s, ch);
    Point bg;
    minMaxLoc(hist(gr), NULL, NULL, NULL, &bg); /* the paper: the commonest grey */
    progress(e, 20);
    absdiff(gr, Scalar(bg.y), gr);
    fg = (gr > 40) | (max(max(ch[0], ch[1]), ch[2]) - min(min(ch[0], ch[1]), ch[2]) > 60);
    int th = sw / 50 + 1, tv = sh / 50 + 1;
    copyMakeBorder(fg, sm, tv, tv, th, th, BORDER_CONSTANT, 0); /* so no gap to the edge is bridged */
    morphologyEx(sm, sm, MORPH_CLOSE, getStructuringElement(MORPH_RECT, Size(th, 1)));
    morphologyEx(sm, sm, MORPH_CLOSE, getStructuringElement(MORPH_RECT, Size(1, tv)));
    progress(e, 50);
    int nl = connectedComponentsWithStats(sm(Rect(th, tv, sw, sh)), lab, st, cen, 8, CV_32S);
    std::vector<int> ink(nl);
    for (int i = 0; i < n; i++) if (fg.data[i]) ink[((int *)lab.data)[i]]++;
    std::vector<Vec<int, 5>> blk;
    for (int i = 1; i < nl; i++) {
        int x = st.at<int>(i, CC_STAT_LEFT), y = st.at<int>(i, CC_STAT_TOP), bw = st.at<int>(i, CC_STAT_WIDTH), bh = st.at<int>(i, CC_STAT_HEIGHT);
        if (bw < 4 || bh < 4 || bw * bh * 1000 < n) continue;
        blk.push_back(Vec<int, 5>(x * f, y * f, (x + bw) * f, (y + bh) * f, ink[i] * 100 > 45 * bw * bh));
    }
    if (g_cancel) return -1;
    progress(e, 80);
    int nb = blk.size();
    jclass bc = e->FindClass("com/sec/cidt/HSPrep$cIdBlock"), pc = e->GetObjectClass(page);
    jmethodID ctor = e->GetMethodID(bc, "<init>", "()V");
    jobjectArray arr = e->NewObjectArray(nb, bc, NULL);
    for (int i = 0; i < nb; i++) {
        jobject o = e->NewObject(bc, ctor);
        e->SetIntField(o, e->GetFieldID(bc, "blockID", "I"), i);
        e->SetIntField(o, e->GetFieldID(bc, "blockType", "I"), blk[i][4]);
        jintArray rect = (jintArray)e->GetObjectField(o, e->GetFieldID(bc, "blkRect", "[I"));
        e->SetIntArrayRegion(rect, 0, 4, (jint *)blk[i].val);
        e->SetObjectArrayElement(arr, i, o);
        e->DeleteLocalRef(rect);
        e->DeleteLocalRef(o);
    }
    e->SetObjectField(page, e->GetFieldID(pc, "Blocks", "[Lcom/sec/cidt/HSPrep$cIdBlock;"), arr);
    e->SetIntField(page, e->GetFieldID(pc, "blockNum", "I"), nb);
    e->SetIntField(page, e->GetFieldID(pc, "width", "I"), w);
    e->SetIntField(page, e->GetFieldID(pc, "height", "I"), h);
    progress(e, 100);
    return 0;
}

}
