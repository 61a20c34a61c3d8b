package com.landevio.sdk.mpfacecapture;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler;

/**
 * Handler type the detector requires; it adds no members of its own.
 */
public interface MPMultiFaceDetectListener extends AlgorithmHandler {

}
