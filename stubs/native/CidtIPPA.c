/* Stands in for the native image engine "CidtIPPA" behind com.sec.cidt.HSPrep (the natives 002_com calls). */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

typedef unsigned int u32;
typedef unsigned char u8;

static volatile int g_cancel;
static char g_cb_cls[256], g_cb_name[128];

/* ARGB pixels of a Bitmap (malloc'd) */
static u32 *get_px(JNIEnv *e, jobject bmp, int *w, int *h) {
    jclass c = (*e)->GetObjectClass(e, bmp);
    *w = (*e)->CallIntMethod(e, bmp, (*e)->GetMethodID(e, c, "getWidth", "()I"));
    *h = (*e)->CallIntMethod(e, bmp, (*e)->GetMethodID(e, c, "getHeight", "()I"));
    int n = *w * *h;
    jintArray a = (*e)->NewIntArray(e, n);
    (*e)->CallVoidMethod(e, bmp, (*e)->GetMethodID(e, c, "getPixels", "([IIIIIII)V"), a, 0, *w, 0, 0, *w, *h);
    u32 *p = malloc((size_t)n * 4);
    (*e)->GetIntArrayRegion(e, a, 0, n, (jint *)p);
    (*e)->DeleteLocalRef(e, a);
    return p;
}

/* a new ARGB_8888 Bitmap from pixels (frees them) */
static jobject new_bmp(JNIEnv *e, u32 *p, int w, int h) {
    jclass bc = (*e)->FindClass(e, "android/graphics/Bitmap");
    jclass cc = (*e)->FindClass(e, "android/graphics/Bitmap$Config");
    jobject cfg = (*e)->GetStaticObjectField(e, cc, (*e)->GetStaticFieldID(e, cc, "ARGB_8888", "Landroid/graphics/Bitmap$Config;"));
    jintArray a = (*e)->NewIntArray(e, w * h);
    (*e)->SetIntArrayRegion(e, a, 0, w * h, (jint *)p);
    free(p);
    return (*e)->CallStaticObjectMethod(e, bc, (*e)->GetStaticMethodID(e, bc, "createBitmap",
        "([IIILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;"), a, w, h, cfg);
}

static int lum(u32 c) { return (((c >> 16) & 255) * 77 + ((c >> 8) & 255) * 150 + (c & 255) * 29) >> 8; }

/* separable box mean with radius r, edges clamped */
static void box(const int *a, int *o, int off, int step, int len, int r) {
    long s = 0;
    for (int i = -r; i <= r; i++) s += a[off + step * (i < 0 ? 0 : i >= len ? len - 1 : i)];
    for (int i = 0; i < len; i++) {
        o[off + step * i] = (int)(s / (2 * r + 1));
        s += a[off + step * (i + r + 1 < len ? i + r + 1 : len - 1)] - a[off + step * (i - r > 0 ? i - r : 0)];
    }
}
static int *blur(const int *a, int w, int h, int r) {
    int *t = malloc((size_t)w * h * 4), *o = malloc((size_t)w * h * 4);
    for (int y = 0; y < h; y++) box(a, t, y * w, 1, w, r);
    for (int x = 0; x < w; x++) box(t, o, x, w, h, r);
    free(t);
    return o;
}

/* grey image reduced by an integer factor f so its long side is at most lim (area mean) */
static u8 *shrink(const u8 *g, int w, int h, int lim, int *f, int *sw, int *sh) {
    *f = ((w > h ? w : h) + lim - 1) / lim;
    if (*f < 1) *f = 1;
    *sw = w / *f; *sh = h / *f;
    u8 *s = malloc((size_t)*sw * *sh);
    for (int y = 0; y < *sh; y++)
        for (int x = 0; x < *sw; x++) {
            int sum = 0;
            for (int j = 0; j < *f; j++)
                for (int i = 0; i < *f; i++) sum += g[(size_t)(y * *f + j) * w + x * *f + i];
            s[y * *sw + x] = sum / (*f * *f);
        }
    return s;
}

