/*
 * Delegates each OcrAlgorithm call unchanged to one ThirdPartyOcrAlgorithm built from the init
 * parameter, so init, recognition and release all reach the native engine through that wrapped
 * instance.
 */
package com.landevio.sdk.businesscard.ocr;

import com.landevio.sdk.mpbusinesscard.BusinessCardParam;
import com.landevio.sdk.mpbusinesscard.BusinessCardInitParam;
import com.landevio.sdk.mpbusinesscard.BusinessCardResult;

public class BusinessCardOcrAlgorithm implements OcrAlgorithm {

	private OcrAlgorithm algorithm;
	
	public BusinessCardOcrAlgorithm(BusinessCardInitParam param) {
		algorithm = new ThirdPartyOcrAlgorithm(param);
	}

	@Override
	public int initAlgorithm() {
		return algorithm.initAlgorithm();
	}

	@Override
	public BusinessCardResult executeAlgorithm(BusinessCardParam param) {
		return algorithm.executeAlgorithm(param);
	}

	@Override
	public int releaseAlgorithm() {
		return algorithm.releaseAlgorithm();
	}

}
