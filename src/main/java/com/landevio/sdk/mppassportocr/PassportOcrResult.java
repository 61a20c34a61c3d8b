/*
 * Result handed to the listener; code starts at -1, and a successful recognition sets it to 0 with
 * text.
 */
package com.landevio.sdk.mppassportocr;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;

public class PassportOcrResult extends AlgorithmResult {

    public int code  = -1;
    public String message;

    public kernal.idcard.android.c recogResult;
    public int      sideResult;
    public int      clearResult;

}
