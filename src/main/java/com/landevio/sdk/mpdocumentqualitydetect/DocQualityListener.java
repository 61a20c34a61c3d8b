/*
 * Handler type for document quality detection; declares no extra methods.
 */
package com.landevio.sdk.mpdocumentqualitydetect;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler;

public interface DocQualityListener extends AlgorithmHandler {

}
