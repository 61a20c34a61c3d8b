/*
 * quality carries the code from checkImageQuality; 0 means the native check returned 0.
 */
package com.landevio.sdk.mpdocumentqualitydetect;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;

public class DocQualityResult extends AlgorithmResult {
	public int	quality;
}
