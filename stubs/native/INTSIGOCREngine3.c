// Stands in for the text engine behind com.welrelio.ocr.SecMOCR (libINTSIGOCREngine3), over Debian's tesseract C API.
#include <jni.h>
#include <omp.h>
#include <pthread.h>
#include <regex.h>
#include <stdlib.h>
#include <string.h>
#include <tesseract/capi.h>

typedef struct { char *text; int l, t, r, b, line, block, type, lang, nconf; jbyte *conf; } Word;
// each calling thread has its own engine and results: the app runs Init, Recognize, the getters and Close on one thread
static __thread TessBaseAPI *api;
static __thread char langs[64];
static __thread Word *words, *specials;
static __thread int nwords, nspecials, nlines;
static regex_t reMail, reUrl, rePhone;
static pthread_once_t reReady = PTHREAD_ONCE_INIT;
// engine language codes (LanguageUtils.mapLanguageIdToEngine with getLanguageTag) and tesseract's names
static const struct { int code; const char *name; } LANGS[] = {
    {16, "eng"}, {65, "chi_sim"}, {67, "jpn"}, {68, "kor"}, {20, "fra"},
    {21, "deu"}, {29, "ita"}, {46, "por"}, {55, "spa"}};

static void clearResults(void) {
    for (int i = 0; i < nwords; i++) { free(words[i].text); free(words[i].conf); }
    for (int i = 0; i < nspecials; i++) free(specials[i].text);
    free(words); free(specials);
    words = specials = NULL;
    nwords = nspecials = nlines = 0;
}

JNIEXPORT jint JNICALL Java_com_welrelio_ocr_SecMOCR_MOCR_1Init(JNIEnv *env, jclass c, jintArray lang, jint mode, jstring path, jboolean alt, jobject ctx) {
    if (!api) {
        api = TessBaseAPICreate();
        if (TessBaseAPIInit3(api, NULL, "eng") != 0) { TessBaseAPIDelete(api); api = NULL; return -1; }
        strcpy(langs, "eng");
    }
    char **avail = TessBaseAPIGetAvailableLanguagesAsVector(api), want[64] = "";
    jint codes[5] = {0}, n = lang ? (*env)->GetArrayLength(env, lang) : 0;
    if (n) (*env)->GetIntArrayRegion(env, lang, 0, n < 5 ? n : 5, codes);
    for (int i = 0; i < 5 && codes[i]; i++)
        for (int k = 0; k < (int) (sizeof LANGS / sizeof *LANGS); k++)
            if (LANGS[k].code == codes[i] && !strstr(want, LANGS[k].name))
                for (char **a = avail; a && *a; a++)
                    if (!strcmp(*a, LANGS[k].name)) { if (*want) strcat(want, "+"); strcat(want, *a); }
    TessDeleteTextArray(avail);
    if (!*want) strcpy(want, "eng");
    if (strcmp(want, langs)) {
        if (TessBaseAPIInit3(api, NULL, want) != 0) return -1;
        strcpy(langs, want);
    }
    TessBaseAPISetPageSegMode(api, PSM_AUTO);
    return 0;
}

static int typeOf(const char *s, regmatch_t *m) {
    if (!regexec(&reMail, s, 1, m, 0)) return 15;
    if (!regexec(&reUrl, s, 1, m, 0)) return 14;
    return 0;
}

static void addSpecial(char *text, int l, int t, int r, int b, int type) {
    specials = realloc(specials, (nspecials + 1) * sizeof(Word));
    specials[nspecials++] = (Word) {text, l, t, r, b, .type = type};
}

