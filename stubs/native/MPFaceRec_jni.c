/*
 * Stand-in for libMPFaceRec_jni.so, the face recognition engine (not the engine itself). It
 * exports the natives that MPFaceMatch declares:
 * - MPFaceVerify refuses every licence (-1), so initAlgorithm ends at -4;
 * - Create gives an engine handle, Destroy frees it;
 * - the FaceDetect* calls find no face (-1) unless a test gives the face rectangle
 *   (left, top, width, height) in the system property "stub.face.rect";
 * - a feature is the 8x8 colour thumbnail (the RGB pixel at each of 8x8 points, 192 bytes) of the
 *   face rectangle of the RGB image; its length is a multiple of three so that the Base64 texts of
 *   several features joined end to end decode as one, as the batch tool's 1:N search decodes them
 *   (a text of a length not a multiple of three ends in padding, which must not stand inside);
 * - two features are similar (1.0) only when they are identical, otherwise 0.0; a 1:N search takes
 *   dbSize databases, database i holding dbFacefea[i] features end to end, and lists the features
 *   identical to the probe (score 1.0, id and position its place among all of them) up to topN.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include "stub_props.h"

#define FEATURE 192
#define CELLS 64

JNIEXPORT jint JNICALL
Java_com_landevio_sdk_mpfacesearch_algorithm_MPFaceMatch_MPFaceVerify(JNIEnv *env, jclass cls,
        jstring licensePath, jobject context) {
    return -1;
}

JNIEXPORT jlong JNICALL
Java_com_landevio_sdk_mpfacesearch_algorithm_MPFaceMatch_Create(JNIEnv *env, jclass cls,
        jstring licPath, jstring model) {
    return (jlong) (intptr_t) calloc(1, FEATURE);
}

JNIEXPORT void JNICALL
Java_com_landevio_sdk_mpfacesearch_algorithm_MPFaceMatch_Destroy(JNIEnv *env, jclass cls, jlong handle) {
    free((void *) (intptr_t) handle);
}

JNIEXPORT jlong JNICALL
Java_com_landevio_sdk_mpfacesearch_algorithm_MPFaceMatch_MPgetFeatureLenght(JNIEnv *env, jclass cls,
        jlong handle) {
    return handle == 0 ? -1 : FEATURE;
}

static jlong detect(JNIEnv *env, jintArray rect, jbyteArray image) {
    jint face[4];
    if (image == NULL || stub_ints(env, "stub.face.rect", face, 4) != 4) {
        return -1;
    }
    (*env)->SetIntArrayRegion(env, rect, 0, 4, face);
    return 0;
}

JNIEXPORT jlong JNICALL
Java_com_landevio_sdk_mpfacesearch_algorithm_MPFaceMatch_FaceDetectFrontal(JNIEnv *env, jclass cls,
        jintArray rect, jbyteArray image, jint width, jint height, jint format, jfloat scale,
        jint neighbors, jint minSize, jint multiview, jint landmark, jint filter, jint reinforce) {
    return detect(env, rect, image);
}

JNIEXPORT jlong JNICALL
Java_com_landevio_sdk_mpfacesearch_algorithm_MPFaceMatch_FaceDetectMultiview(JNIEnv *env, jclass cls,
        jintArray rect, jbyteArray image, jint width, jint height, jint format, jfloat scale,
        jint neighbors, jint minSize, jint multiview, jint landmark, jint filter, jint reinforce) {
    return detect(env, rect, image);
}

JNIEXPORT jlong JNICALL
Java_com_landevio_sdk_mpfacesearch_algorithm_MPFaceMatch_FaceDetectMultiviewReinforce(JNIEnv *env,
        jclass cls, jintArray rect, jbyteArray image, jint width, jint height, jint format,
        jfloat scale, jint neighbors, jint minSize, jint multiview, jint landmark, jint filter,
        jint reinforce) {
    return detect(env, rect, image);
}

JNIEXPORT jlong JNICALL
Java_com_landevio_sdk_mpfacesearch_algorithm_MPFaceMatch_GetFeature_1FR(JNIEnv *env, jclass cls,
        jlong handle, jbyteArray image, jint width, jint height, jint format, jintArray faceRect,
        jbyteArray feature) {
    if (handle == 0 || image == NULL || width <= 0 || height <= 0) {
        return -1;
    }
    jint r[4];
    (*env)->GetIntArrayRegion(env, faceRect, 0, 4, r);
    if (r[2] <= 0 || r[3] <= 0 || r[0] < 0 || r[1] < 0 || r[0] + r[2] > width || r[1] + r[3] > height) {
        r[0] = 0; r[1] = 0; r[2] = width; r[3] = height;
    }
    jsize size = (*env)->GetArrayLength(env, image);
    jbyte *pixels = (*env)->GetByteArrayElements(env, image, NULL);
    jbyte thumb[FEATURE];
    for (int i = 0; i < CELLS; i++) {
        int x = r[0] + (i % 8) * r[2] / 8, y = r[1] + (i / 8) * r[3] / 8;
        long at = ((long) y * width + x) * 3;
        for (int c = 0; c < 3; c++) {
            thumb[i * 3 + c] = at + 2 < size ? pixels[at + c] : 0;
        }
    }
    (*env)->ReleaseByteArrayElements(env, image, pixels, JNI_ABORT);
    jsize n = (*env)->GetArrayLength(env, feature);
    (*env)->SetByteArrayRegion(env, feature, 0, n < FEATURE ? n : FEATURE, thumb);
    return 0;
}

static int same(JNIEnv *env, jbyteArray a, jbyteArray b) {
    jsize n = (*env)->GetArrayLength(env, a);
    if (n != (*env)->GetArrayLength(env, b)) {
        return 0;
    }
    jbyte *pa = (*env)->GetByteArrayElements(env, a, NULL);
    jbyte *pb = (*env)->GetByteArrayElements(env, b, NULL);
    int equal = memcmp(pa, pb, n) == 0;
    (*env)->ReleaseByteArrayElements(env, a, pa, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, b, pb, JNI_ABORT);
    return equal;
}

JNIEXPORT jfloat JNICALL
Java_com_landevio_sdk_mpfacesearch_algorithm_MPFaceMatch_MPgetSimilarity(JNIEnv *env, jclass cls,
        jlong handle, jbyteArray feature1, jbyteArray feature2) {
    if (handle == 0 || feature1 == NULL || feature2 == NULL) {
        return -1;
    }
    return same(env, feature1, feature2) ? 1.0f : 0.0f;
}

JNIEXPORT jint JNICALL
Java_com_landevio_sdk_mpfacesearch_algorithm_MPFaceMatch_MPFaceVreSearch(JNIEnv *env, jclass cls,
        jlong handle, jint dbSize, jobjectArray dbFeatures, jintArray dbFacefea, jbyteArray probe,
        jint topN, jintArray faceIds, jfloatArray scores, jintArray positions) {
    if (handle == 0 || dbFeatures == NULL || probe == NULL || (*env)->GetArrayLength(env, probe) != FEATURE) {
        return -1;
    }
    jbyte one[FEATURE];
    (*env)->GetByteArrayRegion(env, probe, 0, FEATURE, one);
    int found = 0;
    jint position = 0;
    for (int i = 0; i < dbSize; i++) {
        jint count;
        (*env)->GetIntArrayRegion(env, dbFacefea, i, 1, &count);
        jbyteArray db = (jbyteArray) (*env)->GetObjectArrayElement(env, dbFeatures, i);
        jsize size = db == NULL ? 0 : (*env)->GetArrayLength(env, db);
        jbyte *features = db == NULL ? NULL : (*env)->GetByteArrayElements(env, db, NULL);
        for (int k = 0; k < count; k++, position++) {
            if (found < topN && (k + 1) * FEATURE <= size && memcmp(features + k * FEATURE, one, FEATURE) == 0) {
                jfloat score = 1.0f;
                (*env)->SetIntArrayRegion(env, faceIds, found, 1, &position);
                (*env)->SetFloatArrayRegion(env, scores, found, 1, &score);
                (*env)->SetIntArrayRegion(env, positions, found, 1, &position);
                found++;
            }
        }
        if (features != NULL) {
            (*env)->ReleaseByteArrayElements(env, db, features, JNI_ABORT);
        }
    }
    return found;
}
