/*
 * Gives ID card OCR handlers their own type without adding methods.
 */
package com.landevio.sdk.mpidcardocr;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler;

public interface IDCardListener extends AlgorithmHandler {
}
