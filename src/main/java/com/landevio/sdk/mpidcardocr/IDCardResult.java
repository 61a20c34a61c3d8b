/*
 * Adds recognized text to the base result, which holds the status code.
 */
package com.landevio.sdk.mpidcardocr;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;

public class IDCardResult extends AlgorithmResult {
    public String text;
}
