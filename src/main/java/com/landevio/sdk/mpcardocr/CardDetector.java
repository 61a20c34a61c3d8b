/*
 * Entry point for card recognition used by MPCardOcr. It builds an IdCardFacade from the init
 * parameters and forwards init, recognize and release to it unchanged, so each call passes on
 * through IdCardAlgorithm to IdCardRecognizer.
 */
package com.landevio.sdk.mpcardocr;

import com.landevio.sdk.mpcardocr.a.IdCardEngine;
import com.landevio.sdk.mpcardocr.a.IdCardFacade;

/**
 *@Description 身份证识别引擎
 */
public class CardDetector implements IdCardEngine {

	/**
	 * CardInitParam 初始化参数   用于持有初始化参数
	 */
	private CardInitParam initParam;
	
	/**
	 * engine 真实的算法处理类   作为Facade持有真实算法处理的类
	 */
	private IdCardEngine engine;
	
	/**
	 * @param initParam 初始化参数
	 */
	public CardDetector(CardInitParam initParam) {
	    super();
	    this.initParam = initParam;
	    engine = new IdCardFacade(this.initParam);
    }

	@Override
	public int init() {
		
		return engine.init();
	}

	@Override
	public CardResult recognize(CardParam param) {
		
		return engine.recognize(param);
	}

	@Override
	public int release() {
		
		return engine.release();
	}



}
