/*
 * Handler type MPVinDetect casts to and passes each result.
 */
package com.landevio.sdk.mpvindetect;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler;

public interface VinDetectListener extends AlgorithmHandler {

}
