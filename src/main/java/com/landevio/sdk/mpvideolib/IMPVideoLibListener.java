/*
 * Marker type for the algorithm handlers that MPVideoLib accepts; it adds no methods.
 */
package com.landevio.sdk.mpvideolib;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler;

public interface IMPVideoLibListener extends AlgorithmHandler{
	
}
