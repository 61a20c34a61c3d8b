/*
 * Settings read when the vehicle-licence recognizer starts; a non-negative recogMode replaces the
 * recognizer's attempt count, and an empty savePath falls back to its default front-image path.
 */
package com.landevio.sdk.mpdrivingcarocr;

import android.content.Context;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;

/**
 * 行驶证识别算法初始化参数
 *
 */
public class DrivingCarOcrConfig extends AlgorithmConfig {
    public Context context;
    /* 识别引擎授权信息 */
    public String authKey;
    public int timeout = 0;
    public boolean verbose = false;
    /* 识别模式 */
    public int recogMode = 6;
    /* 识别图像保存路径，为空时使用默认路径 */
    public String savePath;
}
