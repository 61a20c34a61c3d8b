/*
 * Forwards each IdCardEngine call unchanged to an IdCardAlgorithm created from the init
 * parameters, so CardDetector depends only on the interface. It keeps no state besides that
 * engine.
 */
package com.landevio.sdk.mpcardocr.a;

import com.landevio.sdk.mpcardocr.CardInitParam;
import com.landevio.sdk.mpcardocr.CardParam;
import com.landevio.sdk.mpcardocr.CardResult;

/**
 *@Description 门面，转发到真实的识别算法
 */
public class IdCardFacade implements IdCardEngine {
	
	/**
	 * 持有真实算法组件的句柄
	 */
	private IdCardEngine engine;

	/**
	 * @param initParam 初始化参数
	 */
	public IdCardFacade(CardInitParam initParam) {

		this.engine = new IdCardAlgorithm(initParam);

	}

	public int init() {

		/**
		 * 调用引擎初始化执行方法
		 */
		return engine.init();
	}

	public CardResult recognize(CardParam cardParam) {
		
		/**
		 * 调用引擎算法处理方法，将识别结果对象带回
		 */
		return engine.recognize(cardParam);
	}

	public int release() {
		return engine.release();
	}

}
