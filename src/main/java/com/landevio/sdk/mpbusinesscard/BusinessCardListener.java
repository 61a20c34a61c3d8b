/*
 * MPBusinessCardOcr casts the handler to this type and sends every result to handleResult.
 */
package com.landevio.sdk.mpbusinesscard;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler;

public interface BusinessCardListener extends AlgorithmHandler {

}
