/*
 * The init, recognize and release contract implemented by CardDetector, IdCardFacade and
 * IdCardAlgorithm.
 */
package com.landevio.sdk.mpcardocr.a;

import com.landevio.sdk.mpcardocr.CardParam;
import com.landevio.sdk.mpcardocr.CardResult;

public interface IdCardEngine {
	
	public int init();
	
	public CardResult recognize(CardParam param);
	
	public int release();

}
