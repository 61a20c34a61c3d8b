/*
 * Stand-in for libMPFaceCaptureJni.so, the multi-face tracking engine (not the engine itself). It
 * exports the natives that MPFaceCaptureAlgorithm declares:
 * - Authority refuses every licence (-1), so initAlgorithm ends at -4;
 * - Create keeps a copy of the 24 detection parameters as the engine handle, Destroy frees it;
 * - Process tracks no face and returns 0; GetTrackInfo gives {0} (no face) and GetTrackData an
 *   empty array.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

#define PARAMS 24

JNIEXPORT jint JNICALL
Java_com_landevio_sdk_mpfacecapture_MPFaceCaptureAlgorithm_Authority(JNIEnv *env, jclass cls,
        jstring filePath, jobject context) {
    return -1;
}

JNIEXPORT jlong JNICALL
Java_com_landevio_sdk_mpfacecapture_MPFaceCaptureAlgorithm_Create(JNIEnv *env, jclass cls,
        jstring model, jfloatArray params) {
    jfloat *engine = calloc(PARAMS, sizeof(jfloat));
    if (engine != NULL && params != NULL) {
        jsize n = (*env)->GetArrayLength(env, params);
        (*env)->GetFloatArrayRegion(env, params, 0, n < PARAMS ? n : PARAMS, engine);
    }
    return (jlong) (intptr_t) engine;
}

JNIEXPORT jint JNICALL
Java_com_landevio_sdk_mpfacecapture_MPFaceCaptureAlgorithm_Process(JNIEnv *env, jclass cls,
        jlong handle, jbyteArray image, jfloatArray buf, jlong timestamp, jlong flags) {
    return (handle == 0 || image == NULL) ? -1 : 0;
}

JNIEXPORT jdoubleArray JNICALL
Java_com_landevio_sdk_mpfacecapture_MPFaceCaptureAlgorithm_GetTrackInfo(JNIEnv *env, jclass cls,
        jlong handle, jint type) {
    jdoubleArray info = (*env)->NewDoubleArray(env, 1);
    jdouble none = 0;
    (*env)->SetDoubleArrayRegion(env, info, 0, 1, &none);
    return info;
}

JNIEXPORT jbyteArray JNICALL
Java_com_landevio_sdk_mpfacecapture_MPFaceCaptureAlgorithm_GetTrackData(JNIEnv *env, jclass cls,
        jlong handle, jint type) {
    return (*env)->NewByteArray(env, 0);
}

JNIEXPORT void JNICALL
Java_com_landevio_sdk_mpfacecapture_MPFaceCaptureAlgorithm_Destroy(JNIEnv *env, jclass cls,
        jlong handle) {
    free((void *) (intptr_t) handle);
}
