/*
 * Engine behind IdCardFacade. It casts its config to CardInitParam and drives one
 * IdCardRecognizer: the init parameters go to initialize, a null CardParam is rejected with status
 * -3, and release unbinds the recognition service.
 */
package com.landevio.sdk.mpcardocr.a;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpcardocr.CardInitParam;
import com.landevio.sdk.mpcardocr.CardParam;
import com.landevio.sdk.mpcardocr.CardResult;

/**
 *@Description 身份证识别算法，委托给识别服务封装类
 */
public class IdCardAlgorithm implements IdCardEngine {
	
	private IdCardRecognizer recognizer;
	
	private CardInitParam param;
	
	public IdCardAlgorithm(AlgorithmConfig config) {
		super();
		// A config that is not a CardInitParam makes this cast throw.
		param = (CardInitParam) config;
		recognizer = new IdCardRecognizer();
		
	}

	@Override
	public int init()  {
		return recognizer.initialize(param);
	}

	
	@Override
	public CardResult recognize(CardParam cardParam) {
		
		CardResult cardResult = new CardResult();
		/**
		 * 入参为空时返回状态码-3
		 */
		if(cardParam == null) {
			Logger.error("Sampleworks", "executeAlgorithm code=-3 MPVinDetectParam is null");
			cardResult.status = -3;
			return cardResult;
		}
		
		// Null when the recognition service has not connected yet.
		cardResult = recognizer.recognize(cardParam);

		return cardResult;
	}

	@Override
	public int release() {
		// unbindRecog always returns 0.
		return recognizer.unbindRecog();
	}

	
}
