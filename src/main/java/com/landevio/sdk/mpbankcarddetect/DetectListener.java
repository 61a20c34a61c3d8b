/*
 * Marker type; MPBankCardDetect casts its AlgorithmHandler to this interface.
 */
package com.landevio.sdk.mpbankcarddetect;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler;

public interface DetectListener extends AlgorithmHandler {
}
