/*
 * Stand-in for libMPFaceQuality_jni.so, the face-quality engine (not the engine itself). It
 * exports the natives that MPFaceQualAlgorithm declares:
 * - Authority refuses every licence (-1), so initAlgorithm ends at -4;
 * - Create keeps a copy of the 50 parameters as the engine handle, Destroy frees it;
 * - Check finds no face: it sets the "not qualified" and "no face" flags, leaves the face
 *   rectangle at zero and returns 1 (-1 without a handle or image). A test may give it the
 *   engine's answer instead: the 12 flags in the system property "stub.facequality.flags" and
 *   the face rectangle (left, top, width, height) in "stub.face.rect".
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include "stub_props.h"

#define PARAMS 50

JNIEXPORT jint JNICALL
Java_com_landevio_sdk_mpfacequalitydetect_MPFaceQualAlgorithm_Authority(JNIEnv *env, jclass cls,
        jstring licPath, jobject context) {
    return -1;
}

JNIEXPORT jlong JNICALL
Java_com_landevio_sdk_mpfacequalitydetect_MPFaceQualAlgorithm_Create(JNIEnv *env, jclass cls,
        jfloatArray params, jstring modelPath) {
    jfloat *engine = calloc(PARAMS, sizeof(jfloat));
    if (engine != NULL && params != NULL) {
        jsize n = (*env)->GetArrayLength(env, params);
        (*env)->GetFloatArrayRegion(env, params, 0, n < PARAMS ? n : PARAMS, engine);
    }
    return (jlong) (intptr_t) engine;
}

JNIEXPORT jlong JNICALL
Java_com_landevio_sdk_mpfacequalitydetect_MPFaceQualAlgorithm_Check(JNIEnv *env, jclass cls,
        jlong handle, jbyteArray picData, jfloatArray originInfo, jfloatArray faceRect,
        jintArray faceFlag, jstring extra) {
    if (handle == 0 || picData == NULL) {
        return -1;
    }
    jint flags[12] = {0};
    flags[0] = 1; /* not qualified */
    flags[1] = 1; /* no face detected */
    stub_ints(env, "stub.facequality.flags", flags, 12);
    jsize n = (*env)->GetArrayLength(env, faceFlag);
    (*env)->SetIntArrayRegion(env, faceFlag, 0, n < 12 ? n : 12, flags);
    jint rect[4];
    if (stub_ints(env, "stub.face.rect", rect, 4) == 4) {
        jfloat face[4] = {rect[0], rect[1], rect[2], rect[3]};
        (*env)->SetFloatArrayRegion(env, faceRect, 0, 4, face);
    }
    return flags[0];
}

JNIEXPORT void JNICALL
Java_com_landevio_sdk_mpfacequalitydetect_MPFaceQualAlgorithm_Destroy(JNIEnv *env, jclass cls,
        jlong handle) {
    free((void *) (intptr_t) handle);
}
