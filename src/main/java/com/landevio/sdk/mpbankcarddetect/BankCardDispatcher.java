/*
 * Picks one bank-card engine when it is built and forwards every init, detect and release call to
 * it. When bit 0x01 of the init param's flag is set it uses BankCardEngineRouter; otherwise it
 * uses BankCardUploadEngine.
 */
package com.landevio.sdk.mpbankcarddetect;

import com.landevio.sdk.mpbankcarddetect.algorithm.algorithm.BankCardEngine;
import com.landevio.sdk.mpbankcarddetect.algorithm.algorithm.BankCardEngineRouter;
import com.landevio.sdk.mpbankcarddetect.algorithm.algorithm.BankCardUploadEngine;

public class BankCardDispatcher implements BankCardEngine {
	
	private BankCardEngine detector;
	private BankCardInitParam initParam;
	
	public BankCardDispatcher(BankCardInitParam initParam){
		// Must be assigned first, because useDetectEngine on the next line reads this field.
		this.initParam = initParam;
		detector = useDetectEngine() ? new BankCardEngineRouter(this.initParam) : new BankCardUploadEngine(this.initParam);
	}

	@Override
	public int initEngine() {
		return detector.initEngine();
	}

	@Override
	public BankCardDetectResult detect(BankCardDetectParam detectParam) {
		return detector.detect(detectParam);
	}

	@Override
	public int releaseEngine() {
		return detector.releaseEngine();
	}
	
	private boolean useDetectEngine() {
		// Only the lowest bit counts: flag 3 selects the router, flag 2 the upload engine.
		return (initParam.flag & 0x01) > 0;
	}
}
