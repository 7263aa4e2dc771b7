// Stands in for the skew corrector behind com.sec.android.secvision.imageprocessing.DMCSkewCorrection (libMviSkewCorrection3Libs), over Debian's Leptonica.
#include <jni.h>
#include <leptonica/allheaders.h>

// Finds the text's skew (within 15 degrees either way) and writes the straightened image, same size, white brought in.
JNIEXPORT jint JNICALL Java_com_sec_android_secvision_imageprocessing_DMCSkewCorrection_ImgSkewCorrect_1ImageLoadingMode(JNIEnv *env, jclass c, jintArray src, jintArray dst, jint w, jint h, jint history) {
    if ((*env)->GetArrayLength(env, src) < w * h || (*env)->GetArrayLength(env, dst) < w * h) return -1;
    PIX *pix = pixCreate(w, h, 32);
    l_uint32 *px = pixGetData(pix);
    jint *p = (*env)->GetIntArrayElements(env, src, NULL);
    for (int i = 0; i < w * h; i++) px[i] = (l_uint32) p[i] << 8;
    (*env)->ReleaseIntArrayElements(env, src, p, JNI_ABORT);
    l_float32 angle = 0, conf = 0;
    PIX *out = pixDeskewGeneral(pix, 0, 15.0, 0, 0, 0, &angle, &conf);
    px = pixGetData(out);
    p = (*env)->GetIntArrayElements(env, dst, NULL);
    for (int i = 0; i < w * h; i++) p[i] = (jint) (0xFF000000u | px[i] >> 8);
    (*env)->ReleaseIntArrayElements(env, dst, p, 0);
    pixDestroy(&out);
    pixDestroy(&pix);
    return 0;
}
