package com.landevio.sdk.mpidcardqualitydetect;

import com.landevio.sdk.mpbasecore.algorithm.ImageParams;

/**
 * 证件质量检测输入参数
 */
public class QualityRequest extends ImageParams {
    /**
     * 图像数据
     */
    public byte[] imgData;
    /**
     * 图像格式
     */
    public int imgFormat;
    /**
     * 证件正反面：1 正面，-1 反面
     */
    public int direction;
    public int imgWidth;
    public int imgHeight;
    public int colorSpace;
    /**
     * 检测区域
     */
    public int roiX;
    public int roiY;
    public int roiWidth;
    public int roiHeight;
    /**
     * 是否放宽边框
     */
    public boolean borderLoose;
    /**
     * 是否身份证
     */
    public boolean isIdCard;
    /**
     * 图片保存目录
     */
    public String saveDir;
}