static double cross(const double *o, const double *a, const double *b) {
    return (a[0] - o[0]) * (b[1] - o[1]) - (a[1] - o[1]) * (b[0] - o[0]);
}
static double quad_area(const double *q) {
    double s = 0;
    for (int i = 0; i < 4; i++) s += q[2 * i] * q[(2 * i + 3) % 8] - q[(2 * i + 2) % 8] * q[2 * i + 1];
    return s / 2;
}
/* 0 when q runs top-left, top-right, bottom-right, bottom-left as a convex quad (clockwise on screen) */
static int bad_quad(const double *q) {
    for (int i = 0; i < 4; i++)
        if (cross(q + 2 * i, q + (2 * i + 2) % 8, q + (2 * i + 4) % 8) <= 0) return -1;
    return 0;
}
/* put 4 points clockwise with the top-left-most (smallest x+y) first */
static void order_quad(double *q) {
    double t[8];
    if (quad_area(q) < 0)
        for (int i = 0; i < 4; i++) { t[2 * i] = q[6 - 2 * i]; t[2 * i + 1] = q[7 - 2 * i]; }
    else memcpy(t, q, sizeof t);
    int s = 0;
    for (int i = 1; i < 4; i++) if (t[2 * i] + t[2 * i + 1] < t[2 * s] + t[2 * s + 1]) s = i;
    for (int i = 0; i < 4; i++) { q[2 * i] = t[2 * ((i + s) % 4)]; q[2 * i + 1] = t[2 * ((i + s) % 4) + 1]; }
}

static int cmp_pt(const void *a, const void *b) {
    const double *p = a, *q = b;
    return p[0] != q[0] ? (p[0] < q[0] ? -1 : 1) : (p[1] < q[1] ? -1 : p[1] > q[1]);
}

/* Document quad on a grey image: the largest bright region (Otsu) and the biggest quad inside its convex hull.
   Returns 4 with the corners in q (image pixels), conf = fit 0..100, contrast 0..255, pct = quad share of the image. */
