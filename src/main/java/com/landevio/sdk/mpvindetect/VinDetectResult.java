/*
 * resultText stays null without recognition; resultCode -3 marks a bad param.
 */
package com.landevio.sdk.mpvindetect;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;

public class VinDetectResult extends  AlgorithmResult {
	public String resultText;
	public int    resultCode;
}
