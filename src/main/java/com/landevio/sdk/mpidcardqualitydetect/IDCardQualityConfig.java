/*
 * Settings read by the quality wrappers and MPIDCardQualityDetect: six check switches and a mode
 * for the native engine, plus useDeepLearning, which selects DLQualityWrapper.
 */
package com.landevio.sdk.mpidcardqualitydetect;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;

public class IDCardQualityConfig extends AlgorithmConfig {

    
    public int integrityFlag = 1;
    public int illuminationFlag = 1;
    public int distinctFlag = 1;
    public int resolutionFlag = 0;
    public int geometricFlag = 0;
    public int copyCheckFlag = 1;
    public int mode = 1;
    public boolean useDeepLearning = false;
    public int detectMode = 0;
    public boolean useQualityCheck = true;
    public int returnMode = 0;
}
