/*
 * Serves the driving licence OCR engine's configuration requests from the activity. Each getConfig
 * call rebuilds the parameters and then returns the activity's algInput field, while handleResult
 * ignores the result and returns 0.
 */
package com.landevio.sdk.ext;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpdrivinglicenceocr.DrivingLicenceOcrListener;

class DrivingLicenceOcrConfigProvider implements DrivingLicenceOcrListener {

    final MPDrivingLicenceOcrActivity activity;

    DrivingLicenceOcrConfigProvider(MPDrivingLicenceOcrActivity activity) {
        this.activity = activity;
    }

    @Override
    public int handleResult(AlgorithmResult result) {
        return 0;
    }

    @Override
    public AlgorithmConfig getConfig() {
        activity.constructInitParam();
        return activity.algInput;
    }
}
