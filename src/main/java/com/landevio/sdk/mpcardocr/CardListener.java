package com.landevio.sdk.mpcardocr;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler;

/**
 * 
 *@Description 身份证识别回调接口
 */
public interface CardListener extends AlgorithmHandler {

   
}
