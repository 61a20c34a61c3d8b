/*
 * Shared contract for local and remote ID card recognisers: init with a config, recognize once per
 * image, then release.
 */
package com.landevio.sdk.mpidcardocr.algorithm;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpidcardocr.IDCardParam;
import com.landevio.sdk.mpidcardocr.IDCardResult;

public interface IDCardEngine {

    int init(AlgorithmConfig params);

    IDCardResult recognize(IDCardParam param);

    void release();

}
