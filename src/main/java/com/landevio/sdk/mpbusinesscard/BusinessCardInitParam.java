/*
 * Settings that MPBusinessCardOcr reads from the handler's getConfig and passes through
 * BusinessCardDetector to BusinessCardOcrAlgorithm.
 */
package com.landevio.sdk.mpbusinesscard;

import android.content.Context;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;

public class BusinessCardInitParam extends AlgorithmConfig{
    
	public Context context;
    
	public int type;

	/**
	 * 识别语言, handed to the engine's setBcrLanguage
	 */
	public int language;
   
	
}
