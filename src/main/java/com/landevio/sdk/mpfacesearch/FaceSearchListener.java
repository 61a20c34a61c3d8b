package com.landevio.sdk.mpfacesearch;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler;

/**
 * <p>人脸识别回调接口</p>
 */
public interface FaceSearchListener extends AlgorithmHandler {
}
