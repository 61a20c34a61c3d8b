/*
 * Bank-card setup on top of AlgorithmConfig: optional network config for uploads, extra text, and
 * the engineType that BankCardEngineRouter reads.
 */
package com.landevio.sdk.mpbankcarddetect;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.http.MultipartConfig;

public class BankCardInitParam extends AlgorithmConfig {
	public static int TYPE_SIMPLE = 0;
	public static int TYPE_FULL = 1;
	public MultipartConfig netConfig;
	public String extraInfo;
	public int engineType;
}
