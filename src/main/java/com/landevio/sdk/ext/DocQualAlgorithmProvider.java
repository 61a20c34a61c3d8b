/*
 * Gives the document-quality engine its configuration: each getConfig call rebuilds it through the
 * activity's constructInitParam and returns initParam as that call leaves it.
 */
package com.landevio.sdk.ext;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpdocumentqualitydetect.DocQualityListener;

class DocQualAlgorithmProvider implements DocQualityListener{
    final MPDocQualActivity activity;
    DocQualAlgorithmProvider(MPDocQualActivity activity){
        this.activity = activity;
    }
    
    @Override
    public AlgorithmConfig getConfig() {
        activity.constructInitParam();
        return activity.initParam;
    }

    @Override
    public int handleResult(AlgorithmResult result) {
        // Returns 0 for every result without reading it.
        return 0;
    }
}
