// Stands in for the skew corrector behind com.sec.android.secvision.imageprocessing.DMCSkewCorrection (libMviSkewCorrection3Libs), over Debian's OpenCV.
#include <jni.h>
#include <opencv2/imgproc.hpp>
using namespace cv;

// how sharply the rows of the text image b, turned by a degrees, part into lines and gaps
static double lines(const Mat &b, double a) {
    Mat r, s;
    warpAffine(b, r, getRotationMatrix2D(Point2f(b.cols / 2.f, b.rows / 2.f), a, 1), b.size());
    reduce(r, s, 1, REDUCE_SUM, CV_64F);
    Mat d = s.rowRange(1, s.rows) - s.rowRange(0, s.rows - 1);
    return d.dot(d);
}

// Finds the text's skew (within 15 degrees either way) and writes the straightened image, same size, white brought in.
extern "C" JNIEXPORT jint JNICALL Java_com_sec_android_secvision_imageprocessing_DMCSkewCorrection_ImgSkewCorrect_1ImageLoadingMode(JNIEnv *env, jclass c, jintArray src, jintArray dst, jint w, jint h, jint history) {
    if (env->GetArrayLength(src) < w * h || env->GetArrayLength(dst) < w * h) return -1;
    Mat px(h, w, CV_8UC4), g, b, out;
    env->GetIntArrayRegion(src, 0, w * h, (jint *)px.data);
    cvtColor(px, g, COLOR_BGRA2GRAY);
    double f = std::min(1.0, 800.0 / std::max(w, h)), best = 0;
    resize(g, g, Size(), f, f, INTER_AREA);
    threshold(g, b, 0, 255, THRESH_BINARY_INV | THRESH_OTSU); // text pixels
    for (double step = 1, lo = -15, hi = 15; step > 0.05; step /= 10, lo = best - 1, hi = best + 1)
        for (double a = lo, m = -1; a <= hi + 1e-9; a += step) {
            double v = lines(b, a);
            if (v > m) { m = v; best = a; }
        }
    if (std::abs(best) >= 0.1 && lines(b, best) > 1.1 * lines(b, 0))
        warpAffine(px, out, getRotationMatrix2D(Point2f(w / 2.f, h / 2.f), best, 1), px.size(), INTER_LINEAR, BORDER_CONSTANT, Scalar::all(255));
    else out = px;
    bitwise_or(out, Scalar(0, 0, 0, 255), out);
    env->SetIntArrayRegion(dst, 0, w * h, (const jint *)out.data);
    return 0;
}