static int find_quad(const u8 *grey, int w, int h, double *q, int *conf, int *contrast, int *pct) {
    int f, sw, sh, n, hist[256] = {0};
    *conf = *contrast = *pct = 0;
    u8 *g = shrink(grey, w, h, 320, &f, &sw, &sh);
    n = sw * sh;
    for (int i = 0; i < n; i++) hist[g[i]]++;
    double sum = 0, sb = 0, best = -1; int wb = 0, t = 0;
    for (int i = 0; i < 256; i++) sum += (double)i * hist[i];
    for (int i = 0; i < 256; i++) {
        wb += hist[i]; sb += (double)i * hist[i];
        if (wb == 0 || wb == n) continue;
        double m0 = sb / wb, m1 = (sum - sb) / (n - wb), v = (double)wb * (n - wb) * (m1 - m0) * (m1 - m0);
        if (v > best) { best = v; t = i; *contrast = (int)(m1 - m0); }
    }
    int *lab = calloc(n, sizeof(int)), *stk = malloc(n * sizeof(int)), bestlab = 0, bestn = 0, nl = 0;
    for (int s = 0; s < n && *contrast >= 40; s++) {
        if (g[s] <= t || lab[s]) continue;
        int sp = 0, cnt = 0;
        lab[s] = ++nl; stk[sp++] = s;
        while (sp) {
            int p = stk[--sp], x = p % sw, y = p / sw; cnt++;
            int nb[4] = {x > 0 ? p - 1 : -1, x < sw - 1 ? p + 1 : -1, y > 0 ? p - sw : -1, y < sh - 1 ? p + sw : -1};
            for (int k = 0; k < 4; k++)
                if (nb[k] >= 0 && !lab[nb[k]] && g[nb[k]] > t) { lab[nb[k]] = nl; stk[sp++] = nb[k]; }
        }
        if (cnt > bestn) { bestn = cnt; bestlab = nl; }
    }
    /* outline of the region with each row filled from its leftmost to its rightmost pixel */
    double *pt = malloc(sizeof(double) * 8 * (sh + 1)), *hull = malloc(sizeof(double) * 16 * (sh + 1)), fill = 0;
    int np = 0, nh = 0;
    for (int y = 0; y < sh && bestlab; y++) {
        int l = -1, r = -1;
        for (int x = 0; x < sw; x++) if (lab[y * sw + x] == bestlab) { if (l < 0) l = x; r = x; }
        if (l < 0) continue;
        fill += r - l + 1;
        double c[8] = {l, y, l, y + 1, r + 1, y, r + 1, y + 1};
        memcpy(pt + 2 * np, c, sizeof c); np += 4;
    }
    free(lab); free(stk); free(g);
    if (np < 4) { free(pt); free(hull); return 0; }
    /* convex hull (monotone chain) */
    qsort(pt, np, 2 * sizeof(double), cmp_pt);
    for (int k = 0; k < np; k++) {
        while (nh >= 2 && cross(hull + 2 * (nh - 2), hull + 2 * (nh - 1), pt + 2 * k) <= 0) nh--;
        memcpy(hull + 2 * nh++, pt + 2 * k, 2 * sizeof(double));
    }
    for (int k = np - 2, lo = nh + 1; k >= 0; k--) {
        while (nh >= lo && cross(hull + 2 * (nh - 2), hull + 2 * (nh - 1), pt + 2 * k) <= 0) nh--;
        memcpy(hull + 2 * nh++, pt + 2 * k, 2 * sizeof(double));
    }
    nh--;
    /* biggest quad on hull vertices: best apex on each side of every diagonal */
    double amax = 0; int bi[4] = {0, 0, 0, 0};
    for (int i = 0; i < nh; i++)
        for (int k = i + 2; k < nh; k++) {
            double a1 = 0, a2 = 0; int j1 = -1, j2 = -1;
            for (int j = i + 1; j < k; j++) { double a = fabs(cross(hull + 2 * i, hull + 2 * j, hull + 2 * k)); if (a > a1) { a1 = a; j1 = j; } }
            for (int j = k + 1; j < nh + i; j++) { double a = fabs(cross(hull + 2 * i, hull + 2 * (j % nh), hull + 2 * k)); if (a > a2) { a2 = a; j2 = j % nh; } }
            if (j1 >= 0 && j2 >= 0 && a1 + a2 > amax) { amax = a1 + a2; bi[0] = i; bi[1] = j1; bi[2] = k; bi[3] = j2; }
        }
    for (int i = 0; i < 4; i++) { q[2 * i] = hull[2 * bi[i]] * f; q[2 * i + 1] = hull[2 * bi[i] + 1] * f; }
    free(pt); free(hull);
    amax /= 2;
    if (amax < 0.05 * n) return 0;
    order_quad(q);
    *pct = (int)(100 * amax / n);
    *conf = (int)(100 - 200 * (1 - (fill < amax ? fill / amax : amax / fill)));
    if (*conf < 0) *conf = 0;
    if (*pct > 95 && *conf > 50) *conf = 50; /* the whole frame: no document edge seen */
    return 4;
}

JNIEXPORT jint JNICALL Java_com_sec_cidt_HSPrep_GetPerspectiveCorner(JNIEnv *e, jclass c, jobject bmp, jintArray corner, jintArray confOut) {
    int w, h, conf, contrast, pct;
    u32 *px = get_px(e, bmp, &w, &h);
    u8 *g = malloc((size_t)w * h);
    for (int i = 0; i < w * h; i++) g[i] = lum(px[i]);
    free(px);
    double q[8];
    int r = find_quad(g, w, h, q, &conf, &contrast, &pct);
    free(g);
    if (r == 4) {
        jint o[8];
        for (int i = 0; i < 8; i++) o[i] = (jint)lround(q[i]);
        (*e)->SetIntArrayRegion(e, corner, 0, 8, o);
    }
    jint cf[2] = {conf, pct};
    (*e)->SetIntArrayRegion(e, confOut, 0, 2, cf);
    return r;
}

/* NV21 preview frame: corners in the frame turned by rot degrees clockwise (the display's view);
   outConf = {fit 0..100, contrast 0..255, quad share of the frame in percent} */
