package com.landevio.sdk.mpdrivingcarocr;

import com.landevio.sdk.mpbasecore.algorithm.ImageParams;

/**
 * 行驶证识别单帧图像参数
 */
public class DrivingCarOcrFrame extends ImageParams {
    /* 预览帧数据(NV21)及宽高 */
    public byte[] imageData;
    public int width;
    public int height;
    /* 识别区域 */
    public int left;
    public int top;
    public int right;
    public int bottom;
    /* 头像与证件全图保存路径，为空时使用默认路径 */
    public String headImagePath;
    public String fullImagePath;
}
