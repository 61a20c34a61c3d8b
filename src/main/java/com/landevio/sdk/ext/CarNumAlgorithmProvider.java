/*
 * Gives the car-number OCR engine its configuration: each getConfig call has the activity run
 * constructInitParam, then returns mInitParam as that call leaves it.
 */
package com.landevio.sdk.ext;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpcarnumocr.MPCarNumOcrListener;

class CarNumAlgorithmProvider implements MPCarNumOcrListener{
    final MPCarNumOcrActivity activity;
    CarNumAlgorithmProvider(MPCarNumOcrActivity activity){
        this.activity = activity;
    }
    
    @Override
    public AlgorithmConfig getConfig() {
        activity.constructInitParam();
        return activity.mInitParam;
    }

    @Override
    public int handleResult(AlgorithmResult result) {
        // Reports 0 for every result passed in, without reading it.
        return 0;
    }
}
