// Stands in for the QR decoder behind com.sec.barcode.BarcodeLib (libBarcodeDecoder3_Lib), over Debian's libzbar0.
#include <jni.h>
#include <regex.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

// zbar.h is in libzbar-dev, whose dependencies are far larger than the library: the few calls used, as zbar.h declares them
typedef struct zbar_image_scanner_s zbar_image_scanner_t;
typedef struct zbar_image_s zbar_image_t;
typedef struct zbar_symbol_s zbar_symbol_t;
zbar_image_scanner_t *zbar_image_scanner_create(void);
void zbar_image_scanner_destroy(zbar_image_scanner_t *);
int zbar_image_scanner_set_config(zbar_image_scanner_t *, int symbology, int config, int value);
zbar_image_t *zbar_image_create(void);
void zbar_image_destroy(zbar_image_t *);
void zbar_image_set_format(zbar_image_t *, unsigned long fourcc);
void zbar_image_set_size(zbar_image_t *, unsigned width, unsigned height);
void zbar_image_set_data(zbar_image_t *, const void *data, unsigned long length, void (*cleanup)(zbar_image_t *));
int zbar_scan_image(zbar_image_scanner_t *, zbar_image_t *);
const zbar_symbol_t *zbar_image_first_symbol(const zbar_image_t *);
const char *zbar_symbol_get_data(const zbar_symbol_t *);
unsigned zbar_symbol_get_loc_size(const zbar_symbol_t *);
int zbar_symbol_get_loc_x(const zbar_symbol_t *, unsigned index);
int zbar_symbol_get_loc_y(const zbar_symbol_t *, unsigned index);
#define ZBAR_QRCODE 64
#define ZBAR_CFG_ENABLE 0

// each calling thread has its own result: a decode in one thread never frees what another reads
static __thread char *text;
static __thread jint points[9], items[5];

static int matches(const char *s, const char *pattern) {
    regex_t re;
    regcomp(&re, pattern, REG_EXTENDED | REG_NOSUB);
    int m = !regexec(&re, s, 0, NULL, 0);
    regfree(&re);
    return m;
}

// Decodes the first QR code in the 8-bit grey image; 257 on success.
static int decode(const unsigned char *grey, int w, int h) {
    free(text);
    text = NULL;
    zbar_image_scanner_t *scanner = zbar_image_scanner_create();
    zbar_image_scanner_set_config(scanner, 0, ZBAR_CFG_ENABLE, 0);
    zbar_image_scanner_set_config(scanner, ZBAR_QRCODE, ZBAR_CFG_ENABLE, 1);
    zbar_image_t *image = zbar_image_create();
    zbar_image_set_format(image, 'Y' | '8' << 8 | '0' << 16 | (unsigned long) '0' << 24);
    zbar_image_set_size(image, w, h);
    zbar_image_set_data(image, grey, (unsigned long) w * h, NULL);
    const zbar_symbol_t *sym = zbar_scan_image(scanner, image) > 0 ? zbar_image_first_symbol(image) : NULL;
    if (sym && zbar_symbol_get_loc_size(sym) >= 4) {
        text = strdup(zbar_symbol_get_data(sym));
        for (int i = 0; i < 4; i++) {
            points[1 + 2 * i] = zbar_symbol_get_loc_x(sym, i);
            points[2 + 2 * i] = zbar_symbol_get_loc_y(sym, i);
        }
        // one item over the text (UTF-16 indexes, end inclusive): 1 e-mail, 2 URL, 3 phone, 0 plain text
        int len = 0, start = 0, type = 0;
        for (unsigned char *p = (unsigned char *) text; *p; p++) len += (*p & 0xC0) != 0x80 ? (*p >= 0xF0 ? 2 : 1) : 0;
        if (!strncasecmp(text, "mailto:", 7)) start = 7, type = 1;
        else if (!strncasecmp(text, "tel:", 4)) start = 4, type = 3;
        else if (!strncasecmp(text, "http://", 7) || !strncasecmp(text, "https://", 8) || !strncasecmp(text, "www.", 4)) type = 2;
        else if (matches(text, "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")) type = 1;
        else if (matches(text, "^\\+?[0-9][0-9 ()./-]{5,}[0-9]$")) type = 3;
        items[0] = len;
        items[1] = 1;
        items[2] = start;
        items[3] = len - 1;
        items[4] = type;
    }
    zbar_image_destroy(image);
    zbar_image_scanner_destroy(scanner);
    return text ? 257 : 0;
}

// Preview frame: the Y plane; the roiW x roiH region in its centre is decoded, points are relative to that region.
JNIEXPORT jint JNICALL Java_com_sec_barcode_BarcodeLib_MVI_1Barcode_1PreviewMode(JNIEnv *env, jobject o, jbyteArray data, jint w, jint h, jint roiW, jint roiH) {
    if (!data || (*env)->GetArrayLength(env, data) < w * h) return 0;
    if (roiW <= 0 || roiW > w) roiW = w;
    if (roiH <= 0 || roiH > h) roiH = h;
    int x0 = (w - roiW) / 2, y0 = (h - roiH) / 2;
    unsigned char *g = malloc((size_t) roiW * roiH);
    for (int y = 0; y < roiH; y++) (*env)->GetByteArrayRegion(env, data, (y0 + y) * w + x0, roiW, (jbyte *) g + y * roiW);
    int res = decode(g, roiW, roiH);
    free(g);
    return res;
}

JNIEXPORT jint JNICALL Java_com_sec_barcode_BarcodeLib_MVI_1Barcode_1SnapshotMode(JNIEnv *env, jobject o, jintArray data, jint w, jint h) {
    if (!data || (*env)->GetArrayLength(env, data) < w * h) return 0;
    jint *p = (*env)->GetIntArrayElements(env, data, NULL);
    unsigned char *g = malloc((size_t) w * h);
    for (int i = 0; i < w * h; i++) g[i] = (((p[i] >> 16) & 255) * 299 + ((p[i] >> 8) & 255) * 587 + (p[i] & 255) * 114) / 1000;
    (*env)->ReleaseIntArrayElements(env, data, p, JNI_ABORT);
    int res = decode(g, w, h);
    free(g);
    return res;
}

static jintArray copy(JNIEnv *env, jint *v, int n) {
    jintArray a = (*env)->NewIntArray(env, n);
    (*env)->SetIntArrayRegion(env, a, 0, n, v);
    return a;
}

JNIEXPORT jintArray JNICALL Java_com_sec_barcode_BarcodeLib_MVI_1Barcode_1GetPoints(JNIEnv *env, jobject o) { return text ? copy(env, points, 9) : NULL; }
JNIEXPORT jintArray JNICALL Java_com_sec_barcode_BarcodeLib_MVI_1Barcode_1GetQR_1OutputItems(JNIEnv *env, jobject o) { return text ? copy(env, items, 5) : NULL; }

// Type 1 is the whole decoded text; the other types have none.
JNIEXPORT jstring JNICALL Java_com_sec_barcode_BarcodeLib_MVI_1Barcode_1GetResult(JNIEnv *env, jclass c, jint type) {
    return type == 1 && text ? (*env)->NewStringUTF(env, text) : NULL;
}
