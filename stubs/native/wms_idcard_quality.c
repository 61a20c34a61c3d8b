/*
 * Stand-in for libwms_idcard_quality.so, the ID-card quality engine (not the engine itself). It
 * exports the natives that MPIDCardQualDetectAlgorithm declares:
 * - nativeAuthority refuses every licence (-1), so initAlgorithm ends at -4;
 * - nativeCardInitConf / nativeCardInitDLConf keep the mode as the engine handle, the Free calls
 *   release it;
 * - the three quality calls find no card: integrity -1, the other checks 0, no output image
 *   (null). Only a test may give the check results, as the system property
 *   "wms_idcard_quality.scores" (up to 9 comma-separated numbers); when the first six are all 0
 *   the card passes and the output is the region of interest (params 4..7: left, top, right,
 *   bottom) of the input's luminance plane as 3-byte grey pixels, its size in imgres[0..1].
 * Without a handle or image every call returns null.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define SCORES 9

static jlong create(jint mode) {
    jint *engine = malloc(sizeof(jint));
    if (engine != NULL) {
        *engine = mode;
    }
    return (jlong) (intptr_t) engine;
}

/* the test's answer, or "no card found" */
static int given_scores(JNIEnv *env, jint *scores) {
    memset(scores, 0, SCORES * sizeof(jint));
    scores[0] = -1;
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, "wms_idcard_quality.scores");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get, key);
    if (value == NULL) {
        return 0;
    }
    const char *text = (*env)->GetStringUTFChars(env, value, NULL);
    const char *at = text;
    for (int i = 0; i < SCORES && *at; i++) {
        char *end;
        scores[i] = (jint) strtol(at, &end, 10);
        at = *end == ',' ? end + 1 : end;
    }
    (*env)->ReleaseStringUTFChars(env, value, text);
    for (int i = 0; i < 6; i++) {
        if (scores[i] != 0) {
            return 0;
        }
    }
    return 1;
}

static jbyteArray quality(JNIEnv *env, jlong handle, jbyteArray data, jintArray params,
        jintArray imgres, jintArray score) {
    if (handle == 0 || data == NULL || params == NULL) {
        return NULL;
    }
    jint scores[SCORES];
    int pass = given_scores(env, scores);
    jsize n = (*env)->GetArrayLength(env, score);
    (*env)->SetIntArrayRegion(env, score, 0, n < SCORES ? n : SCORES, scores);
    if (!pass) {
        return NULL;
    }
    jint p[8];
    (*env)->GetIntArrayRegion(env, params, 0, 8, p);
    jint width = p[0], height = p[1];
    jint left = p[4] < 0 ? 0 : p[4], top = p[5] < 0 ? 0 : p[5];
    jint right = p[6] > width ? width : p[6], bottom = p[7] > height ? height : p[7];
    if (right <= left || bottom <= top || (*env)->GetArrayLength(env, data) < width * height) {
        return NULL;
    }
    jint w = right - left, h = bottom - top;
    jbyte *in = (*env)->GetByteArrayElements(env, data, NULL);
    jbyte *out = malloc((size_t) w * h * 3);
    for (jint y = 0; y < h; y++) {
        for (jint x = 0; x < w; x++) {
            jbyte luma = in[(top + y) * width + left + x];
            memset(out + ((size_t) y * w + x) * 3, luma, 3);
        }
    }
    (*env)->ReleaseByteArrayElements(env, data, in, JNI_ABORT);
    jbyteArray crop = (*env)->NewByteArray(env, w * h * 3);
    (*env)->SetByteArrayRegion(env, crop, 0, w * h * 3, out);
    free(out);
    jint size[2] = {w, h};
    (*env)->SetIntArrayRegion(env, imgres, 0, 2, size);
    return crop;
}

#define CLASS(name) Java_com_landevio_sdk_mpidcardqualitydetect_MPIDCardQualDetectAlgorithm_##name

JNIEXPORT jint JNICALL CLASS(nativeAuthority)(JNIEnv *env, jclass cls, jstring licfile, jobject context) {
    return -1;
}

JNIEXPORT jlong JNICALL CLASS(nativeCardInitConf)(JNIEnv *env, jclass cls, jstring modelpath, jint mode,
        jintArray enable) {
    return create(mode);
}

JNIEXPORT jlong JNICALL CLASS(nativeCardInitDLConf)(JNIEnv *env, jclass cls, jstring modelpath, jint mode) {
    return create(mode);
}

JNIEXPORT jbyteArray JNICALL CLASS(nativeIDCardQuality)(JNIEnv *env, jclass cls, jlong handle,
        jstring picfile, jbyteArray data, jintArray params, jint direction, jintArray imgres, jintArray score) {
    return quality(env, handle, data, params, imgres, score);
}

JNIEXPORT jbyteArray JNICALL CLASS(nativeIDCardQualityborderloose)(JNIEnv *env, jclass cls, jlong handle,
        jstring picfile, jbyteArray data, jintArray params, jint direction, jintArray imgres, jintArray score) {
    return quality(env, handle, data, params, imgres, score);
}

JNIEXPORT jbyteArray JNICALL CLASS(nativeIDCardQualityDLborderloose)(JNIEnv *env, jclass cls, jlong handle,
        jstring picfile, jbyteArray data, jintArray params, jint direction, jintArray imgres, jintArray score) {
    return quality(env, handle, data, params, imgres, score);
}

JNIEXPORT void JNICALL CLASS(nativeIDCardFree)(JNIEnv *env, jclass cls, jlong handle) {
    free((void *) (intptr_t) handle);
}

JNIEXPORT void JNICALL CLASS(nativeIDCardDLFree)(JNIEnv *env, jclass cls, jlong handle) {
    free((void *) (intptr_t) handle);
}
