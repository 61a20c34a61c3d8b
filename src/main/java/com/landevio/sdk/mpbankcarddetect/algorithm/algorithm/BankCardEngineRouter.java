/*
 * Chooses an engine by engineType when it is built and forwards all calls to it: 0 selects
 * BankCardAlgWrapper and 1 selects LocalBankCardAlgorithm.
 */
package com.landevio.sdk.mpbankcarddetect.algorithm.algorithm;

import com.landevio.sdk.mpbankcarddetect.BankCardDetectParam;
import com.landevio.sdk.mpbankcarddetect.BankCardDetectResult;
import com.landevio.sdk.mpbankcarddetect.BankCardInitParam;

public class BankCardEngineRouter implements BankCardEngine {
	
	private BankCardEngine engine;
	
	public BankCardEngineRouter(BankCardInitParam initParam) {
		// engineType must be 0 or 1; for any other value engine stays null and every forwarded
		// call throws NullPointerException.
		if(initParam.engineType == 0){
			engine = new BankCardAlgWrapper(initParam);
		}else if(initParam.engineType == 1){
			engine = new LocalBankCardAlgorithm(initParam);
		}
	}

	@Override
	public int initEngine() {
		return engine.initEngine();
	}

	@Override
	public BankCardDetectResult detect(BankCardDetectParam detectParam) {
		return engine.detect(detectParam);
	}
	
	@Override
	public int releaseEngine() {
		return engine.releaseEngine();
	}
}
