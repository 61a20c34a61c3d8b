/*
 * Declares native entry points in the "mp4" library for RGB/YUV conversions, rotation and a
 * start/add-frame/stop recording API. The library loads when the class is first initialised.
 * PixelFormat supplies the integer codes that callers pass as componentsPerPixel.
 */
package com.tg.sdk.lib;

public class MPFFMpeglibLib {

    static {
        try {
            System.loadLibrary("mp4");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public static native int RGBToYUV420(byte[] src, byte[] dst, int width, int height, int componentsPerPixel, int swapFlag);

    @Deprecated
    public native static int YUV420Rotate(byte[] yuv420Data, int width, int height, int hasAlpha, int res);

    /**
     * YuvUtil.yuvToBitmap passes a ColorFormat value as componentsPerPixel and 0 for swapFlag.
     */
    public native static int YUV420ToRGB(byte[] yuv420Data, byte[] outData, int width, int height, int componentsPerPixel, int swapFlag);

    public native static byte[] TGCodecSDK_convertFromARGB(byte[] argb, int width, int height, int hasAlpha);

    public native static byte[] TGCodecSDK_convertToI420(byte[] yuv420Data, int width, int height, int hasAlpha);
    public native static byte[] TGCodecSDK_convertToARGB(byte[] yuv420Data, int width, int height, int hasAlpha);
    public native static int YUV420ToI420(byte[] yuv, int width, int height, int swapFlag);
    public native static int YUV420ToI420Rotate(byte[] yuv420Data, int width, int height, int swapFlag, int res);
    public native static int I420ToYUV420(byte[] yuv, int width, int height, int swapFlag);
    /**
     * YuvUtil.bitmapToI420 calls this with BGRA's code and a dst array sized width*height*3/2.
     */
    public native static int TGCodecSDK_convertToI4201(byte[] src, byte[] dst, int width, int height, int componentsPerPixel);

    public native static int startRecord(String path, int width, int height, int audioToVideoRate, int frameRate);
    public native static int addVideoFrame(byte[] yuv, int yStride, byte[] uData, int uStride, byte[] vData, int vStride, int timestamp);
    public native static int addAudioFrame(byte[] data, int length);
    public native static int stopRecord();

    /**
     * Pixel format codes passed to the native conversion functions.
     * YV12 YVU 4:2:0 Planar
     * NV12 YUV 4:2:0 (Y plane with interleaved UV plane)
     * NV21 YUV 4:2:0 (Y plane with interleaved VU plane)
     */
    public enum PixelFormat {
        /**
         * Each constant's integer is what the native side receives; RGB variants use 0 to 4, and
         * YUV and grey layouts use 10 to 14.
         */
        RGB(0), ARGB(1), BGRA(2), ABGR(3), RGBA(4), I420(10), NV12(11), NV21(12), YV12(13), GRAY(14);

        private int value;
        PixelFormat(int v) {
            value = v;
        }

        public int getValue() {
            return value;
        }
    }
}
