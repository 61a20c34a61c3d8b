/*
 * Implements LiveDetectAlgorithm by delegating to a LiveDetectWrapper, adding only a null-input
 * check and a fixed release code.
 */
package com.landevio.sdk.mplivedetect.algorithm;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mplivedetect.LiveDetectInput;
import com.landevio.sdk.mplivedetect.LiveDetectParam;
import com.landevio.sdk.mplivedetect.LiveDetectResult;
import com.landevio.sdk.mplivedetect.LiveDetectWrapper;

public class BaseLiveDetector implements LiveDetectAlgorithm {

    private AlgorithmConfig initParam;
    private LiveDetectWrapper detector;

    public BaseLiveDetector(AlgorithmConfig initParam) {
        this.initParam = initParam;
        detector = new LiveDetectWrapper();
    }

    @Override
    public int initialize() {
        // The config must really be a LiveDetectParam; any other AlgorithmConfig makes this cast
        // throw ClassCastException.
        return detector.initAlgorithm((LiveDetectParam) initParam);
    }

    @Override
    public LiveDetectResult detect(LiveDetectInput param) {
        LiveDetectResult result = null;

        // A null input returns null without reaching the wrapper.
        if (null == param) {
            Logger.warn("Live", "executeAlgorithm->param is invalid");
            return result;
        }

        result = detector.executeAlgorithm(param);
        return result;
    }

    @Override
    public int release() {
        // Reports 0 whatever the wrapper's release does.
        detector.releaseAlgorithm();
        return 0;
    }
}