JNIEXPORT jint JNICALL Java_com_sec_cidt_HSPrep_PreviewPerspectiveDetect(JNIEnv *e, jclass c, jbyteArray data, jint w, jint h,
        jint rot, jint sizeRat, jintArray outLoc, jfloatArray outConf) {
    int conf, contrast, pct;
    double q[8], t[8];
    u8 *g = malloc((size_t)w * h);
    (*e)->GetByteArrayRegion(e, data, 0, w * h, (jbyte *)g);
    int r = find_quad(g, w, h, q, &conf, &contrast, &pct);
    free(g);
    if (r == 4) {
        for (int i = 0; i < 4; i++) {
            double x = q[2 * i], y = q[2 * i + 1];
            t[2 * i] = rot == 90 ? h - y : rot == 180 ? w - x : rot == 270 ? y : x;
            t[2 * i + 1] = rot == 90 ? x : rot == 180 ? h - y : rot == 270 ? w - x : y;
        }
        order_quad(t);
        jint o[8];
        for (int i = 0; i < 8; i++) o[i] = (jint)lround(t[i]);
        (*e)->SetIntArrayRegion(e, outLoc, 0, 8, o);
    }
    jfloat cf[3] = {conf, contrast, pct};
    (*e)->SetFloatArrayRegion(e, outConf, 0, 3, cf);
    return r;
}

static void read_quad(JNIEnv *e, jintArray a, double *q) {
    jint v[8];
    (*e)->GetIntArrayRegion(e, a, 0, 8, v);
    for (int i = 0; i < 8; i++) q[i] = v[i];
}

JNIEXPORT jint JNICALL Java_com_sec_cidt_HSPrep_GetCorrectCorner(JNIEnv *e, jclass c, jintArray corner) {
    double q[8];
    read_quad(e, corner, q);
    return bad_quad(q);
}

