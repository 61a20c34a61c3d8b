/*
 * Forwards init, execute and release unchanged to a BusinessCardOcrAlgorithm built from the same
 * init parameters, so MPBusinessCardOcr reaches that engine only through this class. The engine is
 * created in the constructor, but its initialization happens only when initAlgorithm is called.
 */
package com.landevio.sdk.mpbusinesscard;

import com.landevio.sdk.businesscard.ocr.BusinessCardOcrAlgorithm;
import com.landevio.sdk.businesscard.ocr.OcrAlgorithm;

public class BusinessCardDetector implements OcrAlgorithm {

	/**
	 * BusinessCardInitParam 初始化参数   用于持有初始化参数
	 */
	private BusinessCardInitParam initParam;
	
	/**
	 * engine 真实的算法处理类   作为Facade持有真实算法处理的类
	 */
	private OcrAlgorithm engine;
	
	/**
	 * @param initParam 初始化参数
	 */
	public BusinessCardDetector(BusinessCardInitParam initParam) {
	    super();
	    this.initParam = initParam;
	    engine = new BusinessCardOcrAlgorithm(this.initParam);
    }

	@Override
    public int initAlgorithm() {
	    return engine.initAlgorithm();
    }

	@Override
    public BusinessCardResult executeAlgorithm(BusinessCardParam param) {
	    return engine.executeAlgorithm(param);
    }

	@Override
    public int releaseAlgorithm() {
	    return engine.releaseAlgorithm();
    }

	
}
