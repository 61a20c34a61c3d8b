/*
 * Lifecycle every bank-card engine follows: initEngine, then detect per image, then releaseEngine.
 */
package com.landevio.sdk.mpbankcarddetect.algorithm.algorithm;

import com.landevio.sdk.mpbankcarddetect.BankCardDetectParam;
import com.landevio.sdk.mpbankcarddetect.BankCardDetectResult;

public interface BankCardEngine {

	int initEngine();
	
	BankCardDetectResult detect(BankCardDetectParam detectParam);

	int releaseEngine();
}
