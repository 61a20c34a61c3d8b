/*
 * Marker type: MPPassportOcr casts its handler to it and calls handleResult.
 */
package com.landevio.sdk.mppassportocr;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler;

public interface PassportOcrListener extends AlgorithmHandler {
}
