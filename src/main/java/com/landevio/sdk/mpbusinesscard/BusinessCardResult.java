/*
 * Carries the engine's output both to the listener and to the caller of
 * MPBusinessCardOcr.executeAlgorithm. For a bad parameter the wrapper sets only status, to -3.
 */
package com.landevio.sdk.mpbusinesscard;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;

import java.io.Serializable;

public class BusinessCardResult extends AlgorithmResult implements Serializable{

	/**
	 * 算法返回错误码 
	 */
	public int code = -1;

	/**
	 *识别的名片信息
	 */
	public String[] values; 
	
	public int[] coordsY;
	
	public int[] coordsX;

	/**
	 * 每行文字的位置与类型, as the engine gives them
	 */
	public int[] rect;

	public int[] type;
	
}