// Finds e-mail addresses, URLs and phone numbers (runs of number-like words on one line with 7 to 15 digits).
static void findSpecials(void) {
    regmatch_t m;
    for (int i = 0; i < nwords; i++) {
        Word *w = &words[i];
        int j = i, digits = 0, len = 0;
        while (j < nwords && words[j].line == w->line && !regexec(&rePhone, words[j].text, 0, NULL, 0)) {
            for (char *p = words[j].text; *p; p++) digits += *p >= '0' && *p <= '9';
            len += strlen(words[j++].text) + 1;
        }
        if (digits >= 7 && digits <= 15) {
            char *text = calloc(len, 1);
            int l = w->l, t = w->t, r = w->r, b = w->b;
            for (int k = i; k < j; k++) {
                Word *x = &words[k];
                if (k > i) strcat(text, " ");
                strcat(text, x->text);
                x->type = 11;
                if (x->l < l) l = x->l;
                if (x->t < t) t = x->t;
                if (x->r > r) r = x->r;
                if (x->b > b) b = x->b;
            }
            addSpecial(text, l, t, r, b, 11);
            i = j - 1;
        } else if ((w->type = typeOf(w->text, &m)))
            addSpecial(strndup(w->text + m.rm_so, m.rm_eo - m.rm_so), w->l, w->t, w->r, w->b, w->type);
    }
}

// host names end in one of the common endings or in a two-letter country domain
static void compilePatterns(void) {
    regcomp(&reMail, "[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}", REG_EXTENDED);
    regcomp(&reUrl, "((https?|ftp)://|www\\.)[A-Za-z0-9./?=&%_~:#+-]*[A-Za-z0-9/]|[A-Za-z0-9.-]+\\.(com|net|org|edu|gov|info|[a-z]{2}\\>)(/[A-Za-z0-9./?=&%_~#+-]*)?", REG_EXTENDED | REG_ICASE);
    regcomp(&rePhone, "^[+(]?[0-9][0-9().+-]*$", REG_EXTENDED | REG_NOSUB);
}

// Recognises the 8-bit grey image inside the inclusive rect; boxes are shifted by (dx,dy).
static int recognize(const unsigned char *grey, int w, int h, int l, int t, int r, int b, int dx, int dy) {
    clearResults();
    if (!api) return 1;
    if (l < 0) l = 0;
    if (t < 0) t = 0;
    if (r > w - 1) r = w - 1;
    if (b > h - 1) b = h - 1;
    if (r < l || b < t) return 2;
    pthread_once(&reReady, compilePatterns);
    omp_set_dynamic(1); // fewer OpenMP threads on a busy machine: they spin for seconds otherwise
    TessBaseAPISetImage(api, grey, w, h, 1, w);
    TessBaseAPISetSourceResolution(api, 300);
    TessBaseAPISetRectangle(api, l, t, r - l + 1, b - t + 1);
    if (TessBaseAPIRecognize(api, NULL) != 0) return 3;
    TessResultIterator *ri = TessBaseAPIGetIterator(api);
    int block = -1, cap = 0;
    Word *wd = NULL;
    if (ri) do {
        const TessPageIterator *pi = TessResultIteratorGetPageIteratorConst(ri);
        char *text = NULL;
        if (TessPageIteratorIsAtBeginningOf(pi, RIL_WORD)) {
            wd = NULL;
            text = TessResultIteratorGetUTF8Text(ri, RIL_WORD);
        }
        if (text) {
            if (TessPageIteratorIsAtBeginningOf(pi, RIL_BLOCK)) block++;
            if (TessPageIteratorIsAtBeginningOf(pi, RIL_TEXTLINE) || !nlines) nlines++;
            if (nwords == cap) words = realloc(words, (cap = cap * 2 + 16) * sizeof(Word));
            wd = &words[nwords++];
            memset(wd, 0, sizeof *wd);
            wd->text = strdup(text);
            wd->conf = malloc(strlen(text) + 1);
            TessPageIteratorBoundingBox(pi, RIL_WORD, &wd->l, &wd->t, &wd->r, &wd->b);
            wd->l -= dx; wd->r -= dx; wd->t -= dy; wd->b -= dy;
            wd->line = nlines - 1;
            wd->block = block < 0 ? 0 : block;
            wd->lang = 16;
            const char *lg = TessResultIteratorWordRecognitionLanguage(ri);
            for (int k = 0; lg && k < (int) (sizeof LANGS / sizeof *LANGS); k++)
                if (!strcmp(lg, LANGS[k].name)) wd->lang = LANGS[k].code;
            TessDeleteText(text);
        }
        if (wd && wd->nconf < (int) strlen(wd->text)) wd->conf[wd->nconf++] = (jbyte) TessResultIteratorConfidence(ri, RIL_SYMBOL);
    } while (TessResultIteratorNext(ri, RIL_SYMBOL));
    TessResultIteratorDelete(ri);
    findSpecials();
    return 0;
}

