/*
 * Init config; when params is null, setParams fills in 50 default thresholds.
 */
package com.landevio.sdk.mpfacequalitydetect;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;

public class MPFaceQualInitParam extends AlgorithmConfig {

    public float[]  params;
}
