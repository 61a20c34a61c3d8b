/*
 * resultCode starts at -1 and becomes 0 only after a successful recognition pass writes message.
 */
package com.landevio.sdk.mpdrivingcarocr;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;

/**
 * 行驶证识别执行结果
 */
public class DrivingCarOcrResult extends AlgorithmResult {

    public int resultCode = -1;
    public kernal.idcard.android.c cardInfo;
    public int sideStatus;
    public int clearStatus;
    public String message;
}
