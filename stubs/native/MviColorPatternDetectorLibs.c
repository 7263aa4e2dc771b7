// Stands in for the colour and pattern detector behind com.sec.colorpatterndetector.ColorPatternDetectorLibs (libMviColorPatternDetectorLibs).
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

// The 33 colours OCR.getColorName names, by index: brown, incarnadine, sky blue, foliage, light purple, bluish green,
// orange, purplish blue, light red, purple, chartreuse, light orange, blue, green, red, yellow, magenta, cyan, white,
// silver, light grey, grey, dark grey, black, dark orange, dark yellow, dark brown, dark green, dark blue,
// dark turquoise, reddish orange, dark red, dark pink
static const unsigned char PALETTE[33][3] = {
    {150, 90, 40}, {250, 195, 165}, {135, 206, 235}, {110, 160, 50}, {200, 160, 220}, {0, 170, 120},
    {255, 140, 0}, {80, 60, 180}, {255, 110, 110}, {128, 0, 128}, {127, 255, 0}, {255, 190, 110},
    {30, 60, 220}, {0, 160, 0}, {220, 20, 20}, {255, 230, 0}, {255, 0, 255}, {0, 255, 255}, {250, 250, 250},
    {180, 180, 185}, {215, 215, 215}, {128, 128, 128}, {70, 70, 70}, {15, 15, 15}, {200, 90, 0}, {180, 160, 0},
    {90, 50, 20}, {0, 90, 30}, {0, 0, 128}, {0, 120, 135}, {255, 69, 0}, {139, 0, 0}, {220, 80, 140}};

static void lab(double r, double g, double b, double *out) {
    double c[3] = {r / 255, g / 255, b / 255}, xyz[3];
    for (int i = 0; i < 3; i++) c[i] = c[i] > 0.04045 ? pow((c[i] + 0.055) / 1.055, 2.4) : c[i] / 12.92;
    xyz[0] = (0.4124 * c[0] + 0.3576 * c[1] + 0.1805 * c[2]) / 0.9505;
    xyz[1] = 0.2126 * c[0] + 0.7152 * c[1] + 0.0722 * c[2];
    xyz[2] = (0.0193 * c[0] + 0.1192 * c[1] + 0.9505 * c[2]) / 1.089;
    for (int i = 0; i < 3; i++) xyz[i] = xyz[i] > 0.008856 ? cbrt(xyz[i]) : 7.787 * xyz[i] + 16.0 / 116;
    out[0] = 116 * xyz[1] - 16;
    out[1] = 500 * (xyz[0] - xyz[1]);
    out[2] = 200 * (xyz[1] - xyz[2]);
}

// Nearest palette colour (CIE Lab distance) of an RGB colour quantised to 5 bits a channel, cached.
static signed char nearest[32768];
static int colorIndex(int r, int g, int b) {
    int q = (r >> 3) << 10 | (g >> 3) << 5 | b >> 3;
    if (!nearest[q]) {
        double p[3], c[3], best = 1e18;
        int found = 0;
        lab((r | 7) - 3, (g | 7) - 3, (b | 7) - 3, p);
        for (int i = 0; i < 33; i++) {
            lab(PALETTE[i][0], PALETTE[i][1], PALETTE[i][2], c);
            double d = (p[0] - c[0]) * (p[0] - c[0]) + (p[1] - c[1]) * (p[1] - c[1]) + (p[2] - c[2]) * (p[2] - c[2]);
            if (d < best) best = d, found = i + 1;
        }
        nearest[q] = found; // stored once known, so another thread never reads a provisional index
    }
    return nearest[q] - 1;
}

static int clamp(int v) { return v < 0 ? 0 : v > 255 ? 255 : v; }

