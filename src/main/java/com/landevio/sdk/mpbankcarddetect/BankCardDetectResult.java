package com.landevio.sdk.mpbankcarddetect;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;

/**
 * 银行卡识别结果
 */
public class BankCardDetectResult extends AlgorithmResult {
	/**
	 * 识别结果码，0 成功
	 */
	public int code;
	public String cardNumber;
	public String recogNumber;
	public String bankName;
	public String cardName;
	public String cardType;
	public String validDate;
	public String holderName;
	/**
	 * 远程接口返回的结果码、信息和识别结果
	 */
	public String resCd;
	public String resMsg;
	public String ocrResult;
}
