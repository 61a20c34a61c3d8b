/*
 * Handlers given to MPFaceQualDetect.initAlgorithm must implement this, since they are cast to it.
 */
package com.landevio.sdk.mpfacequalitydetect;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler;

public interface MPFaceQualDetectListener extends AlgorithmHandler{
}
