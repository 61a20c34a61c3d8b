/*
 * Settings holder; PassportRecognizer.init reads context, licenseKey and savePath, and uses a
 * default path when savePath is empty.
 */
package com.landevio.sdk.mppassportocr;

import android.content.Context;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;

public class PassportOcrConfig extends AlgorithmConfig {
    public Context context;

    public String licenseKey;

    public String savePath;

    public int side = 0;

    public boolean debugEnabled = false;

    public int recogType = 13;
}
