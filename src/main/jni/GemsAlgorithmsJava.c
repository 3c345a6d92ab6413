/*
 * Native algorithms behind com.evlara.gemsdk.algorithms: the Protractor gesture recogniser
 * (Y. Li, 2010) on 2-D strokes, and tap counting in a stream of acceleration samples.
 */
#include <jni.h>
#include <math.h>

#define RESAMPLE_POINTS 16
#define TAP_THRESHOLD 2.0f
#define REARM_THRESHOLD 1.5f

/* x,y pairs of one stroke in, 2 * RESAMPLE_POINTS numbers of unit length out */
static void vectorize(const float *points, int count, int normalize, float *out)
{
    float pathLength = 0, interval, covered = 0, prevX = points[0], prevY = points[1];
    float cx = 0, cy = 0, angle, c, s, norm = 0;
    int i, n = 1;

    for (i = 1; i < count; i++) {
        pathLength += hypotf(points[2 * i] - points[2 * i - 2], points[2 * i + 1] - points[2 * i - 1]);
    }
    interval = pathLength / (RESAMPLE_POINTS - 1);
    out[0] = prevX;
    out[1] = prevY;
    for (i = 1; i < count && n < RESAMPLE_POINTS; i++) {
        float x = points[2 * i], y = points[2 * i + 1];
        float d = hypotf(x - prevX, y - prevY);
        if (d > 0 && covered + d >= interval) {
            float t = (interval - covered) / d;
            prevX += t * (x - prevX);
            prevY += t * (y - prevY);
            out[2 * n] = prevX;
            out[2 * n + 1] = prevY;
            n++;
            covered = 0;
            i--; /* the new point starts the next segment towards the same point */
        } else {
            covered += d;
            prevX = x;
            prevY = y;
        }
    }
    /* rounding can leave the last points short: they lie on the stroke's end */
    for (; n < RESAMPLE_POINTS; n++) {
        out[2 * n] = points[2 * count - 2];
        out[2 * n + 1] = points[2 * count - 1];
    }

    for (i = 0; i < RESAMPLE_POINTS; i++) {
        cx += out[2 * i] / RESAMPLE_POINTS;
        cy += out[2 * i + 1] / RESAMPLE_POINTS;
    }
    angle = normalize ? -atan2f(out[1] - cy, out[0] - cx) : 0;
    c = cosf(angle);
    s = sinf(angle);
    for (i = 0; i < RESAMPLE_POINTS; i++) {
        float x = out[2 * i] - cx, y = out[2 * i + 1] - cy;
        out[2 * i] = x * c - y * s;
        out[2 * i + 1] = x * s + y * c;
        norm += out[2 * i] * out[2 * i] + out[2 * i + 1] * out[2 * i + 1];
    }
    norm = sqrtf(norm);
    for (i = 0; i < 2 * RESAMPLE_POINTS && norm > 0; i++) {
        out[i] /= norm;
    }
}

JNIEXPORT jfloatArray JNICALL
Java_com_evlara_gemsdk_algorithms_Protractor_vectorizeGesture(JNIEnv *env, jclass cls,
        jfloatArray landmarks, jboolean normalize)
{
    float vector[2 * RESAMPLE_POINTS];
    jsize len = (*env)->GetArrayLength(env, landmarks);
    jfloat *points = (*env)->GetFloatArrayElements(env, landmarks, NULL);
    jfloatArray result;

    vectorize(points, len / 2, normalize, vector);
    (*env)->ReleaseFloatArrayElements(env, landmarks, points, JNI_ABORT);
    result = (*env)->NewFloatArray(env, 2 * RESAMPLE_POINTS);
    (*env)->SetFloatArrayRegion(env, result, 0, 2 * RESAMPLE_POINTS, vector);
    return result;
}

JNIEXPORT jfloat JNICALL
Java_com_evlara_gemsdk_algorithms_Protractor_recognizeGesture(JNIEnv *env, jclass cls,
        jfloatArray input, jfloatArray template, jboolean normalize)
{
    jsize len = (*env)->GetArrayLength(env, input);
    jfloat *v1 = (*env)->GetFloatArrayElements(env, input, NULL);
    jfloat *v2 = (*env)->GetFloatArrayElements(env, template, NULL);
    double a = 0, b = 0, cosine, angle;
    jsize i;

    if ((*env)->GetArrayLength(env, template) < len) {
        len = (*env)->GetArrayLength(env, template);
    }
    for (i = 0; i + 1 < len; i += 2) {
        a += v1[i] * v2[i] + v1[i + 1] * v2[i + 1];
        b += v1[i] * v2[i + 1] - v1[i + 1] * v2[i];
    }
    (*env)->ReleaseFloatArrayElements(env, input, v1, JNI_ABORT);
    (*env)->ReleaseFloatArrayElements(env, template, v2, JNI_ABORT);

    cosine = a;
    if (normalize) {
        /* the rotation of the template that best matches the input */
        angle = atan(b / a);
        cosine = a * cos(angle) + b * sin(angle);
    }
    return (jfloat) (1.0 / acos(cosine > 1 ? 1 : cosine));
}

/* armed until a tap is counted, then again once the magnitude falls back */
static int armed = 1;

JNIEXPORT void JNICALL
Java_com_evlara_gemsdk_algorithms_AccelerationParser_reset(JNIEnv *env, jclass cls)
{
    armed = 1;
}

JNIEXPORT jint JNICALL
Java_com_evlara_gemsdk_algorithms_AccelerationParser_update(JNIEnv *env, jclass cls,
        jfloatArray accelerations, jint len)
{
    jsize size = (*env)->GetArrayLength(env, accelerations);
    jfloat *samples = (*env)->GetFloatArrayElements(env, accelerations, NULL);
    jint taps = 0, i;

    if (len > size) {
        len = size;
    }
    for (i = 0; i + 2 < len; i += 3) {
        float magnitude = sqrtf(samples[i] * samples[i] + samples[i + 1] * samples[i + 1]
                + samples[i + 2] * samples[i + 2]);
        if (armed && magnitude > TAP_THRESHOLD) {
            taps++;
            armed = 0;
        } else if (!armed && magnitude < REARM_THRESHOLD) {
            armed = 1;
        }
    }
    (*env)->ReleaseFloatArrayElements(env, accelerations, samples, JNI_ABORT);
    return taps;
}
