/*
 * Connects the ID-card OCR engine to the guide activity: each config request rebuilds the
 * activity's OCR parameters and returns ocrParam, while results are accepted and ignored with a
 * return of 0.
 */
package com.landevio.sdk.ext;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;

class IdCardOcrAlgorithmBinder implements com.landevio.sdk.mpidcardocr.IDCardListener
{
    final MPIdCardGuidOcrActivity activity;

    IdCardOcrAlgorithmBinder(MPIdCardGuidOcrActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public int handleResult(AlgorithmResult result)
    {
        return 0;
    }

    @Override
    public AlgorithmConfig getConfig()
    {
        activity.constructInitParam();
        return activity.ocrParam;
    }
}
