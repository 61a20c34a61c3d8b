/*
 * Connects the ID-card quality engine to its activity: getConfig rebuilds and returns the
 * activity's initParams, and handleResult stores each result in detectResult for the activity to
 * read.
 */
package com.landevio.sdk.ext;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpidcardqualitydetect.QualityResult;

class IdCardQualAlgorithmBinder implements com.landevio.sdk.mpidcardqualitydetect.IDCardQualityListener
{

    final MPIDCardQualDetectActivity activity;

    IdCardQualAlgorithmBinder(MPIDCardQualDetectActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public int handleResult(AlgorithmResult result)
    {
        // The cast requires the engine to hand back a QualityResult; any other type throws
        // ClassCastException.
        activity.detectResult = ((QualityResult)result);
        return 0;
    }

    @Override
    public AlgorithmConfig getConfig()
    {
        activity.constructInitParam();
        return activity.initParams;
    }
}
