/*
 * Marker type that the plate OCR entry point casts its handler to.
 */
package com.landevio.sdk.mpcarnumocr;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler;

public interface MPCarNumOcrListener extends AlgorithmHandler {

}
