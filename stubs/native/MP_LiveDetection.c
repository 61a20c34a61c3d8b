/*
 * Stand-in for libMP_LiveDetection.so, the action-liveness engine (not the engine itself). It
 * exports the natives that MPLiveDetectAlgorithm declares:
 * - Authority refuses every licence (-1), so initAlgorithm ends at -4;
 * - InitLDEngine gives a zeroed engine block as the handle, UninitLDEngine frees it;
 * - the Set* calls keep nothing and return 0;
 * - LiveDetect finds no face: it leaves the face rectangle and the action count at zero and
 *   returns -2 (-1 without a handle or image);
 * - GetFaceCapture has captured no face and returns null.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

JNIEXPORT jint JNICALL
Java_com_landevio_sdk_mplivedetect_MPLiveDetectAlgorithm_Authority(JNIEnv *env, jclass cls,
        jstring code, jobject context) {
    return -1;
}

JNIEXPORT jlong JNICALL
Java_com_landevio_sdk_mplivedetect_MPLiveDetectAlgorithm_InitLDEngine(JNIEnv *env, jclass cls,
        jstring modelFolder, jint flag) {
    return (jlong) (intptr_t) calloc(1, 64);
}

JNIEXPORT void JNICALL
Java_com_landevio_sdk_mplivedetect_MPLiveDetectAlgorithm_UninitLDEngine(JNIEnv *env, jclass cls,
        jlong handle) {
    free((void *) (intptr_t) handle);
}

JNIEXPORT jint JNICALL
Java_com_landevio_sdk_mplivedetect_MPLiveDetectAlgorithm_SetLDFaceprama(JNIEnv *env, jobject self,
        jlong handle, jfloat faceSize, jfloat cutTop, jfloat cutLeft) {
    return 0;
}

JNIEXPORT void JNICALL
Java_com_landevio_sdk_mplivedetect_MPLiveDetectAlgorithm_SetLDStrategy(JNIEnv *env, jclass cls,
        jlong handle, jintArray states, jintArray times, jint totalStep) {
}

JNIEXPORT jint JNICALL
Java_com_landevio_sdk_mplivedetect_MPLiveDetectAlgorithm_SetLDSetMark(JNIEnv *env, jclass cls,
        jlong handle, jintArray markRect, jint markType, jfloat markRatio) {
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_landevio_sdk_mplivedetect_MPLiveDetectAlgorithm_SetFaceCapturePrama(JNIEnv *env, jclass cls,
        jlong handle, jfloat lowFace, jfloat highFace, jfloat lowGen, jfloat highGen) {
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_landevio_sdk_mplivedetect_MPLiveDetectAlgorithm_LiveDetect(JNIEnv *env, jclass cls,
        jlong handle, jbyteArray image, jint width, jint height, jint format, jint debugType,
        jintArray faceRect, jintArray curCount) {
    if (handle == 0 || image == NULL) {
        return -1;
    }
    return -2;
}

JNIEXPORT jbyteArray JNICALL
Java_com_landevio_sdk_mplivedetect_MPLiveDetectAlgorithm_GetFaceCapture(JNIEnv *env, jclass cls,
        jlong handle, jint index, jintArray imageInfo) {
    return NULL;
}
