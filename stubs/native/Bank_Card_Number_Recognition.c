/*
 * Stand-in for libBank_Card_Number_Recognition.so, the bank-card number engine (not the engine
 * itself). It exports the natives that MPBankCardAlgorithm declares:
 * - LoadModel keeps a copy of the model path as the engine handle, UintModel frees it and zeroes
 *   the handle;
 * - Recognition finds no number and returns 0 (-1 without a handle or image). Only when a test
 *   sets the system property "stub.bankcard.label" does it copy that text into the label buffer
 *   and return 1, so that tests can drive the code behind the engine; the start never sets it.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

JNIEXPORT jlong JNICALL
Java_com_landevio_sdk_mpbankcarddetect_algorithm_algorithm_MPBankCardAlgorithm_LoadModel(JNIEnv *env,
        jclass cls, jstring modelPath) {
    const char *path = modelPath == NULL ? "" : (*env)->GetStringUTFChars(env, modelPath, NULL);
    char *engine = strdup(path);
    if (modelPath != NULL) {
        (*env)->ReleaseStringUTFChars(env, modelPath, path);
    }
    return (jlong) (intptr_t) engine;
}

JNIEXPORT jint JNICALL
Java_com_landevio_sdk_mpbankcarddetect_algorithm_algorithm_MPBankCardAlgorithm_UintModel(JNIEnv *env,
        jclass cls, jstring modelPath, jlongArray handle) {
    jlong h = 0;
    (*env)->GetLongArrayRegion(env, handle, 0, 1, &h);
    free((void *) (intptr_t) h);
    h = 0;
    (*env)->SetLongArrayRegion(env, handle, 0, 1, &h);
    return 0;
}

/* The test's answer: System.getProperty("stub.bankcard.label"), or NULL. */
static jstring test_label(JNIEnv *env) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, "stub.bankcard.label");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, get, key);
}

JNIEXPORT jint JNICALL
Java_com_landevio_sdk_mpbankcarddetect_algorithm_algorithm_MPBankCardAlgorithm_Recognition(JNIEnv *env,
        jclass cls, jlong handle, jbyteArray image, jint width, jint height, jint channels,
        jint roiX, jint roiY, jint roiWidth, jint roiHeight, jint roiRot, jint space,
        jbyteArray outLabel, jdoubleArray outScore, jstring modelPath) {
    if (handle == 0 || image == NULL) {
        return -1;
    }
    jstring label = test_label(env);
    if (label == NULL) {
        return 0;
    }
    const char *text = (*env)->GetStringUTFChars(env, label, NULL);
    jsize n = (*env)->GetArrayLength(env, outLabel);
    jsize len = (jsize) strlen(text);
    (*env)->SetByteArrayRegion(env, outLabel, 0, len < n ? len : n, (const jbyte *) text);
    (*env)->ReleaseStringUTFChars(env, label, text);
    return 1;
}
