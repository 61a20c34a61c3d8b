/*
 * Stand-in for libMPAntiSp_jni.so, the silent-liveness (anti-spoofing) engine (not the engine
 * itself). It exports the natives that MPAntiSpoofing declares:
 * - MPantiSVerify refuses every licence (-1), so initAlgorithm ends at -4;
 * - Create gives a zeroed engine block as the handle, Destroy frees it; VoteSet returns 0;
 * - DetectVIS finds no face and returns the score -1; DetectVISVote finds no face and returns 0
 *   (not passed). A test may give DetectVIS the engine's score instead, in thousandths, in the
 *   system property "stub.antisp.score".
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include "stub_props.h"

JNIEXPORT jint JNICALL
Java_com_landevio_sdk_mplivedetect_algorithm_MPAntiSpoofing_MPantiSVerify(JNIEnv *env, jclass cls,
        jstring license, jobject context) {
    return -1;
}

JNIEXPORT jint JNICALL
Java_com_landevio_sdk_mplivedetect_algorithm_MPAntiSpoofing_VoteSet(JNIEnv *env, jclass cls) {
    return 0;
}

JNIEXPORT jlong JNICALL
Java_com_landevio_sdk_mplivedetect_algorithm_MPAntiSpoofing_Create(JNIEnv *env, jclass cls,
        jstring modelPath) {
    return (jlong) (intptr_t) calloc(1, 64);
}

JNIEXPORT void JNICALL
Java_com_landevio_sdk_mplivedetect_algorithm_MPAntiSpoofing_Destroy(JNIEnv *env, jclass cls,
        jlong handle) {
    free((void *) (intptr_t) handle);
}

JNIEXPORT jfloat JNICALL
Java_com_landevio_sdk_mplivedetect_algorithm_MPAntiSpoofing_DetectVIS(JNIEnv *env, jclass cls,
        jlong handle, jbyteArray image, jint width, jint height, jint checkMode, jint detectType,
        jintArray mark) {
    jint score = -1000;
    stub_ints(env, "stub.antisp.score", &score, 1);
    return score / 1000.0f;
}

JNIEXPORT jint JNICALL
Java_com_landevio_sdk_mplivedetect_algorithm_MPAntiSpoofing_DetectVISVote(JNIEnv *env, jclass cls,
        jlong handle, jbyteArray image, jint width, jint height, jint checkMode, jint detectType,
        jintArray mark, jint maxFrame, jint detectNum) {
    return 0;
}