/* the upright rectangle the quad becomes: its mean side lengths fitted, centred, into fw x fh less margin */
static int target_rect(const double *q, int fw, int fh, int margin, double *r) {
    double wd = (hypot(q[2] - q[0], q[3] - q[1]) + hypot(q[4] - q[6], q[5] - q[7])) / 2;
    double ht = (hypot(q[6] - q[0], q[7] - q[1]) + hypot(q[4] - q[2], q[5] - q[3])) / 2;
    int aw = fw - 2 * margin, ah = fh - 2 * margin;
    if (bad_quad(q) || wd < 1 || ht < 1 || aw < 1 || ah < 1) return -1;
    double s = fmin(aw / wd, ah / ht);
    int W = (int)(wd * s), H = (int)(ht * s), x0 = (fw - W) / 2, y0 = (fh - H) / 2;
    double o[8] = {x0, y0, x0 + W, y0, x0 + W, y0 + H, x0, y0 + H};
    memcpy(r, o, sizeof o);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_sec_cidt_HSPrep_GetPerspectiveTransArea(JNIEnv *e, jclass c, jintArray maxWH, jintArray src, jintArray dst) {
    jint m[2], o[8];
    double q[8], r[8];
    (*e)->GetIntArrayRegion(e, maxWH, 0, 2, m);
    read_quad(e, src, q);
    if (target_rect(q, m[0], m[1], 0, r)) return -1;
    for (int i = 0; i < 8; i++) o[i] = (jint)r[i];
    (*e)->SetIntArrayRegion(e, dst, 0, 8, o);
    return 0;
}

/* homography taking the 4 points a onto b: h[0..7], h[8] = 1 */
static int homography(const double *a, const double *b, double *hm) {
    double m[8][9];
    for (int i = 0; i < 4; i++) {
        double x = a[2 * i], y = a[2 * i + 1], u = b[2 * i], v = b[2 * i + 1];
        double r1[9] = {x, y, 1, 0, 0, 0, -u * x, -u * y, u}, r2[9] = {0, 0, 0, x, y, 1, -v * x, -v * y, v};
        memcpy(m[2 * i], r1, sizeof r1); memcpy(m[2 * i + 1], r2, sizeof r2);
    }
    for (int c = 0; c < 8; c++) {
        int p = c;
        for (int r = c + 1; r < 8; r++) if (fabs(m[r][c]) > fabs(m[p][c])) p = r;
        if (fabs(m[p][c]) < 1e-12) return -1;
        for (int k = 0; k < 9; k++) { double t = m[c][k]; m[c][k] = m[p][k]; m[p][k] = t; }
        for (int r = 0; r < 8; r++) {
            if (r == c) continue;
            double f = m[r][c] / m[c][c];
            for (int k = c; k < 9; k++) m[r][k] -= f * m[c][k];
        }
    }
    for (int i = 0; i < 8; i++) hm[i] = m[i][8] / m[i][i];
    hm[8] = 1;
    return 0;
}

/* The quad moved percent of the way to its upright rectangle, drawn on a bitmap of the source size;
   the rest is filled with rgb. area (may be NULL) gets the rectangle. */
static jobject warp(JNIEnv *e, jobject bmp, jintArray corner, jintArray area, float percent, int margin, int rgb) {
    int w, h;
    double q[8], r[8], d[8], hm[9];
    read_quad(e, corner, q);
    u32 *px = get_px(e, bmp, &w, &h);
    if (target_rect(q, w, h, margin, r)) { free(px); return NULL; }
    for (int i = 0; i < 8; i++) d[i] = q[i] + (r[i] - q[i]) * percent / 100;
    if (homography(d, q, hm)) { free(px); return NULL; }
    u32 *out = malloc((size_t)w * h * 4);
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++) {
            double p[2] = {x + 0.5, y + 0.5};
            u32 col = 0xFF000000u | (u32)rgb;
            int in = 1;
            for (int i = 0; i < 4 && in; i++) in = cross(d + 2 * i, d + (2 * i + 2) % 8, p) >= 0;
            if (in) {
                double z = hm[6] * p[0] + hm[7] * p[1] + 1;
                double u = (hm[0] * p[0] + hm[1] * p[1] + hm[2]) / z - 0.5, v = (hm[3] * p[0] + hm[4] * p[1] + hm[5]) / z - 0.5;
                u = u < 0 ? 0 : u > w - 1 ? w - 1 : u;
                v = v < 0 ? 0 : v > h - 1 ? h - 1 : v;
                int x0 = (int)u, y0 = (int)v;
                double fx = u - x0, fy = v - y0;
                int x1 = x0 + 1 < w ? x0 + 1 : x0, y1 = y0 + 1 < h ? y0 + 1 : y0;
                u32 a = px[y0 * w + x0], b = px[y0 * w + x1], cc = px[y1 * w + x0], dd = px[y1 * w + x1];
                col = 0;
                for (int s = 0; s < 32; s += 8) {
                    double t = (1 - fy) * ((1 - fx) * ((a >> s) & 255) + fx * ((b >> s) & 255)) + fy * ((1 - fx) * ((cc >> s) & 255) + fx * ((dd >> s) & 255));
                    col |= (u32)(t + 0.5) << s;
                }
            }
            out[y * w + x] = col;
        }
    free(px);
    if (area) {
        jint o[8];
        for (int i = 0; i < 8; i++) o[i] = (jint)r[i];
        (*e)->SetIntArrayRegion(e, area, 0, 8, o);
    }
    return new_bmp(e, out, w, h);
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
    int w, h;
    u32 *px = get_px(e, bmp, &w, &h);
    for (int i = 0; i < w * h; i++) px[i] = (px[i] & 0xFF000000u) | lum(px[i]) * 0x010101u;
    return new_bmp(e, px, w, h);
}

/* black where darker than the local mean (window 1/16 of the long side) by 10 levels, else white */
JNIEXPORT jobject JNICALL Java_com_sec_cidt_HSPrep_ImageBW(JNIEnv *e, jclass c, jobject bmp) {
    int w, h;
    u32 *px = get_px(e, bmp, &w, &h);
    int *g = malloc((size_t)w * h * 4);
    for (int i = 0; i < w * h; i++) g[i] = lum(px[i]);
    int *m = blur(g, w, h, (w > h ? w : h) / 32 + 4);
    for (int i = 0; i < w * h; i++) px[i] = g[i] < m[i] - 10 ? 0xFF000000u : 0xFFFFFFFFu;
    free(g); free(m);
    return new_bmp(e, px, w, h);
}

