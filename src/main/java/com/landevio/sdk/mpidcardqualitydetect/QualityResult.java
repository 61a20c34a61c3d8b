package com.landevio.sdk.mpidcardqualitydetect;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;

/**
 * 证件质量检测结果
 */
public class QualityResult extends AlgorithmResult {
    /**
     * 裁剪后的证件图像（BGR）
     */
    public byte[] imgOut;
    public int cardWidth;
    public int cardHeight;
    /**
     * 各项检测结果：完整性、光照、清晰度、分辨率、几何形变、复印件
     */
    public int integrity;
    public int illumination;
    public int distinct;
    public int resolution;
    public int geometric;
    public int copyCheck;
    public int extraScore;
    public int scoreDistinct;
    public int scoreDistinct2;
}
