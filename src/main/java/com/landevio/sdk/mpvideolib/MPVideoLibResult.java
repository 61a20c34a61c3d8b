/*
 * Result from a video back end that MPVideoLib forwards to its listener.
 */
package com.landevio.sdk.mpvideolib;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;

public class MPVideoLibResult extends AlgorithmResult {

	public int resultVideo;
	
}
