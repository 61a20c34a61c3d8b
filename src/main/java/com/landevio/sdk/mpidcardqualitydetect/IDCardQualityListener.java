/*
 * Declares no members, so it is an AlgorithmHandler under this package's name.
 */
package com.landevio.sdk.mpidcardqualitydetect;

public interface IDCardQualityListener extends com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler {

}
