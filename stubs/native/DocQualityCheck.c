/*
 * Stand-in for libDocQualityCheck.so, the document quality engine (not the engine itself). It
 * exports the natives that MPDocumentQualDetectAlgorithm declares:
 * - Authority refuses every licence (-1), so initAlgorithm ends at -4;
 * - Init keeps a copy of the model path as the engine handle, Uinit frees it;
 * - ImageQualityCheckData without a handle or image finds no engine: it returns -1 and leaves
 *   the check codes at 0, so nothing passes. With an engine it judges nothing either: it
 *   returns the codes that a test gives as the system property "DocQualityCheck.results"
 *   ("<result>,<code0>,...,<code9>"), else -1 with the codes at 0.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define CLASS(name) Java_com_landevio_sdk_mpdocumentqualitydetect_MPDocumentQualDetectAlgorithm_##name

JNIEXPORT jint JNICALL CLASS(Authority)(JNIEnv *env, jclass cls, jstring authority, jobject context) {
    return -1;
}

JNIEXPORT jlong JNICALL CLASS(Init)(JNIEnv *env, jclass cls, jstring xmlPath) {
    if (xmlPath == NULL) {
        return 0;
    }
    const char *path = (*env)->GetStringUTFChars(env, xmlPath, NULL);
    char *engine = strdup(path);
    (*env)->ReleaseStringUTFChars(env, xmlPath, path);
    return (jlong) (intptr_t) engine;
}

JNIEXPORT jint JNICALL CLASS(ImageQualityCheckData)(JNIEnv *env, jclass cls, jbyteArray yuv,
        jintArray lastresult, jlong handle, jintArray results, jint type) {
    if (handle == 0 || yuv == NULL) {
        return -1;
    }
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, "DocQualityCheck.results");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get, key);
    if (value == NULL) {
        return -1;
    }
    jint codes[11] = {-1};
    const char *text = (*env)->GetStringUTFChars(env, value, NULL);
    const char *at = text;
    for (int i = 0; i < 11 && *at; i++) {
        char *end;
        codes[i] = (jint) strtol(at, &end, 10);
        at = *end == ',' ? end + 1 : end;
    }
    (*env)->ReleaseStringUTFChars(env, value, text);
    jsize n = (*env)->GetArrayLength(env, results);
    (*env)->SetIntArrayRegion(env, results, 0, n < 10 ? n : 10, codes + 1);
    return codes[0];
}

JNIEXPORT jlong JNICALL CLASS(Uinit)(JNIEnv *env, jclass cls, jlong handle) {
    free((void *) (intptr_t) handle);
    return 0;
}
