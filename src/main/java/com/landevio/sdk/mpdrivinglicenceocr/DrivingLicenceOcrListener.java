package com.landevio.sdk.mpdrivinglicenceocr;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler;

/**
 *
 *驾驶证文字识别结果回调接口
 */
public interface DrivingLicenceOcrListener extends AlgorithmHandler{
	
}
