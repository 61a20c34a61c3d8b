/*
 * Runs bank-card detection under the IMPAlgorithm contract. initAlgorithm must come first: it
 * keeps the handler as the listener, reads its config as a BankCardInitParam, and builds a
 * BankCardDispatcher whose init status it returns. executeAlgorithm gives each result to the
 * listener and also returns it. releaseAlgorithm drops the listener and releases the engine.
 */
package com.landevio.sdk.mpbankcarddetect;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpbasecore.algorithm.IMPAlgorithm;
import com.landevio.sdk.mpbasecore.algorithm.ImageParams;
import com.landevio.sdk.mpbasecore.util.Logger;

public class MPBankCardDetect implements IMPAlgorithm {
	private BankCardDispatcher dispatcher;
	private DetectListener listener;
	private BankCardInitParam initParam;
	@Override
	public AlgorithmResult executeAlgorithm(ImageParams imageParams) {
		BankCardDetectResult detectResult = new BankCardDetectResult();
		// instanceof is also false for null, so null input reports status -3 too.
		if(!(imageParams instanceof BankCardDetectParam)) {
			Logger.error("Landevio", "MPBankCardDetect executeAlgorithm code=-3, MPBankCardDetectParam is null");
			detectResult.status = -3;
			listener.handleResult(detectResult);
		} else {
			detectResult = dispatcher.detect((BankCardDetectParam) imageParams);
			listener.handleResult(detectResult);
		}
		return detectResult;
	}

	@Override
	public int initAlgorithm(AlgorithmHandler algorithmHandler) {
		if(algorithmHandler == null) {
			Logger.error("Landevio", "MPBankCardDetect initAlgorithm  code=-1, IMPBankCardDetectListener have no implements");
			return -1;
		}
		// A handler that does not implement DetectListener fails this cast with ClassCastException
		// rather than returning -1.
		listener = (DetectListener) algorithmHandler;
		initParam = (BankCardInitParam) algorithmHandler.getConfig();
		if(initParam==null) {
			Logger.error("Landevio", "MPBankCardDetect initAlgorithm  code=-1, MPBankCardDetectInitParam is null");
			return -1;
		}
		dispatcher = new BankCardDispatcher(initParam);
		int status = dispatcher.initEngine();
		return status;
	}


	@Override
	public int releaseAlgorithm() {
		listener = null;
		return dispatcher.releaseEngine();
	}
}
