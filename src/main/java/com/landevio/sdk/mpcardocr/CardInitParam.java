/*
 * Settings read by IdCardRecognizer.initialize. context and authCode drive both service bindings,
 * an empty savePath falls back to a default, and a negative cardType is ignored.
 */
package com.landevio.sdk.mpcardocr;

import android.content.Context;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;

/**
 * 
 *@Description
 *身份证识别初始化参数
 */
public class CardInitParam extends AlgorithmConfig{

	/**
	 * 授权码
	 */
	public String authCode;
	
	public Context context;
    
	public int mode = 0;

	public boolean flag = false;

	/**
	 * 识别的证件类型，默认13
	 */
	public int cardType = 13;

	public String savePath;
}
