package com.landevio.sdk.mpdrivingcarocr;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler;

/**
 * 行驶证识别结果监听
 *
 */
public interface DrivingCarOcrListener extends AlgorithmHandler {
}
