/*
 * Handler that MPLiveDetect passes each detection result to.
 */
package com.landevio.sdk.mplivedetect;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler;

public interface LiveDetectCallback extends AlgorithmHandler {
	public void onLiveDetected(LiveDetectResult result);
}