// Fills domColor with colour indexes by falling share and domColorRatio with their percent; returns the first share.
JNIEXPORT jint JNICALL Java_com_sec_colorpatterndetector_ColorPatternDetectorLibs_GetDominantColorAndRatioInRect(JNIEnv *env, jclass c, jbyteArray data, jint w, jint h, jint x1, jint y1, jint x2, jint y2, jintArray domColor, jintArray domRatio, jint n, jint intenRatio) {
    if ((*env)->GetArrayLength(env, data) < w * h * 3 / 2) return 0;
    unsigned char *f = (unsigned char *) (*env)->GetByteArrayElements(env, data, NULL);
    long count[33] = {0}, total = 0;
    if (x1 < 0) x1 = 0;
    if (y1 < 0) y1 = 0;
    if (x2 > w - 1) x2 = w - 1;
    if (y2 > h - 1) y2 = h - 1;
    for (int y = y1; y <= y2; y++)
        for (int x = x1; x <= x2; x++) {
            int Y = f[y * w + x], V = f[w * h + (y / 2) * w + (x & ~1)] - 128, U = f[w * h + (y / 2) * w + (x & ~1) + 1] - 128;
            count[colorIndex(clamp(Y + 1.402 * V), clamp(Y - 0.344 * U - 0.714 * V), clamp(Y + 1.772 * U))]++;
            total++;
        }
    (*env)->ReleaseByteArrayElements(env, data, (jbyte *) f, JNI_ABORT);
    if (!total) return 0;
    int k = n;
    if (k > (*env)->GetArrayLength(env, domColor)) k = (*env)->GetArrayLength(env, domColor);
    if (k > (*env)->GetArrayLength(env, domRatio)) k = (*env)->GetArrayLength(env, domRatio);
    if (k > 33) k = 33;
    jint colors[33], ratios[33];
    for (int i = 0; i < k; i++) {
        int best = 0;
        for (int j = 1; j < 33; j++)
            if (count[j] > count[best]) best = j;
        colors[i] = best;
        ratios[i] = (jint) (count[best] * 100 / total);
        count[best] = -1;
    }
    (*env)->SetIntArrayRegion(env, domColor, 0, k, colors);
    (*env)->SetIntArrayRegion(env, domRatio, 0, k, ratios);
    return k ? ratios[0] : 0;
}

// Pattern of the luma in the rect: 1 solid, 3 horizontal stripe, 4 vertical stripe, 5 diagonal stripe, 6 check, 7 other.
// The last argument is 1 when the screen is portrait: the frame is then turned a quarter, so horizontal and vertical swap.
JNIEXPORT jint JNICALL Java_com_sec_colorpatterndetector_ColorPatternDetectorLibs_GetDominantPatternInRect(JNIEnv *env, jclass c, jbyteArray data, jint w, jint h, jint x1, jint y1, jint x2, jint y2, jint mode) {
    if ((*env)->GetArrayLength(env, data) < w * h) return 7;
    if (x1 < 0) x1 = 0;
    if (y1 < 0) y1 = 0;
    if (x2 > w - 1) x2 = w - 1;
    if (y2 > h - 1) y2 = h - 1;
    int rw = x2 - x1 + 1, rh = y2 - y1 + 1, s = (rw > rh ? rw : rh) / 160 + 1, gw = rw / s, gh = rh / s;
    if (gw < 3 || gh < 3) return 7;
    unsigned char *f = (unsigned char *) (*env)->GetByteArrayElements(env, data, NULL);
    float *g = calloc((size_t) gw * gh, sizeof(float));
    for (int y = 0; y < gh * s; y++)
        for (int x = 0; x < gw * s; x++) g[(y / s) * gw + x / s] += f[(y1 + y) * w + x1 + x];
    (*env)->ReleaseByteArrayElements(env, data, (jbyte *) f, JNI_ABORT);
    // gradient orientation histogram: bin 0 gradient along x (vertical edges), 1 along y, 2 and 3 the diagonals
    double bins[4] = {0}, energy = 0;
    for (int y = 1; y < gh - 1; y++)
        for (int x = 1; x < gw - 1; x++) {
            float *p = g + y * gw + x;
            double gx = (p[1 - gw] + 2 * p[1] + p[1 + gw] - p[-1 - gw] - 2 * p[-1] - p[-1 + gw]) / (s * s);
            double gy = (p[gw - 1] + 2 * p[gw] + p[gw + 1] - p[-gw - 1] - 2 * p[-gw] - p[-gw + 1]) / (s * s);
            double m = sqrt(gx * gx + gy * gy), a = atan2(gy, gx) * 180 / M_PI;
            if (a < 0) a += 180;
            energy += m;
            if (m > 40) bins[a < 22.5 || a >= 157.5 ? 0 : a < 67.5 ? 2 : a < 112.5 ? 1 : 3] += m;
        }
    free(g);
    double sum = bins[0] + bins[1] + bins[2] + bins[3], mean = energy / ((gw - 2) * (gh - 2));
    if (mean < 6 || sum < energy * 0.3) return 1;
    for (int i = 0; i < 4; i++) bins[i] /= sum;
    int vertical = mode == 1 ? 3 : 4, horizontal = mode == 1 ? 4 : 3;
    if (bins[0] > 0.6) return vertical;
    if (bins[1] > 0.6) return horizontal;
    if (bins[2] > 0.6 || bins[3] > 0.6) return 5;
    if ((bins[0] > 0.25 && bins[1] > 0.25) || (bins[2] > 0.25 && bins[3] > 0.25)) return 6;
    return 7;
}