/* stretches the levels so the darkest and brightest 1% of pixels reach black and white */
JNIEXPORT jobject JNICALL Java_com_sec_cidt_HSPrep_ImageEnhance(JNIEnv *e, jclass c, jobject bmp, jint factor) {
    int w, h, hist[256] = {0}, lo = 0, hi = 255, n;
    u32 *px = get_px(e, bmp, &w, &h);
    n = w * h;
    for (int i = 0; i < n; i++) hist[lum(px[i])]++;
    for (int s = 0; lo < 255 && (s += hist[lo]) < n / 100; lo++);
    for (int s = 0; hi > 0 && (s += hist[hi]) < n / 100; hi--);
    if (hi <= lo) return new_bmp(e, px, w, h);
    for (int i = 0; i < n; i++) {
        u32 o = px[i] & 0xFF000000u;
        for (int s = 0; s < 24; s += 8) {
            int v = (((int)(px[i] >> s) & 255) - lo) * 255 / (hi - lo);
            o |= (u32)(v < 0 ? 0 : v > 255 ? 255 : v) << s;
        }
        px[i] = o;
    }
    return new_bmp(e, px, w, h);
}

JNIEXPORT jint JNICALL Java_com_sec_cidt_HSPrep_SetRegisterCbProgress(JNIEnv *e, jclass c, jstring cls, jstring name) {
    const char *a = (*e)->GetStringUTFChars(e, cls, NULL), *b = (*e)->GetStringUTFChars(e, name, NULL);
    strncpy(g_cb_cls, a, sizeof g_cb_cls - 1);
    strncpy(g_cb_name, b, sizeof g_cb_name - 1);
    (*e)->ReleaseStringUTFChars(e, cls, a);
    (*e)->ReleaseStringUTFChars(e, name, b);
    return 0;
}

