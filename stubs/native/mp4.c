/*
 * Stand-in for libmp4.so, the MP4 library's native part (not the library itself). It exports the
 * natives of com.tg.sdk.lib.MPFFMpeglibLib that the project calls. Its rule: the pixel conversions
 * really convert (plain BT.601 integer formulas, no scaling); the recording calls write the bytes they
 * are given, in order, to the file that startRecord names (no MP4 boxes). Colour format codes
 * (com.tg.sdk.codec.model.ColorFormat): 0 NV21, 1 NV12, otherwise planar I420; for the RGB calls the
 * packed pixels are 4 bytes each, BGRA for code 2 (MPFFMpeglibLib.PixelFormat.BGRA), else RGBA.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static FILE *recording = NULL;

static unsigned char clamp(int v) {
    return (unsigned char) (v < 0 ? 0 : v > 255 ? 255 : v);
}

/* semi-planar (vu when vuFirst) to planar I420 */
static void to_i420(unsigned char *yuv, int w, int h, int vuFirst) {
    int n = w * h / 4;
    unsigned char *uv = malloc(n * 2);
    memcpy(uv, yuv + w * h, n * 2);
    for (int i = 0; i < n; i++) {
        yuv[w * h + i] = uv[2 * i + (vuFirst ? 1 : 0)];
        yuv[w * h + n + i] = uv[2 * i + (vuFirst ? 0 : 1)];
    }
    free(uv);
}

/* rotates one plane clockwise by 90, 180 or 270 degrees */
static void rotate_plane(unsigned char *dst, const unsigned char *src, int w, int h, int degrees) {
    for (int y = 0; y < h; y++) {
        for (int x = 0; x < w; x++) {
            unsigned char p = src[y * w + x];
            if (degrees == 90) dst[x * h + (h - 1 - y)] = p;
            else if (degrees == 180) dst[(h - 1 - y) * w + (w - 1 - x)] = p;
            else dst[(w - 1 - x) * h + y] = p;
        }
    }
}

