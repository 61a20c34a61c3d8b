package com.landevio.sdk.mpbasecore.algorithm;

/**
 * <pre>
 *     @desc    图像参数类
 * </pre>
 */
public class ImageParams {
    /**
     * 灰度图像数据
     */
    public final static int IMAGE_DATA_TYPE_GRAY = 0;
    /**
     * RGB图像数据
     */
    public final static int IMAGE_DATA_TYPE_RGB = 1;
    /**
     * RGBA图像数据
     */
    public final static int IMAGE_DATA_TYPE_RGBA = 2;
    /**
     * BGR图像数据
     */
    public final static int IMAGE_DATA_TYPE_BGR = 3;
    /**
     * BGRA图像数据
     */
    public final static int IMAGE_DATA_TYPE_BGRA = 4;
    /**
     * iOS图像数据
     */
    public final static int IMAGE_DATA_TYPE_YUV420_IOS = 5;
    /**
     * Android图像数据
     */
    public final static int IMAGE_DATA_TYPE_YUV420_ANDROID = 6;

    /**
     * 旋转类型--默认，不旋转。
     */
    public final static int IMAGE_ROTATE_DEFAULT = 0;
    /**
     * 旋转类型--旋转90度。
     */
    public final static int IMAGE_ROTATE_90 = 1;
    /**
     * 旋转类型--旋转180度。
     */
    public final static int IMAGE_ROTATE_180 = 2;
    /**
     * 旋转类型--旋转270度。
     */
    public final static int IMAGE_ROTATE_270 = 3;

    /**
     * 图像参数值
     */
    public int flag;
}
