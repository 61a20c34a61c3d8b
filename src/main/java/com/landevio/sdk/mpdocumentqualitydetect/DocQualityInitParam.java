/*
 * Adds nothing to the base config, whose modelPath, lisensePath and context the wrapper reads.
 */
package com.landevio.sdk.mpdocumentqualitydetect;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;

public class DocQualityInitParam extends AlgorithmConfig {
}
