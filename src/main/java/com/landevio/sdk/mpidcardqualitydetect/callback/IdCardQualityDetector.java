/*
 * Declares a quality detector's lifecycle: initAlgorithm with a config, evaluate one
 * QualityRequest per call into a QualityResult, then release.
 */
package com.landevio.sdk.mpidcardqualitydetect.callback;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpidcardqualitydetect.QualityRequest;
import com.landevio.sdk.mpidcardqualitydetect.QualityResult;

public interface IdCardQualityDetector {
	
	public int initAlgorithm(AlgorithmConfig config);
	public QualityResult evaluate(QualityRequest param);
	public void release();
	
}
