/*
 * Stand-in for libMP_IDCardRec.so, the ID-card OCR engine (not the engine itself). It exports the
 * natives that MPIDCardOCRAlgorithm declares:
 * - Authority refuses every licence (-1), so initAlgorithm ends at -4;
 * - Create keeps the model path's length as the engine handle, Destroy frees it;
 * - RecognizeIdCard finds no text: it returns "" (null without a handle or image);
 * - RecognizeIdCardFace finds no text and no face: outText stays empty, out[] stays 0 and the face
 *   image is empty (null without a handle or image).
 * Only a test may give the engine's text, as the system property "stub.idcard.text" (the engine's
 * "label:value#...#$" line); the start never sets it.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

/* the test's answer, or NULL */
static jstring given_text(JNIEnv *env) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, get,
            (*env)->NewStringUTF(env, "stub.idcard.text"));
}

JNIEXPORT jint JNICALL
Java_com_landevio_sdk_mpidcardocr_algorithm_MPIDCardOCRAlgorithm_Authority(JNIEnv *env, jclass cls,
        jstring licPath, jobject context) {
    return -1;
}

JNIEXPORT jlong JNICALL
Java_com_landevio_sdk_mpidcardocr_algorithm_MPIDCardOCRAlgorithm_Create(JNIEnv *env, jclass cls,
        jstring modelPath) {
    jint *engine = malloc(sizeof(jint));
    if (engine != NULL) {
        *engine = modelPath == NULL ? 0 : (*env)->GetStringUTFLength(env, modelPath);
    }
    return (jlong) (intptr_t) engine;
}

JNIEXPORT jstring JNICALL
Java_com_landevio_sdk_mpidcardocr_algorithm_MPIDCardOCRAlgorithm_RecognizeIdCard(JNIEnv *env,
        jclass cls, jlong handle, jbyteArray image, jintArray infos, jint stride) {
    if (handle == 0 || image == NULL) {
        return NULL;
    }
    jstring text = given_text(env);
    return text != NULL ? text : (*env)->NewStringUTF(env, "");
}

JNIEXPORT jbyteArray JNICALL
Java_com_landevio_sdk_mpidcardocr_algorithm_MPIDCardOCRAlgorithm_RecognizeIdCardFace(JNIEnv *env,
        jclass cls, jlong handle, jbyteArray image, jintArray infos, jint stride,
        jbyteArray outText, jintArray out) {
    if (handle == 0 || image == NULL) {
        return NULL;
    }
    jstring text = given_text(env);
    if (text != NULL && outText != NULL) {
        const char *utf = (*env)->GetStringUTFChars(env, text, NULL);
        jsize n = (jsize) strlen(utf), max = (*env)->GetArrayLength(env, outText);
        (*env)->SetByteArrayRegion(env, outText, 0, n < max ? n : max, (const jbyte *) utf);
        (*env)->ReleaseStringUTFChars(env, text, utf);
    }
    return (*env)->NewByteArray(env, 0);
}

JNIEXPORT void JNICALL
Java_com_landevio_sdk_mpidcardocr_algorithm_MPIDCardOCRAlgorithm_Destroy(JNIEnv *env, jclass cls,
        jlong handle) {
    free((void *) (intptr_t) handle);
}
