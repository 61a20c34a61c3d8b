/*
 * Holds one plate recognition outcome; errorCode stays -1 unless recognition actually runs with a
 * zero init status.
 */
package com.landevio.sdk.mpcarnumocr;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;

public class CarNumOcrResult extends AlgorithmResult {

	public byte[]	image;
	public String	plateNumber;
	public String	plateColor;
	public int		confidence;
	public int		errorCode	= -1;
}
