/*
 * Result of one recognition pass. IdCardRecognizer always fills sideResult and clearResult, but
 * sets code and text only once recognition is attempted.
 */
package com.landevio.sdk.mpcardocr;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;

/**
 *@Description 身份证识别结果对象
 */
public class CardResult extends AlgorithmResult {

	/**
	 * 算法返回错误码 
	 * 0：识别成功
	 * -1：识别失败
	 */
	public int code = -1;

	/**
	 * 保存识别的身份证结果或错误信息
	 */
	public String text;
	
	public int sideResult;
	
	public int clearResult;
	
	/**
	 * Filled by the recognition binder just before the recognition request is sent.
	 */
	public kernal.idcard.android.c info;
	
}