JNIEXPORT jint JNICALL
Java_com_tg_sdk_lib_MPFFMpeglibLib_YUV420ToI420Rotate(JNIEnv *env, jclass cls, jbyteArray data,
        jint w, jint h, jint format, jint degrees) {
    unsigned char *yuv = (unsigned char *) (*env)->GetByteArrayElements(env, data, NULL);
    if (format == 0 || format == 1) {
        to_i420(yuv, w, h, format == 0);
    }
    if (degrees == 90 || degrees == 180 || degrees == 270) {
        int size = w * h * 3 / 2;
        unsigned char *copy = malloc(size);
        memcpy(copy, yuv, size);
        rotate_plane(yuv, copy, w, h, degrees);
        rotate_plane(yuv + w * h, copy + w * h, w / 2, h / 2, degrees);
        rotate_plane(yuv + w * h * 5 / 4, copy + w * h * 5 / 4, w / 2, h / 2, degrees);
        free(copy);
    }
    (*env)->ReleaseByteArrayElements(env, data, (jbyte *) yuv, 0);
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_tg_sdk_lib_MPFFMpeglibLib_I420ToYUV420(JNIEnv *env, jclass cls, jbyteArray data,
        jint w, jint h, jint format) {
    unsigned char *yuv = (unsigned char *) (*env)->GetByteArrayElements(env, data, NULL);
    int n = w * h / 4;
    unsigned char *planes = malloc(n * 2);
    memcpy(planes, yuv + w * h, n * 2);
    for (int i = 0; i < n; i++) {
        yuv[w * h + 2 * i + (format == 0 ? 1 : 0)] = planes[i];     /* u */
        yuv[w * h + 2 * i + (format == 0 ? 0 : 1)] = planes[n + i]; /* v */
    }
    free(planes);
    (*env)->ReleaseByteArrayElements(env, data, (jbyte *) yuv, 0);
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_tg_sdk_lib_MPFFMpeglibLib_YUV420ToRGB(JNIEnv *env, jclass cls, jbyteArray data,
        jbyteArray out, jint w, jint h, jint format, jint swap) {
    unsigned char *yuv = (unsigned char *) (*env)->GetByteArrayElements(env, data, NULL);
    unsigned char *rgb = (unsigned char *) (*env)->GetByteArrayElements(env, out, NULL);
    for (int y = 0; y < h; y++) {
        for (int x = 0; x < w; x++) {
            int c = yuv[y * w + x] - 16, u, v;
            int at = (y / 2) * (w / 2) + x / 2;
            if (format == 0 || format == 1) {
                int s = w * h + (y / 2) * w + (x / 2) * 2;
                v = yuv[s + (format == 0 ? 0 : 1)] - 128;
                u = yuv[s + (format == 0 ? 1 : 0)] - 128;
            } else {
                u = yuv[w * h + at] - 128;
                v = yuv[w * h * 5 / 4 + at] - 128;
            }
            unsigned char *p = rgb + (y * w + x) * 4;
            p[0] = clamp((298 * c + 409 * v + 128) >> 8);
            p[1] = clamp((298 * c - 100 * u - 208 * v + 128) >> 8);
            p[2] = clamp((298 * c + 516 * u + 128) >> 8);
            p[3] = 255;
        }
    }
    (*env)->ReleaseByteArrayElements(env, out, (jbyte *) rgb, 0);
    (*env)->ReleaseByteArrayElements(env, data, (jbyte *) yuv, JNI_ABORT);
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_tg_sdk_lib_MPFFMpeglibLib_TGCodecSDK_1convertToI4201(JNIEnv *env, jclass cls,
        jbyteArray src, jbyteArray dst, jint w, jint h, jint format) {
    unsigned char *in = (unsigned char *) (*env)->GetByteArrayElements(env, src, NULL);
    unsigned char *yuv = (unsigned char *) (*env)->GetByteArrayElements(env, dst, NULL);
    int r0 = format == 2 ? 2 : 0, b0 = format == 2 ? 0 : 2;
    for (int y = 0; y < h; y++) {
        for (int x = 0; x < w; x++) {
            unsigned char *p = in + (y * w + x) * 4;
            int r = p[r0], g = p[1], b = p[b0];
            yuv[y * w + x] = clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
            if (y % 2 == 0 && x % 2 == 0) {
                int at = (y / 2) * (w / 2) + x / 2;
                yuv[w * h + at] = clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                yuv[w * h * 5 / 4 + at] = clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
            }
        }
    }
    (*env)->ReleaseByteArrayElements(env, dst, (jbyte *) yuv, 0);
    (*env)->ReleaseByteArrayElements(env, src, (jbyte *) in, JNI_ABORT);
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_tg_sdk_lib_MPFFMpeglibLib_startRecord(JNIEnv *env, jclass cls, jstring path, jint w, jint h,
        jint rate1, jint rate2) {
    const char *name = (*env)->GetStringUTFChars(env, path, NULL);
    if (recording != NULL) {
        fclose(recording);
    }
    recording = fopen(name, "wb");
    (*env)->ReleaseStringUTFChars(env, path, name);
    return recording == NULL ? -1 : 0;
}

static jint write_bytes(JNIEnv *env, jbyteArray data, jint length) {
    if (recording == NULL || data == NULL) {
        return -1;
    }
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    fwrite(bytes, 1, length, recording);
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_tg_sdk_lib_MPFFMpeglibLib_addVideoFrame(JNIEnv *env, jclass cls, jbyteArray data, jint size,
        jbyteArray sps, jint spsLength, jbyteArray pps, jint ppsLength, jint flags) {
    return write_bytes(env, data, size);
}

JNIEXPORT jint JNICALL
Java_com_tg_sdk_lib_MPFFMpeglibLib_addAudioFrame(JNIEnv *env, jclass cls, jbyteArray data, jint length) {
    return write_bytes(env, data, length);
}

JNIEXPORT jint JNICALL
Java_com_tg_sdk_lib_MPFFMpeglibLib_stopRecord(JNIEnv *env, jclass cls) {
    if (recording == NULL) {
        return -1;
    }
    fclose(recording);
    recording = NULL;
    return 0;
}