JNIEXPORT jint JNICALL Java_com_welrelio_ocr_SecMOCR_MOCR_1Recognize_1Preview(JNIEnv *env, jclass c, jbyteArray data, jint w, jint h, jint l, jint t, jint r, jint b) {
    if (!data || (*env)->GetArrayLength(env, data) < w * h) return 4;
    jbyte *y = (*env)->GetByteArrayElements(env, data, NULL);
    int err = recognize((unsigned char *) y, w, h, l, t, r, b, l < 0 ? 0 : l, t < 0 ? 0 : t);
    (*env)->ReleaseByteArrayElements(env, data, y, JNI_ABORT);
    return err;
}

JNIEXPORT jint JNICALL Java_com_welrelio_ocr_SecMOCR_MOCR_1Recognize_1Image(JNIEnv *env, jclass c, jintArray data, jint w, jint h, jint l, jint t, jint r, jint b, jboolean black, jboolean grey) {
    if (!data || (*env)->GetArrayLength(env, data) < w * h) return 4;
    jint *p = (*env)->GetIntArrayElements(env, data, NULL);
    unsigned char *g = malloc((size_t) w * h);
    for (int i = 0; i < w * h; i++) g[i] = (((p[i] >> 16) & 255) * 299 + ((p[i] >> 8) & 255) * 587 + (p[i] & 255) * 114) / 1000;
    (*env)->ReleaseIntArrayElements(env, data, p, JNI_ABORT);
    int err = recognize(g, w, h, l, t, r, b, 0, 0);
    free(g);
    return err;
}

JNIEXPORT void JNICALL Java_com_welrelio_ocr_SecMOCR_MOCR_1Close(JNIEnv *env, jobject o) {
    clearResults();
    if (api) { TessBaseAPIEnd(api); TessBaseAPIDelete(api); api = NULL; }
    *langs = 0;
}

JNIEXPORT jint JNICALL Java_com_welrelio_ocr_SecMOCR_MOCR_1LookupSpecialWord(JNIEnv *env, jobject o) { return nspecials > 0 ? 0 : 1; }
JNIEXPORT jint JNICALL Java_com_welrelio_ocr_SecMOCR_MOCR_1LookupWholeWord(JNIEnv *env, jobject o) { return nwords > 0 ? 0 : 1; }

static jobjectArray texts(JNIEnv *env, Word *ws, int n) {
    jobjectArray a = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (int i = 0; i < n; i++) (*env)->SetObjectArrayElement(env, a, i, (*env)->NewStringUTF(env, ws[i].text));
    return a;
}

// field 0 rect (4 ints per word), 1 line, 2 block, 3 type, 4 lang
static jintArray ints(JNIEnv *env, Word *ws, int n, int field) {
    int k = field ? 1 : 4;
    jint *v = malloc(sizeof(jint) * (n * k + 1));
    for (int i = 0; i < n; i++) {
        Word *w = &ws[i];
        if (!field) { v[4 * i] = w->l; v[4 * i + 1] = w->t; v[4 * i + 2] = w->r; v[4 * i + 3] = w->b; }
        else v[i] = field == 1 ? w->line : field == 2 ? w->block : field == 3 ? w->type : w->lang;
    }
    jintArray a = (*env)->NewIntArray(env, n * k);
    (*env)->SetIntArrayRegion(env, a, 0, n * k, v);
    free(v);
    return a;
}