/* progress to the registered static void method(int) */
static void progress(JNIEnv *e, int p) {
    if (!g_cb_cls[0]) return;
    jclass c = (*e)->FindClass(e, g_cb_cls);
    jmethodID m = c ? (*e)->GetStaticMethodID(e, c, g_cb_name, "(I)V") : NULL;
    if (m) (*e)->CallStaticVoidMethod(e, c, m, p);
    (*e)->ExceptionClear(e);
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
    int w, h, f, sw, sh, hist[256] = {0}, bg = 0;
    g_cancel = 0;
    progress(e, 0);
    u32 *px = get_px(e, bmp, &w, &h);
    f = ((w > h ? w : h) + 999) / 1000;
    sw = w / f; sh = h / f;
    int n = sw * sh, *gr = malloc(n * sizeof(int)), *sat = malloc(n * sizeof(int));
    for (int y = 0; y < sh; y++)
        for (int x = 0; x < sw; x++) {
            int s[3] = {0, 0, 0};
            for (int j = 0; j < f; j++)
                for (int i = 0; i < f; i++) {
                    u32 p = px[(size_t)(y * f + j) * w + x * f + i];
                    s[0] += (p >> 16) & 255; s[1] += (p >> 8) & 255; s[2] += p & 255;
                }
            int r = s[0] / (f * f), g = s[1] / (f * f), b = s[2] / (f * f);
            int mx = r > g ? (r > b ? r : b) : (g > b ? g : b), mn = r < g ? (r < b ? r : b) : (g < b ? g : b);
            gr[y * sw + x] = (r * 77 + g * 150 + b * 29) >> 8;
            sat[y * sw + x] = mx - mn;
            hist[gr[y * sw + x]]++;
        }
    free(px);
    for (int i = 1; i < 256; i++) if (hist[i] > hist[bg]) bg = i;
    progress(e, 20);
    u8 *fg = malloc(n), *sm = malloc(n);
    for (int i = 0; i < n; i++) fg[i] = sm[i] = abs(gr[i] - bg) > 40 || sat[i] > 60;
    free(gr); free(sat);
    int th = sw / 50 + 1, tv = sh / 50 + 1;
    for (int y = 0; y < sh; y++)
        for (int x = 0, last = -1; x < sw; x++)
            if (fg[y * sw + x]) { if (last >= 0 && x - last <= th) memset(sm + y * sw + last, 1, x - last); last = x; }
    for (int x = 0; x < sw; x++)
        for (int y = 0, last = -1; y < sh; y++)
            if (sm[y * sw + x]) { if (last >= 0 && y - last <= tv) for (int k = last; k < y; k++) sm[k * sw + x] = 1; last = y; }
    progress(e, 50);
    int *lab = calloc(n, sizeof(int)), *stk = malloc(n * sizeof(int)), nb = 0, cap = 16;
    int (*blk)[6] = malloc(cap * sizeof *blk);
    for (int s = 0; s < n && !g_cancel; s++) {
        if (!sm[s] || lab[s]) continue;
        int sp = 0, cnt = 0, inkc = 0, bx[4] = {sw, sh, 0, 0};
        lab[s] = 1; stk[sp++] = s;
        while (sp) {
            int p = stk[--sp], x = p % sw, y = p / sw;
            cnt++; inkc += fg[p];
            bx[0] = x < bx[0] ? x : bx[0]; bx[1] = y < bx[1] ? y : bx[1];
            bx[2] = x > bx[2] ? x : bx[2]; bx[3] = y > bx[3] ? y : bx[3];
            for (int dy = -1; dy <= 1; dy++)
                for (int dx = -1; dx <= 1; dx++) {
                    int X = x + dx, Y = y + dy;
                    if (X >= 0 && Y >= 0 && X < sw && Y < sh && sm[Y * sw + X] && !lab[Y * sw + X]) { lab[Y * sw + X] = 1; stk[sp++] = Y * sw + X; }
                }
        }
        int bw = bx[2] - bx[0] + 1, bh = bx[3] - bx[1] + 1;
        if (bw < 4 || bh < 4 || bw * bh * 1000 < n) continue;
        if (nb == cap) blk = realloc(blk, (cap *= 2) * sizeof *blk);
        int *b = blk[nb++];
        b[0] = bx[0] * f; b[1] = bx[1] * f; b[2] = (bx[2] + 1) * f; b[3] = (bx[3] + 1) * f;
        b[4] = inkc * 100 > 45 * bw * bh;
    }
    free(lab); free(stk); free(fg); free(sm);
    if (g_cancel) { free(blk); return -1; }
    progress(e, 80);
    jclass bc = (*e)->FindClass(e, "com/sec/cidt/HSPrep$cIdBlock"), pc = (*e)->GetObjectClass(e, page);
    jmethodID ctor = (*e)->GetMethodID(e, bc, "<init>", "()V");
    jobjectArray arr = (*e)->NewObjectArray(e, nb, bc, NULL);
    for (int i = 0; i < nb; i++) {
        jobject o = (*e)->NewObject(e, bc, ctor);
        (*e)->SetIntField(e, o, (*e)->GetFieldID(e, bc, "blockID", "I"), i);
        (*e)->SetIntField(e, o, (*e)->GetFieldID(e, bc, "blockType", "I"), blk[i][4]);
        jintArray rect = (*e)->GetObjectField(e, o, (*e)->GetFieldID(e, bc, "blkRect", "[I"));
        (*e)->SetIntArrayRegion(e, rect, 0, 4, (jint *)blk[i]);
        (*e)->SetObjectArrayElement(e, arr, i, o);
        (*e)->DeleteLocalRef(e, rect);
        (*e)->DeleteLocalRef(e, o);
    }
    free(blk);
    (*e)->SetObjectField(e, page, (*e)->GetFieldID(e, pc, "Blocks", "[Lcom/sec/cidt/HSPrep$cIdBlock;"), arr);
    (*e)->SetIntField(e, page, (*e)->GetFieldID(e, pc, "blockNum", "I"), nb);
    (*e)->SetIntField(e, page, (*e)->GetFieldID(e, pc, "width", "I"), w);
    (*e)->SetIntField(e, page, (*e)->GetFieldID(e, pc, "height", "I"), h);
    progress(e, 100);
    return 0;
}
