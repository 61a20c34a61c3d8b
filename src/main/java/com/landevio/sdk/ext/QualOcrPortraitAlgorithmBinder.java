/*
 * Connects the quality engine, through the generic AlgorithmHandler interface, to the combined
 * quality-and-OCR portrait activity: getConfig hands back qualityInitParam, and handleResult
 * stores each result, cast to QualityResult, in qualityResult for the activity to read.
 */
package com.landevio.sdk.ext;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpidcardqualitydetect.QualityResult;

class QualOcrPortraitAlgorithmBinder implements com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler
{
    final MPIDCardQualAndOCRPortraitActivity activity;

    QualOcrPortraitAlgorithmBinder(MPIDCardQualAndOCRPortraitActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public int handleResult(AlgorithmResult result)
    {
        activity.qualityResult = ((QualityResult)result);
        // The engine always gets 0 back; the stored field is how the result reaches the activity.
        return 0;
    }

    @Override
    public AlgorithmConfig getConfig()
    {
        // Rebuilds the config on every request, so qualityInitParam holds the latest settings before it
        // is returned.
        activity.constructInitParam();
        return activity.qualityInitParam;
                
    }
}