JNIEXPORT jobjectArray JNICALL Java_com_welrelio_ocr_SecMOCR_MOCR_1GetSpecialWord(JNIEnv *env, jobject o) { return texts(env, specials, nspecials); }
JNIEXPORT jobjectArray JNICALL Java_com_welrelio_ocr_SecMOCR_MOCR_1GetWholeWord(JNIEnv *env, jobject o) { return texts(env, words, nwords); }
JNIEXPORT jobjectArray JNICALL Java_com_welrelio_ocr_SecMOCR_MOCR_1GetOriginalWholeWord(JNIEnv *env, jobject o) { return texts(env, words, nwords); }
JNIEXPORT jintArray JNICALL Java_com_welrelio_ocr_SecMOCR_MOCR_1GetSpecialWordRect(JNIEnv *env, jobject o) { return ints(env, specials, nspecials, 0); }
JNIEXPORT jintArray JNICALL Java_com_welrelio_ocr_SecMOCR_MOCR_1GetSpecialWordType(JNIEnv *env, jobject o) { return ints(env, specials, nspecials, 3); }
JNIEXPORT jintArray JNICALL Java_com_welrelio_ocr_SecMOCR_MOCR_1GetWholeWordRect(JNIEnv *env, jobject o) { return ints(env, words, nwords, 0); }
JNIEXPORT jintArray JNICALL Java_com_welrelio_ocr_SecMOCR_MOCR_1GetOriginalWholeWordRect(JNIEnv *env, jobject o) { return ints(env, words, nwords, 0); }
JNIEXPORT jintArray JNICALL Java_com_welrelio_ocr_SecMOCR_MOCR_1GetLineIndexArray(JNIEnv *env, jobject o) { return ints(env, words, nwords, 1); }
JNIEXPORT jintArray JNICALL Java_com_welrelio_ocr_SecMOCR_MOCR_1GetOriginalLineIndexArray(JNIEnv *env, jobject o) { return ints(env, words, nwords, 1); }
JNIEXPORT jintArray JNICALL Java_com_welrelio_ocr_SecMOCR_MOCR_1GetBlockIndexArray(JNIEnv *env, jobject o) { return ints(env, words, nwords, 2); }
JNIEXPORT jintArray JNICALL Java_com_welrelio_ocr_SecMOCR_MOCR_1GetOriginalBlockIndexArray(JNIEnv *env, jobject o) { return ints(env, words, nwords, 2); }
JNIEXPORT jintArray JNICALL Java_com_welrelio_ocr_SecMOCR_MOCR_1GetWholeWordType(JNIEnv *env, jobject o) { return ints(env, words, nwords, 3); }
JNIEXPORT jintArray JNICALL Java_com_welrelio_ocr_SecMOCR_MOCR_1GetWholeWordLang(JNIEnv *env, jclass c) { return ints(env, words, nwords, 4); }

JNIEXPORT jintArray JNICALL Java_com_welrelio_ocr_SecMOCR_MOCR_1GetLinePerWordCount(JNIEnv *env, jobject o) {
    jint *v = calloc(nlines + 1, sizeof(jint));
    for (int i = 0; i < nwords; i++) v[words[i].line]++;
    jintArray a = (*env)->NewIntArray(env, nlines);
    (*env)->SetIntArrayRegion(env, a, 0, nlines, v);
    free(v);
    return a;
}

JNIEXPORT jobjectArray JNICALL Java_com_welrelio_ocr_SecMOCR_MOCR_1GetOriginalWholeWordConfPercentage(JNIEnv *env, jclass c) {
    jobjectArray a = (*env)->NewObjectArray(env, nwords, (*env)->FindClass(env, "[B"), NULL);
    for (int i = 0; i < nwords; i++) {
        jbyteArray b = (*env)->NewByteArray(env, words[i].nconf);
        (*env)->SetByteArrayRegion(env, b, 0, words[i].nconf, words[i].conf);
        (*env)->SetObjectArrayElement(env, a, i, b);
    }
    return a;
}
