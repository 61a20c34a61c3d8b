/*
 * Shared by the engine stand-ins: reads the answer that a test's own call may give a stand-in,
 * as a Java system property of comma-separated integers. The start never sets one.
 */
#include <jni.h>
#include <stdlib.h>

/* Fills out[0..max-1] from the integers in the system property; returns how many were read. */
static int stub_ints(JNIEnv *env, const char *key, jint *out, int max) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get,
            (*env)->NewStringUTF(env, key));
    if (value == NULL) {
        return 0;
    }
    const char *text = (*env)->GetStringUTFChars(env, value, NULL);
    int n = 0;
    const char *p = text;
    while (n < max && *p) {
        char *end;
        long v = strtol(p, &end, 10);
        if (end == p) {
            break;
        }
        out[n++] = (jint) v;
        p = *end == ',' ? end + 1 : end;
    }
    (*env)->ReleaseStringUTFChars(env, value, text);
    return n;
}
