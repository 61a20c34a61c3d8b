package com.landevio.sdk.mpdrivinglicenceocr;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;

/**
 *
 *驾驶证识别结果封装
 */
public class DrivingLicenceOcrResult extends AlgorithmResult {

	// 驾驶证识别结果文本
	public String resultText;
}
