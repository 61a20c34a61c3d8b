/*
 * Base for bank-card engines that send requests through AbsImgMatchRemote. The text part of each
 * request is built from the detect param's textMap. engineType is kept for subclasses.
 */
package com.landevio.sdk.mpbankcarddetect.algorithm.algorithm;

import com.landevio.sdk.mpbankcarddetect.BankCardDetectParam;
import com.landevio.sdk.mpbasecore.algorithm.AbsImgMatchRemote;
import com.landevio.sdk.mpbasecore.http.MultipartConfig;

public abstract class BankCardBaseAlgorithm extends AbsImgMatchRemote {

	protected int engineType;
	
	public BankCardBaseAlgorithm(String url, MultipartConfig config, int engineType) {
		super(url, config, null);
		this.engineType = engineType;
	}

	protected String generateContent(BankCardDetectParam detectParam) {
		return generateContentByTextMap(detectParam.textMap);
	}

	@Override
	protected String generateTextContent(Object dataParam) {
		// Any param type other than BankCardDetectParam throws ClassCastException here.
		return generateContent((BankCardDetectParam) dataParam);
	}
}
