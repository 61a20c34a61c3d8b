package com.landevio.sdk.mpfacecapture;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;

/**
 * Initialisation config adding face size limits, which end up in parameter slots 7 and 5.
 */
public class MPMultiFaceDetectInitParam extends AlgorithmConfig {
    public float minFaceSize;
    public float maxFaceSize;
}
