/*
 * Stand-in for libMPFaceDouCamJni.so, the colour + near-infrared (dual camera) liveness engine
 * (not the engine itself). It exports the natives that MPFaceDouCamAlgorithm declares:
 * - Authority refuses every licence (-1), so initAlgorithm ends at -4;
 * - Create gives a zeroed engine block as the handle, Destroy frees it;
 * - Process finds no face: it leaves the face location and extra info at zero and returns -1.
 *   A test may give it the engine's answer instead: the result code in the system property
 *   "stub.doucam.result" and the face location (left, top, width, height) in "stub.face.rect".
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include "stub_props.h"

JNIEXPORT jint JNICALL
Java_com_landevio_sdk_mpdoucam_MPFaceDouCamAlgorithm_Authority(JNIEnv *env, jclass cls,
        jstring key, jobject context) {
    return -1;
}

JNIEXPORT jlong JNICALL
Java_com_landevio_sdk_mpdoucam_MPFaceDouCamAlgorithm_Create(JNIEnv *env, jclass cls,
        jstring modelPath) {
    return (jlong) (intptr_t) calloc(1, 64);
}

JNIEXPORT void JNICALL
Java_com_landevio_sdk_mpdoucam_MPFaceDouCamAlgorithm_Destroy(JNIEnv *env, jclass cls,
        jlong engine) {
    free((void *) (intptr_t) engine);
}

JNIEXPORT jint JNICALL
Java_com_landevio_sdk_mpdoucam_MPFaceDouCamAlgorithm_Process(JNIEnv *env, jclass cls,
        jlong engine, jbyteArray bgr, jfloatArray priorRegion, jbyteArray nir,
        jfloatArray curRegion, jintArray faceLocation, jintArray extraInfo) {
    jint code = -1;
    stub_ints(env, "stub.doucam.result", &code, 1);
    jint rect[4];
    if (stub_ints(env, "stub.face.rect", rect, 4) == 4) {
        (*env)->SetIntArrayRegion(env, faceLocation, 0, 4, rect);
    }
    return code;
}
